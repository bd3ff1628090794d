package cn.zenravio.zipfile.compress;

/**
 * Byte range of the file.
 */
public class ByteRange {
    /**
     * Unspecified value.
     */
    public static final long UNSPECIFIED = -1;

    public long start;
    public long end;

    /**
     * set the byte range to start at offset position.
     *
     * @param start byte offset
     * @param end   byte offset
     */
    public ByteRange(final long start, final long end) {
        this.setStart(start);
        this.setEnd(end);
    }

    /**
     * is the byte range valid? Start and end may each be 'UNSPECIFIED'.
     *
     * @return true when start <= end or start or end is 'UNSPECIFIED'
     */
    public boolean isValid() {
        // (-1, 10) and (5, 5) are valid, (5, 3) is not, and any value below -1 is never valid.
        return !(start < UNSPECIFIED || end < UNSPECIFIED) && !(start >= 0 && end >= 0 && start > end);
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    @Override
    public String toString() {
        return "bytes=" + (start == UNSPECIFIED ? "" : start) + "-" + (end == UNSPECIFIED ? "" : end);
    }
}
