/*
 * Holds one configuration record as eight independent fields with plain getters and setters, and
 * implements Serializable so the whole record can go through Java object serialization. toString
 * is the only method that reads more than one field, and it lists all eight in declaration order.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.main;

import java.io.Serializable;

public class CommonListBean implements Serializable {
    private String id;         //配置id
    private String platform;     //所属操作平台
    private String package_name;  //所属包名
    private String config_key;    //配置标识
    private String config_value;   //配置内容
    /**
     * Kept as an int rather than a boolean, so any number can be stored; this class never
     * interprets it, and an unset record reads 0.
     */
    private int is_del;        //是否删除
    /**
     * Both timestamps are long and this class fixes no unit for them; values beyond int range,
     * such as millisecond epoch times, fit without overflow.
     */
    private long update_time;   //更新时间
    private long create_time;   //创建时间

    public String getConfig_key() {
        return config_key;
    }

    public String getConfig_value() {
        return config_value;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getId() {
        return id;
    }

    public int getIs_del() {
        return is_del;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getPlatform() {
        return platform;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setConfig_key(String config_key) {
        this.config_key = config_key;
    }

    public void setConfig_value(String config_value) {
        this.config_value = config_value;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_del(int is_del) {
        this.is_del = is_del;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and numbers are not, so a null String prints as
        // id='null', which is distinct from an empty id=''.
        return "CommonListBean{" +
                "id='" + id + '\'' +
                ", platform='" + platform + '\'' +
                ", package_name='" + package_name + '\'' +
                ", config_key='" + config_key + '\'' +
                ", config_value='" + config_value + '\'' +
                ", is_del=" + is_del +
                ", update_time=" + update_time +
                ", create_time=" + create_time +
                '}';
    }
}
