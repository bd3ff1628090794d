/*
 * Shows the login layout with the account fields visible and three other sections hidden, and
 * routes every click through onClick. Third-party sign-in asks UMShareAPI for the platform profile
 * and passes it to the presenter's login; the account path goes to checkLoginAudit first. The
 * LoginView callbacks onOpenIdReceived, onLoginSuccess and onLoginFailure finish the flow.
 */
package cn.zenravio.zipfile.compress.ui.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.zenravio.zipfile.compress.AppUtils2;
import cn.zenravio.zipfile.compress.LoginContract;
import cn.zenravio.zipfile.compress.LoginYzmPresenter;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.RxBus;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xw.repo.XEditText;

import java.util.Map;

/**
 * Login page: WeChat or QQ sign-in, or an account and password (the review account), with the
 * views of the login popup.
 */
public class LoginYzmActivity extends BaseActivity<LoginYzmPresenter> implements LoginContract.LoginView, View.OnClickListener {
    public CheckBox agreementCheckBox;
    public XEditText usernameEdit;
    public XEditText passwordEdit;

    /**
     * Every outcome closes the loading dialog that onClick opened before the profile request; only
     * onComplete goes on to log in.
     */
    public UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // The profile map's name, gender, iconurl, province, city, openid and unionid values
            // fill the presenter's arguments in that order; a missing key passes null.
            dismissLoadingDialog();
            // The presenter takes 2 for a WeChat login and 1 for QQ.
            presenter.login(platform.equals(SHARE_MEDIA.WEIXIN) ? 2 : 1, data.get("name"), data.get("gender"),
                    data.get("iconurl"), data.get("province"), data.get("city"), data.get("openid"), data.get("unionid"));
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Failure and cancel end without a message; only the dialog closes.
            dismissLoadingDialog();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            dismissLoadingDialog();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.pop_login;
    }

    @Override
    public void initPresenter() {
        // Creates the presenter only when none is set yet, so one already assigned is kept.
        if (presenter == null) {
            presenter = new LoginYzmPresenter();
        }
    }

    @Override
    public void initView() {
        agreementCheckBox = findViewById(R.id.cb_agrreement);
        usernameEdit = findViewById(R.id.et_username);
        passwordEdit = findViewById(R.id.et_psd);
        // Shows the account input block and hides ll_last_login, ll_login_zh and ll_login_help of
        // the shared popup layout.
        findViewById(R.id.ll_container_input).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_last_login).setVisibility(View.GONE);
        findViewById(R.id.ll_login_zh).setVisibility(View.GONE);
        findViewById(R.id.ll_login_help).setVisibility(View.GONE);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.ll_login_wx).setOnClickListener(this);
        findViewById(R.id.ll_login_qq).setOnClickListener(this);
        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.tv_agreement).setOnClickListener(this);
        findViewById(R.id.tv_privacy_policy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The close, agreement and privacy ids are checked before the checkbox gate, so the two
        // documents open without consent. Every later branch needs the box ticked: a WeChat tap
        // with the box unticked only shows the toast and starts no request.
        if (id == R.id.iv_close) {
            finish();
        } else if (id == R.id.tv_agreement) {
            AppUtils2.openUserAgreement(this, "http://help.zipapp.example/index/help/registerProtocol");
        } else if (id == R.id.tv_privacy_policy) {
            AppUtils2.openPrivacyPolicy(this, "http://help.zipapp.example/index/help/privacyDetail");
        } else if (!agreementCheckBox.isChecked()) {
            showToast("请先阅读并同意《用户协议》与《隐私政策》");
        } else if (id == R.id.ll_login_wx) {
            // The loading dialog is shown before the profile request and is closed in
            // authListener.
            showLoadingDialog();
            UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
        } else if (id == R.id.ll_login_qq) {
            showLoadingDialog();
            UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
        } else if (id == R.id.tv_login) {
            String username = usernameEdit.getTrimmedString();
            String password = passwordEdit.getTrimmedString();
            // The values are trimmed, so a field holding only spaces counts as empty and gets the
            // toast.
            if (TextUtils.isEmpty(username)) {
                showToast("请输入用户名");
            } else if (TextUtils.isEmpty(password)) {
                showToast("请输入密码");
            } else {
                presenter.checkLoginAudit(username, password);
            }
        }
    }

    /**
     * The account's openid signs in like a WeChat login, with the fixed profile of the review
     * account (as the login popup does).
     */
    @Override
    public void onOpenIdReceived(String openId) {
        presenter.login(2, "小码", "男", "https://res.zipapp.example/common/pictext/other/header_icon.png", "渝北", "重庆", openId, "666MshdDataRec");
    }

    @Override
    public void onLoginSuccess() {
        // Posts LoginEvent before finishing, so screens subscribed on RxBus can react to the
        // sign-in.
        RxBus.getDefault().post(new LoginEvent());
        finish();
    }

    /**
     * A failed sign-in drops the WeChat and QQ authorizations, as the login popup does.
     */
    @Override
    public void onLoginFailure() {
        // Passes no listener, so the result of removing the authorization is not observed.
        UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, null);
        UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.QQ, null);
    }
}
