/*
 * Callback interface that receives one string message per call.
 */
package cn.zenravio.zipfile.compress;

public interface MessageListener {
    void onMessage(String message);
}
