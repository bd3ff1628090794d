/*
 * Describes why a call to overloaded variations could not be resolved, as a message value, an
 * exactMatch flag and the argument array. The value is usually a fixed string, but argUnwrapFailed
 * stores an Object array that mixes text with an ArgumentIndex, so callers of getValue must handle
 * both forms. WRONG_ARITY is one shared instance with exactMatch true and no args. The factory
 * methods build fresh instances with exactMatch false.
 */
package cn.zenravio.zipfile.compress;

public final class OverloadMismatch extends BaseMarker {
    public static final OverloadMismatch WRONG_ARITY = new OverloadMismatch("No compatible overloaded variation was found; wrong number of arguments.", true, null);
    public final Object value;
    public final boolean exactMatch;
    public final Object[] args;

    public OverloadMismatch(Object value, boolean exactMatch, Object[] args) {
        this.value = value;
        this.exactMatch = exactMatch;
        this.args = args;
    }

    public static OverloadMismatch multipleMatches(Object[] args) {
        return new OverloadMismatch("Multiple compatible overloaded variations were found with the same priority.", false, args);
    }

    /**
     * Only TYPE_MISMATCH and MULTIPLE_MATCHES are mapped. Any other mode, including null, throws
     * IllegalArgumentException.
     */
    public static BaseMarker forMatchMode(MatchMode mode, Object[] args) {
        if (mode == MatchMode.TYPE_MISMATCH) {
            return typeMismatch(args);
        } else if (mode == MatchMode.MULTIPLE_MATCHES) {
            return multipleMatches(args);
        } else {
            throw new IllegalArgumentException("Unrecognized constant: " + mode);
        }
    }

    public static OverloadMismatch argUnwrapFailed(int argIdx) {
        // No argument array is kept here, so getArgs returns null for this case.
        return new OverloadMismatch(new Object[]{"No compatible overloaded variation was found; can't convert (unwrap) the ", new ArgumentIndex(argIdx), " argument to the desired Java type."}, false, null);
    }

    public static OverloadMismatch typeMismatch(Object[] args) {
        return new OverloadMismatch("No compatible overloaded variation was found; declared parameter types and argument value types mismatch.", false, args);
    }

    public Object getValue() {
        return this.value;
    }

    public Object[] getArgs() {
        return this.args;
    }

    public boolean isExactMatch() {
        return this.exactMatch;
    }
}
