/*
 * Declares backend calls under data-source names and gives default bodies for ApiService methods
 * that forward to them, so an implementer writes only the abstract methods declared here. Each
 * default passes its arguments unchanged and in the same order, and returns the forwarded call's
 * Observable as it is. Renaming a method on either side means changing the pairing.
 */
package cn.zenravio.zipfile.compress;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginAuditModelBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetUserAccountNum;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.MakeOrderBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.AddUserAppNum1Bean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.GetAdTimePeriodConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PhotoResultBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.ScanFilePathBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.SoftUpdateBean;

import java.util.List;

import io.reactivex.Observable;

/**
 * What ZipApiRepository implements: the backend calls under its own names. Each is joined below to
 * the ApiService name that callers use; calls named alike in both come from ApiService.
 */
public interface ApiDataSource extends ApiService {

    /**
     * The abstract methods from here down, plus any ApiService methods not overridden below, are
     * what an implementer must supply.
     */
    Observable<BaseResponse> addFeedback(String content, String contact);

    Observable<BaseResponse<SoftUpdateBean>> checkSoftUpdate();

    Observable<BaseResponse<CallbackGetOrderDetailBean>> getCallbackOrderDetail(String orderSn);

    Observable<BaseResponse> deleteUser();

    Observable<BaseResponse> initAppLog();

    Observable<BaseResponse<MakeOrderBean>> makeVipOrder(String goodsId, String payChannel);

    Observable<BaseResponse<List<GetAdTimePeriodConfigBean>>> getAdConfigList();

    Observable<BaseResponse<GoodListBean>> getGoodsListByType(String goodsType, String priceType);

    Observable<BaseResponse> markAllFeedbackRead();

    Observable<BaseResponse<LoginAuditModelBean>> loginAudit(String userName, String password);

    /**
     * All eight parameters are Strings, so the compiler would not catch a swap in their order.
     */
    Observable<BaseResponse<LoginBean>> loginByThirdParty(String type, String nickname, String sex, String avatar, String province, String city, String openId, String unionId);

    /**
     * Takes a remote URL and a maximum size, not a file.
     */
    Observable<BaseResponse<PhotoResultBean>> inchPhotoProcess(String remoteUrl, int maxSize);

    Observable<BaseResponse<AddUserAppNum1Bean>> addAppNumWithCount(String type, int num);

    Observable<BaseResponse> bindRegistration(String registrationId, String phoneInfo);

    Observable<BaseResponse<ScanFilePathBean>> getScanOrClearFilePath();

    Observable<BaseResponse<List<GetUserAccountNum>>> getUserAccountNumList();

    @Override
    default Observable<BaseResponse> submitRecord(String content, String contact) {
        return addFeedback(content, contact);
    }

    @Override
    default Observable<BaseResponse<SoftUpdateBean>> getSoftUpdate() {
        return checkSoftUpdate();
    }

    @Override
    default Observable<BaseResponse<CallbackGetOrderDetailBean>> getOrderDetail(String orderSn) {
        return getCallbackOrderDetail(orderSn);
    }

    @Override
    default Observable<BaseResponse> deleteAccount() {
        return deleteUser();
    }

    /**
     * refreshToken takes no token; it returns whatever initAppLog emits.
     */
    @Override
    default Observable<BaseResponse> refreshToken() {
        return initAppLog();
    }

    @Override
    default Observable<BaseResponse<MakeOrderBean>> makeOrder(String goodsId, String payChannel) {
        return makeVipOrder(goodsId, payChannel);
    }

    @Override
    default Observable<BaseResponse<List<GetAdTimePeriodConfigBean>>> getAdTimePeriodConfig() {
        return getAdConfigList();
    }

    @Override
    default Observable<BaseResponse<GoodListBean>> getGoodList(String goodsType, String priceType) {
        return getGoodsListByType(goodsType, priceType);
    }

    @Override
    default Observable<BaseResponse> getNotice() {
        // Callers of getNotice get the response of markAllFeedbackRead, typed as a plain
        // BaseResponse.
        return markAllFeedbackRead();
    }

    @Override
    default Observable<BaseResponse<LoginAuditModelBean>> getLoginAudit(String userName, String password) {
        return loginAudit(userName, password);
    }

    @Override
    default Observable<BaseResponse<LoginBean>> login(String type, String nickname, String sex, String avatar, String province, String city, String openId, String unionId) {
        // Arguments pass through in the same order; openId and unionId in particular must not be
        // swapped.
        return loginByThirdParty(type, nickname, sex, avatar, province, city, openId, unionId);
    }

    @Override
    default Observable<BaseResponse<PhotoResultBean>> uploadPhoto(String remoteUrl, int maxSize) {
        // uploadPhoto sends no file of its own; it passes the remote URL and maximum size straight
        // to inchPhotoProcess.
        return inchPhotoProcess(remoteUrl, maxSize);
    }

    @Override
    default Observable<BaseResponse<AddUserAppNum1Bean>> addUserAppNum1(String type, int num) {
        // The count goes through unchanged as an int.
        return addAppNumWithCount(type, num);
    }

    @Override
    default Observable<BaseResponse> bindAccount(String registrationId, String phoneInfo) {
        // bindAccount passes the registration id and phone info in that order.
        return bindRegistration(registrationId, phoneInfo);
    }

    @Override
    default Observable<BaseResponse<ScanFilePathBean>> getScanFilePath() {
        return getScanOrClearFilePath();
    }

    @Override
    default Observable<BaseResponse<List<GetUserAccountNum>>> getUserAccountNums() {
        return getUserAccountNumList();
    }
}
