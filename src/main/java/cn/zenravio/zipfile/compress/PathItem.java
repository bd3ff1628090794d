package cn.zenravio.zipfile.compress;

/**
 * One level of a breadcrumb path: the folder name shown and its full path.
 */
public class PathItem {
    /**
     * Both fields are null until set. name is only displayed, and path identifies the level.
     */
    private String name;
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
