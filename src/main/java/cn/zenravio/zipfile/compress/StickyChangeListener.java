package cn.zenravio.zipfile.compress;

/**
 * The sticky header of a sectioned list: shown at a vertical offset, or hidden.
 */
public interface StickyChangeListener {
    void onStickyShown(int offset);

    void onStickyHidden();
}
