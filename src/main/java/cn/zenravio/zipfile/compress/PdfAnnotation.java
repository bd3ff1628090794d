/*
 * Wraps a PDF annotation dictionary and exposes its common entries as typed getters and setters,
 * each reading or writing one key of the shared dictionary field. An annotation can be built from
 * a new dictionary tagged as an annotation, from an existing dictionary, or from an XML element
 * whose attributes and child elements are parsed into dictionary entries. fromDictionary picks the
 * concrete subclass from the dictionary's subtype name. The ten display flags live as bits of one
 * integer under the flags key, read and written with getFlag and setFlag masks.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;
import java.util.Calendar;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public abstract class PdfAnnotation implements  ContentsProvider {
    /**
     * Each constant is a distinct power of two, so flags combine in one integer; the is and set
     * methods below pass these same values as literal masks, so a change here must be made there
     * as well.
     */
    public static final int FLAG_HIDDEN = 2;
    public static final int FLAG_INVISIBLE = 1;
    public static final int FLAG_LOCKED = 128;
    public static final int FLAG_LOCKED_CONTENTS = 512;
    public static final int FLAG_NO_ROTATE = 16;
    public static final int FLAG_NO_VIEW = 32;
    public static final int FLAG_NO_ZOOM = 8;
    public static final int FLAG_PRINT = 4;
    public static final int FLAG_READ_ONLY = 64;
    public static final int FLAG_TOGGLE_NO_VIEW = 256;

    /**
     * Backing store for every accessor; the dictionary-wrapping constructor keeps the caller's
     * reference, so setters change that same dictionary.
     */
    public PdfDictionary dictionary;

    /**
     * Starts an empty dictionary and marks it with the annotation type entry before any other key
     * is set.
     */
    public PdfAnnotation() {
        this.dictionary = new PdfDictionary();
        this.dictionary.setItem(OperandList.TYPE, OperandList.ANNOT);
    }

    public PdfAnnotation(PdfDictionary pdfDictionary) {
        this.dictionary = pdfDictionary;
    }

    /**
     * Maps the subtype name to a concrete subclass by exact, case-sensitive comparison, for
     * example "Square" gives a PdfSquareAnnotation over the same dictionary; a null dictionary, a
     * missing subtype or an unlisted one yields null, so callers must check the result.
     */
    public static PdfAnnotation fromDictionary(PdfDictionary pdfDictionary) throws IOException {
        if (pdfDictionary != null) {
            String subtype = pdfDictionary.getNameAsString(OperandList.SUBTYPE);
            if ("Text".equals(subtype)) {
                return new PdfTextAnnotation(pdfDictionary);
            }
            if ("Caret".equals(subtype)) {
                return new PdfCaretAnnotation(pdfDictionary);
            }
            if ("FreeText".equals(subtype)) {
                return new PdfFreeTextAnnotation(pdfDictionary);
            }
            if ("FileAttachment".equals(subtype)) {
                return new PdfFileAttachmentAnnotation(pdfDictionary);
            }
            if ("Highlight".equals(subtype)) {
                return new HighlightAnnotation(pdfDictionary);
            }
            if ("Ink".equals(subtype)) {
                return new PdfInkAnnotation(pdfDictionary);
            }
            if ("Line".equals(subtype)) {
                return new PdfLineAnnotation(pdfDictionary);
            }
            if ("Link".equals(subtype)) {
                return new PdfLinkAnnotation(pdfDictionary);
            }
            if ("Circle".equals(subtype)) {
                return new PdfCircleAnnotation(pdfDictionary);
            }
            if ("Square".equals(subtype)) {
                return new PdfSquareAnnotation(pdfDictionary);
            }
            if ("Polygon".equals(subtype)) {
                return new PdfPolygonAnnotation(pdfDictionary);
            }
            if ("Polyline".equals(subtype)) {
                return new PdfPolylineAnnotation(pdfDictionary);
            }
            if ("Sound".equals(subtype)) {
                return new PdfSoundAnnotation(pdfDictionary);
            }
            if ("Squiggly".equals(subtype)) {
                return new SquigglyAnnotation(pdfDictionary);
            }
            if ("Stamp".equals(subtype)) {
                return new PdfStampAnnotation(pdfDictionary);
            }
            if ("StrikeOut".equals(subtype)) {
                return new PdfStrikeOutAnnotation(pdfDictionary);
            }
            if ("Underline".equals(subtype)) {
                return new PdfUnderlineAnnotation(pdfDictionary);
            }
            new StringBuilder("Unknown or unsupported annotation type '").append(subtype).append("'");
            return null;
        }
        return null;
    }

    /**
     * The entry is cast to PdfDictionary, so an entry of another type throws ClassCastException;
     * an absent entry gives null rather than an empty effect.
     */
    public PdfBorderEffect getBorderEffect() {
        PdfDictionary pdfDictionary = (PdfDictionary) this.dictionary.getDictionaryObject(OperandList.BORDER_EFFECT);
        if (pdfDictionary != null) {
            return new PdfBorderEffect(pdfDictionary);
        }
        return null;
    }

    public PdfBorderStyle getBorderStyle() {
        PdfDictionary pdfDictionary = (PdfDictionary) this.dictionary.getDictionaryObject(OperandList.BORDER_STYLE);
        if (pdfDictionary != null) {
            return new PdfBorderStyle(pdfDictionary);
        }
        return null;
    }

    /**
     * Uses only the first three components of the color array, so [0.5, 0, 1, 0.2] gives
     * PdfColor(0.5, 0, 1); an absent entry or fewer than three values gives null.
     */
    public PdfColor getColor() {
        PdfArray pdfArray = (PdfArray) this.dictionary.getDictionaryObject(OperandList.COLOR);
        if (pdfArray != null) {
            float[] components = pdfArray.toFloatArray();
            if (components.length >= 3) {
                return new PdfColor(components[0], components[1], components[2]);
            }
            return null;
        }
        return null;
    }

    public String getContents() {
        return this.dictionary.getString(OperandList.CONTENTS);
    }

    public String getDate() {
        return this.dictionary.getString(OperandList.DATE);
    }

    public String getIntent() {
        return this.dictionary.getNameAsString(OperandList.INTENT);
    }

    public String getName() {
        return this.dictionary.getString(OperandList.NAME);
    }

    @Override
    public PdfDictionary getDictionary() {
        return this.dictionary;
    }

    /**
     * Falls back to 1.0 when no opacity entry exists.
     */
    public float getOpacity() {
        return this.dictionary.getFloat(OperandList.OPACITY, 1.0f);
    }

    /**
     * Returns a boxed Integer so an absent page entry shows as null instead of being confused with
     * page 0.
     */
    public Integer getPage() {
        PdfNumber pdfNumber = (PdfNumber) this.dictionary.getDictionaryObject(OperandList.PAGE);
        if (pdfNumber != null) {
            return Integer.valueOf(pdfNumber.intValue());
        }
        return null;
    }

    public PdfRectangle getRect() {
        PdfArray pdfArray = (PdfArray) this.dictionary.getDictionaryObject(OperandList.RECT);
        if (pdfArray != null) {
            return new PdfRectangle(pdfArray);
        }
        return null;
    }

    /**
     * Gives an empty string when the entry is missing or is neither a PdfString nor a PdfName, via
     * extractText.
     */
    public String getRichContents() {
        return extractText(this.dictionary.getDictionaryObject(OperandList.RICH_CONTENTS));
    }

    public String getSubject() {
        return this.dictionary.getString(OperandList.SUBJECT);
    }

    public Calendar getModifiedDate() throws IOException {
        return this.dictionary.getDate(OperandList.MODIFIED_DATE);
    }

    public String getTitle() {
        return this.dictionary.getString(OperandList.TITLE);
    }

    /**
     * Each flag query tests one bit mask of the integer under the flags key; the masks equal the
     * FLAG_ constants above.
     */
    public boolean isHidden() {
        return this.dictionary.getFlag(OperandList.FLAGS, 2);
    }

    public boolean isInvisible() {
        return this.dictionary.getFlag(OperandList.FLAGS, 1);
    }

    public boolean isLocked() {
        return this.dictionary.getFlag(OperandList.FLAGS, 128);
    }

    public boolean isLockedContents() {
        return this.dictionary.getFlag(OperandList.FLAGS, 512);
    }

    public boolean isNoRotate() {
        return this.dictionary.getFlag(OperandList.FLAGS, 16);
    }

    public boolean isNoView() {
        return this.dictionary.getFlag(OperandList.FLAGS, 32);
    }

    public boolean isNoZoom() {
        return this.dictionary.getFlag(OperandList.FLAGS, 8);
    }

    public boolean isPrint() {
        return this.dictionary.getFlag(OperandList.FLAGS, 4);
    }

    public boolean isReadOnly() {
        return this.dictionary.getFlag(OperandList.FLAGS, 64);
    }

    public boolean isToggleNoView() {
        return this.dictionary.getFlag(OperandList.FLAGS, 256);
    }

    public final void setBorderEffect(PdfBorderEffect pdfBorderEffect) {
        this.dictionary.setWrappedItem(OperandList.BORDER_EFFECT, pdfBorderEffect);
    }

    public final void setBorderStyle(PdfBorderStyle pdfBorderStyle) {
        this.dictionary.setWrappedItem(OperandList.BORDER_STYLE, pdfBorderStyle);
    }

    /**
     * Stores the color's components as a float array; a null color passes null to setItem for the
     * color key.
     */
    public final void setColor(PdfColor pdfColor) {
        PdfArray pdfArray;
        if (pdfColor != null) {
            float[] components = pdfColor.getComponents(null);
            pdfArray = new PdfArray();
            pdfArray.setFloatArray(components);
        } else {
            pdfArray = null;
        }
        this.dictionary.setItem(OperandList.COLOR, pdfArray);
    }

    public final void setContents(String str) {
        this.dictionary.setString(OperandList.CONTENTS, str);
    }

    public final void setDate(String str) {
        this.dictionary.setString(OperandList.DATE, str);
    }

    public final void setHidden(boolean z) {
        this.dictionary.setFlag(OperandList.FLAGS, 2, z);
    }

    public final void setIntent(String str) {
        this.dictionary.setName(OperandList.INTENT, str);
    }

    public final void setInvisible(boolean z) {
        this.dictionary.setFlag(OperandList.FLAGS, 1, z);
    }

    public final void setLocked(boolean z) {
        this.dictionary.setFlag(OperandList.FLAGS, 128, z);
    }

    public final void setName(String str) {
        this.dictionary.setString(OperandList.NAME, str);
    }

    public void setLockedContents(boolean z) {
        this.dictionary.setFlag(OperandList.FLAGS, 512, z);
    }

    public final void setNoRotate(boolean z) {
        this.dictionary.setFlag(OperandList.FLAGS, 16, z);
    }

    public final void setNoView(boolean z) {
        this.dictionary.setFlag(OperandList.FLAGS, 32, z);
    }

    public final void setNoZoom(boolean z) {
        this.dictionary.setFlag(OperandList.FLAGS, 8, z);
    }

    public final void setOpacity(float f) {
        this.dictionary.setFloat(OperandList.OPACITY, f);
    }

    public final void setPage(int i) {
        this.dictionary.setInt(OperandList.PAGE, i);
    }

    public final void setPrint(boolean z) {
        this.dictionary.setFlag(OperandList.FLAGS, 4, z);
    }

    public final void setReadOnly(boolean z) {
        this.dictionary.setFlag(OperandList.FLAGS, 64, z);
    }

    public final void setRect(PdfRectangle pdfRectangle) {
        this.dictionary.setWrappedItem(OperandList.RECT, pdfRectangle);
    }

    public final void setRichContents(String str) {
        this.dictionary.setItem(OperandList.RICH_CONTENTS, new PdfString(str));
    }

    public final void setSubject(String str) {
        this.dictionary.setString(OperandList.SUBJECT, str);
    }

    public final void setModifiedDate(Calendar calendar) {
        this.dictionary.setDate(OperandList.MODIFIED_DATE, calendar);
    }

    public final void setTitle(String str) {
        this.dictionary.setString(OperandList.TITLE, str);
    }

    public final void setToggleNoView(boolean z) {
        this.dictionary.setFlag(OperandList.FLAGS, 256, z);
    }

    /**
     * Builds an annotation from an XML element: the no-argument constructor runs first so the type
     * entry exists, then attributes are copied into dictionary entries in order. All parsing
     * happens inside the page branch, and without a page the constructor ends by throwing
     * IOException.
     */
    public PdfAnnotation(Element element) throws IOException {
        this();
        String attribute = element.getAttribute("page");
        // DOM getAttribute returns an empty string for a missing attribute, so the isEmpty test is
        // what detects a missing page.
        if (attribute != null && !attribute.isEmpty()) {
            setPage(Integer.parseInt(attribute));
            String attribute2 = element.getAttribute("color");
            // Only a value of '#' plus six hex digits is used: "#FF8000" parses FF8000 into
            // 16744448 for PdfColor, while any other form is skipped without error.
            if (attribute2 != null && attribute2.length() == 7 && attribute2.charAt(0) == '#') {
                setColor(new PdfColor(Integer.parseInt(attribute2.substring(1, 7), 16)));
            }
            setDate(element.getAttribute("date"));
            // Flags are a comma-separated list of exact lowercase tokens; each match sets one bit,
            // unknown tokens are ignored, and spaces are not trimmed, so "print, hidden" sets only
            // print.
            String attribute3 = element.getAttribute("flags");
            if (attribute3 != null) {
                for (String str : attribute3.split(",")) {
                    if (str.equals("invisible")) {
                        setInvisible(true);
                    } else if (str.equals("hidden")) {
                        setHidden(true);
                    } else if (str.equals("print")) {
                        setPrint(true);
                    } else if (str.equals("nozoom")) {
                        setNoZoom(true);
                    } else if (str.equals("norotate")) {
                        setNoRotate(true);
                    } else if (str.equals("noview")) {
                        setNoView(true);
                    } else if (str.equals("readonly")) {
                        setReadOnly(true);
                    } else if (str.equals("locked")) {
                        setLocked(true);
                    } else if (str.equals("togglenoview")) {
                        setToggleNoView(true);
                    }
                }
            }
            setName(element.getAttribute("name"));
            // A missing rect comes back as an empty string, which splits into a single element and
            // so fails the count check below with IOException.
            String attribute4 = element.getAttribute("rect");
            if (attribute4 == null) {
                throw new IOException("Error: missing attribute 'rect'");
            }
            String[] split = attribute4.split(",");
            if (split.length != 4) {
                throw new IOException("Error: wrong amount of numbers in attribute 'rect'");
            }
            // "10,20,110,70" becomes [10, 20, 110, 70]; a non-numeric part throws
            // NumberFormatException rather than IOException.
            float[] fArr = new float[4];
            for (int i = 0; i < 4; i++) {
                fArr[i] = Float.parseFloat(split[i]);
            }
            PdfArray pdfArray = new PdfArray();
            pdfArray.setFloatArray(fArr);
            setRect(new PdfRectangle(pdfArray));
            setTitle(element.getAttribute("title"));
            setModifiedDate(DateStringHelper.toCalendar(element.getAttribute("creationdate")));
            String attribute5 = element.getAttribute("opacity");
            if (attribute5 != null && !attribute5.isEmpty()) {
                setOpacity(Float.parseFloat(attribute5));
            }
            setSubject(element.getAttribute("subject"));
            // An empty intent attribute falls back to the IT attribute; if both are empty the
            // empty string is still passed to setIntent.
            String attribute6 = element.getAttribute("intent");
            if (attribute6.isEmpty()) {
                attribute6 = element.getAttribute("IT");
            }
            setIntent(attribute6);
            // Plain contents come from the string value of the first contents child, which XPath
            // returns as an empty string when no such child exists; expression errors are
            // swallowed and leave the entry as it was.
            XPath newXPath = XPathFactory.newInstance().newXPath();
            try {
                setContents(newXPath.evaluate("contents[1]", element));
            } catch (XPathExpressionException unused) {
            }
            try {
                // Rich text is read after the plain contents so that, when present, its trimmed
                // text replaces them; serializeNode is called with true so the stored markup holds
                // only the node's inner children.
                Node node = (Node) newXPath.evaluate("contents-richtext[1]", element, XPathConstants.NODE);
                if (node != null) {
                    setRichContents(serializeNode(node, true));
                    setContents(node.getTextContent().trim());
                }
            } catch (XPathExpressionException unused2) {
            }
            PdfBorderStyle pdfBorderStyle = new PdfBorderStyle();
            String attribute7 = element.getAttribute("width");
            if (attribute7 != null && !attribute7.isEmpty()) {
                pdfBorderStyle.setWidth(Float.parseFloat(attribute7));
            }
            // Style, border effect, dashes and the border style itself are stored only when the
            // width is positive; otherwise the constructor returns with no border entries.
            if (pdfBorderStyle.getWidth() > 0.0f) {
                String attribute8 = element.getAttribute("style");
                if (attribute8 != null && !attribute8.isEmpty()) {
                    if (attribute8.equals("dash")) {
                        pdfBorderStyle.setStyle("D");
                    } else if (attribute8.equals("bevelled")) {
                        pdfBorderStyle.setStyle("B");
                    } else if (attribute8.equals("inset")) {
                        pdfBorderStyle.setStyle("I");
                    } else if (attribute8.equals("underline")) {
                        pdfBorderStyle.setStyle("U");
                    } else if (attribute8.equals("cloudy")) {
                        // A cloudy border is stored as a solid style plus a separate border effect
                        // of style C, whose intensity is set only when that attribute is
                        // non-empty.
                        pdfBorderStyle.setStyle("S");
                        PdfBorderEffect pdfBorderEffect = new PdfBorderEffect();
                        pdfBorderEffect.setStyle("C");
                        String attribute9 = element.getAttribute("intensity");
                        if (attribute9 != null && !attribute9.isEmpty()) {
                            pdfBorderEffect.setIntensity(Float.parseFloat(element.getAttribute("intensity")));
                        }
                        setBorderEffect(pdfBorderEffect);
                    } else {
                        // Any other non-empty style value falls back to S; an empty style leaves
                        // the border style's style unset.
                        pdfBorderStyle.setStyle("S");
                    }
                }
                // Dash lengths are comma-separated numbers parsed one by one, so "3,2" becomes a
                // two-element array.
                String attribute10 = element.getAttribute("dashes");
                if (attribute10 != null && !attribute10.isEmpty()) {
                    PdfArray pdfArray2 = new PdfArray();
                    for (String str2 : attribute10.split(",")) {
                        pdfArray2.add(PdfNumber.parse(str2));
                    }
                    pdfBorderStyle.setDashStyle(pdfArray2);
                }
                setBorderStyle(pdfBorderStyle);
                return;
            }
            return;
        }
        throw new IOException("Error: missing required attribute 'page'");
    }

    /**
     * Gives the text of a PdfString or the name of a PdfName; null and any other object type give
     * an empty string.
     */
    public final String extractText(PdfObject pdfObject) {
        if (pdfObject == null) {
            return "";
        }
        if (pdfObject instanceof PdfString) {
            return ((PdfString) pdfObject).getString();
        }
        return pdfObject instanceof PdfName ? ((PdfName) pdfObject).getName() : "";
    }

    /**
     * Rebuilds an element's XML as text by recursion: child elements are serialized with false so
     * they keep their own tags, while true returns only the inner content without the node's own
     * tag or attributes. Comments, processing instructions and other node kinds are dropped.
     */
    public final String serializeNode(Node node, boolean z) {
        StringBuilder sb = new StringBuilder();
        NodeList childNodes = node.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node item = childNodes.item(i);
            if (item instanceof Element) {
                sb.append(serializeNode(item, false));
            } else if (item instanceof CDATASection) {
                sb.append("<![CDATA[");
                sb.append(((CDATASection) item).getData());
                sb.append("]]>");
            } else if (item instanceof Text) {
                String data = ((Text) item).getData();
                if (data != null) {
                    // '&' must be escaped before '<', otherwise the '&' of "&lt;" would be escaped
                    // again.
                    data = data.replace("&", "&amp;").replace("<", "&lt;");
                }
                sb.append(data);
            }
        }
        if (z) {
            return sb.toString();
        }
        // Attribute values have double quotes replaced with &quot; and are written as name="value"
        // with a leading space.
        NamedNodeMap attributes = node.getAttributes();
        StringBuilder sb2 = new StringBuilder();
        for (int i2 = 0; i2 < attributes.getLength(); i2++) {
            Node item2 = attributes.item(i2);
            String nodeValue = item2.getNodeValue();
            if (nodeValue != null) {
                nodeValue = nodeValue.replace("\"", "&quot;");
            }
            sb2.append(String.format(" %s=\"%s\"", item2.getNodeName(), nodeValue));
        }
        // For example an element p with attribute style="a" and text x & y becomes <p style="a">x
        // &amp; y</p>.
        return String.format("<%s%s>%s</%s>", node.getNodeName(), sb2.toString(), sb.toString(), node.getNodeName());
    }
}
