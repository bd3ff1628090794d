/*
 * Holds a file entry's id, path, type and child type in public mutable fields, filled by the
 * four-argument constructor or by setters after the empty one.
 */
package cn.zenravio.zipfile.compress;

public class FileRecord {
    public String path;
    /**
     * Boxed Long, so the id stays null after the no-argument constructor until setId is called.
     */
    public Long id;
    public String type;
    public String childType;

    public FileRecord(Long id, String path, String type, String childType) {
        this.id = id;
        this.path = path;
        this.type = type;
        this.childType = childType;
    }

    public String getChildType() {
        return childType;
    }

    public void setChildType(String childType) {
        this.childType = childType;
    }

    public FileRecord() {
    }

    public Long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getType() {
        return type;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setType(String type) {
        this.type = type;
    }

}
