// Stands in for AndServer 1.1's RequestMethod: the HTTP methods a handler may accept.
package com.yanzhenjie.andserver;

public enum RequestMethod {
    GET, HEAD, POST, PUT, PATCH, DELETE, OPTIONS, TRACE
}
