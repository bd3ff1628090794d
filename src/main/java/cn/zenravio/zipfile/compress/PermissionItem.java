/*
 * Mutable holder for a name, path, comment, integer size and selection flag. Each field has a
 * getter and a setter, but the fields are public too, so code can also change them directly
 * without the setters.
 */
package cn.zenravio.zipfile.compress;

public class PermissionItem {
    public String name;
    public String path;
    public String comment;
    public int size;


    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public int getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    /**
     * Writes the selected field, which is declared further down.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean getSelected() {
        return selected;
    }

    public boolean selected;

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
