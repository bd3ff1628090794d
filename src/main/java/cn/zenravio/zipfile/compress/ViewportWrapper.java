/*
 * Gives typed read and write access to the label, rectangle and points entries of a PDF
 * dictionary. Every accessor goes through getRoot, which returns either the dictionary passed to
 * the constructor or a fresh empty one from the no-argument constructor.
 */
package cn.zenravio.zipfile.compress;

public class ViewportWrapper implements ContentsProvider
{
    public static final String VIEWPORT_NAME = "Viewport";

    public final PdfDictionary element;

    public ViewportWrapper() {
        this.element = new PdfDictionary();
    }

    public void setRectangle(final PdfDictionaryWrapper object) {
        this.getRoot().setItem(PdfKeys.RECTANGLE, object);
    }

    public PdfRectangle getPoints() {
        // Returns null whenever the stored item is not a PdfArray, so an unexpected type raises no
        // error.
        final PdfObject base = this.getRoot().getItem(PdfKeys.POINTS);
        if (base instanceof PdfArray) {
            return new PdfRectangle((PdfArray)base);
        }
        return null;
    }

    @Override
    public PdfDictionary getRoot() {
        return this.element;
    }

    public PdfDictionaryWrapper getRectangle() {
        final PdfObject base = this.getRoot().getItem(PdfKeys.RECTANGLE);
        // Same pattern as getPoints: any item that is not a PdfDictionary reads as null.
        if (base instanceof PdfDictionary) {
            return new PdfDictionaryWrapper((PdfDictionary)base);
        }
        return null;
    }

    public String getLabel() {
        return this.getRoot().getString(PdfKeys.LABEL);
    }

    public void setPoints(final PdfRectangle object) {
        this.getRoot().setItem(PdfKeys.POINTS, object);
    }

    public String getName() {
        // Returns the same text as VIEWPORT_NAME.
        return "Viewport";
    }

    public void setLabel(final String s) {
        this.getRoot().setString(PdfKeys.LABEL, s);
    }

    public ViewportWrapper(final PdfDictionary element) {
        this.element = element;
    }
}
