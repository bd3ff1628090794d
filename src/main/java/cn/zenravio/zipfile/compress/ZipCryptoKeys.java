/*
 * Keeps three int keys: initKeys seeds them and feeds in the password, updateKeys mixes in each
 * later byte, and decryptByte derives a key-stream byte from keys[2]. initKeys must run before the
 * other two.
 */
package cn.zenravio.zipfile.compress;

public class ZipCryptoKeys {

  public static final int[] CRC_TABLE = new int[256];

  public final int[] keys;

  static {
    // Each entry is its index shifted right eight times, with the constant XORed in whenever the
    // bit shifted out is 1.
    for (int i = 0; i < 256; i++) {
      int r = i;
      for (int j = 0; j < 8; j++) {
        if ((r & 1) == 1) {
          r = (r >>> 1) ^ 0xedb88320;
        } else {
          r >>>= 1;
        }
      }
      CRC_TABLE[i] = r;
    }
  }

  public ZipCryptoKeys() {
    keys = new int[3];
  }

  public final int updateCrc(int crc, byte value) {
    return (crc >>> 8) ^ CRC_TABLE[(crc ^ value) & 0xff];
  }

  public byte decryptByte() {
    final int temp = keys[2] | 2;
    return (byte) ((temp * (temp ^ 1)) >>> 8);
  }

  public void initKeys(char[] password) {
    keys[0] = 0x12345678;
    keys[1] = 0x23456789;
    keys[2] = 0x34567890;
    for (final char element : password) {
      // Only the low 8 bits of each char are used.
      final byte value = (byte) (element & 0x000000ff);
      updateKeys(value);
    }
  }

  public void updateKeys(byte byteValue) {
    keys[0] = updateCrc(keys[0], byteValue);
    keys[1] = keys[1] + (keys[0] & 0xff);
    keys[1] = keys[1] * 134775813 + 1;
    keys[2] = updateCrc(keys[2], (byte) (keys[1] >> 24));
  }
}
