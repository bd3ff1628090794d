/*
 * Reads version bytes from offsets 0 to 2 and an int from offset 3, after passing baseHeader to
 * the superclass.
 */
package cn.zenravio.zipfile.compress;

public class VersionHeader extends BaseHeader {
    public static final int HEADER_LENGTH = 7;
    public byte versionMajor;
    public byte versionMinor;
    public byte revision;
    public int size;

    public VersionHeader(BaseHeader baseHeader, byte[] header) {
        super(baseHeader);

        // The field starts at 0, so |= acts as plain assignment; the implicit cast back to byte
        // turns 0xC8 into -56.
        this.versionMajor |= (header[0] & 0xff);
        this.versionMinor |= (header[1] & 0xff);
        this.revision |= (header[2] & 0xff);
        this.size = ByteUtil.readInt(header, 3);
    }

    public int getSize() {
        return this.size;
    }

    public byte getVersionMinor() {
        return versionMinor;
    }

    public byte getRevision() {
        return revision;
    }

    public byte getVersionMajor() {
        return versionMajor;
    }

}
