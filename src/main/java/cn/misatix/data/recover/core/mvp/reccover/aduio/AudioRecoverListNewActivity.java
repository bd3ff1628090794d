/*
 * Shows the audio files that a background scan finds, with live progress, then lets the user
 * filter, sort, select and act on them: export or recover, delete, share, move, copy and rename.
 * init() sets up FileScanViewModel and starts the pass through refreshFiles, and ImageScanObserver
 * turns each ImageScan state into list, counter and toolbar updates. Filter popups write the
 * filter fields, and queryFiles sends them with the view model's full list to FileManagePresenter,
 * which answers through the FileContract view methods here. selectedFiles is one list shared with
 * the adapter callbacks, searchHelper and FileActionHelper. readArguments must run before
 * initView, because initView reads fileType, title and recoverActionText.
 */
package cn.misatix.data.recover.core.mvp.reccover.aduio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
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
import cn.zenravio.zipfile.compress.PathRules;
import cn.zenravio.zipfile.compress.FeedbackDialog;
import cn.zenravio.zipfile.compress.FileExtensions;
import cn.zenravio.zipfile.compress.FileSelectAdapterBase;
import cn.zenravio.zipfile.compress.FileContract;
import cn.zenravio.zipfile.compress.ListUtils;
import cn.zenravio.zipfile.compress.FileManagePresenter;
import cn.zenravio.zipfile.compress.BasePresenter;
import cn.zenravio.zipfile.compress.AppUtils3;
import cn.zenravio.zipfile.compress.ToastUtils;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.FileOpenHelper;
import cn.zenravio.zipfile.compress.RxBus;
import cn.zenravio.zipfile.compress.ItemActionListener;
import cn.zenravio.zipfile.compress.AnalyticsTracker;
import cn.zenravio.zipfile.compress.ToolbarHeightUtils;
import cn.zenravio.zipfile.compress.EnvUtils;
import cn.zenravio.zipfile.compress.AppSettings;
import cn.zenravio.zipfile.compress.FilterLists;
import cn.zenravio.zipfile.compress.AppContext;
import cn.zenravio.zipfile.compress.FileUtils4;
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
 * The presenter calls back through the FileContract.FileManageView methods, the adapter calls
 * onFileSelectChanged and onImageSelectChanged through ItemActionListener, and every view
 * registered in initViews sends its taps to onClick.
 */
public class AudioRecoverListNewActivity extends BaseActivity<FileManagePresenter> implements FileContract.FileManageView, ItemActionListener, View.OnClickListener {
    public ImageView ivNavBack;
    public FrameLayout frameLayoutData;
    public ImageView ivTimeFilter;
    public ImageView ivTypeFilter;
    public ImageView ivSizeFilter;
    public ImageView ivSortFilter;
    public AppBarLayout appBarLayout;
    public CollapsingToolbarLayout collapsingToolbarLayout;
    public LottieAnimationView lottieScanAnim;
    public LottieAnimationView lottieScanFinishAnim;
    public TextView tvScanProgress;
    public TextView tvScanStatus;
    public LinearLayout llRescan;
    public RelativeLayout rlToolbar;
    public LinearLayout llTopBottom;
    public RecyclerView recyclerView;
    public TextView tvPicNum;
    public TextView tvRight;
    public TextView tvTitleTwo;
    public TextView tvPicNum1;
    public TextView tvRecover;
    public TextView tvSelecNum;
    public TextView tvRescan;
    public TextView tvProgress2;
    public TextView tvRecover2;
    public LinearLayout llRecover2;
    public LinearLayout llContainerEmpty;
    public ProgressBar progressBar;
    public TextView tvSelecNum2;
    public ImageView scrollbar;
    public TextView tvSourceFilter;
    public TextView tvTimeFilter;
    public TextView tvSizeFilter;
    public TextView tvDelete;
    public RelativeLayout rlEdit;
    public TextView tvTypeFilter;
    public ImageView ivSearch;
    public ImageView ivBottomDelete;
    public TextView tvSelecNum3;
    public CoordinatorLayout coordinatorLayout;
    public TextView tvAllSelec;
    public LinearLayout llHitLongclick;
    /**
     * Read from the "key_show_from" extra and defaults to true. buildExtras never writes this key,
     * so intents built with it always get the default.
     */
    public boolean showFrom;
    public FileOpenHelper fileOpenHelper;
    public Dialog filterDialog;
    public FeedbackDialog feedbackDialog;
    public BaseHitDialog selectConfirmDialog;
    public BaseHitDialog rescanConfirmDialog;
    public FilteOnlyOneSelectDatepicker sizeFilterPopup;
    public FilteOnlyOneSelectDatepicker sourceFilterPopup;
    /**
     * Read from "key_source_type" with a default of 2. buildExtras writes this value.
     */
    public int sourceType;
    public boolean isDarkMode;
    public TextView tvTitle;
    /**
     * 总共选中的数量
     */
    public int selectedCount;
    public FilteSortSelectDatepicker sortFilterPopup;
    /**
     * Raw screen Y of the previous scrollbar touch event. Each ACTION_MOVE replaces it, so every
     * drag step hands scrollByDrag only the distance moved since the last event, not the distance
     * from where the drag began.
     */
    public float lastTouchY;
    public FileScanViewModel fileScanViewModel;
    public FileSelectAdapter fileSelectAdapter;
    public FileManagerOpView fileManagerOpView;
    public String childFileType;
    public BaseHitDialog storageHintDialog;
    /**
     * Built in initView with the same selectedFiles list instance, so search-side selections and
     * this activity's selections stay in one shared list. The null checks in other methods cover
     * events that arrive before initView has run.
     */
    public FileSelectAdapterBase searchHelper;
    public RecoverHintDialog saveSuccessDialog;
    public ViewModelProvider viewModelProvider;
    public TextView tvRightTwo;
    public BaseHitDialog exitConfirmDialog;
    public FilteTimeSelectPopNewWindow timeFilterPopup;
    public FilteOnlyOneSelectDatepicker typeFilterPopup;
    public RelativeLayout rlToolbarTwo;
    public LinearLayout llNewFilter;
    public RecoverHintDialog resultDialog3;
    public ImageView ivSourceFilter;
    public TextView tvShare;
    public LinearLayout llRecover;
    public TextView tvFilter;
    public ImageView ivBottomShare;
    /**
     * Picks the action wording and is passed as the operation argument by showDeleteConfirm. When
     * extras exist, readArguments overwrites it with a default of 0, not 1, and 0 switches
     * recoverActionText to the recover wording.
     */
    public int type = 1;
    public int fileType = 3;
    /**
     * Inserted into every toast, button label and confirmation message about the main action.
     * readArguments swaps it when type is 0, so it must be read before initViews sets the button
     * text.
     */
    public String recoverActionText = "导出";
    /**
     * Folders handed to the scan. refreshFiles swaps an empty list for the external storage root,
     * so at least one path is always scanned.
     */
    public List<String> paths = new ArrayList<>();
    public String title = null;
    /**
     * Remembers whether llTopBottom is currently visible. The offset listener then changes
     * visibility only when the state actually flips, not on every offset event.
     */
    public boolean isTopBarShown = false;
    /**
     * Denominator for the progress percentage, set by showScanResult. While it stays 0 the CHANGE
     * branch of the observer skips the percent update entirely, which also avoids dividing by
     * zero.
     */
    public int totalCount = 0;
    /**
     * Decides what tv_right does in onClick. While false, a tap stops the scan. Once the END_SCAN
     * or STOP path, or the delayed stop runnable, sets it to true, the same button toggles
     * select-all.
     */
    public boolean scanFinished = false;
    /**
     * Shared by the three select-all buttons and reset to false after filtering, after a finished
     * task and when edit mode ends. Each button flips it and then sets its own label to match.
     */
    public boolean allSelected = false;
    /**
     * Registered with observeForever in init, so it gets updates whatever the lifecycle state is
     * until stopScanAndObserver removes it.
     */
    public Observer<ImageScan> imageScanObserver = new ImageScanObserver();
    /**
     * Starts as the adapter's first data list and is swapped for the view model's list on every
     * CHANGE event. The search layout receives whatever list it holds when the search icon is
     * tapped.
     */
    public List<FileSelectBean> fileList = new ArrayList<>();
    public boolean editMode = false;
    /**
     * Files the next action applies to. It grows and shrinks in onFileSelectChanged, is refilled
     * by tv_allselec and the item "more" button, and is cleared after each finished operation and
     * on every edit-mode switch.
     */
    public List<FileSelectBean> selectedFiles = new ArrayList<>();
    public List<FilterItem> sourceFilterOptions = new ArrayList<>();
    public List<FilterItem> timeFilterOptions = new ArrayList<>();
    public List<FilterItem> sizeFilterOptions = new ArrayList<>();
    public List<FilterItem> typeFilterOptions = new ArrayList<>();
    public List<FilterItem> sortFilterOptions = new ArrayList<>();
    /**
     * Lower bound of the modification-time filter in milliseconds since the epoch. 0 together with
     * maxTime equal to the current time is the unfiltered state that resetScanState restores.
     */
    public long minTime = 0L;
    public long maxTime = System.currentTimeMillis();
    /**
     * Size bounds passed to the presenter. A choice with no upper limit always stores maxSize as
     * -1, as the "all" option and the lower-bound-only option both do.
     */
    public long minSize = 0L;
    public long maxSize = -1L;
    /**
     * Source filter code chosen in showSourceFilter. 0 is the value every reset and every "all"
     * source option stores.
     */
    public int filterState = 0;
    public boolean includeAllSources = true;
    /**
     * Sort choice from showSortFilter. -1 is both the initial value and what the first sort option
     * maps to.
     */
    public int sortMode = -1;
    public boolean firstLoad = true;
    /**
     * Extension chosen in showTypeFilter, stored in lower case to match the type options. The "全部"
     * value means no type restriction and is also the reset value.
     */
    public String typeFilterValue = "全部";
    /**
     * Prefix of the scan-finished dialog text. showSelectResult appends the adapter item count and
     * the unit to it.
     */
    public String scanDoneHint = "扫描完成，共扫描到";
    public String filterHint = "如果您的音频较多，可点击右上角【筛选】按钮查找。";

    /**
     * Runs 200 ms after resetScanState, so the stop label replaces any text tvRight got during the
     * reset itself.
     */
    private void showStopText() {
        tvRight.setText("停止扫描");
    }

    /**
     * 列表点击事件
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // While a filter popup is open, the first tap on a row only closes the popup and does not
        // open or select the file.
        if (isPopupShowing()) {
            dismissPopups();
            return;
        }
        FileSelectBean imageInfoItem = (FileSelectBean) adapter.getItem(position);
        if (imageInfoItem == null) {
            return;
        }
        // In edit mode a tap toggles selection. The row is redrawn and onFileSelectChanged then
        // updates selectedFiles and the counts. Outside edit mode the file is opened.
        if (editMode) {
            // Toggle selection for items in edit mode
            imageInfoItem.setSelected(!imageInfoItem.isSelected());
            adapter.notifyItemChanged(position);
            onFileSelectChanged(imageInfoItem, position);

        } else {
            // 定义要判断的路径
            List<String> path_amr = new ArrayList<>(Arrays.asList(PathRules.ENCRYPTED_AUDIO_PATHS));
            // 检查文件是否位于这些路径下
            boolean inpath_amr = false;
            // Matching is a substring test on the absolute path, and the loop does not stop at the
            // first hit. Any number of matches gives the same true result.
            for (String amrPath : path_amr) {
                if (imageInfoItem.getFile().getAbsolutePath().contains(amrPath)) {
                    inpath_amr = true;
                }
            }
            // AMR files under these paths are encrypted and cannot be played
            if (FileUtils4.getSuffix(imageInfoItem.getFile().getAbsolutePath()).toUpperCase().equals("AMR") && inpath_amr) {
                ToastUtils.showShort("该音频已加密，不能播放");
            } else {
                openFile(imageInfoItem.getFile());
            }
        }
    }

    /**
     * Runs from a post in initViews, after the toolbar has been laid out. Before layout
     * getHeight() would return 0.
     */
    private void applyToolbarHeight() {
        ToolbarHeightUtils.saveHeight(collapsingToolbarLayout.getHeight());
    }

    /**
     * 列表长按事件
     */
    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Long press works only once the view model reports the scan complete. Each long press
        // flips edit mode. Returning false leaves the event unconsumed for the adapter.
        if (fileScanViewModel.isScanComplete()) {
            editMode = !editMode; // Toggle edit mode
            updateEditMode();
        }
        return false;
    }

    private void setAdapterItems(List<FileSelectBean> list) {
        fileSelectAdapter.setItems(list);
    }

    /**
     * Packs the keys that readArguments reads. "key_for_dark" and "key_show_from" are not written,
     * so a screen opened this way falls back to light status-bar mode and showFrom true.
     */
    public static Bundle buildExtras(List<String> listPath, String title, int type, int fileType, int sourceType,
            String childFileType) {
        Bundle bundle = new Bundle();
        // The cast needs a Serializable list such as ArrayList. A list that is not Serializable
        // fails here with ClassCastException, before the bundle is built.
        bundle.putSerializable("key_for_paths", (Serializable) listPath);
        bundle.putString("key_title", title);
        bundle.putInt("key_file_type", fileType);
        bundle.putInt("key_source_type", sourceType);
        bundle.putInt("key_type", type);
        bundle.putString("key_child_type", childFileType);
        return bundle;
    }

    /**
     * Dims the window to 70% alpha with FLAG_DIM_BEHIND, or restores full opacity and clears the
     * flag. A null activity is ignored.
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

    @Override
    public void showSelectedCount(int num) {
        selectedCount = num;
        tvSelecNum3.setText("已选择" + num + "项");
        // searchHelper gets the same count so the search layout's own selection UI matches this
        // screen's.
        if (searchHelper != null) {
            searchHelper.updateSelection(num, this);
        }
        if (num <= 0) {
            tvSelecNum.setText("");
            tvSelecNum.setVisibility(View.GONE);
            tvSelecNum2.setVisibility(View.GONE);
            tvRecover.setTextColor(getResources().getColor(R.color.text_rec_n));
            tvRecover2.setTextColor(getResources().getColor(R.color.text_rec_n));
            llRecover.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_n);
            llRecover2.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_n);
            ivBottomShare.setImageResource(R.mipmap.ic_filter_bottom_share_unselect);
            tvShare.setTextColor(getResources().getColor(R.color.text_AEAEAE));
            tvDelete.setTextColor(getResources().getColor(R.color.text_AEAEAE));
            ivBottomDelete.setImageResource(R.mipmap.ic_filter_bottom_delete_unselect);
        } else {
            tvSelecNum.setVisibility(View.VISIBLE);
            tvSelecNum2.setVisibility(View.VISIBLE);
            tvRecover.setTextColor(getResources().getColor(R.color.text_rec_s));
            tvRecover2.setTextColor(getResources().getColor(R.color.text_rec_s));
            tvSelecNum.setText("(" + num + ")");
            tvSelecNum2.setText("(" + num + ")");
            llRecover.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_s);
            llRecover2.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_s);
            tvDelete.setTextColor(getResources().getColor(R.color.text_gray_333333));
            // Sharing is only possible for a single file
            if (num > 1) {
                ivBottomShare.setImageResource(R.mipmap.ic_filter_bottom_share_unselect);
                tvShare.setTextColor(getResources().getColor(R.color.text_AEAEAE));
            } else {
                ivBottomShare.setImageResource(R.mipmap.ic_filter_bottom_share_select);
                tvShare.setTextColor(getResources().getColor(R.color.text_gray_333333));
            }
            ivBottomDelete.setImageResource(R.mipmap.ic_filter_bottom_delete_select);
        }
    }

    @Override
    public void refreshFiles() {
        if (ListUtils.isEmpty(paths)) {
            includeAllSources = false;
            paths = new ArrayList<>();
            paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        } else {
            includeAllSources = false;
        }
        // The presenter gets the paths first, then resetScanState clears the old filters and
        // counters, and restartScan hands the same paths to the view model and starts the
        // animation.
        presenter.scanPaths(paths);
        resetScanState();
        restartScan();
    }

    @Override
    public void onRelationBound() {
        // Feedback callback from the presenter. It only shows a thank-you toast.
        showToast("非常感谢您的反馈，我们将努力改善！");
    }

    @Override
    public void showTaskDone(int total) {
        String s = "成功" + recoverActionText + total + "个音频";
        if (tvRight.getText().toString().equals("全不选")) {
            tvRight.setText("全选");
        }
        if (tvRightTwo.getText().toString().equals("全不选")) {
            tvRightTwo.setText("全选");
        }
        allSelected = false;
        showSelectedCount(0);
        // Walks the adapter's current data by index so notifyItemChanged gets the position of each
        // row it actually unchecks.
        for (int i = 0; i < fileSelectAdapter.getData().size(); i++) {
            FileSelectBean bean = fileSelectAdapter.getData().get(i);
            if (bean != null && bean.isSelected()) {
                bean.setSelected(false);
                fileSelectAdapter.notifyItemChanged(i);
            }
        }
        if (searchHelper != null) {
            searchHelper.clearSelectedStates();
        }
        selectedFiles.clear();
        showSaveSuccess(this, s);
    }

    @Override
    public void showScanResult(int total) {
        totalCount = total;
    }

    @Override
    public void showFilterLoading() {
        if (filterDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_filter, null);
            filterDialog = new AlertDialog.Builder(this).setView(view).create();
            // A ColorDrawable built without a color is transparent, so only the inflated layout is
            // visible and not the default dialog frame.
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
    public void onFileSelected(List<FileSelectBean> list) {
        String s = "成功删除" + list.size() + "个音频";
        showSelectedCount(0);
        for (FileSelectBean bean : list) {
            fileSelectAdapter.remove(bean);
            fileScanViewModel.getSelectedFiles().remove(bean);
        }
        if (!TextUtils.isEmpty(title)) {
            tvTitleTwo.setText(title + "(" + fileSelectAdapter.getData().size() + ")");
        }
        selectedFiles.clear();
        if (searchHelper != null) {
            searchHelper.removeSelected();
        }
        showResultDialog(this, s);
        if (ListUtils.isEmpty(fileSelectAdapter.getData())) {
            recyclerView.setVisibility(View.GONE);
            llContainerEmpty.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            llContainerEmpty.setVisibility(View.GONE);
        }
    }

    public void onSelectAllChanged(List<ImageInfo> list) {
        // Flips the select-all flag and sets both toolbar labels to match. The list argument is
        // not read.
        allSelected = !allSelected;
        if (allSelected) {
            tvRight.setText("全不选");
            tvRightTwo.setText("全不选");
        } else {
            tvRight.setText("全选");
            tvRightTwo.setText("全选");
        }
    }

    @Override
    public void showExportDialog(List<FileSelectBean> selecList) {
        // An empty selection shows a toast naming the current action and returns.
        if (ListUtils.isEmpty(selecList)) {
            showToast("请先选择要" + recoverActionText + "的音频");
            return;
        }
        if (selecList != null) {
            selecList.size();
        }
    }

    @Override
    public void showDeleteDialog(List<FileSelectBean> selectList) {
        // Confirmation goes through showDeleteConfirm, whose confirm button calls
        // presenter.exportSelected with the current type.
        showDeleteConfirm(selectList);
    }

    @Override
    public void showShareDialog(List<FileSelectBean> selectList) {
        // Any selection size other than exactly one, including none, only shows the single-file
        // toast.
        if (selectList.size() != 1) {
            showToast("仅支持分享一个文件");
        }
    }

    @Override
    public void showFilteredResult(List<FileSelectBean> files) {
        if (ListUtils.isEmpty(files)) {
            recyclerView.setVisibility(View.GONE);
            llContainerEmpty.setVisibility(View.VISIBLE);
            fileSelectAdapter.setItems(files);
        } else {
            llContainerEmpty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            try {
                recyclerView.post(() -> setAdapterItems(files));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        allSelected = false;
        tvPicNum.setText("" + files.size());
        tvPicNum1.setText("" + files.size());
        if (!TextUtils.isEmpty(title)) {
            tvTitleTwo.setText(title + "(" + files.size() + ")");
        }
        tvRight.setText("全选");
        tvRightTwo.setText("全选");
        // The view model's pauseScan and the recount through onImageSelectChanged run after every
        // filter result, so the bottom bar matches the new list.
        fileScanViewModel.pauseScan();
        onImageSelectChanged(null, 0);
    }

    @Override
    public void onFileSelectChanged(FileSelectBean fileSelectBean, int pos) {
        if (fileSelectBean.isSelected()) {
            selectedFiles.add(fileSelectBean);
        } else {
            if (selectedFiles.contains(fileSelectBean)) {
                selectedFiles.remove(fileSelectBean);
            }
        }
        presenter.countSelectedSizes(fileSelectAdapter.getData());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_list;
    }

    @Override
    public void initView() {
        FilterLists.fillAudioFilters(fileType, sourceFilterOptions, timeFilterOptions, sizeFilterOptions, typeFilterOptions, sortFilterOptions);
        initViews();
        init();
        searchHelper = new FileSelectAdapterBase(1, type, this, (BasePresenter) presenter, fileManagerOpView, selectedFiles);
        if (!AppSettings.isAdClosed()) {//广告开关功能
            RxBus.getInstance().post(new PreLoadAdEvent(this));
        }
    }

    public final void init() {
        // The factory builds the view model with the application context, and ViewModelProviders
        // ties it to this activity.
        viewModelProvider = ViewModelProviders.of(this, new FileScanViewModel.ImageInfoFactory(AppContext.getApplication()));
        fileScanViewModel = viewModelProvider.get(FileScanViewModel.class);

        // Add ImageScan Observer
        fileScanViewModel.getScanLiveData().observeForever(imageScanObserver);

        // Clear previous imageInfo
        fileScanViewModel.deselectAll();

        // query file by type and specific child type
        fileScanViewModel.setFileType("audio", this.childFileType);

        // With the scanner format setting "全部", every extension in AUDIO_EXTENSIONS is allowed.
        // Otherwise only the one setting is, lower-cased, so a setting "MP3" filters on "mp3".
        List<String> entityList = new ArrayList<>();
        if (EnvUtils.getScannerAudioFormat().equals("全部")) {
            entityList.addAll(Arrays.asList(FileExtensions.AUDIO_EXTENSIONS));
        } else {
            entityList.add(EnvUtils.getScannerAudioFormat().toLowerCase());
        }
        fileScanViewModel.setFormatFilter(entityList);

        // Do Scan
        if (AppUtils3.hasStoragePermission()) {
            refreshFiles();
        } else {
            presenter.onStart();
        }
    }

    @Override
    public void initPresenter() {
        if (presenter == null) {
            presenter = new FileManagePresenter();
        }
    }

    @Override
    public void onImageSelectChanged(ImageInfo imageInfo, int pos) {
        presenter.countSelectedSizes(fileSelectAdapter.getData());
    }

    @Override
    public void initStatusBar() {
        StatusBarUtils.applyStatusBar(this);
        readArguments();
        setStatusBarDarkMode(isDarkMode);
    }

    /**
     * Removing the observer before stopScan means any state the stop produces is no longer
     * delivered to this activity's views.
     */
    public final void stopScanAndObserver() {
        fileScanViewModel.getScanLiveData().removeObserver(imageScanObserver);
        fileScanViewModel.stopScan();
    }

    /**
     * 滚动条同步
     */
    public final void syncScrollbar() {
        int totalHeight = recyclerView.computeVerticalScrollRange();//内容高度
        int containerHeight = recyclerView.computeVerticalScrollExtent();//控件高度
        int offset = recyclerView.computeVerticalScrollOffset();
        float scrollbarY = (containerHeight - scrollbar.getHeight()) * 1.0f / (totalHeight - containerHeight) * offset;
        scrollbar.setY(scrollbarY);
    }

    /**
     * Only sets firstLoad back to true. resetScanState calls it last.
     */
    public final void resetFirstLoad() {
        firstLoad = true;
    }

    /**
     * 查询数据
     */
    public final void queryFiles() {
        showLoading();
        presenter.applyFilterWithSource(
                fileScanViewModel.getSelectedFiles(),
                this.sortMode,
                this.minTime,
                this.maxTime,
                this.minSize,
                this.maxSize,
                this.typeFilterValue,
                this.includeAllSources,
                this.fileType,
                this.filterState, "audio"
        );
    }

    /**
     * 关闭所有弹窗
     */
    public final void dismissPopups() {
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

    /**
     * 页面参数
     */
    public final void readArguments() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.paths = (List<String>) extras.getSerializable("key_for_paths");
            this.title = extras.getString("key_title");
            this.type = extras.getInt("key_type", 0);
            this.fileType = extras.getInt("key_file_type", 3);
            this.isDarkMode = extras.getBoolean("key_for_dark", false);
            this.showFrom = extras.getBoolean("key_show_from", true);
            this.sourceType = extras.getInt("key_source_type", 2);
            this.childFileType = extras.getString("key_child_type", "clear_all");
            if (this.type == 0) {
                recoverActionText = "恢复";
            }
        }
    }

    /**
     * 页面初始化参数
     */
    public final void resetScanState() {
        tvScanProgress.setText("0");
        tvProgress2.setText("已扫描到0%");
        progressBar.setProgress(0);
        filterState = 0;
        minTime = 0L;
        maxTime = System.currentTimeMillis();
        minSize = 0L;
        maxSize = -1L;
        sortMode = -1;
        typeFilterValue = "全部";
        // Dropping the popups makes the next tap rebuild them from the option lists. The rescan
        // path refills those lists before calling here.
        sourceFilterPopup = null;
        sizeFilterPopup = null;
        typeFilterPopup = null;
        timeFilterPopup = null;
        sortFilterPopup = null;
        scanFinished = false;
        tvRight.postDelayed(() -> showStopText(), 200L);
        tvScanStatus.setText("正在扫描中");
        fileScanViewModel.resumeScan();
        recyclerView.setVisibility(View.VISIBLE);
        llContainerEmpty.setVisibility(View.GONE);
        tvFilter.setVisibility(View.GONE);
        ivSearch.setVisibility(View.GONE);
        llNewFilter.setVisibility(View.GONE);
        rlToolbarTwo.setVisibility(View.GONE);
        collapsingToolbarLayout.setVisibility(View.VISIBLE);
        ToolbarHeightUtils.expandHeight(collapsingToolbarLayout);
        tvRecover.setText("立即" + recoverActionText);
        tvRecover2.setText("立即" + recoverActionText);
        tvSelecNum.setText("");
        tvSelecNum.setVisibility(View.GONE);
        tvSelecNum2.setVisibility(View.GONE);
        showSelectedCount(0);
        fileScanViewModel.pauseScan();
        if (fileSelectAdapter != null) {
            // Only touches the adapter when it exists, so a reset before initViews creates it does
            // nothing here.
            fileSelectAdapter.setDataSize(0);
        }
        // Closes a scan-result dialog left from an earlier pass before the next one starts.
        if (resultDialog3 != null) {
            resultDialog3.dismiss();
        }
        resetFirstLoad();
    }

    /**
     * Turns a thumb drag into a content scroll using the inverse of syncScrollbar's ratio. With a
     * range of 5000, an extent of 1000 and a thumb of 100, the scale is 4000 / 900 ≈ 4.44, so dy
     * 45 scrolls 200 px. Jumps of 40 or more items use scrollToPosition, counted from the first
     * visible item.
     */
    public final void scrollByDrag(float dy) {
        // Returns while the RecyclerView is in a layout pass, when it does not allow scrolling.
        if (recyclerView.isComputingLayout()) {
            return;
        }
        int totalH = recyclerView.computeVerticalScrollRange();//内容高度
        int containerH = recyclerView.computeVerticalScrollExtent();//控件高度
        float scale = 1.0f * (totalH - containerH) / (containerH - scrollbar.getHeight());
        int offset = (int) (scale * dy);
        try {
            // Integer division. A zero item height throws ArithmeticException, the catch below
            // absorbs it, and that drag step does not scroll.
            int size = offset / fileSelectAdapter.getItemHeight();
            if (Math.abs(size) < 40) {
                recyclerView.scrollBy(0, offset);
            } else {
                // The cast holds because initViews always gives the list a LinearLayoutManager.
                LinearLayoutManager layoutMan = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstItemIndex = layoutMan.findFirstVisibleItemPosition();
                recyclerView.scrollToPosition(firstItemIndex + size);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks all five filter popups. Null fields count as closed.
     */
    public final boolean isPopupShowing() {
        boolean popupShowing = false;
        if (timeFilterPopup != null && timeFilterPopup.isShowing()) {
            popupShowing = true;
        }
        if (sourceFilterPopup != null && sourceFilterPopup.isShowing()) {
            popupShowing = true;
        }
        if (sizeFilterPopup != null && sizeFilterPopup.isShowing()) {
            popupShowing = true;
        }
        if (typeFilterPopup != null && typeFilterPopup.isShowing()) {
            popupShowing = true;
        }
        if (sortFilterPopup != null && sortFilterPopup.isShowing()) {
            popupShowing = true;
        }
        return popupShowing;
    }

    /**
     * 扫描动画
     */
    public final void showScanAnim() {
        lottieScanAnim.setVisibility(View.VISIBLE);
        lottieScanFinishAnim.setVisibility(View.GONE);
        lottieScanAnim.setImageAssetsFolder("images");
        lottieScanAnim.setAnimation("scan_anim.json");
        lottieScanAnim.setCacheComposition(true);
        lottieScanAnim.loop(true);
        lottieScanAnim.playAnimation();
        // Cancels a finish animation that is still playing from an earlier stop, so the two never
        // run together.
        if (lottieScanFinishAnim != null && lottieScanFinishAnim.isAnimating()) {
            lottieScanFinishAnim.cancelAnimation();
        }
    }

    /**
     * Swaps the views and plays the finish animation from the same asset folder. No loop is set
     * here.
     */
    public final void showScanFinishAnim() {
        lottieScanAnim.setVisibility(View.GONE);
        lottieScanFinishAnim.setVisibility(View.VISIBLE);
        lottieScanFinishAnim.setImageAssetsFolder("images");
        lottieScanFinishAnim.setAnimation("scan_finsh_anim.json");
        lottieScanFinishAnim.playAnimation();
    }

    /**
     * Switches the whole screen between browsing and editing: edit header, operation view, filter
     * bar, second toolbar and the list's anchor. The selection is cleared on both transitions, and
     * leaving edit mode also resets the select-all state and the count.
     */
    public final void updateEditMode() {
        tvRightTwo.setVisibility(editMode ? View.VISIBLE : View.GONE);
        fileSelectAdapter.setEditMode(editMode);
        selectedFiles.clear();
        // -1 clears any row that the item "more" button marked, so the operation menu no longer
        // targets that row.
        fileSelectAdapter.setSelectedPosition(-1);//取消选中特定item跳转菜单弹窗
        fileManagerOpView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        rlEdit.setVisibility(editMode ? View.VISIBLE : View.GONE);
        rlToolbarTwo.setVisibility(editMode ? View.GONE : View.VISIBLE);
        llNewFilter.setVisibility(editMode ? View.GONE : View.VISIBLE);

        // The list sits below the edit header in edit mode and below the filter bar otherwise, and
        // the new params must be set back for the rule to apply.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coordinatorLayout.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, editMode ? rlEdit.getId() : llNewFilter.getId());
        coordinatorLayout.setLayoutParams(layoutParams);

        if (!editMode) {
            fileScanViewModel.pauseScan();
            allSelected = false;
            selectedFiles.clear();
            showSelectedCount(0);
        }

        llHitLongclick.setVisibility(editMode ? View.GONE : View.VISIBLE);
    }

    /**
     * The highlight color marks a filter that is not in its default state. Each "all" option calls
     * this again with false to remove it.
     */
    public final void applyTextColor(TextView textView, boolean isSelected) {
        if (isSelected) {
            textView.setTextColor(getResources().getColor(R.color.text_piceker_select));
        } else {
            textView.setTextColor(getResources().getColor(R.color.text_piceker_unselect));
        }
    }

    /**
     * The dialog is made once, but its listener is set again on each call. Confirm exports the
     * current selectedFiles with operation 1, not the argument passed in.
     */
    public final void showStorageHint(List<FileSelectBean> mTmpSelecList) {
        if (storageHintDialog == null) {
            storageHintDialog = new BaseHitDialog(this, "Android 11系统加了分区储存 只能导出到特定目录", null, null);
        }
        storageHintDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                storageHintDialog.dismiss();
                presenter.exportSelected(selectedFiles, 1);
            }

            @Override
            public void onCancel() {
                storageHintDialog.dismiss();
            }
        });
        storageHintDialog.show();
    }

    /**
     * Restores full window alpha and closes any open filter popup before asking. Confirm removes
     * the observer, stops the scan and finishes the activity, in that order.
     */
    public final void showExitDialog() {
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
        if (exitConfirmDialog == null) {
            exitConfirmDialog = new BaseHitDialog(mActivity, "退出后再次进入需重新扫描，确认退出吗？", "取消", "确认");
        }
        exitConfirmDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                exitConfirmDialog.dismiss();//关闭退出弹窗
                stopScanAndObserver();//结束扫描
                finish();
            }

            @Override
            public void onCancel() {
                exitConfirmDialog.dismiss();
            }
        });
        exitConfirmDialog.show();
    }

    /**
     * A new dialog is made on each call, with only the main text set.
     */
    public final void showResultDialog(Context context, String bigTitle) {
        RecoverHintDialog loadingDialog = new RecoverHintDialog(context);
        loadingDialog.setMainHint(bigTitle);
        loadingDialog.setSubHint("");
        loadingDialog.show();
    }

    public final void showDeleteConfirm(List<FileSelectBean> selectList) {
        // The message is built on each call and set through setContent, because the constructor
        // text is only used the first time the dialog is made.
        String confirmMsg = "确认" + recoverActionText + "选中音频吗？";
        if (selectConfirmDialog == null) {
            selectConfirmDialog = new BaseHitDialog(mActivity, confirmMsg, "取消", "确认");
        }
        selectConfirmDialog.setContent(confirmMsg);
        // The listener is replaced on each call, so confirm acts on this call's selectList with
        // the current type, not on a list captured earlier.
        selectConfirmDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                selectConfirmDialog.dismiss();
                presenter.exportSelected(selectList, type);
            }

            @Override
            public void onCancel() {
                selectConfirmDialog.dismiss();
            }
        });
        selectConfirmDialog.show();
    }

    /**
     * The helper is made on first use. Files open by name and absolute path with an empty third
     * argument.
     */
    public void openFile(File file) {
        if (fileOpenHelper == null) {
            fileOpenHelper = new FileOpenHelper(this);
        }
        fileOpenHelper.openFile(file.getName(), file.getAbsolutePath(), "");
    }

    /**
     * Confirm clears all four filter label highlights, refills the option lists, resets the scan
     * state, which drops the popups so they rebuild from the new lists, and starts a new pass.
     */
    public final void showRescanConfirm() {
        if (rescanConfirmDialog == null) {
            rescanConfirmDialog = new BaseHitDialog(mActivity, "您确认重新扫描吗？", "取消", "确认");
        }
        rescanConfirmDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                rescanConfirmDialog.dismiss();
                applyTextColor(tvSizeFilter, false);
                applyTextColor(tvTimeFilter, false);
                applyTextColor(tvSourceFilter, false);
                applyTextColor(tvTypeFilter, false);
                FilterLists.fillAudioFilters(fileType, sourceFilterOptions, timeFilterOptions, sizeFilterOptions, typeFilterOptions, sortFilterOptions);
                resetScanState();
                showScanAnim();
                restartScan();
            }

            @Override
            public void onCancel() {
                rescanConfirmDialog.dismiss();
            }
        });
        rescanConfirmDialog.show();
    }

    /**
     * The dialog is made once with the result icon and reused. Its count comes from the adapter at
     * the moment of the call, and the title count is refreshed with it.
     */
    public final void showSelectResult() {
        if (resultDialog3 == null) {
            resultDialog3 = new RecoverHintDialog(this);
            resultDialog3.setShowResultIcon(true);// 是否显示操作结束图标
        }
        int fileSize = fileSelectAdapter.getData().size();
        if (!TextUtils.isEmpty(title)) {
            tvTitleTwo.setText((title + "(" + fileSize + ")"));
        }
        resultDialog3.setMainHint(scanDoneHint + fileSize + "个音频");
        resultDialog3.setSubHint(filterHint);
        resultDialog3.setShowCancel(false); // 是否显示操作控件
        resultDialog3.show();
    }

    /**
     * Makes a group of checkboxes act like radio buttons, matched by identity. The chosen box
     * cannot be clicked again to uncheck it, and every other box is unchecked and clickable again.
     */
    public void uncheckOthers(CheckBox ck, List<CheckBox> list) {
        for (CheckBox box : list) {
            if (box == ck) {
                ck.setClickable(false);
                continue;
            }
            box.setChecked(false);
            box.setClickable(true);
        }
    }

    /**
     * The popup is built once and kept until resetScanState sets it to null. Each call toggles it
     * open or closed. A chosen option maps to a sortMode from -1 to 3 and re-queries. An id not in
     * the switch keeps the old sortMode but still re-queries.
     */
    public final void showSortFilter() {
        if (sortFilterPopup == null) {
            sortFilterPopup = new FilteSortSelectDatepicker(this, sortFilterOptions, new FilteSortSelectDatepicker.OnSelectListener() {
                @Override
                public void onSelected(FilterItem bean, int index) {
                    switch (bean.getId()) {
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
                    queryFiles();
                }

                @Override
                public void dismiss() {}
            });
            sortFilterPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {}
            });
        }
        // 80 equals android.view.Gravity.BOTTOM. The filter popups use it for placement.
        sortFilterPopup.setPopupGravity(80);
        if (sortFilterPopup.isShowing()) {
            sortFilterPopup.dismiss();
        } else {
            sortFilterPopup.setAllowDismissWhenTouchOutside(true);
            sortFilterPopup.setAllowInterceptTouchEvent(true);
            // Color 0 is fully transparent, so this popup adds no dimmed backdrop.
            sortFilterPopup.setBackgroundColor(0);
            // Anchored to the second toolbar's right button. The other filters anchor to the
            // filter bar.
            sortFilterPopup.showPopupWindow(tvRightTwo);
        }
    }

    /**
     * Same build-once, toggle-open pattern as the sort popup. Each option sets a size window, the
     * "all" option also removes the highlight, and every choice re-queries.
     */
    public final void showSizeFilter() {
        if (sizeFilterPopup == null) {
            sizeFilterPopup = new FilteOnlyOneSelectDatepicker(this, sizeFilterOptions, new FilteOnlyOneSelectDatepicker.SelectCallback() {
                @Override
                public void onItemSelected(FilterItem bean, int index) {
                    applyTextColor(tvSizeFilter, true);
                    switch (bean.getId()) {
                        case 2021061:
                            applyTextColor(tvSizeFilter, false);
                            minSize = 0L;
                            maxSize = -1L;
                            break;
                        case 2021069:
                            // 10485760 = 10 × 1024 × 1024 and 3145728 = 3 × 1024 × 1024. The three
                            // ranged options give [10485760, no limit], [0, 3145728] and [3145728,
                            // 10485760].
                            minSize = 10485760L;
                            maxSize = -1L;
                            break;
                        case 2021070:
                            minSize = 0L;
                            maxSize = 3145728L;
                            break;
                        case 2021071:
                            minSize = 3145728L;
                            maxSize = 10485760L;
                            break;
                        default:
                            break;
                    }
                    queryFiles();
                }

                @Override
                public void dismiss() {}
            });
            sizeFilterPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {}
            });
        }
        sizeFilterPopup.setPopupGravity(80);
        if (sizeFilterPopup.isShowing()) {
            sizeFilterPopup.dismiss();
        } else {
            sizeFilterPopup.setAllowDismissWhenTouchOutside(true);
            sizeFilterPopup.setAllowInterceptTouchEvent(true);
            sizeFilterPopup.showPopupWindow(llNewFilter);
        }
    }

    /**
     * Same build-once, toggle-open pattern as the other filters. The chosen option only sets
     * filterState before re-querying, and an id outside the switch keeps the previous state.
     */
    public final void showSourceFilter() {
        if (sourceFilterPopup == null) {
            sourceFilterPopup = new FilteOnlyOneSelectDatepicker(this, sourceFilterOptions, new FilteOnlyOneSelectDatepicker.SelectCallback() {
                @Override
                public void onItemSelected(FilterItem bean, int index) {
                    applyTextColor(tvSourceFilter, true);
                    // Each option id maps to a source filter state; the "all" options reset it
                    switch (bean.getId()) {
                        case 2021161:
                        case 2021171:
                        case 2021181:
                            applyTextColor(tvSourceFilter, false);
                            filterState = 0;
                            break;
                        case 2020172:
                        case 2021162:
                            filterState = 1;
                            break;
                        case 2021164:
                        case 2021173:
                        case 2021185:
                            filterState = 2;
                            break;
                        case 2021163:
                            filterState = 4;
                            break;
                        case 2021183:
                            filterState = 6;
                            break;
                        case 2021182:
                            filterState = 7;
                            break;
                        case 2021184:
                            filterState = 8;
                            break;
                        default:
                            break;
                    }
                    queryFiles();
                }

                @Override
                public void dismiss() {}
            });
            sourceFilterPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {}
            });
        }
        sourceFilterPopup.setPopupGravity(80);
        if (sourceFilterPopup.isShowing()) {
            sourceFilterPopup.dismiss();
        } else {
            sourceFilterPopup.setAllowDismissWhenTouchOutside(true);
            sourceFilterPopup.setAllowInterceptTouchEvent(true);
            sourceFilterPopup.showPopupWindow(llNewFilter);
        }
    }

    /**
     * Two routes set the window. onTimeRangeSelected takes an explicit min and max, and refresh
     * maps a preset id to a range ending at the current time. Both highlight the time label and
     * re-query.
     */
    public final void showTimeFilter() {
        if (timeFilterPopup == null) {
            timeFilterPopup = new FilteTimeSelectPopNewWindow(this, new FilteTimeSelectPopNewWindow.OnFilterSelectListener() {
                @Override
                public void onTimeRangeSelected(long minTime, long maxTime) {
                    applyTextColor(tvTimeFilter, true);
                    // The parameters hide the fields of the same name, so the outer instance is
                    // named to write the fields.
                    AudioRecoverListNewActivity.this.minTime = minTime;
                    AudioRecoverListNewActivity.this.maxTime = maxTime;
                    queryFiles();
                }

                @Override
                public void refresh(int filterId) {
                    applyTextColor(tvTimeFilter, true);
                    long currentTimeMillis = System.currentTimeMillis();
                    switch (filterId) {
                        case 2022001:
                            applyTextColor(tvTimeFilter, false);
                            minTime = 0L;
                            maxTime = currentTimeMillis;
                            break;
                        case 2022002:
                            // 604800000 ms = 7 × 24 × 3600 × 1000, so with now = T the range
                            // becomes [T − 604800000, T], the last seven days.
                            minTime = currentTimeMillis - 604800000L;
                            maxTime = currentTimeMillis;
                            break;
                        case 2022003:
                            // 2592000000 ms is 30 days and 31536000000 ms is 365 days, both ending
                            // at the clock value read once above.
                            minTime = currentTimeMillis - 2592000000L;
                            maxTime = currentTimeMillis;
                            break;
                        case 2022004:
                            minTime = currentTimeMillis - 31536000000L;
                            maxTime = currentTimeMillis;
                            break;
                        default:
                            break;
                    }
                    queryFiles();
                }

                @Override
                public void dismiss() {}
            });
            timeFilterPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {}
            });
        }
        timeFilterPopup.setPopupGravity(80);
        if (timeFilterPopup.isShowing()) {
            timeFilterPopup.dismiss();
        } else {
            timeFilterPopup.setAllowDismissWhenTouchOutside(true);
            timeFilterPopup.setAllowInterceptTouchEvent(true);
            timeFilterPopup.showPopupWindow(llNewFilter);
        }
    }

    /**
     * Both refreshFiles and the rescan confirmation end here after resetScanState. The animation
     * starts, the view model receives the current paths, and its stopScan is called, in that
     * order.
     */
    public void restartScan() {
        showScanAnim();
        fileScanViewModel.setScanPaths(paths);
        fileScanViewModel.stopScan();
    }

    /**
     * Called on END_SCAN, on STOP and on a manual stop. It always ends with the finish animation
     * showing, whether or not the loop was running.
     */
    public final void stopAnimationsAndHide() {
        // Stop Lottie animation (扫描中头部的动画）
        if (lottieScanAnim != null && lottieScanAnim.isAnimating()) {
            lottieScanAnim.cancelAnimation();
        }
        showScanFinishAnim();
    }

    /**
     * A new dialog is made on each call. Its confirm listener is the empty doNothing, and the
     * fixed sub-hint names the folder the saved audio goes to.
     */
    public final void showSaveSuccess(Context context, String bigTitle) {
        saveSuccessDialog = new RecoverHintDialog(context);
        saveSuccessDialog.setOnConfirmListener(AudioRecoverListNewActivity::doNothing);
        saveSuccessDialog.setMainHint(bigTitle);
        saveSuccessDialog.setSubHint("音频保存成功，您可在【手机存储/Music/文件中心】目录中查看。");
        saveSuccessDialog.show();
    }

    /**
     * Finds views and wires listeners, and the order matters. title and recoverActionText must
     * already be set for the labels, the adapter is attached before item listeners, and
     * fileManagerOpView, rlEdit and coordinatorLayout are assigned here before updateEditMode or
     * searchHelper use them.
     */
    public final void initViews() {
        collapsingToolbarLayout = findViewById(R.id.collapsingtoolbarLayout);
        collapsingToolbarLayout.post(() -> applyToolbarHeight());
        appBarLayout = findViewById(R.id.app_bar_layout);
        rlToolbar = findViewById(R.id.rl_toolbar);
        ivNavBack = findViewById(R.id.iv_navback);
        tvTitle = findViewById(R.id.tv_title);
        tvTitleTwo = findViewById(R.id.tv_title_two);
        tvRight = findViewById(R.id.tv_right);
        tvRightTwo = findViewById(R.id.tv_right_two);
        llTopBottom = findViewById(R.id.ll_top_bottom);
        llRecover = findViewById(R.id.ll_recover);
        tvRecover = findViewById(R.id.tv_recover);
        scrollbar = findViewById(R.id.scrollbar);
        lottieScanAnim = findViewById(R.id.lottieAnimationView);
        lottieScanFinishAnim = findViewById(R.id.lottieAnimationView2);
        llContainerEmpty = findViewById(R.id.ll_container_empty);
        llContainerEmpty.setOnClickListener(this);
        tvScanStatus = findViewById(R.id.tv_scan_status);
        tvScanProgress = findViewById(R.id.tv_progress);
        tvSelecNum = findViewById(R.id.tv_selec_num);
        tvPicNum = findViewById(R.id.tv_picNum);
        tvRescan = findViewById(R.id.tv_rescan);
        tvPicNum1 = findViewById(R.id.tv_picNum1);
        llRecover2 = findViewById(R.id.ll_recover2);
        tvRecover2 = findViewById(R.id.tv_recover2);
        tvDelete = findViewById(R.id.tv_delete);
        ivSearch = findViewById(R.id.iv_search);
        tvProgress2 = findViewById(R.id.tv_progress2);
        tvSelecNum2 = findViewById(R.id.tv_selec_num2);
        progressBar = findViewById(R.id.progress);

        tvDelete.setOnClickListener(this);
        ivSearch.setOnClickListener(this);

        tvSourceFilter = findViewById(R.id.tv_sourse_filter);
        tvSizeFilter = findViewById(R.id.tv_size_filter);
        tvTimeFilter = findViewById(R.id.tv_time_filter);
        tvTypeFilter = findViewById(R.id.tv_type_filter);
        llNewFilter = findViewById(R.id.ll_new_filter);
        llHitLongclick = findViewById(R.id.ll_hit_longclick);
        rlToolbarTwo = findViewById(R.id.rl_toolbar_two);
        rlToolbarTwo.setOnClickListener(this);
        frameLayoutData = findViewById(R.id.frameLayout_data);
        frameLayoutData.setOnClickListener(this);
        ivSourceFilter = findViewById(R.id.iv_source_filter);
        llRescan = findViewById(R.id.ll_rescan);
        ivTimeFilter = findViewById(R.id.iv_time_filter);
        ivSizeFilter = findViewById(R.id.iv_size_filter);
        ivTypeFilter = findViewById(R.id.iv_type_filter);
        ivSortFilter = findViewById(R.id.iv_sort_filter);
        ivBottomShare = findViewById(R.id.iv_bottom_share);
        tvShare = findViewById(R.id.tv_share);
        // Share and delete start grey to match a selection count of zero.
        tvShare.setTextColor(getResources().getColor(R.color.text_AEAEAE));
        tvDelete.setTextColor(getResources().getColor(R.color.text_AEAEAE));
        ivBottomDelete = findViewById(R.id.iv_bottom_delete);
        tvFilter = findViewById(R.id.tv_filter);
        tvTitle.setOnClickListener(this);
        tvTitleTwo.setOnClickListener(this);
        llRescan.setOnClickListener(this);
        ivSortFilter.setOnClickListener(this);
        findViewById(R.id.ll_source_filter).setOnClickListener(this);
        findViewById(R.id.ll_time_filter).setOnClickListener(this);
        findViewById(R.id.ll_size_filter).setOnClickListener(this);
        findViewById(R.id.ll_type_filter).setOnClickListener(this);
        findViewById(R.id.ll_share).setOnClickListener(this);
        findViewById(R.id.ll_delete).setOnClickListener(this);
        TextView tvUnit = findViewById(R.id.tv_unit);
        tvUnit.setText("个");
        TextView tvUnit1 = findViewById(R.id.tv_unit1);
        tvUnit1.setText("个");
        progressBar.setMax(100);

        recyclerView = findViewById(R.id.recycler_view);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(title)) {
            tvTitleTwo.setText(title);
        }
        tvRecover.setText("立即" + recoverActionText);
        tvRecover2.setText("立即" + recoverActionText);

        fileSelectAdapter = new FileSelectAdapter();
        fileSelectAdapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(fileSelectAdapter);
        // Seeds the adapter with fileList, which is still empty here. The observer's CHANGE events
        // replace the data later.
        fileSelectAdapter.setNewData(fileList);
        // Set item click listener
        fileSelectAdapter.setOnItemClickListener((adapter, view1, position) -> onItemClick(adapter, view1, position));

        // Set item long click listener
        fileSelectAdapter.setOnItemLongClickListener((adapter, view1, position) -> onItemLongClick(adapter, view1, position));

        //设置列表里的控件点击
        fileSelectAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                FileSelectBean videoEntity = fileSelectAdapter.getItem(position);
                if (view.getId() == R.id.iv_item_more) {
                    if (!fileScanViewModel.isScanComplete()) {//还没有扫描结束的时候不支持更多操作。
                        return;
                    }
                    if (fileScanViewModel.isScanComplete()) {//扫描结束了
                        editMode = !editMode;//切换编辑模式
                        updateEditMode();
                    }
                    fileSelectAdapter.setSelectedPosition(position);//选中这个child并存储下来
                    fileManagerOpView.setVisibility(View.VISIBLE);
                    selectedFiles.clear();
                    selectedFiles.add(videoEntity);
                }
            }
        });

        findViewById(R.id.iv_navback_two).setOnClickListener(this);
        ivNavBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvRightTwo.setOnClickListener(this);
        tvRescan.setOnClickListener(this);
        // Add offset change listener to AppBarLayout
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Compares the collapsed distance with the total scroll range minus 10 px. With a
                // range of 300, the bar appears past 290 and hides again below 290, and the flag
                // skips repeated calls.
                float scrollRange = Math.abs(1.0f * verticalOffset);
                if (!isTopBarShown) {
                    // Show top bar
                    if (scrollRange > appBarLayout.getTotalScrollRange() - 10) {
                        isTopBarShown = true;
                        llTopBottom.setVisibility(View.VISIBLE);
                    }
                } else { // If top bar is already shown
                    // Hide top bar
                    if (scrollRange < appBarLayout.getTotalScrollRange() - 10) {
                        isTopBarShown = false;
                        llTopBottom.setVisibility(View.INVISIBLE);
                    }
                }

            }
        });
        llRecover2.setClickable(false);
        llRecover.setClickable(false);
        llRecover.setOnClickListener(this);
        llRecover2.setOnClickListener(this);
        findViewById(R.id.tv_filter).setOnClickListener(this);

        // Each list scroll moves the custom thumb by syncScrollbar's ratio.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                syncScrollbar();
            }
        });
        // A touch handler for the custom thumb. DOWN records the position and disables the list,
        // MOVE scrolls the content and moves the thumb, and UP or CANCEL enables the list again.
        // Returning true consumes every event, so the thumb keeps getting MOVE events.
        scrollbar.setOnTouchListener((v, ev) -> {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchY = ev.getRawY();
                    recyclerView.setEnabled(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaY = ev.getRawY() - lastTouchY;
                    scrollByDrag(deltaY);
                    lastTouchY = ev.getRawY();
                    // Keeps the thumb inside the list. With a list height of 1000, a thumb of 100,
                    // y 880 and delta 30, the sum 1010 reaches 1000, so y is set to 900. Moving
                    // above the top sets it to 0.
                    if (scrollbar.getY() + deltaY + scrollbar.getMeasuredHeight() >= recyclerView.getHeight()) {
                        scrollbar.setY(recyclerView.getHeight() - scrollbar.getMeasuredHeight());
                    } else if (scrollbar.getY() + deltaY <= 0) {
                        scrollbar.setY(0);
                    } else {
                        scrollbar.setY(scrollbar.getY() + deltaY);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    recyclerView.setEnabled(true);
                    break;
            }
            return true;
        });

        fileManagerOpView = findViewById(R.id.fileManagerOpView);
        // The helper gets the same selectedFiles instance, so the operation view always acts on
        // the live selection. Move, copy, delete and recover go to the presenter.
        FileActionHelper.create().init(this, fileManagerOpView, (List) selectedFiles, new FileActionHelper.FileActionListener() {

            @Override
            public void onMove(List tmpSelecList, String tempDestPath) {
                presenter.moveSelected(tmpSelecList, tempDestPath);
            }

            @Override
            public void onCopy(List tmpSelecList, String tempDestPath) {
                presenter.copySelected(tmpSelecList, tempDestPath);
            }

            @Override
            public void onDelete(List selectList) {
                presenter.confirmDelete(selectList);
            }

            @Override
            public void onRename(String fileName) {
                // Renames the first selected file. The new path keeps the folder and extension, so
                // "/a/b/song.mp3" renamed to "x" becomes "/a/b/x.mp3". The bean is updated in
                // place and its row is redrawn.
                if (selectedFiles.size() < 1) {
                    return;
                }
                File oldFile = selectedFiles.get(0).getFile();
                File newFile = new File(oldFile.getParent() + File.separator + fileName + "." + FileNameUtils.getExtension(oldFile.getPath()));
                FileSelectBean oldVideoEntity = selectedFiles.get(0);
                int oldIndex = fileSelectAdapter.getData().indexOf(oldVideoEntity);
                FileSelectBean newVideoEntity = oldVideoEntity;
                newVideoEntity.setFile(newFile);
                fileSelectAdapter.notifyItemChanged(oldIndex);
            }

            public void onRecover(List selectList) {
                // Recover from the operation view always uses operation 1, whatever type is.
                presenter.exportSelected(selectList, 1);
            }
        }, "音频列表");
        fileManagerOpView.setScheme(6);

        rlEdit = findViewById(R.id.rl_edit);
        tvSelecNum3 = findViewById(R.id.tv_selec_num_3);
        tvAllSelec = findViewById(R.id.tv_allselec);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        findViewById(R.id.tv_allselec).setOnClickListener(this);
        findViewById(R.id.tv_cancel_edit).setOnClickListener(this);
        showScanAnim();
    }

    @Override
    public void onClick(View view) {
        if (isPopupShowing()) {
            return;
        }
        // If any popup is showing, dismiss it first
        if (view.getId() != R.id.ll_time_filter &&
                view.getId() != R.id.ll_source_filter &&
                view.getId() != R.id.ll_type_filter &&
                view.getId() != R.id.iv_sort_filter &&
                view.getId() != R.id.ll_size_filter) {
            if (view.getId() == R.id.tv_right_two) {
                // Allow processing for right click
            } else if (isPopupShowing()) {
                dismissPopups();
                return;
            }
        }

        if (view.getId() == R.id.iv_navback || view.getId() == R.id.tv_title || view.getId() == R.id.iv_navback_two || view.getId() == R.id.tv_title_two) {
            showExitDialog();
        } else if (view.getId() == R.id.tv_right) {
            // tv_right has two roles. Before the scan finishes it stops the scan, shows the finish
            // animation and a loading dialog, and after 1000 ms shows the filter UI and sets
            // scanFinished. After that it toggles select-all.
            if (!scanFinished) {
                stopAnimationsAndHide();
                fileScanViewModel.stopScan();
                showLoadingDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvFilter.setVisibility(View.VISIBLE);
                        ivSearch.setVisibility(View.VISIBLE);
                        ToolbarHeightUtils.collapseHeight(collapsingToolbarLayout);
                        llNewFilter.setVisibility(View.VISIBLE);
                        rlToolbarTwo.setVisibility(View.VISIBLE);
                        tvScanStatus.setText("扫描已停止");
                        tvRight.setText("全选");
                        scanFinished = true;
                        dismissLoadingDialog();
                    }
                }, 1000L);
            } else {
                // With no rows, select-all only shows a toast and the flag stays as it was.
                if (ListUtils.isEmpty(fileSelectAdapter.getData())) {
                    showToast("暂无数据");
                    return;
                }
                allSelected = !allSelected;
                // The view model's cancelScan goes with the "all" state and pauseScan with "none".
                // Each branch then recounts through onImageSelectChanged so the bottom bar
                // follows.
                if (allSelected) {
                    tvRight.setText("全不选");
                    fileScanViewModel.cancelScan();
                    onImageSelectChanged(null, 0);//刷新UI
                } else {
                    tvRight.setText("全选");
                    fileScanViewModel.pauseScan();
                    onImageSelectChanged(null, 0);//刷新UI
                }
            }
        } else if (view.getId() == R.id.tv_right_two) {
            if (ListUtils.isEmpty(fileSelectAdapter.getData())) {
                showToast("暂无数据");
                return;
            }
            allSelected = !allSelected;
            if (allSelected) {
                tvRightTwo.setText("全不选");
                fileScanViewModel.cancelScan();
                onImageSelectChanged(null, 0);//刷新UI
            } else {
                tvRightTwo.setText("全选");
                fileScanViewModel.pauseScan();
                onImageSelectChanged(null, 0);//刷新UI
            }
        } else if (view.getId() == R.id.tv_rescan || view.getId() == R.id.ll_rescan) {
            showRescanConfirm();
        } else if (view.getId() == R.id.ll_recover || view.getId() == R.id.ll_recover2) {
            // The operation code depends on which button was tapped: 1 for either recover button,
            // 2 for delete, 3 for share. The presenter always receives the whole adapter list and
            // picks out the selection itself.
            presenter.operateSelected(fileSelectAdapter.getData(), 1);
        } else if (view.getId() == R.id.ll_delete) {
            presenter.operateSelected(fileSelectAdapter.getData(), 2);
        } else if (view.getId() == R.id.ll_share) {
            presenter.operateSelected(fileSelectAdapter.getData(), 3);
        } else if (view.getId() == R.id.ll_source_filter) {
            // The filter buttons test the view model's scanned list rather than the adapter. An
            // active filter with an empty result still lets the user open a popup and change it.
            if (ListUtils.isEmpty(fileScanViewModel.getSelectedFiles())) {
                showToast("暂无数据");
                return;
            }
            showSourceFilter();
        } else if (view.getId() == R.id.ll_time_filter) {
            if (ListUtils.isEmpty(fileScanViewModel.getSelectedFiles())) {
                showToast("暂无数据");
                return;
            }
            showTimeFilter();
        } else if (view.getId() == R.id.ll_size_filter) {
            if (ListUtils.isEmpty(fileScanViewModel.getSelectedFiles())) {
                showToast("暂无数据");
                return;
            }
            showSizeFilter();
        } else if (view.getId() == R.id.ll_type_filter) {
            if (ListUtils.isEmpty(fileScanViewModel.getSelectedFiles())) {
                showToast("暂无数据");
                return;
            }
            showTypeFilter();
        } else if (view.getId() == R.id.iv_sort_filter) {
            if (ListUtils.isEmpty(fileScanViewModel.getSelectedFiles())) {
                showToast("暂无数据");
                return;
            }
            showSortFilter();
        } else if (view.getId() == R.id.iv_search) {
            // The analytics event is logged before the empty check, so a tap is counted even when
            // no data exists.
            AnalyticsTracker.onEvent(this,
                    "Um_Event_SearchClick",
                    "Um_Key_Frequency",
                    "音频");
            if (ListUtils.isEmpty(fileScanViewModel.getSelectedFiles())) {
                showToast("暂无数据");
                return;
            }
            if (searchHelper != null) {
                searchHelper.showSearchLayout();
                searchHelper.showSearch(this, fileList);
            }

        } else if (view.getId() == R.id.tv_allselec) {
            // In edit mode, "all" copies every adapter row into selectedFiles directly, and "none"
            // empties it, before the recount.
            if (ListUtils.isEmpty(fileSelectAdapter.getData())) {
                showToast("暂无数据");
                return;
            }
            allSelected = !allSelected;
            if (allSelected) {
                tvAllSelec.setText("全不选");
                fileScanViewModel.cancelScan();
                selectedFiles.clear();
                selectedFiles.addAll(fileSelectAdapter.getData());
                onImageSelectChanged(null, 0);//刷新UI
            } else {
                tvAllSelec.setText("全选");
                fileScanViewModel.pauseScan();
                selectedFiles.clear();
                onImageSelectChanged(null, 0);//刷新UI
            }
        } else if (view.getId() == R.id.tv_cancel_edit) {
            // Resets the edit header's label before leaving edit mode, so the next edit session
            // starts at "全选".
            tvAllSelec.setText("全选");
            editMode = false;
            updateEditMode();
        }
    }

    @Override
    public void onDestroy() {
        fileScanViewModel.release();
        if (searchHelper != null) {
            searchHelper.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction()
                == KeyEvent.ACTION_DOWN) {
            if (editMode) {
                editMode = false;
                updateEditMode();
            } else if (searchHelper != null) {
                if (searchHelper.isSearchVisible()) {
                    // Dismiss search bar (fully)
                    searchHelper.hideSearch();
                    searchHelper.resetSearch();
                } else {
                    showExitDialog();
                }
            } else {
                showExitDialog();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readArguments();
    }

    /**
     * Same build-once, toggle-open pattern as the other filters. Each option stores a lower-case
     * extension or "全部", and an id outside the switch keeps the previous value.
     */
    public final void showTypeFilter() {
        if (typeFilterPopup == null) {
            typeFilterPopup = new FilteOnlyOneSelectDatepicker(this, typeFilterOptions, new FilteOnlyOneSelectDatepicker.SelectCallback() {
                @Override
                public void onItemSelected(FilterItem bean, int index) {
                    applyTextColor(tvTypeFilter, true);
                    switch (bean.getId()) {
                        case 2025001:
                            applyTextColor(tvTypeFilter, false);
                            typeFilterValue = "全部";
                            break;
                        case 2025002:
                            typeFilterValue = "mp3";
                            break;
                        case 2025003:
                            typeFilterValue = "wav";
                            break;
                        case 2025004:
                            typeFilterValue = "m4a";
                            break;
                        case 2025005:
                            typeFilterValue = "aac";
                            break;
                        case 2025006:
                            typeFilterValue = "amr";
                            break;
                        default:
                            break;
                    }
                    queryFiles();
                }

                @Override
                public void dismiss() {}
            });
            typeFilterPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {}
            });
        }
        typeFilterPopup.setPopupGravity(80);
        if (typeFilterPopup.isShowing()) {
            typeFilterPopup.dismiss();
        } else {
            typeFilterPopup.setAllowDismissWhenTouchOutside(true);
            typeFilterPopup.setAllowInterceptTouchEvent(true);
            typeFilterPopup.showPopupWindow(llNewFilter);
        }
    }

    @Override
    public void showCopyFiles(List<String> tempDestPathList) {
        // Copied files stay in the list. Each copied row is unchecked and redrawn at its current
        // index, then the selection is emptied.
        for (FileSelectBean info : selectedFiles) {
            info.setSelected(false);
            fileSelectAdapter.notifyItemChanged(fileSelectAdapter.getData().indexOf(info));
        }
        selectedFiles.clear();
    }

    @Override
    public void showDelFile() {
        // Deleted rows leave the adapter only. Unlike onFileSelected, the view model's list is not
        // changed here.
        for (FileSelectBean info : selectedFiles) {
            fileSelectAdapter.remove(info);
        }
        selectedFiles.clear();
    }

    @Override
    public void showMoveFiles(List<String> tempDestPathList) {
        // Moved rows leave the adapter the same way deleted ones do, and the selection is emptied.
        for (FileSelectBean info : selectedFiles) {
            fileSelectAdapter.remove(info);
        }
        selectedFiles.clear();
    }

    /**
     * Passed as the save-success dialog's confirm listener.
     */
    public static void doNothing() {
    }

    public boolean shouldShowAd() {
        return false;
    }

    /**
     * These callbacks have empty bodies, so calling any of them leaves the screen unchanged.
     */
    public void onScanPathsReady(List<String> path) {}

    public void onRecoverReady(List<FileSelectBean> selectList) {}

    public void onActionUnavailable() {}

    public void onFileExported(String filepath) {}

    public void onPermissionDenied() {}

    public void showWatchAdFreeExport(int watchAdFreeExportNum) {}

    public void showAdHint(String hint, int adLocation) {}

    public void onOperationConfirmed(List<FileSelectBean> selectList, int opType) {}

    public void onRewardAdFinished() {}

    /**
     * Gives the contract's caller this activity as its host.
     */
    public AppCompatActivity getHostActivity() {
        return this;
    }

    /**
     * Image clicks and the archive password and unzip callbacks have no effect on this screen.
     */
    @Override
    public void onImageClick(ImageInfo imageInfo, int pos) {}

    @Override
    public void showNeedPsd(String needPsdPath) {
    }

    @Override
    public void showTmpUnZipSuc(String copyPath, String zipPsd, boolean isUnZip) {

    }

    /**
     * Applies each ImageScan state to the UI. START_SCAN hides the filter controls and expands the
     * toolbar, CHANGE refreshes the list and progress, END_SCAN and STOP reveal the filters, and
     * CHECK redraws every row. ADD_DATA and CLICK are ignored.
     */
    public class ImageScanObserver implements Observer<ImageScan> {
        @Override
        public void onChanged(ImageScan imageScan) {
            if (imageScan.getScanState() == ImageScan.ImageScanState.START_SCAN) {
                tvFilter.setVisibility(View.GONE);
                ivSearch.setVisibility(View.GONE);
                llNewFilter.setVisibility(View.GONE);
                rlToolbarTwo.setVisibility(View.GONE);
                collapsingToolbarLayout.setVisibility(View.VISIBLE);
                ToolbarHeightUtils.expandHeight(collapsingToolbarLayout);
                fileScanViewModel.resumeScan();
                tvScanStatus.setText("正在扫描中");
                if (fileSelectAdapter != null) {
                    fileSelectAdapter.setItems(fileScanViewModel.getSelectedFiles());
                }

            } else if (imageScan.getScanState() == ImageScan.ImageScanState.CHANGE) {
                final List<FileSelectBean> list = fileScanViewModel.getSelectedFiles();
                // fileList follows the view model's latest list, so a search started later sees
                // the current results.
                fileList = list;
                if (!ListUtils.isEmpty(list)) {
                    recyclerView.setVisibility(View.VISIBLE);
                    llContainerEmpty.setVisibility(View.GONE);
                }
                if (fileSelectAdapter != null) {
                    // The list is captured in a final local, and the adapter gets it 200 ms later.
                    // The counters update right away.
                    recyclerView.postDelayed(() -> fileSelectAdapter.setItems(list), 200L);
                    tvPicNum.setText("" + list.size());
                    tvPicNum1.setText("" + list.size());

                    final int progress = imageScan.getProgress();
                    // The percent is clamped to 1..99 while scanning, so 100 appears only when
                    // END_SCAN arrives. For example, progress 37 of 200 shows 18, and progress 1
                    // of 500 computes 0 and shows 1.
                    if (totalCount != 0) {
                        int percent = progress * 100 / totalCount;
                        if (percent == 0) {
                            percent = 1;
                        }
                        if (percent >= 100) {
                            percent = 99;
                        }
                        tvScanProgress.setText(String.valueOf(percent));
                        tvProgress2.setText("已扫描到" + percent + "%");
                        progressBar.setProgress(percent);
                    }

                }

            } else if (imageScan.getScanState() == ImageScan.ImageScanState.ADD_DATA) {

            } else if (imageScan.getScanState() == ImageScan.ImageScanState.END_SCAN) {
                // END_SCAN closes the pass. It shows the filter controls, sets progress to 100,
                // sets the select-all labels and scanFinished, and, when the view model reports
                // completion, collapses the toolbar and shows the count dialog.
                fileScanViewModel.finishScan();
                tvFilter.setVisibility(View.VISIBLE);
                ivSearch.setVisibility(View.VISIBLE);
                llNewFilter.setVisibility(View.VISIBLE);
                rlToolbarTwo.setVisibility(View.VISIBLE);
                tvScanStatus.setText("扫描完成");
                tvRight.setText("全选");
                tvRightTwo.setText("全选");
                scanFinished = true;
                tvScanProgress.setText(String.valueOf(100));
                tvProgress2.setText("已扫描到100%");
                progressBar.setProgress(100);

                // The count comes from the adapter, whose data is set through the delayed posts in
                // the CHANGE branch.
                int fileSize = fileSelectAdapter.getData().size();
                if (!TextUtils.isEmpty(title)) {
                    tvTitleTwo.setText((title + "(" + fileSize + ")"));
                }
                if (fileScanViewModel.isScanComplete()) {
                    ToolbarHeightUtils.collapseHeight(collapsingToolbarLayout);
                    showSelectResult();
                }
                stopAnimationsAndHide();
                llHitLongclick.setVisibility(View.VISIBLE);
                // The empty view follows the view model's list, not the adapter's.
                if (ListUtils.isEmpty(fileScanViewModel.getSelectedFiles())) {
                    recyclerView.setVisibility(View.GONE);
                    llContainerEmpty.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    llContainerEmpty.setVisibility(View.GONE);
                }
            } else if (imageScan.getScanState() == ImageScan.ImageScanState.CHECK) {
                // A full redraw so every row shows selection flags that changed in the view model.
                if (fileSelectAdapter != null) {
                    fileSelectAdapter.notifyDataSetChanged();
                }
            } else if (imageScan.getScanState() == ImageScan.ImageScanState.CLICK) {

            } else if (imageScan.getScanState() == ImageScan.ImageScanState.STOP) {
                // STOP shows the same filter controls and finish animation as END_SCAN. It leaves
                // the progress, the select-all labels, scanFinished and finishScan untouched, and
                // shows the result dialog only if the view model reports the scan complete.
                tvFilter.setVisibility(View.VISIBLE);
                ivSearch.setVisibility(View.VISIBLE);
                llNewFilter.setVisibility(View.VISIBLE);
                rlToolbarTwo.setVisibility(View.VISIBLE);
                int fileSize = fileSelectAdapter.getData().size();
                if (!TextUtils.isEmpty(title)) {
                    tvTitleTwo.setText((title + "(" + fileSize + ")"));
                }
                stopAnimationsAndHide();
                llHitLongclick.setVisibility(View.VISIBLE);
                if (fileScanViewModel.isScanComplete()) {
                    ToolbarHeightUtils.collapseHeight(collapsingToolbarLayout);
                    showSelectResult();
                }
            }

        }

    }
}
