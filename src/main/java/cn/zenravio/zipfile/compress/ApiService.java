/*
 * Declares the backend operations as RxJava Observables. Most results come wrapped in BaseResponse
 * with a typed payload, a few use the raw BaseResponse, and the two Tx calls return their beans
 * directly. ApiServiceProxy implements this interface by forwarding each call, and callers such as
 * AppSetPresenter add their own scheduling and result handling to what comes back.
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

import java.util.List;

import io.reactivex.Observable;
import okhttp3.RequestBody;

/**
 * The app's backend calls as callers name them (through ApiServiceProxy, the shared instance).
 * ZipApiRepository answers them with the signed calls of Apis; see ApiDataSource for the calls it
 * names otherwise.
 */
public interface ApiService {

    /**
     * Returns a raw BaseResponse with no typed payload. submitRecord, logout, deleteAccount,
     * refreshToken, getNotice, bindAccount and getConfig share this form, so callers get only the
     * envelope.
     */
    Observable<BaseResponse> submitRecord(String content, String contact);

    Observable<BaseResponse<SoftUpdateBean>> getSoftUpdate();

    Observable<BaseResponse> logout();

    Observable<BaseResponse<List<CommonListBean>>> getCommonList();

    Observable<BaseResponse<UserDetailBean>> getUserDetail();

    Observable<BaseResponse<CallbackGetOrderDetailBean>> getOrderDetail(String orderSn);

    Observable<BaseResponse<GetAdTypeRateBean>> getAdTypeRate();

    Observable<BaseResponse> deleteAccount();

    Observable<BaseResponse> refreshToken();

    Observable<BaseResponse<MakeOrderBean>> makeOrder(String goodsId, String payChannel);

    Observable<BaseResponse<List<GetAdTimePeriodConfigBean>>> getAdTimePeriodConfig();

    Observable<BaseResponse<UnReadFeedbackCountBean>> getUnreadFeedbackCount();

    /**
     * Paging values are strings, not ints, so callers format page numbers themselves.
     * userFeedbackList takes its page the same way.
     */
    Observable<BaseResponse<List<HelpListPageBean>>> getHelpList(String page, String pageSize);

    /**
     * getGoodList and goodsList both yield GoodListBean for a goods type. The only difference is
     * the extra priceType argument here.
     */
    Observable<BaseResponse<GoodListBean>> getGoodList(String goodsType, String priceType);

    Observable<BaseResponse<GetCommentRandomBean>> getCommentRandom();

    Observable<BaseResponse> getNotice();

    Observable<BaseResponse<LoginAuditModelBean>> getLoginAudit(String userName, String password);

    /**
     * Eight string arguments in a fixed order. ApiServiceProxy.login forwards them by position,
     * and since all share one type, reordering them would not be caught by the compiler.
     */
    Observable<BaseResponse<LoginBean>> login(String type, String nickname, String sex, String avatar, String province, String city, String openId, String unionId);

    /**
     * One of the few calls with an int parameter, alongside addUserAppNum1 and getTxTalkList.
     */
    Observable<BaseResponse<PhotoResultBean>> uploadPhoto(String remoteUrl, int maxSize);

    Observable<BaseResponse<List<PurchaseHistoryBean>>> getPurchaseHistory();

    /**
     * addUserAppNum1 takes a count as well as a type, while addUserAppNum takes only the type.
     * Each returns its own bean type.
     */
    Observable<BaseResponse<AddUserAppNum1Bean>> addUserAppNum1(String type, int num);

    Observable<BaseResponse<GetAccountBean>> getAccount();

    Observable<BaseResponse> bindAccount(String registrationId, String phoneInfo);

    Observable<BaseResponse<ScanFilePathBean>> getScanFilePath();

    Observable<BaseResponse<List<GetUserAccountNum>>> getUserAccountNums();

    Observable<BaseResponse<GetMarketingResultBean>> getMarketingResult();

    Observable<BaseResponse<AddUserAppNumBean>> addUserAppNum(String type);

    Observable<BaseResponse<List<GetAdBean>>> getAd(String position);

    Observable<BaseResponse> getConfig(String configKey);

    /**
     * Shares GoodsDetailForeverBean and the single goodsType argument with goodsDetailMarketing.
     */
    Observable<BaseResponse<GoodsDetailForeverBean>> getGoodsDetailForever(String goodsType);

    Observable<BaseResponse<GetStsAccountBean>> getNewOSSStsAccount(String fnType);

    /**
     * Returns the bean without the BaseResponse envelope and takes the token as an explicit
     * argument, so callers read the result directly rather than unwrapping a payload.
     */
    Observable<TxTalkBean> getTxTalkList(String token, int limit, String userId);

    /**
     * Takes a ready-built OkHttp RequestBody instead of separate fields, so the caller chooses the
     * content and its encoding.
     */
    Observable<TxServiceBean> getTxToken(RequestBody body);

    Observable<BaseResponse<GoodsDetailForeverBean>> goodsDetailMarketing(String goodsType);

    Observable<BaseResponse<GoodListBean>> goodsList(String goodsType);

    Observable<BaseResponse<List<UserFeedbackListBean>>> userFeedbackList(String page);
}
