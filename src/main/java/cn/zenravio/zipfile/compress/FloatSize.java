/*
 * Holds a mutable pair of float width and height, defaulting to 1 by 1, with an exact equality
 * check and a "WxH" text form.
 */
package cn.zenravio.zipfile.compress;

public class FloatSize {

    public float width;

    public float height;


    public FloatSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public FloatSize() {
        this(1f, 1f);
    }

    /**
     * Compares with ==, so sizes that differ only by rounding error never match, NaN never
     * matches, and 0.0 matches -0.0.
     */
    public boolean hasSize(float width, float height) {
        if (this.width == width && this.height == height) {
            return true;
        } else {
            return false;
        }
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }



    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        // A 2 by 3.5 size prints as "2.0x3.5".
        return getWidth()+"x"+getHeight();
    }
}
