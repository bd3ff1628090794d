/*
 * Wraps another content-length strategy and passes its answer through, except that -1, HttpCore's
 * identity marker, is rejected with a ProtocolException. So an explicit length such as 512, or -2
 * for chunked, is returned unchanged, while a message that would need reading to end of stream
 * fails.
 */
package cn.zenravio.zipfile.compress;

import org.apache.http.HttpException;
import org.apache.http.ProtocolException;
import org.apache.http.annotation.ThreadingBehavior;
import org.apache.http.entity.ContentLengthStrategy;
import org.apache.http.HttpMessage;
import org.apache.http.impl.entity.LaxContentLengthStrategy;
import org.apache.http.annotation.Contract;

@Contract(threading = ThreadingBehavior.IMMUTABLE_CONDITIONAL)
public class IdentityLengthStrategy implements ContentLengthStrategy {
    /**
     * Shared default built on a lax strategy with an implicit length of 0.
     */
    public static final IdentityLengthStrategy INSTANCE = new IdentityLengthStrategy(new LaxContentLengthStrategy(0));
    public final ContentLengthStrategy wrapped;

    public IdentityLengthStrategy(ContentLengthStrategy wrapped2) {
        this.wrapped = wrapped2;
    }

    @Override // cn.zenravio.zipfile.compress.LengthStrategy
    public long determineLength(HttpMessage holder) throws HttpException {
        long len = this.wrapped.determineLength(holder);
        if (len != -1) {
            return len;
        }
        throw new ProtocolException("Identity transfer encoding cannot be used");
    }
}
