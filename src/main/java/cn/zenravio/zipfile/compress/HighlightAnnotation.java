/*
 * Highlight markup annotation whose PDF dictionary carries the subtype name Highlight.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;

import org.w3c.dom.Element;

public class HighlightAnnotation extends Annotation {

    public static final String SUBTYPE = "Highlight";

    public HighlightAnnotation() {
        dictionary.setName(OperandList.SUBTYPE, SUBTYPE);
    }

    /**
     * Wraps an existing annotation dictionary.
     *
     * @param dic the annotation dictionary
     */
    public HighlightAnnotation(PdfDictionary dic) {
        super(dic);
    }


    /**
     * Builds from an XML element, then sets the subtype to Highlight whatever the element held.
     */
    public HighlightAnnotation(Element element) throws IOException {
        super(element);
        dictionary.setName(OperandList.SUBTYPE, SUBTYPE);
    }
}
