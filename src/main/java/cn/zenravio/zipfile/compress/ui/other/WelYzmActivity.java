/*
 * Runs the welcome screen: it asks for consent to the privacy policy, starts the presenter's loads
 * once consent is given, and then moves on to MainActivity. initData reads the stored consent
 * flag. Without consent it shows the privacy dialog. On agreement the flag is saved, the SDKs are
 * started and initAfterAgreement runs. On refusal a dialog that cannot be cancelled offers to
 * reopen the privacy dialog or to close the screen. The presenter reports back through the
 * callback methods, which route to jumpToMain, goMain or scheduleCleanup. The canJump flag is
 * shared by the lifecycle methods and jumpToMain, so the page only opens while the activity is in
 * the foreground.
 */
package cn.zenravio.zipfile.compress.ui.other;

import android.os.Handler;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import butterknife.BindView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.GetAdTimePeriodConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.GetAdTypeRateBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.ScanFilePathBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.zenravio.zipfile.compress.FileTypeUtils;
import cn.zenravio.zipfile.compress.PrivacyDialog;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.ScanPresenter;
import cn.zenravio.zipfile.compress.ScanView;
import cn.zenravio.zipfile.compress.AppSettings;
import cn.zenravio.zipfile.compress.SpConfigHelper;
import cn.zenravio.zipfile.compress.app.YzmApp;
import cn.zenravio.zipfile.compress.ui.main.activity.MainActivity;

import java.util.List;

/**
 * 欢迎页
 */
public class WelYzmActivity extends BaseActivity<ScanPresenter> implements ScanView.ScanViewCallback {

    /**
     * Filled in by WelYzmActivity_ViewBinding from the layout's ad container view.
     */
    @BindView(R.id.ad_container)
    public FrameLayout adContainer;
    /**
     * Created on the first showPrivacyDialog call and reused after that; the other two dialogs are
     * created lazily in the same way.
     */
    public PrivacyDialog privacyDialog;
    public BaseHitDialog permissionDialog;
    public BaseHitDialog privacyRefuseDialog;
    // Set once the screen may leave for the main page; cleared while paused
    public boolean canJump = false;

    @Override
    public int getLayoutId() {
        return R.layout.acty_welcome;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        //是否已经同意隐私协议
        boolean isOpenPrivacy = (boolean) SpConfigHelper.getPref("is_agree_privacy", false);
        // A missing preference reads as false, so a fresh install starts at the privacy dialog.
        if (!isOpenPrivacy) {
            showPrivacyDialog();
        } else {
            initAfterAgreement();
        }
    }

    @Override
    public void initPresenter() {
        presenter = new ScanPresenter();
    }

    @Override
    public void onLoadFailed() {
    }

    @Override
    public void goMain() {
        // Unlike jumpToMain, this path ignores canJump and leaves the first-install preference
        // unchanged; the finishing check stops MainActivity from being opened twice when several
        // callbacks arrive.
        if (isFinishing()) {
            return;
        }
        openActivity(MainActivity.class);
        finish();
    }

    @Override
    public void onStartScan() {
        presenter.loadScanFilePath();
    }

    @Override
    public void onAdClosed() {
        jumpToMain();
    }

    @Override
    public void onSkipAd() {
        presenter.scheduleCleanup();
    }

    @Override
    public void onPermissionGranted() {
        // Arming canJump here means the next jumpToMain call opens the page at once instead of
        // only setting the flag.
        canJump = true;
        YzmApp.getInstance().initSdks();
        initAfterAgreement();
    }

    @Override
    public void onShowPermissionDialog() {
        showPermissionDialog();
    }

    @Override
    public void onAdTimePeriodList(List<GetAdTimePeriodConfigBean> list) {
    }

    @Override
    public void onAdTypeRate(GetAdTypeRateBean bean) {
    }

    @Override
    public void onScanFilePath(ScanFilePathBean bean) {
        FileTypeUtils.resetScanPaths( bean);
    }



    // #############################  隐私协议 ##########################
    public final void showPrivacyDialog() {
        if (privacyDialog == null) {
            privacyDialog = new PrivacyDialog(this, "http://help.example/index/help/registerProtocol",
                    "http://help.example/index/help/privacyDetail");
            privacyDialog.setShowProtocol(false);
        }
        // The listener is set again on every call, so reopening the dialog from the refusal dialog
        // works with the same instance.
        privacyDialog.setmOnDialogClickListener(new PrivacyDialog.PrivacyDialogListener() {
            @Override
            public void onAgree() {
                privacyDialog.dismiss();
                // Saving true before initAfterAgreement means the next launch skips the dialog and
                // goes straight to initAfterAgreement from initData.
                SpConfigHelper.putPref("is_agree_privacy", true);
                YzmApp.getInstance().initSdks();
                initAfterAgreement();
            }

            @Override
            public void onDisagree() {
                privacyDialog.dismiss();
                // Saves false explicitly, so the next launch shows the privacy dialog again.
                SpConfigHelper.putPref("is_agree_privacy", false);
                showPrivacyRefuseDialog();
            }

            @Override
            public void onOpenDetail() {
                openActivityWithBundle(OnlyLookYzmActivity.class,
                        OnlyLookYzmActivity.createArguments("http://help.example/index/help/registerProtocol",
                                "http://help.example/index/help/privacyDetail"));
            }
        });
        privacyDialog.show();
    }

    public final void initAfterAgreement() {
        // The heartbeat and the user detail load are sent only for a logged-in user; the other
        // loads run each time consent is present.
        if (AppSettings.isLoggedIn()) {
            presenter.sendHeartbeat();
        }
        presenter.loadScanFilePath();
        presenter.loadPayBack();
        presenter.loadAdConfig();
        presenter.loadAdTypes();
        presenter.initDefaultFiles();
        // 应用打开次数
        AppSettings.incrementStartAppNums();
        // Saves the launch time in milliseconds since the epoch, after the open counter has been
        // incremented.
        SpConfigHelper.putPref(SpConfigHelper.START_APP_TIME, System.currentTimeMillis());
        if (AppSettings.isLoggedIn()) {
            presenter.loadUserDetail();
        }
    }

    public final void showPrivacyRefuseDialog() {
        if (privacyRefuseDialog == null) {
            privacyRefuseDialog = new BaseHitDialog(mActivity,
                    "我们非常重视对您个人信息的保护，承诺严格按照隐私政策保护及处理您的信息，如不同意该政策，很遗憾我们将无法提供服务",
                    "退出应用", "再次查看");
            privacyRefuseDialog.setDialogType(2);
            // Neither a touch outside nor the back key closes this dialog, so the user has to pick
            // one of its two buttons.
            privacyRefuseDialog.setCanceledOnTouchOutside(false);
            privacyRefuseDialog.setCancelable(false);
        }
        privacyRefuseDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                privacyRefuseDialog.dismiss();
                // Goes back to the privacy dialog, which can lead here again after another
                // refusal.
                showPrivacyDialog();
            }

            @Override
            public void onCancel() {
                privacyRefuseDialog.dismiss();
                // When consent is refused, closing this activity is the way out.
                finish();
            }
        });
        privacyRefuseDialog.show();
    }


    public void showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = new BaseHitDialog(mActivity, getString(R.string.permission_write_and_read), "不允许", "允许");
        }
        // Set on every call, while the dialog object itself is created only once.
        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                permissionDialog.dismiss();
                presenter.initAdFlag();
            }

            @Override
            public void onCancel() {
                permissionDialog.dismiss();
                presenter.scheduleCleanup();
            }
        });
        permissionDialog.show();
    }

    @Override
    public void updateLayoutByRegion() {
        // Check mode, or a logged-in user with ads turned off, ends in scheduleCleanup; every
        // other case tries to open the main page. For example, a logged-out user on first install
        // waits 700 ms before the attempt.
        if (AppSettings.isCheckModeOn()) {
            // 审核模式
            presenter.scheduleCleanup();
        } else if (!AppSettings.isLoggedIn() || !AppSettings.isAdClosed()) {
            if (AppSettings.isFirstInstall()) {
                // new Handler() binds to the calling thread's looper, so the delayed call runs on
                // that thread; the activity is held until the call fires.
                new Handler().postDelayed(this::tryJumpToMain, 700);
            } else {
                tryJumpToMain();
            }
        } else {
            // 已经登录且关闭广告
            presenter.scheduleCleanup();
        }


    }

    public final void tryJumpToMain() {
        jumpToMain();
    }

    /**
     * Opening the page takes two calls: when canJump is false, the first call only sets it.
     * Example: onResume sets the flag, then an ad-close callback finds it true and opens
     * MainActivity. If the callback arrives while paused, it sets the flag and onResume then makes
     * the jump.
     */
    public final void jumpToMain() {
        if (canJump) {
            if (isFinishing()) {
                return;
            }
            // Saves 0 under the first-install key just before leaving for MainActivity.
            SpConfigHelper.putPref("is_first_install_app", 0);
            openActivity(MainActivity.class);
            finish();
        } else {
            canJump = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes these key presses, so the default handling, such as
            // finishing the activity on back, does not run.
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME: {
                return true;
            }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag on pause keeps a callback that arrives in the background from opening
        // MainActivity; such a callback only sets the flag again.
        canJump = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A true flag here means jumpToMain was called while paused, so the delayed jump is made
        // now.
        if (canJump) {
            jumpToMain();
        }

        // Set after resuming, so the next jumpToMain call opens the page.
        canJump = true;
    }
}
