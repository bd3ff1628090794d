/*
 * Holds one set of storage account values with no logic. These are strings named for an access
 * key, its secret and a security token, plus a bucket name, endpoint, expiration, file directory
 * and resource base url, alongside a status code and two remaining-quota numbers. Expiration is
 * kept as an unparsed string, and nothing here checks status before the other fields are read.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.oss;

public class GetStsAccountBean {

    private String accesskey;
    private String accesskeysecret;
    private String bucketname;
    /**
     * cloud_size_surplus is a long, so values above Integer.MAX_VALUE (2,147,483,647) fit, while
     * voicetext_time_surplus is only an int. Both read 0 when never set.
     */
    private long cloud_size_surplus;
    private String endpoint;
    private String expiration;
    private String file_dir;
    private String res_base_url;
    private String securitytoken;
    /**
     * status defaults to 0 and is stored as given; this class attaches no meaning to any code.
     */
    private int status;
    private int voicetext_time_surplus;

    public String getAccesskey() {
        return accesskey;
    }

    public String getAccesskeysecret() {
        return accesskeysecret;
    }

    public String getBucketname() {
        return bucketname;
    }

    public long getCloud_size_surplus() {
        return cloud_size_surplus;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getExpiration() {
        return expiration;
    }

    public String getFile_dir() {
        return file_dir;
    }

    public String getRes_base_url() {
        return res_base_url;
    }

    public String getSecuritytoken() {
        return securitytoken;
    }

    public int getStatus() {
        return status;
    }

    public int getVoicetext_time_surplus() {
        return voicetext_time_surplus;
    }

    public void setAccesskey(String accesskey) {
        this.accesskey = accesskey;
    }

    public void setAccesskeysecret(String accesskeysecret) {
        this.accesskeysecret = accesskeysecret;
    }

    public void setBucketname(String bucketname) {
        this.bucketname = bucketname;
    }

    public void setCloud_size_surplus(long cloud_size_surplus) {
        this.cloud_size_surplus = cloud_size_surplus;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public void setFile_dir(String file_dir) {
        this.file_dir = file_dir;
    }

    public void setRes_base_url(String res_base_url) {
        this.res_base_url = res_base_url;
    }

    public void setSecuritytoken(String securitytoken) {
        this.securitytoken = securitytoken;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVoicetext_time_surplus(int voicetext_time_surplus) {
        this.voicetext_time_surplus = voicetext_time_surplus;
    }
}
