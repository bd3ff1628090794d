/*
 * Connection reuse strategy that declines reuse for every request and context; the stateless
 * shared INSTANCE serves all callers.
 */
package cn.zenravio.zipfile.compress;

import org.apache.http.annotation.ThreadingBehavior;

@ThreadingContract(threading = ThreadingBehavior.IMMUTABLE)
public class NeverKeepAliveStrategy implements ConnectionReuseStrategy {
    public static final NeverKeepAliveStrategy INSTANCE = new NeverKeepAliveStrategy();

    @Override
    public boolean shouldReuse(HttpRequest httpRequest, HttpContext httpContext) {
        return false;
    }
}
