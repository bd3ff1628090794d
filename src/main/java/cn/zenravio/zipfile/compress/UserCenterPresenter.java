/*
 * Presenter for the user-center view. Each network action starts an Rx call on apiService,
 * composes the shared scheduler transformer, registers the subscription through addSubscribe and
 * reports results to the view. Logout clears the stored login state whether or not the server call
 * succeeds, then reloads the common config list. setRefreshing and requestTxToken call each other:
 * when no usable message id is found, a new token is requested and, on success, saved under
 * "tx_yzf_token" before the message list is fetched again, with retryCount bounding the loop. The
 * "is_refuse_write_permission" preference links the outcome of requestStoragePermission to the
 * next checkWritePermission, and attachView subscribes to the RxBus login, logout, user-info,
 * new-version and ad-dislike events.
 */
package cn.zenravio.zipfile.compress;

import android.Manifest;
import android.text.TextUtils;
import android.view.View;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.CommonListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.SoftUpdateBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.tencent.TxServiceBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.tencent.TxTalkBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.AppHaveNewVersionEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.MyFragmentAdDislikeEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LogoutEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.tbruyelle.rxpermissions2.Permission;

public class UserCenterPresenter extends BasePresenter<UserContract.UserView> implements UserContract.UserPresenter {

    /**
     * Created on the first checkWritePermission call and reused afterwards; dismissed as soon as a
     * storage permission result arrives.
     */
    public PermissionApplyHintPop permissionHintPop;

    @Override
    public void refreshData() {
        addSubscribe(apiService.getSoftUpdate()
                .compose(RxTransformers.rxSchedulerHelper())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new BaseObserver<SoftUpdateBean>(null) {

                    @Override
                    public void onNext(SoftUpdateBean softUpdateBean) {
                        try {
                            view.showSoftUpdate(softUpdateBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.show(AppContext.getContext(), e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                    }
                }));
    }

    /**
     * The loading dialog shown here is dismissed by logoutAndRefresh on both its success and
     * failure paths. The chain has no handleResult, so any emitted response counts as a finished
     * logout.
     */
    public void requestLogout() {
        view.showLoadingDialog();
        addSubscribe(apiService.logout()
                .compose(RxTransformers.rxSchedulerHelper())
                .subscribe(this::onExitResponse, this::onExitError));
    }

    /**
     * The response body is not inspected; any emitted response clears the login state.
     */
    private void onExitResponse(BaseResponse baseResponse) throws Exception {
        UserPrefs.clearLoginState();
        logoutAndRefresh();
    }

    private void onExitError(Throwable e) throws Exception {
        //依然退出
        UserPrefs.clearLoginState();
        logoutAndRefresh();
    }

    /**
     * 刷新公有配置
     */
    public void logoutAndRefresh () {
        addSubscribe(apiService.getCommonList()
                .compose(RxTransformers.rxSchedulerHelper())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new BaseObserver<List<CommonListBean>>(null) {

                    @Override
                    public void onNext(List<CommonListBean> allCommonBean) {
                        view.dismissLoadingDialog();
                        SpConfigHelper.saveCommonConfigList(allCommonBean);
                        view.showToast(view.getViewContext().getString(R.string.exit_login_success));
                        view.updataUserInfoView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.exit_login_fail));
                        view.updataUserInfoView();
                    }
                }));
    }

    public void onWritePermissionGranted(View pos) {
        view.showRegisteReadWritePermissionSucc(pos);
    }

    public void refreshUserInfo() {
        addSubscribe(apiService.getUserDetail()
                .compose(RxTransformers.rxSchedulerHelper())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new BaseObserver<UserDetailBean>(view) {
                    @Override
                    public void onNext(UserDetailBean userDetailBean) {
                        UserPrefs.saveUserDetail(userDetailBean);
                        view.updataUserInfoView();
                        // This presenter also listens for UpdataUserInfoEvent in
                        // subscribeToEvents, so updataUserInfoView runs a second time on the main
                        // thread.
                        RxBus.getDefault().post(new UpdataUserInfoEvent());

                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        view.showRefreshFinish();
                    }

                }));
    }

    @Override
    public void setRefreshing(final boolean isRefreshing) {
        // When the prompt is disabled, no list or token request is made at all.
        if(!AppSettings.shouldShowServicePrompt()){
            return;
        }

        // Holds the token saved by requestTxToken; it is an empty string until a token has been
        // stored.
        String ak = (String) SpConfigHelper.getPref("tx_yzf_token", "");

        addSubscribe(apiService.getTxTalkList(ak, 10, AppSettings.getUserId())
                .compose(RxTransformers.rxSchedulerHelper())
                .subscribeWith(new BaseObserver<TxTalkBean>(null) {
                    @Override
                    public void onNext(TxTalkBean xfTalkBean) {
                        // Stored before the data is checked, so even a reply with no data updates
                        // this time.
                        SpConfigHelper.putPref("click_service_sucess_time", System.currentTimeMillis());
                        // 只收集非系统、非 AI 发出的文本消息 id

                        List<String> lastList = new ArrayList<>();
                        // A missing body or data returns here without a token request, unlike a
                        // list with no matching messages.
                        if (xfTalkBean == null || xfTalkBean.getData() == null) {
                            return;
                        }
                        List<String> msgs = xfTalkBean.getData().getMsgs();
                        // Each entry is a JSON string parsed on its own; an entry with no msgType
                        // or from field is skipped.
                        for (int i = 0; i < msgs.size(); i++) {
                            String json = msgs.get(i);
                            TxTalkBean.TalkBean talkBean = JsonUtils.fromJson(json, TxTalkBean.TalkBean.class);
                            String msgId = talkBean.getMsgId();
                            String msgType = talkBean.getMsgType();
                            String from = talkBean.getFrom();
                            // The sender check matches only the exact strings "sys", "SYS", "ai"
                            // and "AI". For example, a "text" entry from "user" is kept, one from
                            // "AI" is dropped, and one from "Ai" is kept.
                            if ("text".equals(msgType) && from != null && !(from.equals("sys") || from.equals("ai") || from.equals("AI") || from.equals("SYS"))) {
                                lastList.add(msgId);
                            }
                        }
                        // Only the first kept id, in the order of msgs, is used. In refresh mode
                        // it is stored as "tx_yzf_last_id"; otherwise it is passed to the view for
                        // the red dot.
                        if(lastList.size() > 0){

                            if(isRefreshing){
                                SpConfigHelper.putPref("tx_yzf_last_id", lastList.get(0));
                            }
                            else{
                                view.showRedDot(lastList.get(0));
                            }
                        }
                        else{

                            try {
                                // With no matching message, a new token is requested. On success
                                // requestTxToken calls setRefreshing again with the same flag, and
                                // retryCount limits how often this repeats.
                                requestTxToken(isRefreshing);
                            } catch (JSONException exception) {
                                exception.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            // A failed list request also falls back to fetching a fresh token.
                            requestTxToken(isRefreshing);
                        } catch (JSONException exception) {
                            exception.printStackTrace();
                        }
                    }
                }));

    }

    /**
     * Counts calls to requestTxToken. It is incremented before the check, so the first call gives
     * 1 and sends a request, the second gives 2 and sends one, and the third gives 3 and returns,
     * which allows at most two token requests.
     */
    public int retryCount = 0;

    public void requestTxToken(final boolean isRefreshing ) throws JSONException {
        //.如果请求了3次都没有请求到数据，就不请求了
        retryCount = retryCount + 1;
        if (retryCount >= 3) {
            return;
        }

        String signUrl = (String) SpConfigHelper.getPref("tx_yzf_url", "");
        // Takes the text after the first "=" of the stored URL; for "x?sign=abc" the sign is
        // "abc". Without any "=", indexOf gives -1 and the whole string is used.
        String sign = signUrl.substring(signUrl.indexOf("=") + 1, signUrl.length());

        JSONObject jsonObject = new JSONObject();

        // An empty sign stops here with no request, but retryCount has already been increased.
        if(TextUtils.isEmpty(sign))
            return;

        jsonObject.put("sign", sign);
        jsonObject.put("userid", AppSettings.getUserId());

        // Sends the sign and user id as a UTF-8 JSON body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        addSubscribe(apiService.getTxToken(body)
                .compose(RxTransformers.rxSchedulerHelper())
                .subscribeWith(new BaseObserver<TxServiceBean>(null) {
                    @Override
                    public void onNext(TxServiceBean txServiceBean) {
                        if (txServiceBean == null || txServiceBean.getData() == null) {
                            return;
                        }
                        SpConfigHelper.putPref("tx_yzf_token", txServiceBean.getData().getToken());
                        // Fetches the message list again with the token just saved, keeping the
                        // caller's refresh mode.
                        setRefreshing(isRefreshing);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }));
    }

    public void loadGoodsList() {
        // The loading dialog is dismissed in both onNext and onError.
        view.showLoadingDialog();
        addSubscribe(apiService.goodsList("1")
                .compose(RxTransformers.rxSchedulerHelper())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new BaseObserver<GoodListBean>(view) {
                    @Override
                    public void onNext(GoodListBean goodListBean) {
                        view.dismissLoadingDialog();
                        view.showGoodsList(goodListBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        view.dismissLoadingDialog();
                    }
                }));
    }

    public void checkWritePermission(View pos) {
        // Set to true by requestStoragePermission on any denial and reset to false when access is
        // granted.
        boolean isWritePermissionRefuse = (boolean) SpConfigHelper.getPref("is_refuse_write_permission", false);
        //如果没有授予存储权限并且拒绝过, 只给出提示
        if (!rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && isWritePermissionRefuse) {
            AppUtils2.showSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
        } else {
            if (permissionHintPop == null) {
                permissionHintPop = new PermissionApplyHintPop(view.getViewContext(), PermissionCatalog.getStoragePermissionList());
            }
            //请求权限
            requestStoragePermission(pos);
            // The hint popup is shown after the request has started and is dismissed in onNext
            // when the result arrives.
            permissionHintPop.showPopupWindow();


        }
    }

    /**
     * Called from attachView. Each subscription switches to the main thread and forwards the event
     * to one view method through the handlers below, and addSubscribe registers all five
     * subscriptions.
     */
    public final void subscribeToEvents() {
        addSubscribe(RxBus.getDefault().toObservable(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoginEvent));

        addSubscribe(RxBus.getDefault().toObservable(UpdataUserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUserInfoUpdateEvent));

        addSubscribe(RxBus.getDefault().toObservable(LogoutEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLogoutEvent));

        addSubscribe(RxBus.getDefault().toObservable(AppHaveNewVersionEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onNewVersionEvent));

        addSubscribe(RxBus.getDefault().toObservable(MyFragmentAdDislikeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAdDislikeEvent));


    }

    private void onLoginEvent(LoginEvent loginEvent) throws Exception {
        view.loginSuccessView();
    }

    private void onLogoutEvent(LogoutEvent logoutEvent) throws Exception {
        view.logoutSuccessView();
    }

    private void onUserInfoUpdateEvent(UpdataUserInfoEvent event)
            throws Exception {
        view.updataUserInfoView();
    }

    private void onNewVersionEvent(AppHaveNewVersionEvent event)
            throws Exception {
        view.showAppHaveNewVersionEvent();
    }

    private void onAdDislikeEvent(MyFragmentAdDislikeEvent event)
            throws Exception {
        view.showAdDislikeSelected();
    }


    public final void requestStoragePermission(View pos) {
        // requestEachCombined emits one result for read and write together, granted only when
        // both are.
        addSubscribe(rxPermissions
                .requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxTransformers.rxSchedulerHelper())
                .subscribeWith(new BaseObserver<Permission>(view) {

                    @Override
                    public void onNext(Permission permissionResult) {
                        // The hint popup is closed for every result, whether the permissions were
                        // granted or denied.
                        if (permissionHintPop != null)
                            permissionHintPop.dismiss();
                        //同意存读权限
                        if (permissionResult.granted) {

                            view.showRegisteReadWritePermissionSucc(pos);
                            // Clearing the flag lets a later checkWritePermission ask the system
                            // again.
                            SpConfigHelper.putPref("is_refuse_write_permission", false);
                        }
                        //拒绝权限
                        else {
                            // When a rationale can be shown, only the refusal is recorded.
                            // Otherwise the settings dialog is opened as well. Both paths set the
                            // flag, so the next checkWritePermission goes straight to settings
                            // while read access is still missing.
                            if (permissionResult.shouldShowRequestPermissionRationale) {
                                SpConfigHelper.putPref("is_refuse_write_permission", true);
                            }
                            else {
                                AppUtils2.showSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                                SpConfigHelper.putPref("is_refuse_write_permission", true);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }));
    }


    @Override
    public void attachView(UserContract.UserView view) {
        super.attachView(view);
        subscribeToEvents();
    }


}
