/*
 * Holds one heartbeat mode and reads or writes it as a single unsigned byte through TlsUtils,
 * accepting only values that HeartbeatMode.isValid allows.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.bouncycastle.crypto.tls.TlsFatalAlert;
import org.bouncycastle.crypto.tls.HeartbeatMode;
import org.bouncycastle.crypto.tls.TlsUtils;

public class HeartbeatMessage {

    public short mode;

    public HeartbeatMessage(short mode) {
        if (!HeartbeatMode.isValid(mode)) throw new IllegalArgumentException(
            "'mode' is not a valid HeartbeatMode value");

        this.mode = mode;
    }

    public static HeartbeatMessage parse(InputStream input) throws IOException {
        short mode = TlsUtils.readUint8(input);
        // Checked here first so that a bad byte from the stream becomes a TLS alert rather than
        // the constructor's IllegalArgumentException.
        if (!HeartbeatMode.isValid(mode)) throw new TlsFatalAlert(
            (short) 47);

        return new HeartbeatMessage(mode);
    }

    public void encode(OutputStream output) throws IOException {
        TlsUtils.writeUint8(this.mode, output);
    }

    public short getMode() {
        return mode;
    }
}
