/*
 * Reads and writes style settings held in a PDF dictionary, which is either supplied or newly
 * created. The subtype and opacity getters fall back to "S" and 1.0 without storing anything. The
 * colour-space and dash-array getters store a default array when the entry is missing, so calling
 * them can change the dictionary. Setters write straight into the dictionary.
 */
package cn.zenravio.zipfile.compress;

public class StyleHolder implements ContentsProvider {

    public static final String SUBTYPE_S = "S";

    public static final String SUBTYPE_D = "D";

    private final PdfDictionary properties;


    public StyleHolder(PdfDictionary properties) {
        this.properties = properties;
    }

    public StyleHolder() {
        properties = new PdfDictionary();
    }

    public void setSubtype(String subtype) {
        properties.setString(OperandList.SUBTYPE, subtype);
    }

    @Override
    public PdfDictionary getProperties() {
        return properties;
    }

    public ColorValue getColorSpace() {
        // A missing colour space is filled with three default components and saved, and the
        // returned colour is built from that stored array's values with the default colour space.
        BlendModeList array = (BlendModeList) properties.getItem(OperandList.COLOR_SPACE);
        if (array == null) {
            array = new BlendModeList();
            array.add(PdfNumber.DEFAULT_COLOR_COMPONENT);
            array.add(PdfNumber.DEFAULT_COLOR_COMPONENT);
            array.add(PdfNumber.DEFAULT_COLOR_COMPONENT);
            properties.setItem(OperandList.COLOR_SPACE, array);
        }
        return new ColorValue(array.getValues(), DefaultColorSpace.INSTANCE);
    }

    public String getSubtype() {
        return properties.getString(OperandList.SUBTYPE, SUBTYPE_S);
    }

    /**
     * A missing dash array gets a single default length and is stored. The returned pattern wraps
     * the stored list, with phase 0.
     */
    public DashPattern getDashArray() {
        BlendModeList array = (BlendModeList) properties.getItem(OperandList.DASH_ARRAY);
        if (array == null) {
            array = new BlendModeList();
            array.add(PdfNumber.DEFAULT_DASH_LENGTH);
            properties.setItem(OperandList.DASH_ARRAY, array);
        }
        return new DashPattern(array, 0);
    }

    public float getOpacity() {
        return properties.getFloat(OperandList.OPACITY, 1.0F);
    }

    public void setColorSpace(ColorValue colorSpace) {
        // A null colour is passed on as a null item, without calling toArray.
        BlendModeList array = colorSpace != null ? colorSpace.toArray() : null;
        properties.setItem(OperandList.COLOR_SPACE, array);
    }

    public void setOpacity(float opacity) {
        properties.setFloat(OperandList.OPACITY, opacity);
    }

    public void setDashArray(BlendModeList dashArray) {
        BlendModeList value = dashArray == null ? null : dashArray;
        properties.setItem(OperandList.DASH_ARRAY, value);
    }
}
