/*
 * Loads the glyph program behind a CID-keyed descendant of a PDF Type0 font and answers glyph
 * questions from it. The constructor reads the descriptor's embedded font file and parses it as
 * CFF; if there is none, or it is PFB data, or parsing fails, it asks the font mapper registry for
 * a substitute. Exactly one of cffFont and genericFont ends up set, and the glyph methods branch
 * on which one it is. Character codes go through the parent's CMap to CIDs, then to outlines,
 * widths and bounds, with widths scaled by the font matrix. Matrix, bounding box, default width
 * and heights are computed lazily and cached.
 */
package cn.zenravio.zipfile.compress;

import android.graphics.Path;
import android.graphics.PointF;

import com.tom_roush.harmony.awt.geom.AffineTransform;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * PDFBox内嵌字体程序读取工具类
 * 用于读取PDF文档中内嵌的字体数据
 */
public class EmbeddedFontProgram extends CidFont {

    /**
     * Font matrix, filled on the first successful call to getFontMatrix.
     */
    public RenderConfig matrix;
    public FloatRect bbox;
    /**
     * Glyph heights keyed by CID, so each glyph's bounds are measured once.
     */
    public final Map<Integer, Float> heightCache = new HashMap<>();
    public Float avgWidth = null;
    /**
     * CID-to-GID table read when an embedded font parsed; only getPath uses it.
     */
    public int[] codeToGidLookup = null;
    public final CffCidFont cffFont;
    public final GlyphFont genericFont;
    public final boolean isEmbedded;
    public final boolean isFallback;
    /**
     * Font matrix scaled by 1000; with the default 0.001 matrix this maps glyph units back to the
     * same numbers.
     */
    public final AffineTransform fontMatrixTransform;

    public EmbeddedFontProgram(PdfDictionary fontDict, Type0Font parent) throws IOException {
        super(fontDict, parent);
        FontDescriptor embeddedFont = getFontDescriptor();
        PdfStream fontStream = null;
        if (embeddedFont != null) {
            fontStream = embeddedFont.getFontFile();
        }
        byte[] bytes = null;
        if (fontStream != null) {
            bytes = fontStream.toByteArray();
        }
        CffFont localCffFont = null;
        boolean setFallbackFlag = false;
        // data starting with '%' is a PFB font, not the expected CFF font
        if (bytes != null && bytes.length > 0 && (bytes[0] & 0xff) == '%') {
            new StringBuilder().append("Found PFB but expected embedded CFF font ").append(embeddedFont.getFontName());
            // PFB data is not parsed; the font is marked fallback and a substitute is mapped
            // below.
            setFallbackFlag = true;
            localCffFont = null;
        } else if (bytes != null) {
            try {
                // The parser may return several fonts; only the first is used, and the data source
                // lets it re-read the embedded file.
                localCffFont = (CffFont) new CffParser().parse(bytes, new EmbeddedFontDataSource()).get(0);
            } catch (IOException e) {
                new StringBuilder().append("Can't read the embedded CFF font ").append(embeddedFont.getFontName());
                // A parse failure is handled like PFB data: mark fallback and look up a
                // substitute.
                setFallbackFlag = true;
                localCffFont = null;
            }
        }
        // A CID-keyed CFF goes to cffFont; a name-keyed CFF goes to genericFont and is still read
        // by glyph index.
        if (localCffFont != null) {
            if (localCffFont instanceof CffCidFont) {
                this.cffFont = (CffCidFont) localCffFont;
                this.genericFont = null;
            } else {
                this.cffFont = null;
                this.genericFont = localCffFont;
            }
            codeToGidLookup = readCidToGidMap();
            this.isEmbedded = true;
            isFallback = false;
        } else {
            // With no usable embedded program, the mapper picks a font from the base font name,
            // descriptor and CID system info.
            CidFontMapping fmd = FontMapperRegistry.getInstance().getCidFont(getBaseFont(), getFontDescriptor(),
                    getCidSystemInfo());
            GlyphFont localGenericFont;
            // A CID mapping exposes an OpenType font whose CFF table supplies the program;
            // otherwise the mapper gives a plain glyph font used by glyph name.
            if (fmd.isCidFont()) {
                CffFont mappedFont = fmd.getOpenTypeFont().getCffTable().getCffFont();
                if (mappedFont instanceof CffCidFont) {
                    CffCidFont mappedCidFont = (CffCidFont) mappedFont;
                    localGenericFont = mappedCidFont;
                    this.cffFont = mappedCidFont;
                    this.genericFont = null;
                } else {
                    localGenericFont = (CffType1Font) mappedFont;
                    this.cffFont = null;
                    this.genericFont = localGenericFont;
                }
            } else {
                this.cffFont = null;
                localGenericFont = fmd.getGlyphFont();
                this.genericFont = localGenericFont;
            }
            if (fmd.isFallback()) {
                new StringBuilder().append("Using fallback ").append(localGenericFont.getName())
                        .append(" for CID-keyed font ").append(getBaseFont());
            }
            // isFallback is true here only when embedded data was present but was PFB or
            // unreadable; a font with no embedded file at all is mapped with isFallback false.
            isFallback = setFallbackFlag;
            isEmbedded = false;
        }
        // Must run after cffFont or genericFont is set, because getFontMatrix reads them.
        fontMatrixTransform = getFontMatrix().createAffineTransform();
        fontMatrixTransform.scale(1000, 1000);
    }

    @Override
    public float getDefaultWidth() {
        // Cached on first call; computeDefaultWidth always gives 500.
        if (avgWidth == null) {
            avgWidth = computeDefaultWidth();
        }
        return avgWidth;
    }

    @Override
    public final RenderConfig getFontMatrix() {
        if (matrix == null) {
            List<Number> numbers;
            if (cffFont != null) {
                numbers = cffFont.getFontMatrix();
            } else {
                try {
                    numbers = genericFont.getFontMatrix();
                } catch (IOException e) {
                    // This default is returned without being cached, so a later call tries the
                    // font again.
                    return new RenderConfig(0.001F, 0, 0, 0.001F, 0, 0);
                }
            }
            // Anything other than exactly six numbers falls back to the default matrix.
            if (numbers != null && numbers.size() == 6) {
                matrix = new RenderConfig(numbers.get(0).floatValue(), numbers.get(1).floatValue(),
                        numbers.get(2).floatValue(), numbers.get(3).floatValue(),
                        numbers.get(4).floatValue(), numbers.get(5).floatValue());
            } else {
                // default font matrix
                matrix = new RenderConfig(0.001F, 0, 0, 0.001F, 0, 0);
            }
        }
        return matrix;
    }

    @Override
    public boolean hasGlyph(final int code) throws IOException {
        // The CID from the CMap is used directly as the glyph index here.
        int cid = toGlyphId(code);
        Type2GlyphOutline cffType2Charstring = getGlyph(cid);
        if (cffType2Charstring != null) {
            // Index 0 is the .notdef glyph, so only a nonzero index counts as present.
            return (cffType2Charstring.getGid() != 0);
        }
        if (isEmbedded && genericFont instanceof CffType1Font) {
            Type2GlyphOutline ttfGlyph = ((CffType1Font) genericFont).getGlyphOutline(cid);
            return (ttfGlyph.getGid() != 0);
        }
        // Fonts without CFF outlines are asked by a glyph name derived from the code's Unicode
        // mapping.
        return genericFont.hasGlyph(getGlyphName(code));
    }

    @Override
    public float getWidth(int code) throws IOException {
        int cid = toGlyphId(code);
        float width;
        // The width source follows the same branches as hasGlyph: CID-keyed CFF, embedded
        // name-keyed CFF, then lookup by glyph name.
        if (cffFont == null) {
            if (isEmbedded && genericFont instanceof CffType1Font) {
                width = ((CffType1Font) genericFont).getGlyphOutline(cid).getWidth();
            } else {
                width = genericFont.getWidth(getGlyphName(code));
            }
        } else {
            // CFF
            width = getGlyph(cid).getWidth();
        }
        // scale the glyph width by the font matrix
        PointF p = new PointF(width, 0);
        // Only x matters: with the default matrix 0.001 and the 1000 scale, a raw width of 500
        // becomes 500 * 1000 * 0.001 = 500.
        fontMatrixTransform.transform(p, p);
        return p.x;
    }

    @Override
    public float getHeight(int code) throws IOException {
        float height;
        int cid = toGlyphId(code);
        // Heights come from the outline bounds and are cached per CID, so several codes mapping to
        // one CID measure it once.
        if (!heightCache.containsKey(cid)) {
            Type2GlyphOutline glyph = getGlyph(cid);
            height = glyph.getBounds().height();
            heightCache.put(cid, height);
        } else {
            height = heightCache.get(cid);
        }
        return height;
    }

    @Override
    public Path getPath(int code) throws IOException {
        int cid = toGlyphId(code);
        int gid = cid;
        // The CID-to-GID table is applied only for embedded fonts that have one; mapped fonts use
        // the CID directly.
        if (codeToGidLookup != null && isEmbedded) {
            gid = codeToGidLookup[cid];
        }
        // getGlyph gives null when neither field holds a CFF program, which leads on to the
        // name-based path.
        GlyphOutline glyph = getGlyph(gid);
        if (glyph != null) {
            return glyph.getPath();
        }
        if (isEmbedded && genericFont instanceof CffType1Font) {
            Type2GlyphOutline glyph2 = ((CffType1Font) genericFont).getGlyphOutline(gid);
            return glyph2.getPath();
        }
        return genericFont.getPath(getGlyphName(code));
    }

    @Override
    public FloatRect getBoundingBox() {
        if (bbox == null) {
            bbox = computeBoundingBox();
        }
        return bbox;
    }

    @Override
    public boolean isEmbedded() {
        return isEmbedded;
    }

    @Override
    public boolean isUsingFallback() {
        return isFallback;
    }

    @Override
    public int toGlyphId(final int code) {
        // map the character code to a CID through the CMap
        return parent.getCMap()
                .toCid(code);
    }

    @Override
    public int toCffGlyphId(int code) {
        int cid = toGlyphId(code);
        CffFont font = cffFont;
        // With a CID-keyed CFF the charset converts the CID to its glyph index; without one the
        // CID is returned as is.
        return font != null ? font.getCharset().getGidForCid(cid) : cid;
    }

    @Override
    public byte[] getEmbeddedBytes(final int code) {
        // Per-code embedded bytes are not offered; any call throws.
        throw new UnsupportedOperationException();
    }

    /**
     * Returns whichever field holds a CFF program, or null for a mapped non-CFF font.
     */
    public CffFont getCffFont() {
        if (cffFont != null) {
            return cffFont;
        }
        if (genericFont instanceof CffType1Font) {
            return (CffType1Font) genericFont;
        }
        return null;
    }

    public GlyphFont getFontProgram() {
        if (cffFont != null) {
            return cffFont;
        } else {
            return genericFont;
        }
    }

    /**
     * Fixed width of 500 glyph units returned by getDefaultWidth.
     */
    public final float computeDefaultWidth() {
        return 500;
    }

    // extract glyph name
    public final String getGlyphName(int code) throws IOException {
        // With no Unicode mapping the name is .notdef; otherwise only the first code point is
        // named, so a mapping to "fi" is named after "f".
        String unicodes = parent.toUnicode(code);
        if (unicodes == null) {
            return ".notdef";
        }
        int codePoint = unicodes.codePointAt(0);
        return UnicodeNames.getNameForCodePoint(codePoint);
    }

    /**
     * Outlines by index come only from CFF programs; null tells callers to fall back to glyph
     * names.
     */
    public Type2GlyphOutline getGlyph(int gid) throws IOException {
        if (cffFont != null) {
            return cffFont.getGlyphOutline(gid);
        }
        if (genericFont instanceof CffType1Font) {
            return ((CffType1Font) genericFont).getGlyphOutline(gid);
        }
        return null;
    }

    public final FloatRect computeBoundingBox() {
        if (getFontDescriptor() != null) {
            // 优先使用字体描述中的边框
            PdfRectangle rect = getFontDescriptor()
                    .getFontBoundingBox();
            // A descriptor box of all zeros is treated as absent, so the font program's own box is
            // used instead.
            if (rect.getLowerLeftX() != 0 || rect.getLowerLeftY() != 0 || rect.getUpperRightX() != 0
                    || rect.getUpperRightY() != 0) {
                // 构建一个矩形
                return new FloatRect(rect.getLowerLeftX(), rect.getLowerLeftY(), rect.getUpperRightX(),
                        rect.getUpperRightY());
            }
        }

        CffFont font = cffFont;
        if (font != null) {
            return font.getFontBoundingBox();
        }

        // Reached for a mapped non-CFF font; an IOException yields an empty rectangle, which
        // getBoundingBox then caches.
        try {
            return genericFont.getFontBoundingBox();
        } catch (IOException e) {
            return new FloatRect();
        }
    }

    /**
     * Gives the CFF parser the descriptor's font file on request, read from the stream again on
     * each call.
     */
    public class EmbeddedFontDataSource implements CffParser.ByteSource {

        @Override
        public byte[] getFontData() throws IOException {
            return getFontDescriptor()
                    .getFontFile().toByteArray();
        }
    }
}
