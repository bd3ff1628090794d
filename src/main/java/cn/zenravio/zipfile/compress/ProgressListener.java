/*
 * Callback pair: messages tagged with a visibility value, plus a completion signal.
 */
package cn.zenravio.zipfile.compress;

public interface ProgressListener {
    void onMessage(int visibility, String message);
    void onFinished();
}
