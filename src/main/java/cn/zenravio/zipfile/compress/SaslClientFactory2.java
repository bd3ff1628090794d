/*
 * Factory contract that builds a SaslMechanism from a mechanism name, protocol, server, properties
 * and callback handler, and lists mechanism names for given properties.
 */
package cn.zenravio.zipfile.compress;

import javax.security.sasl.SaslException;

import java.util.Map;

import javax.security.auth.callback.CallbackHandler;

public interface SaslClientFactory2 {
    SaslMechanism createSaslClient(String mechanism, String protocol, String serverName, Map<String, ?> props, CallbackHandler callbackHandler) throws SaslException;
    String[] getMechanismNames(Map<String, ?> props);
}
