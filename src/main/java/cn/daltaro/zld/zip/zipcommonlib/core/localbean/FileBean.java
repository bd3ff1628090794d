/*
 * Serializable model of one entry in a file list, holding name, path, size, type strings,
 * timestamps, thumbnail and flags for selection and visibility. It implements the adapter
 * library's multi-item interface, so getItemType decides which registered row layout a bean gets.
 * Equality is decided by path alone.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.localbean;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class FileBean implements MultiItemEntity, Serializable {
    /**
     * Row-type codes returned by getItemType and matched by adapters against the layouts they
     * register; the values are not in declaration order, so compare them by name.
     */
    public static final int ITEMTYPE_LINE = 1;
    public static final int ITEMTYPE_FILE = 2;
    public static final int ITEMTYPE_VIDEO = 5;
    public static final int ITEMTYPE_DATE = 3;
    public static final int ITEMTYPE_DIR = 4;

    private String name;
    private String path;
    private long size;
    private String fileType;
    private String fileFormat;
    private int holderType;
    /**
     * Zero until setItemType is called; getItemType then reports ITEMTYPE_FILE instead.
     */
    private int itemType;
    private int childCount;
    /**
     * Passed unscaled to DateFormatter.formatDateTime when FileManagerAdapter draws a row.
     */
    private long updataTime;
    private String thumbPath;
    /**
     * Starts false; FileManagerAdapter's selectAll, clearSelection and resetSelection set it on
     * every bean at once.
     */
    private boolean isSelect = false;
    private long duration;
    private boolean isShow = true;

    @Override
    public boolean equals(@Nullable Object obj) {
        // Two beans are equal when their paths are equal, whatever their name, size or flags, so
        // equality lookups treat entries sharing a path as one file; the receiver's path must be
        // non-null or the comparison throws.
        if (obj instanceof FileBean) {
            if (path.equals(((FileBean) obj).getPath())) {
                return true;
            }
        }
        return false;
    }

    public int getChildCount() {
        return childCount;
    }

    public long getDuration() {
        return duration;
    }

    public String getFileFormat() {
        return fileFormat;
    }

    public String getFileType() {
        return fileType;
    }

    public int getHolderType() {
        return holderType;
    }

    @Override
    public int getItemType() {
        // An unset type falls back to 2 (ITEMTYPE_FILE), so a bean built without setItemType still
        // renders as a file row; e.g. itemType 0 yields 2, while itemType 4 yields 4.
        if (itemType == 0) {
            return 2;
        }
        return itemType;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }


    public String getThumbPath() {
        return thumbPath;
    }


    public long getUpdataTime() {
        return updataTime;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFileFormat(String fileFormat) {
        this.fileFormat = fileFormat;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setHolderType(int holderType) {
        this.holderType = holderType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setUpdataTime(long updataTime) {
        this.updataTime = updataTime;
    }


    @Override
    public String toString() {
        // Covers identity, type, count and size only; format, times, thumbnail, duration and the
        // selection and visibility flags are left out.
        return "FileBean{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", fileType=" + fileType +
                ", childCount=" + childCount +
                ", size=" + size +
                ", holderType=" + this.holderType +
                ", itemType=" + this.itemType +
                '}';
    }
}
