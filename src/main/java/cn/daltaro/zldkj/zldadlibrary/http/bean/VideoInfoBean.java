/*
 * Holds one video entry from the videoList response. Gson fills the snake_case fields by their
 * exact names. The bean also carries local like, comment and share counters and a liked flag, with
 * plain getters and setters that do no checks.
 */
package cn.daltaro.zldkj.zldadlibrary.http.bean;

public class VideoInfoBean {

    /**
     * Relative paths; nothing in this class joins them with a host.
     */
    public String avatar_pic_relative_path;//头像
    public long create_time;
    /**
     * Camel case unlike its neighbours, so Gson only fills it if the JSON uses the exact key
     * headerUrl.
     */
    public String headerUrl;
    public String id;
    public String ori_data_id;
    /**
     * Separate from the envelope's status in AdBaseResponse.
     */
    public int status;
    public long update_time;
    public String video_pic_relative_path;
    public String video_relative_path;
    /**
     * These keep their initial values unless the JSON has keys with these exact names. Gson
     * creates the object through the implicit no-argument constructor, which runs these
     * initializers before any fields are filled.
     */
    public int likeNum=0;
    public int commentMun=0;
    public int shareNum=0;
    public boolean isLike=false;


    public String getAvatar_pic_relative_path() {
        return avatar_pic_relative_path;
    }

    public int getCommentMun() {
        return commentMun;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public String getId() {
        return id;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public String getOri_data_id() {
        return ori_data_id;
    }

    public int getShareNum() {
        return shareNum;
    }

    public int getStatus() {
        return status;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public String getVideo_pic_relative_path() {
        return video_pic_relative_path;
    }

    public String getVideo_relative_path() {
        return video_relative_path;
    }

    /**
     * Boolean accessor pair with setLike, both working on the isLike field.
     */
    public boolean isLike() {
        return isLike;
    }

    public void setAvatar_pic_relative_path(String avatar_pic_relative_path) {
        this.avatar_pic_relative_path = avatar_pic_relative_path;
    }

    public void setCommentMun(int commentMun) {
        this.commentMun = commentMun;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public void setOri_data_id(String ori_data_id) {
        this.ori_data_id = ori_data_id;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public void setVideo_pic_relative_path(String video_pic_relative_path) {
        this.video_pic_relative_path = video_pic_relative_path;
    }

    public void setVideo_relative_path(String video_relative_path) {
        this.video_relative_path = video_relative_path;
    }
}
