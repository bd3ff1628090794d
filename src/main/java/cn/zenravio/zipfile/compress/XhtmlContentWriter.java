package cn.zenravio.zipfile.compress;

import com.unrar.andy.library.org.apache.tika.sax.WriteOutContentHandler;

import java.io.OutputStream;
import java.io.Writer;

import org.xml.sax.ContentHandler;

/**
 * SAX handler that forwards only the nodes under the XHTML body to the wrapped handler.
 */
public class XhtmlContentWriter extends DecoratingContentHandler {

    public static final XPathExpressionParser XHTML_QNAME = new XPathExpressionParser("xhtml", "http://www.w3.org/1999/xhtml");
    /**
     * Matches every descendant of html/body in the XHTML namespace, so head content and the html
     * and body elements themselves are dropped.
     */
    public static final MatcherBase XHTML_BODY_XPATH = XHTML_QNAME.parse("/xhtml:html/xhtml:body/descendant:node()");

    /**
     * Creates a handler that passes only the XHTML body content to the
     * given content handler.
     */
    public XhtmlContentWriter(ContentHandler contentHandler) {
        super(new MatchingHandler(contentHandler, XHTML_BODY_XPATH));
    }

    /**
     * Creates an XHTML content handler that writes XHTML SAX events into the
     * given character stream.
     *
     * @param writer character stream
     */
    public XhtmlContentWriter(Writer writer) {
        this(new WriteOutContentHandler(writer));
    }

    /**
     * Creates an XHTML content handler that writes XHTML SAX events into the
     * given byte stream.
     *
     * @param stream byte stream
     */
    public XhtmlContentWriter(OutputStream stream) {
        this(new WriteOutContentHandler(stream));
    }

    /**
     * Creates an XHTML content handler that writes an XHTML body into a
     * string, limited by the given number of characters.
     *
     * @param writeLimit write limit
     */
    public XhtmlContentWriter(int writeLimit) {
        this(new WriteOutContentHandler(writeLimit));
    }

    /**
     * Creates an XHTML content handler that writes SAX events into a string.
     */
    public XhtmlContentWriter() {
        this(new WriteOutContentHandler());
    }
}
