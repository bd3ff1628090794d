// Stands in for AndServer 1.1's HttpRequestParser: reads a request's body as text.
package com.yanzhenjie.andserver.util;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

public class HttpRequestParser {
    /** The body decoded with its charset (UTF-8 if none is given), or "" for a request without one. */
    public static String getContentFromBody(HttpRequest request) throws IOException {
        if (!(request instanceof HttpEntityEnclosingRequest)
                || ((HttpEntityEnclosingRequest) request).getEntity() == null) {
            return "";
        }
        return EntityUtils.toString(((HttpEntityEnclosingRequest) request).getEntity(), "utf-8");
    }
}
