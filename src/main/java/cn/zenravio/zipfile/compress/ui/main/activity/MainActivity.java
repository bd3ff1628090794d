/*
 * Runs the app's main screen: a bottom tab bar that swaps four fragments inside one container,
 * plus a promotion countdown and the update, permission, rating and VIP dialogs. setupFragments
 * adds all four fragments in one transaction, and afterwards they are only hidden and shown.
 * currentFragment tracks the visible one so switchFragment, onActivityResult and the back key can
 * route to it. A requested tab arrives as an intent extra in pendingTab, and init, onTabSelected
 * or onResume apply it. HomePresenter does the loading and calls back through the
 * HomeView.Listener methods, and permission results use pendingView to replay the tap that was
 * interrupted.
 */
package cn.zenravio.zipfile.compress.ui.main.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodsDetailForeverBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.SoftUpdateBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipTabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.ImportFileEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.UpdateHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.FeedBackActivity;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.StatusBarUtils;
import cn.zenravio.zipfile.compress.FileOpenUtils;
import cn.zenravio.zipfile.compress.UpdateChecker;
import cn.zenravio.zipfile.compress.PrivacyDialog;
import cn.zenravio.zipfile.compress.AndroidDataWarnDialog;
import cn.zenravio.zipfile.compress.HomeVipDialog;
import cn.zenravio.zipfile.compress.AdHelper;
import cn.zenravio.zipfile.compress.InducePraiseDialog;
import cn.zenravio.zipfile.compress.RxBus;
import cn.zenravio.zipfile.compress.MembershipDialog;
import cn.zenravio.zipfile.compress.AnalyticsTracker;
import cn.zenravio.zipfile.compress.FileUriUtils;
import cn.zenravio.zipfile.compress.HomeView;
import cn.zenravio.zipfile.compress.AppUtils2;
import cn.zenravio.zipfile.compress.ToastUtils;
import cn.zenravio.zipfile.compress.UpdateInfo;
import cn.zenravio.zipfile.compress.AppUtils3;
import cn.zenravio.zipfile.compress.AppSettings;
import cn.zenravio.zipfile.compress.PermissionHelper;
import cn.zenravio.zipfile.compress.ui.main.fragment.MainPageYzmFragment;
import cn.zenravio.zipfile.compress.ui.main.fragment.MyPageYzmFragment;
import cn.zenravio.zipfile.compress.ui.my.activity.ComboYzmActivity;
import cn.zenravio.zipfile.compress.ZipFileChecker;
import cn.zenravio.zipfile.compress.FileNameUtils;
import cn.zenravio.zipfile.compress.DownloadTask;
import cn.zenravio.zipfile.compress.HomePresenter;
import cn.zenravio.zipfile.compress.SpConfigHelper;
import cn.misatix.file.manager.ui.activity.ImportActivity;
import cn.misatix.file.manager.ui.fragment.UnzipPageV2Fragment;
import cn.misatix.file.manager.ui.fragment.ZipPageV2Fragment;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity<HomePresenter> implements HomeView.Listener {
    /**
     * Intent extra holding the tab to open: 0 home, 1 unzip, 2 zip, 3 my. readIntentExtras reads a
     * missing key as -1, which means no tab request.
     */
    public static final String KEY_FOR_TAB = "key_for_tab";
    /**
     * Request code passed to the file picker. onActivityResult matches it to persist the granted
     * URI permission and then replay pendingView.
     */
    public static final int REQUEST_OPEN_FILE = 1001;
    @BindView(R.id.fl_container)
    public FrameLayout flContainer;
    @BindView(R.id.iv_tab_home)
    public ImageView ivTabHome;
    @BindView(R.id.tv_tab_home)
    public TextView tvTabHome;
    @BindView(R.id.ll_tab_home)
    public LinearLayout llTabHome;
    @BindView(R.id.ll_tab_home1)
    public LinearLayout llTabHome1;
    @BindView(R.id.iv_tab_unzip)
    public ImageView ivTabUnzip;
    @BindView(R.id.tv_tab_unzip)
    public TextView tvTabUnzip;
    @BindView(R.id.ll_tab_unzip)
    public LinearLayout llTabUnzip;
    @BindView(R.id.iv_tab_zip)
    public ImageView ivTabZip;
    @BindView(R.id.tv_tab_zip)
    public TextView tvTabZip;
    @BindView(R.id.ll_tab_zip)
    public LinearLayout llTabZip;
    @BindView(R.id.iv_tab_my)
    public ImageView ivTabMy;
    @BindView(R.id.tv_tab_my)
    public TextView tvTabMy;
    @BindView(R.id.ll_tab_my)
    public LinearLayout llTabMy;
    @BindView(R.id.ll_container_tab)
    public LinearLayout llContainerTab;
    @BindView(R.id.ll_container_bottom)
    public LinearLayout llContainerBottom;
    @BindView(R.id.fv_vip_xf)
    public FrameLayout fv_vip_xf;
    @BindView(R.id.tv_time)
    public TextView tv_time;
    @BindView(R.id.iv_guide)
    public ImageView iv_guide;
    /**
     * True while a promotion countdown is running and has not been closed. Tab clicks and
     * setBottomBarVisible check it before making fv_vip_xf visible again.
     */
    public boolean isShowPromotion;
    /**
     * Seconds left in the promotion. The handler decrements it on every tick and hides the banner
     * when it reaches zero.
     */
    public int countdownSeconds = 0;
    public int secondsPerMinute = 60;
    /**
     * Derived constants: 3600 seconds per hour and 86400 per day. The handler uses them to split
     * countdownSeconds into hours, minutes and seconds.
     */
    public int secondsPerHour = 60 * secondsPerMinute;
    public int secondsPerDay = 24 * secondsPerHour;
    /**
     * Drives the countdown with two message codes: 0 is a one-second tick that redraws tv_time,
     * and 1 hides the promotion. The no-argument Handler binds to the looper of the thread that
     * builds the activity.
     */
    public Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The value is decremented before it is shown, so starting from 3725 the first
                    // tick shows 3724: hours = 3724 / 3600 = 1, minutes = 124 / 60 = 2, seconds =
                    // 4, giving "01:02:04". The hours are taken modulo a day, so 90000 seconds
                    // shows as 01:00:00.
                    --countdownSeconds;
                    int hours = (countdownSeconds % secondsPerDay) / secondsPerHour;
                    int minutes = (countdownSeconds % secondsPerHour) / secondsPerMinute;
                    int seconds = countdownSeconds % secondsPerMinute;
                    // Returns without rescheduling once the view binding is gone, which ends the
                    // tick chain.
                    if (tv_time == null)
                        return;
                    tv_time.setText((hours >= 10 ? "" : "0") + hours);
                    tv_time.append(":");
                    tv_time.append((minutes >= 10 ? "" : "0") + minutes);
                    tv_time.append(":");
                    tv_time.append((seconds >= 10 ? "" : "0") + seconds);
                    // Each tick schedules the next one a second later. At zero it sends message 1
                    // instead, so the banner is hidden exactly once.
                    if (countdownSeconds > 0) {
                        countdownHandler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        countdownHandler.sendEmptyMessage(1);
                    }
                    break;
                case 1:
                    fv_vip_xf.setVisibility(View.GONE);
                    isShowPromotion = false;
                    break;
            }
        }
    };
    /**
     * The fragment currently shown. switchFragment hides it before showing the next one, and
     * onActivityResult forwards results to it, so setupFragments must set it before either of
     * those runs.
     */
    public BaseFragment currentFragment;
    public MainPageYzmFragment homeFragment;
    public MyPageYzmFragment myFragment;

    /**
     * The tab view whose click was interrupted by a file-access prompt. It is replayed through
     * clickView once access is granted.
     */
    public View pendingView;
    /**
     * The tab index requested by the intent or by onTabSelected, or -1 for none. onResume consumes
     * it and resets it to -1.
     */
    public int pendingTab = -1;

    /**
     * Set in onResume. onBackPressed ignores back presses that arrive within 300 ms of this time.
     */
    public long lastResumeTime = 0;
    public boolean isLoaded = false;
    public boolean isReady = false;
    public int currentTab = 0;
    public UnzipPageV2Fragment unzipFragment;
    public ZipPageV2Fragment zipFragment;
    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onVipStateChanged() {
        // 会员已开通时隐藏促销倒计时
        if (AppSettings.needsVipRefresh()) {
            isShowPromotion = false;
            fv_vip_xf.setVisibility(View.GONE);
            if (inducePraiseDialog != null) {
                inducePraiseDialog.dismiss();
            }
        }
    }

    @Override
    public void initData() {
        // The intent is read first so that pendingTab and any shared or viewed file URI are known
        // before the rest of the setup.
        readIntentExtras();
        StatusBarUtils.applyStatusBar(this);
        setStatusBarDarkMode(true);
        presenter.checkSoftUpdate();
        // For super VIP users the unzip tab is removed from the bar.
        if (AppSettings.isSuperVip()) {
            llTabUnzip.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {
        init();
        presenter.loadCustomerService();
        boolean is_show_promotion_view = (Boolean) SpConfigHelper.getPref("is_show_promotion_view", false);
        // The countdown starts only for users who are not super VIP, when needsVipRefresh() is
        // false, and while the stored end time is still in the future.
        if (!AppSettings.isSuperVip() && !AppSettings.needsVipRefresh() && AppSettings.getPromotionEndTime() > System.currentTimeMillis()) {
            isShowPromotion = true;
            // The remaining milliseconds are converted to whole seconds. An end time 90,500 ms
            // away gives 90, and the first tick then shows 00:01:29.
            countdownSeconds = (int) ((AppSettings.getPromotionEndTime() - System.currentTimeMillis()) / 1000);
            fv_vip_xf.setVisibility(View.VISIBLE);
            countdownHandler.sendEmptyMessage(0);
        }
        // The preference key is used exactly as spelled. It defaults to true, so the guide overlay
        // appears until the user taps it once.
        boolean isshowguide = (boolean) SpConfigHelper.getPref("is_show_gudie", true);
        if (isshowguide) {
            iv_guide.setVisibility(View.VISIBLE);
            // The first tap clears the flag, hides the overlay and loads goods detail. In page
            // layout 2 it also clicks the second home tab 200 ms later so that home becomes the
            // selected page.
            iv_guide.setOnClickListener(v -> {
                SpConfigHelper.putPref("is_show_gudie", false);
                iv_guide.setVisibility(View.GONE);
                presenter.loadGoodsDetail("1");
                if (AppSettings.getPageShowStatus() == 2) {
                    llTabHome1.postDelayed(() -> llTabHome1.performClick(), 200);
                }
            });
        } else {
            iv_guide.setVisibility(View.GONE);
            // With the guide already seen, goods detail is loaded at once instead of waiting for a
            // tap.
            presenter.loadGoodsDetail("1");
        }

    }
    @Override
    public void initUpdateCheck() {
        // 检测更新
        checkUpdate();
    }

    public final void init() {
        setupFragments();

        // A tab requested through the intent is applied after the fragments exist. onTabSelected
        // leaves pendingTab set, so the next onResume applies the same tab again and then clears
        // it.
        if (pendingTab != -1) {
            onTabSelected(pendingTab);
        }
    }

    public final void setupFragments() {
        homeFragment = MainPageYzmFragment.newInstance();
        unzipFragment = UnzipPageV2Fragment.newInstance();
        zipFragment = ZipPageV2Fragment.newInstance();
        myFragment = MyPageYzmFragment.getInstance();
        // All four fragments are added at once and only zip starts visible. Later switches then
        // only toggle visibility, which keeps each page's state.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_container, unzipFragment).hide(unzipFragment);
        transaction.add(R.id.fl_container, myFragment).hide(myFragment);
        transaction.add(R.id.fl_container, homeFragment).hide(homeFragment);
        transaction.add(R.id.fl_container, zipFragment).show(zipFragment);
        transaction.commit();
        // currentFragment is set before switchFragment so that the hide/show transaction has a
        // valid fragment to hide. Transactions on the same manager run in commit order, so it runs
        // after the adds.
        currentFragment = zipFragment;
        selectTab(llTabZip);
        switchFragment(zipFragment);
        // Page layout 2 swaps in the second home tab and opens on the home page instead of zip.
        if (AppSettings.getPageShowStatus() == 2) {
            llTabHome.setVisibility(View.GONE);
            llTabHome1.setVisibility(View.VISIBLE);
            llTabZip.setSelected(false);
            selectTab(llTabHome1);
            switchFragment(homeFragment);
        }
    }

    @Override
    public void onCountdownChanged(int seconds) {
        // Super VIP users never see the countdown, so a new value from the presenter is dropped
        // for them.
        if (AppSettings.isSuperVip()) {
            return;
        }
        isShowPromotion = true;
        countdownSeconds = seconds;
        // For layout 1 the banner is made visible here only while the unzip page is current, and
        // for layout 2 only while home is current. Otherwise the countdown keeps running with the
        // banner hidden.
        if (AppSettings.getPageShowStatus() == 1 && currentFragment == unzipFragment) {
            fv_vip_xf.setVisibility(View.VISIBLE);
        }
        if (AppSettings.getPageShowStatus() == 2 && currentFragment == homeFragment) {
            fv_vip_xf.setVisibility(View.VISIBLE);
        }
        if (countdownSeconds > 0) {
            // Pending ticks are removed first so that a new countdown does not run a second tick
            // chain alongside the old one, which would count down twice per second.
            countdownHandler.removeMessages(0);
            countdownHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Handles only the unzip and zip tabs and ignores any other view. It is the replay target once
     * a storage or file-access check succeeds.
     */
    public void clickView(View view) {
        switch (view.getId()) {
            case R.id.ll_tab_unzip: // 解压页
                deselectAllTabs();
                selectTab((LinearLayout) view);
                switchFragment(unzipFragment);
                setStatusBarDarkMode(true);
                break;
            case R.id.ll_tab_zip: // 压缩页
                deselectAllTabs();
                selectTab((LinearLayout) view);
                switchFragment(zipFragment);
                setStatusBarDarkMode(true);
                break;
            default:
                break;
        }
    }
    @Override
    public void initPresenter() {
        presenter = new HomePresenter();
    }

    @Override
    public FragmentActivity getViewContext() {
        return mActivity;
    }

    /**
     * Hides the current fragment and shows the target in one transaction. commitAllowingStateLoss
     * lets it run from onResume or onActivityResult even after state was saved. On failure
     * currentFragment stays unchanged and the error message is shown as a toast.
     */
    public final void switchFragment(BaseFragment toFragment) {
        try {
            if (getSupportFragmentManager() != null) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .hide(currentFragment)
                        .show(toFragment)
                        .commitAllowingStateLoss();
                currentFragment = toFragment;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(getViewContext(), e.getMessage());
        }
    }

    /**
     * Called from initData and from onNewIntent. A missing extras bundle leaves pendingTab as it
     * was.
     */
    public final void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            pendingTab = extras.getInt(KEY_FOR_TAB, -1);
        }
        handleIntent(getIntent());
    }

    public final void handleIntent(Intent intent) {
        try {
            // ACTION_VIEW supplies the file as the intent data, while ACTION_SEND supplies it as
            // EXTRA_STREAM. Any other action imports nothing.
            if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW)) {
                Uri data = intent.getData();
                // URIs whose text contains "mainActy" are skipped and not imported.
                if (data.toString().contains("mainActy")) {
                    return;
                }
                presenter.importFile(data);
            } else if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SEND)) {
                Uri data = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (data.toString().contains("mainActy")) {
                    return;
                }
                presenter.importFile(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RxBus.getDefault().post(new ImportFileEvent());
            showAdDialog();
            ToastUtils.show(getViewContext(), e.getMessage());
        }

    }

    @Override
    public void onImportFile(String uri) {
        // The event is posted before ImportActivity opens, so listeners are told about the import
        // before the next screen starts.
        RxBus.getDefault().post(new ImportFileEvent());
        openActivity(ImportActivity.class);
    }
    @Override
    public void onBottomBarVisible(boolean visible) {
        setBottomBarVisible(visible);
    }
    /**
     * Showing the bar brings the promotion back only if it is active and the page matches the
     * layout: zip for layout 1, home for layout 2. Hiding the bar also hides the promotion.
     */
    public void setBottomBarVisible(boolean visible) {
        if (visible) {
            llContainerBottom.setVisibility(View.VISIBLE);
            if (isShowPromotion) {
                if (AppSettings.getPageShowStatus() == 1 && currentFragment == zipFragment) {
                    fv_vip_xf.setVisibility(View.VISIBLE);
                }
                if (AppSettings.getPageShowStatus() == 2 && currentFragment == homeFragment) {
                    fv_vip_xf.setVisibility(View.VISIBLE);
                }
            }
        } else {
            llContainerBottom.setVisibility(View.GONE);
            fv_vip_xf.setVisibility(View.GONE);
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to the visible fragment before the null check, so fragments
        // receive results even when data is null.
        currentFragment.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;

        switch (requestCode) {
            case REQUEST_OPEN_FILE:
                // 持久化权限
                Uri uri = data.getData();
                if (uri != null) {
                    // The mask keeps only the read/write grant bits that the returned intent
                    // actually carries, so only those are persisted.
                    mActivity.getContentResolver().takePersistableUriPermission(uri, (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION) & data.getFlags());
                    // 获取权限成功，继续点击事件
                    if (pendingView != null) {
                        clickView(pendingView);
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // resume 后 300ms 内忽略返回键
        if (System.currentTimeMillis() - lastResumeTime < 300) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        AppUtils2.showExitDialog((AppCompatActivity) mActivity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in order of priority: first leave edit mode, then, on the unzip page, go
        // up one folder while the path list has more than one entry, and only after that show the
        // exit dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (currentFragment == zipFragment) {
                if (zipFragment.isEditMode()) {
                    zipFragment.setEditMode(false);
                } else {
                    onBackPressed();
                }
            } else if (currentFragment == unzipFragment) {
                if (unzipFragment.isEditing()) {
                    unzipFragment.toggleEditMode(false);
                } else {
                    if (unzipFragment.pathAdapter.getData().size() > 1) {
                        unzipFragment.navigateUp();
                    } else {
                        onBackPressed();
                    }
                }
            } else {
                onBackPressed();
            }
            // Returning true consumes the back key, so the default handling never runs for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, which readIntentExtras then reads.
        setIntent(intent);
        readIntentExtras();

    }
    /**
     * When data access is blocked, or all-files access is missing, the pending tap is replayed
     * directly. Otherwise a prompt is shown whose confirm opens the file picker, and the result
     * comes back through onActivityResult.
     */
    public final void requestFileAccess() {
        if (FileOpenUtils.isDataAccessBlocked()) {
            clickView(pendingView);
        } else {
            if (!FileOpenUtils.hasAllFilesAccess()) {
                clickView(pendingView);
            } else {
                // The helper is created on first use and reused on later requests.
                if (permissionHelper == null) {
                    permissionHelper = new PermissionHelper(MainActivity.this, new PermissionHelper.OnPermissionListener() {
                        @Override
                        public void onConfirm() {
                            FileUriUtils.openFilePicker(mActivity, REQUEST_OPEN_FILE);
                        }

                        @Override
                        public void onCancel() {
                            permissionHelper.dismiss();
                        }
                    });
                }
                permissionHelper.show();
            }
        }
    }

    public final void checkFileAccessThenClick(View view) {
        if (FileUriUtils.hasDataAccess(this)) {
            clickView(view);
        } else {
            // 未授予文件访问权限，引导开启
            pendingView = view;
            requestFileAccess();
        }
    }

    /**
     * Marks the tab layout and each of its children as selected, which lets selector drawables on
     * the icon and label change together.
     */
    public final void selectTab(LinearLayout view) {
        view.setSelected(true);
        for (int i = 0; i < view.getChildCount(); i++) {
            view.getChildAt(i).setSelected(true);
            currentTab = i;
        }
    }

    /**
     * Clears the selection on every direct child of the tab container. Callers do this before
     * selecting a single tab.
     */
    public final void deselectAllTabs() {
        for (int i = 0; i < llContainerTab.getChildCount(); i++) {
            llContainerTab.getChildAt(i).setSelected(false);
        }
    }

    @Override
    public void showSoftUpdate(SoftUpdateBean data) {
        // Statuses 2 to 5 are saved under update_status and anything else is saved as -1. A dialog
        // appears only for 3, 4 or 5, so status 2 is stored without any prompt.
        if (data.getStatus() == 2
                || data.getStatus() == 3
                || data.getStatus() == 4
                || data.getStatus() == 5) {
            SpConfigHelper.putPref("update_status", data.getStatus());// 存储状态
        } else {
            SpConfigHelper.putPref("update_status", -1);
        }
        if (data.getStatus() == 3
                || data.getStatus() == 4
                || data.getStatus() == 5) {
            // 显示更新提示弹层
            showSoftUpdateDialog(mActivity, data);
        }
    }
    @Override
    public void showRegisteReadWritePermissionSucc(View view) {
        clickView(view);
    }
    @Override
    public void onShareFiles(BaseActivity activityTmp, ArrayList<File> selectFileList) {
        String ext = "";

        // 非会员且分享受限
        if (!AppSettings.needsVipRefresh() && AppSettings.isShareVipOn()) {
            // 需要登录且未登录
            if (AppSettings.isLoginStrategyOn() && !AppSettings.isLoggedIn()) {
                // 拉起登录页
                AppUtils3.showLoginPopup(activityTmp);
                AnalyticsTracker.onEvent(MainActivity.this, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "文件分享图标");
                return;
            } else {
                // 弹出会员提示
                MembershipDialog.show(MainActivity.this, "该操作属于会员权限", "分享_免费个数不足");
                return;
            }
        }
        // An empty list is not equal to 1, so it goes to openFiles along with multi-file
        // selections.
        if (selectFileList.size() == 1) {
            // Under scoped storage, a file under Android/data that belongs to another package gets
            // a warning dialog instead of being opened.
            if (FileOpenUtils.isScopedStorage()
                    && selectFileList.get(0).getAbsolutePath().contains("Android/data")
                    && !selectFileList.get(0).getAbsolutePath().contains(getPackageName())) {
                AndroidDataWarnDialog.show(activityTmp, selectFileList.get(0).getAbsolutePath());
            } else {
                ext = FileNameUtils.getExtension(selectFileList.get(0).getAbsolutePath());
                if (AppUtils2.isArchiveFormatSupported(ext)) {
                    FileOpenUtils.openFile(activityTmp, selectFileList.get(0));
                } else {
                    FileOpenUtils.openFile(activityTmp, selectFileList.get(0));
                }
            }
        } else {
            FileOpenUtils.openFiles(activityTmp, selectFileList);
        }
    }




    @Override
    public void onResume() {
        super.onResume();

        lastResumeTime = System.currentTimeMillis();
        // Applies a pending tab request and resets it to -1. Values outside 0 to 3, including -1,
        // leave the current page unchanged.
        switch (pendingTab) {
            case 0: // 首页
                deselectAllTabs();
                selectTab(llTabHome);
                switchFragment(homeFragment);
                pendingTab = -1;
                break;
            case 1: // 解压页
                deselectAllTabs();
                selectTab(llTabUnzip);
                switchFragment(unzipFragment);
                pendingTab = -1;
                break;
            case 2: // 压缩页
                deselectAllTabs();
                selectTab(llTabZip);
                switchFragment(zipFragment);
                pendingTab = -1;
                break;
            case 3: // 我的页
                deselectAllTabs();
                selectTab(llTabMy);
                switchFragment(myFragment);
                pendingTab = -1;
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The pause time is recorded only after the user has confirmed the rating dialog, since
        // that is what sets the need-show-praise flag.
        if (isNeedShowPraise()) {
            setLastPauseTime(System.currentTimeMillis());
        }
    }

    @OnClick({R.id.ll_tab_home, R.id.ll_tab_unzip, R.id.ll_tab_zip, R.id.ll_tab_my, R.id.ll_tab_home1, R.id.fv_vip_xf, R.id.iv_dis})
    public void onViewClicked(View view) {
        // Repeated taps in quick succession are ignored.
        if (isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_tab_home:
                // Each tab hides the promotion first. Only zip in layout 1 and the second home tab
                // in layout 2 show it again, and only while isShowPromotion is true.
                fv_vip_xf.setVisibility(View.GONE);
                deselectAllTabs();
                selectTab((LinearLayout) view);
                switchFragment(homeFragment);
                setStatusBarDarkMode(true);

                break;

            case R.id.ll_tab_unzip: // 点击解压
                fv_vip_xf.setVisibility(View.GONE);
                deselectAllTabs();
                selectTab((LinearLayout) view);
                switchFragment(unzipFragment);
                setStatusBarDarkMode(true);
                break;
            case R.id.ll_tab_zip: // 点击压缩
                fv_vip_xf.setVisibility(View.GONE);


                if (AppSettings.getPageShowStatus() == 1 && isShowPromotion) {
                    fv_vip_xf.setVisibility(View.VISIBLE);

                }

                deselectAllTabs();
                selectTab((LinearLayout) view);
                switchFragment(zipFragment);
                setStatusBarDarkMode(true);
                break;
            case R.id.ll_tab_my: // 点击我的
                fv_vip_xf.setVisibility(View.GONE);
                deselectAllTabs();
                selectTab((LinearLayout) view);
                switchFragment(myFragment);
                setStatusBarDarkMode(true);
                break;
            case R.id.ll_tab_home1:
                fv_vip_xf.setVisibility(View.GONE);
                if (AppSettings.getPageShowStatus() == 2 && isShowPromotion) {
                    fv_vip_xf.setVisibility(View.VISIBLE);
                }

                deselectAllTabs();
                selectTab(llTabHome1);
                switchFragment(homeFragment);
                // This is the only tab that switches the status bar to light mode. The others set
                // it to dark.
                setStatusBarDarkMode(false);
                break;

            case R.id.fv_vip_xf: // 促销倒计时按钮
                openActivityWithBundle(ComboYzmActivity.class, ComboYzmActivity.buildArguments(false, true));
                AnalyticsTracker.onEvent(MainActivity.this, "Um_Event_VipGuide", "Um_Key_ClickPosition", "首页_促销倒计时按钮");
                break;
            // Closing the banner stops it from reappearing in this session and saves
            // is_show_promotion_view as false.
            case R.id.iv_dis: // 关闭促销倒计时
                isShowPromotion = false;
                fv_vip_xf.setVisibility(View.GONE);
                SpConfigHelper.putPref("is_show_promotion_view", false);
                break;
        }
    }

    @Override
    public void onTabSelected(int index) {
        llContainerBottom.setVisibility(View.VISIBLE);
        // The index is remembered so that the next onResume applies the same tab again and then
        // clears it.
        pendingTab = index;
        switch (index) {
            case 0: // 点击首页
                deselectAllTabs();
                selectTab(llTabHome);
                switchFragment(homeFragment);
                break;
            case 1: // 解压页
                deselectAllTabs();
                selectTab(llTabUnzip);
                switchFragment(unzipFragment);
                break;
            case 2: // 点击压缩
                deselectAllTabs();
                selectTab(llTabZip);
                switchFragment(zipFragment);
                break;
            case 3: // 点击我的
                deselectAllTabs();
                selectTab(llTabMy);
                switchFragment(myFragment);
                break;
        }
    }

    @Override
    public void showRegisteReadWritePermissionErro(View view) {
        showRefusePermissionDialog(view);
    }

    public BaseHitDialog hitDialog;

    public void showRefusePermissionDialog(View view) {
        // The dialog is built once. Its listener is replaced on every call so that confirm retries
        // the storage check for the latest view.
        if (hitDialog == null) {
            hitDialog = new BaseHitDialog(mActivity, getString(R.string.permission_write_and_read), "不允许", "允许");
        }
        hitDialog.setCanceledOnTouchOutside(false);
        hitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                hitDialog.dismiss();
                presenter.checkStoragePermission(view);
            }

            @Override
            public void onCancel() {
                hitDialog.dismiss();
            }
        });
        hitDialog.show();

    }

    @Override
    public void openFeedback() {
        openActivity(FeedBackActivity.class);

    }
    @Override
    public void onZipPageOpened() {
        deselectAllTabs();
        selectTab(llTabZip);
        switchFragment(zipFragment);
        RxBus.getDefault().post(new ZipTabEvent(2));
        setStatusBarDarkMode(true);
    }

    @Override
    public void onZipTabRequested() {
        deselectAllTabs();
        selectTab(llTabZip);
        switchFragment(zipFragment);
        RxBus.getDefault().post(new ZipTabEvent(1));
        setStatusBarDarkMode(true);
    }

    public InducePraiseDialog inducePraiseDialog;
    public UpdateChecker updateChecker;
    public AdHelper adHelper;

    @Override
    public void onPraiseRequested(int fileSize) {
        showInducePraise();
    }

    @Override
    public void onForeverVipInfo(GoodsDetailForeverBean data) {
        // Nothing is shown for a null result or to super VIP users. A day_coupon_eject_num of 0
        // also skips the dialog.
        if (data == null || AppSettings.isSuperVip()) {
            return;
        }
        if (data.getDay_coupon_eject_num() != 0) {
            showHomeVipDialogIfNeeded(data);
        }
    }

    public final void showInducePraise() {
        if (inducePraiseDialog == null) {
            inducePraiseDialog = new InducePraiseDialog(this);
        }
        // The config is applied again on every call, so the reused dialog picks up the current
        // comment settings.
        inducePraiseDialog.setConfig(AppSettings.getCommentConfig().getInduce_praise_config());
        inducePraiseDialog.setCallback(new InducePraiseDialog.InducePraiseCallback() {
            @Override
            public void onConfirm() {
                // Confirming turns on the pause-time recording in onPause.
                setNeedShowPraise(true);
            }
            @Override
            public void onCancel() {
            }
        });
        inducePraiseDialog.show();
    }

    public PrivacyDialog privacyDialog;

    public final void showPrivacyDialog() {
        if (privacyDialog == null) {
            // Built once and made non-cancelable, so the user has to choose agree or disagree.
            privacyDialog = new PrivacyDialog(this, "http://app.example/index/help/registerProtocol", "http://app.example/index/help/privacyDetail");
            privacyDialog.setCancelable(false);
        }
        privacyDialog.setmOnDialogClickListener(new PrivacyDialog.PrivacyDialogListener() {
            @Override
            public void onAgree() {
                privacyDialog.dismiss();
                SpConfigHelper.putPref("is_agree_privacy", true);
                // Both choices save the answer and run the storage permission check. Disagree then
                // also closes the activity.
                presenter.checkStoragePermission(tvTabUnzip);
            }

            @Override
            public void onDisagree() {
                privacyDialog.dismiss();
                SpConfigHelper.putPref("is_agree_privacy", false);
                presenter.checkStoragePermission(tvTabUnzip);
                finish();
            }

            @Override
            public void onOpenDetail() {

            }
        });
        privacyDialog.show();
    }

    public final void checkUpdate() {
        if (updateChecker == null) {
            updateChecker = new UpdateChecker(this);
        }
        updateChecker.checkUpdate();
    }

    public final void showSoftUpdateDialog(Context context, SoftUpdateBean data) {
        UpdateHitDialog dialog = new UpdateHitDialog(context, data.getRemark());
        dialog.setDialogType(data.getStatus());
        dialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                // Status 5 downloads the update inside the app. Other statuses open the app store,
                // and the dialog is dismissed unless the status is 4.
                if (data.getStatus() == 5) {
                    // 在线下载更新
                    UpdateInfo updateInfo = new UpdateInfo();
                    updateInfo.setId(data.getId());
                    updateInfo.setDownloadUrl(data.getDownload_url());
                    updateInfo.setPackageName(data.getPackage_name());
                    updateInfo.setPlatform(data.getPlatform());
                    updateInfo.setRemark(data.getRemark());
                    updateInfo.setStatus(data.getStatus());

                    new DownloadTask(context, updateInfo).execute(data.getDownload_url());
                } else {
                    // 跳转下载页更新
                    AppUtils2.openAppStore(mActivity);
                    if (data.getStatus() != 4) {
                        dialog.dismiss();
                    }
                }
            }

            @Override
            public void onCancel() {
                // For statuses 4 and 5, cancel does nothing and the dialog stays open.
                if (data.getStatus() == 4 || data.getStatus() == 5) {// 强制更新
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onPageLoaded() {
    }

    @Override
    public void onDialogAction(BaseActivity activity, int type) {
        // The ad helper is created lazily and shared with showAdDialog.
        if (adHelper == null) {
            adHelper = new AdHelper(this);
        }
        adHelper.showInsertAd(activity, type);
    }

    @Override
    public void onBannerShown(BaseActivity activity, final ImageView imImageView, final ViewGroup viewGroup, final ViewGroup viewGroup2, int i) {
    }
    public void showAdDialog() {
        if (adHelper == null) {
            adHelper = new AdHelper(this);
        }
        adHelper.loadAd();
    }
    public final void showHomeVipDialogIfNeeded(GoodsDetailForeverBean data) {
        // Paces the VIP coupon dialog through a JSON record kept in preferences. The first call
        // saves the record with a count of 1 and shows the dialog. Later calls wait
        // day_coupon_eject_time seconds from day_one_time, then show it at most the stored
        // day_coupon_eject_num times per day.
        String permanent_vip = (String) SpConfigHelper.getPref("home_permanent_vip", "");
        if (permanent_vip.equals("")) {
            // 如果存储为空
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("day_one_time", System.currentTimeMillis());
                jsonObject.put("day_two_time", System.currentTimeMillis());
                jsonObject.put("coupon_all_time", data.getCoupon_expire_time());
                jsonObject.put("day_coupon_eject_num", data.getDay_coupon_eject_num());
                jsonObject.put("all_day_coupon_eject_num", 1);
                SpConfigHelper.putPref("home_permanent_vip", jsonObject.toString());

            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            SpConfigHelper.putPref("is_home_xf_dis", true);
            showHomeForeverVipDialog(data);
        } else {
            //不为空
            long day_one_time;
            int coupon_all_time;
            int all_day_coupon_eject_num;
            try {
                JSONObject jsonObject = new JSONObject(permanent_vip);
                day_one_time = jsonObject.optLong("day_one_time");
                long day_two_time = jsonObject.optLong("day_two_time");
                coupon_all_time = jsonObject.optInt("day_coupon_eject_num");
                all_day_coupon_eject_num = jsonObject.optInt("all_day_coupon_eject_num");
                // If the formatted forms of the last show time and of now differ, the daily count
                // is reset to 0.
                if (!(AppUtils3.formatTimestamp(day_two_time + "")).equals(AppUtils3.formatTimestamp(System.currentTimeMillis() + ""))) {
                    all_day_coupon_eject_num = 0;
                }
                // day_one_time is written once and carried forward unchanged, so this wait counts
                // from the first show. With an interval of 3600, for example, nothing is shown
                // during the first 3,600,000 ms.
                if (System.currentTimeMillis() - day_one_time <= data.getDay_coupon_eject_time() * 1000) {
                    //时间没有到
                    SpConfigHelper.putPref("home_permanent_vip_true", true);
                    return;
                }
                // Once the count reaches the limit, only the record is refreshed and the dialog is
                // skipped. With a limit of 2 and a stored count of 1, this call shows it and saves
                // 2. The next call that day stops here.
                if (all_day_coupon_eject_num >= coupon_all_time) {
                    JSONObject js = new JSONObject();
                    js.put("day_one_time", day_one_time);
                    js.put("day_two_time", System.currentTimeMillis());
                    js.put("coupon_all_time", data.getCoupon_expire_time());
                    js.put("day_coupon_eject_num", data.getDay_coupon_eject_num());
                    js.put("all_day_coupon_eject_num", all_day_coupon_eject_num);
                    SpConfigHelper.putPref("home_permanent_vip", js.toString());
                    return;
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            try {
                // The count is incremented and saved before the dialog is shown, so a later call
                // that day sees the new count.
                all_day_coupon_eject_num = all_day_coupon_eject_num + 1;
                JSONObject js = new JSONObject();
                js.put("day_one_time", day_one_time);
                js.put("day_two_time", System.currentTimeMillis());
                js.put("coupon_all_time", data.getCoupon_expire_time());
                js.put("day_coupon_eject_num", data.getDay_coupon_eject_num());
                js.put("all_day_coupon_eject_num", all_day_coupon_eject_num);
                SpConfigHelper.putPref("home_permanent_vip", js.toString());
                showHomeForeverVipDialog(data);
                SpConfigHelper.putPref("is_home_xf_dis", true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
    public final void showHomeForeverVipDialog(GoodsDetailForeverBean bean) {
        new Gson().toJson(bean);
        // The dialog is reused. Its confirm action opens the combo page with is_back set and the
        // goods id as a string.
        if (homeVipDialog == null) {
            homeVipDialog = new HomeVipDialog(this);
        }
        homeVipDialog.setBean(bean);
        homeVipDialog.setOnConfirmListener(() -> {
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_back", true);
            bundle.putString("key_for_good_id", "" + bean.getId());
            openActivityWithBundle(ComboYzmActivity.class, bundle);
        });
        homeVipDialog.show();
    }
    public HomeVipDialog homeVipDialog;
    public PermissionHelper permissionHelper;

    /**
     * Only users who are not super VIP and have the crazy-ad setting on advance the ad jump page
     * counter.
     */
    public final void handleCrazyAd() {
        if (AppSettings.isSuperVip()) {
            return;
        }
        if (AppSettings.isCrazyAdOn()) {
            AppSettings.incrementAdJumpPageNum();
        }
    }
}
