/*
 * Mutable holder for four int edges with getters and setters; the fields are public as well, and
 * nothing keeps left at most right or top at most bottom.
 */
package cn.zenravio.zipfile.compress;

public class BoundsRect {
    public int top;
    public int bottom;
    public int left;
    public int right;

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getBottom() {
        return bottom;
    }

    public int getRight() {
        return right;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public void setRight(int right) {
        this.right = right;
    }
}
