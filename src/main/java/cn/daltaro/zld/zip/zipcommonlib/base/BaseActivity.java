/*
 * Base activity that binds a presenter to the page lifecycle and implements the BaseView
 * callbacks: loading dialogs, a wheel progress dialog, toasts, the soft keyboard, navigation and
 * night mode. initPage creates and attaches the presenter, builds the two reusable loading dialogs
 * and fetches the input method service. onDestroy detaches the presenter and cancels the pending
 * praise request. For the praise flow, a subclass arms needShowPraise and records lastPauseTime,
 * and the next onResume sends requestPraise once enough time has passed. The show and dismiss
 * methods return early once the activity is finishing, and they skip dialogs that were never
 * built. Both fast-click checks share lastClickTime.
 */
package cn.daltaro.zld.zip.zipcommonlib.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentActivity;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.AddUserAppNumBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.http.api.Apis;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.WheelProgressDialog;
import cn.daltaro.zldkj.baselibrary.base.activity.AbstractSimpleActivity;
import cn.zenravio.zipfile.compress.ApiClient;
import cn.zenravio.zipfile.compress.AppContext;
import cn.zenravio.zipfile.compress.RxBus;
import cn.zenravio.zipfile.compress.BaseObserver;
import cn.zenravio.zipfile.compress.AbstractPresenter;
import cn.zenravio.zipfile.compress.BaseView;
import cn.zenravio.zipfile.compress.CancelCallback;
import io.reactivex.disposables.Disposable;
import cn.zenravio.zipfile.compress.RxTransformers;
import cn.zenravio.zipfile.compress.SpConfigHelper;
import cn.zenravio.zipfile.compress.ToastUtils;
import cn.zenravio.zipfile.compress.UserPrefs;
import cn.zenravio.zipfile.compress.ZipApiRepository;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.umeng.socialize.UMShareAPI;

import java.util.Map;

/**
 * Activity 基类
 */
public abstract class BaseActivity<T extends AbstractPresenter> extends AbstractSimpleActivity
        implements BaseView {

    /** 点击间隔 毫秒 */
    public static final int CLICK_INTERVAL = 300;
    public static final String LOG_TAG = "打印--Activity";
    /** P层 */
    public T presenter;
    /** 加载中 */
    public QMUITipDialog loadingDialog;
    /** 加载中,不可取消 */
    public QMUITipDialog loadingDialogNoCancelable;
    /**
     * Rebuilt on every showLoadingCustomMsgDialog call; the field keeps only the latest instance,
     * which dismissLoadingCustomDialog closes.
     */
    public QMUITipDialog loadingCustomDialog;
    /** 加载中,不可取消 */
    public QMUITipDialog loadingCustomMsgDialogNoCancelable;
    /**
     * 软键盘管理类
     */
    public InputMethodManager inputMethodManager;
    /**
     * 进度条
     **/
    public WheelProgressDialog wheelProgressDialog;
    /**
     * Holds only the subscription created by requestPraise; disposeRequest cancels it.
     */
    public Disposable disposable;
    //展示好评窗中弹出界面退出
    public long lastPauseTime = 0;
    /**
     * Consumed by the next onResume, which clears it whether or not the request is sent, so each
     * arming gives at most one attempt.
     */
    public boolean needShowPraise = false;
    /**
     * Measured in seconds and multiplied by 1000 in onResume, so the default 12 means 12000 ms.
     */
    public int praiseDelaySeconds = 12;


    /**
     * Calls ToastUtils directly; callers off the main thread should go through showErrorMsg, which
     * posts to the UI thread.
     */
    public static void showErrorToast(String msg) {
        ToastUtils.show(msg);
    }

    public static void showToastMsg(String msg) {
            ToastUtils.show(msg);
    }
    /**
     * 初始化当前页面
     */
    @Override
    public void initPage() {
        // The presenter is attached before the loading dialogs exist. Any show call it makes
        // during attachView hits the null checks and does nothing.
        initPresenter();
        // initPresenter may leave presenter null for pages without one, hence the guard.
        if (this.presenter != null) {
            this.presenter.attachView(this);
        }
        initLoadingDialog();
        initLoadingDialogNoCancelable();
        inputMethodManager =
                (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needShowPraise) {
            // Strictly greater than the delay. For example, with lastPauseTime 1000 and now 14000,
            // 13000 > 12000 sends the request, while exactly 12000 does not. If lastPauseTime was
            // never set it stays 0, and the check passes.
            if (System.currentTimeMillis() - lastPauseTime > praiseDelaySeconds * 1000) {
                requestPraise();
                // Written as soon as the request is issued, before any response arrives.
                SpConfigHelper.putPref("is_popup_hit_praise", 0);
            }
            needShowPraise = false;
        }
    }

    @Override
    public void onDestroy() {
        // Detached and nulled here so the presenter no longer holds this view once it is
        // destroyed.
        if (this.presenter != null) {
            this.presenter.detachView();
            this.presenter = null;
        }
        // Cancels an in-flight praise request so its observer does not act after the page is gone.
        disposeRequest();
        super.onDestroy();
    }

    public abstract void initPresenter();

    /**
     * create() gives a cancelable dialog; the next method uses create(false) for the
     * non-cancelable one.
     */
    public final void initLoadingDialog() {
        loadingDialog = new QMUITipDialog.Builder(this).
                setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在加载")
                .create();
    }

    public final void initLoadingDialogNoCancelable() {
        loadingDialogNoCancelable = new QMUITipDialog.Builder(this).
                setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在加载")
                .create(false);
    }


    /**
     * Builds a new dialog each time because the message is fixed at build time.
     */
    public final void initCustomMsgDialogNoCancelable(String msg) {
        loadingCustomMsgDialogNoCancelable = new QMUITipDialog.Builder(this).
                setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg)
                .create(false);
    }


    /**
     * 显示加载中 可取消
     */
    @Override
    public void showLoadingDialog() {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    @Override
    public void showLoadingCustomMsgDialog(String msg) {
        // Builds a fresh cancelable dialog with the given message on every call and shows it at
        // once, with no finishing check.
        loadingCustomDialog = new QMUITipDialog.Builder(this).
                setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg)
                .create();
        loadingCustomDialog.show();
    }

    @Override
    public void showLoadingCustomMsgDialogOfNoCancelable(String msg) {
        // Dismisses the previous instance before the field is replaced, so the old dialog does not
        // stay on screen with no reference to close it.
        if (loadingCustomMsgDialogNoCancelable != null) {
            loadingCustomMsgDialogNoCancelable.dismiss();
        }
        initCustomMsgDialogNoCancelable(msg);
        loadingCustomMsgDialogNoCancelable.show();
    }

    @Override
    public void useNightMode(boolean isNightMode) {
        if (isNightMode) {
            AppCompatDelegate.setDefaultNightMode(
                    AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(
                    AppCompatDelegate.MODE_NIGHT_NO);
        }
        // Recreating the activity applies the new default night mode to this page right away.
        recreate();
    }

    @Override
    public void showLoadingDialogOfNoCancelable() {
        if (isFinishing()) {
            return;
        }
        if (loadingDialogNoCancelable != null) {
            loadingDialogNoCancelable.show();
        }
    }

    @Override
    public void showCollectSuccess() {

    }

    @Override
    public void showCancelCollectSuccess() {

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
    public void showLoginView() {

    }

    @Override
    public void showLogoutView() {

    }

    @Override
    public void showErrorMsg(String msg) {
        // Posted to the UI thread so presenters may report errors from worker threads.
        runOnUiThread(() -> showErrorToast(msg));

    }

    @Override
    public FragmentActivity getViewContext() {
        // Returns the mActivity field inherited from AbstractSimpleActivity.
        return mActivity;
    }

    /**
     * 隐藏加载中
     */
    @Override
    public void dismissLoadingDialog() {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void dismissLoadingCustomMsgDialogOfNoCancelable() {
        if (isFinishing()) {
            return;
        }
        if (loadingCustomMsgDialogNoCancelable != null) {
            loadingCustomMsgDialogNoCancelable.dismiss();
        }
    }

    @Override
    public void dismissLoadingDialogOfNoCancelable() {
        if (isFinishing()) {
            return;
        }
        if (loadingDialogNoCancelable != null) {
            loadingDialogNoCancelable.dismiss();
        }
    }

    @Override
    public void showWheelProgressDialog(final int progress, final String msg, boolean isShowClose, CancelCallback callback) {
        if (isFinishing()) {
            return;
        }
        try {
            // The first call creates the dialog as non-cancelable. Later calls reuse it, refresh
            // the close button and listener, and show it again if it was dismissed. Any exception
            // is caught and shown as a toast.
            if (wheelProgressDialog == null) {
                wheelProgressDialog = new WheelProgressDialog(this);
                wheelProgressDialog.setCancelable(false);
                wheelProgressDialog.setMessage(msg).show();
                wheelProgressDialog.setProgress(progress);
                wheelProgressDialog.setCloseVisible(isShowClose);
                wheelProgressDialog.setListener(callback);
            } else {//第二次 第三次的时候如果还没有被取消掉
                wheelProgressDialog.setCloseVisible(isShowClose);
                wheelProgressDialog.setListener(callback);
                if (!wheelProgressDialog.isShowing()) {
                    wheelProgressDialog.setMessage(msg).show();
                } else {

                    wheelProgressDialog.setMessage(msg);
                }
                wheelProgressDialog.setProgress(progress);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(AppContext.getContext(), e.getMessage());
        }
    }
    @Override
    public void showWheelProgressDialog(final int progress, final String msg) {
        if (isFinishing()) {
            return;
        }
        try {
            // Same reuse logic, but the close button visibility and listener stay as an earlier
            // call left them.
            if (wheelProgressDialog == null) {
                wheelProgressDialog = new WheelProgressDialog(this);
                wheelProgressDialog.setCancelable(false);
                wheelProgressDialog.setMessage(msg).show();
                wheelProgressDialog.setProgress(progress);
            } else {//第二次 第三次的时候如果还没有被取消掉
                if (!wheelProgressDialog.isShowing()) {
                    wheelProgressDialog.setMessage(msg).show();
                } else {

                    wheelProgressDialog.setMessage(msg);
                }
                wheelProgressDialog.setProgress(progress);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(AppContext.getContext(), e.getMessage());
        }
    }

    @Override
    public void closeWheelProgressDialog() {
        if (isFinishing()) {
            return;
        }
        // Only dismisses; the instance is kept, so the next show call reuses it rather than
        // building a new one.
        if (wheelProgressDialog != null) {
            // 关闭对话框
            wheelProgressDialog.dismiss();
        }
    }

    @Override
    public void showCloseProgressClick() {

    }

    @Override
    public void reload() {

    }

    @Override
    public void showToast(String msg) {
        this.runOnUiThread(() -> showToastMsg(msg));
    }


    @Override
    public void dismissLoadingCustomDialog() {
        if (isFinishing()) {
            return;
        }
        if (loadingCustomDialog != null) {
            loadingCustomDialog.dismiss();
        }
    }

    /**
     * 展示软键盘
     */
    public void showSoftInput(View editText) {
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(editText, 0);
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput(View editText) {
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public void setSystemUiFullScreen(boolean isFullScreen) {
        if (!isFullScreen) {
            // Both branches act only on API 23 and above; below that, this method changes nothing.
            // Here only the layout-fullscreen flag is set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Adds the light status bar flag on top of layout-fullscreen, which asks for dark
                // status bar icons.
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    /**
     * 打开新的Activity
     */
    public void openActivity(Class<?> pClass) {
        startActivity(new Intent(this, pClass));
    }



    public void openActivityWithBundle(Class<?> pClass, Bundle bundle) {

        Intent intent = new Intent();
        intent.setClass(this, pClass);
        // A null bundle is allowed and simply sends no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 判断是否是快速点击
     *
     * @return 是否是快速连续点击
     */
    public boolean isFastClick() {
        // lastClickTime moves only when a click is accepted, so the window counts from the last
        // accepted click. For example, with an accept at 1000, a click at 1200 (200 < 300) is fast
        // and leaves it unchanged, and a click at 1350 (350) is accepted.
        boolean isFastClick = false;
        long currentTime = System.currentTimeMillis();
        long spaceTime = currentTime - lastClickTime;
        if (spaceTime < CLICK_INTERVAL) {
            isFastClick = true;
        } else {
            lastClickTime = currentTime;
        }
        return isFastClick;
    }

    /**
     * 判断是否是快速点击(可以设置每次点击响应之间的间隔时间)
     *
     * @param windowTime 设置时间间隔
     * @return 是否是快速连续点击
     */
    public boolean isFastClickInterval(int windowTime) {
        // Uses the same lastClickTime as isFastClick, so mixing both checks on one page shares one
        // history.
        boolean isFastClick = false;
        long currentTime = System.currentTimeMillis();
        long spaceTime = currentTime - lastClickTime;
        if (spaceTime < windowTime) {
            isFastClick = true;
        } else {
            lastClickTime = currentTime;
        }
        return isFastClick;
    }

    public long lastClickTime = 0;

    public final void disposeRequest() {
        // Guarded so repeated calls, or calls when no request was ever made, do nothing.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public long getLastPauseTime() {
        return lastPauseTime;
    }

    public void setLastPauseTime(long lastPauseTime) {
        this.lastPauseTime = lastPauseTime;
    }

    public boolean isNeedShowPraise() {
        return needShowPraise;
    }

    public void setNeedShowPraise(boolean needShowPraise) {
        this.needShowPraise = needShowPraise;
    }

    public void setPraiseDelaySeconds(int praiseDelaySeconds) {
        this.praiseDelaySeconds = praiseDelaySeconds;
    }

    /**
     * Builds the common parameters, sets type to "2", signs the map, and runs the call through the
     * shared scheduler transformer. The subscription is stored in disposable so onDestroy can
     * cancel it.
     */
    public final void requestPraise() {
        Apis apis = ApiClient.getInstance().getApi();
        Map<String, String> params = ZipApiRepository.buildCommonParams();
        params.put("type", "2");
        disposable = apis.addUserAppNum(ZipApiRepository.signParams(params)).compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<BaseResponse<AddUserAppNumBean>>(null) {
                    @Override
                    public void onNext(BaseResponse<AddUserAppNumBean> data) {
                        // For status 1 with data, it saves the VIP status, shows the message,
                        // notifies listeners via RxBus and sets IS_FIVE_STAR. Status 1 with no
                        // data does nothing. Any other status shows the message, and -3 also sets
                        // IS_FIVE_STAR.
                        if (data.getStatus() == 1 && data.getData() != null) {
                            UserPrefs.saveVipStatus(data.getData());
                            ToastUtils.showWithDuration(data.getMsg(), 1);
                            RxBus.getInstance().post(new UpdataUserInfoEvent());
                            SpConfigHelper.putPref("IS_FIVE_STAR", 1);
                        } else if (data.getStatus() != 1) {
                            ToastUtils.show(data.getMsg());
                            if (data.getStatus() == -3) {
                                SpConfigHelper.putPref("IS_FIVE_STAR", 1);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Error handling is left to BaseObserver.
                        super.onError(e);
                        String msg = e.getMessage();
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * 处理回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to UMShareAPI so share or login flows started from this page receive
        // their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


}
