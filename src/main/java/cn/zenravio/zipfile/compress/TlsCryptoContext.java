/*
 * Gives TLS code access to one connection's crypto parameters, per-side record state, session and
 * peer data, SecureRandom, role and keying-material export.
 */
package cn.zenravio.zipfile.compress;

import java.security.SecureRandom;

public interface TlsCryptoContext {

    CryptoParams getCryptoParams();

    RecordState getClientSigner();

    RecordState getServerSigner();

    Object getSessionObject();

    byte[] exportKeyingMaterial(String asciiMark, byte[] contextValue, int length);

    aj6 getSecurityParameters();

    void setSessionPeer(Object object);

    SecureRandom getSecureRandom();

    KeyParams getPeerCertificate();

    boolean isServer();
}
