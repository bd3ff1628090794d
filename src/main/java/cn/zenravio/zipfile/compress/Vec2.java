/*
 * Immutable two-component float vector. Scaling returns a new instance and leaves the original
 * unchanged, and toString renders it as "(x, y)".
 */
package cn.zenravio.zipfile.compress;

public final class Vec2 {
    public final float x;
    public final float y;

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }
    //数据等比例缩放
    public Vec2 scale(float scale) {
        return new Vec2(x * scale, y * scale);
    }


    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

}
