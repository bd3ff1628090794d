package cn.zenravio.zipfile.compress;

import java.util.List;

/**
 * A group row of the expandable lists: its own data and its children, open or closed.
 */
public class ExpandableItem<T, S> {
    private final T data;
    private final List<S> childList;
    private boolean expanded;

    public ExpandableItem(T data, List<S> childList, boolean expanded) {
        this.data = data;
        this.childList = childList;
        this.expanded = expanded;
    }

    public T getData() {
        return data;
    }

    public List<S> getChildList() {
        return childList;
    }

    public boolean hasChildren() {
        return childList != null && !childList.isEmpty();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggleExpand() {
        expanded = !expanded;
    }
}
