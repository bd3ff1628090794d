/*
 * Adapts a StreamSource to SerialReader: openStream wraps the readContents result in a
 * StreamWrapper, and readObject forwards directly.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;

public class StreamSourceAdapter implements SerialReader {
    public StreamSource source;

    public StreamSourceAdapter(StreamSource inputStreamSource) {
        this.source = inputStreamSource;
    }

    @Override
    public ASN1Primitive openStream() throws IOException {
        return new StreamWrapper(this.source.readContents());
    }

    @Override
    public ASN1Primitive openStreamUnchecked() {
        try {
            return this.openStream();
        } catch (IOException e) {
            // Only the message is kept; the IOException itself is not attached as a cause.
            throw new IllegalStateException(e.getMessage());
        }
    }

    @Override
    public ElementObject readObject() throws IOException {
        return this.source.readObject();
    }
}
