/*
 * Contract for turning an asymmetric key parameter into bytes, throwing IOException on failure.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;

public interface MessageEncoder extends ParamsProvider {
    byte[] serialize(AsymmetricKeyParameter params) throws IOException;
}
