package cn.zenravio.zipfile.compress;

import org.apache.http.HttpException;
import org.apache.http.ProtocolException;
import org.apache.http.annotation.ThreadingBehavior;

/**
 * Immutable only if the wrapped strategy is.
 */
@ThreadingContract(threading = ThreadingBehavior.IMMUTABLE_CONDITIONAL)
public class IdentityLengthStrategy implements LengthStrategy {
    /**
     * The default wraps a strategy constructed with 0.
     */
    public static final IdentityLengthStrategy INSTANCE = new IdentityLengthStrategy(new IntLengthStrategy(0));
    public final LengthStrategy wrapped;

    public IdentityLengthStrategy(LengthStrategy wrapped2) {
        this.wrapped = wrapped2;
    }

    @Override // cn.zenravio.zipfile.compress.LengthStrategy
    public long determineLength(HttpMessageHolder holder) throws HttpException {
        long len = this.wrapped.determineLength(holder);
        // -1 from the wrapped strategy marks identity transfer encoding, which this strategy
        // rejects; every other value is passed through.
        if (len != -1) {
            return len;
        }
        throw new ProtocolException("Identity transfer encoding cannot be used");
    }
}
