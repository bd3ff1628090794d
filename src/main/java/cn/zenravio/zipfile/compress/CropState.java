/*
 * Mutable settings for cropping, scaling, offsetting and mirroring an image, exposed through
 * public fields plus getters and setters. The nested read-only subclass overrides the setters to
 * throw, except setMirrored, which does nothing. The shared READ_ONLY_MIRRORED instance is built
 * from that subclass.
 */
package cn.zenravio.zipfile.compress;

import android.graphics.Rect;

public class CropState {
    public static class ReadOnlyCropState extends CropState {

        /**
         * Calls super.setMirrored because this class's own override ignores the value; going
         * through it would leave mirrored false.
         */
        public ReadOnlyCropState(boolean mirrored) {
            super();
            super.setMirrored(mirrored);
        }

        @Override
        public void setOffsetX(int offsetX) {
            throw new UnsupportedOperationException("This instance may not be modified.");
        }

        /**
         * Silently ignores the call instead of throwing, unlike the other overridden setters.
         */
        @Override
        public void setMirrored(boolean val) {
            //nop
        }

        @Override
        public void setCropRect(Rect cropRect) {
            throw new UnsupportedOperationException("This instance may not be modified.");
        }

        @Override
        public void setOffsetY(int offsetY) {
            throw new UnsupportedOperationException("This instance may not be modified.");
        }

        @Override
        public void setScaleX(int scaleX) {
            throw new UnsupportedOperationException("This instance may not be modified.");
        }

        @Override
        public void setScaleY(int scaleY) {
            throw new UnsupportedOperationException("This instance may not be modified.");
        }
    }

    public static final CropState READ_ONLY_MIRRORED = new ReadOnlyCropState(true);

    /**
     * Null means no crop rectangle; only the Rect and four-edge constructors set one.
     */
    public Rect cropRect = null;
    /**
     * Both scale factors start at 1; CropState(int) sets them to one shared value.
     */
    public int scaleX = 1;
    public int scaleY = 1;
    public int offsetX = 0;
    public int offsetY = 0;
    public boolean mirrored = false;

    public CropState() {
    }

    public CropState(Rect cropRect) {
        this.cropRect = cropRect;
    }

    /**
     * Edges are left, top, right, bottom, so (0, 0, 100, 50) yields a 100 by 50 Rect.
     */
    public CropState(int l, int t, int r, int b) {
        this(new Rect(l, t, r, b));
    }

    public CropState(int scale) {
        this.scaleX = scale;
        this.scaleY = scale;
    }

    public Rect getCropRect() {
        return cropRect;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public int getScaleX() {
        return scaleX;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public int getScaleY() {
        return scaleY;
    }

    public void setCropRect(Rect cropRect) {
        this.cropRect = cropRect;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setScaleX(int scaleX) {
        this.scaleX = scaleX;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public void setScaleY(int scaleY) {
        this.scaleY = scaleY;
    }

}
