// Stands in for MagicIndicator 1.7's PositionData: where one tab title
// lies in the navigator, handed to the indicator through PageChangeListener.onPagesLoaded.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

/**
 * Holds only a title's outer bounds, while MagicIndicator's also keeps the content bounds.
 */
public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;

    public int width() {
        return mRight - mLeft;
    }

    public int height() {
        return mBottom - mTop;
    }

    public int horizontalCenter() {
        return mLeft + width() / 2;
    }
}
