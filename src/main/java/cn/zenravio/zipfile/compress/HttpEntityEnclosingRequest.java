/*
 * Adds a settable request body to the basic HTTP request so it can act as an Apache
 * HttpEntityEnclosingRequest, for methods such as POST or PUT.
 */
package cn.zenravio.zipfile.compress;

import org.apache.http.ProtocolVersion;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.RequestLine;

public class HttpEntityEnclosingRequest extends BasicHttpRequest implements org.apache.http.HttpEntityEnclosingRequest {

    public HttpEntity entity;

    public HttpEntityEnclosingRequest(String method, String uri) {
        super(method, uri);
    }

    public HttpEntityEnclosingRequest(String method, String uri, ProtocolVersion ver) {
        super(method, uri, ver);
    }

    public HttpEntityEnclosingRequest(final RequestLine requestline) {
        super(requestline);
    }

    @Override
    public void setEntity(HttpEntity entity) {
        this.entity = entity;
    }

    @Override
    public HttpEntity getEntity() {
        return entity;
    }

    @Override
    public boolean expectContinue() {
        // True only when the first Expect header equals 100-continue ignoring case; a missing
        // header gives false.
        Header expect = getFirstHeader("Expect");
        return expect != null && "100-continue".equalsIgnoreCase(expect.getValue());
    }

}
