package cn.zenravio.zipfile.compress;

public interface ProgressListener2 {
    /**
     * Receives each progress update as a float value p.
     */
    void onProgress(float p);
}
