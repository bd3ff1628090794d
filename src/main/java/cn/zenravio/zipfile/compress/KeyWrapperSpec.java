/*
 * Carries a WrappedKey as a KeySpec so it can pass through key-spec-based APIs.
 */
package cn.zenravio.zipfile.compress;

import java.security.spec.KeySpec;

public class KeyWrapperSpec
    implements KeySpec
{
    public WrappedKey key;

    public KeyWrapperSpec(WrappedKey key)
    {
        this.key = key;
    }

    public WrappedKey getKey()
    {
        return this.key;
    }
}
