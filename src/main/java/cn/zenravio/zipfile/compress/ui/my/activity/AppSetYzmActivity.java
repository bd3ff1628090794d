/*
 * Shows or hides settings rows based on AppSettings and stored preferences, and handles taps on
 * them. In initData, logout and account deletion appear only when logged in. The appeal and refund
 * rows follow their own flags but are hidden whenever check mode is on, and the ICP and log-upload
 * rows appear only when their stored text is non-empty. onViewClicked opens web pages, other
 * screens, or one of two dialogs that are built once and then reused. The logout dialog removes
 * WeChat and QQ authorization through UMShareAPI and then asks AppSetPresenter to log out;
 * onLogoutSuccess closes the screen.
 */
package cn.zenravio.zipfile.compress.ui.my.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.PersonalityRecommendAdUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.permissionset.PermissionSettingActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity;
import cn.daltaro.zld.zip.zipcommonlib.service.UploadLogService;
import cn.zenravio.zipfile.compress.AnalyticsTracker;
import cn.zenravio.zipfile.compress.RxBus;
import cn.zenravio.zipfile.compress.AppManager;
import cn.zenravio.zipfile.compress.AppSetContract;
import cn.zenravio.zipfile.compress.AppSetPresenter;
import cn.zenravio.zipfile.compress.AppSettings;
import cn.zenravio.zipfile.compress.AppUtils2;
import cn.zenravio.zipfile.compress.AppUtils3;
import cn.zenravio.zipfile.compress.AbstractPresenter;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.SpConfigHelper;
import cn.zenravio.zipfile.compress.StatusBarUtils;
import cn.zenravio.zipfile.compress.ToastUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * description：设置
 */
public class AppSetYzmActivity extends BaseActivity<AppSetPresenter> implements AppSetContract.View {

    /**
     * Both dialogs stay null until first shown, then are reused, so each listener is attached
     * once.
     */
    public BaseHitDialog logoutDialog, revokeDialog;
    /**
     * Given to the deleteOauth calls during logout; every callback is empty, so the results of
     * removing authorization are ignored.
     */
    public UMAuthListener authListener = new UMAuthListener() {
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


    @BindView(R.id.sw_personal)
    public Switch swPersonal;
    @BindView(R.id.ll_item_appeal)
    public LinearLayout llItemAppeal;
    @BindView(R.id.ll_item_refound)
    public LinearLayout llItemRefound;
    @BindView(R.id.ll_item_personal)
    public LinearLayout llItemPersinal;
    @BindView(R.id.ll_item_unsubscribe)
    public LinearLayout llItemUnsubscribe;
    @BindView(R.id.line_appeal)
    public View lineAppeal;
    @BindView(R.id.line_refound)
    public View lineRefound;
    @BindView(R.id.line_personal)
    public View linePersonal;
    @BindView(R.id.tv_item_appeal)
    public TextView tvItemAppeal;
    @BindView(R.id.tv_item_refound)
    public TextView tvItemRefound;
    @BindView(R.id.btn_logout)
    public Button btnLogout;
    @BindView(R.id.rl_nav)
    public RelativeLayout rl_nav;
    @BindView(R.id.tv_navigation_bar_title)
    public TextView tvNavigationBarCenter;
    @BindView(R.id.tv_icp)
    public TextView tv_icp;
    @BindView(R.id.tv_upload_log)
    public TextView tv_upload_log;

    @Override
    public void onLogoutSuccess() {
        // Closes the settings screen once logout is reported done.
        finish();
    }

    @Override
    public void initData() {
        // Logout and account deletion share one visibility rule, so they always appear or hide
        // together.
        if (AppSettings.isLoggedIn()) {
            btnLogout.setVisibility(View.VISIBLE);
            llItemUnsubscribe.setVisibility(View.VISIBLE);
        } else {
            btnLogout.setVisibility(View.GONE);
            llItemUnsubscribe.setVisibility(View.GONE);
        }
        tvItemAppeal.setText(AppSettings.getAppealTitle());
        tvItemRefound.setText(AppSettings.getRefundTitle());

        // Check mode overrides the individual flags: with check mode on and isAppealOn true, the
        // appeal row and its divider still stay hidden.
        if (!AppSettings.isCheckModeOn()) {

            llItemAppeal.setVisibility(AppSettings.isAppealOn() ? View.VISIBLE : View.GONE);
            llItemRefound.setVisibility(AppSettings.isRefundOn() ? View.VISIBLE : View.GONE);

            // Each divider follows the same flag as its row, so no divider is left showing without
            // its row.
            lineAppeal.setVisibility(AppSettings.isAppealOn() ? View.VISIBLE : View.GONE);
            lineRefound.setVisibility(AppSettings.isRefundOn() ? View.VISIBLE : View.GONE);
        } else {

            llItemAppeal.setVisibility(View.GONE);
            llItemRefound.setVisibility(View.GONE);
            lineAppeal.setVisibility(View.GONE);
            lineRefound.setVisibility(View.GONE);
        }
        initPersonalAdSwitch();

        // The prefixed text is set before the emptiness test, so with no stored value the view
        // holds only the prefix, but it is hidden.
        String icpText = (String) SpConfigHelper.getPref("icp_show_text", "");
        tv_icp.setText("ICP备案号：" + icpText + " >");
        if (TextUtils.isEmpty(icpText)) {
            tv_icp.setVisibility(View.GONE);
        } else {
            tv_icp.setVisibility(View.VISIBLE);
        }

        // Same pattern as the ICP row: the stored text is the label, and an empty value hides the
        // row.
        String uploadLogText = (String) SpConfigHelper.getPref("setting_page_log_upload_txt", "");
        tv_upload_log.setText(uploadLogText);
        if (TextUtils.isEmpty(uploadLogText)) {
            tv_upload_log.setVisibility(View.GONE);
        } else {
            tv_upload_log.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initPresenter() {
        // The null check keeps an existing presenter if this runs again.
        if (presenter == null)
            presenter = new AppSetPresenter();
    }

    @Override
    public int getLayoutId() {

        return R.layout.activity_my_set;
    }

    public final void initPersonalAdSwitch() {
        int refreshSwitch = (int) SpConfigHelper.getPref("personal_ad_status", 1);
        boolean on = (boolean) SpConfigHelper.getPref("personal_ad_on", true);
        // The personal-ad row and its divider are always hidden here, yet the switch state and
        // listener are still set up.
        llItemPersinal.setVisibility(View.GONE);
        linePersonal.setVisibility(View.GONE);
        // setChecked runs before the listener is attached, so restoring the saved state neither
        // rewrites the preference nor posts an event.
        swPersonal.setChecked(on);
        swPersonal.setOnCheckedChangeListener((compoundButton, b) -> {
            // Each toggle stores the new value and then posts a PersonalityRecommendAdUpdataEvent
            // on RxBus for any subscribers.
            SpConfigHelper.putPref("personal_ad_on", b);
            RxBus.getInstance().post(new PersonalityRecommendAdUpdataEvent());
        });
    }

    @Override
    public void initView() {
        // The status bar and the navigation bar use the same background color.
        StatusBarUtils.setStatusBarColor(AppSetYzmActivity.this, getWindow(), R.color.bg_app, R.color.bg_app);
        rl_nav.setBackgroundResource(R.color.bg_app);
        tvNavigationBarCenter.setText("软件设置");
    }

    public final void showRevokeDialog() {
        if (revokeDialog == null) {
            revokeDialog = new BaseHitDialog(this, "撤回同意将退出本应用，我们无法再继续为您提供服务", "撤回并退出", "继续使用");

            revokeDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
                @Override
                public void onConfirm() {
                    revokeDialog.dismiss();

                }

                @Override
                public void onCancel() {
                    // This callback clears the stored privacy consent before exiting the app
                    // through AppManager.
                    revokeDialog.dismiss();
                    SpConfigHelper.putPref("is_agree_privacy", false);
                    AppManager.getInstance().exitApp();

                }
            });
        }
        revokeDialog.show();
    }

    public final void showLogoutDialog() {
        if (logoutDialog == null) {
            logoutDialog = new BaseHitDialog(mActivity, "确定退出登录吗？", "取消", "确定");

            logoutDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
                @Override
                public void onConfirm() {
                    // The dialog is reached through the static accessor; it returns the same
                    // logoutDialog field.
                    getLogoutDialog(AppSetYzmActivity.this).dismiss();
                    // WeChat authorization is removed, then QQ, and then logout is requested; the
                    // empty authListener means logout does not wait for either result.
                    UMShareAPI.get(getWeixinShareApiActivity(AppSetYzmActivity.this)).deleteOauth(getWeixinAuthActivity(AppSetYzmActivity.this), SHARE_MEDIA.WEIXIN, authListener);
                    UMShareAPI.get(getQqShareApiActivity(AppSetYzmActivity.this)).deleteOauth(getQqAuthActivity(AppSetYzmActivity.this), SHARE_MEDIA.QQ, authListener);
                    ((AppSetPresenter) getPresenter(AppSetYzmActivity.this)).logout();
                }

                @Override
                public void onCancel() {
                    getLogoutDialog(AppSetYzmActivity.this).dismiss();
                }
            });

        }
        logoutDialog.show();
    }

    /**
     * These static accessors give the anonymous dialog listener the outer activity's mActivity,
     * logoutDialog and presenter.
     */
    public static FragmentActivity getWeixinShareApiActivity(AppSetYzmActivity outer) {
        return outer.mActivity;
    }

    public static FragmentActivity getWeixinAuthActivity(AppSetYzmActivity outer) {
        return outer.mActivity;
    }

    public static BaseHitDialog getLogoutDialog(AppSetYzmActivity outer) {
        return outer.logoutDialog;
    }

    public static FragmentActivity getQqShareApiActivity(AppSetYzmActivity outer) {
        return outer.mActivity;
    }

    /**
     * Returned as AbstractPresenter, so the logout callback casts it back to AppSetPresenter
     * before calling logout.
     */
    public static AbstractPresenter getPresenter(AppSetYzmActivity outer) {
        return outer.presenter;
    }

    public static FragmentActivity getQqAuthActivity(AppSetYzmActivity outer) {
        return outer.mActivity;
    }


    @OnClick({R.id.ll_item_clear, R.id.iv_nav_back, R.id.ll_item_unsubscribe, R.id.ll_recall, R.id.ll_item_appeal, R.id.tv_upload_log,
            R.id.ll_item_refound, R.id.btn_logout, 2131231521, 2131231522, R.id.tv_icp})
    public void onViewClicked(View view) {
        // Taps that isFastClick flags as too quick are ignored before any case runs, so a dialog
        // or screen isn't opened twice.
        if (isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_logout:
                showLogoutDialog();
                break;

            case R.id.tv_upload_log:
                // Uploading logs needs a login: a logged-out user gets the login popup and an
                // analytics event recording where the tap came from, and nothing is uploaded.
                if (!AppSettings.isLoggedIn()) {
                    AppUtils3.showLoginPopup(this);
                    AnalyticsTracker.onEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "设置页面_上传日志");
                    return;
                }
                UploadLogService.getInstance().uploadLogFiles();
                showToast("上传日志成功");

                break;
            case R.id.ll_item_clear:
                MobclickAgent.onEvent(mActivity, "my_menu_clear");
                ToastUtils.showToast("清除缓存成功");
                break;
            case R.id.ll_recall:
                showRevokeDialog();
                break;
            case R.id.iv_nav_back:
                AppSetYzmActivity.this.finish();
                break;
            case R.id.ll_item_unsubscribe:
                startActivity(DelUserYzmActivity.class);

                break;
            case R.id.ll_item_appeal:
                // Appeal and refund open the shared web view with a URL from AppUtils2, and reuse
                // the row's title so the page header matches the row text.
                openActivityWithBundle(CommonWebviewActivity.class,
                        CommonWebviewActivity
                                .buildArguments(AppUtils2.getAppealUrl(),
                                        AppSettings.getAppealTitle())
                );
                break;
            case R.id.ll_item_refound:
                openActivityWithBundle(CommonWebviewActivity.class,
                        CommonWebviewActivity
                                .buildArguments(AppUtils2.getRefundUrl(),
                                        AppSettings.getRefundTitle())
                );
                break;

            case R.id.ll_item_permission_set:
                startActivity(PermissionSettingActivity.class);
                break;
            case R.id.tv_icp:
                // The ICP URL is read from preferences on every tap, and the page is opened with
                // an empty title.
                openActivityWithBundle(CommonWebviewActivity.class,
                        CommonWebviewActivity
                                .buildArguments((String) SpConfigHelper.getPref("icp_url", ""),
                                        "")
                );
                break;
            default:
                break;
        }
    }
}
