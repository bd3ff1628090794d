/*
 * A plain holder for an update offer: six private fields, each written by its own setter with no
 * checks, so nulls and any status number are stored as given.
 */
package cn.zenravio.zipfile.compress;

/**
 * The update offered by the server (softUpdate), handed to DownloadTask for the in-app download.
 */
public class UpdateInfo {
    private String id;
    private String downloadUrl;
    private String packageName;
    private String platform;
    private String remark;
    /**
     * Kept as received; no code here gives its values a meaning.
     */
    private int status;

    public void setId(String id) {
        this.id = id;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
