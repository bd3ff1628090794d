/*
 * Pairs the login screen's callbacks with a presenter whose single login call carries the login
 * type, codes, credentials and third-party open ids together.
 */
package cn.zenravio.zipfile.compress;

/**
 * Contract between the login page and LoginYzmPresenter.
 */
public interface LoginContract {

    interface LoginView extends BaseView {

        void onLoginSuccess();

        void onLoginFailure();

        // 账号密码校验通过，得到登录用的openid
        void onOpenIdReceived(String openId);
    }

    interface Presenter extends AbstractPresenter<LoginView> {

        void login(int type, String otp, String u, String p, String md, String qq_open_id, String ali_open_id, String openId);
    }
}
