/*
 * Turns each data-source call into a request on the injected Apis service. Most methods start from
 * a fresh sorted map of app, device and session fields and add their own request fields. They then
 * serialize the map to JSON, encrypt it into one string, hand that string to the matching Apis
 * method and return its Observable. The order is fixed: build the params, add the fields, then
 * sign, because anything put into the map after signParams never reaches the service. A few calls
 * skip this path and pass raw arguments or a prebuilt body straight through. Apart from
 * apiService, no state is shared between calls.
 */
package cn.zenravio.zipfile.compress;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginAuditModelBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.CommonListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetAccountBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetAdBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetMarketingResultBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetUserAccountNum;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodsDetailForeverBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.PurchaseHistoryBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.UnReadFeedbackCountBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.UserFeedbackListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.GetCommentRandomBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.MakeOrderBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.oss.GetStsAccountBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.AddUserAppNum1Bean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.AddUserAppNumBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.GetAdTimePeriodConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.GetAdTypeRateBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpListPageBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PhotoResultBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.ScanFilePathBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.SoftUpdateBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.tencent.TxServiceBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.tencent.TxTalkBean;
import cn.daltaro.zld.zip.zipcommonlib.core.http.api.Apis;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ZipApiRepository implements ApiDataSource {
    public static final String DEFAULT_FLAG = "15";
    /**
     * Endpoint interface that every request method delegates to; it is assigned in the
     * constructor.
     */
    public Apis apiService;

    public ZipApiRepository(Apis apiService) {
        this.apiService = apiService;
    }

    /**
     * 构造通用参数
     */
    public static Map buildCommonParams() {
        // A TreeMap keeps keys sorted, so Gson writes them alphabetically and the same inputs
        // always give the same JSON before encryption: channel, equipment_id, package_name,
        // platform, token, user_id, version.
        Map args = new TreeMap();
        args.put("package_name", AppContext.getApp().getPackageName());
        args.put("platform", "android");
        args.put("channel", ChannelResolver.getChannel(AppContext.getApp()));
        args.put("version", com.blankj.utilcode.util.AppUtils.getAppVersionName(AppContext.getApp().getPackageName()));
        args.put("equipment_id", AppSettings.getAndroidId());
        // The stored id "tmp" is sent as an empty user_id; every other id is sent unchanged.
        if (AppSettings.getUserId().equals("tmp")) {
            args.put("user_id", "");
        } else {
            args.put("user_id", AppSettings.getUserId());
        }
        args.put("token", AppSettings.getToken());
        return args;
    }

    // 参数序列化后加密
    public static String signParams(Map<String, String> args) {
        // Gson serializes the map's actual values, so Integer values added by callers become JSON
        // numbers and String values become JSON strings, even though the parameter is typed
        // String-to-String; raw maps from buildCommonParams are accepted without a cast.
        String pathStr = com.blankj.utilcode.util.GsonUtils.toJson(args);
        try {
            // The JSON is encrypted with fixed key and IV strings, and the result is the single
            // sign argument that every signed endpoint receives.
            return ParamCipher.encrypt(pathStr, "YOUR_SECRET_KEY", "YOUR_SECRET_IV");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If encryption throws, the stack trace is printed and null is returned, and callers pass
        // that null on to apiService unchanged.
        return null;
    }

    /**
     * Builds the same seven keys, with the same "tmp" rule for user_id, as buildCommonParams.
     */
    public static Map buildDefaultParams() {
        Map oArgs = new TreeMap();
        oArgs.put("package_name", AppContext.getApp().getPackageName());
        oArgs.put("platform", "android");
        oArgs.put("channel", ChannelResolver.getChannel(AppContext.getApp()));
        oArgs.put("version", com.blankj.utilcode.util.AppUtils.getAppVersionName(AppContext.getApp().getPackageName()));
        oArgs.put("equipment_id", AppSettings.getAndroidId());
        if (AppSettings.getUserId().equals("tmp")) {
            oArgs.put("user_id", "");
        } else {
            oArgs.put("user_id", AppSettings.getUserId());
        }
        oArgs.put("token", AppSettings.getToken());
        return oArgs;
    }

    public final RequestBody toRequestBody(Map<String, Object> args) {
        // A null or empty map gives a body holding an empty string rather than "{}"; both branches
        // use the JSON UTF-8 media type.
        if(args == null || args.isEmpty()) return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "");
        String json = com.blankj.utilcode.util.GsonUtils.toJson(args);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }

    @Override
    public Observable<BaseResponse> addFeedback(String content, String contact) {
        Map map = buildCommonParams();
        // Content and contact are added after the common fields, but because the map is sorted
        // their position in the JSON follows the key order, not the order of insertion.
        map.put("content", content);
        map.put("contact", contact);
        String sign = signParams(map);
        return apiService.feedBackAdd(sign);
    }

    /**
     * 软件更新接口
     */
    @Override
    public Observable<BaseResponse<SoftUpdateBean>> checkSoftUpdate() {
        // A request with no fields of its own sends only the seven common fields, encrypted;
        // logout, getCommonList, getUserDetail and the other no-argument calls follow the same
        // pattern.
        Map map = buildCommonParams();
        String sign = signParams(map);
        return apiService.softUpdate(sign);
    }

    @Override
    public Observable<BaseResponse> logout() {
        Map map = buildCommonParams();
        String sign = signParams(map);
        return apiService.logout(sign);
    }

    @Override
    public Observable<BaseResponse<List<CommonListBean>>> getCommonList() {
        Map map = buildCommonParams();
        String sign = signParams(map);
        return apiService.getCommonList(sign);
    }

    @Override
    public Observable<BaseResponse<UserDetailBean>> getUserDetail() {
        Map map = buildCommonParams();
        String sign = signParams(map);
        return apiService.userDetail(sign);
    }

    @Override
    public Observable<BaseResponse<CallbackGetOrderDetailBean>> getCallbackOrderDetail(String order_id) {
        Map map = buildCommonParams();
        // Only the common fields are encrypted; order_id is passed to the service as a separate
        // plain argument outside the sign string.
        String sign = signParams(map);
        return apiService.callbackGetOrderDetail(sign, order_id);
    }

    @Override
    public Observable<BaseResponse<GetAdTypeRateBean>> getAdTypeRate() {
        Map map = buildCommonParams();
        String sign = signParams(map);
        return apiService.getAdTypeRate(sign);
    }

    @Override
    public Observable<BaseResponse> initAppLog() {
        // Device facts are joined into one pipe-separated string, for example
        // "factory=X|model=Y|android_version=13|android_sdk=33", which is then stored under
        // phone_info.
        String extra = "factory=" + com.blankj.utilcode.util.DeviceUtils.getManufacturer() + "|model=" + com.blankj.utilcode.util.DeviceUtils.getModel() + "|android_version=" + com.blankj.utilcode.util.DeviceUtils.getSDKVersionName() + "|android_sdk=" + com.blankj.utilcode.util.DeviceUtils.getSDKVersionCode();
        Map map = buildCommonParams();
        map.put("phone_info", extra);
        String sign = signParams(map);
        return apiService.appInitLogged(sign);
    }

    @Override
    public Observable<BaseResponse> deleteUser() {
        Map map = buildCommonParams();
        String sign = signParams(map);
        return apiService.useDel(sign);
    }

    @Override
    public Observable<BaseResponse<MakeOrderBean>> makeVipOrder(String goods_id, String pay_channel) {
        Map map = buildCommonParams();
        // goods_id and pay_channel travel inside the encrypted payload, not as separate service
        // arguments.
        map.put("goods_id", goods_id);
        map.put("pay_channel", pay_channel);
        String sign = signParams(map);
        return apiService.makeOrderOfVip(sign);
    }

    @Override
    public Observable<BaseResponse<List<GetAdTimePeriodConfigBean>>> getAdConfigList() {
        Map map = buildCommonParams();
        String sign = signParams(map);
        // The second argument "china" is fixed here and sent outside the encrypted payload.
        return apiService.getAdConfigList(sign, "china");
    }

    @Override
    public Observable<BaseResponse<UnReadFeedbackCountBean>> getUnreadFeedbackCount() {
        Map map = buildCommonParams();
        String sign = signParams(map);
        return apiService.userUnreadFeedbackCount(sign);
    }

    @Override
    public Observable<BaseResponse<List<HelpListPageBean>>> getHelpList(String pagePos, String pageLen) {
        Map map = buildCommonParams();
        // Page values arrive as strings, so they appear as JSON strings in the payload.
        map.put("page", pagePos);
        map.put("page_size", pageLen);
        String sign = signParams(map);
        return apiService.getHelpListPage(sign);
    }

    @Override
    public Observable<BaseResponse<GoodListBean>> getGoodsListByType(String type, String priceType) {
        Map map = buildCommonParams();
        // This method and goodsList both call apiService.goodsList; this one also adds price_type,
        // so the encrypted payload is the only thing that tells the two requests apart.
        map.put("goods_type", type);
        map.put("price_type", priceType);
        String sign = signParams(map);
        return apiService.goodsList(sign);
    }

    @Override
    public Observable<BaseResponse<GetCommentRandomBean>> getCommentRandom() {
        Map map = buildCommonParams();
        String sign = signParams(map);
        return apiService.getCommentRandomBean(sign);
    }

    @Override
    public Observable<BaseResponse> markAllFeedbackRead() {
        Map map = buildCommonParams();
        String sign = signParams(map);
        return apiService.editUserAllUnreadFeedback(sign);
    }

    @Override
    public Observable<BaseResponse<LoginAuditModelBean>> loginAudit(String userName, String password) {
        Map map = buildCommonParams();
        map.put("user_name", userName);
        // The password is placed inside the encrypted payload and never passed to the service on
        // its own.
        map.put("password", password);
        String sign = signParams(map);
        return apiService.loginAuditModel(sign);
    }

    @Override
    public Observable<BaseResponse<LoginBean>> loginByThirdParty(String type,
                                                          String nick,
                                                          String sex,
                                                          String photo,
                                                          String provience,
                                                          String city,
                                                          String openId,
                                                          String unionId) {
        Map map = buildCommonParams();
        // Third-party profile arguments are renamed to the keys the payload uses, such as
        // nickname, avator_url, province_name and city_name, before signing.
        map.put("type", type);
        map.put("nickname", nick);
        map.put("sex", sex);
        map.put("avator_url", photo);
        map.put("province_name", provience);
        map.put("city_name", city);
        map.put("openid", openId);
        map.put("unionid", unionId);
        String sign = signParams(map);
        return apiService.login(sign);
    }

    @Override
    public Observable<BaseResponse<PhotoResultBean>> inchPhotoProcess(String fileRemoteUrl, int maxSize) {
        // Clamps the upper size to 300: a maxSize of 500 gives 300 and 120 gives 120, while any
        // value below 300, including a negative one, passes through unchanged.
        int max = maxSize < 300 ? maxSize : 300;
        Map params = buildCommonParams();
        params.put("remote_image_url", fileRemoteUrl);
        // file_size_max, file_size_min and dpi are boxed Integers, so they serialize as JSON
        // numbers rather than strings.
        params.put("file_size_max", max);
        params.put("file_size_min", 5);
        params.put("dpi", 72);
        String sign = signParams(params);
        return apiService.inchPhotoProcessAttr(sign);
    }

    @Override
    public Observable<BaseResponse<List<PurchaseHistoryBean>>> getPurchaseHistory() {
        Map params = buildCommonParams();
        String sign = signParams(params);
        return apiService.getPurchaseHistoryBean(sign);
    }

    @Override
    public Observable<BaseResponse<AddUserAppNum1Bean>> addAppNumWithCount(String fieldKey, int count) {
        Map params = buildCommonParams();
        params.put("type", fieldKey);
        // count is stored as an Integer, so num appears as a JSON number.
        params.put("num", count);
        String sign = signParams(params);
        return apiService.addUserAppNum1(sign);
    }

    @Override
    public Observable<BaseResponse<GetAccountBean>> getAccount() {
        Map map = buildCommonParams();
        String sign = signParams(map);
        return apiService.getAccount(sign);
    }

    @Override
    public Observable<BaseResponse> bindRegistration(String registrationID, String type) {
        Map jpushParams = buildCommonParams();
        jpushParams.put("registration_id", registrationID);
        // The second argument is stored under the phone_info key next to registration_id.
        jpushParams.put("phone_info", type);
        String sign = signParams(jpushParams);
        return apiService.bindRegistrationID(sign);
    }

    @Override
    public Observable<BaseResponse<ScanFilePathBean>> getScanOrClearFilePath() {
        Map map = buildCommonParams();
        String sign = signParams(map);
        return apiService.getScanOrClearFilePath(sign);
    }

    @Override
    public Observable<BaseResponse<List<GetUserAccountNum>>> getUserAccountNumList() {
        Map map = buildCommonParams();
        String sign = signParams(map);
        return apiService.getUserAccountNumList(sign);
    }

    @Override
    public Observable<BaseResponse<GetMarketingResultBean>> getMarketingResult() {
        Map map = buildCommonParams();
        String sign = signParams(map);
        return apiService.getMarketingResult(sign);
    }

    @Override
    public Observable<BaseResponse<AddUserAppNumBean>> addUserAppNum(String fieldKey) {
        Map params = buildCommonParams();
        params.put("type", fieldKey);
        String sign = signParams(params);
        return apiService.addUserAppNum(sign);
    }



    @Override
    public Observable<BaseResponse<List<GetAdBean>>> getAd(String ad_position) {
        Map map = buildCommonParams();
        map.put("position", ad_position);
        String sign = signParams(map);
        return apiService.getAd(sign);
    }

    @Override
    public Observable<BaseResponse> getConfig(String s) {
        Map map = buildCommonParams();
        map.put("config_key", s);
        String sign = signParams(map);
        return apiService.getConfig(sign);
    }

    /**
     * 获取商品详情
     */
    @Override
    public Observable<BaseResponse<GoodsDetailForeverBean>> getGoodsDetailForever(String goodsType) {
        Map map = buildCommonParams();
        map.put("goods_type", goodsType);

        String sign = signParams(map);
        return apiService.getGoodsDetailForever(sign);
    }

    @Override
    public Observable<BaseResponse<GetStsAccountBean>> getNewOSSStsAccount(String fnType) {
        Map args = buildCommonParams();
        // fnType is added as fn_type before signing, so it is sent only inside the encrypted
        // payload.
        args.put("fn_type", fnType);
        String sign = signParams(args);
        return apiService.getNewOSSStsAccount(sign);
    }

    @Override
    public Observable<TxTalkBean> getTxTalkList(String gender, int exterior, String location) {

        // Skips the common fields and encryption entirely: the three arguments go straight to the
        // service, and the result is not wrapped in BaseResponse.
        return apiService.getTxTalkList(gender, exterior, location);
    }

    @Override
    public Observable<TxServiceBean> getTxToken(RequestBody requestBody) {
        // The caller's body is forwarded unchanged; toRequestBody can build such a body from a
        // map.
        return apiService.getTxToken(requestBody);
    }

    @Override
    public Observable<BaseResponse<GoodsDetailForeverBean>> goodsDetailMarketing(String goodsType) {
        // Builds the same payload as getGoodsDetailForever, common fields plus goods_type, but
        // sends it to a different service method.
        Map params = buildCommonParams();
        params.put("goods_type", goodsType);
        String sign = signParams(params);
        return apiService.goodsDetailMarketing(sign);
    }

    @Override
    public Observable<BaseResponse<GoodListBean>> goodsList(String goods_type) {
        Map params = buildCommonParams();
        params.put("goods_type", goods_type);
        String sign = signParams(params);
        return apiService.goodsList(sign);
    }

    @Override
    public Observable<BaseResponse<List<UserFeedbackListBean>>> userFeedbackList(String pageNo) {
        Map params = buildCommonParams();
        params.put("page", pageNo);
        // page_size is always sent as the string "1000"; only page comes from the caller.
        params.put("page_size", "1000");
        String sign = signParams(params);
        return apiService.userFeedbackList(sign);
    }
}
