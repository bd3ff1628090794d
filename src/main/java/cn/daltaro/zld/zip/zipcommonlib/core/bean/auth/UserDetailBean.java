/*
 * Mutable holder of account and usage values. Each field has a plain getter and setter with no
 * validation, conversion or derived values. Paired usage fields, such as cloud size and voice-text
 * time counts and uses, are stored separately, and nothing here relates one to the other.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.auth;

public class UserDetailBean {
    /**
     * String fields stay null until set, so callers get null from their getters on an unpopulated
     * instance.
     */
    private String area;
    private String avator;
    private String channel;
    /**
     * Numeric fields default to 0 when never set, so an unset count cannot be told apart from a
     * real zero.
     */
    private int cloud_count;
    /**
     * cloud_size_count and cloud_size_use are longs set independently; nothing here keeps use at
     * or below count.
     */
    private long cloud_size_count;
    private long cloud_size_use;
    /**
     * Time fields are plain longs stored exactly as given; no unit or time-zone conversion happens
     * in this class.
     */
    private long create_time;
    private String equipment_id;
    private int export_count;
    /**
     * id is a String here, while up_id below is an int.
     */
    private String id;
    /**
     * is_close_ad and is_lock are ints, not booleans; this class does not interpret their values.
     */
    private int is_close_ad;
    private int is_lock;
    private String last_ip;
    private long last_time;
    private String mobile;
    private String nickname;
    private String package_name;
    private String platform;
    /**
     * Kept as a raw string; nothing here parses it.
     */
    private String public_json;
    private String registration_id;
    private String sex;
    private int share_count;
    private long up_create_time;
    private int up_id;
    private long update_time;
    private String user_id_authcode;
    private String version;
    /**
     * Stored as given; nothing in this class compares it with the current time.
     */
    private long vip_end_time;
    /**
     * voicetext_time_count and voicetext_time_use are ints set independently, with no check
     * between them.
     */
    private int voicetext_time_count;
    private int voicetext_time_use;


    /**
     * Getters return the stored field directly; object getters may return null.
     */
    public String getArea() {
        return area;
    }

    public String getAvator() {
        return avator;
    }

    public String getChannel() {
        return channel;
    }

    public int getCloud_count() {
        return cloud_count;
    }

    public long getCloud_size_count() {
        return cloud_size_count;
    }

    public long getCloud_size_use() {
        return cloud_size_use;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getEquipment_id() {
        return equipment_id;
    }

    public int getExport_count() {
        return export_count;
    }

    public String getId() {
        return id;
    }

    public int getIs_close_ad() {
        return is_close_ad;
    }

    public int getIs_lock() {
        return is_lock;
    }

    public String getLast_ip() {
        return last_ip;
    }

    public long getLast_time() {
        return last_time;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPublic_json() {
        return public_json;
    }

    public String getRegistration_id() {
        return registration_id;
    }

    public String getSex() {
        return sex;
    }

    public int getShare_count() {
        return share_count;
    }

    public long getUp_create_time() {
        return up_create_time;
    }

    public int getUp_id() {
        return up_id;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public String getUser_id_authcode() {
        return user_id_authcode;
    }

    public String getVersion() {
        return version;
    }

    public long getVip_end_time() {
        return vip_end_time;
    }

    public int getVoicetext_time_count() {
        return voicetext_time_count;
    }

    public int getVoicetext_time_use() {
        return voicetext_time_use;
    }

    /**
     * Setters accept any value, including null and negative numbers, and replace the field without
     * checks.
     */
    public void setArea(String area) {
        this.area = area;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCloud_count(int cloud_count) {
        this.cloud_count = cloud_count;
    }

    public void setCloud_size_count(long cloud_size_count) {
        this.cloud_size_count = cloud_size_count;
    }

    public void setCloud_size_use(long cloud_size_use) {
        this.cloud_size_use = cloud_size_use;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setEquipment_id(String equipment_id) {
        this.equipment_id = equipment_id;
    }

    public void setExport_count(int export_count) {
        this.export_count = export_count;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_close_ad(int is_close_ad) {
        this.is_close_ad = is_close_ad;
    }

    public void setIs_lock(int is_lock) {
        this.is_lock = is_lock;
    }

    public void setLast_ip(String last_ip) {
        this.last_ip = last_ip;
    }

    public void setLast_time(long last_time) {
        this.last_time = last_time;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPublic_json(String public_json) {
        this.public_json = public_json;
    }

    public void setRegistration_id(String registration_id) {
        this.registration_id = registration_id;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setShare_count(int share_count) {
        this.share_count = share_count;
    }

    public void setUp_create_time(long up_create_time) {
        this.up_create_time = up_create_time;
    }

    public void setUp_id(int up_id) {
        this.up_id = up_id;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public void setUser_id_authcode(String user_id_authcode) {
        this.user_id_authcode = user_id_authcode;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVip_end_time(long vip_end_time) {
        this.vip_end_time = vip_end_time;
    }

    public void setVoicetext_time_count(int voicetext_time_count) {
        this.voicetext_time_count = voicetext_time_count;
    }

    public void setVoicetext_time_use(int voicetext_time_use) {
        this.voicetext_time_use = voicetext_time_use;
    }
}
