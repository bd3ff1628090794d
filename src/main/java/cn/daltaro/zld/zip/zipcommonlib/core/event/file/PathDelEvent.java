/*
 * Holds the caller's list of path strings by reference, not a copy, so later changes to that list
 * show through.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.event.file;

import java.util.List;

public class PathDelEvent {
    private List<String> pathes;

    public List<String> getPath() {
        return pathes;
    }

    public void setPath(List<String> pathes) {
        this.pathes = pathes;
    }

    public PathDelEvent(List<String> pathes) {
        this.pathes = pathes;
    }
}
