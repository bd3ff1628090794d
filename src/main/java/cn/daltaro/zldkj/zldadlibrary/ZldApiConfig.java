/*
 * Keeps the API base URL, key, iv and default channel in one shared object. The object is built on
 * the first getInstance call under the class lock, and its setters return it so calls can be
 * chained.
 */
package cn.daltaro.zldkj.zldadlibrary;

public class ZldApiConfig {

    /**
     * A base URL is preset, so getZldApiUrl returns it until setZldApiUrl replaces it.
     */
    public String zldApiUrl = "http://api.example/";

    /**
     * The key and iv start empty and stay empty until their setters run.
     */
    public String zldApiKey = "";

    public String zldApiIv = "";


    /**
     * Unlike the key and iv, the default channel starts with a non-empty name.
     */
    public String zldApiDefChannel = "huawei";

    public static ZldApiConfig instance;

    /**
     * 同步单例模式
     * @return
     */
    public static ZldApiConfig getInstance() {
        synchronized (ZldApiConfig.class) {
            if (instance == null) {
                instance = new ZldApiConfig();
            }
            return instance;
        }
    }

    public String getZldApiDefChannel() {
        return zldApiDefChannel;
    }

    public String getZldApiIv() {
        return zldApiIv;
    }

    public String getZldApiKey() {
        return zldApiKey;
    }

    public String getZldApiUrl() {
        return zldApiUrl;
    }



    public ZldApiConfig setZldApiDefChannel(String zldApiDefChannel) {
        this.zldApiDefChannel = zldApiDefChannel;
        return this;
    }

    public ZldApiConfig setZldApiIv(String zldApiIv) {
        this.zldApiIv = zldApiIv;
        return this;
    }

    public ZldApiConfig setZldApiKey(String zldApiKey) {
        this.zldApiKey = zldApiKey;
        return this;
    }

    public ZldApiConfig setZldApiUrl(String zldApiUrl) {
        this.zldApiUrl = zldApiUrl;
        return this;
    }
}
