/*
 * Mirrors the server side of a SASL exchange: responses are evaluated until isComplete, after
 * which byte ranges are wrapped or unwrapped and the object disposed.
 */
package cn.zenravio.zipfile.compress;

import javax.security.sasl.SaslException;

public interface SaslCipher {
    void dispose() throws SaslException;

    byte[] evaluateResponse(byte[] data) throws SaslException;

    String getMechanismName();

    Object getNegotiatedProperty(String name);

    boolean hasInitialResponse();

    boolean isComplete();

    byte[] unwrap(byte[] data, int offset, int length) throws SaslException;

    byte[] wrap(byte[] data, int offset, int length) throws SaslException;
}
