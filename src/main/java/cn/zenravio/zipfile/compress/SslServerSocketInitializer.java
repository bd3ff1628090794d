/*
 * Callback that configures an SSLServerSocket and may throw SSLException.
 */
package cn.zenravio.zipfile.compress;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLServerSocket;

public interface SslServerSocketInitializer {
    void initialize(SSLServerSocket sslServerSocket)     throws SSLException;
}
