package cn.zenravio.zipfile.compress;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import org.apache.http.util.Args;

/**
 * 套接字地址格式化
 */
public final class SocketAddressFormatter {

    public static void appendAddress(
            final StringBuilder buffer, final SocketAddress socketaddress) {
        Args.notNull(buffer, "Buffer");
        Args.notNull(socketaddress, "Socket address");

        if (socketaddress instanceof InetSocketAddress) {
            final InetSocketAddress addr = (InetSocketAddress) socketaddress;
            final InetAddress inetaddr = addr.getAddress();
            // An unresolved address has no InetAddress, so the text "null" is appended before the
            // port.
            buffer.append(inetaddr != null ? inetaddr.getHostAddress() : inetaddr)
                    .append(':')
                    .append(addr.getPort());
        } else {

            buffer.append(socketaddress);
        }

    }
}
