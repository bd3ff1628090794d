/*
 * Base fragment for presenter-driven screens. In onViewCreated it calls the subclass's inject(),
 * which is expected to assign mPresenter, then attaches the presenter and builds two fixed-text
 * loading dialogs. onDestroyView detaches the presenter, and onDetach drops it. The BaseView
 * callbacks show toasts, loading dialogs and a wheel progress dialog, and each one that acts
 * checks isAdded() first. A single timestamp throttles repeated clicks for both isFastRepeatClick
 * overloads.
 */
package cn.daltaro.zld.zip.zipcommonlib.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.WheelProgressDialog;
import cn.daltaro.zldkj.baselibrary.base.fragment.AbstractSimpleFragment;
import cn.zenravio.zipfile.compress.AbstractPresenter;
import cn.zenravio.zipfile.compress.BaseView;
import cn.zenravio.zipfile.compress.CancelCallback;
import cn.zenravio.zipfile.compress.ToastUtils;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * 1.同步Activity生命周期;
 * 2.获取上下文对象
 * 创建子类的时候包含P对象
 *
 */

public abstract class BaseFragment<T extends AbstractPresenter> extends AbstractSimpleFragment implements BaseView {
    private static final int MIN_DELAY_TIME = 300;  // 两次点击间隔不能少于300ms
    /**
     * Stays null unless the subclass sets it in inject(); every use is null-checked, and onDetach
     * clears it.
     */
    public T mPresenter;

    /**
     * Created on the first showWheelProgressDialog call and reused after that.
     * closeWheelProgressDialog only dismisses it and keeps the instance for the next show.
     */
    private WheelProgressDialog wheelProgressDialog;//带进度条的diaLog

    /**
     * Built once in onViewCreated with create(). The "OfNoCancelable" fields differ only in being
     * built with create(false).
     */
    private QMUITipDialog loadindDialog;

    /**
     * Replaced on every showLoadingCustomMsgDialog call, so dismissLoadingCustomDialog closes only
     * the most recently assigned instance.
     */
    private QMUITipDialog loadindCustomMsgDialog;

    private QMUITipDialog loadindDialogOfNoCancelable;

    private QMUITipDialog loadindCustomMsgDialogOfNoCancelable;

    /**
     * Shared by both isFastRepeatClick overloads, so a click accepted by one starts the window for
     * the other. Starting at 0 lets the first call always pass.
     */
    private long mLastClickTime = 0;

    public String TAG = "打印--BaseFragment";

    /**
     * Runs before the presenter null check in onViewCreated, so a subclass must assign mPresenter
     * here for attachView to happen.
     */
    public abstract void inject();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // inject() must come before attachView, or mPresenter is still null and the view is never
        // attached. It runs again on every onViewCreated, so a recreated view gets a presenter
        // again.
        inject();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        // These builders need getActivity(), so the dialogs exist only after onViewCreated. Before
        // that, showLoadingDialog and dismissLoadingDialog do nothing because of their null
        // checks.
        initQMUITipDialog();
        initQMUITipDialogOfNoCancelable();
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    /**
     * A null bundle gives an intent with no extras instead of failing.
     */
    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    public void useNightMode(boolean isNight) {

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        // Detaching before super.onDestroyView stops the presenter from reaching a destroyed view,
        // while the fragment itself may still be attached.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mPresenter != null) {
            this.mPresenter = null;
        }
    }

    /**
     * 防止高频率多次点击
     */
    public boolean isFastRepeatClick() {
        // Rejected clicks leave mLastClickTime unchanged, so they do not extend the window.
        // Example: last accepted click at 1000 ms, a call at 1200 gives 200 < 300 and returns
        // true; a call at 1350 gives 350, returns false and stores 1350.
        long currentTime = System.currentTimeMillis();
        long elapsedTime = System.currentTimeMillis() - mLastClickTime;
        if (elapsedTime < MIN_DELAY_TIME) {
            return true;
        }
        mLastClickTime = currentTime;
        return false;
    }

    /**
     * @param interval 防止快速点击的间隔时间
     */
    public boolean isFastRepeatClick(int interval) {
        // Same rule with a caller-chosen window. An interval of 0 or less accepts every click
        // unless the wall clock steps backwards, which makes the elapsed time negative.
        long currentTime = System.currentTimeMillis();
        long elapsedTime = System.currentTimeMillis() - mLastClickTime;
        if (elapsedTime < interval) {
            return true;
        }
        mLastClickTime = currentTime;
        return false;
    }

    /**
     * Returns false for every key; subclasses can override it.
     */
    public boolean onKeyDown(KeyEvent keyEvent) {
        return false;
    }

    @Override
    public void showError() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showNormal() {

    }

    @Override
    public void closeWheelProgressDialog() {
        // The isAdded() guard makes a close request after the fragment is removed do nothing.
        if (isAdded() && wheelProgressDialog != null) {
            wheelProgressDialog.dismiss();
        }
    }

    @Override
    public void dismissLoadingCustomDialog() {
        if (isAdded() && null != loadindCustomMsgDialog) {
            loadindCustomMsgDialog.dismiss();
        }
    }

    @Override
    public void dismissLoadingCustomMsgDialogOfNoCancelable() {
        if (isAdded() && null != loadindCustomMsgDialogOfNoCancelable) {
            loadindCustomMsgDialogOfNoCancelable.dismiss();
        }
    }

    @Override
    public void dismissLoadingDialog() {
        if (isAdded() && null != loadindDialog) {
            loadindDialog.dismiss();
        }
    }

    @Override
    public void dismissLoadingDialogOfNoCancelable() {

        if (isAdded() && null != loadindDialogOfNoCancelable) {
            loadindDialogOfNoCancelable.dismiss();
        }

    }

    @Override
    public FragmentActivity getViewContext() {
        return getActivity();
    }

    @Override
    public void showCancelCollectSuccess() {

    }

    @Override
    public void showCloseProgressClick() {

    }

    @Override
    public void showCollectSuccess() {

    }

    @Override
    public void showErrorMsg(String msg) {
        if (isAdded()) {
            // Posting to runOnUiThread lets a presenter report errors from a background thread.
            // isAdded() is checked first so getActivity() is non-null at that moment.
            getActivity().runOnUiThread(() -> ToastUtils.show(msg));
        }
    }

    @Override
    public void showLoadingCustomMsgDialog(String msg) {

        if (isAdded()) {
            // A new dialog is built for each message, because the tip word is fixed at build time.
            loadindCustomMsgDialog = new QMUITipDialog.Builder(getActivity())
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord(msg)
                    .create();
            loadindCustomMsgDialog.show();
        }
    }

    @Override
    public void showLoadingCustomMsgDialogOfNoCancelable(String msg) {
        // The dialog is rebuilt on each call. Any dialog already showing is dismissed first, so
        // the field always refers to the visible one.
        if (isAdded()) {
            if (null != loadindCustomMsgDialogOfNoCancelable) {
                loadindCustomMsgDialogOfNoCancelable.dismiss();
            }
            initQMUITipCustomMsgDialogOfNoCancelable(msg);
            loadindCustomMsgDialogOfNoCancelable.show();
        }
    }


    @Override
    public void showLoadingDialog() {
        // Shows the prebuilt "正在加载" dialog; the message cannot be changed here.
        if (isAdded() && null != loadindDialog) {
            loadindDialog.show();
        }
    }

    @Override
    public void showLoadingDialogOfNoCancelable() {

        if (isAdded() && null != loadindDialogOfNoCancelable) {
            loadindDialogOfNoCancelable.show();
        }

    }

    @Override
    public void showLoginView() {

    }

    @Override
    public void showLogoutView() {

    }

    @Override
    public void showToast(String msg) {

        if (isAdded()) {
            getActivity().runOnUiThread(() -> ToastUtils.show(msg));
        }

    }

    @Override
    public void showWheelProgressDialog(int progress, String content) {
        if (isAdded()) {
            // First call: builds a non-cancelable dialog and shows it. Later calls reuse it: they
            // show it again only if it was dismissed, otherwise just update the message. Progress
            // is set on every path.
            if (wheelProgressDialog == null) {
                wheelProgressDialog = new WheelProgressDialog(getActivity());
                wheelProgressDialog.setCancelable(false);
                wheelProgressDialog.setMessage(content).show();
                wheelProgressDialog.setProgress(progress);
            } else {
                if (!wheelProgressDialog.isShowing()) {
                    wheelProgressDialog.setMessage(content).show();
                } else {
                    wheelProgressDialog.setMessage(content);
                }
                wheelProgressDialog.setProgress(progress);

            }
        }

    }

    @Override
    public void showWheelProgressDialog(int progress, String content, boolean visible, CancelCallback cancelCallback) {
        if (isAdded()) {
            // Same flow as the two-argument overload, but the reused dialog gets the new close
            // visibility and listener before it is shown again or updated.
            if (wheelProgressDialog == null) {
                wheelProgressDialog = new WheelProgressDialog(getActivity());
                wheelProgressDialog.setCancelable(false);
                wheelProgressDialog.setMessage(content).show();
                wheelProgressDialog.setProgress(progress);
                wheelProgressDialog.setCloseVisible(visible);
                wheelProgressDialog.setListener(cancelCallback);
            } else {
                wheelProgressDialog.setCloseVisible(visible);
                wheelProgressDialog.setListener(cancelCallback);
                if (!wheelProgressDialog.isShowing()) {
                    wheelProgressDialog.setMessage(content).show();
                } else {
                    wheelProgressDialog.setMessage(content);
                }
                wheelProgressDialog.setProgress(progress);

            }
        }
    }

    @Override
    public void reload() {

    }

    private void initQMUITipDialog() {
        loadindDialog = new QMUITipDialog.Builder(getActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在加载")
                .create();
    }

    private void initQMUITipDialogOfNoCancelable() {
        loadindDialogOfNoCancelable = new QMUITipDialog.Builder(getActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在加载")
                .create(false);
    }

    private void initQMUITipCustomMsgDialogOfNoCancelable(String msg) {
        loadindCustomMsgDialogOfNoCancelable = new QMUITipDialog.Builder(getActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg)
                .create(false);
    }

}
