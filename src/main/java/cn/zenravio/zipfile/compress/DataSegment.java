/*
 * Holds one segment: a ByteRange, a BlendModeSource parent, a long offset and a sealed flag, all
 * set through the constructor's setters. Segments sort by the start of their range. A shared ROOT
 * segment is built with offset 0, a null parent and ByteRange(0, 65535), and is sealed once when
 * the class loads.
 */
package cn.zenravio.zipfile.compress;

public class DataSegment implements Comparable<DataSegment> {
    public static final DataSegment ROOT = new DataSegment(0L, null, new ByteRange(0L, 65535));
    public ByteRange range;
    public BlendModeSource parent;
    public long offset;
    public boolean isSealed = false;

    static {
        // ROOT is sealed in the static block because the constructor always leaves isSealed false.
        ROOT.setSealed(true);
    }

    public static DataSegment getRoot() {
        return ROOT;
    }

    public DataSegment(long j, BlendModeSource blendModeSource, ByteRange c1481f) {
        setOffset(j);
        setParent(blendModeSource);
        setRange(c1481f);
    }

    public void setSealed(boolean z) {
        isSealed = z;
    }

    public final void setRange(ByteRange c1481f) {
        range = c1481f;
    }

    public final void setParent(BlendModeSource blendModeSource) {
        parent = blendModeSource;
    }

    public final void setOffset(long j) {
        offset = j;
    }

    /**
     * Only the range start is compared, so two segments with equal starts compare as 0, and a
     * sorted set would keep just one of them. A null argument sorts after this segment, because
     * this method returns -1 for it.
     */
    @Override
    public int compareTo(DataSegment lineMatchPosition) {
        if (lineMatchPosition == null)
            return -1;
        if (getRange().getStart() < lineMatchPosition.getRange().getStart())
            return -1;
        if (getRange().getStart() > lineMatchPosition.getRange().getStart())
            return 1;
        return 0;
    }

    public ByteRange getRange() {
        return range;
    }

    public long getOffset() {
        return offset;
    }

    public BlendModeSource getParent() {
        return parent;
    }

    public boolean isSealed() {
        return isSealed;
    }
}
