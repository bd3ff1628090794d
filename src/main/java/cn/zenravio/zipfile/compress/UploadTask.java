package cn.zenravio.zipfile.compress;

import java.io.File;

/**
 * One file to fetch from a URL into a folder; made by UploadBuilder, run by UploadManager.
 */
public class UploadTask {
    public String url;
    public String targetDir;
    public Object tag;
    public String path;

    public UploadTask targetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    public UploadTask id(int id) {
        this.tag = id;
        return this;
    }

    /**
     * The path is worked out once and kept, so later changes to url or targetDir do not move it.
     */
    public Object getTag() {
        return tag;
    }

    /** The fetched file: the last segment of the URL inside the target folder. */
    public String getPath() {
        if (path == null) {
            String name = url.substring(url.lastIndexOf('/') + 1);
            int query = name.indexOf('?');
            path = new File(targetDir, query >= 0 ? name.substring(0, query) : name).getAbsolutePath();
        }
        return path;
    }
}
