/*
 * Single-method callback that passes one int result back to its caller.
 */
package cn.zenravio.zipfile.compress;

public interface IntCallback {
    void onResult(int result);
}
