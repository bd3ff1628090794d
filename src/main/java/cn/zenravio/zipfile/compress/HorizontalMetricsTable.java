/*
 * Reads the hmtx font table. read takes the metric count from the horizontal header and the glyph
 * count from the font, then fills the paired advance widths and left side bearings, followed by
 * the extra bearings for the remaining glyphs. The getters map a glyph index onto those arrays.
 * read must run before any getter, and it throws IOException when the font has no horizontal
 * header.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;

/**
 * Horizontal Metrics Table
 */
public class HorizontalMetricsTable extends TrueTypeTable {
    public static final String TAG = "hmtx";
    public int numberOfHMetrics;
    public int[] advanceWidths;
    public short[] leftSideBearings;
    public short[] extraLeftSideBearings;


    public HorizontalMetricsTable(TrueTypeFont ttf) {
        super(ttf);
    }


    @Override
    public void read(TrueTypeFont ttf, FontDataStream data) throws IOException {

        HorizontalHeaderTable horizontalHeader = ttf.getHorizontalHeader();
        if (horizontalHeader == null) {
            throw new IOException("Could not get hmtx table");
        }
        numberOfHMetrics = horizontalHeader.getNumberOfHMetrics();
        int numGlyphs = ttf.getNumberOfGlyphs();
        advanceWidths = new int[numberOfHMetrics];
        leftSideBearings = new short[numberOfHMetrics];

        // Counts the bytes consumed so that extra bearings are read only while they fit within the
        // table's declared length; each metric pair takes 4 bytes.
        int bytesRead = 0;
        for (int i = 0; i < numberOfHMetrics; i++) {
            advanceWidths[i] = data.readUnsignedShort();
            leftSideBearings[i] = data.readSignedShort();
            bytesRead += 4;
        }
        // Glyphs past the metric pairs carry only a bearing. If the header claims more pairs than
        // there are glyphs, the count would be negative and falls back to numGlyphs: 5 glyphs with
        // 8 pairs gives 5 entries instead of -3.
        int numberOfLeftSideBearings = numGlyphs - numberOfHMetrics;
        if (numberOfLeftSideBearings < 0)
            numberOfLeftSideBearings = numGlyphs;
        extraLeftSideBearings = new short[numberOfLeftSideBearings];
        // Entries that are skipped because the length ran out stay 0.
        if (bytesRead < getLength()) {
            for (int i = 0; i < numberOfLeftSideBearings; i++) {
                if (bytesRead < getLength()) {
                    extraLeftSideBearings[i] = data.readSignedShort();
                    bytesRead += 2;
                }
            }
        }
        initialized = true;
    }

    /**
     * Return the advance width from glyph index.
     *
     * @param gid glyph index
     * @return advance width;
     */
    public int getAdvanceWidth(int gid) {
        // When there are no metric pairs, every glyph gets a width of 250.
        if (advanceWidths.length == 0)
            return 250;
        if (gid < numberOfHMetrics) {
            return advanceWidths[gid];
        } else {
            // Glyphs past the last pair reuse the final advance width; with 3 pairs, glyph 7
            // returns advanceWidths[2].
            return advanceWidths[advanceWidths.length - 1];
        }
    }

    /**
     * Return the left side bearing from the glyph index.
     *
     * @param gid glyph index
     * @return left side bearing
     */
    public int getLeftSideBearing(int gid) {
        if (leftSideBearings.length == 0) {
            return 0;
        }
        if (gid < numberOfHMetrics) {
            return leftSideBearings[gid];
        } else {
            // Glyphs past the pairs index the extra array from zero; with 3 pairs, glyph 7 reads
            // extraLeftSideBearings[4].
            return extraLeftSideBearings[gid - numberOfHMetrics];
        }
    }
}
