// Stands in for AndServer 1.1's HttpFileUpload: commons-fileupload parsing of a multipart
// HttpCore request.
package com.yanzhenjie.andserver.upload;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.UploadContext;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class HttpFileUpload extends FileUpload {
    public HttpFileUpload(FileItemFactory fileItemFactory) {
        super(fileItemFactory);
    }

    public List<FileItem> parseRequest(HttpRequest request) throws FileUploadException {
        if (!(request instanceof HttpEntityEnclosingRequest)) {
            throw new FileUploadException("the request has no body");
        }
        final HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
        final Header contentType = request.getFirstHeader("Content-Type");
        return parseRequest(new UploadContext() {
            @Override
            public long contentLength() {
                return entity.getContentLength();
            }

            @Override
            public String getCharacterEncoding() {
                return entity.getContentEncoding() != null ? entity.getContentEncoding().getValue() : null;
            }

            @Override
            public String getContentType() {
                return contentType != null ? contentType.getValue()
                        : entity.getContentType() != null ? entity.getContentType().getValue() : null;
            }

            @Override
            @Deprecated
            public int getContentLength() {
                return (int) entity.getContentLength();
            }

            @Override
            public InputStream getInputStream() throws IOException {
                return entity.getContent();
            }
        });
    }
}
