/*
 * Subclasses must implement onItemClick; the two flags default to false, meaning single selection
 * with no interception.
 */
package cn.zenravio.zipfile.compress;

/**
 * Hears the filter popups' row clicks.
 */
public abstract class SelectionDelegate {
    public abstract void onItemClick(FilterItem item, int position);

    public boolean isMultiSelect() {
        return false;
    }

    public boolean shouldIntercept() {
        return false;
    }
}
