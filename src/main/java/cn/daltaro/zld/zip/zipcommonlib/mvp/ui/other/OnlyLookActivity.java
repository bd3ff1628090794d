/*
 * Screen that asks the user to accept a privacy agreement dialog built from two strings in the
 * launch extras. A tap opens that dialog, whether the container click listener catches it or the
 * touch check in dispatchTouchEvent does. Agreeing reveals the cover layout, stores true under
 * is_agree_privacy and posts an InitAppEvent on RxBus. Disagreeing stores false and shows an exit
 * dialog, which either reopens the agreement or exits the app. Both dialogs are created once, and
 * neither can be closed by Back or by an outside tap.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.InitAppEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.zenravio.zipfile.compress.RxBus;
import cn.zenravio.zipfile.compress.AppManager;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.BasePresenter;
import cn.zenravio.zipfile.compress.PrivacyDialog;
import cn.zenravio.zipfile.compress.SpConfigHelper;
import cn.zenravio.zipfile.compress.StatusBarUtils;

public class OnlyLookActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Extra keys for the two texts handed to PrivacyDialog.
     */
    public static final String keyUserAgreement = "user_agreement", keyPrivacyPolicy = "privacy_policy";

    public String userAgreement, privacyPolicy;

    public LinearLayout container, coverLayout;

    public PrivacyDialog agreementDialog;
    public BaseHitDialog exitDialog;

    /**
     * Y position of the last ACTION_DOWN. It is compared on ACTION_UP to tell a tap from a drag.
     */
    public float touchStartY = 0;

    public static Bundle createArguments(String userAgreement, String privacyPolicy) {
        Bundle bundle = new Bundle();
        bundle.putString(keyUserAgreement, userAgreement);
        bundle.putString(keyPrivacyPolicy, privacyPolicy);
        return bundle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_only_look;
    }

    @Override
    public void initView() {
        // Only reads the extras. Views are bound later, in initData.
        readArguments();
    }

    @Override
    public void initPresenter() {
        if (presenter == null) {
            presenter = new BasePresenter<>();
        }
    }

    public final void bindViews() {
        container = findViewById(R.id.ll_container);
        coverLayout = findViewById(R.id.ll_cover);
        container.setOnClickListener(this);
    }

    public final void readArguments() {
        Bundle bundle = getIntent().getExtras();
        // Without extras both texts stay null and are passed to the dialog that way.
        if (bundle != null) {
            userAgreement = bundle.getString(keyUserAgreement);
            privacyPolicy = bundle.getString(keyPrivacyPolicy);
        }
    }

    public final void showAgreementDialog() {
        if (agreementDialog == null) {
            // Built once with the texts held at this moment, so later changes to the fields do not
            // reach it. Cancel and outside touch are disabled, so only the dialog's own buttons
            // close it.
            agreementDialog = new PrivacyDialog(this, userAgreement, privacyPolicy);
            agreementDialog.setCancelable(false);
            agreementDialog.setCanceledOnTouchOutside(false);
        }
        // The listener is replaced on each show, and it wires the same three outcomes every time.
        agreementDialog.setmOnDialogClickListener(new PrivacyDialog.PrivacyDialogListener() {
            @Override
            public void onAgree() {
                // Reveals the cover, saves consent, then posts InitAppEvent for any RxBus
                // subscribers.
                coverLayout.setVisibility(View.VISIBLE);

                agreementDialog.dismiss();
                SpConfigHelper.putPref("is_agree_privacy", true);
                RxBus.getInstance().post(new InitAppEvent());
            }

            @Override
            public void onDisagree() {
                agreementDialog.dismiss();
                SpConfigHelper.putPref("is_agree_privacy", false);
                showExitDialog();
            }

            @Override
            public void onOpenDetail() {
                // Only dismisses; a later tap on the screen opens the dialog again.
                agreementDialog.dismiss();


            }
        });
        agreementDialog.show();
    }

    @Override
    public void initData() {
        StatusBarUtils.setTranslucent(this);
        bindViews();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartY = ev.getY();
        }

        // Tap check: an up within 50 px vertically of the down counts as a tap. Example: down at
        // y=300 and up at y=340 differ by 40, so the dialog opens; an up at y=360 differs by 60
        // and nothing opens. Every ACTION_UP is consumed here and not passed on, whichever branch
        // runs.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (Math.abs(ev.getY() - touchStartY) < 50) {
                showAgreementDialog();
            }
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }


    public final void showExitDialog() {
        if (exitDialog == null) {
            // The message says personal information is protected under the privacy policy and that
            // the service cannot be provided without consent. The buttons read exit app and view
            // again.
            exitDialog = new BaseHitDialog(mActivity, "我们非常重视对您个人信息的保护，承诺严格按照隐私政策保护及处理您的信息，如不同意该政策，很遗憾我们将无法提供服务", "退出应用", "再次查看");
            exitDialog.setDialogType(2);
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.setCancelable(false);
        }
        // onConfirm reopens the agreement dialog, and onCancel exits the whole app through
        // AppManager.
        exitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                exitDialog.dismiss();
                showAgreementDialog();
            }

            @Override
            public void onCancel() {
                exitDialog.dismiss();
                AppManager.getInstance().exitApp();
            }
        });
        exitDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Container click, with the same effect as a tap: it opens the agreement dialog.
        showAgreementDialog();
    }
}
