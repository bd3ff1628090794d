/*
 * Parses a HEADER_SIZE block that follows a base header. The header CRC is read as an int at
 * offset 0, the major and minor versions are single bytes at offsets 4 and 5, and the flags are an
 * int read from offset 6.
 */
package cn.zenravio.zipfile.compress;

public class ZipHeader extends BaseZipHeader {

    public static final short HEADER_SIZE = 10;

    public int flags;

    public int headerCrc;

    public byte majorVersion;

    public byte minorVersion;

    public ZipHeader(BaseZipHeader baseHeader, byte[] buff) {
        super(baseHeader);
        headerCrc = ByteUtils.readInt(buff, 0);
        final int bit2 = 0x000000FF;
        // The compound |= narrows the masked int back to byte, and the field starts at 0, so the
        // stored value equals the raw byte buff[4], sign included.
        majorVersion |= (buff[4] & bit2);
        minorVersion |= (buff[5] & bit2);
        flags = ByteUtils.readInt(buff, 6);
    }

    @Override
    public void validate() {
        super.validate();
    }

    public int getFlags() {
        return flags;
    }

    public int getHeaderCrc() {
        return headerCrc;
    }

    public byte getMinorVersion() {
        return minorVersion;
    }

    public byte getMajorVersion() {
        return majorVersion;
    }
}
