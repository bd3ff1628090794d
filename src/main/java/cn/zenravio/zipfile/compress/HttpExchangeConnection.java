/*
 * Declares the blocking steps of one HTTP exchange on an endpoint: sending a request head and
 * entity, flushing, and receiving a response head and entity. Each step can fail with IOException,
 * and most also with HttpException.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * Interface that defines the requirements for performing synchronous HTTP
 * exchanges.
 */
public interface HttpExchangeConnection extends Endpoint {
    void sendRequestHeader(HttpRequest httpRequest) throws HttpException, IOException;
    void flush() throws IOException;
    HttpRequestLike receiveResponseHeader() throws HttpException, IOException;
    void sendRequestEntity(HttpRequest httpRequest) throws HttpException, IOException;
    void receiveResponseEntity(EntityEnclosingRequest entityEnclosingRequest) throws HttpException, IOException;
}
