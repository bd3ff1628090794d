package cn.zenravio.zipfile.compress;

public class NameMatcher {

    /**
     * \r  回车（Carriage Return） 回到一行的开头
     * 回车键回车, 只是"回车",没有"换行".用转义字符'\r'表示 :
     * \n  换行（Line Feed）
     * 换行 则是要把光标移到下一行.用转义字符'\n'表示 :
     */
    public static String CARRIAGE_RETURN = "\r";

    /**
     * 高度
     */
    public final float height;

    /***
     * 宽度
     */
    public final float width;

    /**
     * 名字
     */
    public final String text;

    public NameMatcher(String text, float width, float height) {
        this.text = text;
        this.height = height;
        this.width = width;
    }

    public boolean matches(String name) {
        // Case-insensitive. One trailing "\r" in text is ignored, so "Arial\r" matches "arial"; a
        // null name never matches.
        if (this.text.equalsIgnoreCase(name)) {
            return true;
        } else if (this.text.endsWith(CARRIAGE_RETURN)) {
            return (this.text.substring(0, this.text.length() - 1).equalsIgnoreCase(name));
        }
        return false;
    }
}
