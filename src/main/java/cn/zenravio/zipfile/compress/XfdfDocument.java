/*
 * Holds XFDF annotations as an Annotations item stored under PdfKeys.ANNOTATIONS in a
 * PdfDocument's trailer. It loads either by DOM-parsing with a root check (open*, fromStream) or
 * through XfdfReader (parse*). It writes either through XfdfWriter or by emitting the XML text
 * itself. The default constructor builds a version 1.2 document with an empty trailer and empty
 * annotations. getAnnotations puts that entry back whenever it is absent. close passes straight to
 * the document.
 */
package cn.zenravio.zipfile.compress;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XfdfDocument implements Closeable {

    public PdfDocument document;

    /**
     * Goes through fromStream, so the root element is checked. The parse* methods instead wrap
     * XfdfReader's document without that check.
     */
    public static XfdfDocument openPath(String path) throws IOException {
        return fromStream(new BufferedInputStream(new FileInputStream(path)));
    }

    public static XfdfDocument openFile(File file) throws IOException {
        return fromStream(new BufferedInputStream(new FileInputStream(file)));
    }

    public static XfdfDocument parseFile(File file) throws IOException {
        XfdfReader reader = new XfdfReader(file);
        reader.parse();
        return new XfdfDocument(reader.getDocument());
    }

    public static XfdfDocument fromStream(InputStream inputStream) throws IOException {
        return new XfdfDocument(XmlUtil.parse(inputStream));
    }

    public static XfdfDocument parseStream(InputStream inputStream) throws IOException {
        XfdfReader reader = new XfdfReader(inputStream);
        reader.parse();
        return new XfdfDocument(reader.getDocument());
    }

    public static XfdfDocument parseString(String path) throws IOException {
        XfdfReader reader = new XfdfReader(path);
        reader.parse();
        return new XfdfDocument(reader.getDocument());
    }

    public XfdfDocument() {
        this.document = new PdfDocument();
        this.document.setVersion(1.2F);
        this.document.setTrailer(new PdfDictionary());
        this.setAnnotations(new Annotations());
    }

    public XfdfDocument(Document xml) throws IOException {
        // this() runs first so the document and trailer exist before setAnnotations. The name must
        // match exactly: a root named "XFDF" throws IOException.
        this();
        Element root = xml.getDocumentElement();
        if(!root.getNodeName().equals("xfdf"))
            throw new IOException("Error while importing xfdf document, root should be 'xfdf' and not '" + root.getNodeName() + "'");
        this.setAnnotations(new Annotations(root));
    }

    public XfdfDocument(PdfDocument document) {
        // Takes the document as given, with no version, trailer or annotations added.
        this.document = document;
    }

    public Annotations getAnnotations() {
        // Each call wraps the stored dictionary in a new Annotations. When the entry is missing, a
        // fresh empty one is stored so later calls find it.
        PdfDictionary dictionary = this.document.getTrailer().getDictionary(PdfKeys.ANNOTATIONS);
        Annotations annotations;
        if (dictionary == null) {
            annotations = new Annotations();
            this.setAnnotations(annotations);
        } else {
            annotations = new Annotations(dictionary);
        }

        return annotations;
    }

    public PdfDocument getDocument() {
        return document;
    }

    public void saveToPath(String path) throws IOException {
        this.saveToFile(new File(path));
    }

    public void saveToFile(File file) throws IOException {
        FileOutputStream stream = new FileOutputStream(file);
        // writeToStream closes its XfdfWriter on both success and failure.
        this.writeToStream(stream);
        stream.close();
    }

    public void writeToStream(OutputStream outputStream) throws IOException {
        XfdfWriter writer = null;

        try {
            writer = new XfdfWriter(outputStream);
            writer.write(this);
            writer.close();
        } catch (Throwable e) {
            if(writer != null) {
                writer.close();
            }
            throw e;
        }
        writer.close();

    }

    public void setAnnotations(Annotations annotations) {
        this.document.getTrailer().setItem(PdfKeys.ANNOTATIONS, annotations);
    }

    public void writePath(String path) throws IOException {
        this.writeFile(new File(path));
    }

    public void writeFile(File file) throws IOException {
        // UTF-8 matches the encoding that writeXfdf declares in its first line.
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
        this.writeToWriter(writer);
        writer.close();
    }

    /**
     * The given writer is closed in finally even when writing fails, so callers cannot keep using
     * it afterwards.
     */
    public void writeToWriter(Writer writer) throws IOException {
        try {
            this.writeXfdf(writer);
        } finally {
            if(writer != null) {
                writer.close();
            }

        }

    }

    /**
     * Writes but neither flushes nor closes, leaving that to the caller. The annotations' XML sits
     * between the opening and closing xfdf tags.
     */
    public void writeXfdf(Writer writer) throws IOException {
        writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        writer.write("<xfdf xmlns=\"http://ns.adobe.com/xfdf/\" xml:space=\"preserve\">\n");
        this.getAnnotations().writeXml(writer);
        writer.write("</xfdf>\n");
    }

    @Override
    public void close() throws IOException {
        this.document.close();
    }
}
