/*
 * Handshake factory that never builds a handshake: every createHandshake call throws a fatal TLS
 * internal_error alert, whatever its arguments.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;

import org.bouncycastle.crypto.tls.AlertDescription;
import org.bouncycastle.crypto.tls.TlsFatalAlert;

public class InternalErrorHandler implements HandshakeFactory
{
    @Override
    public BlockAccessor createHandshake(TlsCryptoContext ctx, int handshakeType, int flags)
        throws IOException
    {
        throw new TlsFatalAlert(AlertDescription.internal_error);
    }
}
