// Stands in for AndServer 1.1's AndServer entry point.
package com.yanzhenjie.andserver;

public class AndServer {
    public static Server.Builder serverBuilder() {
        return new Core.Builder();
    }
}
