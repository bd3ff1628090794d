/*
 * A PDF annotation of subtype Squiggly, a thin wrapper over Annotation.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;

import org.w3c.dom.Element;

public class SquigglyAnnotation
        extends Annotation {

    public static final String SUBTYPE_NAME = "Squiggly";

    public SquigglyAnnotation() {
        super();
        dictionary.setName(PdfKeys.SUBTYPE, SUBTYPE_NAME);
    }

    /**
     * Wraps an existing dictionary as it is, without setting the subtype, unlike the other two
     * constructors.
     */
    public SquigglyAnnotation(PdfDictionary dic) {
        super(dic);
    }

    public SquigglyAnnotation(Element element) throws IOException {
        super(element);
        dictionary.setName(PdfKeys.SUBTYPE, SUBTYPE_NAME);
    }
}
