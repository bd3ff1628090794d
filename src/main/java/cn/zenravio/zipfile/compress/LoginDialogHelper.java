/*
 * Builds and drives a login dialog offering WeChat, QQ and username/password login, and carries
 * each attempt through to a stored session. The constructor inflates the layout once, binds the
 * views and click handling, and reads the last-used platform; showDialog then arranges the buttons
 * for that platform and sizes the window. The WeChat and QQ buttons authorize through the share
 * SDK, whose authListener forwards the profile to loginWithPlatform. Account login first fetches
 * an audit record and then calls the same loginWithPlatform with its openid. loginWithPlatform
 * chains the server login, token storage and user-detail fetch, and all requests share one
 * CompositeDisposable.
 */
package cn.zenravio.zipfile.compress;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginAuditModelBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.CommonListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetMarketingResultBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.GetServiceConfigEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xw.repo.XEditText;

import java.util.List;
import java.util.Map;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import androidx.annotation.Nullable;

/**
 * 登录弹窗帮助类
 */

public class LoginDialogHelper implements View.OnClickListener {
    /**
     * Host activity: it supplies the inflater, loading dialogs, toasts and the context for the
     * share SDK and installed-app checks.
     */
    public BaseActivity activity;

    public View dialogView;
    public LinearLayout inputContainer;
    public LinearLayout lastLoginLayout;
    public LinearLayout wxLoginLayout;
    public LinearLayout qqLoginLayout;
    public LinearLayout zhLoginLayout;
    public TextView loginHitText;
    public TextView lastLoginText;
    public TextView lastLoginHitText;
    public ImageView lastLoginIcon;
    public CheckBox agreementCheckBox;
    public LinearLayout agreeProtocolLayout;
    public XEditText usernameInput;
    public XEditText passwordInput;
    /**
     * Collects the subscription of every request this helper starts.
     */
    public CompositeDisposable disposables;
    public LinearLayout helpLayout;
    public TextView helpText;

    public AlertDialog loginDialog;

    /**
     * Last login platform as stored in preferences: 0 when none is recorded, 1 after WeChat, 2
     * after any other platform. It is read once in initViews, so a value written later by
     * authListener takes effect only in a new helper.
     */
    public int lastLoginModel = 0;

    public LoginDialogHelper(BaseActivity activity) {
        this.activity = activity;
        initViews();
    }

    public final void initViews() {
        AlertDialog.Builder smellBuilder = new AlertDialog.Builder(activity);

        // Inflated with a null parent because the dialog supplies the window; the builder receives
        // it through setView below.
        dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_login_v2, null);


        inputContainer = dialogView.findViewById(R.id.ll_container_input);
        agreeProtocolLayout = dialogView.findViewById(R.id.ll_hit_agree_protocol);
        lastLoginLayout = dialogView.findViewById(R.id.ll_last_login);

        wxLoginLayout = dialogView.findViewById(R.id.ll_login_wx);
        qqLoginLayout = dialogView.findViewById(R.id.ll_login_qq);
        zhLoginLayout = dialogView.findViewById(R.id.ll_login_zh);
        loginHitText = dialogView.findViewById(R.id.login_hit);
        lastLoginText = dialogView.findViewById(R.id.tv_last_login);
        lastLoginHitText = dialogView.findViewById(R.id.tv_last_login_hit);
        lastLoginIcon = dialogView.findViewById(R.id.iv_last_login);
        agreementCheckBox = dialogView.findViewById(R.id.cb_agrreement);
        usernameInput = dialogView.findViewById(R.id.et_username);
        passwordInput = dialogView.findViewById(R.id.et_psd);
        helpLayout = dialogView.findViewById(R.id.ll_login_help);
        helpText = dialogView.findViewById(R.id.tv_help);

        dialogView.findViewById(R.id.iv_close).setOnClickListener(this);
        dialogView.findViewById(R.id.ll_last_login).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_login).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_agreement).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_privacy_policy).setOnClickListener(this);
        dialogView.findViewById(R.id.ll_login_wx).setOnClickListener(this);
        dialogView.findViewById(R.id.ll_login_qq).setOnClickListener(this);
        dialogView.findViewById(R.id.ll_login_zh).setOnClickListener(this);
        dialogView.findViewById(R.id.ll_login_help).setOnClickListener(this);


        // The cast expects an Integer stored under this key, and the default 0 means no previous
        // login.
        lastLoginModel = (Integer) SpConfigHelper.getPref("last_login_model", 0);
        // Holds one CompositeDisposable per helper. RxJava disposes at once anything added to a
        // CompositeDisposable that is already disposed, so after dismissDialog, any request
        // started through this helper is cancelled as soon as it is added.
        disposables = new CompositeDisposable();

        smellBuilder.setView(dialogView);
        loginDialog = smellBuilder.create();
        Window window = loginDialog.getWindow();

        // A transparent window background leaves only the layout's own drawing visible around the
        // content.
        window.setBackgroundDrawableResource(android.R.color.transparent);

        String helpTitle = (String) SpConfigHelper.getPref("login_feedback_config_title", "");
        // The help row shows only when a non-empty title is configured; otherwise GONE removes it
        // from layout.
        if (!TextUtils.isEmpty(helpTitle)) {
            helpText.setText(helpTitle);
        } else {
            helpLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Static and taking a LoginBean so it fits flatMap as a method reference, and the throws
     * clause matches RxJava's Function.apply. It writes the token and the user id (the id also
     * under "tmp") before returning the user-detail request, so both are stored before that
     * request is subscribed.
     */
    public static Observable<BaseResponse<UserDetailBean>> saveLoginAndFetchUser(LoginBean loginBean) throws Exception {
        UserPrefs.putPref("token", loginBean.getToken());
        String userId = loginBean.getUser_id();
        UserPrefs.putPref("user_id", userId);
        UserPrefs.putPref("tmp", userId);

        return ApiServiceProxy.getInstance().getUserDetail();
    }


    /**
     * Dismisses the dialog and disposes every request added to disposables, including ones still
     * running; the close button calls this.
     */
    public void dismissDialog() {
        loginDialog.dismiss();
        disposables.dispose();
    }

    /**
     * Sends a token refresh and discards both the response and any error.
     */
    public void submitBaseRequest() {
        disposables.add(ApiServiceProxy.getInstance().refreshToken()
                .compose(RxTransformers.ioMain())
                .subscribeWith(new BaseObserver<BaseResponse>(null) {

                    @Override
                    public void onNext(BaseResponse baseResponse) {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                }));
    }

    public void fetchCommonList() {
        // Subscribes on io, observes on the main thread and unwraps the result, then saves the
        // list to configuration preferences. Errors go to BaseObserver's own handling because
        // onError is not overridden.
        disposables.add(ApiServiceProxy.getInstance().getCommonList()
                .compose(RxTransformers.io()).compose(RxTransformers.mainThread())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new BaseObserver<List<CommonListBean>>(null) {
                    @Override
                    public void onNext(List<CommonListBean> commonListBeans) {
                        SpConfigHelper.saveCommonConfigList(commonListBeans);
                    }
                }));
    }

    public final void requestMarketingResult() {
        disposables.add(ApiServiceProxy.getInstance().getMarketingResult()
                .compose(RxTransformers.ioMain()).compose(RxTransformers.mainThread())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new BaseObserver<GetMarketingResultBean>(null) {
                    @Override
                    public void onNext(@Nullable GetMarketingResultBean getMarketingResultBean) {
                        // Only an is_praise value of 2 sets IS_FIVE_STAR to 1, and other values
                        // leave the preference unchanged.
                        if (getMarketingResultBean.getIs_praise() == 2) {
                            SpConfigHelper.putPref("IS_FIVE_STAR", 1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }));
    }

    /**
     * Receives the share SDK's result for getPlatformInfo from loginWithWechat and loginWithQq,
     * and every outcome closes the loading dialog those methods opened.
     */
    public UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            activity.dismissLoadingDialog();

            // The map's "openid" value reaches loginWithPlatform as openID and "unionid" as
            // linkId, while the profile fields pass through unchanged.
            String unionGid = map.get("uid");
            String uid = map.get("openid");
            String linkId = map.get("unionid");
            String name = map.get("name");
            String gender = map.get("gender");
            String iconurl = map.get("iconurl");
            String city = map.get("city");
            String province = map.get("province");

            // The login API codes WeChat as 2 and QQ as 1, the reverse of the last_login_model
            // codes written below, and any other platform starts no login.
            if (share_media.equals(SHARE_MEDIA.WEIXIN)) {
                loginWithPlatform(2, name, gender, iconurl, province, city, uid, linkId);
            } else if (share_media.equals(SHARE_MEDIA.QQ)) {
                loginWithPlatform(1, name, gender, iconurl, province, city, uid, linkId);
            }

            // Written as soon as authorization completes, before the server login has finished and
            // whatever its result: WeChat stores 1 and any other platform stores 2.
            SpConfigHelper.putPref("last_login_model", share_media.equals(SHARE_MEDIA.WEIXIN) ? 1 : 2);

        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            activity.dismissLoadingDialog();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            activity.dismissLoadingDialog();
        }
    };


    /**
     * Performs the server login and loads the user. The chain logs in, unwraps the response into a
     * LoginBean, and flatMaps into saveLoginAndFetchUser, which stores the token and returns the
     * detail request; that result is then unwrapped into a UserDetailBean. loginModel sets the
     * analytics label: 2 is reported as WeChat and anything else as QQ.
     */
    public void loginWithPlatform(final int loginModel, String nickName, String gender, String head_img, String province, String city, String openID, String linkId) {
        // Shows a non-cancelable loading dialog, which both onNext and onError close.
        activity.showLoadingDialogOfNoCancelable();
        ApiServiceProxy apiService2 = ApiServiceProxy.getInstance();
        disposables.add(apiService2.login(String.valueOf(loginModel), nickName, gender, head_img, province, city, openID, linkId)
                .compose(RxTransformers.mainThread())
                .compose(RxTransformers.handleResult())
                .flatMap(LoginDialogHelper::saveLoginAndFetchUser)
                .compose(RxTransformers.ioMain())
                .compose(RxTransformers.mainThread())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new BaseObserver<UserDetailBean>(null) {
                    @Override
                    public void onNext(UserDetailBean appUserInfo) {
                        // The user detail is saved first, ahead of the follow-up requests and
                        // events below.
                        UserPrefs.saveUserDetail(appUserInfo);
                        activity.dismissLoadingDialogOfNoCancelable();
                        fetchCommonList();
                        requestMarketingResult();
                        activity.showToast(activity.getString(R.string.login_success));
                        // Posts the login event and dismisses the dialog; the requests added above
                        // keep running so their results are saved.
                        postLoginEvent();
                        // Runs after postLoginEvent has dismissed the dialog, and its subscription
                        // still joins disposables.
                        submitBaseRequest();
                        RxBus.getInstance().post(new GetServiceConfigEvent());
                        AnalyticsTracker.trackEvent(activity, "Um_Event_LoginSucess", "Um_Key_LoginModel", (loginModel == 2 ? "微信_" : "QQ_") + AppSettings.getUserId());

                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs BaseObserver's default error handling before the
                        // local cleanup.
                        super.onError(e);
                        activity.dismissLoadingDialogOfNoCancelable();
                        // Removes the stored WeChat and QQ authorization through the share SDK,
                        // for both platforms whichever one was used.
                        clearPlatformAuth();
                        AnalyticsTracker.trackFailure(activity, "Um_Event_LoginFailure", "Um_Key_LoginModel", (loginModel == 2 ? "微信" : "QQ"), "Um_Key_FailureReason", "失败原因：" + e.getMessage());
                    }
                }));
    }

    /**
     * Account login goes through the audit endpoint, which returns an openid that
     * loginWithAuditModel turns into a platform login. The loading dialog is closed here and shown
     * again by loginWithPlatform.
     */
    public void loginWithAccount(String userName, String pwd) {
        activity.showLoadingDialogOfNoCancelable();
        disposables.add(ApiServiceProxy.getInstance().getLoginAudit(userName, pwd)
                .compose(RxTransformers.ioMain())
                .compose(RxTransformers.mainThread())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new BaseObserver<LoginAuditModelBean>(null) {

                    @Override
                    public void onNext(@Nullable LoginAuditModelBean loginAuditModelBean) {
                        activity.dismissLoadingDialogOfNoCancelable();
                        loginWithAuditModel(loginAuditModelBean.getopenid());
                    }


                    @Override
                    public void onError(Throwable e) {
                        // On failure the loading dialog is closed first, then the exception
                        // message is shown after a fixed prefix.
                        e.printStackTrace();
                        activity.dismissLoadingDialogOfNoCancelable();
                        activity.showErrorMsg("登录失败:" + e.getMessage());
                    }
                }));
    }



    /**
     * Requires the agreement box to be checked (otherwise the agreement row shakes and nothing
     * else happens) and the WeChat app to be installed. Only then is the loading dialog shown and
     * authorization started, with authListener receiving the result.
     */
    public final void loginWithWechat() {
        if (!agreementCheckBox.isChecked()) {
            ViewUtils.shake(agreeProtocolLayout);
            return;
        }
        if (!AppUtils.isAppInstalled(activity, "com.tencent.mm")) {
            activity.showToast("你未安装微信App，暂无法微信授权登录。");
            return;
        }
        activity.showLoadingDialog();
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, authListener);
        MobclickAgent.onEvent(activity, "login_wx");
    }

    public final void loginWithQq() {
        if (!agreementCheckBox.isChecked()) {
            ViewUtils.shake(agreeProtocolLayout);
            return;
        }
        // Either QQ or TIM being installed is enough for QQ authorization.
        if (!AppUtils.isAppInstalled(activity, "com.tencent.mobileqq") && !AppUtils.isAppInstalled(activity, "com.tencent.tim")) {
            activity.showToast("你未安装QQ或TIM App，暂无法QQ授权登录。");
            return;
        }
        activity.showLoadingDialog();
        // Unlike loginWithWechat, this sends the analytics event before authorization starts.
        MobclickAgent.onEvent(activity, "login_qq");
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.QQ, authListener);
    }


    public String tag = "打印";

    public void showDialog() {

        // Visibility is recomputed from lastLoginModel on every show, before the dialog appears.
        updateLoginViews();

        loginDialog.show();

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        Window dialogWindow = loginDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // The dialog width is a share of the screen width: 80% normally, 90% when the running
        // package is this app's own. For example, 1080 px gives 864 or 972. The params are changed
        // after show() and written back with setAttributes.
        lp.width = (int) (width * .8);

        String packageName = activity.getPackageName();
        if (packageName.equals("cn.zenravio.zipfile.compress")) {
            lp.width = (int) (width * .9);
        }

        loginDialog.setCanceledOnTouchOutside(true);
        dialogWindow.setAttributes(lp);
    }


    /**
     * Logs in as model 2 with the audit openid and fixed profile values, so success and failure
     * are reported under the WeChat label.
     */
    public void loginWithAuditModel(String openid) {
        loginWithPlatform(2, "小码", "男", "https://static.example/common/pictext/other/header_icon.png", "渝北",
                "重庆", openid, "AUDIT_UNION_ID_PLACEHOLDER");
    }

    public final void openHelp() {
        HelpDialog helpDialog = new HelpDialog(activity, dialogView);
        helpDialog.show();
    }

    /**
     * No-op listener for deleteOauth, since the outcome of removing authorization is not used.
     */
    public UMAuthListener emptyAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {


        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    };

    public void clearPlatformAuth() {
        UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.WEIXIN, emptyAuthListener);
        UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.QQ, emptyAuthListener);
    }

    public void postLoginEvent() {
        // Posts LoginEvent on RxBus before dismissing the dialog.
        RxBus.getInstance().post(new LoginEvent());
        loginDialog.dismiss();
    }

    public final void updateLoginViews() {
        // The last-login hint shows only when a login has been recorded, that is, when
        // lastLoginModel is not 0.
        lastLoginHitText.setVisibility(lastLoginModel == 0 ? View.GONE : View.VISIBLE);
        // In check mode the account form is shown together with the WeChat and QQ buttons, while
        // the last-login button, account toggle and hint text are hidden.
        if (AppSettings.isCheckModeOn()) {
            inputContainer.setVisibility(View.VISIBLE);
            lastLoginLayout.setVisibility(View.GONE);
            qqLoginLayout.setVisibility(View.VISIBLE);
            wxLoginLayout.setVisibility(View.VISIBLE);
            zhLoginLayout.setVisibility(View.GONE);
            loginHitText.setVisibility(View.GONE);
        } else {
            inputContainer.setVisibility(View.GONE);
            lastLoginLayout.setVisibility(View.VISIBLE);
            loginHitText.setVisibility(View.VISIBLE);

            // Values 0 and 1 both make WeChat the featured last-login button, and only 2 features
            // QQ. The featured platform's own button is hidden so it does not appear twice.
            if (lastLoginModel != 2) {
                lastLoginText.setText("微信登录");
                lastLoginLayout.setBackgroundResource(R.drawable.btn_dialog_login_wx);
                lastLoginIcon.setImageResource(R.drawable.dialog_login_last_wx);
                wxLoginLayout.setVisibility(View.GONE);
                zhLoginLayout.setVisibility(View.VISIBLE);
                qqLoginLayout.setVisibility(View.VISIBLE);
            } else {
                lastLoginText.setText("QQ登录");
                lastLoginLayout.setBackgroundResource(R.drawable.btn_dialog_login_qq);
                lastLoginIcon.setImageResource(R.drawable.dialog_login_last_qq);
                wxLoginLayout.setVisibility(View.VISIBLE);
                zhLoginLayout.setVisibility(View.VISIBLE);
                qqLoginLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_close) {
            dismissDialog();
        } else if (viewId == R.id.ll_last_login) {
            // Follows the same rule as updateLoginViews: 2 means QQ and any other value means
            // WeChat.
            if (lastLoginModel != 2) {
                loginWithWechat();
            } else {
                loginWithQq();
            }
        } else if (viewId == R.id.tv_login) {
            // Account login checks, in order, the agreement box, a non-empty trimmed username and
            // a non-empty trimmed password, and the first failure stops with a shake or a toast.
            if (!agreementCheckBox.isChecked()) {
                ViewUtils.shake(agreeProtocolLayout);
                return;
            }
            String userName = usernameInput.getTrimmedString();
            String psd = passwordInput.getTrimmedString();
            if (TextUtils.isEmpty(userName)) {
                activity.showToast("请输入用户名");
                return;
            }
            if (TextUtils.isEmpty(psd)) {
                activity.showToast("请输入密码");
                return;
            }
            loginWithAccount(userName, psd);
        } else if (viewId == R.id.tv_agreement) {
            AppUtils2.openUserAgreement(activity, "http://app.example/index/help/registerProtocol");
        } else if (viewId == R.id.tv_privacy_policy) {
            AppUtils2.openPrivacyPolicy(activity, "http://app.example/index/help/privacyDetail");
        } else if (viewId == R.id.ll_login_wx) {
            loginWithWechat();
        } else if (viewId == R.id.ll_login_qq) {
            loginWithQq();
        } else if (viewId == R.id.ll_login_zh) {
            // Switches to the account form with the same visibility as check mode in
            // updateLoginViews: the input fields and both platform buttons show, and the rest is
            // hidden.
            inputContainer.setVisibility(View.VISIBLE);
            lastLoginLayout.setVisibility(View.GONE);
            zhLoginLayout.setVisibility(View.GONE);
            qqLoginLayout.setVisibility(View.VISIBLE);
            wxLoginLayout.setVisibility(View.VISIBLE);
            loginHitText.setVisibility(View.GONE);
        } else if (viewId == R.id.ll_login_help) {
            openHelp();
        }
    }

}
