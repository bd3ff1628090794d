/*
 * Holds a file's name, date, description and path as public mutable fields with matching getters
 * and setters; nothing is validated, so any may be null, and the Date is stored and returned as
 * the same object.
 */
package cn.zenravio.zipfile.compress;

import java.util.Date;

public class FileEntry {
    public String name;
    public Date date;
    public String description;
    public String path;

    public Date getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPath() {
        return path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
