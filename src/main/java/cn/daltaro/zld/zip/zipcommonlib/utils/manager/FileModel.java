/*
 * Data of one row in an archive's file list, read by a multi-type list adapter through
 * getItemType. Callers fill the formatted date and size text and the folder flag with the setters
 * before the row is shown.
 */
package cn.daltaro.zld.zip.zipcommonlib.utils.manager;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of an archive's file list: a line (type 1) or a file or folder (type 2) with its name,
 * path, date and size as shown.
 */
public class FileModel implements MultiItemEntity {

    /**
     * Starts at 2, so a new model is a file or folder row; setItemType(1) is needed to make it a
     * line row, and the adapter chooses the row layout by this value.
     */
    private int itemType = 2;
    private String fileName;
    private String filePath;
    /**
     * Already formatted for display, as is fileSizeShow; this class keeps no raw time or byte
     * count.
     */
    private String fileDateShow;
    private String fileSizeShow;
    /**
     * Set by the caller; nothing here works it out from filePath.
     */
    private boolean dir;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileDateShow() {
        return fileDateShow;
    }

    public void setFileDateShow(String fileDateShow) {
        this.fileDateShow = fileDateShow;
    }

    public String getFileSizeShow() {
        return fileSizeShow;
    }

    public void setFileSizeShow(String fileSizeShow) {
        this.fileSizeShow = fileSizeShow;
    }

    public boolean isDir() {
        return dir;
    }

    public void setDir(boolean dir) {
        this.dir = dir;
    }
}
