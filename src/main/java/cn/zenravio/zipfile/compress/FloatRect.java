/*
 * A mutable rectangle stored as four float edges, with width and height derived from them and an
 * inclusive point test; it can be built from separate edges or from a list of numbers.
 */
package cn.zenravio.zipfile.compress;

import java.util.List;

public class FloatRect {
    
    public float left;
    public float top;
    public float bottom;
    public float right;
    
    /**
     * 初始化
     * @param left      左边缘
     * @param top       上边缘
     * @param right     右边缘
     * @param bottom    下边缘
     */
    public FloatRect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
    
    /**
     * Reads the first four elements as left, top, right, bottom, the same order toString prints;
     * extra elements are ignored and a shorter list throws IndexOutOfBoundsException.
     */
    public FloatRect(List<Number> bbox) {
        this.left = bbox.get(0).floatValue();
        this.top = bbox.get(1).floatValue();
        this.right = bbox.get(2).floatValue();
        this.bottom = bbox.get(3).floatValue();
    }
    
    /**
     * Leaves every edge at 0.
     */
    public FloatRect() {
        
    }
    
    /**
     * 宽度
     */
    public float getWidth() {
        // Right minus left, so left 10 and right 30 give 20; nothing keeps right at or above left,
        // so the result can be negative.
        return getRight() - getLeft();
    }
    
    /**
     * 高度
     */
    public float getHeight() {
        return getBottom() - getTop();
    }
    
    /**
     * 左边缘
     */
    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }
    
    /**
     * 上边缘
     */
    public float getTop() {
        return top;
    }
    
    /**
     * 上边缘
     */
    public void setTop(float top) {
        this.top = top;
    }
    
    /**
     * 下边缘
     */
    public float getBottom() {
        return bottom;
    }
    
    /**
     * 下边缘
     */
    public void setBottom(float bottom) {
        this.bottom = bottom;
    }
    
    /**
     * 右边缘
     */
    public float getRight() {
        return right;
    }
    
    /**
     * 右边缘
     */
    public void setRight(float right) {
        this.right = right;
    }
    
    /**
     * 检查某个点是否在界框内
     * 
     * @param x x轴的点 
     * @param y y轴的点
     */
    public boolean contains(float x, float y) {
        // All four edges are inclusive: for [0,0,10,10], the point (10,10) is inside; if left
        // exceeds right or top exceeds bottom, no point passes.
        return x >= left && x <= right && y >= top && y <= bottom;
    }
    
    @Override
    public String toString() {
        return "[" + getLeft() + "," + getTop() + "," + getRight() + "," + getBottom() + "]";
    }
}
