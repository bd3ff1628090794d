/*
 * A three-component vector stored as a PDF number array, with indexes 0, 1 and 2 for x, y and z.
 * The same array is the PDF object this provider returns.
 */
package cn.zenravio.zipfile.compress;

public final class Vector3 implements ContentsProvider {

    public final BlendModeList values;

    /**
     * Starts with three PdfFloat zeros, so every getter works right away.
     */
    public Vector3() {
        this.values = new BlendModeList();
        this.values.add(new PdfFloat(0.0f));
        this.values.add(new PdfFloat(0.0f));
        this.values.add(new PdfFloat(0.0f));
    }

    /**
     * Uses the given list as is, without copying it or checking its size. A list shorter than
     * three makes the matching getter fail, and a non-numeric entry makes the cast fail.
     */
    public Vector3(BlendModeList values) {
        this.values = values;
    }

    /**
     * Setters replace the entry with a new PdfFloat, and getters read any PdfNumber as a float.
     */
    public void setX(float value) {
        values.set(0, new PdfFloat(value));
    }

    public float getZ() {
        return ((PdfNumber) values.getObject(2)).floatValue();
    }

    public BlendModeList getValues() {
        return values;
    }

    public float getY() {
        return ((PdfNumber) values.getObject(1)).floatValue();
    }

    public void setZ(float value) {
        values.set(2, new PdfFloat(value));
    }


    public float getX() {
        return ((PdfNumber) values.getObject(0)).floatValue();
    }

    public void setY(float value) {
        values.set(1, new PdfFloat(value));
    }

    @Override
    public BlendModeSource getPdfObject() {
        return values;
    }
}
