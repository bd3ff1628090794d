/*
 * Checked SaslException subtype for SASL authentication failures, built with or without a detail
 * message.
 */
package cn.zenravio.zipfile.compress;

import javax.security.sasl.SaslException;

/**
 * SASL（简单认证与安全层）异常。
 */
public class SaslAuthException extends SaslException {
    /**
     * With no detail message, getMessage() returns null.
     */
    public SaslAuthException() {
        super();
    }

    public SaslAuthException(String msg) {
        super(msg);
    }
}
