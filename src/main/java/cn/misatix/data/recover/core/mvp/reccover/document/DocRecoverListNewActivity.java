/*
 * Drives a screen that scans storage for document files through FileScanViewModel and shows them
 * in a list. While the scan runs, counters, a progress bar and Lottie animations report progress;
 * afterwards the user can filter, sort, search, select and act on the files. initView reads the
 * intent extras. initData fills the filter option lists, binds every view in initViews, then calls
 * init, which attaches scanObserver and either starts a scan or asks the presenter for storage
 * permission. Scan states arriving through the view model's LiveData reshape the toolbar, list and
 * counters. Filter popups write shared fields that loadFiles hands to FileManagePresenter, and the
 * overridden FileManageView methods update the list and selection after filtering, deleting,
 * exporting, copying or moving.
 */
package cn.misatix.data.recover.core.mvp.reccover.document;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.PreLoadAdEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.zenravio.zipfile.compress.StatusBarUtils;
import cn.zenravio.zipfile.compress.FileActionHelper;
import cn.zenravio.zipfile.compress.FeedbackDialog;
import cn.zenravio.zipfile.compress.FileExtensions;
import cn.zenravio.zipfile.compress.FileSelectAdapterBase;
import cn.zenravio.zipfile.compress.FileContract;
import cn.zenravio.zipfile.compress.ListUtils;
import cn.zenravio.zipfile.compress.FileManagePresenter;
import cn.zenravio.zipfile.compress.BasePresenter;
import cn.zenravio.zipfile.compress.FileOpenUtils;
import cn.zenravio.zipfile.compress.AppUtils3;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.RxBus;
import cn.zenravio.zipfile.compress.ItemActionListener;
import cn.zenravio.zipfile.compress.AnalyticsTracker;
import cn.zenravio.zipfile.compress.ToolbarHeightUtils;
import cn.zenravio.zipfile.compress.EnvUtils;
import cn.zenravio.zipfile.compress.AppSettings;
import cn.zenravio.zipfile.compress.FilterLists;
import cn.zenravio.zipfile.compress.AppContext;
import cn.zenravio.zipfile.compress.RecoverHintDialog;
import cn.zenravio.zipfile.compress.FileNameUtils;
import cn.zenravio.zipfile.compress.FilterItem;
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

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * Activity and presenter view in one class. The FileManageView methods receive presenter results,
 * ItemActionListener receives selection changes from FileSelectAdapter, and a single onClick
 * handles every clickable view bound in initViews.
 */
public class DocRecoverListNewActivity extends
        BaseActivity<FileManagePresenter> implements
        FileContract.FileManageView, ItemActionListener,
        View.OnClickListener {

    /**
     * Extra keys shared by buildBundle and readIntentExtras. buildBundle writes every key except
     * ARG_DARK, so dark mode is read as false unless a caller adds that key itself.
     */
    private static final String ARG_PATHS = "key_for_paths";
    private static final String ARG_TITLE = "key_title";
    private static final String ARG_ACTION_TYPE = "key_type";
    private static final String ARG_TYPE = "key_file_type";
    private static final String ARG_DARK = "key_for_dark";
    private static final String ARG_SOURCE_TYPE = "key_source_type";
    private static final String ARG_CHILD_TYPE = "key_child_type";

    /**
     * View references below are all assigned in initViews and stay null until it runs;
     * scanObserver, resetScanState and the picker callbacks dereference them without checks.
     */
    public AppBarLayout appBarLayout;
    public RelativeLayout toolbarLayout;
    public TextView titleText;
    public TextView titleTwoText;
    public TextView rightText;
    public TextView rightTwoText;
    public ImageView navBackIcon;
    public LinearLayout topBottomLayout;
    public LinearLayout recoverLayout;
    public LinearLayout recover2Layout;
    public TextView recoverText;
    public TextView recover2Text;
    public ImageView scrollbarView;
    public LottieAnimationView scanAnimView;
    public LottieAnimationView scanFinishAnimView;
    public LinearLayout emptyLayout;
    public TextView scanStatusText;
    public TextView progressText;
    public TextView selectNumText;
    public TextView picNumText;
    public TextView rescanText;
    public TextView picNumText1;
    public TextView deleteText;
    public TextView shareText;
    public TextView progressText2;
    public TextView selectNumText2;
    public ProgressBar progressBar;
    public ImageView bottomShareIcon;
    public ImageView bottomDeleteIcon;
    public ImageView searchIcon;
    public RecyclerView recyclerView;
    public TextView percentText;
    public RelativeLayout editLayout;
    public TextView selectNumText3;
    public TextView allSelectText;

    public CoordinatorLayout coordinatorLayout;
    public TextView sourceFilterText;
    public TextView sizeFilterText;
    public TextView timeFilterText;
    public TextView typeFilterText;
    public ImageView sourceFilterIcon;
    public LinearLayout rescanLayout;
    public ImageView timeFilterIcon;
    public ImageView sizeFilterIcon;
    public ImageView typeFilterIcon;
    public ImageView sortFilterIcon;
    public TextView filterText;
    public LinearLayout longClickLayout;
    public LinearLayout newFilterLayout;
    public RelativeLayout toolbarTwoLayout;
    public CollapsingToolbarLayout collapsingToolbar;
    public FrameLayout dataFrameLayout;
    /**
     * Created in initViews; its data is the list the user sees, which may be a filtered subset of
     * the view model's scan list.
     */
    public FileSelectAdapter adapter;
    /**
     * Obtained in init from an activity-scoped ViewModelProvider, so it is null until init runs;
     * onDestroy releases it.
     */
    public FileScanViewModel scanViewModel;
    /**
     * Starts empty for the adapter's first setNewData. Each CHANGE event replaces it with the view
     * model's list reference, and the search popup reads it, so search covers the scanned files
     * rather than the current filter result.
     */
    public List<FileSelectBean> fileList = new ArrayList<>();
    /**
     * Tracks whether the app bar is collapsed, so the offset listener changes topBottomLayout's
     * visibility only when the state actually flips.
     */
    public boolean isTitleCollapsed = false;

    /**
     * Action mode from the extras. readIntentExtras falls back to 0 (not this initializer's 1)
     * when the key is missing, and 0 switches actionName to the recover wording. The value also
     * goes to FileSelectAdapterBase and to exportSelected in showDeleteConfirm.
     */
    public int exportType = 1;
    /**
     * Document category passed to FilterLists.fillDocumentFilters and to applyFilterWithSource;
     * readIntentExtras defaults it to 3 as well.
     */
    public int fileType = 3;
    /**
     * Verb inserted into the recover buttons, toasts, confirm text and success message.
     * readIntentExtras only ever changes it to the recover wording, so a later intent with a
     * non-zero type leaves whichever wording is already set.
     */
    public String actionName = "导出";

    /**
     * Scan roots. refreshFiles replaces an empty list with the external storage root before
     * scanning.
     */
    public List<String> paths = new ArrayList<>();
    public String activityTitle = null;
    /**
     * Denominator for the scan percentage, set by showScanResult. While it is 0 the CHANGE branch
     * skips the percentage so it never divides by zero.
     */
    public int totalCount = 0;
    /**
     * Decides what tv_right does: false means it stops the scan, true means it toggles select-all.
     * Set by END_SCAN and by the manual stop, cleared by resetScanState.
     */
    public boolean scanDone = false;
    /**
     * One toggle shared by tv_right, tv_right_two and tv_allselec. Each press flips it, and
     * showFilteredResult, showTaskDone and leaving edit mode reset it to false.
     */
    public boolean allSelected = false;
    /**
     * Built once by showFilterLoading and reused; it is shown and hidden, never rebuilt.
     */
    public Dialog filterDialog;
    public boolean isDarkMode;
    public boolean isPending;
    public int sourceType;
    /**
     * Each BaseHitDialog below is created on first use and kept. Its click listener is replaced on
     * every show, so the callback always captures the current state.
     */
    public BaseHitDialog cancelConfirmDialog;
    public BaseHitDialog permissionDialog;
    public BaseHitDialog exitDialog;
    public BaseHitDialog rescanDialog;
    public FeedbackDialog feedbackDialog;

    /**
     * Created once by updateBottomBar and dismissed by resetScanState when a new scan begins.
     */
    public RecoverHintDialog scanFinishDialog;
    public RecoverHintDialog hintDialog;

    /**
     * When true, row taps toggle selection instead of opening the file, and refreshEditModeView
     * swaps the filter bar for the edit bar and operation view.
     */
    public boolean isEditMode = false;
    /**
     * The selection list. It is only cleared and refilled in place and never reassigned, so the
     * reference passed to FileSelectAdapterBase and FileActionHelper keeps matching what this
     * class edits.
     */
    public List<FileSelectBean> selectedFiles = new ArrayList<>();

    /**
     * Last count passed to showSelectedCount.
     */
    public int selectedCount;
    /**
     * Raw screen Y of the previous scrollbar touch event; each ACTION_MOVE works from the
     * difference to it and then overwrites it.
     */
    public float lastTouchY;
    public ViewModelProvider viewModelProvider;

    /**
     * Option lists filled by FilterLists.fillDocumentFilters in initData and again on rescan; the
     * pickers are built from them when first shown.
     */
    public List<FilterItem> sourceOptions = new ArrayList<>();
    public List<FilterItem> deviceOptions = new ArrayList<>();
    public List<FilterItem> sizeOptions = new ArrayList<>();
    public List<FilterItem> typeOptions = new ArrayList<>();
    public List<FilterItem> sortOptions = new ArrayList<>();

    /**
     * Time window in epoch milliseconds. The defaults match the time picker's reset option: from 0
     * up to the moment of reset.
     */
    public long minTime = 0L;
    public long maxTime = System.currentTimeMillis();
    /**
     * Size window in bytes. maxSize -1 is what the reset option and the top size range both use as
     * the upper value.
     */
    public long minSize = 0L;
    public long maxSize = -1L;
    /**
     * Source code picked in the source filter; 0 is the value used by the reset group and by
     * resetScanState.
     */
    public int typeFilter = 0;
    /**
     * Passed to applyFilterWithSource. refreshFiles sets it to false before every scan.
     */
    public boolean isAllSources = true;
    /**
     * Sort choice picked from sortOptions; -1 is the default restored by resetScanState and by the
     * first sort option.
     */
    public int sortMode = -1;
    public boolean needRefresh = true;
    /**
     * Comma-separated extension list from the type filter, such as "doc,docx", or the all value
     * used when the type filter is reset.
     */
    public String nameFilter = "全部";
    /**
     * Prefix and tip text for the dialog updateBottomBar shows; the prefix is followed by the
     * document count.
     */
    public String scanFinishPrefix = "扫描完成，共扫描到";
    public String scanTip = "如果您的文档较多，可点击右上角【筛选】按钮查找.";

    /**
     * Observed with observeForever, so the lifecycle never detaches it; stopScan removes it when
     * the user confirms exit, and onDestroy otherwise. Every branch touches views found in initViews, so the scan must not
     * emit before initViews has run.
     */
    public Observer<ImageScan> scanObserver = new Observer<ImageScan>() {
        @Override
        public void onChanged(ImageScan imageScan) {
            // START_SCAN hides the filter, search and second toolbar while the scan runs and
            // restores the expanded toolbar height saved in adjustToolbarHeight.
            if (imageScan.getScanState() == ImageScan.ImageScanState.START_SCAN) {
                filterText.setVisibility(View.GONE);
                searchIcon.setVisibility(View.GONE);
                newFilterLayout.setVisibility(View.GONE);
                toolbarTwoLayout.setVisibility(View.GONE);
                collapsingToolbar.setVisibility(View.VISIBLE);
                ToolbarHeightUtils.expandHeight(collapsingToolbar);
                scanViewModel.resumeScan();
                scanStatusText.setText("正在扫描中");
                if (adapter != null) {
                    adapter.setItems(scanViewModel.getSelectedFiles());
                }
            } else if (imageScan.getScanState() == ImageScan.ImageScanState.CHANGE) {
                // Raw List because getSelectedFiles' element type is used here without generics;
                // fileList now aliases the view model's list, not a copy made here.
                List imageArray = scanViewModel.getSelectedFiles();
                fileList = imageArray;
                // The list is only made visible when files exist; an empty update leaves the
                // empty-state view as it was.
                if (!ListUtils.isEmpty(imageArray)) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
                if (adapter != null) {
                    // Only the adapter refresh is delayed by 200 ms through the list's message
                    // queue; the counters below update at once.
                    recyclerView.postDelayed(() -> refreshAdapterData(imageArray), 200L);
                    picNumText.setText("" + imageArray.size());
                    picNumText1.setText("" + imageArray.size());
                    int progress = imageScan.getProgress();
                    if (totalCount != 0) {
                        // Integer percent, clamped to 1..99 so the bar never reads 0 while running
                        // and reaches 100 only on END_SCAN. Example: progress 37 of total 200
                        // gives 3700 / 200 = 18; progress 1 of 500 gives 0, shown as 1; 200 of 200
                        // gives 100, shown as 99.
                        int persent = (progress * 100 / totalCount);
                        persent = persent == 0 ? 1 : persent;
                        persent = persent >= 100 ? 99 : persent;
                        progressText.setText(String.valueOf(persent));
                        progressText2.setText("已扫描到" + persent + "%");
                        progressBar.setProgress(persent);
                    }
                }
            } else if (imageScan.getScanState() == ImageScan.ImageScanState.END_SCAN) {
                // END_SCAN marks the scan finished, brings back the filter and search controls,
                // pins progress at 100 and makes tv_right a select-all toggle through scanDone.
                scanViewModel.finishScan();
                filterText.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.VISIBLE);
                newFilterLayout.setVisibility(View.VISIBLE);
                toolbarTwoLayout.setVisibility(View.VISIBLE);
                scanStatusText.setText("扫描完成");
                rightText.setText("全选");
                rightTwoText.setText("全选");
                scanDone = true;
                progressText.setText(String.valueOf(100));
                progressText2.setText("已扫描到100%");
                progressBar.setProgress(100);
                // The title count uses the adapter's data, which is what the user sees, so it can
                // differ from the view model's list after filtering.
                int countCount = adapter.getData().size();
                if (!TextUtils.isEmpty(activityTitle)) {
                    titleTwoText.setText(activityTitle + "(" + countCount + ")");
                }
                // The toolbar collapses and the finish dialog appears only when the view model
                // reports the scan complete.
                if (scanViewModel.isScanComplete()) {
                    ToolbarHeightUtils.collapseHeight(collapsingToolbar);
                    updateBottomBar();
                }
                stopScanAnim();
                longClickLayout.setVisibility(View.VISIBLE);
                // The empty-state choice reads the view model's list, not the adapter, so it
                // reflects every scanned file regardless of filters.
                if (ListUtils.isEmpty(scanViewModel.getSelectedFiles())) {
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
            } else if (imageScan.getScanState() == ImageScan.ImageScanState.CHECK) {
                // CHECK only redraws rows so selection marks changed elsewhere become visible.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if (imageScan.getScanState() == ImageScan.ImageScanState.STOP) {
                // STOP restores the controls, title count and finish animation like END_SCAN, but
                // leaves scanDone, the percentage and the empty-state view unchanged.
                filterText.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.VISIBLE);
                newFilterLayout.setVisibility(View.VISIBLE);
                toolbarTwoLayout.setVisibility(View.VISIBLE);
                int countCount = adapter.getData().size();
                if (!TextUtils.isEmpty(activityTitle)) {
                    titleTwoText.setText(activityTitle + "(" + countCount + ")");
                }
                stopScanAnim();
                longClickLayout.setVisibility(View.VISIBLE);
                if (scanViewModel.isScanComplete()) {
                    ToolbarHeightUtils.collapseHeight(collapsingToolbar);
                    updateBottomBar();
                }
            }
        }

        private void refreshAdapterData(List imageArray) {
            adapter.setItems(imageArray);
        }
    };

    /**
     * Packs the extras readIntentExtras reads. Note the mapping: type goes under ARG_ACTION_TYPE
     * (read back as exportType) and fileType under ARG_TYPE. paths is cast to Serializable, so the
     * list passed in must be serializable, as ArrayList is, or the cast throws.
     */
    public static Bundle buildBundle(List<String> paths, String activityTitle, int type, int fileType, int sourceType, String childFileType) {

        Bundle args = new Bundle();
        args.putSerializable(ARG_PATHS, (Serializable) paths);
        args.putString(ARG_TITLE, activityTitle);
        args.putInt(ARG_TYPE, fileType);
        args.putInt(ARG_SOURCE_TYPE, sourceType);
        args.putInt(ARG_ACTION_TYPE, type);
        args.putString(ARG_CHILD_TYPE, childFileType);
        return args;
    }

    /**
     * Dims the window to 0.7 alpha with FLAG_DIM_BEHIND, or restores alpha 1.0 and clears the
     * flag. A null activity is ignored. showExitDialog calls it with false so the exit dialog
     * never appears over a dimmed window.
     */
    public static void setWindowAlpha(AppCompatActivity activity, boolean showAlpha) {
        if (activity != null) {
            if (showAlpha) {
                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                attributes.alpha = 0.7F;
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(attributes);
            } else {
                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                attributes.alpha = 1.0F;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(attributes);
            }
        }
    }

    /**
     * Sub-type passed to setFileType in init; readIntentExtras defaults it to "clear_all".
     */
    public String childFileType;
    public FileActionHelper fileActionController;
    /**
     * Floating operation bar bound in initViews and given to FileActionHelper and
     * FileSelectAdapterBase; refreshEditModeView shows it only in edit mode.
     */
    public FileManagerOpView fileManagerOpView;
    /**
     * Created last in initData, after initViews and init. Callbacks fired during init therefore
     * see null here, which is why every use is null-checked.
     */
    public FileSelectAdapterBase selectionHelper;

    /**
     * Order matters. The option lists are filled first because the pickers built later read them.
     * initViews must precede init, because init can reach refreshFiles and resetScanState, which
     * touch the views. The selection helper is built last, once the presenter and
     * fileManagerOpView exist.
     */
    @Override
    public void initData() {
        FilterLists.fillDocumentFilters(fileType, sourceOptions,
                deviceOptions, sizeOptions, typeOptions, sortOptions);
        initViews();
        init();
        selectionHelper = new FileSelectAdapterBase(2,
                exportType, this,
                (BasePresenter) presenter, fileManagerOpView, selectedFiles);
        // The preload event is posted only when AppSettings.needsVipRefresh() is false.
        if (!AppSettings.needsVipRefresh()) {
            //发送预加载广告的信号
            RxBus.getInstance().post(new PreLoadAdEvent(this));
        }
    }

    public final void init() {
        // The provider is scoped to this activity, so the view model lives across configuration
        // changes and ends with the activity.
        viewModelProvider = ViewModelProviders.of(this,
                new FileScanViewModel.ImageInfoFactory(AppContext.getApplication()));
        scanViewModel = viewModelProvider.get(FileScanViewModel.class);
        // observeForever means scanObserver gets events regardless of lifecycle state, including
        // while stopped.
        scanViewModel.getScanLiveData().observeForever(scanObserver);
        // Clears any selection left in the view model before this screen's files are listed.
        scanViewModel.deselectAll();
        scanViewModel.setFileType("doc", childFileType);
        List<String> list = new ArrayList<>();
        // The all setting scans every extension in DOCUMENT_EXTENSIONS; any other setting
        // restricts the scan to that single extension, lowercased. Example: a setting of "PDF"
        // becomes ["pdf"].
        if (EnvUtils.getScannerDocFormat().equals("全部")) {
            list.addAll(Arrays.asList(FileExtensions.DOCUMENT_EXTENSIONS));
        } else {
            list.add(EnvUtils.getScannerDocFormat().toLowerCase());
        }
        scanViewModel.setFormatFilter(list);

        // Without permission the scan is not started here; refreshFiles is part of FileManageView,
        // so the presenter can start it later.
        if (AppUtils3.hasStoragePermission()) {
            refreshFiles();
        } else {
            presenter.requestStoragePermission();
        }
    }


    @Override
    public void initPresenter() {
        // A presenter that already exists is kept.
        if (presenter == null) {
            presenter = new FileManagePresenter();
        }
    }

    /**
     * readIntentExtras must run before setStatusBarDarkMode, because isDarkMode comes from the
     * extras; initViews later reads activityTitle and actionName from the same call.
     */
    @Override
    public void initView() {
        StatusBarUtils.setTranslucent(this);
        readIntentExtras();
        setStatusBarDarkMode(isDarkMode);
    }

    /**
     * With no extras at all, the field initializers stay (exportType 1). With extras, each missing
     * key takes the default given here, so exportType falls to 0. onNewIntent calls this again,
     * but nothing here rebinds views or restarts the scan.
     */
    public final void readIntentExtras() {
        Bundle args = getIntent().getExtras();
        if (args != null) {
            // If ARG_PATHS is missing this assigns null; refreshFiles checks the list with
            // ListUtils.isEmpty before scanning.
            paths = (List<String>) args.getSerializable(ARG_PATHS);
            activityTitle = args.getString(ARG_TITLE);
            exportType = args.getInt(ARG_ACTION_TYPE, 0);
            fileType = args.getInt(ARG_TYPE, 3);
            isDarkMode = args.getBoolean(ARG_DARK, false);
            sourceType = args.getInt(ARG_SOURCE_TYPE, 2);
            childFileType = args.getString(ARG_CHILD_TYPE, "clear_all");
            if (exportType == 0) {
                actionName = "恢复";
            }
        }
    }

    @Override
    public void refreshFiles() {
        // An empty path list is replaced by the external storage root so the scan always has at
        // least one directory.
        if (ListUtils.isEmpty(paths)) {
            isAllSources = false;
            paths = new ArrayList<>();
            paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        } else {
            isAllSources = false;
        }
        // The presenter receives the paths before the state reset and scan start that follow.
        presenter.scanPaths(paths);
        resetScanState();
        startScan();
    }

    public final void markNeedRefresh() {
        needRefresh = true;
    }

    /**
     * The observer is removed first so that state changes caused by stopping the scan no longer
     * reach views that are about to be torn down by finish().
     */
    public final void stopScan() {
        scanViewModel.getScanLiveData().removeObserver(scanObserver);
        scanViewModel.stopScan();
    }

    /**
     * Each of the five pickers may be null (never opened, or discarded by resetScanState), so each
     * is checked before isShowing.
     */
    public final void dismissPopups() {
        if (timePicker != null && timePicker.isShowing()) {
            timePicker.dismiss();
        }
        if (sourceFilterPicker != null && sourceFilterPicker.isShowing()) {
            sourceFilterPicker.dismiss();
        }
        if (sizeFilterPicker != null && sizeFilterPicker.isShowing()) {
            sizeFilterPicker.dismiss();
        }
        if (typeFilterPicker != null && typeFilterPicker.isShowing()) {
            typeFilterPicker.dismiss();
        }
        if (sortPicker != null && sortPicker.isShowing()) {
            sortPicker.dismiss();
        }
    }

    /**
     * The scan animation loops from assets until stopScanAnim cancels it; the finish view is
     * hidden and any running finish animation is cancelled so only one plays.
     */
    public final void startScanAnim() {
        scanAnimView.setVisibility(View.VISIBLE);
        scanFinishAnimView.setVisibility(View.GONE);
        scanAnimView.setImageAssetsFolder("images");
        scanAnimView.setAnimation("scan_anim.json");
        scanAnimView.setCacheComposition(true);
        scanAnimView.loop(true);
        scanAnimView.playAnimation();
        //确保scanFinishAnimView停止动画
        if (scanFinishAnimView != null && scanFinishAnimView.isAnimating()) {
            scanFinishAnimView.cancelAnimation();
        }
    }

    /**
     * Always switches to the finish animation, even when the scan animation was not running.
     */
    public final void stopScanAnim() {
        if (scanAnimView != null && scanAnimView.isAnimating()) {
            scanAnimView.cancelAnimation();
        }
        showScanFinishAnim();
    }

    /**
     * Swaps the views and plays the finish composition from the same assets folder.
     */
    public final void showScanFinishAnim() {
        scanAnimView.setVisibility(View.GONE);
        scanFinishAnimView.setVisibility(View.VISIBLE);
        scanFinishAnimView.setImageAssetsFolder("images");
        scanFinishAnimView.setAnimation("scan_finsh_anim.json");
        scanFinishAnimView.playAnimation();
    }

    /**
     * Places the thumb by scaling scroll offset by (extent - thumbHeight) / (range - extent); the
     * variable named offset holds the extent. Example: range 5000, extent 1000, thumb 100 gives
     * factor 900 / 4000 = 0.225. Scroll 2000 puts the thumb at 450, and the maximum scroll 4000
     * puts it at 900, its bottom position.
     */
    public final void updateScrollbar() {
        //显示滚动条
        int range = recyclerView.computeVerticalScrollRange();
        int offset = recyclerView.computeVerticalScrollExtent();
        int scroll = recyclerView.computeVerticalScrollOffset();
        int barH = offset - scrollbarView.getHeight();
        float factor = barH * 1.0f / (range - offset);
        scrollbarView.setY(factor * scroll);
    }

    /**
     * Rebuilds the whole edit-mode UI from isEditMode, so callers flip the flag first. Each call
     * clears selectedFiles and the adapter's highlighted row, which means a caller that wants a
     * preselected row must set it afterwards, as the more-icon handler does.
     */
    public final void refreshEditModeView() {
        rightTwoText.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        adapter.setEditMode(isEditMode);
        selectedFiles.clear();
        adapter.setSelectedPosition(-1);

        fileManagerOpView.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        editLayout.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        toolbarTwoLayout.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        newFilterLayout.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        // Re-anchors the list below the edit bar in edit mode, or below the filter bar otherwise,
        // because only one of them is visible.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                coordinatorLayout.getLayoutParams();
        params.addRule(RelativeLayout.BELOW,
                isEditMode ? editLayout.getId() : newFilterLayout.getId());
        coordinatorLayout.setLayoutParams(params);
        // Leaving edit mode also drops select-all and zeroes the counters and buttons through
        // showSelectedCount(0).
        if (!isEditMode) {
            scanViewModel.pauseScan();
            allSelected = false;
            selectedFiles.clear();
            showSelectedCount(0);
        }
        longClickLayout.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
    }

    /**
     * The list is disabled while the thumb is held so a drag on the thumb doesn't also scroll the
     * list. Returning true consumes every event, so the thumb keeps receiving MOVE and UP.
     */
    private boolean onScrollbarTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = motionEvent.getRawY();
                recyclerView.setEnabled(false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                recyclerView.setEnabled(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float move = motionEvent.getRawY() - lastTouchY;
                scrollByDelta(move);
                lastTouchY = motionEvent.getRawY();
                // The thumb is clamped to 0..listHeight - thumbHeight. Example: list 1000, thumb
                // 100, thumb at 880, move +50 gives 1030 >= 1000, so it is pinned at 900.
                if (scrollbarView.getY() + move + scrollbarView.getMeasuredHeight() >=
                        recyclerView.getHeight()) {
                    scrollbarView.setY(recyclerView.getHeight() - scrollbarView.getMeasuredHeight());
                } else if (scrollbarView.getY() + move <= 0) {
                    scrollbarView.setY(0);
                } else {
                    scrollbarView.setY(scrollbarView.getY() + move);
                }
                break;
        }
        return true;
    }

    /**
     * The inverse of updateScrollbar: a thumb delta is scaled by (range - extent) / (extent -
     * thumbHeight). Example: range 5000, extent 1000, thumb 100 and a 45 px drag give 4000 / 900 *
     * 45 = 200 px. It does nothing while the list is computing layout.
     */
    public final void scrollByDelta(float delta) {
        if (recyclerView.isComputingLayout()) return;
        int range = recyclerView.computeVerticalScrollRange();
        int offset = recyclerView.computeVerticalScrollExtent();
        int dy = (int) ((range - offset) * 1f / (offset - scrollbarView.getHeight()) * delta);
        try {
            // With item height 80, 200 px is 2 items and scrolls by pixels; a 4000 px jump is 50
            // items and scrolls to first visible + 50. An item height of 0 raises
            // ArithmeticException, which the catch below absorbs.
            int num = dy / adapter.getItemHeight();
            // Short drags scroll by pixels, long drags jump by item position
            if (Math.abs(num) < 40) {
                recyclerView.scrollBy(0, dy);
            } else {
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                int currentItem = lm.findFirstVisibleItemPosition();
                recyclerView.scrollToPosition(currentItem + num);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While any filter popup is open, a row tap only closes the popups. In edit mode it toggles
     * the row's selection and syncs selectedFiles; otherwise it opens the file.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (hasPopupShowing()) {
            dismissPopups();
            return;
        }
        FileSelectBean item = (FileSelectBean) adapter.getItem(position);
        if (item == null) return;
        if (isEditMode) {
            item.setSelected(!item.isSelected());
            adapter.notifyItemChanged(position);
            onFileSelectChanged(item, position);
        } else {
            FileOpenUtils.openFile(this, item.getFile());
        }
    }

    /**
     * Long press toggles edit mode only after the view model reports the scan complete. It returns
     * false, so the long click is not reported as consumed.
     */
    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        if (scanViewModel.isScanComplete()) {
            isEditMode = !isEditMode;
            refreshEditModeView();
        }
        return false;
    }


    /**
     * Keeps selectedFiles in step with the bean's flag, then has the presenter recount over all
     * adapter rows, not just the changed one.
     */
    @Override
    public void onFileSelectChanged(FileSelectBean bean, int position) {
        if (bean.isSelected()) {
            selectedFiles.add(bean);
        } else if (selectedFiles.contains(bean)) {
            selectedFiles.remove(bean);
        }
        presenter.countSelectedSizes(adapter.getData());
    }

    /**
     * Binds each view and registers this activity as the click listener for them. It reads
     * activityTitle and actionName, so readIntentExtras must already have run; it ends by starting
     * the scan animation.
     */
    public final void initViews() {
        ((TextView) findViewById(R.id.tv_unit)).setText("个");
        ((TextView) findViewById(R.id.tv_unit1)).setText("个");
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsingtoolbarLayout);
        // Posted so the height is read after the first layout pass; ToolbarHeightUtils later
        // expands the toolbar back to this saved height.
        collapsingToolbar.post(() -> adjustToolbarHeight());
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        toolbarLayout = (RelativeLayout) findViewById(R.id.rl_toolbar);
        navBackIcon = (ImageView) findViewById(R.id.iv_navback);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleTwoText = (TextView) findViewById(R.id.tv_title_two);
        rightText = (TextView) findViewById(R.id.tv_right);
        rightTwoText = (TextView) findViewById(R.id.tv_right_two);
        topBottomLayout = (LinearLayout) findViewById(R.id.ll_top_bottom);
        recoverLayout = (LinearLayout) findViewById(R.id.ll_recover);
        recoverText = (TextView) findViewById(R.id.tv_recover);
        scrollbarView = (ImageView) findViewById(R.id.scrollbar);
        scanAnimView = (LottieAnimationView) findViewById(R.id.lottieAnimationView);
        scanFinishAnimView = (LottieAnimationView) findViewById(R.id.lottieAnimationView2);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_container_empty);
        emptyLayout.setOnClickListener(this);
        scanStatusText = (TextView) findViewById(R.id.tv_scan_status);
        progressText = (TextView) findViewById(R.id.tv_progress);
        selectNumText = (TextView) findViewById(R.id.tv_selec_num);
        picNumText = (TextView) findViewById(R.id.tv_picNum);
        rescanText = (TextView) findViewById(R.id.tv_rescan);
        percentText = (TextView) findViewById(R.id.tv_percent_str);
        picNumText1 = (TextView) findViewById(R.id.tv_picNum1);
        recover2Layout = (LinearLayout) findViewById(R.id.ll_recover2);
        recover2Text = (TextView) findViewById(R.id.tv_recover2);
        deleteText = (TextView) findViewById(R.id.tv_delete);
        searchIcon = (ImageView) findViewById(R.id.iv_search);
        progressText2 = (TextView) findViewById(R.id.tv_progress2);
        selectNumText2 = (TextView) findViewById(R.id.tv_selec_num2);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        searchIcon.setOnClickListener(this);
        sourceFilterText = (TextView) findViewById(R.id.tv_sourse_filter);
        sizeFilterText = (TextView)findViewById(R.id.tv_size_filter);
        timeFilterText = (TextView) findViewById(R.id.tv_time_filter);
        typeFilterText = (TextView)findViewById(R.id.tv_type_filter);
        newFilterLayout = (LinearLayout) findViewById(R.id.ll_new_filter);
        toolbarTwoLayout = (RelativeLayout) findViewById(R.id.rl_toolbar_two);
        toolbarTwoLayout.setOnClickListener(this);
        dataFrameLayout = (FrameLayout) findViewById(R.id.frameLayout_data);
        dataFrameLayout.setOnClickListener(this);
        sourceFilterIcon = (ImageView) findViewById(R.id.iv_source_filter);
        rescanLayout = (LinearLayout) findViewById(R.id.ll_rescan);
        timeFilterIcon = (ImageView) findViewById(R.id.iv_time_filter);
        sizeFilterIcon = (ImageView) findViewById(R.id.iv_size_filter);
        typeFilterIcon = (ImageView) findViewById(R.id.iv_type_filter);
        sortFilterIcon = (ImageView) findViewById(R.id.iv_sort_filter);
        bottomShareIcon = (ImageView) findViewById(R.id.iv_bottom_share);
        bottomDeleteIcon = (ImageView) findViewById(R.id.iv_bottom_delete);
        shareText = (TextView) findViewById(R.id.tv_share);
        shareText.setTextColor(getResources().getColor(R.color.text_AEAEAE));
        deleteText.setTextColor(getResources().getColor(R.color.text_AEAEAE));
        filterText = (TextView) findViewById(R.id.tv_filter);
        longClickLayout = (LinearLayout) findViewById(R.id.ll_hit_longclick);
        titleText.setOnClickListener(this);
        titleTwoText.setOnClickListener(this);
        rescanLayout.setOnClickListener(this);
        sortFilterIcon.setOnClickListener(this);
        findViewById(R.id.ll_source_filter).setOnClickListener(this);
        findViewById(R.id.ll_time_filter).setOnClickListener(this);
        findViewById(R.id.ll_size_filter).setOnClickListener(this);
        findViewById(R.id.ll_type_filter).setOnClickListener(this);
        findViewById(R.id.ll_share).setOnClickListener(this);
        findViewById(R.id.ll_delete).setOnClickListener(this);
        progressBar.setMax(100);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Both titles are set only for a non-empty title, leaving the layout's text otherwise.
        if (!TextUtils.isEmpty(activityTitle)) {
            titleText.setText(activityTitle);
        }
        if (!TextUtils.isEmpty(activityTitle)) {
            titleTwoText.setText(activityTitle);
        }
        recoverText.setText("立即" + actionName);
        recover2Text.setText("立即" + actionName);
        adapter = new FileSelectAdapter();
        adapter.setListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The adapter starts on fileList, which is still the empty initial list at this point.
        adapter.setNewData(fileList);
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        adapter.setOnItemLongClickListener((adapter, view, position) -> onItemLongClick(adapter, view, position));
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter quickAdapter, @NonNull View view, int position) {
                FileSelectBean item = adapter.getItem(position);
                // The more icon enters or leaves edit mode (only once the scan is complete) and
                // then makes that row the sole selection. This must come after
                // refreshEditModeView, which clears selectedFiles and the highlighted position.
                if (view.getId() == R.id.iv_item_more) {
                    if (scanViewModel.isScanComplete()) {
                        isEditMode = !isEditMode;
                        refreshEditModeView();
                    }
                    adapter.setSelectedPosition(position);
                    selectedFiles.clear();
                    selectedFiles.add(item);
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
                // Both directions compare against totalScrollRange - 10. Example: range 300
                // collapses at |offset| > 290 and expands below 290. The flag keeps visibility
                // from being set on every offset callback.
                float persent = Math.abs(verticalOffset * 1.0f);
                if (!isTitleCollapsed) {
                    if (persent > (appBarLayout.getTotalScrollRange() - 10)) {
                        isTitleCollapsed = true;
                        topBottomLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (persent < (appBarLayout.getTotalScrollRange() - 10)) {
                        isTitleCollapsed = false;
                        topBottomLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        recover2Layout.setClickable(false);
        recoverLayout.setClickable(false);
        recoverLayout.setOnClickListener(this);
        recover2Layout.setOnClickListener(this);
        findViewById(R.id.tv_filter).setOnClickListener(this);
        // Each list scroll repositions the custom thumb.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateScrollbar();
            }
        });
        scrollbarView.setOnTouchListener((view, motionEvent) -> onScrollbarTouch(view, motionEvent));

        // ----- 悬浮按钮绑定 ----------------------------------------------------------
        fileManagerOpView = (FileManagerOpView)findViewById(R.id.fileManagerOpView);
        // Every operation from the floating bar acts on the shared selectedFiles list. Move, copy
        // and delete go to the presenter, whose results arrive in showMoveFiles, showCopyFiles and
        // showDelFile.
        FileActionHelper.create().init(this, fileManagerOpView, (List) selectedFiles, new FileActionHelper.FileActionListener() {
            //移动到
            @Override
            public void onMove(List  selecList, String path) {
                presenter.moveSelected(selecList, path);
            }

            @Override
            public void onCopy(List  selecList, String path) {
                presenter.copySelected(selecList, path);
            }

            @Override
            public void onDelete(List selecList) {
                presenter.deleteFiles(selecList);
            }

            @Override
            public void onRename(String newName) {
                // Rename uses only the first selected item; with nothing selected it returns.
                if(selectedFiles.size()<1)
                    return;
                File oldf = selectedFiles.get(0).getFile();
                // The new path keeps the old parent directory and the extension FileNameUtils
                // reports for the old path. Only the bean and its row are updated here.
                File newf = new File(oldf.getParent() + File.separator + newName + "." + FileNameUtils.getExtension(oldf.getPath()));
                FileSelectBean fsb = selectedFiles.get(0);
                int index = adapter.getData().indexOf(fsb);
                fsb.setFile(newf);
                adapter.notifyItemChanged(index);
            }

            public void onRecover(List selecList) {
                // Recover always exports with mode 1, independent of exportType.
                presenter.exportSelected(selecList, 1);
            }
        }, "文档列表");
        fileManagerOpView.setScheme(6);
        editLayout = (RelativeLayout) findViewById(R.id.rl_edit);
        selectNumText3 = (TextView) findViewById(R.id.tv_selec_num_3);
        allSelectText = (TextView) findViewById(R.id.tv_allselec);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        findViewById(R.id.tv_allselec).setOnClickListener(this);
        findViewById(R.id.tv_cancel_edit).setOnClickListener(this);
        startScanAnim();
    }

    /**
     * Saves the measured toolbar height for later expand and collapse calls.
     */
    private void adjustToolbarHeight() {
        ToolbarHeightUtils.saveHeight(collapsingToolbar.getHeight());
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped by isFastClick before anything else runs.
        if (isFastClick()) {
            return;
        }
        // Clicks on the filter, sort and second select-all controls skip this check, so they can
        // toggle their own popup. Any other click while a popup is open only closes the popups.
        if (v.getId() != R.id.ll_time_filter
                && v.getId() != R.id.ll_source_filter
                && v.getId() != R.id.ll_type_filter
                && v.getId() != R.id.iv_sort_filter
                && v.getId() != R.id.ll_size_filter
                && v.getId() != R.id.tv_right_two) {
            if (hasPopupShowing()) {
                dismissPopups();
                return;
            }
        }

        if (v.getId() == R.id.tv_clear) {
            //清除筛选
            markNeedRefresh();
        } else if (v.getId() == R.id.tv_sure) {
            loadFiles();
        } else if (v.getId() == R.id.tv_time_sure) {
            loadFiles();
        } else if (v.getId() == R.id.iv_navback || v.getId() == R.id.tv_title || v.getId() == R.id.iv_navback_two
                || v.getId() == R.id.tv_title_two) {
            // Back arrows and both titles all go through the exit confirmation, because leaving
            // discards the scan.
            showExitDialog();
        } else if (v.getId() == R.id.tv_right) {
            // Before the scan is done, tv_right acts as stop: the animation and scan stop at once.
            // The controls, collapsed toolbar and select-all label come back after a 1 s loading
            // dialog posted to this thread's Handler.
            if (!scanDone) {
                // 停止扫描
                stopScanAnim();
                scanViewModel.stopScan();
                showLoadingDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        filterText.setVisibility(View.VISIBLE);
                        searchIcon.setVisibility(View.VISIBLE);
                        ToolbarHeightUtils.collapseHeight(collapsingToolbar);
                        newFilterLayout.setVisibility(View.VISIBLE);
                        toolbarTwoLayout.setVisibility(View.VISIBLE);
                        scanStatusText.setText("扫描已停止");
                        rightText.setText("全选");
                        scanDone = true;
                        dismissLoadingDialog();
                    }
                }, 1000);
                return;
            }
            // Once the scan is done, tv_right toggles select-all. The view model gets cancelScan
            // when selecting and pauseScan when clearing, and onImageSelectChanged recounts. This
            // path leaves selectedFiles unchanged, unlike tv_allselec.
            if (ListUtils.isEmpty(adapter.getData())) {
                showToast("暂无数据");
                return;
            }
            allSelected = !allSelected;
            if (allSelected) {
                rightText.setText("全不选");
                scanViewModel.cancelScan();
                onImageSelectChanged(null, 0);
            } else {
                rightText.setText("全选");
                scanViewModel.pauseScan();
                onImageSelectChanged(null, 0);
            }
        } else if (v.getId() == R.id.tv_right_two) {
            // Same toggle as tv_right after the scan, for the label shown in the second toolbar.
            if (ListUtils.isEmpty(adapter.getData())) {
                showToast("暂无数据");
                return;
            }
            allSelected = !allSelected;
            if (allSelected) {
                rightTwoText.setText("全不选");
                scanViewModel.cancelScan();
                onImageSelectChanged(null, 0);
            } else {
                rightTwoText.setText("全选");
                scanViewModel.pauseScan();
                onImageSelectChanged(null, 0);
            }
        } else if (v.getId() == R.id.tv_rescan || v.getId() == R.id.ll_rescan) {
            //重新扫描
            showRescanDialog();
        } else if (v.getId() == R.id.ll_recover || v.getId() == R.id.ll_recover2) {
            //立即导出
            presenter.operateSelected(adapter.getData(), 1);
        } else if (v.getId() == R.id.ll_delete) {
            //删除
            presenter.operateSelected(adapter.getData(), 2);
        } else if (v.getId() == R.id.ll_share) {
            //分享
            presenter.operateSelected(adapter.getData(), 3);
        } else if (v.getId() == R.id.ll_source_filter) {
            //来源
            if (ListUtils.isEmpty(scanViewModel.getSelectedFiles())) {
                showToast("暂无数据");
                return;
            }
            showSourceFilter();
        } else if (v.getId() == R.id.ll_time_filter) {
            //时间
            if (ListUtils.isEmpty(scanViewModel.getSelectedFiles())) {
                showToast("暂无数据");
                return;
            }
            showTimeFilter();
        } else if (v.getId() == R.id.ll_size_filter) {
            //大小
            if (ListUtils.isEmpty(scanViewModel.getSelectedFiles())) {
                showToast("暂无数据");
                return;
            }
            showSizeFilter();
        } else if (v.getId() == R.id.ll_type_filter) {
            //类型
            if (ListUtils.isEmpty(scanViewModel.getSelectedFiles())) {
                showToast("暂无数据");
                return;
            }
            showTypeFilter();
        } else if (v.getId() == R.id.iv_sort_filter) {
            //排序
            if (ListUtils.isEmpty(scanViewModel.getSelectedFiles())) {
                showToast("暂无数据");
                return;
            }
            showSortFilter();
        } else if (v.getId() == R.id.iv_search) {
            // The search event is logged before the empty check, so taps with no data are counted
            // too. Search runs over fileList, the last scan list.
            AnalyticsTracker.onEvent(this, "Um_Event_SearchClick", "Um_Key_Frequency", "文档");
            if (ListUtils.isEmpty(scanViewModel.getSelectedFiles())) {
                showToast("暂无数据");
                return;
            }
            if (selectionHelper != null) {
                selectionHelper.resetSearch();
                selectionHelper.showSearch(this, fileList);
            }
        } else if (v.getId() == R.id.tv_allselec) {
            // The edit bar's select-all, unlike tv_right, also fills selectedFiles with every
            // adapter row, or empties it, before recounting.
            if (ListUtils.isEmpty(adapter.getData())) {
                showToast("暂无数据");
                return;
            }
            allSelected = !allSelected;
            if (allSelected) {
                allSelectText.setText("全不选");
                scanViewModel.cancelScan();
                selectedFiles.clear();
                selectedFiles.addAll(adapter.getData());
                onImageSelectChanged(null, 0);
            } else {
                allSelectText.setText("全选");
                scanViewModel.pauseScan();
                selectedFiles.clear();
                onImageSelectChanged(null, 0);
            }
        } else if (v.getId() == R.id.tv_cancel_edit) {
            allSelectText.setText("全选");
            isEditMode = false;
            refreshEditModeView();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_list;
    }

    @Override
    public void onDestroy() {
        // The scan observer is detached here as well, and the view model is released.
        scanViewModel.getScanLiveData().removeObserver(scanObserver);
        scanViewModel.release();
        if (selectionHelper != null) {
            // The helper is released only if initData got far enough to create it.
            selectionHelper.release();
        }
        super.onDestroy();
    }

    /**
     * Back press priority is: leave edit mode, then close an open search, then ask to exit.
     * super.onKeyDown is not called for this key-down, so the exit dialog decides whether the
     * activity finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听到返回按钮点击事件
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isEditMode) {
                isEditMode = false;
                refreshEditModeView();
            } else {
                if (selectionHelper != null) {
                    if (selectionHelper.isSearchVisible()) {
                        selectionHelper.hideSearch();
                        selectionHelper.resetSearch();
                    } else {
                        showExitDialog();
                    }
                } else {
                    showExitDialog();
                }
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Checks all five pickers; any null picker counts as not showing.
     */
    public final boolean hasPopupShowing() {
        boolean showing = false;
        if (timePicker != null && timePicker.isShowing()) {
            showing = true;
        }
        if (sourceFilterPicker != null && sourceFilterPicker.isShowing()) {
            showing = true;
        }
        if (sizeFilterPicker != null && sizeFilterPicker.isShowing()) {
            showing = true;
        }
        if (typeFilterPicker != null && typeFilterPicker.isShowing()) {
            showing = true;
        }
        if (sortPicker != null && sortPicker.isShowing()) {
            showing = true;
        }
        return showing;
    }

    /**
     * Only the stored intent and fields are updated; titles, button text and the running scan keep
     * their current state.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readIntentExtras();
    }

    /**
     * After a copy the copied files stay in the list; only their selection marks and rows are
     * reset.
     */
    @Override
    public void showCopyFiles(List<String> copypath) {
        for (FileSelectBean bean : selectedFiles) {
            bean.setSelected(false);
            adapter.notifyItemChanged(adapter.getData().indexOf(bean));
        }
        selectedFiles.clear();
    }

    @Override
    public void showDelFile() {
        // Removes the selected rows from both the adapter and the view model's list.
        for (FileSelectBean bean : selectedFiles) {
            adapter.remove(bean);
            scanViewModel.getSelectedFiles().remove(bean);
        }
        // Clearing afterwards keeps selectedFiles from pointing at removed rows.
        selectedFiles.clear();
    }

    @Override
    public void showMoveFiles(List<String> movepath) {
        // A moved file leaves this list just like a deleted one, from both the adapter and the
        // view model's list.
        for (FileSelectBean bean : selectedFiles) {
            adapter.remove(bean);
            scanViewModel.getSelectedFiles().remove(bean);
        }
        selectedFiles.clear();
    }

    public void onPathsChanged(List<String> paths) {

    }

    @Override
    public void showScanResult(int total) {
        // Stores the total that the CHANGE branch divides by when computing the percentage.
        totalCount = total;
    }

    public AppCompatActivity getActivity() {
        return this;
    }

    @Override
    public void showFilterLoading() {
        // The dialog is built once, non-cancelable, with an empty ColorDrawable background
        // (transparent by default) so only the inflated layout shows.
        if (filterDialog == null) {
            View dialogView = LayoutInflater.from(this)
                    .inflate(R.layout.dialog_filter, null);
            filterDialog = new AlertDialog.Builder(this)
                    .setView(dialogView)
                    .create();
            filterDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            filterDialog.setCancelable(false);
        }
        filterDialog.show();
    }

    @Override
    public void hideFilterLoading() {
        // Safe to call before showFilterLoading has built the dialog; it then does nothing.
        if (filterDialog != null) {
            filterDialog.dismiss();
        }
    }

    /**
     * Handles a finished deletion. It zeroes the counter, removes each deleted bean from the
     * adapter and the view model's list, updates the title count, clears the helper and
     * selectedFiles, shows the hint, and toggles the empty state by what remains.
     */
    @Override
    public void onFileSelected(List<FileSelectBean> deletedFiles) {
        // Example: 3 deleted files give a message with count 3; it is built before the list
        // changes.
        String showtext = "成功删除" + deletedFiles.size() + "个文档";
        showSelectedCount(0);
        for (FileSelectBean bean : deletedFiles) {
            adapter.remove(bean);
            scanViewModel.getSelectedFiles().remove(bean);
        }
        titleTwoText.setText(activityTitle + "(" + adapter.getData().size() + ")");
        if (selectionHelper != null) {
            selectionHelper.removeSelected();
        }
        selectedFiles.clear();
        showHint(this, showtext);
        if (ListUtils.isEmpty(adapter.getData())) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * After an export or recover finishes, both select-all labels return to their select state.
     * Each selected row is unmarked and redrawn by index, and the success dialog reports the
     * count, for example 5 with the action verb.
     */
    @Override
    public void showTaskDone(int exportCount) {
        String textString = "成功" + actionName + exportCount + "个文档";
        if (rightText.getText().toString().equals("全不选")) {
            rightText.setText("全选");
        }
        if (rightTwoText.getText().toString().equals("全不选")) {
            rightTwoText.setText("全选");
        }
        allSelected = false;
        showSelectedCount(0);
        for (int i = 0; i < adapter.getData().size(); i++) {
            FileSelectBean bean = adapter.getData().get(i);
            if (bean != null && bean.isSelected()) {
                bean.setSelected(false);
                adapter.notifyItemChanged(i);
            }
        }
        if (selectionHelper != null) {
            selectionHelper.clearSelectedStates();
        }
        selectedFiles.clear();
        showSaveSuccess(this, textString);
    }

    /**
     * Flips the shared select-all toggle and mirrors it on both labels; the list argument is
     * ignored.
     */
    public void updateSelectAllText(List<ImageInfo> list) {
        allSelected = !allSelected;
        if (allSelected) {
            rightText.setText("全不选");
            rightTwoText.setText("全不选");
        } else {
            rightText.setText("全选");
            rightTwoText.setText("全选");
        }
    }

    @Override
    public void showExportDialog(List<FileSelectBean> selecList) {
        // Shows the "select first" toast for an empty selection.
        if (ListUtils.isEmpty(selecList)) {
            showToast("请先选择要" + actionName + "的文档");
            return;
        }
        if (selecList != null) {
            selecList.size();
        }
    }

    @Override
    public void showDeleteDialog(List<FileSelectBean> selecList) {
        // Deletion runs only after the shared confirm dialog's confirm button.
        showConfirmDialog("确认删除选中文档吗？", () -> presenter.deleteFiles(selecList));
    }

    public boolean hasPendingOperation() {
        return false;
    }

    @Override
    public void showShareDialog(List<FileSelectBean> selecList) {
        if (selecList.size() != 1) {
            showToast("仅支持分享一个文件");
        }
    }

    @Override
    public void showNeedPsd(String curFilePath) {

    }

    /**
     * The dialog is created once; on confirm it exports the activity's selectedFiles with mode 1,
     * not the selecList argument.
     */
    public final void showPermissionDialog(List<FileSelectBean> selecList) {
        if (permissionDialog == null) {
            permissionDialog = new BaseHitDialog(this, "Android 11系统加了分区储存 只能导出到特定目录", null, null);
        }
        permissionDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                permissionDialog.dismiss();
                presenter.exportSelected(selectedFiles, 1);
            }

            @Override
            public void onCancel() {
                permissionDialog.dismiss();
            }
        });
        permissionDialog.show();
    }

    @Override
    public void showFilteredResult(List<FileSelectBean> filterFilesLoaded) {
        // An empty result switches to the empty view and sets the adapter at once; a non-empty one
        // is posted to the list's queue after visibility changes.
        if (ListUtils.isEmpty(filterFilesLoaded)) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            adapter.setItems(filterFilesLoaded);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            try {
                recyclerView.post(() -> refreshAdapter(filterFilesLoaded));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A new result drops select-all, resets both labels and recounts over the new adapter
        // rows; the title shows the filtered count.
        allSelected = false;
        picNumText.setText("" + filterFilesLoaded.size());
        picNumText1.setText("" + filterFilesLoaded.size());
        if (!TextUtils.isEmpty(activityTitle)) {
            titleTwoText.setText(activityTitle + "(" + filterFilesLoaded.size() + ")");
        }
        rightText.setText("全选");
        rightTwoText.setText("全选");
        scanViewModel.pauseScan();
        onImageSelectChanged(null, 0);
    }

    private void refreshAdapter(List<FileSelectBean> filterFilesLoaded) {
        adapter.setItems(filterFilesLoaded);
    }

    /**
     * Share needs exactly one item and toasts otherwise. Delete and export return early with a
     * toast when nothing is selected. Any other code is treated as export, and the confirm step
     * runs only when AppSettings.needsVipRefresh() is false.
     */
    public void onOperationRequested(List<FileSelectBean> selecList, int opType) {

        if (opType == 3) {
            if (ListUtils.isEmpty(selecList)) {
                showToast("请先选择需要分享的文档");
                return;
            }
            if (selecList.size() != 1) {
                showToast("仅支持分享一个文档");
            }
        } else if (opType == 2) {
            if (ListUtils.isEmpty(selecList)) {
                showToast("请先选择需要删除的文档");
                return;
            }
        } else {
            if (ListUtils.isEmpty(selecList)) {
                showToast("请先选择要" + actionName + "的文档");
                return;
            }
            if (!AppSettings.needsVipRefresh()) {
                showDeleteConfirm(selecList);
            }
        }
    }

    @Override
    public void onImageSelectChanged(ImageInfo info, int position) {
        // Both arguments are ignored; the count always comes from every adapter row.
        presenter.countSelectedSizes(adapter.getData());
    }

    public void removeFromList(String filepath) {

    }

    public void onDataCleared() {

    }

    public void onSelectListChanged(List<FileSelectBean> selectList) {

    }

    @Override
    public void onRelationBound() {
        showToast("非常感谢您的反馈，我们将努力改善！");
    }

    public void onRefreshRequested() {

    }

    @Override
    public void showTmpUnZipSuc(String zipFile, String newPath2, boolean isNeedPsd) {

    }

    public void onWatchAdFreeExport(int watchAdFreeExportNum) {

    }

    public void onAdHint(String hint, int adLocation) {

    }

    public void onAdClosed() {

    }

    @Override
    public void onImageClick(ImageInfo info, int position) {
    }

    /**
     * Radio behaviour over CheckBoxes: the chosen box is made unclickable so it cannot be
     * unchecked by tapping, and every other box is unchecked and made clickable. The chosen box's
     * checked state is left as it is.
     */
    public void setSingleCheck(CheckBox ck, List<CheckBox> cks) {
        for (CheckBox c : cks) {
            if (c == ck) {
                ck.setClickable(false);
            } else {
                c.setChecked(false);
                c.setClickable(true);
            }
        }
    }

    /**
     * Highlights a filter label while a non-default option is active; the reset options pass
     * false.
     */
    public final void applyTextColor(TextView tv, boolean selected) {
        if (selected) {
            tv.setTextColor(getResources().getColor(R.color.text_piceker_select));
        } else {
            tv.setTextColor(getResources().getColor(R.color.text_piceker_unselect));
        }
    }

    /**
     * Restores full window alpha and closes any open picker before asking. On confirm the scan
     * observer is detached and the scan stopped before finish().
     */
    public final void showExitDialog() {
        setWindowAlpha(this, false);
        if (sourceFilterPicker != null && sourceFilterPicker.isShowing()) {
            sourceFilterPicker.dismiss();
        }
        if (timePicker != null && timePicker.isShowing()) {
            timePicker.dismiss();
        }
        if (sizeFilterPicker != null && sizeFilterPicker.isShowing()) {
            sizeFilterPicker.dismiss();
        }
        if (typeFilterPicker != null && typeFilterPicker.isShowing()) {
            typeFilterPicker.dismiss();
        }
        if (sortPicker != null && sortPicker.isShowing()) {
            sortPicker.dismiss();
        }
        if (exitDialog == null) {
            exitDialog = new BaseHitDialog(mActivity, "退出后再次进入需重新扫描，确认退出吗？", "取消", "确认");
        }
        exitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                exitDialog.dismiss();
                stopScan();
                finish();
            }

            @Override
            public void onCancel() {
                exitDialog.dismiss();
            }
        });
        exitDialog.show();
    }

    /**
     * A new dialog is built on every call and replaces hintDialog; its confirm listener does
     * nothing beyond the dialog's own handling.
     */
    public final void showSaveSuccess(Context context, String showtext) {
        hintDialog = new RecoverHintDialog(context);
        hintDialog.setOnConfirmListener(() -> {
        });
        hintDialog.setMainHint(showtext);
        hintDialog.setSubHint("文档保存成功，您可在【手机存储/Documents/文件中心】目录中查看。");
        hintDialog.show();
    }

    /**
     * Like showSaveSuccess but with an empty sub-hint and no stored reference.
     */
    public final void showHint(Context context, String showtext) {
        RecoverHintDialog dialog = new RecoverHintDialog(context);
        dialog.setMainHint(showtext);
        dialog.setSubHint("");
        dialog.show();
    }

    /**
     * Asks for confirmation using actionName and, on confirm, exports with exportType, so one flow
     * covers both export and recover.
     */
    public final void showDeleteConfirm(List<FileSelectBean> selecList) {
        showConfirmDialog("确认" + actionName + "选中文档吗？", () -> presenter.exportSelected(selecList, exportType));
    }

    /**
     * One dialog is shared by every confirmation. The constructor text is used only on first
     * creation, so setContent and the listener are replaced on each call, and the latest Runnable
     * is the one confirm runs.
     */
    private void showConfirmDialog(String showtext, Runnable onConfirm) {
        if (cancelConfirmDialog == null) {
            cancelConfirmDialog = new BaseHitDialog(mActivity, showtext, "取消", "确认");
        }
        cancelConfirmDialog.setContent(showtext);

        cancelConfirmDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                cancelConfirmDialog.dismiss();
                onConfirm.run();
            }

            @Override
            public void onCancel() {
                cancelConfirmDialog.dismiss();
            }
        });
        cancelConfirmDialog.show();
    }

    /**
     * Shows the scan-finished dialog with the adapter's count, for example the prefix followed by
     * 12 and the document unit. It has no cancel button and can be dismissed by touching outside;
     * the title count is refreshed too.
     */
    public final void updateBottomBar() {
        if (scanFinishDialog == null) {
            scanFinishDialog = new RecoverHintDialog(this);
            scanFinishDialog.setCanceledOnTouchOutside(true);
        }
        int countCount = adapter.getData().size();
        if (!TextUtils.isEmpty(activityTitle)) {
            titleTwoText.setText(activityTitle + "(" + countCount + ")");
        }
        scanFinishDialog.setMainHint(scanFinishPrefix + countCount + "个文档");
        scanFinishDialog.setSubHint(scanTip);
        scanFinishDialog.setShowCancel(false);
        scanFinishDialog.show();
    }

    /**
     * Pickers are built on first use from the option lists. resetScanState sets them all to null,
     * so after a rescan they are rebuilt from refilled options.
     */
    public FilteSortSelectDatepicker sortPicker;
    public FilteOnlyOneSelectDatepicker sourceFilterPicker;
    public FilteTimeSelectPopNewWindow timePicker;
    public FilteOnlyOneSelectDatepicker sizeFilterPicker;
    public FilteOnlyOneSelectDatepicker typeFilterPicker;

    /**
     * Choosing a source maps its option id to a typeFilter code and reloads. The reset group (the
     * case that sets 0) removes the label highlight. An unmatched id keeps the previous code but
     * still reloads.
     */
    public final void showSourceFilter() {
        if (sourceFilterPicker == null) {
            sourceFilterPicker = new FilteOnlyOneSelectDatepicker(this, sourceOptions, new FilteOnlyOneSelectDatepicker.SelectCallback() {
                @Override
                public void onItemSelected(FilterItem item, int index) {
                    applyTextColor(sourceFilterText, true);
                    // Several option ids share one source code
                    switch (item.getId()) {
                        case 2020112:
                        case 2021102:
                            typeFilter = 1;
                            break;
                        case 2021101:
                        case 2021111:
                        case 2021121:
                            applyTextColor(sourceFilterText, false);
                            typeFilter = 0;
                            break;
                        case 2021104:
                        case 2021113:
                        case 2021126:
                            typeFilter = 2;
                            break;
                        case 2021103:
                        case 2021124:
                            typeFilter = 4;
                            break;
                        case 2021122:
                            typeFilter = 7;
                            break;
                        case 2021123:
                            typeFilter = 6;
                            break;
                        case 2021125:
                            typeFilter = 9;
                            break;
                        default:
                            break;
                    }
                    loadFiles();

                }

                @Override
                public void dismiss() {
                }
            });

            sourceFilterPicker.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }

        // Anchored below the filter bar; pressing the button again while it is open closes it
        // instead.
        sourceFilterPicker.setPopupGravity(Gravity.BOTTOM);
        if (sourceFilterPicker.isShowing()) {
            sourceFilterPicker.dismiss();
        } else {
            sourceFilterPicker.setAllowDismissWhenTouchOutside(true);
            sourceFilterPicker.setAllowInterceptTouchEvent(true);
            sourceFilterPicker.showPopupWindow( newFilterLayout);
        }
    }

    /**
     * A custom range from the picker is used as given. Preset ids count back from now: 604800000
     * ms is 7 days, 2592000000 ms is 30 days and 31536000000 ms is 365 days. Example: with now = T
     * the 7-day preset filters [T - 604800000, T].
     */
    public final void showTimeFilter() {
        if (timePicker == null) {
            timePicker = new FilteTimeSelectPopNewWindow(this, new FilteTimeSelectPopNewWindow.OnFilterSelectListener() {
                @Override
                public void onTimeRangeSelected(long min, long max) {
                    applyTextColor(timeFilterText, true);
                    minTime = min;
                    maxTime = max;
                    loadFiles();
                }

                @Override
                public void refresh(int id) {
                    // The highlight is set first and the reset preset clears it, which restores
                    // the default window of 0 to now.
                    applyTextColor(timeFilterText, true);
                    long now = System.currentTimeMillis();
                    switch (id) {
                        case 2022001:
                            applyTextColor(timeFilterText, false);
                            minTime = 0L;
                            maxTime = now;
                            break;
                        case 2022002:
                            minTime = now - 604800000L;
                            maxTime = now;
                            break;
                        case 2022003:
                            minTime = now - 2592000000L;
                            maxTime = now;
                            break;
                        case 2022004:
                            minTime = now - 31536000000L;
                            maxTime = now;
                            break;
                        default:
                            break;
                    }
                    loadFiles();
                }

                @Override
                public void dismiss() {
                }
            });

            timePicker.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }

        timePicker.setPopupGravity(Gravity.BOTTOM);
        if (timePicker.isShowing()) {
            timePicker.dismiss();
        } else {
            timePicker.setAllowDismissWhenTouchOutside(true);
            timePicker.setAllowInterceptTouchEvent(true);
            timePicker.showPopupWindow( newFilterLayout);
        }
    }

    /**
     * Size presets in bytes: up to 1 MiB (1048576), 1–5 MiB (5242880), 5–10 MiB (10485760), and
     * from 10 MiB with -1 as the upper value. The reset option restores 0 and -1 and clears the
     * highlight.
     */
    public final void showSizeFilter() {
        if (sizeFilterPicker == null) {
            sizeFilterPicker = new FilteOnlyOneSelectDatepicker(this, sizeOptions, new FilteOnlyOneSelectDatepicker.SelectCallback() {
                @Override
                public void onItemSelected(FilterItem item, int index) {
                    applyTextColor(sizeFilterText, true);
                    switch (item.getId()) {
                        case 2021061:
                            applyTextColor(sizeFilterText, false);
                            minSize = 0L;
                            maxSize = -1L;
                            break;
                        case 2021066:
                            minSize = 0L;
                            maxSize = 1048576L;
                            break;
                        case 2021067:
                            minSize = 1048576L;
                            maxSize = 5242880L;
                            break;
                        case 2021068:
                            minSize = 5242880L;
                            maxSize = 10485760L;
                            break;
                        case 2021069:
                            minSize = 10485760L;
                            maxSize = -1L;
                            break;
                        default:
                            break;
                    }
                    loadFiles();
                }

                @Override
                public void dismiss() {
                }
            });

            sizeFilterPicker.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }

        sizeFilterPicker.setPopupGravity(Gravity.BOTTOM);
        if (sizeFilterPicker.isShowing()) {
            sizeFilterPicker.dismiss();
        } else {
            sizeFilterPicker.setAllowDismissWhenTouchOutside(true);
            sizeFilterPicker.setAllowInterceptTouchEvent(true);
            sizeFilterPicker.showPopupWindow( newFilterLayout);
        }
    }

    /**
     * Each type option sets a comma-separated extension list for the presenter; the reset option
     * restores the all value and clears the highlight.
     */
    public final void showTypeFilter() {
        if (typeFilterPicker == null) {
            typeFilterPicker = new FilteOnlyOneSelectDatepicker(this, typeOptions, new FilteOnlyOneSelectDatepicker.SelectCallback() {
                @Override
                public void onItemSelected(FilterItem item, int index) {
                    applyTextColor(typeFilterText, true);
                    switch (item.getId()) {
                        case 2024001:
                            applyTextColor(typeFilterText, false);
                            nameFilter = "全部";
                            break;
                        case 2024002:
                            nameFilter = "doc,docx";
                            break;
                        case 2024003:
                            nameFilter = "xls,xlsx";
                            break;
                        case 2024004:
                            nameFilter = "ppt,pptx";
                            break;
                        case 2024005:
                            nameFilter = "pdf";
                            break;
                        case 2024006:
                            nameFilter = "txt";
                            break;
                        default:
                            break;
                    }
                    loadFiles();
                }

                @Override
                public void dismiss() {
                }
            });

            typeFilterPicker.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }

        typeFilterPicker.setPopupGravity(Gravity.BOTTOM);
        if (typeFilterPicker.isShowing()) {
            typeFilterPicker.dismiss();
        } else {
            typeFilterPicker.setAllowDismissWhenTouchOutside(true);
            typeFilterPicker.setAllowInterceptTouchEvent(true);
            typeFilterPicker.showPopupWindow( newFilterLayout);
        }
    }

    /**
     * Maps the chosen sort option to a sortMode from -1 to 3 and reloads. Unlike the other pickers
     * it anchors to the second toolbar's right label and clears its background colour.
     */
    public final void showSortFilter() {
        if (sortPicker == null) {
            sortPicker = new FilteSortSelectDatepicker(this, sortOptions, new FilteSortSelectDatepicker.OnSelectListener() {
                @Override
                public void onSelected(FilterItem item, int index) {
                    switch (item.getId()) {
                        case 2023001:
                            sortMode = -1;
                            break;
                        case 2023002:
                            sortMode = 0;
                            break;
                        case 2023003:
                            sortMode = 1;
                            break;
                        case 2023004:
                            sortMode = 2;
                            break;
                        case 2023005:
                            sortMode = 3;
                            break;
                        default:
                            break;
                    }
                    loadFiles();
                }

                @Override
                public void dismiss() {
                }
            });
        }

        sortPicker.setPopupGravity(Gravity.BOTTOM);
        if (sortPicker.isShowing()) {
            sortPicker.dismiss();
        } else {
            sortPicker.setAllowDismissWhenTouchOutside(true);
            sortPicker.setAllowInterceptTouchEvent(true);
            sortPicker.setBackgroundColor(0);
            sortPicker.showPopupWindow(rightTwoText);
        }
    }

    /**
     * Every filter field is sent together, always starting from the view model's full scan list.
     * Changing one filter therefore keeps the others and never narrows an already filtered view.
     */
    public final void loadFiles() {
        showLoading();
        presenter.applyFilterWithSource(
                scanViewModel.getSelectedFiles(), sortMode,
                minTime, maxTime,
                minSize, maxSize,
                nameFilter, isAllSources,
                fileType, typeFilter,
                "doc");
    }

    /**
     * Puts every filter field back to its default and drops the pickers. It zeroes progress and
     * selection, hides the filter controls, expands the toolbar and closes the finish dialog. The
     * stop label on tv_right is applied 200 ms later through its message queue.
     */
    public final void resetScanState() {
        typeFilter = 0;
        minTime = 0L;
        maxTime = System.currentTimeMillis();
        minSize = 0L;
        maxSize = -1L;
        sortMode = -1;
        nameFilter = "全部";
        sourceFilterPicker = null;
        sizeFilterPicker = null;
        typeFilterPicker = null;
        timePicker = null;
        sortPicker = null;
        progressText.setText("0");
        progressText2.setText("已扫描到0%");
        progressBar.setProgress(0);
        scanDone = false;
        rightText.postDelayed(() -> showStopScanText(), 200L);
        scanStatusText.setText("正在扫描中");
        scanViewModel.resumeScan();
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        filterText.setVisibility(View.GONE);
        searchIcon.setVisibility(View.GONE);
        newFilterLayout.setVisibility(View.GONE);
        toolbarTwoLayout.setVisibility(View.GONE);
        collapsingToolbar.setVisibility(View.VISIBLE);
        recoverText.setText("立即" + actionName);
        recover2Text.setText("立即" + actionName);
        selectNumText.setText("");
        selectNumText.setVisibility(View.GONE);
        selectNumText2.setVisibility(View.GONE);
        showSelectedCount(0);
        scanViewModel.pauseScan();
        if (adapter != null) {
            // The adapter's data-size count is reset to 0 for the new scan.
            adapter.setDataSize(0);
        }
        ToolbarHeightUtils.expandHeight(collapsingToolbar);
        if (scanFinishDialog != null) {
            scanFinishDialog.dismiss();
        }
        markNeedRefresh();
    }

    /**
     * Updates every selection indicator from one count. Zero greys out the recover, share and
     * delete controls and hides the counters. Any positive count activates recover and delete, and
     * share only when exactly one item is selected, the same rule onOperationRequested enforces.
     * Example: count 3 shows "(3)" with share greyed.
     */
    @Override
    public void showSelectedCount(int count) {
        selectedCount = count;
        selectNumText3.setText("已选择" + count + "项");
        if (selectionHelper != null) {
            selectionHelper.updateSelection(count, this);
        }
        if (count <= 0) {
            selectNumText.setText("");
            selectNumText.setVisibility(View.GONE);
            selectNumText2.setVisibility(View.GONE);
            recoverText.setTextColor(getResources().getColor(R.color.text_rec_n));
            recover2Text.setTextColor(getResources().getColor(R.color.text_rec_n));
            recoverLayout.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_n);
            recover2Layout.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_n);
            bottomShareIcon.setImageResource(R.mipmap.ic_filter_bottom_share_unselect);
            bottomDeleteIcon.setImageResource(R.mipmap.ic_filter_bottom_delete_unselect);
            shareText.setTextColor(getResources().getColor(R.color.text_AEAEAE));
            deleteText.setTextColor(getResources().getColor(R.color.text_AEAEAE));
        } else {
            selectNumText.setVisibility(View.VISIBLE);
            selectNumText2.setVisibility(View.VISIBLE);
            recoverText.setTextColor(getResources().getColor(R.color.text_rec_s));
            recover2Text.setTextColor(getResources().getColor(R.color.text_rec_s));
            selectNumText.setText("(" + count + ")");
            selectNumText2.setText("(" + count + ")");
            recoverLayout.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_s);
            recover2Layout.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_s);
            deleteText.setTextColor(getResources().getColor(R.color.text_gray_333333));
            bottomDeleteIcon.setImageResource(R.mipmap.ic_filter_bottom_delete_select);
            if (count > 1) {
                bottomShareIcon.setImageResource(R.mipmap.ic_filter_bottom_share_unselect);
                shareText.setTextColor(getResources().getColor(R.color.text_AEAEAE));
            } else {
                bottomShareIcon.setImageResource(R.mipmap.ic_filter_bottom_share_select);
                shareText.setTextColor(getResources().getColor(R.color.text_gray_333333));
            }
        }
    }

    private void showStopScanText() {
        rightText.setText("停止扫描");
    }

    public void startScan() {
        startScanAnim();
        // The view model receives the current paths, which refreshFiles may have defaulted to the
        // storage root.
        scanViewModel.setScanPaths(paths);
        scanViewModel.stopScan();
    }

    /**
     * On confirm, the filter highlights are cleared, the option lists refilled and the state reset
     * before scanning again. This reuses the existing paths and, unlike refreshFiles, does not
     * call presenter.scanPaths.
     */
    public final void showRescanDialog() {
        if (rescanDialog == null) {
            rescanDialog = new BaseHitDialog(mActivity, "您确认重新扫描吗？", "取消", "确认");
        }
        rescanDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                rescanDialog.dismiss();
                applyTextColor(sizeFilterText, false);
                applyTextColor(timeFilterText, false);
                applyTextColor(sourceFilterText, false);
                applyTextColor(typeFilterText, false);
                FilterLists.fillDocumentFilters(fileType, sourceOptions,
                        deviceOptions, sizeOptions, typeOptions, sortOptions);
                resetScanState();
                startScanAnim();
                startScan();
            }

            @Override
            public void onCancel() {
                rescanDialog.dismiss();
            }
        });
        rescanDialog.show();
    }

}
