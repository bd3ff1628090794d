/*
 * Single-method callback handed an Outcome value through onResult.
 */
package cn.zenravio.zipfile.compress;

public interface ResultCallback {
    void onResult(Outcome result);
}
