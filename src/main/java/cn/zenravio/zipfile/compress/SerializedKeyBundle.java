/*
 * Reads a header, key parameters and a secret payload from a SerialReader, in that fixed order,
 * and exposes them through getters. Reads are sequential, so the stream must hold the objects in
 * that order.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;

public class SerializedKeyBundle {

    public MessageHeader header;
    public KeyParams params;
    public SecretPayload payload;

    public SerializedKeyBundle(SerialReader src) throws IOException {
        header = (MessageHeader) src.readObject();
        // The second object is rebuilt from its encoded bytes rather than cast.
        params = KeyParams.getInstance(src.readObject().getEncoded());
        // The third object must itself be a SerialReader, or the cast throws ClassCastException.
        payload = new SecretPayload((SerialReader) src.readObject());
    }

    public KeyParams getParams() {
        return params;
    }

    public SecretPayload getPayload() {
        return payload;
    }

    public MessageHeader getHeader() {
        return header;
    }
}
