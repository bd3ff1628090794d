/*
 * Forwards each ApiService call unchanged to a wrapped delegate, so callers hold one shared object
 * while the real implementation is chosen at construction. getInstance builds the shared wrapper
 * on first use from createService, which puts a ZipApiRepository over ApiClient's api. After that
 * the same wrapper is returned, and its public service field can be read or replaced directly.
 * Parameter names here often differ from the interface's, but only their position matters, because
 * every call passes its arguments straight through.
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

import okhttp3.RequestBody;
import io.reactivex.Observable;

/**
 * Wraps one ApiService and forwards every call to it unchanged. Callers can keep this type while
 * the backing implementation is chosen through the constructor.
 */
public class ApiServiceProxy implements ApiService {
    /**
     * Holds the shared wrapper once getInstance has run. Because it is public, other code can also
     * read or replace it outside the lock.
     */
    public static ApiServiceProxy instance;
    /**
     * Every method calls this delegate. It is public and not final, so replacing it redirects all
     * later calls, while Observables already returned still belong to the old delegate.
     */
    public ApiService service;

    /**
     * Builds the shared instance lazily under the class lock, so concurrent first calls create
     * only one wrapper.
     */
    public static ApiServiceProxy getInstance() {
        // Every call takes the class lock, even after the wrapper exists, so calls to getInstance
        // are serialised across threads.
        synchronized (ApiServiceProxy.class) {
            synchronized (ApiServiceProxy.class) {
                // The null check sits inside the lock. Checking it outside could let two threads
                // each build a wrapper.
                if (instance == null)
                    instance = new ApiServiceProxy(createService());
            }
        }
        // Read after the lock is released. It is the value set inside the block unless other code
        // has reassigned the public field in between.
        return instance;
    }

    /**
     * Each call builds a new repository over the api from ApiClient's shared instance. Only
     * getInstance caches the result.
     */
    public static ApiService createService() {
        // ApiClient.getInstance is called each time, so the repository wraps whatever api that
        // shared client returns at that moment.
        return new ZipApiRepository(ApiClient.getInstance().getApi());
    }

    /**
     * Every forwarded call goes to the given service. A null here fails only when a method is
     * first invoked.
     */
    public ApiServiceProxy(ApiService service) {
        this.service = service;
    }

    /**
     * The returned Observable2 is the delegate's own. Nothing is added, retried or cached here,
     * and the same holds for every method below.
     */
    @Override
    public Observable<BaseResponse> submitRecord(String masterId, String code) {
        // masterId and code line up with the interface's content and contact by position only.
        return this.service.submitRecord(masterId, code);
    }

    @Override
    public Observable<BaseResponse<SoftUpdateBean>> getSoftUpdate() {
        return this.service.getSoftUpdate();
    }

    @Override
    public Observable<BaseResponse> logout() {
        return this.service.logout();
    }

    @Override
    public Observable<BaseResponse<List<CommonListBean>>> getCommonList() {
        return this.service.getCommonList();
    }

    @Override
    public Observable<BaseResponse<UserDetailBean>> getUserDetail() {
        return this.service.getUserDetail();
    }

    @Override
    public Observable<BaseResponse<CallbackGetOrderDetailBean>> getOrderDetail(String orderNo) {
        // orderNo is the interface's orderSn.
        return this.service.getOrderDetail(orderNo);
    }

    @Override
    public Observable<BaseResponse<GetAdTypeRateBean>> getAdTypeRate() {
        return this.service.getAdTypeRate();
    }

    @Override
    public Observable<BaseResponse> deleteAccount() {
        return this.service.deleteAccount();
    }

    @Override
    public Observable<BaseResponse> refreshToken() {
        return this.service.refreshToken();
    }

    @Override
    public Observable<BaseResponse<MakeOrderBean>> makeOrder(String source, String pid) {
        // source and pid arrive as the interface's goodsId and payChannel, in that order.
        return this.service.makeOrder(source, pid);
    }

    @Override
    public Observable<BaseResponse<List<GetAdTimePeriodConfigBean>>> getAdTimePeriodConfig() {
        return this.service.getAdTimePeriodConfig();
    }

    @Override
    public Observable<BaseResponse<UnReadFeedbackCountBean>> getUnreadFeedbackCount() {
        return this.service.getUnreadFeedbackCount();
    }

    @Override
    public Observable<BaseResponse<List<HelpListPageBean>>> getHelpList(String pageName, String type) {
        // pageName and type are forwarded as the interface's page and pageSize.
        return this.service.getHelpList(pageName, type);
    }

    @Override
    public Observable<BaseResponse<GoodListBean>> getGoodList(String masterId, String pageName) {
        // masterId and pageName fill the interface's goodsType and priceType slots.
        return this.service.getGoodList(masterId, pageName);
    }

    @Override
    public Observable<BaseResponse<GetCommentRandomBean>> getCommentRandom() {
        return this.service.getCommentRandom();
    }

    /**
     * Like several methods here, this returns a raw BaseResponse, so callers read its payload
     * without a declared type.
     */
    @Override
    public Observable<BaseResponse> getNotice() {
        return this.service.getNotice();
    }

    @Override
    public Observable<BaseResponse<LoginAuditModelBean>> getLoginAudit(String uuid, String device) {
        // uuid and device correspond by position to the interface's userName and password.
        return this.service.getLoginAudit(uuid, device);
    }

    /**
     * Arguments pass through in the same order. The delegate's parameter list decides what each
     * one means.
     */
    @Override
    public Observable<BaseResponse<LoginBean>> login(String str, String str2, String str3, String str4, String code, String str6, String str7, String device) {
        return this.service.login(str, str2, str3, str4, code, str6, str7, device);
    }

    @Override
    public Observable<BaseResponse<PhotoResultBean>> uploadPhoto(String remoteUrl, int maxSize) {
        return this.service.uploadPhoto(remoteUrl, maxSize);
    }

    @Override
    public Observable<BaseResponse<List<PurchaseHistoryBean>>> getPurchaseHistory() {
        return this.service.getPurchaseHistory();
    }

    @Override
    public Observable<BaseResponse<AddUserAppNum1Bean>> addUserAppNum1(String str, int i) {
        // str and i are the interface's type and num.
        return this.service.addUserAppNum1(str, i);
    }

    @Override
    public Observable<BaseResponse<GetAccountBean>> getAccount() {
        return this.service.getAccount();
    }

    @Override
    public Observable<BaseResponse> bindAccount(String token, String device) {
        // token and device go out as the interface's registrationId and phoneInfo.
        return this.service.bindAccount(token, device);
    }

    @Override
    public Observable<BaseResponse<ScanFilePathBean>> getScanFilePath() {
        return this.service.getScanFilePath();
    }

    @Override
    public Observable<BaseResponse<List<GetUserAccountNum>>> getUserAccountNums() {
        return this.service.getUserAccountNums();
    }

    @Override
    public Observable<BaseResponse<GetMarketingResultBean>> getMarketingResult() {
        return this.service.getMarketingResult();
    }

    @Override
    public Observable<BaseResponse<AddUserAppNumBean>> addUserAppNum(String msg) {
        // msg is the interface's type argument.
        return this.service.addUserAppNum(msg);
    }

    @Override
    public Observable<BaseResponse<List<GetAdBean>>> getAd(String adConfig) {
        // adConfig fills the interface's position parameter.
        return this.service.getAd(adConfig);
    }

    @Override
    public Observable<BaseResponse> getConfig(String channel) {
        // channel is passed as the interface's configKey.
        return this.service.getConfig(channel);
    }

    @Override
    public Observable<BaseResponse<GoodsDetailForeverBean>> getGoodsDetailForever(String pid) {
        return this.service.getGoodsDetailForever(pid);
    }

    @Override
    public Observable<BaseResponse<GetStsAccountBean>> getNewOSSStsAccount(String type) {
        // type corresponds to the interface's fnType.
        return this.service.getNewOSSStsAccount(type);
    }

    /**
     * Unlike most methods, getTxTalkList and getTxToken return their beans without a BaseResponse
     * wrapper.
     */
    @Override
    public Observable<TxTalkBean> getTxTalkList(String reqCode, int passedYear, String powerCode) {
        // reqCode, passedYear and powerCode map to the interface's token, limit and userId, in
        // that order.
        return this.service.getTxTalkList(reqCode, passedYear, powerCode);
    }

    /**
     * The request body is passed on exactly as the caller built it. This class never reads or
     * alters it.
     */
    @Override
    public Observable<TxServiceBean> getTxToken(RequestBody body) {
        return this.service.getTxToken(body);
    }

    @Override
    public Observable<BaseResponse<GoodsDetailForeverBean>> goodsDetailMarketing(String pid) {
        return this.service.goodsDetailMarketing(pid);
    }

    @Override
    public Observable<BaseResponse<GoodListBean>> goodsList(String scene) {
        // scene is forwarded as the interface's goodsType.
        return this.service.goodsList(scene);
    }

    @Override
    public Observable<BaseResponse<List<UserFeedbackListBean>>> userFeedbackList(String pageNum) {
        // pageNum is the interface's page string.
        return this.service.userFeedbackList(pageNum);
    }
}
