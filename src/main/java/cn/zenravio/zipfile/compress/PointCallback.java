package cn.zenravio.zipfile.compress;

/**
 * Callback for sending points.
 */
public interface PointCallback {
    /**
     * Receives one point per call as x and y plus a third value t.
     */
    public void onPoint(float x, float y, float t);
}
