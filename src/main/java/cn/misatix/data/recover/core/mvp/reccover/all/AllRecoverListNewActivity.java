/*
 * Scans storage for archive, image, video, audio and document files, shows the scan's progress,
 * then lists the results in six filtered tabs with search, sort, multi-select and file operations.
 * init binds FileScanViewModel and observes its scan LiveData with ImageScanObserver; refreshFiles
 * then resets the progress UI and hands scanPaths to the view model. The observer redraws progress
 * on CHANGE events and builds the tab pager on END_SCAN or STOP, and getCurrentFragment is only
 * usable once that pager exists. Selected absolute paths live in tmpSelecList, which is shared
 * with the bottom operation view and the presenter, whose results come back through the
 * view-contract methods.
 */
package cn.misatix.data.recover.core.mvp.reccover.all;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpDataBean;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help.HelpDetailActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.CanNoScollViewPager;
import cn.zenravio.zipfile.compress.AnalyticsTracker;
import cn.zenravio.zipfile.compress.AppContext;
import cn.zenravio.zipfile.compress.ConfirmDialog;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.FileActionHelper;
import cn.zenravio.zipfile.compress.FileContract;
import cn.zenravio.zipfile.compress.FileNameUtils;
import cn.zenravio.zipfile.compress.FileManagePresenter;
import cn.zenravio.zipfile.compress.FileOpenHelper;
import cn.zenravio.zipfile.compress.FileSelectAdapterBase;
import cn.zenravio.zipfile.compress.FileExtensions;
import cn.zenravio.zipfile.compress.FilterItem;
import cn.zenravio.zipfile.compress.FragmentPagerHelper;
import cn.zenravio.zipfile.compress.ListUtils;
import cn.zenravio.zipfile.compress.RecoverHintDialog;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import cn.zenravio.zipfile.compress.NavigatorAdapter;
import cn.zenravio.zipfile.compress.StatusBarUtils;
import cn.zenravio.zipfile.compress.AppUtils3;
import cn.zenravio.zipfile.compress.ToolbarHeightUtils;
import cn.misatix.data.recover.core.mvp.ui.adapter.FileSelectAdapter;
import cn.misatix.data.recover.core.mvp.ui.datepicker.FilteOnlyOneSelectDatepicker;
import cn.misatix.data.recover.core.mvp.ui.datepicker.FilteSortSelectDatepicker;
import cn.misatix.data.recover.core.mvp.ui.datepicker.FilteTimeSelectPopNewWindow;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.entity.ImageScan;
import cn.misatix.data.recover.core.recover.viewmodel.FileScanViewModel;
import cn.misatix.file.manager.widget.FileManagerOpView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.xw.repo.XEditText;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import razerdp.basepopup.BasePopupWindow;

/**
 * Acts as the presenter's view and as the click listener for almost every control bound in
 * bindViews. Most of the view-contract callbacks near the end of the class have empty bodies, so
 * presenter results that arrive there change nothing on screen.
 */
public class AllRecoverListNewActivity extends BaseActivity<FileManagePresenter> implements FileContract.FileManageView, View.OnClickListener {
    public TextView titleView;
    public LinearLayout newFilterLayout;
    public ImageView sizeFilterIcon;
    public ImageView sortFilterIcon;
    public ImageView typeFilterIcon;
    public LinearLayout rescanLayout;
    public CollapsingToolbarLayout collapsingToolbar;
    public LottieAnimationView scanAnimView;
    public LottieAnimationView scanFinishAnimView;
    public TextView scanStatusText;
    public RelativeLayout toolbarLayout;
    public TextView progressText;
    public AppBarLayout appBarLayout;
    public LinearLayout topBottomLayout;
    public RecyclerView recyclerView;
    public ImageView navBackIcon;
    public ProgressBar progressBar;
    public TextView rightTwoText;
    public TextView rightText;
    public TextView rescanText;
    public TextView picNumText;
    public LinearLayout emptyContainer;
    public LinearLayout importLayout;
    public TextView selecNum2Text;
    public TextView sizeFilterText;
    public ImageView scrollbarView;
    public TextView sourceFilterText;
    public ImageView searchIcon;
    public TextView typeFilterText;
    public ImageView bottomShareIcon;
    public ImageView bottomDeleteIcon;
    public TextView selecNumText;
    public RelativeLayout editLayout;
    public TextView timeFilterText;
    public RelativeLayout mainLayout;
    public TextView allSelectText;
    public CoordinatorLayout coordinatorLayout;
    public LinearLayout fileHeadLayout;
    public MagicIndicator magicIndicator;
    public CanNoScollViewPager viewPager;
    /**
     * Read from the launch extras under "key_show_from"; defaults to true when that key is absent.
     */
    public boolean showFromFlag;
    public FileOpenHelper fileOpenHelper;
    public Dialog progressDialog;
    public FileSelectAdapterBase sortPopupHelper;
    public BaseHitDialog permissionDialog;
    public BaseHitDialog rescanDialog;
    public FilteOnlyOneSelectDatepicker typeFilterPopup;
    public FilteOnlyOneSelectDatepicker sourceFilterPopup;
    /**
     * Read from "key_source_type" with a default of 2; buildLaunchBundle never writes this key.
     */
    public int sourceType;
    public String fileType;
    public boolean darkMode;
    public TextView titleTwoText;
    public int fileNum;
    public FilteSortSelectDatepicker sortPopup;
    /**
     * Raw screen Y of the previous touch on the scrollbar thumb. Each ACTION_MOVE measures its
     * delta from this value and then overwrites it.
     */
    public float lastTouchY;
    public FileScanViewModel scanViewModel;
    public FileSelectAdapter fileAdapter;
    public FileManagerOpView fileManagerOpView;
    public String childFileType;
    public XEditText searchEdit;
    public int currentPage;
    public ConfirmDialog commonConfirmDialog;
    public RelativeLayout searchLayout;
    public BaseHitDialog android11Dialog;
    public RecoverHintDialog saveResultDialog;
    /**
     * File count shown in the collapsed title as "title(n)". It is set from the view model's list
     * when the scan ends or stops, and showDelFile lowers it by the number of deleted paths.
     */
    public int fileTotal;
    public ViewModelProvider viewModelProvider;
    public TextView picNum1Text;
    public BaseHitDialog exitConfirmDialog;
    public FilteTimeSelectPopNewWindow timeFilterPopup;
    public FilteOnlyOneSelectDatepicker sizeFilterPopup;
    public FrameLayout dataFrameLayout;
    public ImageView sourceFilterIcon;
    public RecoverHintDialog loadingDialog;
    public ImageView timeFilterIcon;
    public TextView filterText;
    public TextView progress2Text;
    public RelativeLayout toolbarTwoLayout;
    public LinearLayout longClickLayout;
    /**
     * Index-aligned with tabFragments: entry i is the label of the fragment at index i, and
     * currentPage indexes both lists.
     */
    public List<String> tabTitles = new ArrayList<>();
    public List<Fragment> tabFragments = new ArrayList<>();
    /**
     * Stays 1 only when the intent has no extras; readIntentExtras uses 0 when extras exist but
     * "key_type" is missing, and 0 switches the result wording to "恢复".
     */
    public int pageType = 1;
    /**
     * Verb inserted into the success message built by showTaskDone.
     */
    public String exportFileTypeStr = "导出";
    /**
     * Roots handed to the scan. readIntentExtras may set this to null, and refreshFiles then falls
     * back to external storage.
     */
    public List<String> scanPaths = new ArrayList<>();
    public String titleString = null;
    /**
     * Tracks which side of the collapse threshold the app bar was last seen on, so topBottomLayout
     * is toggled only when that side changes.
     */
    public boolean appBarCollapsed = false;
    // divisor for the scan progress percentage
    public int currentItemCount = 0;
    public boolean isScanFnish = false;
    public boolean allSelected = false;
    /**
     * Registered with observeForever in init and removed in onDestroy; it runs on every scan-state
     * event the view model posts.
     */
    public Observer<ImageScan> scanObserver = new ImageScanObserver();
    /**
     * Initial adapter data. On each CHANGE event it is replaced with the view model's
     * selected-files list itself, not with a copy.
     */
    public List<FileSelectBean> fileSelectBeans = new ArrayList<>();
    public boolean editMode = false;
    /**
     * Absolute paths of the files currently selected in edit mode. The same list object is passed
     * to FileActionHelper, so move, copy and delete act on whatever it holds when the user taps.
     */
    public List<String> tmpSelecList = new ArrayList<>();
    public List<FilterItem> sortOptionsA = new ArrayList<>();
    public List<FilterItem> sortOptionsB = new ArrayList<>();
    public List<FilterItem> sortOptionsC = new ArrayList<>();
    public List<FilterItem> sortOptionsD = new ArrayList<>();
    /**
     * Filled with five options the first time showSortDialog runs and handed to the sort popup.
     */
    public List<FilterItem> sortOptions = new ArrayList<>();
    public long scanBeginTime = 0L;
    /**
     * Reset to the current time by resetScanProgress whenever a new scan starts.
     */
    public long scanStartTime = System.currentTimeMillis();
    public long scanEndTime = 0L;
    public long lastScanTime = -1L;
    public int progressValue = 0;
    public boolean firstScan = true;
    /**
     * Sort code passed to the current fragment: -1 for smart order, 0 to 3 for the size and date
     * orders picked in showSortDialog.
     */
    public int sortSelected = -1;
    public boolean showRescanFlag = true;
    public String nowSortName = "全部";
    public String scanFinishHint = "扫描完成，共扫描到";
    public String scanFinishTip = "如果您的文件较多，可点击右上角【筛选】按钮查找。";

    /**
     * Posted from bindViews, so it reads the collapsing toolbar's height after layout has measured
     * it; calling it before layout would save 0.
     */
    private void applyToolbarHeight() {
        ToolbarHeightUtils.saveHeight(collapsingToolbar.getHeight());
    }

    /**
     * Run 200 ms after resetScanProgress, so during a scan the top-right action reads "停止扫描".
     */
    private void showStopScanText() {
        rightText.setText("停止扫描");
    }

    private void showSoftInputForSearch() {
        showSoftInput(searchEdit);
    }

    /**
     * Packs the extras that readIntentExtras reads back. The paths list is cast to Serializable,
     * so a List implementation that is not Serializable makes this throw ClassCastException.
     * ArrayList is Serializable and passes.
     */
    public static Bundle buildLaunchBundle(List<String> paths, String title, int type, String fileType, String childFileType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_for_paths", (Serializable) paths);
        bundle.putString("key_title", title);
        bundle.putInt("key_type", type);
        bundle.putString("key_file_type", fileType);
        bundle.putString("key_child_type", childFileType);
        return bundle;
    }

    /**
     * Dims the whole activity window to 70% alpha with FLAG_DIM_BEHIND, or restores full alpha and
     * clears the flag. A null activity makes it do nothing.
     */
    public static void setWindowDimAlpha(AppCompatActivity context, boolean dim) {
        if (context != null) {
            if (dim) {
                WindowManager.LayoutParams lp = context.getWindow().getAttributes();
                lp.alpha = 0.7f;
                context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                context.getWindow().setAttributes(lp);
            } else {
                WindowManager.LayoutParams lp = context.getWindow().getAttributes();
                lp.alpha = 1.0f;
                context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                context.getWindow().setAttributes(lp);
            }
        }
    }

    @Override
    public void refreshFiles() {
        // A null or empty path list falls back to the external storage root, so a launch without
        // paths scans the whole shared storage.
        if (ListUtils.isEmpty(scanPaths)) {
            firstScan = false;
            scanPaths = new ArrayList<>();
            scanPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        } else {
            firstScan = false;
        }
        // The presenter gets the paths first; resetScanProgress then clears the progress UI, and
        // startScanning passes the same list to the view model.
        presenter.scanPaths(scanPaths);
        resetScanProgress();
        startScanning();
    }

    @Override
    public void showTaskDone(int total) {
        // For example, with 3 exported files and the default verb, the message is "成功导出3个文件".
        String hintStr = "成功" + exportFileTypeStr + total + "个文件";
        // Both select-all labels go back to "全选" because the selection is cleared right below.
        if (rightText.getText().toString().equals("全不选")) {
            rightText.setText("全选");
        }
        if (rightTwoText.getText().toString().equals("全不选")) {
            rightTwoText.setText("全选");
        }
        allSelected = false;
        showSelectedCount(0);
        // Needs the tab pager to exist, because getCurrentFragment indexes tabFragments.
        getCurrentFragment().selectAll(false);
        tmpSelecList.clear();
        showSaveSuccessDialog(this, hintStr);
    }

    /**
     * Removes from the view model's list every entry whose file path is in paths. Entries that are
     * null or have no file are skipped.
     */
    public void removeFilesByPaths(List<String> paths) {
        for (int i = 0; i < scanViewModel.getSelectedFiles().size(); i++) {
            FileSelectBean fileSelectBean = scanViewModel.getSelectedFiles().get(i);
            if (fileSelectBean == null || fileSelectBean.getFile() == null) {
                continue;
            }
            if (paths.contains(fileSelectBean.getFile().getPath())) {
                scanViewModel.getSelectedFiles().remove(fileSelectBean);
                // Steps back after a removal so the element that moved into slot i is checked too.
                // Without this, two matches in a row would leave the second one in the list.
                i--;
            }
        }
    }

    @Override
    public int getLayoutId() {
        // Layout inflated by BaseActivity for this screen.
        return R.layout.activity_scan_all_list;
    }

    @Override
    public void initView() {
        // Views must be bound before init, because init can start a scan that writes to the
        // progress views right away.
        bindViews();
        init();
    }

    public final void init() {
        // The view model is observed with observeForever, so the observer is not removed by the
        // lifecycle; onDestroy removes it.
        viewModelProvider = ViewModelProviders.of(this, new FileScanViewModel.ImageInfoFactory(AppContext.getApplication()));
        scanViewModel = viewModelProvider.get(FileScanViewModel.class);
        scanViewModel.getScanLiveData().observeForever(scanObserver);
        // Clears any selection left in the view model, which ViewModelProviders can hand back from
        // an earlier owner of the same store.
        scanViewModel.deselectAll();
        scanViewModel.setFileType(fileType, childFileType);
        // Same union of the five extension groups that the "all" tab receives in setupFileTabs, so
        // the scan only collects files that some tab can show.
        List<String> formats = new ArrayList<>();
        formats.addAll(Arrays.asList(FileExtensions.ARCHIVE_EXTENSIONS));
        formats.addAll(Arrays.asList(FileExtensions.IMAGE_EXTENSIONS));
        formats.addAll(Arrays.asList(FileExtensions.VIDEO_EXTENSIONS));
        formats.addAll(Arrays.asList(FileExtensions.AUDIO_EXTENSIONS));
        formats.addAll(Arrays.asList(FileExtensions.DOCUMENT_EXTENSIONS));
        scanViewModel.setFormatFilter(formats);
        // Without storage permission no scan starts here; presenter.onStart is called instead.
        if (AppUtils3.hasStoragePermission()) {
            refreshFiles();
        } else {
            presenter.onStart();
        }
    }

    @Override
    public void initPresenter() {
        if (null == presenter) {
            presenter = new FileManagePresenter();
        }
    }

    @Override
    public void initStatusBar() {
        StatusBarUtils.setTranslucent(this);
        readIntentExtras();
        // Reads the intent before choosing the status-bar style, since darkMode comes from
        // "key_for_dark".
        setStatusBarDarkMode(darkMode);
    }

    /**
     * Casts the fragment at currentPage. Before setupFileTabs has filled tabFragments, the list is
     * empty and get throws IndexOutOfBoundsException.
     */
    public final AllFileNewFrament getCurrentFragment() {
        return (AllFileNewFrament) tabFragments.get(currentPage);
    }

    /**
     * Maps the list's scroll offset onto the thumb's travel. Example: range 5000, extent 1000,
     * thumb height 100 gives a track of 900; at offset 2000 the thumb goes to 900 / 4000 × 2000 =
     * 450 px.
     */
    public final void updateScrollbarPosition() {
        int range = recyclerView.computeVerticalScrollRange();
        int extent = recyclerView.computeVerticalScrollExtent();
        int offset = recyclerView.computeVerticalScrollOffset();
        int track = extent - scrollbarView.getHeight();
        scrollbarView.setY(track * 1.0F / (range - extent) * offset);
    }

    /**
     * Applies the current allSelected value to the visible tab only, then recounts the selection
     * after the 200 ms delay in refreshSelectedCount.
     */
    public void refreshFragmentSelection() {
        getCurrentFragment().selectAll(allSelected);
        refreshSelectedCount();
    }

    public void enterEditMode() {
        editMode = true;
        updateEditUi();
    }

    /**
     * Rebuilds both tab lists from scratch. It runs on END_SCAN and on STOP, and clearing first
     * keeps either event from appending a second set of six tabs.
     */
    public final void setupFileTabs() {
        dataFrameLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        tabTitles.clear();
        tabFragments.clear();
        tabTitles.add(getString(R.string.all));
        tabTitles.add(getString(R.string.home_zip));
        tabTitles.add(getString(R.string.home_pic));
        tabTitles.add(getString(R.string.home_video));
        tabTitles.add(getString(R.string.home_audio));
        tabTitles.add(getString(R.string.home_doc));
        List<String> allFormats = new ArrayList<>();
        String[] zipFormats = FileExtensions.ARCHIVE_EXTENSIONS;
        allFormats.addAll(Arrays.asList(zipFormats));
        String[] picFormats = FileExtensions.IMAGE_EXTENSIONS;
        allFormats.addAll(Arrays.asList(picFormats));
        String[] videoFormats = FileExtensions.VIDEO_EXTENSIONS;
        allFormats.addAll(Arrays.asList(videoFormats));
        String[] audioFormats = FileExtensions.AUDIO_EXTENSIONS;
        allFormats.addAll(Arrays.asList(audioFormats));
        String[] docFormats = FileExtensions.DOCUMENT_EXTENSIONS;
        allFormats.addAll(Arrays.asList(docFormats));
        // The "all" tab gets every extension group; each other tab gets one group. The second
        // argument is a type code passed unchanged to the fragment.
        tabFragments.add(AllFileNewFrament.newInstance(allFormats, 4));
        tabFragments.add(AllFileNewFrament.newInstance(Arrays.asList(zipFormats), 11));
        tabFragments.add(AllFileNewFrament.newInstance(Arrays.asList(picFormats), 41));
        tabFragments.add(AllFileNewFrament.newInstance(Arrays.asList(videoFormats), 42));
        tabFragments.add(AllFileNewFrament.newInstance(Arrays.asList(audioFormats), 31));
        tabFragments.add(AllFileNewFrament.newInstance(Arrays.asList(docFormats), 43));
        FragmentPagerHelper.setup(viewPager, tabFragments, getSupportFragmentManager());
        final CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.5f);
        commonNavigator.setAdapter(new NavigatorAdapter(this, viewPager, tabTitles));
        magicIndicator.setNavigator(commonNavigator);
        // A limit of 6 keeps all six pages alive, so the loops over tabFragments that set edit
        // mode and selection reach fragments that still hold their views.
        viewPager.setOffscreenPageLimit(6);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps currentPage in step with the pager, because getCurrentFragment and
                // refreshSelectedCount read it.
                currentPage = position;
                new StringBuilder().append("curPage:").append(currentPage);
                if (getCurrentFragment().noData) {
                    searchIcon.setVisibility(View.GONE);
                } else {
                    searchIcon.setVisibility(View.VISIBLE);
                }
                // Select-all state is kept per tab, so the label follows the fragment that just
                // became visible.
                allSelected = getCurrentFragment().allSelected;
                if (allSelected) {
                    allSelectText.setText("全不选");
                } else {
                    allSelectText.setText("全选");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        // Turns on swiping between tabs.
        viewPager.setNoScroll(false);
    }

    public List<FileSelectBean> getSelectedFiles() {
        return scanViewModel.getSelectedFiles();
    }

    /**
     * Returns every progress widget, timer field and sort choice to its starting value before a
     * new scan.
     */
    public final void resetScanProgress() {
        progressText.setText("0");
        progress2Text.setText("已扫描到0%");
        progressBar.setProgress(0);
        progressValue = 0;
        scanBeginTime = 0;
        scanStartTime = System.currentTimeMillis();
        scanEndTime = 0;
        lastScanTime = -1;
        sortSelected = -1;
        nowSortName = "全部";
        // The popups are dropped so each one is built again the next time it is opened.
        sourceFilterPopup = null;
        typeFilterPopup = null;
        sizeFilterPopup = null;
        timeFilterPopup = null;
        sortPopup = null;
        isScanFnish = false;
        // Delayed by 200 ms so the "停止扫描" label is applied after this reset has run.
        rightText.postDelayed(() -> showStopScanText(), 200L);
        scanStatusText.setText("正在扫描中");
        scanViewModel.resumeScan();
        recyclerView.setVisibility(View.VISIBLE);
        emptyContainer.setVisibility(View.GONE);
        filterText.setVisibility(View.GONE);
        searchIcon.setVisibility(View.GONE);
        newFilterLayout.setVisibility(View.GONE);
        toolbarTwoLayout.setVisibility(View.GONE);
        collapsingToolbar.setVisibility(View.VISIBLE);
        ToolbarHeightUtils.expandHeight(collapsingToolbar);
        selecNum2Text.setVisibility(View.GONE);
        showSelectedCount(0);
        scanViewModel.resumeScan();
        // Adapter data size is zeroed so the list starts empty for the new scan.
        if (fileAdapter != null) {
            fileAdapter.setDataSize(0);
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public final void showExitDialog() {
        // Undoes any window dimming left by a popup before the confirm dialog appears, then closes
        // each popup that is still showing.
        setWindowDimAlpha(this, false);
        if (sourceFilterPopup != null && sourceFilterPopup.isShowing()) {
            sourceFilterPopup.dismiss();
        }
        if (timeFilterPopup != null && timeFilterPopup.isShowing()) {
            timeFilterPopup.dismiss();
        }
        if (typeFilterPopup != null && typeFilterPopup.isShowing()) {
            typeFilterPopup.dismiss();
        }
        if (sizeFilterPopup != null && sizeFilterPopup.isShowing()) {
            sizeFilterPopup.dismiss();
        }
        if (sortPopup != null && sortPopup.isShowing()) {
            sortPopup.dismiss();
        }
        // The dialog is created once and kept. Its listener is set again on each call, which is
        // harmless because it only refers to the same field.
        if (exitConfirmDialog == null) {
            exitConfirmDialog = new BaseHitDialog(mActivity, "退出后再次进入需重新扫描，确认退出吗？", "取消", "确认");
        }
        exitConfirmDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                exitConfirmDialog.dismiss();
                // Confirming finishes the activity; the dialog's text warns that coming back means
                // scanning again.
                AllRecoverListNewActivity.this.finish();
            }

            @Override
            public void onCancel() {
                exitConfirmDialog.dismiss();
            }
        });
        exitConfirmDialog.show();
    }

    /**
     * Shows the looping scan animation and cancels the finish animation, so only one of the two
     * animation views is visible at a time.
     */
    public final void startScanAnimation() {
        scanAnimView.setVisibility(View.VISIBLE);
        scanFinishAnimView.setVisibility(View.GONE);
        scanAnimView.setImageAssetsFolder("images");
        scanAnimView.setAnimation("scan_anim.json");
        scanAnimView.setCacheComposition(true);
        scanAnimView.loop(true);
        scanAnimView.playAnimation();
        if (scanFinishAnimView != null) {
            if (scanFinishAnimView.isAnimating()) {
                scanFinishAnimView.cancelAnimation();
            }
        }
    }

    /**
     * Swaps to the one-shot finish animation; stopScanAnimation calls this after cancelling the
     * scan loop.
     */
    public final void showScanFinishAnimation() {
        dismissLoadingDialog();
        scanAnimView.setVisibility(View.GONE);
        scanFinishAnimView.setVisibility(View.VISIBLE);
        scanFinishAnimView.setImageAssetsFolder("images");
        scanFinishAnimView.setAnimation("scan_finsh_anim.json");
        scanFinishAnimView.playAnimation();
    }

    /**
     * Pushes one file's selected state to every tab, so a file listed in both "all" and its type
     * tab shows the same state in each.
     */
    public void updateFileSelection(FileBean fileInfo) {
        for (Fragment fragment : tabFragments) {
            ((AllFileNewFrament) fragment).updateSelectState(fileInfo.getPath(), fileInfo.isSelect());
        }
    }

    /**
     * The filter runs on the visible tab only. A non-empty keyword makes the overlay transparent
     * and non-clickable and hides the tab strip; an empty keyword restores the dim, clickable
     * overlay and the strip.
     */
    public final void applySearchKeyword(String keyword) {
        getCurrentFragment().filterByKeyword(keyword);
        if (!TextUtils.isEmpty(keyword)) {
            searchLayout.setBackgroundResource(R.color.transparent);
            searchLayout.setClickable(false);
            magicIndicator.setVisibility(View.GONE);
        } else {
            searchLayout.setBackgroundResource(R.color.color_88000000);
            searchLayout.setClickable(true);
            magicIndicator.setVisibility(View.VISIBLE);
        }
    }

    public void refreshSelectedCount() {
        // Rebuilds tmpSelecList 200 ms later from the visible fragment alone, replacing rather
        // than merging, so selections made on other tabs drop out of the shared list.
        allSelectText.postDelayed(new Runnable() {
            @Override
            public void run() {
                tmpSelecList.clear();
                AllFileNewFrament currentFragment = (AllFileNewFrament) tabFragments.get(currentPage);
                tmpSelecList.addAll(currentFragment.getSelectedPaths());
                new StringBuilder().append("tmpSelecList.size():").append(tmpSelecList.size());
                selecNumText.setText(getString(R.string.select_length, "" + tmpSelecList.size()));
            }
        }, 200L);
    }

    /**
     * Applies the current editMode to every part of the UI. Callers set editMode first and then
     * call this.
     */
    public void updateEditUi() {
        boolean inEdit = editMode;
        rightTwoText.setVisibility(inEdit ? View.VISIBLE : View.GONE);
        // -1 clears the single highlighted row set by a tap on an item's more button.
        fileAdapter.setSelectedPosition(-1);
        for (Fragment fragment : tabFragments) {
            ((AllFileNewFrament) fragment).setEditMode(inEdit);
        }
        fileManagerOpView.setVisibility(inEdit ? View.VISIBLE : View.GONE);
        importLayout.setVisibility(!inEdit ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(View.GONE);
        toolbarTwoLayout.setVisibility(inEdit ? View.GONE : View.VISIBLE);
        toolbarLayout.setVisibility(inEdit ? View.GONE : View.VISIBLE);
        editLayout.setVisibility(inEdit ? View.VISIBLE : View.GONE);
        {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
            // addRule replaces the earlier BELOW anchor, so mainLayout sits under the edit bar
            // while editing and under the second toolbar otherwise.
            lp.addRule(RelativeLayout.BELOW, inEdit ? editLayout.getId() : toolbarTwoLayout.getId());
            mainLayout.setLayoutParams(lp);
        }
        // Leaving edit mode clears the fragment's adapters, the count label, allSelected and the
        // shared path list, so the next edit session starts with nothing selected.
        if (!inEdit) {
            getCurrentFragment().resetAdapters();
            selecNumText.setText(getString(R.string.please_select_file));
            allSelected = false;
            tmpSelecList.clear();
        }
        longClickLayout.setVisibility(inEdit ? View.GONE : View.VISIBLE);
    }

    /**
     * Same visibility switch as updateEditUi, but it takes the mode as an argument. It also resets
     * the "全选" label, and it leaves importLayout and the adapter's highlighted row untouched.
     */
    public void switchEditMode(boolean isEdit) {
        editMode = isEdit;
        rightTwoText.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        for (Fragment fragment : tabFragments) {
            ((AllFileNewFrament) fragment).setEditMode(isEdit);
        }
        fileManagerOpView.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(View.GONE);
        toolbarTwoLayout.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        toolbarLayout.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        editLayout.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
            lp.addRule(RelativeLayout.BELOW, isEdit ? editLayout.getId() : toolbarTwoLayout.getId());
            mainLayout.setLayoutParams(lp);
        }
        if (!isEdit) {
            getCurrentFragment().resetAdapters();
            selecNumText.setText(getString(R.string.please_select_file));
            allSelected = false;
            allSelectText.setText("全选");
            tmpSelecList.clear();
        }
        longClickLayout.setVisibility(isEdit ? View.GONE : View.VISIBLE);
    }

    /**
     * Keeps tmpSelecList free of duplicates: a selected path is added only if absent, and a
     * deselected one is removed only if present.
     */
    public void onFileSelectChanged(FileBean fileInfo) {
        new StringBuilder().append("data.isSelect():").append(fileInfo.isSelect());
        new StringBuilder().append("tmpSelecList.contains(data.getPath()):").append(tmpSelecList.contains(fileInfo.getPath()));
        if (fileInfo.isSelect()) {
            if (!tmpSelecList.contains(fileInfo.getPath())) {
                tmpSelecList.add(fileInfo.getPath());
            }
        } else {
            if (tmpSelecList.contains(fileInfo.getPath())) {
                tmpSelecList.remove(fileInfo.getPath());
            }
        }
        new StringBuilder().append("tmpSelecList.size():").append(tmpSelecList.size());
        // An empty selection shows the "please select" prompt; otherwise the label shows the
        // count, e.g. "2" for two paths.
        if (ListUtils.isEmpty(tmpSelecList)) {
            selecNumText.setText(getString(R.string.please_select_file));
        } else {
            selecNumText.setText(getString(R.string.select_length, "" + tmpSelecList.size()));
        }
    }

    public final void showSortDialog() {
        // The options and popup are built only once; later calls just toggle the same popup.
        if (sortPopup == null) {
            sortOptions.add(new FilterItem("智能排序", true, 2023001));
            sortOptions.add(new FilterItem("从大到小", false, 2023002));
            sortOptions.add(new FilterItem("从小到大", false, 2023003));
            sortOptions.add(new FilterItem("从新到旧", false, 2023004));
            sortOptions.add(new FilterItem("从旧到新", false, 2023005));
            sortPopup = new FilteSortSelectDatepicker(this, sortOptions, new FilteSortSelectDatepicker.OnSelectListener() {
                @Override
                public void onSelected(FilterItem response, int selectedItem) {
                    // option id -> sort type understood by the fragment
                    switch (response.getId()) {
                        case 2023001:
                            sortSelected = -1;
                            break;
                        case 2023002:
                            sortSelected = 0;
                            break;
                        case 2023003:
                            sortSelected = 1;
                            break;
                        case 2023004:
                            sortSelected = 2;
                            break;
                        case 2023005:
                            sortSelected = 3;
                            break;
                        default:
                            break;
                    }
                    // The fragment re-sorts with the mapped code. For example, picking "从新到旧" (id
                    // 2023004) passes 2.
                    getCurrentFragment().updateFileType(sortSelected);
                }

                @Override
                public void dismiss() {

                }
            }
            );
            sortPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
        sortPopup.setPopupGravity(Gravity.BOTTOM);
        // Tapping the sort icon while the popup is open closes it; otherwise it opens below the
        // icon on a transparent background and closes on an outside touch.
        if (sortPopup.isShowing()) {
            sortPopup.dismiss();
        } else {
            sortPopup.setAllowDismissWhenTouchOutside(true);
            sortPopup.setAllowInterceptTouchEvent(true);
            sortPopup.setBackgroundColor(0);
            sortPopup.showPopupWindow(sortFilterIcon);
        }
    }

    public final void showSaveSuccessDialog(Context context, String desc) {
        // A new dialog is built on every call, and its confirm action does nothing.
        saveResultDialog = new RecoverHintDialog(context);
        saveResultDialog.setOnConfirmListener(() -> emptyCallback());
        saveResultDialog.setMainHint(desc);
        saveResultDialog.setSubHint("文件保存成功，您可在【手机存储/Documents/文件中心】目录中查看。");
        saveResultDialog.show();
    }

    public void openFile(File file) {
        // The helper is created on first use and reused. The file's name and absolute path are
        // passed with an empty third argument.
        if (fileOpenHelper == null) {
            fileOpenHelper = new FileOpenHelper(this);
        }
        fileOpenHelper.openFile(file.getName(), file.getAbsolutePath(), "");
    }

    public final void showSelectionCompleteDialog() {
        // Created once and reused; its cancel button stays hidden.
        if (loadingDialog == null) {
            loadingDialog = new RecoverHintDialog(this);
            loadingDialog.setShowCancel(false);
        }
        // Counts the adapter's rows. For example, 12 rows give the title "title(12)" and the hint
        // "扫描完成，共扫描到12个文件".
        int size = fileAdapter.getData().size();
        if (!TextUtils.isEmpty(titleString)) {
            titleTwoText.setText(titleString + "(" + size + ")");
        }
        loadingDialog.setMainHint(scanFinishHint + size + "个文件");
        loadingDialog.setSubHint(scanFinishTip);
        loadingDialog.setShowCancel(false);
        loadingDialog.show();
    }

    public final void stopScanAnimation() {
        // Cancels the loop only if it is running and always switches to the finish animation.
        if (scanAnimView != null && scanAnimView.isAnimating()) {
            scanAnimView.cancelAnimation();
        }
        showScanFinishAnimation();
    }

    /**
     * Starts the looping animation and passes scanPaths to the view model before calling its
     * stopScan.
     */
    public void startScanning() {
        startScanAnimation();
        scanViewModel.setScanPaths(scanPaths);
        scanViewModel.stopScan();
    }

    public final void scrollListByDelta(float deltaY) {
        // Skipped while the RecyclerView is computing layout, because scrolling then would change
        // the layout that is being computed.
        if (recyclerView.isComputingLayout()) {
            return;
        }
        int range = recyclerView.computeVerticalScrollRange();
        int extent = recyclerView.computeVerticalScrollExtent();
        // Converts thumb movement into list pixels. With range 5000, extent 1000 and a 100 px
        // thumb, a 45 px drag gives 4000 / 900 × 45 = 200 px.
        int realDelta = (int) ((range - extent) * 1.0f / (extent - scrollbarView.getHeight()) * deltaY);
        try {
            // Short drags scroll by pixels. A jump of 40 rows or more moves by position instead:
            // with 100 px rows, 4000 px is 40 rows, so the list goes to the first visible position
            // + 40.
            int scrollNum = realDelta / fileAdapter.getItemHeight();
            if (Math.abs(scrollNum) < 40) {
                recyclerView.scrollBy(0, realDelta);
            } else {
                int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                recyclerView.scrollToPosition(firstVisibleItemPosition + scrollNum);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The cast is unchecked; a missing key leaves scanPaths null, which refreshFiles
            // treats like an empty list.
            scanPaths = (List<String>) bundle.getSerializable("key_for_paths");
            titleString = bundle.getString("key_title");
            pageType = bundle.getInt("key_type", 0);
            darkMode = bundle.getBoolean("key_for_dark", false);
            showFromFlag = bundle.getBoolean("key_show_from", true);
            sourceType = bundle.getInt("key_source_type", 2);
            fileType = bundle.getString("key_file_type");
            // A missing child type becomes "clear_all", which init passes to the view model with
            // fileType.
            childFileType = bundle.getString("key_child_type", "clear_all");
            // Page type 0 switches the result wording from "导出" to "恢复".
            if (pageType == 0) {
                exportFileTypeStr = "恢复";
            }
        }
    }

    public final void showAndroid11Dialog(List<FileSelectBean> selectedList) {
        // The dialog is built once, with no button labels passed. Confirming exports the given
        // list with operation code 1.
        if (android11Dialog == null) {
            android11Dialog = new BaseHitDialog(this, "Android 11系统加了分区储存 只能导出到特定目录", null, null);
        }
        android11Dialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                android11Dialog.dismiss();
                presenter.exportOrRestore(selectedList, 1);
            }

            @Override
            public void onCancel() {
                android11Dialog.dismiss();
            }
        });
        android11Dialog.show();
    }

    public final void bindViews() {
        collapsingToolbar = findViewById(R.id.collapsingtoolbarLayout);
        // Posted so the height is saved after the first layout pass.
        collapsingToolbar.post(() -> applyToolbarHeight());
        appBarLayout = findViewById(R.id.app_bar_layout);
        toolbarLayout = findViewById(R.id.rl_toolbar);
        navBackIcon = findViewById(R.id.iv_navback);
        titleView = findViewById(R.id.tv_title);
        titleTwoText = findViewById(R.id.tv_title_two);
        rightText = findViewById(R.id.tv_right);
        rightTwoText = findViewById(R.id.tv_right_two);
        topBottomLayout = findViewById(R.id.ll_top_bottom);
        scrollbarView = findViewById(R.id.scrollbar);
        scanAnimView = findViewById(R.id.lottieAnimationView);
        scanFinishAnimView = findViewById(R.id.lottieAnimationView2);
        emptyContainer = findViewById(R.id.ll_container_empty);
        scanStatusText = findViewById(R.id.tv_scan_status);
        progressText = findViewById(R.id.tv_progress);
        picNumText = findViewById(R.id.tv_picNum);
        rescanText = findViewById(R.id.tv_rescan);
        picNum1Text = findViewById(R.id.tv_picNum1);
        searchIcon = findViewById(R.id.iv_search);
        progress2Text = findViewById(R.id.tv_progress2);
        selecNum2Text = findViewById(R.id.tv_selec_num2);
        progressBar = findViewById(R.id.progress);
        searchIcon.setOnClickListener(this);
        sourceFilterText = findViewById(R.id.tv_sourse_filter);
        sizeFilterText = findViewById(R.id.tv_size_filter);
        timeFilterText = findViewById(R.id.tv_time_filter);
        typeFilterText = findViewById(R.id.tv_type_filter);
        newFilterLayout = findViewById(R.id.ll_new_filter);
        toolbarTwoLayout = findViewById(R.id.rl_toolbar_two);
        dataFrameLayout = findViewById(R.id.frameLayout_data);
        sourceFilterIcon = findViewById(R.id.iv_source_filter);
        rescanLayout = findViewById(R.id.ll_rescan);
        timeFilterIcon = findViewById(R.id.iv_time_filter);
        sizeFilterIcon = findViewById(R.id.iv_size_filter);
        typeFilterIcon = findViewById(R.id.iv_type_filter);
        sortFilterIcon = findViewById(R.id.iv_sort_filter);
        // This listener is set again further down; both calls register the same handler.
        sortFilterIcon.setOnClickListener(this);
        bottomShareIcon = findViewById(R.id.iv_bottom_share);
        bottomDeleteIcon = findViewById(R.id.iv_bottom_delete);
        filterText = findViewById(R.id.tv_filter);
        mainLayout = findViewById(R.id.rl_main);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.view_pager);
        longClickLayout = findViewById(R.id.ll_hit_longclick1);
        fileHeadLayout = findViewById(R.id.ll_file_head1);
        importLayout = findViewById(R.id.ll_import);
        titleView.setOnClickListener(this);
        titleTwoText.setOnClickListener(this);
        rescanLayout.setOnClickListener(this);
        sortFilterIcon.setOnClickListener(this);
        importLayout.setOnClickListener(this);
        findViewById(R.id.ll_source_filter).setOnClickListener(this);
        findViewById(R.id.ll_time_filter).setOnClickListener(this);
        findViewById(R.id.ll_size_filter).setOnClickListener(this);
        findViewById(R.id.ll_type_filter).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_unit)).setText("个");
        ((TextView) findViewById(R.id.tv_unit1)).setText("个");
        progressBar.setMax(100);
        recyclerView = findViewById(R.id.recycler_view);
        // Only set when titleString is already filled; otherwise the layout's default text stays.
        if (!TextUtils.isEmpty(titleString)) {
            titleView.setText(titleString);
        }
        if (!TextUtils.isEmpty(titleString)) {
            titleTwoText.setText(titleString);
        }
        fileAdapter = new FileSelectAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setAdapter(fileAdapter);
        // The adapter starts on the empty fileSelectBeans list; scan events later swap in the view
        // model's list.
        fileAdapter.setNewData(fileSelectBeans);
        // A long press flips editMode without calling updateEditUi, so no view changes here.
        // Returning false lets the press go on to other handlers.
        fileAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            editMode = !editMode;
            return false;
        });
        fileAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int i) {
                FileSelectBean fileInfo = fileAdapter.getItem(i);
                if (null == fileInfo) {
                    return;
                }
                // The more button flips editMode, highlights row i and makes that file's absolute
                // path the only entry in tmpSelecList, so the operation view acts on this one
                // file.
                if (view.getId() == R.id.iv_item_more) {
                    editMode = !editMode;
                    fileAdapter.setSelectedPosition(i);
                    tmpSelecList.clear();
                    tmpSelecList.add(fileInfo.getFile().getAbsolutePath());
                }
            }
        });
        findViewById(R.id.iv_navback_two).setOnClickListener(this);
        navBackIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
        rightTwoText.setOnClickListener(this);
        rescanText.setOnClickListener(this);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Uses the absolute collapse offset. With a total scroll range of 300, the bar
                // counts as collapsed past 290 px and as expanded below it, and topBottomLayout
                // follows; exactly 290 px changes nothing.
                float percentage = Math.abs(verticalOffset * 1.0f);
                if (appBarCollapsed == false && percentage > (appBarLayout.getTotalScrollRange() - 10)) {
                    appBarCollapsed = true;
                    topBottomLayout.setVisibility(View.VISIBLE);
                } else if (appBarCollapsed == true && percentage < (appBarLayout.getTotalScrollRange() - 10)) {
                    appBarCollapsed = false;
                    topBottomLayout.setVisibility(View.INVISIBLE);

                }
            }
        });
        findViewById(R.id.tv_filter).setOnClickListener(this);
        scrollbarView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    recyclerView.setEnabled(true);
                    break;
                // Blocks the list's own touch handling while the thumb is dragged; UP or CANCEL
                // enables it again.
                case MotionEvent.ACTION_DOWN:
                    lastTouchY = event.getRawY();
                    recyclerView.setEnabled(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Raw screen coordinates are used because the thumb moves under the finger;
                    // coordinates relative to the thumb would shift with it.
                    float currentY = event.getRawY();

                    float deltaY = currentY - lastTouchY;
                    scrollListByDelta(deltaY);

                    lastTouchY = currentY;

                    // Clamps the thumb between 0 and recyclerView height minus thumb height. The
                    // list has already been scrolled by the full delta before the clamp.
                    if (scrollbarView.getY() + deltaY + scrollbarView.getMeasuredHeight() >= recyclerView.getHeight()) {
                        scrollbarView.setY(recyclerView.getHeight() - scrollbarView.getMeasuredHeight());
                        return true;
                    }
                    if (scrollbarView.getY() + deltaY <= 0) {
                        scrollbarView.setY(0);
                        return true;
                    }
                    scrollbarView.setY(scrollbarView.getY() + deltaY);
                    break;

            }
            return true;
        });
        fileManagerOpView = findViewById(R.id.fileManagerOpView);
        // Move, copy and delete are forwarded to the presenter with the list the helper passes in;
        // "文件列表" is passed to the helper as its last argument.
        FileActionHelper.create().init(this, fileManagerOpView, (List) tmpSelecList, new FileActionHelper.FileActionListener() {
            @Override
            public void onMove(List tmpSelectList, String tofolderpath) {
                presenter.movePathsToFolder(tmpSelectList, tofolderpath);
            }

            @Override
            public void onCopy(List tmpSelectList, String tofolderpath) {
                presenter.copyPathsToFolder(tmpSelectList, tofolderpath);
            }

            @Override
            public void onDelete(List tmpSelectList) {
                presenter.deleteSelectedPaths(tmpSelectList);
            }

            @Override
            public void onRename(String inputStr) {
                // Renames only the first selected path and only in the view model's list; no file
                // on disk is renamed in this method.
                if (tmpSelecList.size() < 1) {
                    return;
                }
                File fileBeans = new File(tmpSelecList.get(0));
                // Keeps the old extension. For example, /a/b/x.jpg renamed to "y" becomes
                // /a/b/y.jpg.
                File newFile = new File(fileBeans.getParent() + File.separator + inputStr + "." + FileNameUtils.getExtension(fileBeans.getPath()));
                for (FileSelectBean fileSelectBean : scanViewModel.getSelectedFiles()) {
                    if (fileSelectBean == null) {
                        return;
                    }
                    if (fileSelectBean.getFile().getPath().equals(tmpSelecList.get(0))) {
                        fileSelectBean.setFile(newFile);
                    }
                }
                AllFileNewFrament allFileNewFrament = getCurrentFragment();
                // The visible tab reloads so the new name shows.
                allFileNewFrament.initData();
            }

            // Wraps each String path in a selected FileSelectBean and skips any other element
            // type, then exports with operation code 1.
            public void onRecover(List tmpSelectList) {
                List<FileSelectBean> tmpList = new ArrayList<>();
                for (Object obj : tmpSelectList) {
                    if (obj instanceof String) {
                        String objStr = (String) obj;
                        FileSelectBean fileSelectBean = new FileSelectBean();
                        fileSelectBean.setFile(new File(objStr));
                        fileSelectBean.setSelected(true);
                        tmpList.add(fileSelectBean);
                    }
                }
                presenter.exportSelected(tmpList, 1);
            }
        }, "文件列表");
        // Selects the operation view's layout variant with code 1.
        fileManagerOpView.setScheme(1);
        editLayout = findViewById(R.id.rl_edit);
        selecNumText = findViewById(R.id.tv_selec_num_3);
        allSelectText = findViewById(R.id.tv_allselec);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        findViewById(R.id.tv_allselec).setOnClickListener(this);
        findViewById(R.id.tv_cancel_edit).setOnClickListener(this);
        searchEdit = findViewById(R.id.searchstock_edit);
        searchLayout = findViewById(R.id.rel_search_file);
        findViewById(R.id.tv_search_right).setOnClickListener(this);
        searchEdit.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text typed before the tabs exist is ignored, because applySearchKeyword needs
                // getCurrentFragment.
                if (ListUtils.isEmpty(tabFragments)) {
                    return;
                }
                String tmpStr = s.toString();
                applySearchKeyword(tmpStr);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Bound views start in the scanning state, with the looping animation playing.
        startScanAnimation();
    }

    @Override
    public void onClick(View v) {
        // Taps that come too close together are ignored.
        if (isFastClick()) {
            return;
        }
        int clickId = v.getId();
        new StringBuilder().append("clickId:").append(clickId);
        if (v.getId() == R.id.tv_sure) {
            return;
        } else if (v.getId() == R.id.iv_navback || v.getId() == R.id.tv_title || v.getId() == R.id.iv_navback_two || v.getId() == R.id.tv_title_two) {
            showExitDialog();
        } else if (v.getId() == R.id.tv_right) {
            // Stops the animation and ends the scan in the view model. The empty-data toast only
            // shows after both have run.
            stopScanAnimation();
            scanViewModel.finishScan();
            if (ListUtils.isEmpty(fileAdapter.getData())) {
                showToast("暂无数据");
                return;
            }
        } else if (v.getId() == R.id.tv_right_two) {
            // Only flips the label on the second toolbar; no fragment's selection is changed here.
            if (ListUtils.isEmpty(fileAdapter.getData())) {
                showToast("暂无数据");
                return;
            }
            allSelected = !allSelected;
            if (allSelected) {
                rightTwoText.setText("全不选");
            } else {
                rightTwoText.setText("全选");
            }

        } else if (v.getId() == R.id.tv_rescan || v.getId() == R.id.ll_rescan) {
            return;
        } else if (v.getId() == R.id.ll_recover || v.getId() == R.id.ll_recover2) {
            presenter.operateSelected(fileAdapter.getData(), 1);
        } else if (v.getId() == R.id.ll_delete) {
            presenter.operateSelected(fileAdapter.getData(), 2);
        } else if (v.getId() == R.id.ll_share) {
            presenter.operateSelected(fileAdapter.getData(), 3);
        } else if (v.getId() == R.id.iv_sort_filter) {
            // The sort popup needs scan results, so an empty view-model list shows "暂无数据" instead.
            if (ListUtils.isEmpty(scanViewModel.getSelectedFiles())) {
                showToast("暂无数据");
                return;
            }
            showSortDialog();
        } else if (v.getId() == R.id.tv_allselec) {
            if (ListUtils.isEmpty(fileAdapter.getData())) {
                showToast("暂无数据");
                return;
            }
            // Flips select-all for the visible tab and sets the label to the action the next tap
            // will perform.
            allSelected = !allSelected;
            refreshFragmentSelection();
            if (!allSelected) {
                allSelectText.setText(getString(R.string.all_select));
            } else {
                allSelectText.setText(getString(R.string.all_not_select));
            }
        } else if (v.getId() == R.id.tv_cancel_edit) {
            // Leaves edit mode, then clears the selection on every tab, not only the visible one.
            allSelectText.setText("全选");
            editMode = false;
            updateEditUi();
            allSelected = false;
            for (Fragment fragment : tabFragments) {
                ((AllFileNewFrament) fragment).selectAll(allSelected);
            }
        } else if (v.getId() == R.id.iv_search) {
            AnalyticsTracker.onEvent(this, "Um_Event_SearchClick", "Um_Key_Frequency", titleString);
            searchLayout.setBackgroundResource(R.color.color_88000000);
            searchLayout.setVisibility(View.VISIBLE);
            searchLayout.setClickable(true);
            searchEdit.setFocusable(true);
            searchEdit.requestFocus();
            // The keyboard is requested 100 ms after focus so the search field has taken focus
            // first.
            searchEdit.postDelayed(() -> showSoftInputForSearch(), 100);
        } else if (v.getId() == R.id.tv_search_right) {
            // Closing search clears the keyword, which restores the overlay through
            // applySearchKeyword, then leaves edit mode and deselects everything on the visible
            // tab.
            searchLayout.setVisibility(View.GONE);
            searchEdit.setText("");
            getCurrentFragment().clearSelection();
            editMode = false;
            updateEditUi();
            getCurrentFragment().setEditMode(false);
            getCurrentFragment().selectAll(false);
            hideSoftInput(searchEdit);
        } else if (v.getId() == R.id.ll_import) {
            AnalyticsTracker.onEvent(this, "Um_Event_NoFindFile", "Um_Key_PageFrom", titleString);
            // A null title becomes the empty string, which reaches the default branch; switching
            // on null would throw NullPointerException.
            switch (titleString == null ? "" : titleString) {
                case "微信":
                    startActivity(HelpDetailActivity.class, HelpDetailActivity.buildArguments(new HelpDataBean(R.mipmap.item_help_4, R.mipmap.help_detail_4, "教程1：微信文件导入", "微信文件导入")));
                    break;
                case "QQ/TIM":
                    startActivity(HelpDetailActivity.class, HelpDetailActivity.buildArguments(new HelpDataBean(R.mipmap.item_help_5, R.mipmap.help_detail_5, "教程2：QQ文件导入", "QQ文件导入")));
                    break;
                case "百度网盘":
                    startActivity(HelpDetailActivity.class, HelpDetailActivity.buildArguments(new HelpDataBean(R.mipmap.item_help_6, R.mipmap.help_detail_6, "教程3：百度网盘导入", "百度网盘导入")));
                    break;
                case "夸克":
                    startActivity(HelpDetailActivity.class, HelpDetailActivity.buildArguments(new HelpDataBean(R.mipmap.item_help_7, R.mipmap.help_detail_7, "教程4：夸克网盘导入", "夸克网盘导入")));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a BACK key-down is handled here; every other key goes to the superclass.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.onKeyDown(keyCode, event);
        } else {
            // Back first leaves edit mode; otherwise it asks before exiting. Returning false in
            // both cases keeps the activity from being closed directly.
            if (editMode) {
                editMode = false;
                updateEditUi();
                return false;
            } else {
                showExitDialog();
                return false;
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so readIntentExtras reads the new extras. Views that already
        // show the old title are not updated here.
        setIntent(intent);
        readIntentExtras();
    }

    @Override
    public void onDestroy() {
        // The observer must be removed by hand because observeForever ignores the lifecycle;
        // otherwise the view model would keep calling into this destroyed activity.
        if (scanViewModel != null) {
            scanViewModel.getScanLiveData().removeObserver(scanObserver);
        }
        super.onDestroy();
    }

    @Override
    public void showDelFile() {
        // Subtracts the deleted count from the title total. For example, 20 files with 3 deleted
        // shows "title(17)".
        fileTotal -= tmpSelecList.size();
        titleTwoText.setText(titleString + "(" + fileTotal + ")");
        tmpSelecList.clear();
        getCurrentFragment().reloadFiles();
        // The fragment reloads before edit mode is switched off, and switching off also clears the
        // selection on screen.
        switchEditMode(false);
    }

    public static void emptyCallback() {

    }

    @Override
    public void showSelectedCount(int num) {

    }

    @Override
    public void showFilterLoading() {

    }

    @Override
    public void showScanResult(int total) {
        // The total becomes the divisor for progress; 0 suppresses the percentage in the CHANGE
        // branch.
        currentItemCount = total;
    }

    @Override
    public void hideFilterLoading() {

    }

    public void onOperationFailed() {

    }

    @Override
    public void showFilteredResult(List<FileSelectBean> files) {

    }

    public void showImageList(List<ImageInfo> list) {

    }

    public void showSelectedFiles(List<FileSelectBean> select) {

    }

    @Override
    public void showShareDialog(List<FileSelectBean> selectList) {

    }

    public void onTaskCancelled() {

    }

    @Override
    public void showDeleteDialog(List<FileSelectBean> selectList) {

    }

    public void onFileSaved(String filepath) {

    }

    public void onTaskFailed() {

    }

    public void onRecoverFiles(List<FileSelectBean> selectList) {

    }

    public void showFreeExportNum(int watchAdFreeExportNum) {

    }

    public void showAdHint(String hint, int adLocation) {

    }

    @Override
    public void showExportDialog(List<FileSelectBean> select) {

    }

    public void onFileOperation(List<FileSelectBean> select, int opType) {

    }

    public void onRefresh() {

    }

    @Override
    public void showCopyFiles(List<String> copypath) {

    }

    @Override
    public void showMoveFiles(List<String> movepath) {

    }

    @Override
    public void showNeedPsd(String unPath) {

    }

    @Override
    public void showTmpUnZipSuc(String zippath, String unZipFilePath, boolean isNeedPsd) {

    }

    /**
     * Turns the view model's scan events into UI changes. ADD_DATA events change nothing, and
     * every other state has its own branch below.
     */
    public class ImageScanObserver implements Observer<ImageScan> {

        /**
         * Passed to postDelayed from the CHANGE branch, so the list is refreshed 200 ms after each
         * progress event.
         */
        private void setFileItems(List<FileSelectBean> imagerInfos) {
            fileAdapter.setItems(imagerInfos);
        }

        @Override
        public void onChanged(ImageScan imageScan) {
            // Hides the controls that only work on finished results and shows the full-height
            // scanning header.
            if (imageScan.getScanState() == ImageScan.ImageScanState.START_SCAN) {
                filterText.setVisibility(View.GONE);
                searchIcon.setVisibility(View.GONE);
                newFilterLayout.setVisibility(View.GONE);
                toolbarTwoLayout.setVisibility(View.GONE);
                collapsingToolbar.setVisibility(View.VISIBLE);
                ToolbarHeightUtils.expandHeight(collapsingToolbar);
                scanViewModel.resumeScan();
                scanStatusText.setText("正在扫描中");
                if (fileAdapter != null) {
                    fileAdapter.setItems(scanViewModel.getSelectedFiles());
                }
            } else if (imageScan.getScanState() == ImageScan.ImageScanState.CHANGE) {
                List<FileSelectBean> selectedList = scanViewModel.getSelectedFiles();
                // Keeps a reference to the live list the view model holds, not a copy.
                fileSelectBeans = selectedList;
                // The list is shown as soon as the first file arrives; an empty result stays
                // hidden until the scan ends.
                if (!ListUtils.isEmpty(selectedList)) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyContainer.setVisibility(View.GONE);
                }
                if (fileAdapter != null) {
                    recyclerView.postDelayed(() -> setFileItems(selectedList), 200);
                    picNumText.setText("" + selectedList.size());
                    picNum1Text.setText("" + selectedList.size());
                    int progressIndex = imageScan.getProgress();
                    if (currentItemCount != 0) {
                        // Integer percent of progress over the total from showScanResult. For
                        // example, 37 of 200 gives 18; a result of 0 shows as 1, and 100 or more
                        // is held at 99 so that only END_SCAN shows 100.
                        int progress = progressIndex * 100 / currentItemCount;
                        if (progress == 0) {
                            progress = 1;
                        }
                        if (progress >= 100) {
                            progress = 99;
                        }
                        progressText.setText(String.valueOf(progress));
                        progress2Text.setText("已扫描到" + progress + "%");
                        progressBar.setProgress(progress);
                    }

                }
            } else if (imageScan.getScanState() != ImageScan.ImageScanState.ADD_DATA) {
                if (imageScan.getScanState() == ImageScan.ImageScanState.END_SCAN) {
                    // Ends the scan in the view model, then builds the tabs and switches the
                    // header to the finished state.
                    scanViewModel.finishScan();
                    filterText.setVisibility(View.VISIBLE);
                    searchIcon.setVisibility(View.VISIBLE);
                    magicIndicator.setVisibility(View.VISIBLE);
                    setupFileTabs();
                    toolbarTwoLayout.setVisibility(View.VISIBLE);
                    scanStatusText.setText("扫描完成");
                    rightText.setText("全选");
                    rightTwoText.setText("全选");
                    isScanFnish = true;
                    progressText.setText(String.valueOf(100));
                    progress2Text.setText("已扫描到100%");
                    progressBar.setProgress(100);
                    // The title count comes from the adapter's rows, while fileTotal comes from
                    // the view model's list; showDelFile later updates the title from fileTotal.
                    int size = fileAdapter.getData().size();
                    fileTotal = scanViewModel.getSelectedFiles().size();
                    if (!TextUtils.isEmpty(titleString)) {
                        titleTwoText.setText(titleString + "(" + size + ")");
                    }
                    // Only when the view model reports the scan complete is the header collapsed
                    // and the summary dialog shown.
                    if (scanViewModel.isScanComplete()) {
                        ToolbarHeightUtils.collapseHeight(collapsingToolbar);
                        showSelectionCompleteDialog();
                    }
                    fileHeadLayout.setVisibility(View.VISIBLE);
                    longClickLayout.setVisibility(View.VISIBLE);
                    importLayout.setVisibility(View.VISIBLE);
                    stopScanAnimation();
                    // An empty result shows the empty container and hides the list and the
                    // long-press hint.
                    if (ListUtils.isEmpty(scanViewModel.getSelectedFiles())) {
                        recyclerView.setVisibility(View.GONE);
                        emptyContainer.setVisibility(View.VISIBLE);
                        longClickLayout.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyContainer.setVisibility(View.GONE);
                        longClickLayout.setVisibility(View.VISIBLE);
                    }
                } else if (imageScan.getScanState() == ImageScan.ImageScanState.CHECK) {
                    if (fileAdapter != null) {
                        // Redraws every row so selection changes from the view model show up.
                        fileAdapter.notifyDataSetChanged();
                    }
                } else if (imageScan.getScanState() == ImageScan.ImageScanState.STOP) {
                    // A stopped scan shows the same result screen as END_SCAN, but it does not
                    // call finishScan or set isScanFnish, and it leaves the progress at its last
                    // value.
                    filterText.setVisibility(View.VISIBLE);
                    searchIcon.setVisibility(View.VISIBLE);
                    toolbarTwoLayout.setVisibility(View.VISIBLE);
                    magicIndicator.setVisibility(View.VISIBLE);
                    setupFileTabs();
                    fileHeadLayout.setVisibility(View.VISIBLE);
                    longClickLayout.setVisibility(View.VISIBLE);
                    importLayout.setVisibility(View.VISIBLE);
                    int size = fileAdapter.getData().size();
                    if (!TextUtils.isEmpty(titleString)) {
                        titleTwoText.setText(titleString + "(" + size + ")");
                    }
                    fileTotal = scanViewModel.getSelectedFiles().size();
                    stopScanAnimation();
                    if (scanViewModel.isScanComplete()) {
                        ToolbarHeightUtils.collapseHeight(collapsingToolbar);
                        showSelectionCompleteDialog();
                    }
                    if (ListUtils.isEmpty(scanViewModel.getSelectedFiles())) {
                        recyclerView.setVisibility(View.GONE);
                        emptyContainer.setVisibility(View.VISIBLE);
                        longClickLayout.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyContainer.setVisibility(View.GONE);
                        longClickLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
