/*
 * Describes one user feedback record: the submitted content and contact, the reply, a status and a
 * read flag, two timestamps, and the channel, platform, package name and version strings stored
 * with it. Two booleans, isExpansionA and isExpansionQ, sit beside those record fields. They start
 * false and change only through their own setters, so they keep per-instance state that the other
 * fields do not. Every accessor is a plain read or write with no validation.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.my;

public class UserFeedbackListBean {

    private String channel;
    private String contact;
    private String content;
    /**
     * create_time and update_time are longs that read 0 until set. Nothing here fixes their unit
     * or keeps update_time at or after create_time.
     */
    private long create_time;
    private String id;
    private String package_name;
    private String platform;
    private String reply;
    private int status;
    private long update_time;
    private String user_id;
    private int user_is_read;
    private String version;
    /**
     * Both expansion flags begin false on every new instance, so a freshly built record reports
     * neither as set until setExpansionA or setExpansionQ is called.
     */
    private boolean isExpansionA = false;
    private boolean isExpansionQ = false;

    public String getChannel() {
        return channel;
    }

    public String getContact() {
        return contact;
    }

    public String getContent() {
        return content;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getId() {
        return id;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getPlatform() {
        return platform;
    }

    public String getReply() {
        return reply;
    }

    public int getStatus() {
        return status;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public String getUser_id() {
        return user_id;
    }

    public int getUser_is_read() {
        return user_is_read;
    }

    public String getVersion() {
        return version;
    }

    public boolean isExpansionA() {
        return isExpansionA;
    }

    public boolean isExpansionQ() {
        return isExpansionQ;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setExpansionA(boolean expansionA) {
        isExpansionA = expansionA;
    }

    public void setExpansionQ(boolean expansionQ) {
        isExpansionQ = expansionQ;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_is_read(int user_is_read) {
        this.user_is_read = user_is_read;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
