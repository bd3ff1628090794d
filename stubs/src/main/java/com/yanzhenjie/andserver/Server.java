// Stands in for AndServer 1.1's Server: an HTTP server on a local port running registered
// RequestHandlers; built by AndServer.serverBuilder().
package com.yanzhenjie.andserver;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

public interface Server {
    boolean isRunning();

    /** Starts listening on a background thread. */
    void startup();

    void shutdown();

    InetAddress getInetAddress();

    interface Builder {
        Builder inetAddress(InetAddress inetAddress);

        Builder port(int port);

        Builder timeout(int timeout, TimeUnit timeUnit);

        /** path: "/upload" answers /upload and /upload/...; "/" answers everything else. */
        Builder registerHandler(String path, RequestHandler handler);

        Builder listener(ServerListener listener);

        Server build();
    }

    interface ServerListener {
        void onStarted();

        void onStopped();

        void onError(Exception e);
    }
}
