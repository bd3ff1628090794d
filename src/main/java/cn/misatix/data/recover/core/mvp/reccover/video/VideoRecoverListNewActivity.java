/*
 * Lists video files found by a storage scan in a four-column grid and lets the user filter,
 * select, export or recover, delete, share and open them. Intent extras set the scan roots, title
 * and action verb. init hooks ScanStateObserver to the FileScanViewModel's LiveData, and
 * refreshFiles resets the screen and starts the scan; after that, each scan state repaints the
 * header, progress and list. Filter popups write shared criteria fields, applyFilter hands them to
 * the presenter, and showFilteredResult displays a filtered list. Selection lives in the adapter
 * beans and selectedFiles, and each change is recounted by the presenter into showSelectedCount.
 */
package cn.misatix.data.recover.core.mvp.reccover.video;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.PreLoadAdEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.ShowAdEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.zenravio.zipfile.compress.AppContext;
import cn.zenravio.zipfile.compress.AppSettings;
import cn.zenravio.zipfile.compress.EnvUtils;
import cn.zenravio.zipfile.compress.FeedbackDialog;
import cn.zenravio.zipfile.compress.FileActionHelper;
import cn.zenravio.zipfile.compress.FileContract;
import cn.zenravio.zipfile.compress.FileNameUtils;
import cn.zenravio.zipfile.compress.FileManagePresenter;
import cn.zenravio.zipfile.compress.FileExtensions;
import cn.zenravio.zipfile.compress.FileUtils4;
import cn.zenravio.zipfile.compress.FilterItem;
import cn.zenravio.zipfile.compress.FilterLists;
import cn.zenravio.zipfile.compress.ItemActionListener;
import cn.zenravio.zipfile.compress.ListUtils;
import cn.zenravio.zipfile.compress.RecoverHintDialog;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.RxBus;
import cn.zenravio.zipfile.compress.StatusBarUtils;
import cn.zenravio.zipfile.compress.FileOpenUtils;
import cn.zenravio.zipfile.compress.AppUtils3;
import cn.zenravio.zipfile.compress.ToolbarHeightUtils;
import cn.misatix.data.recover.core.mvp.reccover.videopreview.VideoPreviewNewActivity;
import cn.misatix.data.recover.core.mvp.ui.datepicker.FilteOnlyOneSelectDatepicker;
import cn.misatix.data.recover.core.mvp.ui.datepicker.FilteSortSelectDatepicker;
import cn.misatix.data.recover.core.mvp.ui.datepicker.FilteTimeSelectPopNewWindow;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.entity.ImageScan;
import cn.misatix.data.recover.core.recover.viewmodel.FileScanViewModel;
import cn.misatix.file.manager.widget.FileManagerOpView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * Acts as the presenter's view (FileContract.FileManageView callbacks such as showSelectedCount,
 * showFilteredResult and showTaskDone) and as the adapter's selection listener. It is also the
 * click listener for the buttons, with onClick dispatching on view id.
 */
public class VideoRecoverListNewActivity extends BaseActivity<FileManagePresenter> implements FileContract.FileManageView, ItemActionListener, View.OnClickListener {

    public TextView titleView;
    public LottieAnimationView scanFinishAnim;
    public FrameLayout dataFrame;
    public ImageView sourceFilterIcon;
    public LinearLayout filterBar;
    public ImageView timeFilterIcon;
    public ImageView typeFilterIcon;
    public ImageView sortFilterIcon;
    public LinearLayout rescanLayout;
    public TextView scanStatusView;
    public RelativeLayout toolbarLayout;
    public TextView progressTextView;
    public ImageView sizeFilterIcon;
    public LinearLayout topBottomLayout;
    public RecyclerView recyclerView;
    public ImageView backButton;
    public LinearLayout recoverLayout2;
    public TextView rightTwoButton;
    public TextView rightButton;
    public LinearLayout recoverLayout;
    public TextView selectNumView;
    public TextView rescanView;
    public TextView progressTextView2;
    public TextView picCountView;
    public TextView deleteView;
    public LinearLayout emptyContainer;
    public TextView recoverView2;
    public TextView timeFilterView;
    public TextView sizeFilterView;
    public TextView typeFilterView;
    public TextView selectNumView2;
    public ImageView scrollbar;
    public ProgressBar progressBar;
    public TextView sourceFilterView;
    public TextView selectNumEdit;
    public ImageView bottomShareIcon;
    public ImageView bottomDeleteIcon;
    public RelativeLayout editLayout;
    public TextView allSelectEdit;
    public LinearLayout longClickHint;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Read from key_source_type (default 2). In the shown code it only picks which ad event is
     * posted when the user confirms leaving.
     */
    public int sourceType;
    public ViewModelProvider viewModelProvider;
    public FileScanViewModel scanViewModel;
    /**
     * Last count passed to showSelectedCount.
     */
    public int selectedCount;
    public TextView titleTwoView;
    /**
     * Reused across calls of showDeleteConfirm. Its text and listener are set again each time
     * because actionLabel and the selected list can differ between calls.
     */
    public BaseHitDialog deleteDialog;
    public String childFileType;
    public FileManagerOpView fileManagerOpView;
    public FeedbackDialog scanPathHelper;
    /**
     * The five filter popups are null until first opened and are set back to null by
     * resetScanState; hasOpenPopup and dismissPopups treat null as closed.
     */
    public FilteOnlyOneSelectDatepicker sourceFilterPopup;
    public BaseHitDialog rescanDialog;
    public BaseHitDialog exitDialog;
    /**
     * Created on first use in showScanResultInfo and dismissed by resetScanState, so a result
     * dialog from the previous scan does not stay up during a rescan.
     */
    public RecoverHintDialog scanResultDialog;
    /**
     * Built once in showFilterLoading and not cancelable by the user, so hideFilterLoading is what
     * closes it.
     */
    public Dialog filterDialog;
    public FilteOnlyOneSelectDatepicker sizeFilterPopup;
    public FilteOnlyOneSelectDatepicker typeFilterPopup;
    public FilteSortSelectDatepicker sortFilterPopup;
    public FilteTimeSelectPopNewWindow timeFilterPopup;
    public RecoverHintDialog saveResultDialog;
    public BaseHitDialog exportDialog;
    public TextView picCountView2;
    /**
     * Comes from key_for_dark, which buildArgs does not set, so it is false unless the caller adds
     * that extra itself.
     */
    public boolean darkMode;
    /**
     * Raw screen Y of the previous scrollbar touch. Each MOVE uses the distance from this point,
     * so a drag is applied in small steps rather than measured from the DOWN position.
     */
    public float lastTouchY;
    public VideoAdapter videoAdapter;
    public LottieAnimationView scanAnim;
    public TextView filterButton;
    public boolean showFrom;
    public RelativeLayout toolbarTwo;
    public AppBarLayout appBarLayout;
    public TextView recoverButton;
    public CollapsingToolbarLayout collapsingToolbar;
    public TextView shareButton;
    /**
     * key_type from the intent. A value of 0 switches actionLabel to the recover wording, and the
     * value is passed to the preview screen and to presenter.exportSelected after the action is
     * confirmed.
     */
    public int type = 1;
    /**
     * Passed to FilterLists.fillVideoFilters to build the filter item lists, and to the presenter
     * with every filter request.
     */
    public int fileType = 3;
    /**
     * Verb used in the action buttons, the confirm text and the result messages. It is "导出"
     * (export) unless readIntentExtras sees type 0, which sets "恢复" (recover).
     */
    public String actionLabel = "导出";
    /**
     * Directories to scan; refreshFiles falls back to the external storage root when this list is
     * empty.
     */
    public List<String> scanPaths = new ArrayList<>();
    /**
     * Registered with observeForever in init, so it is not bound to the activity lifecycle and
     * stays subscribed until releaseScan removes it.
     */
    public Observer<ImageScan> scanObserver = new ScanStateObserver();
    /**
     * Latest list from a CHANGE event. The initial empty list is what the adapter receives in
     * findViews.
     */
    public List<FileSelectBean> fileList = new ArrayList<>();
    /**
     * Whether the app bar was last seen collapsed. It lets the offset listener switch
     * topBottomLayout only when the threshold is crossed, not on every offset event.
     */
    public boolean appBarCollapsed = false;
    /**
     * Total from showScanResult, used as the denominator of the progress percentage. While it is
     * 0, CHANGE events leave the progress display untouched.
     */
    public int scanTotal = 0;
    /**
     * Decides what tv_right does: until this is true it stops the scan, and afterwards it toggles
     * select-all.
     */
    public boolean scanFinished = false;
    /**
     * Select-all toggle shared by tv_right, tv_right_two and tv_allselec, so a tap on any of them
     * flips the same state.
     */
    public boolean allChecked = false;
    public String title = null;
    public List<FilterItem> sourceFilterItems = new ArrayList<>();
    public List<FilterItem> timeFilterItems = new ArrayList<>();
    public List<FilterItem> sizeFilterItems = new ArrayList<>();
    public List<FilterItem> typeFilterItems = new ArrayList<>();
    public List<FilterItem> sortFilterItems = new ArrayList<>();
    /**
     * Time filter bounds in epoch milliseconds; 0 to now covers everything. The initial maxTime is
     * the construction time, and resetScanState moves it to the time of the reset.
     */
    public long minTime = 0L;
    public long maxTime = System.currentTimeMillis();
    /**
     * Size filter bounds in bytes. A maxSize of -1 is what the open-ended size choices set, and
     * resetScanState restores it.
     */
    public long minSize = 0L;
    public long maxSize = -1L;
    /**
     * Source filter code derived from the chosen source item in showSourceFilter; 0 is what the
     * reset choices set.
     */
    public int sourceFilterType = 0;
    public boolean fullScan = true;
    /**
     * Sort code set by showSortFilter; -1 is the default and the value resetScanState restores.
     */
    public int sortType = -1;
    /**
     * Either "全部" (all) or a lowercase extension chosen in showTypeFilter.
     */
    public String typeFilter = "全部";
    public String scanDoneHintPrefix = "扫描完成，共扫描到";
    public String filterTip = "如果您的视频较多，可点击右上角【筛选】按钮查找.";
    /**
     * True while the grid is in multi-select mode; taps then toggle selection instead of opening
     * the video.
     */
    public boolean editMode = false;
    /**
     * Beans the user selected, in tap order. It is cleared in place and never reassigned, so the
     * list object handed to FileActionHelper in findViews stays this field's list.
     */
    public List<FileSelectBean> selectedFiles = new ArrayList<>();
    public boolean needReload = true;

    /**
     * Builds the extras that readIntentExtras reads. key_for_dark and key_show_from are not set,
     * so they fall back to false and true. The list is cast to Serializable, so a list type that
     * does not implement it fails with ClassCastException here; ArrayList implements it.
     */
    public static Bundle buildArgs(List<String> listPath, String title, int type, int fileType, int sourceType, String childFileType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_for_paths", (Serializable) listPath);
        bundle.putString("key_title", title);
        bundle.putInt("key_file_type", fileType);
        bundle.putInt("key_source_type", sourceType);
        bundle.putInt("key_type", type);
        bundle.putString("key_child_type", childFileType);
        return bundle;
    }

    /**
     * Gives a group of check boxes radio-button behaviour. The chosen box becomes unclickable, so
     * tapping it again cannot clear it, and every other box is unchecked and made clickable. The
     * chosen box is not checked here.
     */
    public void setExclusiveChecked(CheckBox checkBox, List<CheckBox> list) {
        for (CheckBox o : list) {
            if (o == checkBox) {
                o.setClickable(false);
            } else {
                o.setChecked(false);
                o.setClickable(true);
            }
        }
    }

    /**
     * Passing true dims the window to 0.7 alpha with FLAG_DIM_BEHIND; passing false restores alpha
     * 1.0 and clears the flag. A null activity does nothing.
     */
    public static void setWindowAlpha(AppCompatActivity activity, boolean isAlpha) {
        if (activity == null) {
            return;
        }
        if (isAlpha) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 0.7f;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            activity.getWindow().setAttributes(params);
        } else {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 1.0f;
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            activity.getWindow().setAttributes(params);
        }
    }

    public AppCompatActivity getActivity() {
        return this;
    }

    @Override
    public void initStatusBar() {
        // Extras are read before setStatusBarDarkMode because darkMode comes from them. findViews
        // also reads title and actionLabel, which only readIntentExtras sets.
        StatusBarUtils.setStatusBar(this);
        readIntentExtras();
        setStatusBarDarkMode(darkMode);
    }

    @Override
    public void onDestroy() {
        // Releases the view model's resources before the base class destroys the activity.
        scanViewModel.release();
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_list;
    }

    public boolean isSelectMode() {
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so readIntentExtras sees its extras.
        // Views and the running scan are not refreshed here.
        setIntent(intent);
        readIntentExtras();
    }

    public final void readIntentExtras() {
        // With no extras, every field keeps its initializer. When extras exist, absent keys take
        // the defaults below, and some differ from the initializers: a missing key_type gives 0
        // rather than 1.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // Unchecked cast; a missing key makes scanPaths null.
            scanPaths = (List<String>) bundle.getSerializable("key_for_paths");
            title = bundle.getString("key_title");
            type = bundle.getInt("key_type", 0);
            fileType = bundle.getInt("key_file_type", 3);
            darkMode = bundle.getBoolean("key_for_dark", false);
            sourceType = bundle.getInt("key_source_type", 2);
            showFrom = bundle.getBoolean("key_show_from", true);
            childFileType = bundle.getString("key_child_type", "clear_all");
            if (type == 0) {
                actionLabel = "恢复";
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on key-down. In edit mode it only leaves edit mode; otherwise it opens
        // the exit confirmation, which performs the actual finish. super.onKeyDown is not called
        // for back.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (editMode) {
                editMode = false;
                updateEditMode();
                return false;
            }
            showExitConfirm();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initPresenter() {
        if (presenter == null) {
            presenter = new FileManagePresenter();
        }
    }

    @Override
    public void initView() {
        // The filter item lists are filled first so the popups built later have their items.
        // findViews must run before init because init can reach refreshFiles and resetScanState,
        // which write to the views found there.
        FilterLists.fillVideoFilters(fileType, sourceFilterItems, timeFilterItems,
                sizeFilterItems, typeFilterItems, sortFilterItems);
        findViews();
        init();
        // The ad preload event is posted only when AppSettings.needsVipRefresh() is false.
        if (!AppSettings.needsVipRefresh())
            RxBus.getInstance().post(new PreLoadAdEvent(VideoRecoverListNewActivity.this));
    }

    public final void init() {
        // The view model comes from a factory built with the application context and is scoped to
        // this activity through ViewModelProviders.
        viewModelProvider = ViewModelProviders.of(this, new FileScanViewModel.ImageInfoFactory(AppContext.getApplication()));
        scanViewModel = viewModelProvider.get(FileScanViewModel.class);

        // observeForever delivers updates regardless of lifecycle state, which is why releaseScan
        // removes the observer explicitly before finish.
        scanViewModel.getScanLiveData().observeForever(scanObserver);
        scanViewModel.deselectAll();
        scanViewModel.setFileType("video", childFileType);

        List<String> formats = new ArrayList<>();
        // A scanner setting of "全部" (all) uses every known video extension. Any other value is
        // taken as a single format and lowercased, for example "MP4" becomes "mp4".
        if (EnvUtils.getScannerVideoFormat().equals("全部")) {
            formats.addAll(Arrays.asList(FileExtensions.VIDEO_EXTENSIONS));
        } else {
            formats.add(EnvUtils.getScannerVideoFormat().toLowerCase());
        }
        scanViewModel.setFormatFilter(formats);

        // Without storage permission the scan is not started here; the presenter requests the
        // permission instead.
        if (AppUtils3.hasStoragePermission()) {
            refreshFiles();
        } else {
            presenter.requestStoragePermission();
        }
    }

    @Override
    public void refreshFiles() {
        // An empty path list means scanning the whole external storage root. The presenter call,
        // the screen reset and the scan start follow in that order, so the UI is already in its
        // scanning state when beginScan hands the paths to the view model.
        if (ListUtils.isListEmpty(scanPaths)) {
            fullScan = false;
            scanPaths = new ArrayList<>();
            scanPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        } else {
            fullScan = false;
        }
        presenter.scanPaths(scanPaths);
        resetScanState();
        beginScan();
    }

    /**
     * Binds the views and their listeners and sets the titles and action labels from the intent
     * data. It then builds the four-column grid adapter and wires the app bar, the custom
     * scrollbar and the file operation bar. Finally it starts the scanning animation.
     */
    public final void findViews() {
        ((TextView) this.findViewById(R.id.tv_unit)).setText("个");
        ((TextView) this.findViewById(R.id.tv_unit1)).setText("个");
        collapsingToolbar = (CollapsingToolbarLayout) this.findViewById(R.id.collapsingtoolbarLayout);
        // Posted so the height is read after layout has measured the toolbar.
        collapsingToolbar.post(() -> {
            adjustCollapsingHeight();
        });

        appBarLayout = (AppBarLayout) this.findViewById(R.id.app_bar_layout);
        toolbarLayout = (RelativeLayout) this.findViewById(R.id.rl_toolbar);
        backButton = (ImageView) this.findViewById(R.id.iv_navback);
        titleView = (TextView) this.findViewById(R.id.tv_title);
        titleTwoView = (TextView) this.findViewById(R.id.tv_title_two);
        rightButton = (TextView) this.findViewById(R.id.tv_right);
        rightTwoButton = (TextView) this.findViewById(R.id.tv_right_two);
        topBottomLayout = (LinearLayout) this.findViewById(R.id.ll_top_bottom);
        recoverLayout = (LinearLayout) this.findViewById(R.id.ll_recover);
        recoverButton = (TextView) this.findViewById(R.id.tv_recover);
        scrollbar = (ImageView) this.findViewById(R.id.scrollbar);
        scanAnim = (LottieAnimationView) this.findViewById(R.id.lottieAnimationView);
        scanFinishAnim = (LottieAnimationView) this.findViewById(R.id.lottieAnimationView2);

        emptyContainer = (LinearLayout) this.findViewById(R.id.ll_container_empty);
        emptyContainer.setOnClickListener(this);
        scanStatusView = (TextView) this.findViewById(R.id.tv_scan_status);

        progressTextView = (TextView) this.findViewById(R.id.tv_progress);
        selectNumView = (TextView) this.findViewById(R.id.tv_selec_num);
        picCountView = (TextView) this.findViewById(R.id.tv_picNum);
        rescanView = (TextView) this.findViewById(R.id.tv_rescan);

        picCountView2 = (TextView) this.findViewById(R.id.tv_picNum1);
        recoverLayout2 = (LinearLayout) this.findViewById(R.id.ll_recover2);
        recoverView2 = (TextView) this.findViewById(R.id.tv_recover2);
        deleteView = (TextView) this.findViewById(R.id.tv_delete);
        progressTextView2 = (TextView) this.findViewById(R.id.tv_progress2);
        selectNumView2 = (TextView) this.findViewById(R.id.tv_selec_num2);
        progressBar = (ProgressBar) this.findViewById(R.id.progress);
        deleteView.setOnClickListener(this);

        this.findViewById(R.id.iv_search).setVisibility(View.GONE);
        sourceFilterView = (TextView) this.findViewById(R.id.tv_sourse_filter);
        sizeFilterView = (TextView) this.findViewById(R.id.tv_size_filter);
        timeFilterView = (TextView) this.findViewById(R.id.tv_time_filter);
        typeFilterView = (TextView) this.findViewById(R.id.tv_type_filter);
        filterBar = (LinearLayout) this.findViewById(R.id.ll_new_filter);
        toolbarTwo = (RelativeLayout) this.findViewById(R.id.rl_toolbar_two);
        toolbarTwo.setOnClickListener(this);
        dataFrame = (FrameLayout) this.findViewById(R.id.frameLayout_data);
        dataFrame.setOnClickListener(this);
        sourceFilterIcon = (ImageView) this.findViewById(R.id.iv_source_filter);
        rescanLayout = (LinearLayout) this.findViewById(R.id.ll_rescan);
        timeFilterIcon = (ImageView) this.findViewById(R.id.iv_time_filter);
        sizeFilterIcon = (ImageView) this.findViewById(R.id.iv_size_filter);
        typeFilterIcon = (ImageView) this.findViewById(R.id.iv_type_filter);
        sortFilterIcon = (ImageView) this.findViewById(R.id.iv_sort_filter);

        shareButton = (TextView) this.findViewById(R.id.tv_share);
        bottomShareIcon = (ImageView) this.findViewById(R.id.iv_bottom_share);
        bottomDeleteIcon = (ImageView) this.findViewById(R.id.iv_bottom_delete);
        shareButton.setTextColor(getResources().getColor(R.color.text_AEAEAE));
        deleteView.setTextColor(getResources().getColor(R.color.text_AEAEAE));
        filterButton = (TextView) this.findViewById(R.id.tv_filter);
        longClickHint = (LinearLayout) this.findViewById(R.id.ll_hit_longclick);

        titleView.setOnClickListener(this);
        titleTwoView.setOnClickListener(this);
        rescanLayout.setOnClickListener(this);
        sortFilterIcon.setOnClickListener(this);
        findViewById(R.id.ll_source_filter).setOnClickListener(this);
        findViewById(R.id.ll_time_filter).setOnClickListener(this);
        findViewById(R.id.ll_size_filter).setOnClickListener(this);
        findViewById(R.id.ll_type_filter).setOnClickListener(this);
        findViewById(R.id.ll_share).setOnClickListener(this);
        findViewById(R.id.ll_delete).setOnClickListener(this);

        progressBar.setMax(100);       // 设置进度的最大值

        recyclerView = (RecyclerView) this.findViewById(R.id.recycler_view);
        if (!TextUtils.isEmpty(title))
            titleView.setText(title);
        if (!TextUtils.isEmpty(title))
            titleTwoView.setText(title);
        // Both action buttons read "立即" (now) plus the action verb, for example "立即导出".
        recoverButton.setText("立即" + actionLabel);
        recoverView2.setText("立即" + actionLabel);

        videoAdapter = new VideoAdapter();
        videoAdapter.setSelectionListener(this);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(videoAdapter);
        videoAdapter.setNewData(fileList);
        // Item taps and long presses are routed to onItemClick and onItemLongClick.
        videoAdapter.setOnItemClickListener(this::onItemClick);
        videoAdapter.setOnItemLongClickListener(this::onItemLongClick);
        this.findViewById(R.id.iv_navback_two).setOnClickListener(this);
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        rightTwoButton.setOnClickListener(this);
        rescanView.setOnClickListener(this);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Example with a 300 px scroll range: the bar counts as collapsed once |offset|
                // passes 290, and topBottomLayout appears. It counts as expanded again when
                // |offset| drops below 290. The flag limits each switch to the moment the
                // threshold is crossed.
                float abso = Math.abs(1f * verticalOffset);
                if (!appBarCollapsed) {
                    if (abso > appBarLayout.getTotalScrollRange() - 10) {
                        appBarCollapsed = true;
                        topBottomLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (abso < appBarLayout.getTotalScrollRange() - 10) {
                        appBarCollapsed = false;
                        topBottomLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        recoverLayout2.setClickable(false);
        recoverLayout.setClickable(false);
        recoverLayout.setOnClickListener(this);
        recoverLayout2.setOnClickListener(this);
        findViewById(R.id.tv_filter).setOnClickListener(this);

        // 给RecyclerView添加滚动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps the custom thumb in step with every scroll, whether it comes from a fling
                // or from scrollListBy.
                updateScrollbarPosition();
            }
        });

        // The thumb handles its own touches, so dragging it scrolls the list through
        // onScrollbarTouch.
        scrollbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onScrollbarTouch(v, event);
            }
        });
        fileManagerOpView = (FileManagerOpView) this.findViewById(R.id.fileManagerOpView);

        // Copy, move and delete requests from the operation bar are forwarded to the presenter
        // unchanged; rename and export are handled below.
        FileActionHelper.create().init(this,
                fileManagerOpView, (List) selectedFiles,
                new FileActionHelper.FileActionListener() {
                    @Override
                    public void onCopy(List tmpSelecList, String folderPath) {
                        presenter.copySelected(tmpSelecList, folderPath);
                    }

                    @Override
                    public void onMove(List tmpSelecList, String folderPath) {
                        presenter.moveSelected(tmpSelecList, folderPath);
                    }

                    @Override
                    public void onDelete(List tmpSelecList) {
                        presenter.deleteFiles(tmpSelecList);
                    }

                    @Override
                    public void onRename(String filename) {
                        // Rename works on the first selected bean only, and the call is ignored
                        // when nothing is selected. The new path keeps the directory and the old
                        // extension: /sdcard/a/clip.mp4 renamed to trip becomes
                        // /sdcard/a/trip.mp4. Only the bean's file and its grid cell are updated
                        // here.
                        if (selectedFiles.size() < 1) {
                            return;
                        }
                        FileSelectBean selectedFile = selectedFiles.get(0);
                        File originalFile = new File(selectedFile.getFile().getPath());
                        File newFile = new File(originalFile.getParent() + File.separator + filename + "." + FileNameUtils.getExtension(originalFile.getPath()));
                        FileSelectBean fileSelectBean = selectedFiles.get(0);
                        int index = videoAdapter.getData().indexOf(fileSelectBean);
                        fileSelectBean.setFile(newFile);
                        videoAdapter.notifyItemChanged(index);
                    }

                    public void onExport(List tmpSelecList) {
                        // Exports with code 1, the same code showExportDialog uses.
                        presenter.exportSelected(tmpSelecList, 1);
                    }
                }, "视频列表");

        fileManagerOpView.setScheme(5);

        editLayout = (RelativeLayout) this.findViewById(R.id.rl_edit);
        selectNumEdit = (TextView) this.findViewById(R.id.tv_selec_num_3);
        allSelectEdit = (TextView) this.findViewById(R.id.tv_allselec);
        coordinatorLayout = (CoordinatorLayout) this.findViewById(R.id.coordinatorLayout);
        this.findViewById(R.id.tv_allselec).setOnClickListener(this);
        this.findViewById(R.id.tv_cancel_edit).setOnClickListener(this);

        startScanAnim();
    }

    private void adjustCollapsingHeight() {
        // Stores the toolbar's height through ToolbarHeightUtils.saveHeight. It runs from the post
        // in findViews, so the height is taken after measurement.
        ToolbarHeightUtils.saveHeight(collapsingToolbar.getHeight());
    }

    /**
     * 按滚动条的拖动距离换算并滚动 RecyclerView
     *
     * @param dY 滚动条拖动距离（正值表示向下，负值表示向上）
     */
    public final void scrollListBy(float dY) {
        // 检查 RecyclerView 是否正在进行布局计算
        if (recyclerView.isComputingLayout()) {
            // A drag event that arrives during a layout pass is dropped. Its distance is lost
            // because onScrollbarTouch still advances lastTouchY afterwards.
            return;
        }

        // 获取 RecyclerView 的滑动范围
        int totalVerticalScrollRange = recyclerView.computeVerticalScrollRange();
        // Maps a thumb drag to a content scroll. The thumb travels over the visible height minus
        // its own height, while the content travels over range minus extent, so the drag is scaled
        // by the ratio of the two.
        int visibleVerticalScrollRange = recyclerView.computeVerticalScrollExtent();

        // 应用垂直方向的偏移
        float range = 1f * (totalVerticalScrollRange - visibleVerticalScrollRange);
        // Example: a scroll range of 5000 px and an extent of 1000 px give 4000 px of content
        // travel. A 200 px thumb has 800 px of travel, so the ratio is 5 and an 8 px drag gives
        // contentDy = 40.
        float contentHeightToScrollBarHeightRatio = 1f * range / (visibleVerticalScrollRange - scrollbar.getHeight());
        int contentDy = (int) (contentHeightToScrollBarHeightRatio * dY);
        try {
            // Worked example, continuing from above: contentDy = 40 px and an item height of 200 px give
            // offset = (40 * 4) / 200 = 0, so the list scrolls by pixels. The factor 4 matches the
            // four grid columns, so offset counts items (rows times 4), not rows. An item height
            // of 0 throws ArithmeticException here, which the catch below swallows, so the drag is
            // ignored.
            int offset = (contentDy * 4) / videoAdapter.getItemSize();
            // Jumps of under 40 items scroll by pixels, and longer ones jump straight to a
            // position. Example: contentDy 4000 with 200 px items gives offset 80, so with item 12
            // first visible the list jumps to position 92.
            if (Math.abs(offset) < 40) {
                recyclerView.scrollBy(0, contentDy);
            } else {
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                int first = layoutManager.findFirstVisibleItemPosition();
                int newPos = first + offset;
                recyclerView.scrollToPosition(newPos);
            }
        } catch (Exception e) {
            // Any exception from the conversion or the scroll call is logged, and that drag step
            // is skipped.
            e.printStackTrace();
        }
    }

    private boolean onScrollbarTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录按下时的触摸位置
                lastTouchY = event.getRawY();
                // The list is disabled for the length of the drag and re-enabled on UP or CANCEL.
                recyclerView.setEnabled(false);
                break;
            case MotionEvent.ACTION_MOVE:
                // 获取手指垂直移动的距离
                float dY = event.getRawY() - lastTouchY;
                // The list scrolls by the drag distance before the thumb moves. lastTouchY is
                // advanced right after, so the next MOVE measures only its own movement.
                scrollListBy(dY);
                lastTouchY = event.getRawY();
                // The thumb is clamped to the list. Example: with a 1000 px list, a 200 px thumb
                // at y 790 and a 20 px drag, 790 + 20 + 200 reaches 1000, so the thumb is pinned
                // at 800. A drag that would pass above 0 pins it at 0.
                if (scrollbar.getY() + dY + scrollbar.getMeasuredHeight() >= recyclerView.getHeight()) {
                    scrollbar.setY(recyclerView.getHeight() - scrollbar.getMeasuredHeight());
                } else if (scrollbar.getY() + dY <= 0) {
                    scrollbar.setY(0);
                } else {
                    scrollbar.setY(scrollbar.getY() + dY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 抬起或取消时恢复列表可用
                recyclerView.setEnabled(true);
                break;
        }
        // Every event is consumed, so after DOWN the thumb keeps receiving MOVE and UP.
        return true;
    }

    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int i) {
        // A long press toggles edit mode only once the view model reports the scan complete;
        // during a scan, long presses do nothing.
        if (scanViewModel.isScanComplete()) {
            if (!editMode) {
                editMode = true;
            } else {
                editMode = false;
            }
            updateEditMode();
        }
        return false;
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int i) {
        // With a filter popup open, the tap only closes it and neither selects nor opens the item.
        if (hasOpenPopup()) {
            dismissPopups();
            return;
        }
        FileSelectBean fileSelectBean = (FileSelectBean) adapter.getItem(i);
        // In edit mode the tap flips the bean's selected flag and redraws that cell. It then
        // updates selectedFiles and the count through onFileSelectChanged.
        if (editMode) {
            fileSelectBean.setSelected(!fileSelectBean.isSelected());
            adapter.notifyItemChanged(i);
            onFileSelectChanged(fileSelectBean, i);
        } else {
            if (fileSelectBean == null) {
                return;
            }
            // mp4, 3gp and avi files open in the in-app preview with the file path and type; any
            // other extension is handed to FileOpenUtils.
            if (FileUtils4.getExtension(fileSelectBean.getFile()).toLowerCase().equals("mp4") || FileUtils4.getExtension(fileSelectBean.getFile()).toLowerCase().equals("3gp") || FileUtils4.getExtension(fileSelectBean.getFile()).toLowerCase().equals("avi")) {
                startActivity(VideoPreviewNewActivity.class, VideoPreviewNewActivity.buildArguments(fileSelectBean.getFile().getAbsolutePath(), type));
            } else {
                FileOpenUtils.openFile(this, fileSelectBean.getFile());
            }
        }
    }

    /**
     * 手动停止扫描后的界面状态
     */
    private void showScanFinished() {
        // Runs one second after tv_right stops a scan, behind the loading dialog. It reveals the
        // filter UI and sets scanFinished, so the next tap on tv_right toggles select-all instead
        // of stopping.
        dismissLoadingDialog();
        filterButton.setVisibility(View.VISIBLE);
        ToolbarHeightUtils.collapseHeight(collapsingToolbar);
        filterBar.setVisibility(View.VISIBLE);
        toolbarTwo.setVisibility(View.VISIBLE);
        scanStatusView.setText("扫描已停止");
        rightButton.setText("全选");
        scanFinished = true;
    }

    private void setStopScanText() {
        // Posted 200 ms after resetScanState, so tv_right reads "停止扫描" (stop scan) during the new
        // scan.
        rightButton.setText("停止扫描");
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any other handling.
        if (isFastClick()) {
            return;
        }
        // Filter tabs, the sort icon and tv_right_two pass through even while a popup is open, so
        // their handlers can close or switch popups. Any other view tapped with a popup open only
        // closes the popups.
        if (v.getId() == R.id.ll_time_filter ||
                v.getId() == R.id.ll_source_filter ||
                v.getId() == R.id.ll_type_filter ||
                v.getId() == R.id.iv_sort_filter ||
                v.getId() == R.id.ll_size_filter ||
                v.getId() == R.id.tv_right_two) {

        } else if (hasOpenPopup()) {
            dismissPopups();
            return;
        }
        if (v.getId() == R.id.iv_navback ||
                v.getId() == R.id.tv_title ||
                v.getId() == R.id.iv_navback_two ||
                v.getId() == R.id.tv_title_two) {
            showExitConfirm();
        } else if (v.getId() == R.id.tv_right) {
            // Until the scan has finished, this button stops it: the finish animation plays, the
            // view model is told to stop, and showScanFinished updates the screen a second later.
            if (!scanFinished) {
                switchToFinishAnim();
                scanViewModel.stopScan();
                showLoadingDialog();
                new Handler().postDelayed(this::showScanFinished, 1000);
                return;
            }
            if (ListUtils.isListEmpty(videoAdapter.getData())) {
                showToast("暂无数据");
                return;
            }
            // After the scan, the same button toggles select-all. The select branch calls
            // scanViewModel.cancelScan and the clear branch calls pauseScan, and both ask the
            // presenter to recount through onImageSelectChanged.
            allChecked = !allChecked;
            if (allChecked) {
                rightButton.setText("全不选");
                scanViewModel.cancelScan();
                onImageSelectChanged(null, 0);

            } else {
                rightButton.setText("全选");
                scanViewModel.pauseScan();
                onImageSelectChanged(null, 0);

            }
        } else if (v.getId() == R.id.tv_right_two) {
            if (ListUtils.isListEmpty(videoAdapter.getData())) {
                showToast("暂无数据");
                return;
            }
            allChecked = !allChecked;
            if (allChecked) {
                rightTwoButton.setText("全不选");
                scanViewModel.cancelScan();
                onImageSelectChanged(null, 0);
            } else {
                rightTwoButton.setText("全选");
                scanViewModel.pauseScan();
                onImageSelectChanged(null, 0);
            }
        } else if (v.getId() == R.id.tv_rescan || v.getId() == R.id.ll_rescan) {
            showRescanConfirm();
        } else if (v.getId() == R.id.ll_recover || v.getId() == R.id.ll_recover2) {
            // Action, delete and share each pass the whole adapter list, with codes 1, 2 and 3.
            // checkOperate branches on these same codes.
            presenter.operateSelected(videoAdapter.getData(), 1);
        } else if (v.getId() == R.id.ll_delete) {
            presenter.operateSelected(videoAdapter.getData(), 2);
        } else if (v.getId() == R.id.ll_share) {
            presenter.operateSelected(videoAdapter.getData(), 3);
        } else if (v.getId() == R.id.ll_source_filter) {
            // Each filter tab needs scan results in the view model. With none, it shows a "暂无数据"
            // (no data) toast instead of opening.
            if (ListUtils.isListEmpty(scanViewModel.getSelectedFiles())) {
                showToast("暂无数据");
                return;
            }
            showSourceFilter();
        } else if (v.getId() == R.id.ll_time_filter) {
            if (ListUtils.isListEmpty(scanViewModel.getSelectedFiles())) {
                showToast("暂无数据");
                return;
            }
            showTimeFilter();
        } else if (v.getId() == R.id.ll_size_filter) {
            if (ListUtils.isListEmpty(scanViewModel.getSelectedFiles())) {
                showToast("暂无数据");
                return;
            }
            showSizeFilter();
        } else if (v.getId() == R.id.ll_type_filter) {
            if (ListUtils.isListEmpty(scanViewModel.getSelectedFiles())) {
                showToast("暂无数据");
                return;
            }
            showTypeFilter();
        } else if (v.getId() == R.id.iv_sort_filter) {
            if (ListUtils.isListEmpty(scanViewModel.getSelectedFiles())) {
                showToast("暂无数据");
                return;
            }
            showSortFilter();
        } else if (v.getId() == R.id.tv_allselec) {
            if (ListUtils.isListEmpty(videoAdapter.getData())) {
                showToast("暂无数据");
                return;
            }
            allChecked = !allChecked;
            if (allChecked) {
                allSelectEdit.setText("全不选");
                scanViewModel.cancelScan();
                selectedFiles.clear();
                selectedFiles.addAll(videoAdapter.getData());
                onImageSelectChanged(null, 0);
            } else {
                allSelectEdit.setText("全选");
                scanViewModel.pauseScan();
                selectedFiles.clear();
                onImageSelectChanged(null, 0);
            }
        } else if (v.getId() == R.id.tv_cancel_edit) {
            // Cancel resets the label here; updateEditMode clears the selection and the count.
            allSelectEdit.setText("全选");
            editMode = false;
            updateEditMode();
        }
    }

    public final void updateEditMode() {
        // All edit-mode views are switched from the one flag. The list container is re-anchored
        // below editLayout or filterBar, whichever is shown, so the grid sits under the visible
        // bar.
        rightTwoButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        videoAdapter.setEditMode(editMode);
        fileManagerOpView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        editLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        toolbarTwo.setVisibility(editMode ? View.GONE : View.VISIBLE);
        filterBar.setVisibility(editMode ? View.GONE : View.VISIBLE);
        RelativeLayout.LayoutParams spacingParams = (RelativeLayout.LayoutParams) coordinatorLayout.getLayoutParams();
        spacingParams.addRule(RelativeLayout.BELOW, editMode ? editLayout.getId() : filterBar.getId());
        coordinatorLayout.setLayoutParams(spacingParams);
        // 退出编辑时清空选择
        if (!editMode) {
            // Leaving edit mode drops the whole selection: allChecked, selectedFiles and the
            // displayed count are reset.
            scanViewModel.pauseScan();
            allChecked = false;
            selectedFiles.clear();
            showSelectedCount(0);
        }
        longClickHint.setVisibility(editMode ? View.GONE : View.VISIBLE);
    }

    public final void updateScrollbarPosition() {
        // Inverse of scrollListBy: the thumb position is the scroll offset scaled from content
        // travel to thumb travel. Example: range 5000 px, extent 1000 px, offset 2000 px and a 200
        // px thumb give 800 / 4000 * 2000 = 400 px.
        int totalVerticalScrollRange = recyclerView.computeVerticalScrollRange();
        int visibleVerticalScrollRange = recyclerView.computeVerticalScrollExtent();
        int verticalScrollOffset = recyclerView.computeVerticalScrollOffset();

        int scrollBarHeight = visibleVerticalScrollRange - scrollbar.getHeight();
        float verticalScrollBarY = (1f * scrollBarHeight) / (totalVerticalScrollRange - visibleVerticalScrollRange) * verticalScrollOffset;
        scrollbar.setY(verticalScrollBarY);
    }

    public final void releaseScan() {
        // The observer was added with observeForever, so it has to be removed here; the exit
        // confirmation calls this before finish.
        scanViewModel.getScanLiveData().removeObserver(scanObserver);
        scanViewModel.stopScan();
    }

    public final void showScanResultInfo() {
        // The dialog is created once and reused, and its text is rebuilt from the current adapter
        // size on each call.
        if (scanResultDialog == null) {
            scanResultDialog = new RecoverHintDialog(this);
            scanResultDialog.setShowResultIcon(true);
        }
        int total = videoAdapter.getData().size();
        // When a title is set, the second title shows the count; for example, title "视频" and 12
        // items give "视频(12)".
        if (!TextUtils.isEmpty(title))
            titleTwoView.setText(title + "(" + total + ")");
        // The main hint joins the prefix, the count and "个视频", for example "扫描完成，共扫描到12个视频".
        scanResultDialog.setMainHint(scanDoneHintPrefix + total + "个视频");
        scanResultDialog.setSubHint(filterTip);
        scanResultDialog.setShowCancel(false);
        scanResultDialog.show();
    }

    public final void resetScanState() {
        // Restores each filter criterion to its default and drops the popups, so the next tap
        // builds fresh popups from the item lists. The rescan path refills those lists after this
        // call.
        sourceFilterType = 0;
        minTime = 0;
        maxTime = System.currentTimeMillis();
        minSize = 0;
        maxSize = -1;
        sortType = -1;
        typeFilter = "全部";
        sourceFilterPopup = null;
        sizeFilterPopup = null;
        typeFilterPopup = null;
        timeFilterPopup = null;
        sortFilterPopup = null;
        // Progress text, bar and status go back to zero and the scanning text. The filter bar,
        // second toolbar and filter button are hidden until the scan ends or stops.
        progressTextView.setText("0");
        progressTextView2.setText("已扫描到0%");
        progressBar.setProgress(0);
        scanFinished = false;
        rightButton.postDelayed(this::setStopScanText, 200);
        scanStatusView.setText("正在扫描中");
        scanViewModel.resumeScan();
        recyclerView.setVisibility(View.VISIBLE);
        emptyContainer.setVisibility(View.GONE);
        filterButton.setVisibility(View.GONE);
        filterBar.setVisibility(View.GONE);
        toolbarTwo.setVisibility(View.GONE);
        collapsingToolbar.setVisibility(View.VISIBLE);
        ToolbarHeightUtils.expandHeight(collapsingToolbar);
        recoverButton.setText("立即" + actionLabel);
        recoverView2.setText("立即" + actionLabel);
        selectNumView.setText("");
        selectNumView2.setText("");
        selectNumView.setVisibility(View.GONE);
        selectNumView2.setVisibility(View.GONE);
        new StringBuilder().append("tvSelecNum.getVisibility():").append(selectNumView.getVisibility());
        showSelectedCount(0);

        scanViewModel.pauseScan();
        if (videoAdapter != null) {
            videoAdapter.setDataCount(0);
        }
        // Closes a result dialog left over from the previous scan.
        if (scanResultDialog != null) {
            scanResultDialog.dismiss();
        }
        markNeedReload();
    }

    public final void markNeedReload() {
        needReload = true;
    }

    public final void applyFilter() {
        // The presenter receives the scanned list from the view model rather than the adapter
        // data, along with every stored criterion. Choosing one filter therefore keeps the others
        // in effect instead of narrowing an already filtered list.
        showLoading();
        presenter.applyFilterWithSource(scanViewModel.getSelectedFiles(), sortType, minTime, maxTime, minSize, maxSize,
                typeFilter, fullScan, fileType, sourceFilterType, "video");
    }

    public void beginScan() {
        // Called after resetScanState, both in refreshFiles and in the rescan confirm.
        startScanAnim();
        scanViewModel.setScanPaths(scanPaths);
        scanViewModel.stopScan();
    }

    public final void startScanAnim() {
        // Shows the looping scan animation and hides the finish animation, cancelling it if it is
        // still playing.
        scanAnim.setVisibility(View.VISIBLE);
        scanFinishAnim.setVisibility(View.GONE);
        scanAnim.setImageAssetsFolder("images");
        scanAnim.setAnimation("scan_anim.json");
        scanAnim.setCacheComposition(true);
        scanAnim.loop(true);
        scanAnim.playAnimation();
        if (scanFinishAnim != null) {
            if (scanFinishAnim.isAnimating()) {
                scanFinishAnim.cancelAnimation();
            }
        }
    }

    public final void showScanFinishAnim() {
        // Counterpart of startScanAnim: hides the scanning animation and plays the finish
        // animation.
        scanAnim.setVisibility(View.GONE);
        scanFinishAnim.setVisibility(View.VISIBLE);
        scanFinishAnim.setImageAssetsFolder("images");
        scanFinishAnim.setAnimation("scan_finsh_anim.json");
        scanFinishAnim.playAnimation();
    }

    public final void switchToFinishAnim() {
        // The looping animation is cancelled first so it does not keep running while hidden.
        if (scanAnim != null && scanAnim.isAnimating()) {
            scanAnim.cancelAnimation();
        }
        showScanFinishAnim();
    }

    /**
     * Turns each scan state from the view model's LiveData into screen changes. ADD_DATA and CLICK
     * are received but ignored.
     */
    public class ScanStateObserver implements Observer<ImageScan> {

        @Override
        public void onChanged(ImageScan imageScan) {
            // START_SCAN puts the screen in its scanning layout and gives the adapter the view
            // model's current list.
            if (imageScan.getScanState() == ImageScan.ImageScanState.START_SCAN) {
                filterButton.setVisibility(View.GONE);
                filterBar.setVisibility(View.GONE);
                toolbarTwo.setVisibility(View.GONE);
                collapsingToolbar.setVisibility(View.VISIBLE);
                ToolbarHeightUtils.expandHeight(collapsingToolbar);
                scanViewModel.resumeScan();
                scanStatusView.setText("正在扫描中");
                if (videoAdapter != null) {
                    videoAdapter.setVideoList(scanViewModel.getSelectedFiles());
                }
            } else if (imageScan.getScanState() == ImageScan.ImageScanState.CHANGE) {
                // CHANGE carries the current result list and progress. fileList is replaced, the
                // counters show the list size at once, and the adapter update is posted 200 ms
                // later.
                List<FileSelectBean> list = scanViewModel.getSelectedFiles();
                fileList = list;
                if (!ListUtils.isListEmpty(list)) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyContainer.setVisibility(View.GONE);
                }
                if (videoAdapter != null) {
                    recyclerView.postDelayed(() -> updateAdapterList(list), 200);
                    picCountView.setText(list.size() + "");
                    picCountView2.setText(list.size() + "");
                    int progress = imageScan.getProgress();
                    if (scanTotal != 0) {
                        // While scanning, the percent is clamped to 1..99, so 0 and 100 only
                        // appear at reset and at END_SCAN. Example: progress 37 with scanTotal 250
                        // gives 3700 / 250 = 14; progress 0 gives 1; progress 250 gives 99.
                        int percent = (progress * 100) / scanTotal;
                        if (percent == 0) {
                            percent = 1;
                        }
                        if (percent >= 100) {
                            percent = 99;
                        }
                        progressTextView.setText(String.valueOf(percent));
                        progressTextView2.setText("已扫描到" + percent + "%");
                        progressBar.setProgress(percent);
                    }
                }
            } else if (imageScan.getScanState() == ImageScan.ImageScanState.ADD_DATA) {

            } else if (imageScan.getScanState() == ImageScan.ImageScanState.END_SCAN) {
                // END_SCAN is the only place progress is forced to 100. It also calls finishScan so
                // the view model leaves its running state.
                scanViewModel.finishScan();
                // Reveals the filter UI, switches both buttons to select-all and sets
                // scanFinished.
                filterButton.setVisibility(View.VISIBLE);
                filterBar.setVisibility(View.VISIBLE);
                toolbarTwo.setVisibility(View.VISIBLE);
                scanStatusView.setText("扫描完成");
                rightButton.setText("全选");
                rightTwoButton.setText("全选");
                scanFinished = true;
                int progress = 100;
                progressTextView.setText(String.valueOf(progress));
                progressTextView2.setText("已扫描到" + progress + "%");
                progressBar.setProgress(progress);
                int total = videoAdapter.getData().size();
                if (!TextUtils.isEmpty(title))
                    titleTwoView.setText(title + "(" + total + ")");
                // The collapsed header and the result dialog appear only when the view model
                // reports the scan complete.
                if (scanViewModel.isScanComplete()) {
                    ToolbarHeightUtils.collapseHeight(collapsingToolbar);
                    showScanResultInfo();
                }
                switchToFinishAnim();
                longClickHint.setVisibility(View.VISIBLE);
                // The empty-state container replaces the grid when the scan found nothing.
                if (ListUtils.isListEmpty(scanViewModel.getSelectedFiles())) {
                    recyclerView.setVisibility(View.GONE);
                    emptyContainer.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyContainer.setVisibility(View.GONE);
                }
            } else if (imageScan.getScanState() == ImageScan.ImageScanState.CHECK) {
                // CHECK redraws every cell.
                if (videoAdapter != null) {
                    videoAdapter.notifyDataSetChanged();
                }
            } else if (imageScan.getScanState() == ImageScan.ImageScanState.CLICK) {

            } else if (imageScan.getScanState() == ImageScan.ImageScanState.STOP) {
                // STOP shows the same end-of-scan UI as END_SCAN but leaves progress, the button
                // labels and scanFinished as they are.
                filterButton.setVisibility(View.VISIBLE);
                filterBar.setVisibility(View.VISIBLE);
                toolbarTwo.setVisibility(View.VISIBLE);
                int total = videoAdapter.getData().size();
                if (!TextUtils.isEmpty(title))
                    titleTwoView.setText(title + "(" + total + ")");
                switchToFinishAnim();
                longClickHint.setVisibility(View.VISIBLE);
                if (scanViewModel.isScanComplete()) {
                    ToolbarHeightUtils.collapseHeight(collapsingToolbar);
                    showScanResultInfo();
                }
            }
        }

        private void updateAdapterList(List<FileSelectBean> list) {
            // Runs from the 200 ms post in the CHANGE branch.
            videoAdapter.setList(list);
        }
    }

    public final void setFilterColor(TextView view, boolean isFilter) {
        // Highlights a filter tab's label while a non-default choice is active; the default
        // choices pass false.
        if (isFilter) {
            view.setTextColor(getResources().getColor(R.color.text_piceker_select));
        } else {
            view.setTextColor(getResources().getColor(R.color.text_piceker_unselect));
        }
    }

    public final void showRescanConfirm() {
        // The dialog is created once, but the listener is set on every call.
        if (rescanDialog == null) {
            rescanDialog = new BaseHitDialog(mActivity, "您确认重新扫描吗？", "取消", "确认");
        }
        rescanDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                rescanDialog.dismiss();

                // Confirm resets the criteria and popups and clears the highlight on the four
                // labelled tabs. It then refills the filter item lists for the new popups and
                // restarts scanning.
                resetScanState();
                setFilterColor(sizeFilterView, false);
                setFilterColor(timeFilterView, false);
                setFilterColor(sourceFilterView, false);
                setFilterColor(typeFilterView, false);
                FilterLists.fillVideoFilters(fileType, sourceFilterItems, timeFilterItems,
                        sizeFilterItems, typeFilterItems, sortFilterItems);
                startScanAnim();
                beginScan();
            }

            @Override
            public void onCancel() {
                rescanDialog.dismiss();
            }
        });
        rescanDialog.show();
    }

    public final void showSaveDialog(Context context, String hintText) {
        // Creates a new dialog per call, with a confirm listener that does nothing. The sub hint
        // tells the user the video was saved to the album under DCIM/Camera.
        saveResultDialog = new RecoverHintDialog(context);
        saveResultDialog.setOnConfirmListener(() -> {
        });
        saveResultDialog.setMainHint(hintText);
        saveResultDialog.setSubHint("视频已保存至相册，您也可在文件管理器【手机存储/DCIM/Camera】目录中查看。");

        saveResultDialog.show();
    }

    public final void showDeleteConfirm(final List<FileSelectBean> selectList) {
        // Confirms the action named by actionLabel, for example "确认导出选中视频吗？". The dialog is
        // reused, so setContent refreshes the text in case actionLabel has changed.
        String confirmText = "确认" + actionLabel + "选中视频吗？";
        if (deleteDialog == null) {
            deleteDialog = new BaseHitDialog(mActivity, confirmText, "取消", "确认");
        }
        deleteDialog.setContent(confirmText);
        deleteDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                deleteDialog.dismiss();
                // Confirm passes the list and the intent's type to presenter.exportSelected.
                presenter.exportSelected(selectList, type);
            }

            @Override
            public void onCancel() {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    public final boolean hasOpenPopup() {
        // True if any of the five filter popups exists and is showing. Popups are built lazily, so
        // null means not opened since start or since the last reset.
        return (timeFilterPopup != null && timeFilterPopup.isShowing())
                || (sourceFilterPopup != null && sourceFilterPopup.isShowing())
                || (sizeFilterPopup != null && sizeFilterPopup.isShowing())
                || (typeFilterPopup != null && typeFilterPopup.isShowing())
                || (sortFilterPopup != null && sortFilterPopup.isShowing());
    }

    public final void dismissPopups() {
        // Closes whichever filter popups are open.
        if (timeFilterPopup != null && timeFilterPopup.isShowing()) {
            timeFilterPopup.dismiss();
        }
        if (sourceFilterPopup != null && sourceFilterPopup.isShowing()) {
            sourceFilterPopup.dismiss();
        }
        if (sizeFilterPopup != null && sizeFilterPopup.isShowing()) {
            sizeFilterPopup.dismiss();
        }
        if (typeFilterPopup != null && typeFilterPopup.isShowing()) {
            typeFilterPopup.dismiss();
        }
        if (sortFilterPopup != null && sortFilterPopup.isShowing()) {
            sortFilterPopup.dismiss();
        }
    }

    @Override
    public void onImageClick(ImageInfo imageInfo, int i) {

    }

    @Override
    public void showTaskDone(int total) {
        // Runs after a batch action succeeds. Both select-all buttons go back to "全选" (select
        // all), and every selected bean is cleared with only its own cell redrawn. selectedFiles
        // is then emptied and a result dialog shows, for example "成功导出3个视频".
        String content = "成功" + actionLabel + total + "个视频";
        if (rightButton.getText().toString().equals("全不选")) {
            rightButton.setText("全选");
        }
        if (rightTwoButton.getText().toString().equals("全不选")) {
            rightTwoButton.setText("全选");
        }
        allChecked = false;
        showSelectedCount(0);
        for (int i = 0; i < videoAdapter.getData().size(); i++) {
            FileSelectBean selectBean = videoAdapter.getData().get(i);
            if (selectBean != null && selectBean.isSelected()) {
                selectBean.setSelected(false);
                videoAdapter.notifyItemChanged(i);
            }
        }
        selectedFiles.clear();
        showSaveDialog(this, content);
    }

    @Override
    public void showScanResult(int total) {
        // Stores the scan total for the percentage computed in the CHANGE branch; 0 turns the
        // percentage off.
        scanTotal = total;
    }

    @Override
    public void onFileSelected(List<FileSelectBean> selectList) {
        // Applies a finished deletion: each bean is removed from the adapter and from the view
        // model's list. Because a later filter reads the view model's list, the deleted files
        // cannot come back through it. Counts, title and empty state are then refreshed.
        String content = "成功删除" + selectList.size() + "个视频";
        for (FileSelectBean selectBean : selectList) {
            videoAdapter.remove(selectBean);
            scanViewModel.getSelectedFiles().remove(selectBean);
        }
        presenter.countSelectedSizes(videoAdapter.getData());
        if (!TextUtils.isEmpty(title))
            titleTwoView.setText(title + "(" + videoAdapter.getData().size() + ")");
        selectedFiles.clear();
        showToastDialog(this, content);
        if (ListUtils.isListEmpty(videoAdapter.getData())) {
            recyclerView.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);

        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
        }
    }

    public void updateSelectAllText(List<ImageInfo> list) {
        // Flips allChecked and sets both select-all labels to match.
        allChecked = !allChecked;
        if (allChecked) {
            rightButton.setText("全不选");
            rightTwoButton.setText("全不选");
        } else {
            rightButton.setText("全选");
            rightTwoButton.setText("全选");
        }
    }

    @Override
    public void showFilterLoading() {
        // The dialog is built once with a transparent background and cannot be cancelled by the
        // user, so hideFilterLoading must close it.
        if (filterDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_filter, null);
            filterDialog = new AlertDialog.Builder(this).setView(view).create();
            filterDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            filterDialog.setCancelable(false);
        }
        filterDialog.show();
    }

    @Override
    public void hideFilterLoading() {
        if (filterDialog != null) {
            filterDialog.dismiss();
        }
    }

    @Override
    public void showNeedPsd(String unPath) {

    }

    @Override
    public void onFileSelectChanged(FileSelectBean fileSelectBean, int i) {
        // Keeps selectedFiles in step with the bean's flag, and remove is guarded by contains. The
        // count itself is recomputed by the presenter from the adapter data.
        if (fileSelectBean.isSelected()) {
            selectedFiles.add(fileSelectBean);
        } else {
            if (selectedFiles.contains(fileSelectBean)) {
                selectedFiles.remove(fileSelectBean);
            }
        }
        presenter.countSelectedSizes(videoAdapter.getData());
    }

    @Override
    public void onImageSelectChanged(ImageInfo imageInfo, int i) {
        // Asks for a recount only; used after select-all changes and after filter results.
        presenter.countSelectedSizes(videoAdapter.getData());
    }

    public void showFreeExportNum(int watchAdFreeExportNum) {

    }

    public void showAdHint(String hint, int adLocation) {

    }

    public void showSelectFiles(List<FileSelectBean> select) {

    }

    @Override
    public void showMoveFiles(List<String> movepath) {

    }

    public void showFiles(List<FileSelectBean> selectList) {
    }

    public void onRefresh() {

    }

    @Override
    public void showTmpUnZipSuc(String zippath, String unZipFilePath, boolean isNeedPsd) {

    }

    public final void showExportDialog(final List<FileSelectBean> selectList) {
        if (exportDialog == null) {
            // No button texts are passed. Confirm exports the current selectedFiles with code 1.
            exportDialog = new BaseHitDialog(this, "Android 11系统加了分区储存 只能导出到特定目录", null, null);
        }
        exportDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                exportDialog.dismiss();
                presenter.exportSelected(selectedFiles, 1);
            }

            @Override
            public void onCancel() {
                exportDialog.dismiss();
            }
        });
        exportDialog.show();
    }

    public void onOperateCancel() {

    }

    @Override
    public void onRelationBound() {
        showToast("非常感谢您的反馈，我们将努力改善！");
    }

    @Override
    public void showSelectedCount(int count) {
        // Stores the count and restyles the bottom bars. With 3 selected, "(3)" shows, action and
        // delete get their active styles, and share stays grey because only a count of one enables
        // it. With 1 selected, share is enabled too. With 0, the counters are hidden and
        // everything is greyed.
        selectedCount = count;
        selectNumEdit.setText("已选择" + count + "项");
        if (count > 0) {
            selectNumView.setVisibility(View.VISIBLE);
            selectNumView2.setVisibility(View.VISIBLE);
            recoverButton.setTextColor(getResources().getColor(R.color.text_rec_s));
            recoverView2.setTextColor(getResources().getColor(R.color.text_rec_s));
            selectNumView.setText("(" + count + ")");
            selectNumView2.setText("(" + count + ")");

            recoverLayout.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_s);
            recoverLayout2.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_s);
            deleteView.setTextColor(getResources().getColor(R.color.text_gray_333333));

            bottomDeleteIcon.setImageResource(R.mipmap.ic_filter_bottom_delete_select);
            if (count > 1) {
                bottomShareIcon.setImageResource(R.mipmap.ic_filter_bottom_share_unselect);
                shareButton.setTextColor(getResources().getColor(R.color.text_AEAEAE));
            } else {
                bottomShareIcon.setImageResource(R.mipmap.ic_filter_bottom_share_select);
                shareButton.setTextColor(getResources().getColor(R.color.text_gray_333333));
            }
        } else {
            selectNumView.setText("");
            selectNumView.setVisibility(View.GONE);
            selectNumView2.setVisibility(View.GONE);
            recoverButton.setTextColor(getResources().getColor(R.color.text_rec_n));
            recoverView2.setTextColor(getResources().getColor(R.color.text_rec_n));

            recoverLayout.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_n);
            recoverLayout2.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_n);
            bottomShareIcon.setImageResource(R.mipmap.ic_filter_bottom_share_unselect);
            bottomDeleteIcon.setImageResource(R.mipmap.ic_filter_bottom_delete_unselect);
            deleteView.setTextColor(getResources().getColor(R.color.text_AEAEAE));
            shareButton.setTextColor(getResources().getColor(R.color.text_AEAEAE));
        }

    }

    @Override
    public void showFilteredResult(List<FileSelectBean> list) {
        // An empty result hides the grid and updates the adapter immediately; a non-empty one is
        // posted to the list's message queue.
        if (ListUtils.isListEmpty(list)) {
            recyclerView.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
            videoAdapter.setVideoList(list);
        } else {
            emptyContainer.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            try {
                recyclerView.post(() -> updateList(list));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A new list invalidates select-all, so both buttons return to "全选" and the presenter
        // recounts from the adapter.
        allChecked = false;
        int size = list.size();
        picCountView.setText(size + "");
        picCountView2.setText(size + "");
        if (!TextUtils.isEmpty(title))
            titleTwoView.setText(title + "(" + size + ")");
        rightButton.setText("全选");
        rightTwoButton.setText("全选");
        scanViewModel.pauseScan();
        onImageSelectChanged(null, 0);
    }

    private void updateList(List<FileSelectBean> list) {
        videoAdapter.setVideoList(list);
    }

    public void checkOperate(List<FileSelectBean> tempList, int opType) {
        // Code 3 (share) needs a non-empty list and shows a toast unless exactly one item is
        // present. Code 2 (delete) needs a non-empty list.
        if (opType == 3) {
            if (ListUtils.isListEmpty(tempList)) {
                showToast("请先选择需要分享的视频");
                return;
            }
            if (tempList.size() != 1) {
                showToast("仅支持分享一个视频");
            }
        } else if (opType == 2) {
            if (ListUtils.isListEmpty(tempList)) {
                showToast("请先选择需要删除的视频");
                return;
            }
        } else {
            // Any other code, 1 included, needs a non-empty list and then opens the confirmation
            // that leads to exportSelected.
            if (ListUtils.isListEmpty(tempList)) {
                showToast("请先选择要" + actionLabel + "的视频");
                return;
            }
            showDeleteConfirm(tempList);
        }
    }

    @Override
    public void showShareDialog(List<FileSelectBean> selectList) {
        // Shows a toast unless exactly one file was passed.
        if (selectList.size() != 1) {
            showToast("仅支持分享一个文件");
        }
    }

    public void showPaths(List<String> path) {

    }

    @Override
    public void showDelFile() {

    }

    public void showFileOpened(String filepath) {
    }

    public void refreshState() {

    }

    @Override
    public void showDeleteDialog(List<FileSelectBean> selectList) {
        // Routes through the same action confirmation as checkOperate.
        showDeleteConfirm(selectList);
    }

    public final void showExitConfirm() {
        // Restores full window opacity and closes any open filter popups before the dialog
        // appears.
        setWindowAlpha(this, false);
        if (sourceFilterPopup != null && sourceFilterPopup.isShowing()) {
            sourceFilterPopup.dismiss();
        }
        if (timeFilterPopup != null && timeFilterPopup.isShowing()) {
            timeFilterPopup.dismiss();
        }
        if (sizeFilterPopup != null && sizeFilterPopup.isShowing()) {
            sizeFilterPopup.dismiss();
        }
        if (typeFilterPopup != null && typeFilterPopup.isShowing()) {
            typeFilterPopup.dismiss();
        }
        if (sortFilterPopup != null && sortFilterPopup.isShowing()) {
            sortFilterPopup.dismiss();
        }
        if (exitDialog == null) {
            exitDialog = new BaseHitDialog(mActivity, "退出后再次进入需重新扫描，确认退出吗？", "取消", "确认");
        }
        exitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                exitDialog.dismiss();
                // When AppSettings allows it, one ShowAdEvent is posted; sourceType 1, sourceType
                // 3 and any other value each use a different event code. The scan is then released
                // and the activity finishes.
                if (!AppSettings.needsVipRefresh() && !AppSettings.isCheckModeOn()) {
                    if (sourceType == 1) {
                        RxBus.getInstance().post(new ShowAdEvent(6, "recover_video"));
                    } else if (sourceType == 3) {
                        RxBus.getInstance().post(new ShowAdEvent(8, "recover_video"));
                    } else {
                        RxBus.getInstance().post(new ShowAdEvent(7, "recover_video"));
                    }
                }
                releaseScan();
                finish();
            }

            @Override
            public void onCancel() {
                exitDialog.dismiss();
            }
        });
        exitDialog.show();
    }

    public final void showSourceFilter() {
        // The popup is built on first use and kept until resetScanState drops it, so the item list
        // is read only when the popup is built.
        if (sourceFilterPopup == null) {
            sourceFilterPopup = new FilteOnlyOneSelectDatepicker(this, sourceFilterItems, new FilteOnlyOneSelectDatepicker.SelectCallback() {
                @Override
                public void onItemSelected(FilterItem bean, int clickPos) {
                    setFilterColor(sourceFilterView, true);
                    // 将选中的来源项换算为来源类型
                    switch (bean.getId()) {
                        // Several item ids share a source code. The first group restores code 0
                        // and clears the tab highlight. An id not listed keeps the previous code
                        // but still highlights the tab and reapplies the filter.
                        case 2021131:
                        case 2021141:
                        case 2021151:
                            setFilterColor(sourceFilterView, false);
                            sourceFilterType = 0;
                            break;
                        case 2021132:
                        case 2021142:
                            sourceFilterType = 1;
                            break;
                        case 2021133:
                            sourceFilterType = 3;
                            break;
                        case 2021134:
                        case 2021154:
                            sourceFilterType = 4;
                            break;
                        case 2021135:
                        case 2021144:
                        case 2021156:
                            sourceFilterType = 2;
                            break;
                        case 2021143:
                            sourceFilterType = 5;
                            break;
                        case 2021152:
                            sourceFilterType = 7;
                            break;
                        case 2021153:
                            sourceFilterType = 6;
                            break;
                        case 2021155:
                            sourceFilterType = 9;
                            break;
                    }
                    applyFilter();
                }

                @Override
                public void dismiss() {

                }
            });
            sourceFilterPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
        // Tapping the tab while the popup is showing closes it. Otherwise the popup opens below
        // filterBar and closes on outside touches.
        sourceFilterPopup.setPopupGravity(Gravity.BOTTOM);
        if (sourceFilterPopup.isShowing()) {
            sourceFilterPopup.dismiss();
        } else {
            sourceFilterPopup.setAllowDismissWhenTouchOutside(true);
            sourceFilterPopup.setAllowInterceptTouchEvent(true);
            sourceFilterPopup.showPopupWindow(filterBar);
        }
    }

    public final void showTimeFilter() {
        if (timeFilterPopup == null) {
            timeFilterPopup = new FilteTimeSelectPopNewWindow(this, new FilteTimeSelectPopNewWindow.OnFilterSelectListener() {
                @Override
                public void onTimeRangeSelected(long startTime, long endTime) {
                    setFilterColor(timeFilterView, true);
                    // A custom range replaces both bounds with the picked start and end.
                    minTime = startTime;
                    maxTime = endTime;
                    applyFilter();
                }

                @Override
                public void refresh(int redioId) {
                    setFilterColor(timeFilterView, true);
                    long currentTimeMillis = System.currentTimeMillis();
                    switch (redioId) {
                        case 2022001:
                            setFilterColor(timeFilterView, false);
                            minTime = 0;
                            maxTime = currentTimeMillis;
                            break;
                        case 2022002:
                            // The presets end at the current time and start 7, 30 or 365 days
                            // earlier; 7 days is 604,800,000 ms. The trailing L makes the last
                            // multiplication a long, since 365 days is 31,536,000,000 ms, beyond
                            // int range.
                            minTime = currentTimeMillis - 7 * 24 * 60 * 60 * 1000L;
                            maxTime = currentTimeMillis;
                            break;
                        case 2022003:
                            minTime = currentTimeMillis - 30 * 24 * 60 * 60 * 1000L;
                            maxTime = currentTimeMillis;
                            break;
                        case 2022004:
                            minTime = currentTimeMillis - 365 * 24 * 60 * 60 * 1000L;
                            maxTime = currentTimeMillis;
                            break;
                    }
                    applyFilter();
                }

                @Override
                public void dismiss() {

                }
            });
            timeFilterPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
        timeFilterPopup.setPopupGravity(Gravity.BOTTOM);
        if (timeFilterPopup.isShowing()) {
            timeFilterPopup.dismiss();
        } else {
            timeFilterPopup.setAllowDismissWhenTouchOutside(true);
            timeFilterPopup.setAllowInterceptTouchEvent(true);
            timeFilterPopup.showPopupWindow(filterBar);
        }
    }

    public final void showSizeFilter() {
        if (sizeFilterPopup == null) {
            sizeFilterPopup = new FilteOnlyOneSelectDatepicker(this, sizeFilterItems, new FilteOnlyOneSelectDatepicker.SelectCallback() {
                @Override
                public void onItemSelected(FilterItem bean, int clickPos) {
                    setFilterColor(sizeFilterView, true);
                    // Size bands in bytes: up to 5 MB (5,242,880), 5 to 20 MB (20,971,520), and
                    // above 20 MB with no upper bound (-1). The first id restores the defaults and
                    // clears the highlight.
                    switch (bean.getId()) {
                        case 2021061:
                            setFilterColor(sizeFilterView, false);
                            minSize = 0;
                            maxSize = -1;
                            break;
                        case 2021072:
                            minSize = 0;
                            maxSize = 5 * 1024 * 1024;
                            break;
                        case 2021073:
                            minSize = 5 * 1024 * 1024;
                            maxSize = 20 * 1024 * 1024;
                            break;
                        case 2021074:
                            minSize = 20 * 1024 * 1024;
                            maxSize = -1;
                            break;
                    }
                    applyFilter();
                }

                @Override
                public void dismiss() {

                }
            });
            sizeFilterPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
        sizeFilterPopup.setPopupGravity(Gravity.BOTTOM);
        if (sizeFilterPopup.isShowing()) {
            sizeFilterPopup.dismiss();
        } else {
            sizeFilterPopup.setAllowDismissWhenTouchOutside(true);
            sizeFilterPopup.setAllowInterceptTouchEvent(true);
            sizeFilterPopup.showPopupWindow(filterBar);
        }
    }

    public final void showSortFilter() {
        if (sortFilterPopup == null) {
            sortFilterPopup = new FilteSortSelectDatepicker(this, sortFilterItems, new FilteSortSelectDatepicker.OnSelectListener() {
                @Override
                public void onSelected(FilterItem bean, int clickPos) {
                    // Ids map to sort codes -1 to 3. Unlike the other filters, this one does not
                    // change any tab highlight.
                    switch (bean.getId()) {
                        case 2023001:
                            sortType = -1;
                            break;
                        case 2023002:
                            sortType = 0;
                            break;
                        case 2023003:
                            sortType = 1;
                            break;
                        case 2023004:
                            sortType = 2;
                            break;
                        case 2023005:
                            sortType = 3;
                            break;
                    }
                    applyFilter();
                }

                @Override
                public void dismiss() {

                }
            });
            sortFilterPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
        sortFilterPopup.setPopupGravity(Gravity.BOTTOM);
        if (sortFilterPopup.isShowing()) {
            sortFilterPopup.dismiss();
        } else {
            sortFilterPopup.setAllowDismissWhenTouchOutside(true);
            sortFilterPopup.setAllowInterceptTouchEvent(true);
            // Opens below rightTwoButton rather than filterBar, with background color 0.
            sortFilterPopup.setBackgroundColor(0);
            sortFilterPopup.showPopupWindow(rightTwoButton);
        }
    }

    public final void showTypeFilter() {
        if (typeFilterPopup == null) {
            typeFilterPopup = new FilteOnlyOneSelectDatepicker(this, typeFilterItems, new FilteOnlyOneSelectDatepicker.SelectCallback() {
                @Override
                public void onItemSelected(FilterItem bean, int clickPos) {
                    setFilterColor(typeFilterView, true);
                    // Ids map to "全部" or a lowercase extension: mp4, avi, flv, wmv or mov.
                    switch (bean.getId()) {
                        case 2026001:
                            setFilterColor(typeFilterView, false);
                            typeFilter = "全部";
                            break;
                        case 2026002:
                            typeFilter = "mp4";
                            break;
                        case 2026003:
                            typeFilter = "avi";
                            break;
                        case 2026004:
                            typeFilter = "flv";
                            break;
                        case 2026005:
                            typeFilter = "wmv";
                            break;
                        case 2026006:
                            typeFilter = "mov";
                            break;
                    }
                    applyFilter();
                }

                @Override
                public void dismiss() {

                }
            });
            typeFilterPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });
        }
        typeFilterPopup.setPopupGravity(Gravity.BOTTOM);
        if (typeFilterPopup.isShowing()) {
            typeFilterPopup.dismiss();
        } else {
            typeFilterPopup.setAllowDismissWhenTouchOutside(true);
            typeFilterPopup.setAllowInterceptTouchEvent(true);
            typeFilterPopup.showPopupWindow(filterBar);
        }
    }

    @Override
    public void showCopyFiles(List<String> copypath) {

    }

    public final void showToastDialog(Context context, String msg) {
        // Shows a one-off message dialog with an empty sub hint, creating a new dialog on each
        // call.
        RecoverHintDialog hintDialog = new RecoverHintDialog(context);
        hintDialog.setMainHint(msg);
        hintDialog.setSubHint("");
        hintDialog.show();
    }
}
