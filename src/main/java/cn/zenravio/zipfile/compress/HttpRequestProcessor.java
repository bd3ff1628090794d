package cn.zenravio.zipfile.compress;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * A callback interface for processing an HTTP request within a context.
 *
 */
public interface HttpRequestProcessor {

    /**
     * Implementations may throw HttpException or IOException, so callers must handle both.
     */
    void process(
            HttpRequestLike request,
            HttpContext context) throws HttpException, IOException;

}
