package cn.zenravio.zipfile.compress;

/**
 * The drawables of a page header: layout, background and title art.
 */
public class HeaderBuilder {
    public int headerLayout;
    public int headerBackground;
    public int headerTitle;

    public HeaderBuilder setHeaderLayout(int resId) {
        headerLayout = resId;
        return this;
    }

    public HeaderBuilder setHeaderBackground(int resId) {
        headerBackground = resId;
        return this;
    }

    public HeaderBuilder setHeaderTitle(int resId) {
        headerTitle = resId;
        return this;
    }
}
