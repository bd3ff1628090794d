/*
 * Drives the personal-center screen: it shows the account header, a membership or free-quota
 * summary, update and notice badges, and a menu whose taps open settings, web pages, the app
 * market, sharing or logout. UserCenterPresenter, created in inject(), does the account, update
 * and logout work and calls back into the UserContract.UserView methods here. Many of those
 * callbacks end in updataUserInfoView(), which rebinds the header from AppSettings, UserPrefs and
 * SpConfigHelper. The update_status preference is written by showSoftUpdate and read back to
 * toggle the update red dot. Pull-to-refresh is enabled only while logged in; a pull starts
 * refreshUserInfo, and showRefreshFinish stops the spinner.
 */
package cn.zenravio.zipfile.compress.ui.main.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.SoftUpdateBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.FeedBackActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.OneFragmentActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service.CustomerServiceActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonStaticLoadWebviewActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity;
import cn.zenravio.zipfile.compress.AnalyticsTracker;
import cn.zenravio.zipfile.compress.AppSettings;
import com.blankj.utilcode.util.AppUtils;
import cn.zenravio.zipfile.compress.AppUtils2;
import cn.zenravio.zipfile.compress.AppUtils3;
import cn.zenravio.zipfile.compress.DateUtil;
import cn.zenravio.zipfile.compress.FileOpenUtils;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.SpConfigHelper;
import cn.zenravio.zipfile.compress.ToastUtils;
import cn.zenravio.zipfile.compress.UserCenterPresenter;
import cn.zenravio.zipfile.compress.UserContract;
import cn.zenravio.zipfile.compress.UserPrefs;
import cn.zenravio.zipfile.compress.ui.my.activity.AppSetYzmActivity;
import cn.zenravio.zipfile.compress.ui.my.activity.ComboYzmActivity;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.SharePopup;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

/**
 * Every login popup opened here casts getActivity() to BaseActivity, so the host activity must be
 * a BaseActivity or those taps throw ClassCastException.
 */
public class MyPageYzmFragment extends BaseFragment<UserCenterPresenter> implements UserContract.UserView, Serializable {

    @BindView(R.id.iv_header)
    public ImageView ivHeader;
    @BindView(R.id.iv_update_red)
    public ImageView ivUpdateRed;
    @BindView(R.id.tv_uid)
    public TextView tvUid;
    @BindView(R.id.iv_notice)
    public ImageView ivNotice;
    @BindView(R.id.iv_vip)
    public ImageView ivVip;
    @BindView(R.id.tv_viptitle)
    public TextView tvViptitle;
    @BindView(R.id.tv_vipcontent)
    public TextView tvVipcontent;
    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tv_username)
    public TextView tvUsername;
    @BindView(R.id.tv_gocombo)
    public TextView tvGocombo;
    @BindView(R.id.ll_item_zan)
    public LinearLayout llItemZan;
    @BindView(R.id.tv_item_appeal)
    public TextView tvItemAppeal;
    @BindView(R.id.tv_item_refound)
    public TextView tvItemRefound;
    @BindView(R.id.space)
    public View space;
    @BindView(R.id.ll_item_appeal)
    public LinearLayout llItemAppeal;
    @BindView(R.id.ll_item_refound)
    public LinearLayout llItemRefound;
    @BindView(R.id.ll_item_set)
    public LinearLayout llItemSet;
    @BindView(R.id.userinfo)
    public LinearLayout userinfo;
    @BindView(R.id.ll_login)
    public LinearLayout ll_login;
    @BindView(R.id.ll_survey)
    public LinearLayout ll_survey;
    @BindView(R.id.tv_version)
    public TextView tvVersion;
    @BindView(R.id.tv_survey_title)
    public TextView tv_survey_title;

    /**
     * Built lazily on the first share and then reused; its click listener is replaced on every
     * show, so each share uses the latest title and description.
     */
    private SharePopup sharePopup;
    /**
     * Created on the first logout request and reused for every later one, so its listener is
     * attached only once.
     */
    private BaseHitDialog logoutHitDialog;
    /**
     * Id of the latest message reported to showRedDot, compared against the stored read id, whose
     * default is also "0".
     */
    private String lastmsgid = "0";
    /**
     * True until the first logged-in pass through initEventAndData, which then calls
     * setRefreshing(false) once and setRefreshing(true) on every later pass.
     */
    private boolean isinit = true;

    /**
     * No-argument factory; every call returns a fresh instance.
     */
    public static MyPageYzmFragment getInstance() {
        return new MyPageYzmFragment();
    }

    /**
     * A pull-down gesture asks the presenter to reload user info; the spinner keeps running until
     * showRefreshFinish stops it.
     */
    private void initSmartRefreshLayout() {
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.bg_op_bottom_blue));
        swipeRefreshLayout.setOnRefreshListener(() -> mPresenter.refreshUserInfo());
    }

    /**
     * Confirming clears the WeChat and QQ authorizations held by the share SDK before asking the
     * presenter to log out, and cancelling only dismisses the dialog.
     */
    private void showLogoutHitDialog() {
        if (logoutHitDialog == null) {
            logoutHitDialog = new BaseHitDialog(getActivity(), "确定退出登录吗？", "取消", "确定");
            logoutHitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
                @Override
                public void onConfirm() {
                    logoutHitDialog.dismiss();
                    UMShareAPI.get(getActivity()).deleteOauth(getActivity(), SHARE_MEDIA.WEIXIN, null);
                    UMShareAPI.get(getActivity()).deleteOauth(getActivity(), SHARE_MEDIA.QQ, null);
                    mPresenter.requestLogout();
                }

                @Override
                public void onCancel() {
                    logoutHitDialog.dismiss();
                }
            });
        }
        logoutHitDialog.show();
    }

    /**
     * The share title (defaulting to the app name) and the description (defaulting to empty) are
     * read again on each call, so a changed config takes effect on the next share without
     * rebuilding the popup.
     */
    private void showSharePopup() {
        if (sharePopup == null) {
            sharePopup = new SharePopup(getActivity());
            sharePopup.setPopupGravity(Gravity.BOTTOM);
        }
        String shareTitle = (String) SpConfigHelper.getPref("share_title", getString(R.string.app_name));
        String shareDes = (String) SpConfigHelper.getPref("share_des", "");
        // Taps outside the popup do not close it.
        sharePopup.setOutSideDismiss(false);
        // All four targets send the same icon, texts and share URL and differ only in SHARE_MEDIA
        // (WeChat moments, WeChat chat, QQ, QZone); each dismisses the popup first, and the "more"
        // option does nothing.
        sharePopup.setOnShareClickListener(new SharePopup.OnShareClickListener() {
            @Override
            public void onCircle() {
                sharePopup.dismiss();
                FileOpenUtils.shareWeb(getActivity(),
                        R.mipmap.icon_share_128, shareTitle, shareDes,
                        AppSettings.getShareUrl(), SHARE_MEDIA.WEIXIN_CIRCLE);
            }

            @Override
            public void onWechat() {
                sharePopup.dismiss();
                FileOpenUtils.shareWeb(getActivity(),
                        R.mipmap.icon_share_128, shareTitle, shareDes,
                        AppSettings.getShareUrl(), SHARE_MEDIA.WEIXIN);
            }

            @Override
            public void onQq() {
                sharePopup.dismiss();
                FileOpenUtils.shareWeb(getActivity(),
                        R.mipmap.icon_share_128, shareTitle, shareDes,
                        AppSettings.getShareUrl(), SHARE_MEDIA.QQ);
            }

            @Override
            public void onZoom() {
                sharePopup.dismiss();
                FileOpenUtils.shareWeb(getActivity(),
                        R.mipmap.icon_share_128, shareTitle, shareDes,
                        AppSettings.getShareUrl(), SHARE_MEDIA.QZONE);
            }

            @Override
            public void onMore() {

            }
        });
        sharePopup.showPopupWindow();
    }

    /**
     * Modal prompt built from the update record: setCancelable(false) stops back presses and
     * outside taps from closing it, so the user must pick a button. Text resources come from the
     * passed context, while the store launch and the finish use the fragment's activity.
     */
    private void showUpdateDialog(Context context, SoftUpdateBean updateBean) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CommonAlertDialog);
        builder.setCancelable(false);
        builder.setTitle(context.getResources().getString(R.string.dialog_title_appupdate));
        builder.setMessage(updateBean.getRemark());
        // status 4 is a forced update: the activity closes whichever button is pressed
        builder.setPositiveButton(context.getResources().getString(R.string.dialog_btn_comfirm),
                (di, i) -> {
                    di.dismiss();
                    // The store is opened before any finish, so even a forced update issues the
                    // store launch first.
                    AppUtils2.openAppStore(getActivity());
                    if (updateBean.getStatus() == 4) {
                        getActivity().finish();
                    }
                });
        builder.setNegativeButton(context.getResources().getString(R.string.dialog_btn_cansel),
                (di, i) -> {
                    di.dismiss();
                    if (updateBean.getStatus() == 4) {
                        getActivity().finish();
                    }
                });
        builder.create().show();
    }

    @Override
    public void initEventAndData() {
        // The version label comes from the installed package's version name.
        tvVersion.setText("版本号 v" + AppUtils.getAppVersionName());
        // In this class update_status is only stored as 2, 3, 4 or -1, so any value other than -1
        // means showSoftUpdate last saw a pending update. INVISIBLE hides the dot but keeps its
        // space in the layout.
        int update_status = (int) SpConfigHelper.getPref("update_status", -1);
        if (update_status != -1) {
            ivUpdateRed.setVisibility(View.VISIBLE);
        } else {
            ivUpdateRed.setVisibility(View.INVISIBLE);
        }
        if (AppSettings.isLoggedIn()) {
            mPresenter.refreshUserInfo();
        }
        // In review mode the rating entry is hidden and the spacer takes its place; outside review
        // mode it is the reverse.
        if (AppSettings.isCheckModeOn()) {//审核版本
            llItemZan.setVisibility(View.GONE);
            space.setVisibility(View.VISIBLE);
        } else {
            llItemZan.setVisibility(View.VISIBLE);
            space.setVisibility(View.GONE);
        }
        if (AppSettings.isLoggedIn()) {//登陆下拉刷新
            swipeRefreshLayout.setEnabled(true);
        } else {
            swipeRefreshLayout.setEnabled(false);
        }

        // Only logged-in users reach setRefreshing; the isinit flag decides between false on the
        // first pass and true on later ones.
        if (AppSettings.isLoggedIn()) {
            if (isinit) {
                mPresenter.setRefreshing(false);
                isinit = false;
            } else {
                mPresenter.setRefreshing(true);
            }

        }
        // Appeal and refund entries appear only in review mode; their AppSettings titles are
        // reused as the web page titles when the entries are opened.
        llItemAppeal.setVisibility(AppSettings.isCheckModeOn() ? View.VISIBLE : View.GONE);
        llItemRefound.setVisibility(AppSettings.isCheckModeOn() ? View.VISIBLE : View.GONE);
        tvItemAppeal.setText(AppSettings.getAppealTitle());
        tvItemRefound.setText(AppSettings.getRefundTitle());

        // The survey entry is hidden when no entrance title is configured; when it shows, its tap
        // loads survey_url from the same preferences.
        String entranceTitle = (String) SpConfigHelper.getPref("my_entrance", "");
        if (!TextUtils.isEmpty(entranceTitle)) {
            tv_survey_title.setText(entranceTitle);
        } else {
            ll_survey.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Opened from the Home avatar, the page sits in OneFragmentActivity under the host's back button; it starts below it.
        if (getActivity() instanceof OneFragmentActivity) view.setPadding(0, getActivity().findViewById(R.id.iv_nav_back).getLayoutParams().height, 0, 0);
        // Sets only the colour and listener; whether pull-to-refresh is enabled is left to
        // initEventAndData and the login callbacks.
        initSmartRefreshLayout();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my;
    }


    @Override
    public void inject() {
        // mPresenter is assigned only here, and every presenter call in this class relies on this
        // having run.
        mPresenter = new UserCenterPresenter();
    }

    @Override
    public void loginSuccessView() {
        // Called after a login succeeds: pull-to-refresh is turned on and the header is rebound to
        // show the account.
        swipeRefreshLayout.setEnabled(true);
        updataUserInfoView();
    }

    @Override
    public void logoutSuccessView() {
        // After logout, pull-to-refresh is turned off and the header is rebound to the logged-out
        // layout.
        swipeRefreshLayout.setEnabled(false);
        updataUserInfoView();
    }

    @OnClick({R.id.iv_header, R.id.ll_vip, R.id.tv_gocombo,
            R.id.ll_item_zan, R.id.ll_item_feedback, R.id.ll_item_useragreement,
            R.id.ll_item_privacy_policy, R.id.ll_item_appeal, R.id.ll_item_help, R.id.ll_item_service,
            R.id.ll_item_share, R.id.ll_item_refound, R.id.iv_set, R.id.ll_login, R.id.ll_item_set,
            R.id.tv_uid_copy, R.id.ll_survey, R.id.ll_item_updata})
    public void onViewClicked(View view) {
        // One handler serves every menu view; taps that isFastRepeatClick() rejects are dropped
        // before any screen, dialog or analytics event.
        if (isFastRepeatClick()) return;
        switch (view.getId()) {
            case R.id.iv_header:
                // The avatar acts only when logged out, opening the login popup and logging where
                // it was triggered; a logged-in tap does nothing.
                if (!AppSettings.isLoggedIn()) {
                    AppUtils3.showLoginPopup((BaseActivity) getActivity());
                    AnalyticsTracker.onEvent(getViewContext(), "Um_Event_TouchLoginPage",
                            "Um_Key_TouchPosition", "主动触发_个人中心点击登录");
                }

                break;
            case R.id.ll_login:
                AppUtils3.showLoginPopup((BaseActivity) getActivity());
                AnalyticsTracker.onEvent(getViewContext(), "Um_Event_TouchLoginPage",
                        "Um_Key_TouchPosition", "主动触发_个人中心点击登录");
                break;
            case R.id.iv_set:
                startActivity(AppSetYzmActivity.class);
                break;
            case R.id.ll_item_set:
                // This item opens the logout confirmation; settings are reached through iv_set
                // instead.
                showLogoutHitDialog();
                break;
            case R.id.ll_vip:
            case R.id.tv_gocombo:
                // When the login_strategy preference is 1, opening membership requires login: a
                // logged-out user gets the login popup, and the method returns before the
                // membership screen or its analytics events.
                if ((int) SpConfigHelper.getPref("login_strategy", 0) == 1 && !AppSettings.isLoggedIn()) {
                    AppUtils3.showLoginPopup((BaseActivity) getActivity());
                    AnalyticsTracker.onEvent(getViewContext(), "Um_Event_TouchLoginPage",
                            "Um_Key_TouchPosition", "个人中心_开通会员");
                    return;
                }
                startActivity(ComboYzmActivity.class);
                MobclickAgent.onEvent(getActivity(), "my_menu_go_combo");
                AnalyticsTracker.onEvent(getActivity(), "Um_Event_VipGuide",
                        "Um_Key_ClickPosition", "主动触发_个人中心");
                break;
            case R.id.ll_item_zan:
                FileOpenUtils.openAppMarket(getActivity());
                MobclickAgent.onEvent(getActivity(), "my_menu_zan");
                break;
            case R.id.ll_item_feedback:
                startActivity(FeedBackActivity.class);
                MobclickAgent.onEvent(getActivity(), "my_menu_feedback");
                break;
            case R.id.ll_item_useragreement:
                String url = "http://app.example/index/help/registerProtocol";
                AppUtils2.openUserAgreement(getActivity(), url);
                MobclickAgent.onEvent(getActivity(), "my_menu_user_agreement");
                break;
            case R.id.ll_item_privacy_policy:
                String privacyUrl = "http://app.example/index/help/privacyDetail";
                AppUtils2.openPrivacyPolicy(getActivity(), privacyUrl);
                MobclickAgent.onEvent(getActivity(), "my_menu_privacy");
                break;
            case R.id.ll_item_updata:
                // Manual update entry; its analytics event is logged whatever the outcome of the
                // presenter call.
                mPresenter.refreshData();
                MobclickAgent.onEvent(getActivity(), "my_menu_updata");
                break;
            case R.id.ll_item_appeal:
                // The appeal page opens in the common web view under the same title the menu item
                // shows.
                startActivity(CommonWebviewActivity.class,
                        CommonWebviewActivity.buildArguments(AppUtils2.getAppealUrl(), AppSettings.getAppealTitle()));
                break;
            case R.id.ll_item_help:
                //帮助中心
                String helpUrl = "http://app.example/index/help/helpList";
                startActivity(CommonStaticLoadWebviewActivity.class,
                        CommonStaticLoadWebviewActivity.buildArgsWithWx(helpUrl, "帮助中心", "YOUR_WECHAT_APP_ID",
                                "YOUR_WECOM_CORP_ID"));
                MobclickAgent.onEvent(getActivity(), "my_menu_help");
                break;
            case R.id.ll_item_service:
                startActivity(CustomerServiceActivity.class, CustomerServiceActivity.newArguments("YOUR_WECHAT_APP_ID", "YOUR_WECOM_CORP_ID"));
                MobclickAgent.onEvent(getActivity(), "my_menu_service");
                break;
            case R.id.ll_item_share:
                // The presenter handles the write permission first; the popup opens from
                // showRegisteReadWritePermissionSucc, and because the error callback is empty, a
                // denial shows nothing.
                mPresenter.onWritePermissionGranted(view);
                break;
            case R.id.tv_uid_copy:
                // Copies the displayed user id as plain text with an empty clip label, then
                // confirms with a toast.
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("", AppSettings.getUserIdShow()));
                showToast("复制成功");
                break;
            case R.id.ll_item_refound:
                startActivity(CommonWebviewActivity.class,
                        CommonWebviewActivity.buildArguments(AppUtils2.getRefundUrl(), AppSettings.getRefundTitle()));
                break;
            case R.id.ll_survey:
                // The survey URL is read at tap time and defaults to an empty string; the entry's
                // visibility depends only on the my_entrance title.
                startActivity(CommonWebviewActivity.class,
                        CommonWebviewActivity.buildArguments((String) SpConfigHelper.getPref("survey_url", ""), "问卷调查"));
                break;

        }

    }

    @Override
    public void showRegisteReadWritePermissionSucc(View view) {
        showSharePopup();
    }

    @Override
    public void showRegisteReadWritePermissionErro(View view) {

    }

    @Override
    public void showSoftUpdate(SoftUpdateBean updateBean) {
        // Statuses 2, 3 and 4 count as an available update, so the status is saved for the red dot
        // and the dialog is shown. Any other status stores -1, which clears the dot on its next
        // check, and reports the app as current.
        if (updateBean.getStatus() == 2 ||
                updateBean.getStatus() == 3 ||
                updateBean.getStatus() == 4) {

            SpConfigHelper.putPref("update_status", updateBean.getStatus());
            showUpdateDialog(getActivity(), updateBean);
        } else {
            SpConfigHelper.putPref("update_status", -1);
            ToastUtils.showShort("您当前是最新版本");
        }
    }

    @Override
    public void showGoodsList(GoodListBean data) {

    }

    @Override
    public void showAdDislikeSelected() {

    }

    @Override
    public void showGetUserInfoDataErro() {

    }

    @Override
    public void showRefreshFinish() {
        // Stops the spinner only while the fragment is attached and a refresh is showing, so a
        // late callback after detaching does not touch the layout.
        if (isAdded() && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hide) {
        super.onHiddenChanged(hide);
        // When the fragment becomes visible again the header is rebound, since login or membership
        // may have changed while it was hidden; logged-in users also get setRefreshing(false).
        if (!hide) {
            updataUserInfoView();
            if (AppSettings.isLoggedIn()) {
                mPresenter.setRefreshing(false);
            }
        }
    }

    @Override
    public void updataUserInfoView() {

        // The avatar loads from the stored URL (empty if none) and is cropped to a circle; this
        // runs before the login check, so it also runs when logged out.
        Glide.with(getActivity())
                .load(UserPrefs.getPref("iocn_url", ""))
                .circleCrop()
                .apply(AppUtils2.buildRequestConfig())
                .into(ivHeader);

        if (AppSettings.isLoggedIn()) {
            swipeRefreshLayout.setEnabled(true);
            ll_login.setVisibility(View.GONE);
            userinfo.setVisibility(View.VISIBLE);
            tvUid.setText("uid：" + AppSettings.getUserIdShow());
            tvUsername.setText(AppSettings.getNickname());
            // This branch treats AppSettings.needsVipRefresh() returning true as membership;
            // isVipActive() then chooses the lifetime label over an expiry date.
            if (AppSettings.needsVipRefresh()) {//是VIP
                ivVip.setVisibility(View.VISIBLE);
                tvViptitle.setText("尊贵会员");
                if (AppUtils2.isVipActive()) {
                    tvVipcontent.setText("终身会员");
                } else {
                    // vip_end_time is stored in seconds as a Long and converted to milliseconds
                    // for DateUtil, so 1,000 seconds becomes 1,000,000 ms; a value stored as
                    // another type would fail the cast.
                    String time = DateUtil.formatDay(TimeUnit.SECONDS.toMillis((long) UserPrefs.getPref("vip_end_time", 0L)));
                    tvVipcontent.setText("到期时间：" + time);
                }
                tvGocombo.setText("查看权益");
            } else {
                ivVip.setVisibility(View.GONE);
                tvViptitle.setText("开通会员，享无限特权");
                // Remaining quota is the server allowance minus local use, floored at 0: an
                // allowance of 10 decompressions with 3 used gives 7, while 5 compressions with 8
                // used gives -3 and so 0. The int casts need these preferences to hold Integer
                // values.
                int uncomNum = (int) SpConfigHelper.getPref("free_uncompress_zip_num", 0);
                uncomNum -= (int) SpConfigHelper.getPref("local_free_uncompress_zip_num", 0);
                uncomNum = uncomNum < 0 ? 0 : uncomNum;
                int comNum = (int) SpConfigHelper.getPref("free_compress_zip_num", 0);
                comNum -= (int) SpConfigHelper.getPref("local_free_compress_zip_num", 0);
                comNum = comNum < 0 ? 0 : comNum;
                // If both allowances are 0 the card offers unlocking. Otherwise exactly one of the
                // four checks below matches, showing both counts, one count, or the unlock text
                // when both are used up; with 7 and 0 only the seven decompressions are shown.
                if ((int) SpConfigHelper.getPref("free_uncompress_zip_num", 0) == 0
                        && (int) SpConfigHelper.getPref("free_compress_zip_num", 0) == 0) {
                    tvVipcontent.setText("解锁全部功能");
                } else {
                    if (uncomNum != 0 && comNum != 0) {
                        tvVipcontent.setText("剩余解压" + uncomNum + "次，压缩" + comNum + "次");
                    }
                    if (uncomNum != 0 && comNum == 0) {
                        tvVipcontent.setText("剩余解压" + uncomNum + "次");
                    }
                    if (comNum != 0 && uncomNum == 0) {
                        tvVipcontent.setText("剩余压缩" + comNum + "次");
                    }
                    if (uncomNum == 0 && comNum == 0) {
                        tvVipcontent.setText("解锁全部功能");
                    }
                }
                tvGocombo.setText(R.string.my_vip_btn);

            }
        } else {
            // Logged out: pull-to-refresh is off, the login prompt replaces the user block, and
            // the card invites sign-in; the VIP badge visibility is left as it was.
            swipeRefreshLayout.setEnabled(false);
            ll_login.setVisibility(View.VISIBLE);
            userinfo.setVisibility(View.GONE);
            tvViptitle.setText("开通会员");
            tvVipcontent.setText("登录可免费体验使用");
            tvGocombo.setText("立即开通");
        }


    }

    @Override
    public void showAppHaveNewVersionEvent() {
        // Recomputes the update dot from the stored status using the same rule as
        // initEventAndData.
        int update_status = (int) SpConfigHelper.getPref("update_status", -1);
        if (update_status != -1) {
            ivUpdateRed.setVisibility(View.VISIBLE);
        } else {
            ivUpdateRed.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showRedDot(String id) {
        // The id is kept in lastmsgid. The notice dot shows when it differs from the read id
        // stored under tx_yzf_last_id, which defaults to "0", and equal ids hide it with INVISIBLE
        // so the layout does not shift.
        lastmsgid = id;
        if ((SpConfigHelper.getPref("tx_yzf_last_id",
                "0")).equals(lastmsgid)) {
            ivNotice.setVisibility(View.INVISIBLE);
        } else {
            ivNotice.setVisibility(View.VISIBLE);
        }
    }

}
