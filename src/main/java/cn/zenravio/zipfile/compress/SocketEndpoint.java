package cn.zenravio.zipfile.compress;

import java.net.InetAddress;

/**
 * Endpoint that exposes the local and remote address and port of a socket connection.
 */
public interface SocketEndpoint extends Endpoint
{
    InetAddress getLocalAddress();
    
    int getLocalPort();
    
    InetAddress getRemoteAddress();
    
    int getRemotePort();
}
