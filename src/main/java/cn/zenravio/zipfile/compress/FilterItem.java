package cn.zenravio.zipfile.compress;

/**
 * One option of the scan lists' filter popups: its label, whether it is chosen, and the id the
 * screens switch on.
 */
public class FilterItem {
    /**
     * Only selected can change after construction; name and id are fixed, so a popup toggles its
     * options in place.
     */
    private final String name;
    private boolean selected;
    private final int id;

    public FilterItem(String name, boolean selected, int id) {
        this.name = name;
        this.selected = selected;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getId() {
        return id;
    }
}
