/*
 * A BaseHost whose nested Listener receives a single boolean result.
 */
package cn.zenravio.zipfile.compress;

public interface BooleanListenerHost extends BaseHost
{
    public interface Listener
    {
        void onResult(final boolean b);
    }
}
