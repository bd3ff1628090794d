package cn.zenravio.zipfile.compress;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.protocol.HttpContext;

/**
 * A callback interface for processing an HTTP request within a context.
 *
 */
public interface HttpRequestProcessor {

    /**
     * Implementations may throw HttpException or IOException, so callers must handle both.
     */
    void process(
            HttpRequest request,
            HttpContext context) throws HttpException, IOException;

}
