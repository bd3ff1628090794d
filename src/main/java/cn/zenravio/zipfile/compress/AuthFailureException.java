/*
 * Checked authentication-failure exception extending the SASL AuthenticationException, with an
 * optional detail message.
 */
package cn.zenravio.zipfile.compress;

import javax.security.sasl.AuthenticationException;

public class AuthFailureException extends AuthenticationException {
    public AuthFailureException() {
        super();
    }
    public AuthFailureException(String detail) {
        super(detail);
    }
}
