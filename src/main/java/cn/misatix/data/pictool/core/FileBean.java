package cn.misatix.data.pictool.core;

import java.io.Serializable;

/**
 * One picture of the picture tools: the source copy, the processed copy (when edited), the filter
 * applied, the crop corners and where it came from. Screens pass lists of these in the "data"
 * extra.
 */
public class FileBean implements Serializable {

    /**
     * Serializable: every field must stay serializable to travel in the "data" extra.
     */
    public String srcImgPath;
    /**
     * null until set, such as for a picture that has not been edited.
     */
    public String opImgPath;
    public int filter;
    public String crop4PointsJson;
    /**
     * Long, not long: null until setCreateTime, so unboxing getCreateTime() can throw
     * NullPointerException.
     */
    public Long createTime;
    public String fileTitle;

    public String getSrcImgPath() {
        return srcImgPath;
    }

    public void setSrcImgPath(String srcImgPath) {
        this.srcImgPath = srcImgPath;
    }

    public String getOpImgPath() {
        return opImgPath;
    }

    public void setOpImgPath(String opImgPath) {
        this.opImgPath = opImgPath;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    public void setCrop4PointsJson(String crop4PointsJson) {
        this.crop4PointsJson = crop4PointsJson;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFileTitle(String fileTitle) {
        this.fileTitle = fileTitle;
    }
}
