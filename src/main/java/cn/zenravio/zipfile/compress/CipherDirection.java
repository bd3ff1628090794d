/*
 * Two shared direction constants carrying an int value; opposite swaps between them and toString
 * names them.
 */
package cn.zenravio.zipfile.compress;

public final class CipherDirection {

    public static final CipherDirection FORWARD = new CipherDirection(1);
    public static final CipherDirection REVERSED = new CipherDirection(2);
    public int value;

    public CipherDirection(int i) {
        this.value = i;
    }

    public static final CipherDirection opposite(CipherDirection cipherdirection) {
        // equals is not overridden, so any instance other than FORWARD itself, even a new one
        // holding 1, maps to FORWARD.
        return cipherdirection.equals(FORWARD) ? REVERSED : FORWARD;
    }

    @Override
    public final String toString() {
        return this == FORWARD ? "forward" : "reversed";
    }
}
