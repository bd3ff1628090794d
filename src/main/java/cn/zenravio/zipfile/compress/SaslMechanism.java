/*
 * Declares one side of a SASL exchange: evaluating challenges, a completion check, the negotiated
 * quality of protection and properties, wrapping and unwrapping byte ranges, and disposal.
 */
package cn.zenravio.zipfile.compress;

import javax.security.sasl.SaslException;

public interface SaslMechanism {

    String getMechanismName();

    byte[] evaluateChallenge(byte[] challenge) throws SaslException;

    byte[] wrap(byte[] outgoing, int offset, int len) throws SaslException;

    byte[] unwrap(byte[] incoming, int offset, int len) throws SaslException;

    String getNegotiatedQop();

    Object getNegotiatedProperty(String propName);

    void dispose() throws SaslException;

    boolean isComplete();

}
