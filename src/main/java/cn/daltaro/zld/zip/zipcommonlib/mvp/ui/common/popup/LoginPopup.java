/*
 * A login popup that signs the user in through WeChat or QQ authorization using the Umeng share
 * SDK, or with a username and password. onCreateContentView inflates the layout and initViews
 * binds the views, sends every click to one onClick dispatcher, and creates the
 * CompositeDisposable that every request is added to. Provider results arrive in
 * loginAuthListener, which passes profile fields to loginThirdParty. The account path first
 * fetches an openid from the server and then runs the same loginThirdParty chain. On success the
 * token and user id are stored, user detail and config are fetched, a LoginEvent is posted on
 * RxBus and the popup closes.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginAuditModelBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.CommonListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetMarketingResultBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.GetServiceConfigEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity;
import cn.zenravio.zipfile.compress.AnalyticsTracker;
import cn.zenravio.zipfile.compress.ApiServiceProxy;
import cn.zenravio.zipfile.compress.AppSettings;
import cn.zenravio.zipfile.compress.AppUtils;
import cn.zenravio.zipfile.compress.AppUtils2;
import cn.zenravio.zipfile.compress.BaseObserver;
import cn.zenravio.zipfile.compress.RxBus;
import androidx.annotation.NonNull;
import io.reactivex.ObservableSource;
import cn.zenravio.zipfile.compress.R;
import io.reactivex.disposables.CompositeDisposable;
import cn.zenravio.zipfile.compress.RxTransformers;
import cn.zenravio.zipfile.compress.SpConfigHelper;
import cn.zenravio.zipfile.compress.UserPrefs;
import cn.zenravio.zipfile.compress.ViewUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xw.repo.XEditText;

import java.util.List;
import java.util.Map;

import razerdp.basepopup.BasePopupWindow;

/**
 * Every clickable view registers this instance as its listener, so onClick is the only click entry
 * point. The BaseActivity supplies the loading dialogs, toasts and navigation.
 */
public class LoginPopup extends BasePopupWindow implements View.OnClickListener {
    private BaseActivity activity;
    private LinearLayout inputContainer;
    private LinearLayout agreementLayout;
    private LinearLayout lastLoginLayout;
    private TextView lastLoginText;
    private ImageView lastLoginIcon;
    private TextView lastLoginHintText;
    private TextView loginHintText;
    private LinearLayout qqLoginLayout;
    private LinearLayout wxLoginLayout;
    private LinearLayout accountLoginLayout;
    private CheckBox agreementCheckBox;
    private XEditText usernameEdit;
    private XEditText passwordEdit;
    private LinearLayout helpLayout;
    private TextView helpText;
    private LinearLayout helpDetailLayout;
    private TextView helpServiceText;
    private TextView helpQqText;
    private TextView helpWxText;

    private View popupView;
    /**
     * Created only in initViews, so every request method relies on the content view having been
     * created before it is called.
     */
    private CompositeDisposable disposables;
    private String defaultText = "打印";
    //0 没项 1 微信 2 QQ
    private int lastLoginMode = 0;

    /**
     * Keeps the base window's default gravity; only the Dialog-based constructor forces bottom
     * gravity.
     */
    public LoginPopup(BaseActivity context) {
        super(context);
        this.activity = context;
    }

    /**
     * Attaches the popup to the given Dialog rather than to the activity window, and pins it to
     * the bottom of the screen.
     */
    public LoginPopup(BaseActivity context, Dialog dialog) {
        super(dialog);
        this.activity = context;
        setPopupGravity(Gravity.BOTTOM);
    }

    /**
     * BasePopupWindow calls this when it needs content. popupView must be assigned before
     * initViews runs, because every lookup there goes through it.
     */
    @Override
    public View onCreateContentView() {
        popupView = createPopupById(R.layout.pop_login);
        initViews();
        return popupView;
    }

    /**
     * Fires a token refresh and ignores both the result and any error. Called after a successful
     * login.
     */
    public void prefetchConfig(){
        disposables.add(ApiServiceProxy.getInstance().refreshToken().compose(RxTransformers.applySchedulers()).subscribeWith(new BaseObserver<BaseResponse>(null) {
            @Override
            public void onNext(BaseResponse baseResponse) {

            }

            @Override
            public void onError(Throwable e) {
            }
        }));
    }

    /**
     * Binds every view field, lays out the provider buttons, attaches click handling, and fills
     * the help section from preferences.
     */
    private void initViews() {
        inputContainer = popupView.findViewById(R.id.ll_container_input);
        agreementLayout = popupView.findViewById(R.id.ll_hit_agree_protocol);
        lastLoginLayout = popupView.findViewById(R.id.ll_last_login);
        wxLoginLayout = popupView.findViewById(R.id.ll_login_wx);
        qqLoginLayout = popupView.findViewById(R.id.ll_login_qq);
        accountLoginLayout = popupView.findViewById(R.id.ll_login_zh);
        loginHintText = popupView.findViewById(R.id.login_hit);
        lastLoginText = popupView.findViewById(R.id.tv_last_login);
        lastLoginHintText = popupView.findViewById(R.id.tv_last_login_hit);
        lastLoginIcon = popupView.findViewById(R.id.iv_last_login);
        agreementCheckBox = popupView.findViewById(R.id.cb_agrreement);
        usernameEdit = popupView.findViewById(R.id.et_username);
        passwordEdit = popupView.findViewById(R.id.et_psd);
        helpLayout = popupView.findViewById(R.id.ll_login_help);
        helpText = popupView.findViewById(R.id.tv_help);
        helpDetailLayout = popupView.findViewById(R.id.ll_login_help_detail);

        helpServiceText = popupView.findViewById(R.id.tv_help_service);
        helpQqText = popupView.findViewById(R.id.ll_help_qq);
        helpWxText = popupView.findViewById(R.id.ll_help_wx);
        // Must run after all fields are assigned, because updateLoginUi touches the input,
        // last-login and provider layouts.
        updateLoginUi();
        popupView.findViewById(R.id.iv_close).setOnClickListener(this);
        popupView.findViewById(R.id.ll_last_login).setOnClickListener(this);
        popupView.findViewById(R.id.tv_login).setOnClickListener(this);
        popupView.findViewById(R.id.tv_agreement).setOnClickListener(this);
        popupView.findViewById(R.id.tv_privacy_policy).setOnClickListener(this);
        popupView.findViewById(R.id.ll_login_wx).setOnClickListener(this);
        popupView.findViewById(R.id.ll_login_qq).setOnClickListener(this);
        popupView.findViewById(R.id.ll_login_zh).setOnClickListener(this);
        popupView.findViewById(R.id.ll_login_help).setOnClickListener(this);
        popupView.findViewById(R.id.ll_help_service).setOnClickListener(this);
        popupView.findViewById(R.id.ll_help_feedback).setOnClickListener(this);
        popupView.findViewById(R.id.ll_login_help_detail).setOnClickListener(this);
        popupView.findViewById(R.id.ll_login).setOnClickListener(this);
        // The QQ and WeChat help entries are null-checked while the other views are not, so the
        // layout may leave them out.
        if (helpQqText != null)
            helpQqText.setOnClickListener(this);
        if (helpWxText != null)
            helpWxText.setOnClickListener(this);
        disposables = new CompositeDisposable();
        // An empty configured title hides the whole help row. The help detail panel is opened only
        // from that row, so it stays unreachable without a title.
        String helpTitle = (String) SpConfigHelper.getPref("login_feedback_config_title", "");
        if (!TextUtils.isEmpty(helpTitle)) {
            helpText.setText(helpTitle);
        } else {
            helpLayout.setVisibility(View.GONE);
        }
        // Unlike the help title, the service title is set even when it is empty.
        String helpServiceTitle = (String) SpConfigHelper.getPref("login_feedback_config_service_title", "");
        helpServiceText.setText(helpServiceTitle);
        // Passes the agreement container's id and a raw flag value to the popup's input-adjust
        // setting, so keyboard adjustment is tied to that view.
        setAdjustInputMode(popupView.findViewById(R.id.ll_agreement).getId()
                , 65536);
    }

    /**
     * Two layouts. When check mode is on, the account form and both provider buttons show and the
     * promoted last-login button is hidden. Otherwise the promoted button shows QQ only for a
     * stored 2, and WeChat for 0 or 1, and that provider's own row is hidden so it is not offered
     * twice. For example, a stored 2 gives a QQ promoted button, keeps the WeChat and account
     * rows, and hides the QQ row.
     */
    private void updateLoginUi() {
        lastLoginMode = (int) SpConfigHelper.getPref("last_login_model", 0);
        // The hint beside the promoted button appears only after a login has been recorded,
        // meaning the stored value is not 0.
        lastLoginHintText.setVisibility(lastLoginMode != 0 ? View.VISIBLE : View.GONE);
        if (AppSettings.isCheckModeOn()) {
            inputContainer.setVisibility(View.VISIBLE);
            lastLoginLayout.setVisibility(View.GONE);
            qqLoginLayout.setVisibility(View.VISIBLE);
            wxLoginLayout.setVisibility(View.VISIBLE);
            accountLoginLayout.setVisibility(View.GONE);
            loginHintText.setVisibility(View.GONE);
        } else {
            inputContainer.setVisibility(View.GONE);
            lastLoginLayout.setVisibility(View.VISIBLE);
            loginHintText.setVisibility(View.VISIBLE);
            if (lastLoginMode != 2) {
                lastLoginText.setText("微信登录");
                lastLoginIcon.setImageResource(R.mipmap.pop_login_wx);
                lastLoginLayout
                        .setBackgroundResource(R.drawable.btn_pop_login_wx);
                wxLoginLayout.setVisibility(View.GONE);
                accountLoginLayout.setVisibility(View.VISIBLE);
                qqLoginLayout.setVisibility(View.VISIBLE);
            } else {
                lastLoginText.setText("QQ登录");
                lastLoginIcon.setImageResource(R.mipmap.pop_login_qq);
                lastLoginLayout
                        .setBackgroundResource(R.drawable.btn_pop_login_qq);
                wxLoginLayout.setVisibility(View.VISIBLE);
                accountLoginLayout.setVisibility(View.VISIBLE);
                qqLoginLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows a loading dialog and posts the text with an empty second argument. The server message
     * is toasted whatever the status. On error, BaseObserver's handling runs first, then the
     * dialog is dismissed.
     */
    public void submitFeedback(String content) {
        activity.showLoadingDialog();
        disposables.add(ApiServiceProxy.getInstance().submitRecord(content, "")
                .compose(RxTransformers.applySchedulers()).subscribeWith(new BaseObserver<BaseResponse>(null) {
                    @Override
                    public void onNext(BaseResponse userBean) {
                        activity.dismissLoadingDialog();
                        if (userBean.getStatus() == 1) {
                            activity.showToast(userBean.getMsg());
                        } else {
                            activity.showToast(userBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        activity.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * Dispatches by view id. Every login path checks the agreement box first and shakes the
     * agreement row instead of proceeding when it is unchecked.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        } else if (v.getId() == R.id.ll_last_login) {
            // Re-reads the preference instead of trusting the field, so the value written by the
            // latest authorization wins. A value of 2 picks QQ and anything else WeChat, matching
            // updateLoginUi.
            lastLoginMode = (int) SpConfigHelper.getPref("last_login_model", 0);
            if (lastLoginMode != 2) {
                loginByWx();
            } else {
                loginByQq();
            }
        } else if (v.getId() == R.id.tv_login) {
            // Checks run in order: agreement, then username, then password. Each failure returns
            // early, so at most one message is shown per tap.
            boolean checked = agreementCheckBox.isChecked();
            if (!checked) {
                ViewUtils.shake(agreementLayout);
                return;
            }
            // Values are trimmed first, so input made only of spaces counts as empty.
            String username = usernameEdit.getTrimmedString();
            String password = passwordEdit.getTrimmedString();
            if (TextUtils.isEmpty(username)) {
                activity.showToast("请输入用户名");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                activity.showToast("请输入密码");
                return;
            }
            loginByAccount(username, password);
        } else if (v.getId() == R.id.tv_agreement) {
            //用户协议
            AppUtils2.openUserAgreement(activity, "http://help.zipapp.example/index/help/registerProtocol");
        } else if (v.getId() == R.id.tv_privacy_policy) {
            //隐私条款
            AppUtils2.openPrivacyPolicy(activity, "http://help.zipapp.example/index/help/privacyDetail");
        } else if (v.getId() == R.id.ll_login_wx) {
            loginByWx();
        } else if (v.getId() == R.id.ll_login_qq) {
            loginByQq();
        } else if (v.getId() == R.id.ll_login_zh) {
            // Switches to the same arrangement updateLoginUi uses in check mode: the form and both
            // provider rows are visible, and the promoted and account buttons are hidden.
            inputContainer.setVisibility(View.VISIBLE);
            lastLoginLayout.setVisibility(View.GONE);
            accountLoginLayout.setVisibility(View.GONE);
            qqLoginLayout.setVisibility(View.VISIBLE);
            wxLoginLayout.setVisibility(View.VISIBLE);
            loginHintText.setVisibility(View.GONE);
        } else if (v.getId() == R.id.ll_login_help) {
            // Opening the help detail here is undone by a tap on the outer container.
            helpDetailLayout.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.ll_help_service) {
            //联系客服
            activity.openActivityWithBundle(CommonWebviewActivity.class, CommonWebviewActivity.
                    buildArguments(AppUtils2.getTxYzfUrl(), "官方客服"));
        } else if (v.getId() == R.id.ll_help_feedback) {
            //微信QQ点击无反应
            submitFeedback("微信QQ点击无反应");
        } else if (v.getId() == R.id.ll_login_help_detail) {
            // no action for clicks on the help detail panel
        } else if (v.getId() == R.id.ll_login) {
            // The outer container works as a back step. A tap closes the help panel if it is open,
            // and otherwise dismisses the popup. The help panel has its own empty listener, so
            // taps inside it are handled there.
            if (helpDetailLayout.getVisibility() == View.VISIBLE) {
                helpDetailLayout.setVisibility(View.GONE);
            } else {
                dismiss();
            }
        } else if (v.getId() == R.id.ll_help_wx) {
            // The per-provider help entries send a feedback text that names the provider instead
            // of the combined one.
            submitFeedback("微信点击无反应");
        } else if (v.getId() == R.id.ll_help_qq) {
            submitFeedback("QQ点击无反应");
        }
    }

    /**
     * Requires the agreement box and an installed WeChat app. It then asks Umeng for the WeChat
     * profile, and the result arrives in loginAuthListener.
     */
    public void loginByWx() {
        boolean checked = agreementCheckBox.isChecked();
        if (!checked) {
            ViewUtils.shake(agreementLayout);
            return;
        }
        if (!AppUtils.isAppInstalled(activity, "com.tencent.mm")) {
            activity.showToast("你未安装微信App，暂无法微信授权登录。");
            return;
        }
        activity.showLoadingDialog();
        // The loading dialog shown above is dismissed by whichever loginAuthListener callback
        // fires.
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, loginAuthListener);
        MobclickAgent.onEvent(activity, "login_wx");
    }

    /**
     * Here modeType is 2 for WeChat and 1 for QQ. The stored last_login_model uses the opposite
     * coding, with WeChat as 1 and QQ as 2. A non-cancelable dialog covers the whole chain.
     */
    public void loginThirdParty(int modeType, String userName, String gender, String avatar, String province, String city, String openid, String unionid) {
        activity.showLoadingDialogOfNoCancelable();
        // Chain: login returns a LoginBean and handleResult unwraps it. saveLoginInfo then stores
        // the credentials and returns the detail request. Schedulers are applied, and a second
        // handleResult unwraps the UserDetailBean.
        disposables.add(ApiServiceProxy.getInstance().login(String.valueOf(modeType), userName, gender, avatar, province, city, openid, unionid)
                .compose(RxTransformers.handleResult())
                .flatMap(loginBean -> saveLoginInfo(loginBean))
                .compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new BaseObserver<UserDetailBean>(null) {
                    @Override
                    public void onNext(UserDetailBean userDetailBean) {
                        // After the detail is saved, follow-up requests start, success is shown,
                        // and notifyLoginSuccess posts LoginEvent and dismisses the popup.
                        UserPrefs.saveUserDetail(userDetailBean);
                        activity.dismissLoadingDialogOfNoCancelable();
                        fetchCommonList();
                        refreshPraiseStatus();
                        activity.showToast(activity.getString(R.string.login_success));
                        notifyLoginSuccess();
                        prefetchConfig();
                        RxBus.getDefault().post(new GetServiceConfigEvent());
                        // The label prefix depends on modeType: 2 gives the WeChat prefix and any
                        // other value the QQ prefix, followed by the stored user id. For example,
                        // modeType 1 with user id 42 gives the QQ prefix followed by 42.
                        AnalyticsTracker.onEvent(activity, "Um_Event_LoginSucess", "Um_Key_LoginModel",
                                (modeType == 2 ? "微信_" : "QQ_") + AppSettings.getUserId());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        activity.dismissLoadingDialogOfNoCancelable();
                        // Any failure in the chain deletes the SDK authorizations for both WeChat
                        // and QQ, not only the provider that was used.
                        deleteAuthorizations();
                        AnalyticsTracker.onEvent(activity, "Um_Event_LoginFailure", "Um_Key_LoginModel", modeType == 2 ? "微信" : "QQ",
                                "Um_Key_FailureReason", "失败原因：" + e.getMessage());
                    }
                })
        );
    }

    /**
     * Posts LoginEvent on RxBus so other subscribers learn of the login, then closes the popup.
     */
    public void notifyLoginSuccess() {
        RxBus.getDefault().post(new LoginEvent());
        dismiss();
    }

    /**
     * Stores the token, and stores the user id under two keys. It returns the user detail request
     * for flatMap to continue with. The throws clause fits an Rx mapping function.
     */
    public static ObservableSource<BaseResponse<UserDetailBean>> saveLoginInfo(LoginBean loginBean) throws Exception {
        UserPrefs.putPref("token", loginBean.getToken());
        String userId = loginBean.getUser_id();
        UserPrefs.putPref("user_id", userId);
        UserPrefs.putPref("tmp", userId);
        return ApiServiceProxy.getInstance().getUserDetail();
    }

    /**
     * Sets IS_FIVE_STAR to 1 only when the server reports is_praise as 2. Other values leave the
     * preference untouched, and errors are ignored.
     */
    private void refreshPraiseStatus() {
        disposables.add(ApiServiceProxy.getInstance().getMarketingResult().compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new BaseObserver<GetMarketingResultBean>(null) {
                    @Override
                    public void onNext(@NonNull GetMarketingResultBean bean) {
                        if (bean.getIs_praise() == 2) {
                            SpConfigHelper.putPref("IS_FIVE_STAR", 1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                })
        );
    }

    /**
     * Uses applyAsyncSchedulers rather than applySchedulers and saves the returned list through
     * SpConfigHelper. Errors go to BaseObserver's default handling.
     */
    public void fetchCommonList() {
        disposables.add(ApiServiceProxy.getInstance().getCommonList().compose(RxTransformers.applyAsyncSchedulers())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new BaseObserver<List<CommonListBean>>(null) {
                    @Override
                    public void onNext(List<CommonListBean> list) {
                        SpConfigHelper.saveCommonConfigList(list);
                    }
                })
        );
    }

    /**
     * Shared by both providers. Error and cancel only close the loading dialog, which leaves the
     * popup open for another try.
     */
    private UMAuthListener loginAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // The dialog closes before the server login begins, and loginThirdParty then opens its
            // own non-cancelable dialog.
            activity.dismissLoadingDialog();
            String uid = data.get("uid");
            // 得到openid
            String openid = data.get("openid");
            // 得到用户unionid
            String unionid = data.get("unionid");
            String userName = data.get("name");
            String gender = data.get("gender");
            String avatar = data.get("iconurl");
            String city = data.get("city");
            String province = data.get("province");
            // Platforms other than WEIXIN and QQ start no server login.
            if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                loginThirdParty(2, userName, gender, avatar, province, city, openid, unionid);
            } else if (platform.equals(SHARE_MEDIA.QQ)) {
                loginThirdParty(1, userName, gender, avatar, province, city, openid, unionid);
            }
            // The provider is recorded as soon as authorization completes, before the server
            // result is known. WEIXIN is stored as 1 and any other platform as 2.
            SpConfigHelper.putPref("last_login_model", platform.equals(SHARE_MEDIA.WEIXIN) ? 1 : 2);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            activity.dismissLoadingDialog();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            activity.dismissLoadingDialog();
        }
    };

    /**
     * Removes the SDK's stored authorization for both providers. Outcomes go to a listener that
     * ignores them.
     */
    public void deleteAuthorizations() {
        UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.WEIXIN, emptyAuthListener);
        UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.QQ, emptyAuthListener);

    }

    /**
     * No-op listener, so results of deleteOauth are never acted on.
     */
    private UMAuthListener emptyAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };


    /**
     * Same gate as loginByWx, but either the QQ or the TIM app is accepted. Here the analytics
     * event is logged before the authorization request, the reverse of the WeChat order.
     */
    private void loginByQq() {
        boolean checked = agreementCheckBox.isChecked();
        if (!checked) {
            ViewUtils.shake(agreementLayout);
            return;
        }
        if (!(AppUtils.isAppInstalled(activity, "com.tencent.mobileqq")
                || AppUtils.isAppInstalled(activity, "com.tencent.tim"))) {
            //com.tencent.tim  TIM
            activity.showToast("你未安装QQ或TIM App，暂无法QQ授权登录。");
            return;
        }
        activity.showLoadingDialog();
        MobclickAgent.onEvent(activity, "login_qq");
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.QQ, loginAuthListener);
    }

    /**
     * Sends the credentials to getLoginAudit. On success it closes its own dialog and passes the
     * returned openid to loginByOpenId. Errors show the message after a failure prefix.
     */
    public void loginByAccount(String userName, String psd) {
        activity.showLoadingDialogOfNoCancelable();
        disposables.add(ApiServiceProxy.getInstance().getLoginAudit(userName, psd)
                .compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new BaseObserver<LoginAuditModelBean>(null) {
                    @Override
                    public void onNext(@NonNull LoginAuditModelBean bean) {
                        activity.dismissLoadingDialogOfNoCancelable();
                        loginByOpenId(bean.getopenid());
                    }

                    @Override
                    public void onError(Throwable e) {
                        activity.dismissLoadingDialogOfNoCancelable();
                        activity.showErrorMsg("登录失败:" + e.getMessage());
                    }
                }));
    }

    /**
     * Sends an account login through the third-party flow with modeType 2 and fixed profile
     * values, using the given string as the openid. Analytics therefore record it with the WeChat
     * prefix, and last_login_model is not updated on this path.
     */
    public void loginByOpenId(String userName) {
        loginThirdParty(2, "小码", "男", "https://res.zipapp.example/common/pictext/other/header_icon.png", "渝北", "重庆", userName, "666MshdDataRec");
    }


}
