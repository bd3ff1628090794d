/*
 * A Policy whose three checks all return true, so every lookup is allowed; DEFAULT is one shared
 * instance for callers that need no restriction.
 */
package cn.zenravio.zipfile.compress;

// Policy that accepts everything
public class AllowAllPolicy extends Policy {

    public static final Policy DEFAULT = new AllowAllPolicy();

    @Override
    public boolean isAllowed(String charBuffer, String lookupString) {
        return true;
    }

    @Override
    public boolean allowsAll() {
        return true;
    }

    @Override
    public boolean isPermissive() {
        return true;
    }
}
