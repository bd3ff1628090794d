// Stands in for AndServer 1.1's Core: the Server, on HttpCore 4.4's ServerBootstrap. A request goes
// to the handler registered for the longest matching path; a method that the handler's
// @RequestMapping does not list gets 405, no handler 404, and a handler exception 500.
package com.yanzhenjie.andserver;

import com.yanzhenjie.andserver.annotation.RequestMapping;

import org.apache.http.ExceptionLogger;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.config.SocketConfig;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.bootstrap.HttpServer;
import org.apache.http.impl.bootstrap.ServerBootstrap;
import org.apache.http.protocol.HttpContext;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class Core implements Server {
    private final Builder builder;
    private HttpServer httpServer;
    private volatile boolean running;

    private Core(Builder builder) {
        this.builder = builder;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public InetAddress getInetAddress() {
        return httpServer != null ? httpServer.getInetAddress() : builder.inetAddress;
    }

    @Override
    public void startup() {
        if (running) {
            return;
        }
        new Thread(() -> {
            try {
                httpServer = ServerBootstrap.bootstrap()
                        .setLocalAddress(builder.inetAddress)
                        .setListenerPort(builder.port)
                        .setSocketConfig(SocketConfig.custom().setSoTimeout(builder.timeoutMillis)
                                .setSoReuseAddress(true).build())
                        .setServerInfo("AndServer/1.1")
                        .setExceptionLogger(ExceptionLogger.NO_OP)
                        .registerHandler("*", this::dispatch)
                        .create();
                httpServer.start();
                running = true;
                if (builder.listener != null) {
                    builder.listener.onStarted();
                }
            } catch (Exception e) {
                if (builder.listener != null) {
                    builder.listener.onError(e);
                }
            }
        }, "AndServer").start();
    }

    @Override
    public void shutdown() {
        if (!running) {
            return;
        }
        running = false;
        httpServer.shutdown(3, TimeUnit.SECONDS);
        if (builder.listener != null) {
            builder.listener.onStopped();
        }
    }

    private void dispatch(HttpRequest request, HttpResponse response, HttpContext context) {
        String path = URI.create(request.getRequestLine().getUri()).getPath();
        RequestHandler handler = null;
        String matched = null;
        for (Map.Entry<String, RequestHandler> e : builder.handlers.entrySet()) {
            String p = e.getKey();
            boolean matches = path.equals(p) || p.equals("/") || path.startsWith(p.endsWith("/") ? p : p + "/");
            if (matches && (matched == null || p.length() > matched.length())) {
                matched = p;
                handler = e.getValue();
            }
        }
        if (handler == null) {
            answer(response, HttpStatus.SC_NOT_FOUND, "Not Found");
            return;
        }
        if (!allows(handler, request.getRequestLine().getMethod())) {
            answer(response, HttpStatus.SC_METHOD_NOT_ALLOWED, "Method Not Allowed");
            return;
        }
        try {
            handler.handle(request, response, context);
        } catch (Exception e) {
            answer(response, HttpStatus.SC_INTERNAL_SERVER_ERROR, String.valueOf(e.getMessage()));
        }
    }

    private static boolean allows(RequestHandler handler, String method) {
        try {
            Method handle = handler.getClass().getMethod("handle", HttpRequest.class, HttpResponse.class,
                    HttpContext.class);
            RequestMapping mapping = handle.getAnnotation(RequestMapping.class);
            if (mapping == null) {
                return true;
            }
            for (RequestMethod m : mapping.method()) {
                if (m.name().equals(method.toUpperCase(Locale.ROOT))) {
                    return true;
                }
            }
            return false;
        } catch (NoSuchMethodException e) {
            return true;
        }
    }

    private static void answer(HttpResponse response, int status, String message) {
        response.setStatusCode(status);
        response.setEntity(new StringEntity(message, ContentType.create("text/plain", "utf-8")));
    }

    public static class Builder implements Server.Builder {
        private InetAddress inetAddress;
        private int port = 8080;
        private int timeoutMillis = 10_000;
        private final Map<String, RequestHandler> handlers = new LinkedHashMap<>();
        private ServerListener listener;

        @Override
        public Server.Builder inetAddress(InetAddress inetAddress) {
            this.inetAddress = inetAddress;
            return this;
        }

        @Override
        public Server.Builder port(int port) {
            this.port = port;
            return this;
        }

        @Override
        public Server.Builder timeout(int timeout, TimeUnit timeUnit) {
            this.timeoutMillis = (int) timeUnit.toMillis(timeout);
            return this;
        }

        @Override
        public Server.Builder registerHandler(String path, RequestHandler handler) {
            handlers.put(path.startsWith("/") ? path : "/" + path, handler);
            return this;
        }

        @Override
        public Server.Builder listener(ServerListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public Server build() {
            return new Core(this);
        }
    }
}
