/*
 * Reports whether a Unicode value has a glyph and supplies that glyph's outline as an Android
 * Path.
 */
package cn.zenravio.zipfile.compress;

import android.graphics.Path;

import java.io.IOException;

public interface GlyphPathSource {
    boolean hasGlyph(int unicodeValue) throws IOException;

    Path getGlyphPath(int unicodeValue) throws IOException;
}
