// Stands in for MagicIndicator 1.7's PositionData, which the app names Page: where one tab title
// lies in the navigator, handed to the indicator through PageChangeListener.onPagesLoaded.
package cn.zenravio.zipfile.compress;

public class Page {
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
