/*
 * Wraps a resource dictionary and resolves a font entry by name into a ResourceFont. resolveFont
 * accepts either a direct resource object or a dictionary that carries one under RESOURCE_KEY; any
 * other value gives null.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;

public class FontResourceLookup implements ContentsProvider {

    public final PdfDictionary resources;

    public FontResourceLookup(PdfDictionary resources) {
        this.resources = resources;
    }

    @Override
    public PdfDictionary getResources() {
        return resources;
    }

    public ResourceFont resolveFont(String fontName)
            throws IOException {
        BlendModeSource font = resources.getDictionaryObject(fontName);
        if (font instanceof ResourceObject) {
            return ResourceFont.create(font);
        }
        if (font instanceof PdfDictionary) {
            PdfDictionary fontDictionary = (PdfDictionary) font;
            if (fontDictionary.containsKey(PdfKeys.RESOURCE_KEY)) {
                return ResourceFont.create(fontDictionary.getItem(PdfKeys.RESOURCE_KEY));
            }
        }
        return null;
    }
}
