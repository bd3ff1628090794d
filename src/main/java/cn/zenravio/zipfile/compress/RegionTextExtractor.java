/*
 * Collects text per named rectangular region of a page. Positions from the base extractor are
 * routed into the lists of every region whose rectangle contains them, and each region's lists are
 * then written into its own StringWriter. The expected order is addRegion, then startExtraction
 * for each page, then getRegionText.
 */
package cn.zenravio.zipfile.compress;

import android.graphics.RectF;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegionTextExtractor extends TextExtractorBase {

    public final List<String> regionNames;
    public final Map<String, RectF> regionRects;
    public final Map<String, ArrayList<List<TextPosition>>> regionLists;
    public final Map<String, StringWriter> regionWriters;

    public RegionTextExtractor() throws IOException {
        this.regionNames = new ArrayList<>();
        this.regionRects = new HashMap<>();
        this.regionLists = new HashMap<>();
        this.regionWriters = new HashMap<>();
        // Line order is fixed to false through super here, because this class's own
        // setKeepLineOrder ignores every later call.
        super.setKeepLineOrder(false);
    }

    @Override
    public void onTextPosition(TextPosition textPosition) {
        // A position inside several overlapping rectangles is passed to the base once per region,
        // each time with that region's list set as current.
        for (Map.Entry<String, RectF> entry : this.regionRects.entrySet()) {
            if (entry.getValue().contains(textPosition.getX(), textPosition.getY())) {
                this.currentLists = this.regionLists.get(entry.getKey());
                super.onTextPosition(textPosition);
            }
        }
    }

    @Override
    public void extractAllRegions() throws IOException {
        // Regions are handled in HashMap order, and each region's list and writer are swapped in
        // before the base call.
        for (String regionName : this.regionRects.keySet()) {
            this.currentLists = this.regionLists.get(regionName);
            this.currentWriter = this.regionWriters.get(regionName);
            super.extractAllRegions();
        }
    }

    // Fixed in the constructor; later changes are ignored.
    @Override
    public final void setKeepLineOrder(boolean z) {
    }

    public List<String> getRegionNames() {
        return this.regionNames;
    }

    public void addRegion(String str, RectF rectF) {
        this.regionNames.add(str);
        this.regionRects.put(str, rectF);
    }

    /**
     * Each call gives every region a fresh writer and a single empty inner list, which discards
     * text from the previous page; start and end page are both set to the current page.
     */
    public void startExtraction(PdfPage page) throws IOException {
        for (String str : this.regionNames) {
            setStartPage(getCurrentPageNo());
            setEndPage(getCurrentPageNo());
            ArrayList arrayList = new ArrayList();
            arrayList.add(new ArrayList());
            this.regionLists.put(str, arrayList);
            this.regionWriters.put(str, new StringWriter());
        }
        if (page.hasContents()) {
            processPage(page);
        }
    }

    public String getRegionText(String str) {
        return this.regionWriters.get(str).toString();
    }

    /**
     * Only the name and the rectangle are dropped; the region's last writer stays in the map, so
     * getRegionText still returns its old text.
     */
    public void removeRegion(String str) {
        this.regionNames.remove(str);
        this.regionRects.remove(str);
    }
}
