package cn.zenravio.zipfile.compress;

import java.io.UnsupportedEncodingException;

import javax.security.sasl.AuthenticationException;
import javax.security.sasl.SaslException;
import javax.security.sasl.SaslServer;

public class AnonymousSaslServer
        extends BaseSaslServer
        implements SaslServer {

    public AnonymousSaslServer() {
        super("ANONYMOUS");
    }

    @Override
    public void dispose() throws SaslException {
    }

    /**
     * Processes the response supplied by the client, which is read as a
     * UTF-8 encoded email address.
     *
     * @param response The response provided by the client.
     * @return Always returns <code>null</code>.
     * @throws SaslException If the response cannot be decoded or is not a
     *                       valid email address.
     */
    @Override
    public byte[] evaluateResponse2(byte[] response)
            throws SaslException {

        // A null response leaves the exchange incomplete and sets no authorization id.
        if (response == null) {
            return null;
        }

        final String email;
        try {
            // authorizationId is set before validation and cleared below on failure, so a rejected
            // address leaves no id behind.
            email = authorizationId = new String(response, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AuthenticationException("evaluateResponse()", e);
        }

        if (!EmailAddressUtils.isValidAddress(email)) {
            authorizationId = null;
            throw new AuthenticationException("Invalid email address");
        }

        // complete becomes true only after a valid address has been recorded.
        complete = true;

        return null;
    }

    @Override
    public void reset() throws SaslException {
    }
}
