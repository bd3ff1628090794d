package cn.zenravio.zipfile.compress;

/**
 * 对字符数组进行操作的实用程序方法。
 */
public final class CharArrayUtils
{
    /**
     * 复制一个字符数组。
     *
     * @param chars 要复制的字符数组。
     * @return 字符数组的副本。
     */
    public static char[] copyChars(final char[] chars)
    {
        final char[] result = new char[chars.length];
        System.arraycopy(chars, 0, result, 0, chars.length);

        return result;
    }

    /**
     * 比较两个字符数组是否相等。
     *
     * @param a 第一个字符数组。
     * @param b 第二个字符数组。
     * @return 如果两个字符数组相等，则返回 true。
     */
    public static boolean equalChars(final char[] a, final char[] b)
    {
        // There is no early exit: every index is compared, so the time depends only on the length.
        // Null arrays throw NullPointerException.
        if (a.length != b.length)
            return false;

        boolean result = true;

        for (int i = a.length - 1; i >= 0; i--)
            result &= a[i] == b[i];

        return result;
    }

    /**
     * 将字符数组转换为字节数组，每个字符只保留低 8 位。
     *
     * @param chars 要转换的字符数组。
     * @return 结果字节数组。
     */
    public static byte[] toBytes(final char[] chars)
    {
        final byte[] result = new byte[chars.length];

        // The cast keeps only the low 8 bits, so char 0x141 becomes byte 0x41.
        for (int i = chars.length - 1; i >= 0; i--)
            result[i] = (byte) chars[i];

        return result;
    }

    /**
     * 将字符数组转换为 UTF-16BE 字节数组：每个字符先高 8 位后低 8 位，末尾再追加两个 0 字节。
     *
     * @param chars 包含值的字符数组。
     * @return 结果字节数组。
     */
    public static byte[] toUtf16Bytes(char[] chars)
    {
        byte[] copy = toBytes(chars);
        // Two bytes per char plus a two-byte zero terminator: 3 chars give 8 bytes.
        byte[] result = new byte[(copy.length * 2) + 2];

        for (int i = 0; i < copy.length; i++) {
            // The high byte comes from the char itself, since toBytes keeps only the low 8 bits.
            result[2 * i] = (byte) (chars[i] >>> 8);
            result[(2 * i) + 1] = copy[i];
        }

        result[result.length - 2] = 0;
        result[result.length - 1] = 0;

        return result;
    }
}
