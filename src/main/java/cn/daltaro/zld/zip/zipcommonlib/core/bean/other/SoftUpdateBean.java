package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

/**
 * Software update answer. status 3, 4 and 5 show the update dialog (4 forced, 5 downloads the APK
 * in-app); 2 is stored only.
 */
public class SoftUpdateBean {
    /**
     * None of these fields has a setter; they are read-only here.
     */
    private String id;
    /**
     * An int field that is never set stays 0, outside the status values 2 to 5.
     */
    private int status;
    private String remark;
    private String download_url;
    private String package_name;
    private String platform;

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getRemark() {
        return remark;
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getPlatform() {
        return platform;
    }
}
