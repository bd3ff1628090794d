/*
 * Shows a layout chosen from a page config and sends taps to a privacy dialog. initData reads the
 * agreement and policy strings from the intent extras, shows a loading dialog and asks
 * ScanPresenter to load the page config. updateLayoutByRegion then hides the loading dialog and
 * shows either the home or the unzip layout, which requires bindViews to have run first. Agreeing
 * in the privacy dialog stores true under is_agree_privacy, reveals the cover layout and posts
 * InitAppEvent on RxBus. Disagreeing stores false and opens an exit dialog, whose buttons either
 * exit the app or return to the privacy dialog. The ad, scan and permission callbacks are empty.
 */
package cn.zenravio.zipfile.compress.ui.other;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.GetAdTimePeriodConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.GetAdTypeRateBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.ScanFilePathBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.InitAppEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.StatusBarUtils;
import cn.zenravio.zipfile.compress.ScanView;
import cn.zenravio.zipfile.compress.PrivacyDialog;
import cn.zenravio.zipfile.compress.ScanPresenter;
import cn.zenravio.zipfile.compress.RxBus;
import cn.zenravio.zipfile.compress.AppManager;
import cn.zenravio.zipfile.compress.AppSettings;
import cn.zenravio.zipfile.compress.SpConfigHelper;

import java.util.List;

public class OnlyLookYzmActivity extends BaseActivity<ScanPresenter> implements View.OnClickListener, ScanView.ScanViewCallback {
    /**
     * These keys equal the literal strings used in createArguments and readIntentExtras, so a
     * Bundle built by the one is read back by the other.
     */
    public static final String KEY_PRIVACY_POLICY = "privacy_policy";
    public static final String KEY_USER_AGREEMENT = "user_agreement";
    public BaseHitDialog exitDialog;
    public String privacyPolicy;
    public LinearLayout unzipLayout;
    public String userAgreement;
    public LinearLayout containerLayout = null;
    public LinearLayout coverLayout = null;
    public PrivacyDialog privacyDialog = null;
    public LinearLayout homeLayout = null;

    /**
     * Only the container gets a click listener. Its clicks go to onClick, which opens the privacy
     * dialog.
     */
    public final void bindViews() {
        this.containerLayout = (LinearLayout) findViewById(R.id.ll_container);
        this.coverLayout = (LinearLayout) findViewById(R.id.ll_cover);
        this.homeLayout = (LinearLayout) findViewById(R.id.ll_home);
        this.unzipLayout = (LinearLayout) findViewById(R.id.ll_unzip);
        this.containerLayout.setOnClickListener(this);
    }

    /**
     * Builds the extras that readIntentExtras expects. A null argument is stored as null and is
     * read back as null.
     */
    public static Bundle createArguments(String userAgreement, String privacyPolicy) {
        Bundle bundle = new Bundle();
        bundle.putString("user_agreement", userAgreement);
        bundle.putString("privacy_policy", privacyPolicy);
        return bundle;
    }

    /**
     * The dialog is built once and cannot be dismissed by back or by an outside touch, so the only
     * way out is one of its two buttons. The listener is reassigned on each call with the same
     * behaviour: cancel exits the whole app through AppManager, and confirm reopens the privacy
     * dialog, so the user moves between the two dialogs until agreeing or leaving.
     */
    public final void showExitDialog() {
        if (this.exitDialog == null) {
            BaseHitDialog setDialogType = new BaseHitDialog(this.mActivity, "我们非常重视对您个人信息的保护，承诺严格按照隐私政策保护及处理您的信息，如不同意该政策，很遗憾我们将无法提供服务", "退出应用", "再次查看");
            setDialogType.setDialogType(2);
            this.exitDialog = setDialogType;
            setDialogType.setCanceledOnTouchOutside(false);
            this.exitDialog.setCancelable(false);
        }
        this.exitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onCancel() {
                OnlyLookYzmActivity.this.exitDialog.dismiss();
                AppManager.getInstance().exitApp();
            }

            @Override
            public void onConfirm() {
                OnlyLookYzmActivity.this.exitDialog.dismiss();
                OnlyLookYzmActivity.this.showPrivacyDialog();
            }
        });
        this.exitDialog.show();
    }

    /**
     * Without extras both strings stay null, and PrivacyDialog is then created with nulls.
     */
    public final void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.userAgreement = extras.getString("user_agreement");
            this.privacyPolicy = extras.getString("privacy_policy");
        }
    }

    /**
     * The dialog receives the two strings when it is first created. Later assignments to
     * userAgreement or privacyPolicy do not reach the dialog that is reused.
     */
    public final void showPrivacyDialog() {
        if (this.privacyDialog == null) {
            PrivacyDialog privacyDialog = new PrivacyDialog(this, this.userAgreement, this.privacyPolicy);
            this.privacyDialog = privacyDialog;
            privacyDialog.setCancelable(false);
            this.privacyDialog.setCanceledOnTouchOutside(false);
        }
        this.privacyDialog.setmOnDialogClickListener(new PrivacyDialog.PrivacyDialogListener() {
            @Override
            public void onDisagree() {
                OnlyLookYzmActivity.this.privacyDialog.dismiss();
                SpConfigHelper.putPref("is_agree_privacy", Boolean.FALSE);
                OnlyLookYzmActivity.this.showExitDialog();
            }

            @Override
            public void onAgree() {
                // The order is: the cover is shown, the dialog is dismissed, the flag is saved,
                // and InitAppEvent is posted for its subscribers. The activity itself is not
                // finished here.
                OnlyLookYzmActivity.this.coverLayout.setVisibility(0);
                OnlyLookYzmActivity.this.privacyDialog.dismiss();
                SpConfigHelper.putPref("is_agree_privacy", Boolean.TRUE);
                RxBus.getInstance().post(new InitAppEvent());
            }

            @Override
            public void onOpenDetail() {
                // This only dismisses the dialog, and the next tap on the screen opens it again.
                OnlyLookYzmActivity.this.privacyDialog.dismiss();
            }
        });
        this.privacyDialog.show();
    }

    @Override
    public void onAdTimePeriodList(List<GetAdTimePeriodConfigBean> list) {
    }

    @Override
    public void onAdTypeRate(GetAdTypeRateBean getAdTypeRateBean) {
    }

    @Override
    public void onStartScan() {
    }

    @Override
    public void goMain() {
    }

    @Override
    public void onSkipAd() {
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onLoadFailed() {
    }

    @Override
    public void onPermissionGranted() {
    }

    @Override
    public void onShowPermissionDialog() {
    }

    @Override
    public void onScanFilePath(ScanFilePathBean scanFilePathBean) {
    }

    @Override
    public void onClick(View view) {
        showPrivacyDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_only_look;
    }

    @Override
    public void initPresenter() {
        // The presenter is created only when none exists, so repeated calls keep the same
        // instance.
        if (this.presenter == null) {
            this.presenter = new ScanPresenter();
        }
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBar(this);
        bindViews();
    }

    @Override
    public void initData() {
        // The extras are read before any privacy dialog can be created. The loading dialog shown
        // here is dismissed in updateLayoutByRegion once the config arrives.
        readIntentExtras();
        showLoadingDialog();
        presenter.loadPageConfig();
    }

    @Override
    public void updateLayoutByRegion() {
        dismissLoadingDialog();
        // A page status of 1 shows the unzip layout and removes home. Any other value shows home
        // and removes unzip.
        if (AppSettings.getPageShowStatus() == 1) {
            this.homeLayout.setVisibility(8);
            this.unzipLayout.setVisibility(0);
        } else {
            this.homeLayout.setVisibility(0);
            this.unzipLayout.setVisibility(8);
        }
    }

    /**
     * This holds the Y of the last ACTION_DOWN, which ACTION_UP compares against. It starts at 0,
     * so an UP with no earlier DOWN is measured from y = 0.
     */
    public float touchDownY = 0.0f;

    // A tap (small vertical movement) anywhere on the screen reopens the privacy dialog
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        new StringBuilder().append("ev.getAction():").append(motionEvent.getAction());
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP. For example, a down at y = 300 and an up at
        // y = 340 move 40, which is under 50, so the dialog opens. An up at y = 360 moves 60, so
        // it does not.
        if (motionEvent.getAction() == 0) {
            this.touchDownY = motionEvent.getY();
        }
        if (motionEvent.getAction() == 1) {
            if (Math.abs(motionEvent.getY() - this.touchDownY) < 50.0f) {
                showPrivacyDialog();
            }
            // Every UP returns true here without calling super, whether or not the dialog opened.
            return true;
        }
        return super.dispatchTouchEvent(motionEvent);
    }
}
