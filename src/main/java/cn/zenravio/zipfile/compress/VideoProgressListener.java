/*
 * Callback that receives video progress as one float per update.
 */
package cn.zenravio.zipfile.compress;

public interface VideoProgressListener {
    /**
     * Receives each progress update as a float value p.
     */
    void onProgress(float p);
}
