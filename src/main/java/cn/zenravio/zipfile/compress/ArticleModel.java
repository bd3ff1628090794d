/*
 * Mutable data holder for a laid-out item: four edge coordinates, a label, a list of LinkItem
 * children, gravity, start and end padding, several float arrays and a FloatRect style. Every
 * field is public and paired with a plain getter and setter, so callers may read or write either
 * way.
 */
package cn.zenravio.zipfile.compress;

import java.util.ArrayList;
import java.util.List;

public class ArticleModel {
    public float top;
    public float bottom;
    public float left;
    public float right;

    public String label;
    /**
     * Starts as an empty ArrayList so addChild works on a fresh model; setChildren replaces this
     * list, and passing null there would make a later addChild throw NullPointerException.
     */
    public List<LinkItem> children = new ArrayList<>();

    public int gravity;
    public float startPad, endPad;
    /**
     * These arrays default to null, and the getters and setters hand over the stored array itself,
     * so writes through a returned array change this model.
     */
    public float[] minSize, maxSize;
    public float[] offsets;
    public float[] matrix;
    public FloatRect style;

    public float getTop() {
        return top;
    }
    public void addChild(LinkItem child) {
        children.add(child);
    }
    public FloatRect getStyle() {
        return style;
    }
    public int getGravity() {
        return gravity;
    }
    /**
     * Returns the live list, not a copy, so changes made by the caller show up in this model.
     */
    public List<LinkItem> getChildren() {
        return children;
    }
    public float[] getOffsets() {
        return offsets;
    }
    public String getLabel() {
        return label;
    }
    public float[] getMinSize() {
        return minSize;
    }
    public float[] getMatrix() {
        return matrix;
    }
    public float getBottom() {
        return bottom;
    }
    public float[] getMaxSize() {
        return maxSize;
    }
    public float getRight() {
        return right;
    }
    public float getLeft() {
        return left;
    }
    public float getEndPad() {
        return endPad;
    }
    public float getStartPad() {
        return startPad;
    }
    public void setStyle(FloatRect style) {
        this.style = style;
    }
    public void setChildren(List<LinkItem> children) {
        this.children = children;
    }
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    public void setBottom(float bottom) {
        this.bottom = bottom;
    }
    public void setMinSize(float[] minSize) {
        this.minSize = minSize;
    }
    public void setOffsets(float[] offsets) {
        this.offsets = offsets;
    }
    public void setMatrix(float[] matrix) {
        this.matrix = matrix;
    }
    public void setTop(float top) {
        this.top = top;
    }
    public void setRight(float right) {
        this.right = right;
    }
    public void setMaxSize(float[] maxSize) {
        this.maxSize = maxSize;
    }
    public void setEndPad(float endPad) {
        this.endPad = endPad;
    }
    public void setStartPad(float startPad) {
        this.startPad = startPad;
    }
    public void setLeft(float left) {
        this.left = left;
    }
}
