/*
 * Models an HTTP request from either a method and URI or a full request line. The method-and-URI
 * constructor leaves requestLine null, and getRequestLine builds it lazily as HTTP/1.1.
 * getProtocolVersion and toString both go through that path.
 */
package cn.zenravio.zipfile.compress;

import org.apache.http.HttpVersion;
import org.apache.http.ProtocolVersion;
import org.apache.http.message.BasicRequestLine;
import org.apache.http.message.AbstractHttpMessage;
import org.apache.http.HttpRequest;
import org.apache.http.util.Args;
import org.apache.http.RequestLine;

public class BasicHttpRequest
        extends AbstractHttpMessage
        implements HttpRequest {
    public final String method;
    public final String uri;
    /**
     * Null when built from a method and URI. getRequestLine then fills it in on first use.
     */
    public RequestLine requestLine;

    public BasicHttpRequest(String method, String uri) {
        this.method = Args.notNull(method, "Method name");
        this.uri = Args.notNull(uri, "Request URI");
        this.requestLine = null;
    }


    /**
     * Method and URI come from the request line, so both constructors set them.
     */
    public BasicHttpRequest(RequestLine requestline) {
        this.requestLine = Args.notNull(requestline, "Request line");
        this.method = requestline.getMethod();
        this.uri = requestline.getUri();
    }


    public BasicHttpRequest(String method, String uri, ProtocolVersion protocolVersion) {
        // Builds the line first and passes it to the line-based constructor, so method and uri are
        // read back from it and the given protocol version is kept.
        this(new BasicRequestLine(method, uri, protocolVersion));
    }


    @Override
    public ProtocolVersion getProtocolVersion() {
        return getRequestLine().getProtocolVersion();
    }


    @Override
    public RequestLine getRequestLine() {
        // The default is HTTP/1.1. After the first call the same line is always returned.
        if (this.requestLine == null)
            this.requestLine = new BasicRequestLine(this.method, this.uri, HttpVersion.HTTP_1_1);
        return this.requestLine;
    }


    @Override
    public String toString() {
        // Goes through getRequestLine, so this may create and store the HTTP/1.1 line; for
        // example, GET with /a prints "GET /a HTTP/1.1".
        return this.method + " " + this.uri + " " + getProtocolVersion();
    }
}
