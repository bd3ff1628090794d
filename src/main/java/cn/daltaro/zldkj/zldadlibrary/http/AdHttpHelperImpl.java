/*
 * Turns each ad request into an encrypted form call. Common app and device parameters are
 * collected, serialized to JSON and encrypted with the configured key and IV. The result is sent
 * as the code field next to the request-specific field. getDecodeStr is the reverse AES/CBC step
 * and returns an empty string when decryption fails.
 */
package cn.daltaro.zldkj.zldadlibrary.http;

import cn.daltaro.zldkj.zldadlibrary.ZldADInitializer;
import cn.daltaro.zldkj.zldadlibrary.ZldApiConfig;
import cn.daltaro.zldkj.zldadlibrary.db.bean.AdDistributionRuleBean;
import cn.daltaro.zldkj.zldadlibrary.http.api.AdApis;
import cn.daltaro.zldkj.zldadlibrary.http.bean.AdBaseResponse;
import cn.daltaro.zldkj.zldadlibrary.http.bean.VideoInfoBean;
import io.reactivex.Observable;
import cn.zenravio.zipfile.compress.AppSettings;
import cn.zenravio.zipfile.compress.AppVersion;
import cn.zenravio.zipfile.compress.ChannelResolver;
import cn.zenravio.zipfile.compress.JsonUtils;
import cn.zenravio.zipfile.compress.ParamCipher;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AdHttpHelperImpl implements AdHttpHelper {


    /**
     * Inside videoList the parameter of the same name shadows this constant, so the caller's value
     * is what gets sent.
     */
    public static final String pageSize="15";
    public AdApis apis;

    public AdHttpHelperImpl(AdApis apis) {
        this.apis = apis;
    }
    public static Map<String, String> getCommonParams() {
        // A TreeMap iterates in key order: channel, equipment_id, package_name, platform, version.
        Map<String, String> params = new TreeMap<>();
        params.put("package_name", ZldADInitializer.getApp().getPackageName());
        params.put("platform", "android");
        params.put("channel", ChannelResolver.getChannel(ZldADInitializer.getApp()));
        params.put("version", AppVersion.getVersionName(ZldADInitializer.getApp()));
        params.put("equipment_id", AppSettings.getAndroidId());
        return params;
    }

    public static String getDecodeStr(String data) {
        String encrypt;
        try {

            // Key, IV and input are all turned into bytes with the platform default charset. A
            // wrong key, a wrong IV or bad padding throws, and the catch below handles it.
            byte[] decrypt = EncryptUtils.decryptAES(data.getBytes(), ZldADInitializer.getZldApiConfig().getZldApiKey().getBytes(), "AES/CBC/PKCS5PADDING", ZldADInitializer.getZldApiConfig().getZldApiIv().getBytes());
            encrypt = new String(decrypt, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the caller gets an empty string, not null.
            encrypt = "";
        }
        return encrypt;
    }

    public static String getEncryptAESStr(Map<String, String> params) {
        String data = JsonUtils.toJson(params);
        String param_json = "param_json: " + data;

        String encrypt = null;
        try {
            // If encryption throws, the stack trace is printed and null is returned to the caller.
            encrypt = ParamCipher.encrypt(data, ZldApiConfig.getInstance().getZldApiKey(), ZldApiConfig.getInstance().getZldApiIv());
            String key = "param_json: " + ZldApiConfig.getInstance().getZldApiKey();
            String iv = "param_json: " + ZldApiConfig.getInstance().getZldApiIv();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypt;
    }


    @Override
    public Observable<AdBaseResponse<AdDistributionRuleBean>> getAdDistributionRule(String region) {
        // Parameters are rebuilt and re-encrypted on every call, so version, channel and device id
        // reflect their values at call time.
        String params = getEncryptAESStr(getCommonParams());
        return apis.getAdDistributionRule(params, region);
    }

    @Override
    public Observable<AdBaseResponse<List<VideoInfoBean>>> videoList(String pageSize) {
        String params = getEncryptAESStr(getCommonParams());
        return apis.videoList(params, pageSize);
    }
}
