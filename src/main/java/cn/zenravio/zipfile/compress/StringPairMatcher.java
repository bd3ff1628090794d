/*
 * Matches a string pair against the two strings fixed at construction.
 */
package cn.zenravio.zipfile.compress;

public class StringPairMatcher extends MatcherBase {

    public final String first;
    public final String second;

    public StringPairMatcher(String one, String two) {
        this.first = one;
        this.second = two;
    }

    public static boolean equalsNullSafe(String one, String two) {
        return (one == null) ? (two == null) : one.equals(two);
    }

    @Override
    public boolean matches(String one, String two) {
        // one is compared null-safely, but two must be non-null because equals is called on it.
        return equalsNullSafe(one, first) && two.equals(second);
    }
}
