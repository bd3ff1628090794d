/*
 * Works on one destination document: adds optional content groups (layers) to pages, imports pages
 * from another document as form objects, and wraps page content between graphics-state save and
 * restore streams. Importing first merges the source's optional content properties, then copies
 * content, resources and selected page entries through the shared ObjectCopier, and finally sets a
 * matrix and bounding box that map the source crop box, rotation included, into form space.
 */
package cn.zenravio.zipfile.compress;

import com.tom_roush.harmony.awt.geom.AffineTransform;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.graphics.optionalcontent.PDOptionalContentGroup;
import com.tom_roush.pdfbox.pdmodel.graphics.optionalcontent.PDOptionalContentProperties;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class OptionalContentWriter {

    // 储存目标
    public final AnnotationDestination document;
    // 对象拷贝者
    public final ObjectCopier objectCopier;

    public static final boolean ENABLED = true;

    // 自动保持键
    public static final Set<String> OC_RESERVED_KEYS =
            new HashSet<>(Arrays.asList("Group", "LastModified", "Metadata"));


    public OptionalContentWriter(AnnotationDestination document) {
        this.document = document;
        objectCopier = new ObjectCopier(document);
    }

        /**
         * Adds a new layer (Optional Content Group) to an existing page.
         *
         * @param g destination page
         */

    // 添加一个新的层(可选的内容组)到现有的页面
    public PDOptionalContentGroup addLayer(StructElement g, EncryptionHeader pdForm, AffineTransform matrix,
                                String layerName) throws IOException {
        DocumentCatalog catalog = document.getCatalog();

        // 层组管理器
        PDOptionalContentProperties ocprops = catalog.getOptionalContentProperties();
        // Creates and attaches empty optional content properties when the catalog has none, so the
        // name check and group registration below always have a target.
        if (ocprops == null) {
            ocprops = new PDOptionalContentProperties();
            catalog.setOptionalContentProperties(ocprops);
        }

        // check if layer with the same name already exists
        // 检验层名
        if (ocprops.OooOOOo(layerName)) {
            // Reaching here leaves the page untouched: the group is not yet created and no content
            // stream is opened.
            throw new IllegalArgumentException("Optional group (layer) already exists: " + layerName);
        }

        PdfRectangle box = g.getCropBox();
        if ((box.getLowerLeftX() < 0 || box.getLowerLeftY() < 0) && matrix.isIdentity())
        {
            new StringBuilder().append("Negative cropBox ").append( box ).append(
                    " and identity transform may make your form invisible");
        }

        PDOptionalContentGroup oc = new PDOptionalContentGroup(layerName);
        ocprops.OooO00o(oc);


        // APPEND mode keeps the page's existing content and adds a new stream after it, so the
        // layer is painted over what is already there; each addLayer call appends another stream.
        PDPageContentStream contentStream =
                new PDPageContentStream(document, g,
                        PDPageContentStream.AppendMode.APPEND,
                        false);
        // 添加层组名字
        contentStream.OooOOo(PdfKeys.OPTIONAL_CONTENT, oc);

        contentStream.o000OO00();

        contentStream.o00O00Oo(new RenderConfig(matrix));

        contentStream.OooooO0(pdForm);

        contentStream.o000O();

        contentStream.o0000oo0();

        contentStream.close();

        return oc;
    }

    public AnnotationDestination getDocument() {
        return document;
    }


    /**
     * Does nothing when the source has no optional content; otherwise the destination gets either
     * a full copy of the source dictionary, if it has none, or a merge into its existing one.
     */
    public final void mergeOptionalContent(AnnotationDestination m)
            throws IOException
    {
        PDOptionalContentProperties sourceProps = m.getCatalog().getOptionalContentProperties();
        if (sourceProps == null) return;

        DocumentCatalog catalog = document.getCatalog();
        PDOptionalContentProperties dstProps = catalog.getOptionalContentProperties();
        if (dstProps == null) {
            dstProps = new PDOptionalContentProperties(
                    (PdfDictionary) objectCopier.copy(sourceProps));
            catalog.setOptionalContentProperties(dstProps);
        } else {
            objectCopier.mergeInto(sourceProps, dstProps);
        }
    }

    /**
     * Looks up page i of m and imports it exactly as importPage does; the index goes to m.getPage
     * without checks here.
     */
    public EncryptionHeader importPageAt(AnnotationDestination m, int i)
            throws IOException
    {
        StructElement page = m.getPage(i);
        return importPage(m, page);
    }

    /**
     * Copies only entries whose key name is in copyKeys, deep-copying each value and replacing any
     * entry dst already has under that key. With OC_RESERVED_KEYS, Group, LastModified and
     * Metadata are copied while keys such as Resources are skipped.
     */
    public final void copyGroupEntries(
            PdfDictionary src,
            PdfDictionary dst,
            Set<String> copyKeys)
            throws IOException
    {
        for (Map.Entry<PdfKeys, BlendModeSource> e: src.entrySet()) {
            PdfKeys k = e.getKey();
            if (!copyKeys.contains(k.getName())) continue;

            dst.setItem(k, objectCopier.copy(e.getValue()));
        }
    }


    public EncryptionHeader importPage(AnnotationDestination m, StructElement sourcePage) throws IOException {

        mergeOptionalContent(m);

        DocumentStream tgt = new DocumentStream(document,
                sourcePage.getContents(), PdfKeys.CONTENT_FILTER);

        EncryptionHeader form = new EncryptionHeader(tgt);

        // copy resources
        PageResources r1 = sourcePage.getResources();
        PageResources r2 = new PageResources();
        objectCopier.mergeInto(r1, r2);
        form.setResources(r2);

        // copy the group, modification date and metadata entries
        copyGroupEntries(
                sourcePage.getDictionary(),
                form.getDictionary(),
                OC_RESERVED_KEYS);

        // adjust page coordinates
        AffineTransform PM = form.getMatrix().toAffineTransform(); // page matrix
        PdfRectangle mBox = sourcePage.getMediaBox();
        PdfRectangle cBox = sourcePage.getCropBox();
        // A page without a crop box falls back to its media box for the offsets, rotation sizes
        // and bounding box below.
        if (cBox == null) cBox = mBox;

        // Only 0, 90, 180 and 270 change the matrix; any other value, such as -90 or 450, takes
        // the default branch and leaves the page unrotated.
        int rotation = sourcePage.getRotation();

        PM.translate(mBox.getLowerLeftX() - cBox.getLowerLeftX(), mBox.getLowerLeftY() - cBox.getLowerLeftY());
        switch (rotation) {
            case 0:
                break;
            // For a 200 by 100 crop box this scales by 2 horizontally and 0.5 vertically, shifts
            // up by the width, 200, then rotates by -90 degrees.
            case 90:
                PM.scale(cBox.getWidth() / cBox.getHeight(),
                        cBox.getHeight() / cBox.getWidth());
                PM.translate(0, cBox.getWidth());
                PM.rotate(-Math.PI / 2);
                break;
            case 180:
                PM.translate(cBox.getWidth(), cBox.getHeight());
                PM.rotate(-Math.PI);
                break;
            case 270:
                PM.scale(cBox.getWidth() / cBox.getHeight(),
                        cBox.getHeight() / cBox.getWidth());
                PM.translate(cBox.getHeight(), 0);
                PM.rotate(-Math.PI * 3 / 2);
                break;
            default:
                break;
        }
        PM.translate(-cBox.getLowerLeftX(), -cBox.getLowerLeftY());

        // adjust matrix
        if (!PM.isIdentity()) {
            form.setMatrix(PM);
        }

        // The FloatRect's top takes the crop box's lower-left y and its bottom the upper-right y;
        // the bounding box comes from the crop box, not the media box.
        FloatRect bBox = new FloatRect();
        bBox.setLeft(cBox.getLowerLeftX());
        bBox.setTop(cBox.getLowerLeftY());
        bBox.setRight(cBox.getUpperRightX());
        bBox.setBottom(cBox.getUpperRightY());


        form.setBBox(new PdfRectangle(bBox));
        return form;
    }

         /**
     * Wraps the contents streams of a page in q and Q
     *
     * @param g the page
     */

         // 将页面的内容流包装
    public void wrapContentStreams(StructElement g) throws IOException {
        // The closing Q undoes graphics-state changes left by the page's own content, so streams
        // appended afterwards, such as those addLayer adds, start from the state before the page
        // content ran.
        PdfName newStart = getDocument().getPdfDocument().createStream();
        OutputStream out = newStart.createOutputStream();
        out.write("q\n".getBytes("ISO-8859-1"));
        out.close();

        PdfName newEnd = getDocument().getPdfDocument().createStream();
        out = newEnd.createOutputStream();
        out.write("Q\n".getBytes("ISO-8859-1"));
        out.close();

        PdfDictionary pageDict = g.getDictionary();
        final PdfKeys key = PdfKeys.CONTENTS;
        // A single stream is replaced by a new three-item array of start, old content and end; an
        // existing array is changed in place by inserting at index 0 and appending; any other type
        // throws IOException.
        BlendModeSource oldContents = pageDict.getItem(key);

        if (oldContents instanceof PdfName)
        {
            PdfName oldContentsName = (PdfName) oldContents;
            BlendModeList array = new BlendModeList();
            array.add(newStart); // beginning
            array.add(oldContentsName);
            array.add(newEnd); // end
            pageDict.setItem(key, array);
        }
        else if (oldContents instanceof BlendModeList)
        {
            BlendModeList array = (BlendModeList) oldContents;
            array.insert(0, newStart); // beginning
            array.add(newEnd); // end
        }
        else
        {
            throw new IOException("Contents are unknown type: " + oldContents.getClass().getName());
        }
    }


}
