/*
 * Declares the Retrofit service interface for the app's backend together with base URL constants.
 * Most calls are form-encoded POSTs sending one field, code, and return an RxJava Observable of
 * BaseResponse, either wrapping a typed bean or bare where no data is parsed. A few calls add
 * fields (region, order_sn, goods_type, price_type), and the two tx_token calls differ: one posts
 * a raw RequestBody with JSON headers, the other is a GET with query parameters, and both return
 * their beans without the BaseResponse wrapper. With Retrofit's RxJava call adapter the request is
 * made when the returned Observable is subscribed, not when the method is called.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.http.api;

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
import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface Apis {

    /**
     * No annotation in this interface refers to these constants; they take effect only when passed
     * as a Retrofit base URL. Each ends in '/', which Retrofit requires, so a relative path such
     * as api/login/login is appended right after it.
     */
    String BAIDU_AIP_BASE_URL = "https://aip.baidubce.com/";
    /**
     * This base has a path segment after the host, so a relative endpoint like
     * anneim/logic/getH5UserHistoryMsg resolved against it keeps that segment in front; an
     * endpoint written with a leading '/' would replace the segment instead, because Retrofit
     * resolves paths like URL references.
     */
    String TENCENT_YZF_BASE_URL = "https://yzf.qq.com/xv/";

    /**
     * Host-only base with no path, so a relative endpoint resolves directly under the host root.
     */
    String BAIDU_FANYI_BASE_URL = "https://fanyi-api.baidu.com/";

    /**
     * Names a numeric address with explicit port 8080 instead of a host name; over HTTPS, OkHttp's
     * default hostname check then has to match the server certificate against that address rather
     * than a domain.
     */
    String SERVER_IP_BASE_URL = "https://203.0.113.10:8080/";
    /**
     * Two calls, getNewOSSStsAccount and inchPhotoProcessAttr, carry the Domain-Name:img header;
     * nothing in this interface links that key to this constant, so the host serving them depends
     * on how the client handles that header.
     */
    String IMAGE_BASE_URL = "https://img.zipapp.example/";
    /**
     * Host-only base; a call without a Domain-Name header goes to whatever base URL the Retrofit
     * instance was built with.
     */
    String JIEYA_BASE_URL = "https://api.zipapp.example/";


    /**
     * 获取配置文件接口
     *
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST("api/config/getConfigDemandList")
    Observable<BaseResponse> getConfig(@Field("code") String code);

    /**
     * 登录接口
     *
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST("api/login/login")
    Observable<BaseResponse<LoginBean>> login(@Field("code") String code);

    /**
     * 审核期间登录接口
     *
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST("api/sh.user/login")
    Observable<BaseResponse<LoginAuditModelBean>> loginAuditModel(@Field("code") String code);

    /**
     * 退出登录接口
     *
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST("api/login/logout")
    Observable<BaseResponse> logout(@Field("code") String code);

    /**
     * 启动日志上报接口
     *
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/appInitLogged")
    Observable<BaseResponse> appInitLogged(@Field("code") String code);

    /**
     * 软件更新
     *
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST("api/common/softUpdate")
    Observable<BaseResponse<SoftUpdateBean>> softUpdate(@Field("code") String code);

    /**
     * 新的下载OSS的AccessKey接口
     *
     * @param code
     * @return
     */
    @Headers({
            "Domain-Name:img"
    })
    @FormUrlEncoded
    @POST("api/commonnotlogin/getStsAccount")
    Observable<BaseResponse<GetStsAccountBean>> getNewOSSStsAccount(@Field("code") String code);

    /**
     * 获取营销结果接口
     *
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/getMarketingResult")
    Observable<BaseResponse<GetMarketingResultBean>> getMarketingResult(@Field("code") String code);

    /**
     * 寸照处理接口
     *
     * @param code
     * @return
     */
    @Headers({
            "Domain-Name:img"
    })
    @FormUrlEncoded
    @POST("api/handleimg/inchPhotoProcessAttr")
    Observable<BaseResponse<PhotoResultBean>> inchPhotoProcessAttr(@Field("code") String code);


    /**
     * 增加用户应用次数接口
     *
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/addUserAppNum")
    Observable<BaseResponse<AddUserAppNumBean>> addUserAppNum(@Field("code") String code);

    /**
     * 增加用户应用次数接口
     *
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/addUserAppNum")
    Observable<BaseResponse<AddUserAppNum1Bean>> addUserAppNum1(@Field("code") String code);

    /**
     * 通用列表接口
     *
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST("api/common/commonList")
    Observable<BaseResponse<List<CommonListBean>>> getCommonList(@Field("code") String code);

    /**
     * 用户详情接口
     *
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/userDetail")
    Observable<BaseResponse<UserDetailBean>> userDetail(@Field("code") String code);

    /**
     * 用户反馈列表接口
     *
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/userFeedbackList")
    Observable<BaseResponse<List<UserFeedbackListBean>>> userFeedbackList(@Field("code") String code);

    /**
     * 未读反馈数量接口
     *
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/userUnreadFeedbackCount")
    Observable<BaseResponse<UnReadFeedbackCountBean>> userUnreadFeedbackCount(@Field("code") String code);

    /**
     * 将全部未读反馈标为已读接口
     *
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/editUserAllUnreadFeedback")
    Observable<BaseResponse> editUserAllUnreadFeedback(@Field("code") String code);

    /**
     * 删除用户接口
     *
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/userDel")
    Observable<BaseResponse> useDel(@Field("code") String code);

    /**
     * 取得帮助反馈的列表接口
     *
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST("api/common/getHelpListPage")
    Observable<BaseResponse<List<HelpListPageBean>>> getHelpListPage(@Field("code") String code);

    /**
     * 绑定推送ID接口
     *
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/bindRegistrationID")
    Observable<BaseResponse> bindRegistrationID(@Field("code") String code);

    /**
     * 反馈接口
     *
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST("api/common/feedBackAdd")
    Observable<BaseResponse> feedBackAdd(@Field("code") String code);

    /**
     * 随机获取评论接口
     *
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST("api/common/getCommentRandom")
    Observable<BaseResponse<GetCommentRandomBean>> getCommentRandomBean(@Field("code") String code);

    /**
     * 获取广告接口
     *
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST("api/ad/getAd")
    Observable<BaseResponse<List<GetAdBean>>> getAd(@Field("code") String code);

    /**
     * 获取插屏、开屏广告比例配置接口
     */
    @FormUrlEncoded
    @POST("api/ad/getAdTypeRate")
    Observable<BaseResponse<GetAdTypeRateBean>> getAdTypeRate(@Field("code") String code);

    /**
     * 拉取广告规则配置接口
     */
    @FormUrlEncoded
    @POST("api/ad/getAdBusinessRule")
    Observable<BaseResponse<List<GetAdTimePeriodConfigBean>>> getAdConfigList(@Field("code") String code, @Field("region") String region);

    /**
     * 拉取文件清除/扫描页面用到的文件路径接口
     */
    @FormUrlEncoded
    @POST("api/common/getScanOrClearFilePath")
    Observable<BaseResponse<ScanFilePathBean>> getScanOrClearFilePath(@Field("code") String code);


    /**
     * 拉取商品列表接口
     *
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST("api/goods/goodsList")
    Observable<BaseResponse<GoodListBean>> goodsList(@Field("code") String code);

    @FormUrlEncoded
    @POST("api/goods/goodsList")
    Observable<BaseResponse<GoodListBean>> goodsList(@Field("code") String code, @Field("goods_type") String goods_type, @Field("price_type") String price_type);


    /**
     * 获取用户账户数量列表接口
     *
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST("api/Account/getUserAccountNumList")
    Observable<BaseResponse<List<GetUserAccountNum>>> getUserAccountNumList(@Field("code") String code);

    /**
     * 获取永久商品详情接口
     *
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST("api/goods/goodsDetailForever")
    Observable<BaseResponse<GoodsDetailForeverBean>> getGoodsDetailForever(@Field("code") String code);

    /**
     * 获取营销商品详情接口
     *
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST("api/goods/goodsDetailMarketing")
    Observable<BaseResponse<GoodsDetailForeverBean>> goodsDetailMarketing(@Field("code") String code);

    /**
     * "获取购买记录"接口
     *
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST("api/marketing/getPurchaser")
    Observable<BaseResponse<List<PurchaseHistoryBean>>> getPurchaseHistoryBean(@Field("code") String code);

    /**
     * 获取账户接口
     *
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST("api/Common/getAccount")
    Observable<BaseResponse<GetAccountBean>> getAccount(@Field("code") String code);


    /**
     * 应用内-回调
     * 根据订单查找完整订单详细信数据
     *
     * @param code
     * @param order_sn
     * @return
     */
    @FormUrlEncoded
    @POST("api/pay.vip.callback/getOrderDetail")
    Observable<BaseResponse<CallbackGetOrderDetailBean>> callbackGetOrderDetail(@Field("code") String code, @Field("order_sn") String order_sn);


    /**
     * 应用内-下单
     * 创建vip的订单
     *
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST("api/pay.vip.pay/makeOrder")
    Observable<BaseResponse<MakeOrderBean>> makeOrderOfVip(@Field("code") String code);

    /**
     * 获取腾讯云账号Token
     */
    @Headers({
            "Domain-Name:tx_token",
            "Content-Type: application/json",
            "Accept: application/json",
    })
    @POST("web/user_manage/h5_channel/get_h5_channel_info_by_appid")
    Observable<TxServiceBean> getTxToken(@Body RequestBody requestBody);

    /**
     * 拉取历史聊天信息
     *
     * @param token
     * @param limit
     * @param userid
     * @return
     */
    @GET("anneim/logic/getH5UserHistoryMsg")
    @Headers({
            "Domain-Name:tx_token",// 设置独立域名
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Observable<TxTalkBean> getTxTalkList(@Query("token") String token,
                                         @Query("limit") int limit,
                                         @Query("userid") String userid);
}
