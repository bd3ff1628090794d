/*
 * Encoder settings extended with overlay drawing state. copy builds a new instance, lets copyTo
 * fill the inherited EncoderConfig fields, then copies the overlay fields one by one.
 */
package cn.zenravio.zipfile.compress;

import android.opengl.EGLContext;

import androidx.annotation.NonNull;

import com.otaliastudios.cameraview.overlay.Overlay;

public class OverlayConfig extends EncoderConfig {

    public int layer;
    public com.otaliastudios.cameraview.overlay.OooO00o overlay;
    public Overlay.Target target;
    public int frameCount;
    public float scaleX;
    public float scaleY;
    public EGLContext eglContext;

    @NonNull
    public OverlayConfig copy() {
        OverlayConfig other = new OverlayConfig();
        copyTo(other);
        // The copy is shallow: overlay, target and eglContext are shared references, so mutating
        // them through either instance affects both.
        other.layer = this.layer;
        other.overlay = this.overlay;
        other.target = this.target;
        other.frameCount = this.frameCount;
        other.scaleX = this.scaleX;
        other.scaleY = this.scaleY;
        other.eglContext = this.eglContext;
        return other;
    }

    /**
     * False until an overlay object has been assigned.
     */
    public boolean hasOverlay() {
        return overlay != null;
    }
}
