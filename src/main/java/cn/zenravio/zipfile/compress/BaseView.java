/*
 * The contract that presenters and callbacks drive on a screen: state views (error, loading,
 * normal), messages, login state, collect results, and several loading and progress dialogs, each
 * with a matching dismiss call.
 */
package cn.zenravio.zipfile.compress;

import androidx.fragment.app.FragmentActivity;

/**
 * What a presenter may ask of any screen; BaseActivity and BaseFragment implement all of it.
 */
public interface BaseView {

    void useNightMode(boolean isNightMode);

    void showError();

    void showLoading();

    void showNormal();

    void showErrorMsg(String msg);

    void showToast(String msg);

    void reload();

    FragmentActivity getViewContext();

    void showLoginView();

    void showLogoutView();

    void showCollectSuccess();

    void showCancelCollectSuccess();

    void showLoadingDialog();

    void dismissLoadingDialog();

    void showLoadingDialogOfNoCancelable();

    void dismissLoadingDialogOfNoCancelable();

    void showLoadingCustomMsgDialog(String msg);

    void dismissLoadingCustomDialog();

    void showLoadingCustomMsgDialogOfNoCancelable(String msg);

    void dismissLoadingCustomMsgDialogOfNoCancelable();

    void showWheelProgressDialog(int progress, String msg);

    /**
     * CompressCallback calls this on the UI thread with progress under 100, isShowClose true and
     * its CancelCallback, and calls closeWheelProgressDialog once progress reaches 100.
     */
    void showWheelProgressDialog(int progress, String msg, boolean isShowClose, CancelCallback callback);

    void closeWheelProgressDialog();

    void showCloseProgressClick();
}
