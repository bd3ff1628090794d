/*
 * Lists the archive files found by a storage scan and lets the user filter, select, unzip, export,
 * share, delete, move, copy or rename them. Scanning runs in FileScanViewModel, and each ImageScan
 * state it posts reaches ScanStateObserver, which moves the screen between scanning, finished and
 * stopped layouts and fills the adapter from the view model's file list. The filter pickers only
 * change the filter fields; loadData then hands those fields and the full scanned list to
 * FileManagePresenter, and filtered lists are shown through showFilteredResult. Selection is kept
 * both on each FileSelectBean and in selectedFiles; every change is recounted over the adapter
 * rows, and showSelectedCount restyles the bottom bars from that count. resetScanState must run
 * before each startScan so that filters, pickers and progress start from their defaults.
 */
package cn.misatix.data.recover.core.mvp.reccover.zip;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputType;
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
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.ShowAdEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ZipFilePreviewAcivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.zenravio.zipfile.compress.AnalyticsTracker;
import cn.zenravio.zipfile.compress.AppContext;
import cn.zenravio.zipfile.compress.RxBus;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.AppSettings;
import cn.zenravio.zipfile.compress.AbstractPresenter;
import cn.zenravio.zipfile.compress.DensityUtils;
import cn.zenravio.zipfile.compress.EnvUtils;
import cn.zenravio.zipfile.compress.FeedbackDialog;
import cn.zenravio.zipfile.compress.FileActionHelper;
import cn.zenravio.zipfile.compress.FileContract;
import cn.zenravio.zipfile.compress.FileNameUtils;
import cn.zenravio.zipfile.compress.FileManagePresenter;
import cn.zenravio.zipfile.compress.FileSelectAdapterBase;
import cn.zenravio.zipfile.compress.FileExtensions;
import cn.zenravio.zipfile.compress.FilterItem;
import cn.zenravio.zipfile.compress.FilterLists;
import cn.zenravio.zipfile.compress.ItemActionListener;
import cn.zenravio.zipfile.compress.JsonUtils;
import cn.zenravio.zipfile.compress.ListUtils;
import cn.zenravio.zipfile.compress.RecoverHintDialog;
import cn.zenravio.zipfile.compress.PasswordDialog;
import cn.zenravio.zipfile.compress.StatusBarUtils;
import cn.zenravio.zipfile.compress.AppUtils3;
import cn.zenravio.zipfile.compress.ToolbarHeightUtils;
import cn.zenravio.zipfile.compress.FileTaskUtils;
import cn.misatix.data.recover.core.mvp.ui.adapter.FileSelectAdapter;
import cn.misatix.data.recover.core.mvp.ui.datepicker.FilteOnlyOneSelectDatepicker;
import cn.misatix.data.recover.core.mvp.ui.datepicker.FilteSortSelectDatepicker;
import cn.misatix.data.recover.core.mvp.ui.datepicker.FilteTimeSelectPopNewWindow;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.entity.ImageScan;
import cn.misatix.data.recover.core.recover.viewmodel.FileScanViewModel;
import cn.misatix.file.manager.ui.activity.ImportActivity;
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

public class ZipRecoverListNewActivity extends BaseActivity<FileManagePresenter> implements FileContract.FileManageView, ItemActionListener, View.OnClickListener {
    /**
     * The five filter popups are built lazily on first use and set back to null by resetScanState,
     * so after a rescan each one is rebuilt from the refilled item lists.
     */
    public FilteOnlyOneSelectDatepicker sourceFilterPicker;
    public FilteOnlyOneSelectDatepicker sizeFilterPicker;
    public FilteOnlyOneSelectDatepicker typeFilterPicker;
    public FilteTimeSelectPopNewWindow timeFilterPopup;
    public FilteSortSelectDatepicker sortFilterPicker;

    /**
     * Read from key_for_dark in readIntentExtras and applied to the status bar in initView.
     */
    public boolean darkStatus;
    /**
     * Read from key_source_type with default 2; on confirmed exit it picks which ShowAdEvent code
     * is posted, with separate branches for 1, 3 and any other value.
     */
    public int sourceType;
    public boolean showFromFlag;
    /**
     * Starts at 1 here, but readIntentExtras overwrites it with key_type's default 0 whenever the
     * intent carries any extras. It is passed to FileSelectAdapterBase and to exportSelected in
     * showDeleteConfirm.
     */
    public int scanType = 1;
    /**
     * Verb spliced into the export prompt, the empty-selection toast and the result text, e.g.
     * exporting 3 files reads 成功 + this label + 3 + 个压缩包.
     */
    public String exportLabel = "导出";

    /**
     * From key_file_type with default 4; used to fill the filter item lists and passed to the
     * presenter on every loadData.
     */
    public int fileType;

    /**
     * Passed together with "zip" to setFileType in init; read from key_child_type with default
     * clear_all.
     */
    public String childFileType;

    /**
     * Registered with observeForever in init, so it is not bound to the activity lifecycle and
     * keeps receiving states until unregisterScan removes it.
     */
    public Observer<ImageScan> scanObserver = new ScanStateObserver();

    public ViewModelProvider viewModelProvider;
    public FileScanViewModel scanViewModel;

    public FileSelectAdapter fileAdapter;

    /**
     * Starts as the adapter's initial data and is replaced by the view model's list on each CHANGE
     * state; the search panel is fed from it.
     */
    public List<FileSelectBean> fileList = new ArrayList<>();

    /**
     * Created in initData after initViews because it needs opView and selectedFiles; the code
     * null-checks it before use.
     */
    public FileSelectAdapterBase recoverHelper;
    /**
     * Roots handed to the scan: the key_for_paths extra, or the external storage root when
     * refreshFiles finds the list empty.
     */
    public List<String> scanPaths = new ArrayList<>();
    public Dialog filterDialog;
    public String pageTitle = null;
    public CollapsingToolbarLayout collapsingToolbar;
    /**
     * Denominator for the progress percent, set by showScanResult(int). While it is 0 the CHANGE
     * handler leaves the progress views alone, so no division by zero happens.
     */
    public int scanTotal = 0;
    /**
     * False while a scan runs; in that state the right toolbar button stops the scan instead of
     * toggling select-all.
     */
    public boolean scanFinished = false;
    /**
     * Shared by all select-all buttons: each one flips it, and list resets, exports and leaving
     * edit mode set it back to false.
     */
    public boolean allSelectedFlag = false;

    public AppBarLayout appBarLayout;
    public RelativeLayout toolbarLayout;
    public ImageView navBackIcon;
    public TextView titleText;
    public TextView titleTwoText;
    public TextView rightText, rightTwoText;
    public LinearLayout topBottomLayout;
    public RecyclerView recyclerView;
    public LinearLayout recoverLayout;
    public TextView recoverText;
    public ImageView scrollbarView;

    public LottieAnimationView scanAnimView;
    public LottieAnimationView scanFinishAnimView;
    public LinearLayout emptyContainer;
    public TextView scanStatusText;
    public TextView progressText;
    public TextView selectNumText;
    public TextView picNumText;
    public TextView rescanText;
    public TextView percentText,
            picNum1Text;
    public LinearLayout recover2Layout;
    public TextView recover2Text;
    public TextView shareText;
    public TextView deleteText;
    public ImageView searchIcon;

    public TextView progress2Text;
    public TextView selectNum2Text;
    public ProgressBar progressBar;

    public TextView sourceFilterText,
            sizeFilterText,
            timeFilterText;
    public TextView typeFilterText;

    public LinearLayout newFilterLayout;
    public RelativeLayout toolbarTwoLayout;
    public FrameLayout dataFrame;
    public ImageView sourceFilterIcon;
    public LinearLayout rescanLayout;
    public ImageView timeFilterIcon;
    public ImageView sizeFilterIcon;
    public ImageView typeFilterIcon;
    public ImageView sortFilterIcon;
    public ImageView bottomShareIcon;
    public ImageView bottomDeleteIcon;
    public LinearLayout bottomLayout;

    public LinearLayout fileHeadLayout;
    /**
     * From key_for_isunzip. When true the screen is used to pick archives to unzip: the file
     * header shows, edit mode shows the bottom unzip bar instead of opView, and edit mode opens by
     * itself after the scan ends.
     */
    public boolean unzipChooseFlag = false;
    public LinearLayout hitLongClickLayout;
    public TextView filterText;
    public FeedbackDialog feedbackDialog;

    /**
     * Prefix of the scan summary; showScanResult appends the row count and a unit, so 12 rows give
     * 扫描完成，共扫描到12个压缩包.
     */
    public String scanDoneHint = "扫描完成，共扫描到";
    public String scanTipText = "如果您的压缩包较多，可点击右上角【筛选】按钮查找.";

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_list;
    }

    /**
     * The filter item lists are filled first because each picker takes its list when it is built;
     * initViews then creates the views, including opView, before init wires the view model and
     * possibly starts a scan.
     */
    @Override
    public void initData() {
        FilterLists.fillArchiveFilters(fileType, sourceFilterItems, timeFilterItems, sizeFilterItems, typeFilterItems, sortFilterItems);
        initViews();
        init();
        // Built only after initViews, since opView is found there; it gets the same selectedFiles
        // list that the rest of the activity updates.
        recoverHelper = new FileSelectAdapterBase(3, scanType, this, presenter, opView, selectedFiles);
        // The ad preload event is posted only when needsVipRefresh returns false.
        if (!AppSettings.needsVipRefresh()) {
            RxBus.getDefault().post(new PreLoadAdEvent(this));
        }
    }

    /**
     * Wires the scan view model before any scan starts: the observer is attached first so no state
     * posted by the coming scan is missed, the old selection is cleared, and file type and
     * extension filters are set. Only then does refreshFiles start scanning, or, without storage
     * permission, the presenter asks for it instead.
     */
    public final void init() {
        viewModelProvider = ViewModelProviders.of(this,
                new FileScanViewModel.ImageInfoFactory(AppContext.getApplication())
        );
        scanViewModel = viewModelProvider.get(FileScanViewModel.class);
        scanViewModel.getScanLiveData().observeForever(scanObserver);
        scanViewModel.deselectAll();
        scanViewModel.setFileType("zip", childFileType);
        //设置文件类型筛选
        List<String> extraFilters = new ArrayList<>();
        // When the selected type is 全部 every archive extension is allowed; otherwise only that one
        // type, lowercased, so ZIP becomes zip.
        if (EnvUtils.getSelectedType().equals("全部")) {
            extraFilters.addAll(Arrays.asList(FileExtensions.ARCHIVE_EXTENSIONS));
        } else {
            extraFilters.add(EnvUtils.getSelectedType().toLowerCase());
        }
        scanViewModel.setFormatFilter(extraFilters);
        if (AppUtils3.hasStoragePermission()) {
            refreshFiles();
        } else {
            presenter.requestStoragePermission();
        }
    }

    public void onStoragePermissionDenied() {
    }

    @Override
    public void onImageSelectChanged(ImageInfo imageInfo, int type) {
        presenter.countSelectedSizes(fileAdapter.getData());
    }

    @Override
    public void onImageClick(ImageInfo imageInfo, int position) {
    }

    public void showAdHint(String hint, int adLocation) {

    }

    @Override
    public void initPresenter() {
        // Creates the presenter only when none exists, so repeated calls keep the same instance.
        if (null == presenter) presenter = new FileManagePresenter();
    }

    public AppCompatActivity getActivity() {
        return this;
    }

    /**
     * Restyles every selection-dependent control from one count. At 0 the recover, share and
     * delete controls turn grey and the counters hide; above 0 recover and delete turn active and
     * the counters read (count). It also calls notifyDataSetChanged, so each call redraws the
     * whole list.
     */
    @Override
    public void showSelectedCount(int count) {
        selectedCount = count;
        selectNum3Text.setText("已选择" + count + "项");
        if (recoverHelper != null) {
            recoverHelper.updateSelection(count, this);
        }
        fileAdapter.notifyDataSetChanged();
        if (count <= 0) {
            selectNumText.setText("");
            selectNumText.setVisibility(View.GONE);
            selectNum2Text.setVisibility(View.GONE);
            recoverText.setTextColor(getResources().getColor(R.color.text_rec_n));
            recover2Text.setTextColor(getResources().getColor(R.color.text_rec_n));
            recoverLayout.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_n);
            recover2Layout.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_n);
            bottomShareIcon.setImageResource(R.drawable.ic_filter_bottom_share_unselect);
            bottomDeleteIcon.setImageResource(R.drawable.ic_filter_bottom_delete_unselect);
            deleteText.setTextColor(getResources().getColor(R.color.text_AEAEAE));
            shareText.setTextColor(getResources().getColor(R.color.text_AEAEAE));
        } else {
            selectNumText.setVisibility(View.VISIBLE);
            selectNum2Text.setVisibility(View.VISIBLE);
            recoverText.setTextColor(getResources().getColor(R.color.text_rec_s));
            recover2Text.setTextColor(getResources().getColor(R.color.text_rec_s));
            selectNumText.setText("(" + count + ")");
            selectNum2Text.setText("(" + count + ")");
            recoverLayout.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_s);
            recover2Layout.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_s);
            deleteText.setTextColor(getResources().getColor(R.color.text_gray_333333));
            bottomDeleteIcon.setImageResource(R.drawable.ic_filter_bottom_delete_select);
            // Share stays active only for exactly one item, matching the one-file limit of
            // showShareDialog: a count of 2 greys share while delete stays active, a count of 1
            // enables both.
            if (count > 1) {
                bottomShareIcon.setImageResource(R.drawable.ic_filter_bottom_share_unselect);
                shareText.setTextColor(getResources().getColor(R.color.text_AEAEAE));
            } else {
                bottomShareIcon.setImageResource(R.drawable.ic_filter_bottom_share_select);
                shareText.setTextColor(getResources().getColor(R.color.text_gray_333333));
            }
        }
    }

    public void onFilesRemoved(List<FileSelectBean> pathList) {
        for (FileSelectBean bean : pathList) {
            fileAdapter.remove(bean);
        }
    }

    /**
     * Only stores the total that the next CHANGE state divides by; the overload without arguments
     * shows the summary dialog.
     */
    @Override
    public void showScanResult(int total) {
        scanTotal = total;
    }

    public void removeFromList(String filePath) {
    }

    /**
     * The dialog is inflated once and reused on later calls; it is not cancelable, so it stays up
     * until hideFilterLoading dismisses it.
     */
    @Override
    public void showFilterLoading() {
        if (filterDialog == null) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_filter, null);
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
        if (null != filterDialog) {
            filterDialog.dismiss();
        }
    }

    @Override
    public void onRelationBound() {
        showToast("非常感谢您的反馈，我们将努力改善！");
    }

    /**
     * Falls back to the external storage root when no paths were passed, gives the roots to the
     * presenter, resets filters and progress, then starts the scan. refreshPending is cleared on
     * both branches, so every later loadData passes false.
     */
    @Override
    public void refreshFiles() {
        if (ListUtils.isEmpty(scanPaths)) {
            refreshPending = false;
            scanPaths = new ArrayList<>();
            scanPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        } else {
            refreshPending = false;
        }
        presenter.scanPaths(scanPaths);
        resetScanState();
        startScan();
    }

    public void showTipDismiss() {
    }

    public void onTipDismissed() {

    }

    public void onWatchAdFreeExportCount(int count) {
    }

    /**
     * Applies a finished export: both select-all labels return to 全选, each selected row is
     * unselected and redrawn alone, and recoverHelper and selectedFiles are emptied before the
     * result dialog opens. Example: an exportCount of 3 yields 成功 + exportLabel + 3 + 个压缩包.
     */
    @Override
    public void showTaskDone(int exportCount) {
        String delHint = "成功" + exportLabel + exportCount + "个压缩包";
        if (rightText.getText().toString().equals("全不选")) {
            rightText.setText("全选");
        }
        if (rightTwoText.getText().toString().equals("全不选")) {
            rightTwoText.setText("全选");
        }
        allSelectedFlag = false;
        showSelectedCount(0);
        for (int i = 0; i < fileAdapter.getData().size(); i++) {
            FileSelectBean bean = fileAdapter.getData().get(i);
            if (bean != null && bean.isSelected()) {
                bean.setSelected(false);
                fileAdapter.notifyItemChanged(i);
            }
        }
        if (recoverHelper != null) {
            recoverHelper.clearSelection();
        }
        selectedFiles.clear();
        showExportDialog(this, delHint);
    }

    @Override
    public void showNeedPsd(String filePath) {
        showPasswordDialog(filePath);
    }

    /**
     * Passes the archive path, the temporary unpack path and the password flag to the preview
     * screen, then finishes this list.
     */
    @Override
    public void showTmpUnZipSuc(String zipPath, String tmpPath, boolean isNeedPsd) {
        Bundle bundle = new Bundle();
        bundle.putString("key_unzip_path", zipPath);
        bundle.putString("key_tmp_unzip_path", tmpPath);
        bundle.putBoolean("key_is_need_psd", isNeedPsd);
        openActivityWithBundle(ZipFilePreviewAcivity.class, bundle);
        finish();
    }

    public void onPathsChanged(List<String> paths) {
    }

    public boolean isAdEnabled() {
        return false;
    }

    /**
     * Applies a finished deletion: each deleted bean leaves both the adapter and the view model's
     * list, so a later loadData cannot bring it back, and the title count is refreshed. Example:
     * title 压缩包 with 12 rows and 2 deleted becomes 压缩包(10).
     */
    @Override
    public void onFileSelected(List<FileSelectBean> deletedList) {
        String delHint = "成功删除" + deletedList.size() + "个压缩包";
        showSelectedCount(0);
        for (FileSelectBean bean : deletedList) {
            fileAdapter.remove(bean);
            scanViewModel.getSelectedFiles().remove(bean);
        }
        selectedFiles.clear();
        titleTwoText.setText(pageTitle + "(" + fileAdapter.getData().size() + ")");
        if (recoverHelper != null) {
            recoverHelper.removeSelected();
        }
        showHintDialog(this, delHint);
    }

    /**
     * Only flips allSelectedFlag and the two labels; it does not touch the view model or the
     * adapter rows.
     */
    public void onSelectAllToggled(List<ImageInfo> images) {
        allSelectedFlag = !allSelectedFlag;
        if (allSelectedFlag) {
            rightText.setText("全不选");
            rightTwoText.setText("全不选");
        } else {
            rightText.setText("全选");
            rightTwoText.setText("全选");
        }
    }

    /**
     * An empty list gets a toast that names exportLabel; any non-empty list goes to the
     * confirmation dialog.
     */
    @Override
    public void showExportDialog(List<FileSelectBean> getScanSelectedList) {
        if (ListUtils.isEmpty(getScanSelectedList)) {
            showToast("请先选择要" + exportLabel + "的压缩包");
        } else {
            if (getScanSelectedList != null && getScanSelectedList.size() > 0) {
                showDeleteConfirm(getScanSelectedList);
            }
        }
    }

    @Override
    public void showDeleteDialog(List<FileSelectBean> selectList) {
        showDeleteConfirm(selectList);
    }

    @Override
    public void showShareDialog(List<FileSelectBean> selectList) {
        if (selectList.size() != 1) {
            showToast("仅支持分享一个文件");
        }
    }

    /**
     * Shows a filtered list and resets selection, since the rows may have changed. A non-empty
     * list is set through recyclerView.post, so the adapter changes outside the current layout
     * pass. Afterwards both counters and the title show the new size, e.g. 5 matches give 压缩包(5),
     * and the selection is cleared and recounted.
     */
    @Override
    public void showFilteredResult(List<FileSelectBean> fileList) {
        if (ListUtils.isEmpty(fileList)) {
            recyclerView.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
            fileAdapter.setItems(fileList);
        } else {
            emptyContainer.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            try {
                recyclerView.post(() -> {
                    setAdapterData(fileList);
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        allSelectedFlag = false;
        picNumText.setText("" + fileList.size());
        picNum1Text.setText("" + fileList.size());
        if (!TextUtils.isEmpty(pageTitle)) {
            titleTwoText.setText(pageTitle + "(" + fileList.size() + ")");
        }
        rightText.setText("全选");
        rightTwoText.setText("全选");
        scanViewModel.deselectAll();
        onImageSelectChanged(null, 0);
    }

    /**
     * Code 3 checks the selection for sharing and code 2 for deleting; any other code is treated
     * as export, which reaches the confirmation dialog only when needsVipRefresh is false. An
     * empty selection stops each branch with a toast.
     */
    public void onOperationRequested(List<FileSelectBean> selectList, int operationType) {
        if (operationType == 3) {
            if (ListUtils.isEmpty(selectList)) {
                showToast("请先选择需要分享的文件");
                return;
            }
            if (selectList.size() != 1) {
                showToast("仅支持分享一个文件");
            }
        } else if (operationType == 2) {
            if (ListUtils.isEmpty(selectList)) {
                showToast("请先选择需要删除的文件");
                return;
            }
        } else {
            if (ListUtils.isEmpty(selectList)) {
                showToast("请先选择要" + exportLabel + "的文件");
                return;
            }
            if (!AppSettings.needsVipRefresh()) {
                showDeleteConfirm(selectList);
            }
        }
    }

    @Override
    public void showDelFile() {
        // Removes every selected bean from the adapter after a delete, then empties selectedFiles.
        for (FileSelectBean bean : selectedFiles) {
            fileAdapter.remove(bean);
        }
        selectedFiles.clear();
    }

    /**
     * Copied files stay in this list, so each selected row is only unselected and redrawn at its
     * adapter index.
     */
    @Override
    public void showCopyFiles(List<String> copypath) {
        for (FileSelectBean bean : selectedFiles) {
            bean.setSelected(false);
            fileAdapter.notifyItemChanged(fileAdapter.getData().indexOf(bean));
        }
        selectedFiles.clear();
    }

    /**
     * Moved files leave this folder view, so each selected bean is removed from the adapter.
     */
    @Override
    public void showMoveFiles(List<String> movepath) {
        for (FileSelectBean bean : selectedFiles) {
            fileAdapter.remove(bean);
        }
        selectedFiles.clear();
    }

    /**
     * Mirrors a bean's selected flag into selectedFiles, then recounts over all rows. The add has
     * no contains check, so a bean must be reported as newly selected only once, or it will appear
     * twice.
     */
    @Override
    public void onFileSelectChanged(FileSelectBean bean, int position) {
        if (bean.isSelected()) {
            selectedFiles.add(bean);
        } else {
            if (selectedFiles.contains(bean)) {
                selectedFiles.remove(bean);
            }
        }
        presenter.countSelectedSizes(fileAdapter.getData());
    }

    /**
     * Maps each ImageScan state to a screen state. START_SCAN hides filters and search and
     * collapses the header; CHANGE refreshes the list and progress; END_SCAN finishes the scan and
     * reloads the list from the view model; STOP shows the finished layout without reloading the
     * list or progress.
     */
    public class ScanStateObserver implements Observer<ImageScan> {
        @Override
        public void onChanged(ImageScan status) {
            if (status.getScanState() == ImageScan.ImageScanState.START_SCAN) {
                filterText.setVisibility(View.GONE);
                searchIcon.setVisibility(View.GONE);
                newFilterLayout.setVisibility(View.GONE);
                toolbarTwoLayout.setVisibility(View.GONE);
                ToolbarHeightUtils.collapseHeight(collapsingToolbar);
                scanViewModel.resumeScan();
                if (fileAdapter != null) {
                    fileAdapter.notifyDataSetChanged();
                }
                scanStatusText.setText("正在扫描中");
                if (null != fileAdapter) {
                    // The adapter gets the view model's list as soon as scanning starts, so rows
                    // found later show up as CHANGE states arrive.
                    fileAdapter.setItems(scanViewModel.getSelectedFiles());
                }
            } else if (status.getScanState() == ImageScan.ImageScanState.CHANGE) {
                if (null == scanViewModel) return;
                List<FileSelectBean> tmpList = scanViewModel.getSelectedFiles();
                fileList = tmpList;
                if (!ListUtils.isEmpty(fileList)) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyContainer.setVisibility(View.GONE);
                }
                if (null != fileAdapter) {
                    // The adapter update is delayed by 200 ms, while the counters below are
                    // updated at once.
                    recyclerView.postDelayed(() -> {
                        refreshFileList(tmpList);
                    }, 200);
                    picNumText.setText("" + tmpList.size());
                    picNum1Text.setText("" + tmpList.size());
                    int scanDoneCount = status.getProgress();
                    if (scanTotal != 0) {
                        // Example: 37 of 200 done gives 3700 / 200 = 18 percent. Integer division
                        // shows 0 for the first few items, so 0 is raised to 1, and 100 or more is
                        // held at 99 so that only END_SCAN shows 100.
                        int percent = scanDoneCount * 100 / scanTotal;
                        if (percent == 0) {
                            percent = 1;
                        }
                        if (percent >= 100) {
                            percent = 99;
                        }
                        progressText.setText(String.valueOf(percent));
                        progress2Text.setText("已扫描到" + percent + "%");
                        progressBar.setProgress(percent);
                    }
                }
            } else if (status.getScanState() == ImageScan.ImageScanState.END_SCAN) {
                // finishScan runs first; then filters and search come back and progress is forced
                // to 100.
                scanViewModel.finishScan();
                filterText.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.VISIBLE);
                newFilterLayout.setVisibility(View.VISIBLE);
                toolbarTwoLayout.setVisibility(View.VISIBLE);
                scanStatusText.setText("扫描完成");
                rightText.setText("全选");
                rightTwoText.setText("全选");
                scanFinished = true;
                progressText.setText(String.valueOf(100));
                progress2Text.setText("已扫描到100%");
                progressBar.setProgress(100);
                // postValue keeps only the latest state, so END_SCAN may replace the CHANGE that
                // carried the found files; the list is taken from the view model here too.
                fileAdapter.setItems(scanViewModel.getSelectedFiles());
                int size = fileAdapter.getData().size();
                if (!TextUtils.isEmpty(pageTitle)) {
                    titleTwoText.setText(pageTitle + "(" + size + ")");
                }
                // isScanComplete gates the summary: only then does the header expand and
                // showScanResult add the footer spacer and open the count dialog.
                if (scanViewModel.isScanComplete()) {
                    ToolbarHeightUtils.expandHeight(collapsingToolbar);
                    showScanResult();
                }
                stopScanAnim();
                hitLongClickLayout.setVisibility(View.VISIBLE);
                // List or empty view is chosen from the view model's list rather than the adapter,
                // so a scan that found nothing shows emptyContainer.
                if (ListUtils.isEmpty(scanViewModel.getSelectedFiles())) {
                    recyclerView.setVisibility(View.GONE);
                    emptyContainer.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyContainer.setVisibility(View.GONE);
                }
                // In unzip-choose mode edit mode opens by itself 200 ms later so archives can be
                // ticked right away; sortType stays at 2 for the next loadData.
                if (unzipChooseFlag) {
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            editMode = true;
                            refreshEditMode();
                            sortType = 2;
                        }
                    }, 200);
                }
            } else if (status.getScanState() == ImageScan.ImageScanState.STOP) {
                // Same finished layout as END_SCAN, but labels, progress and list are left as they
                // were, and the automatic edit mode waits 500 ms.
                filterText.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.VISIBLE);
                newFilterLayout.setVisibility(View.VISIBLE);
                toolbarTwoLayout.setVisibility(View.VISIBLE);
                stopScanAnim();
                hitLongClickLayout.setVisibility(View.VISIBLE);
                int size = fileAdapter.getData().size();
                if (!TextUtils.isEmpty(pageTitle)) {
                    titleTwoText.setText(pageTitle + "(" + size + ")");
                }
                if (scanViewModel.isScanComplete()) {
                    ToolbarHeightUtils.expandHeight(collapsingToolbar);
                    showScanResult();
                }
                if (unzipChooseFlag) {
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            editMode = true;
                            refreshEditMode();
                            sortType = 2;
                        }
                    }, 500);

                }
            }
        }

        private void refreshFileList(List<FileSelectBean> images) {
            fileAdapter.setItems(images);
        }
    }

    /**
     * Copies launch extras into fields; absent keys fall back to the defaults given here, and with
     * no extras at all the field initializers stay. createBundle sets only paths, title, type,
     * dark flag and child type, so a screen started from it gets fileType 4, sourceType 2 and
     * unzipChooseFlag false.
     */
    public final void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Unchecked cast: whatever Serializable was stored under key_for_paths becomes
            // scanPaths, and a missing key leaves it null.
            scanPaths = (List<String>) bundle.getSerializable("key_for_paths");
            pageTitle = bundle.getString("key_title");
            scanType = bundle.getInt("key_type", 0);
            fileType = bundle.getInt("key_file_type", 4);
            darkStatus = bundle.getBoolean("key_for_dark", false);
            sourceType = bundle.getInt("key_source_type", 2);
            showFromFlag = bundle.getBoolean("key_show_from", true);
            childFileType = bundle.getString("key_child_type", "clear_all");
            unzipChooseFlag = bundle.getBoolean("key_for_isunzip", false);
        }
    }

    /**
     * The extras are read here before the status bar is styled from darkStatus; initViews also
     * relies on pageTitle and unzipChooseFlag being set by this point.
     */
    @Override
    public void initView() {
        StatusBarUtils.setTransparentStatusBar(this);
        readIntentExtras();
        setStatusBarDarkMode(darkStatus);
    }

    /**
     * True when any of the five filter popups is showing; onClick uses it to turn a stray tap into
     * a dismiss.
     */
    public final boolean hasOpenPopups() {
        boolean anyPopupShowing = false;

        if (timeFilterPopup != null && timeFilterPopup.isShowing()) {
            anyPopupShowing = true;
        }
        if (sourceFilterPicker != null && sourceFilterPicker.isShowing()) {
            anyPopupShowing = true;
        }
        if (sizeFilterPicker != null && sizeFilterPicker.isShowing()) {
            anyPopupShowing = true;
        }
        if (typeFilterPicker != null && typeFilterPicker.isShowing()) {
            anyPopupShowing = true;
        }
        if (sortFilterPicker != null && sortFilterPicker.isShowing()) {
            anyPopupShowing = true;
        }
        return anyPopupShowing;
    }

    /**
     * Dismisses only popups that exist and are showing, so it is harmless before any picker was
     * built.
     */
    public final void hidePopups() {
        if (timeFilterPopup != null && timeFilterPopup.isShowing()) {
            timeFilterPopup.dismiss();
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
        if (sortFilterPicker != null && sortFilterPicker.isShowing()) {
            sortFilterPicker.dismiss();
        }
    }

    // Scrolls the list in proportion to how far the scrollbar thumb was dragged
    public final void scrollListBy(float deltaY) {
        // Nothing is scrolled while the list is in the middle of computing its layout.
        if (recyclerView.isComputingLayout()) {
            return;
        }
        int range = recyclerView.computeVerticalScrollRange();
        int extent = recyclerView.computeVerticalScrollExtent();
        // Converts thumb pixels to list pixels by the ratio of scrollable content to thumb travel.
        // Example: range 5000, extent 1000 and a 100 px thumb give 4000 / 900 ≈ 4.44, so an 18 px
        // drag becomes 80 px.
        int distance = (int) ((range - extent) * 1.0f / (extent - scrollbarView.getHeight()) * deltaY);
        try {
            // Jumps of under 40 rows scroll by pixels; larger ones jump by position from the first
            // visible row. Example: 80 px with 80 px rows is 1 row. An item height of 0 throws
            // ArithmeticException, which the catch absorbs.
            int offset = distance / fileAdapter.getItemHeight();
            if (Math.abs(offset) < 40) {
                recyclerView.scrollBy(0, distance);
            } else {
                int firstPost = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                recyclerView.scrollToPosition(firstPost + offset);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inverse of scrollListBy: maps the list's scroll offset to a thumb position. Example: extent
     * 1000, thumb 100, range 5000 and offset 2000 give 900 / 4000 × 2000 = 450 px.
     */
    public final void updateScrollbarPosition() {
        int range = recyclerView.computeVerticalScrollRange();
        int extent = recyclerView.computeVerticalScrollExtent();
        int offset = recyclerView.computeVerticalScrollOffset();
        int moveHeight = extent - scrollbarView.getHeight();
        float scrollOffset = 1.0f * moveHeight / (range - extent) * offset;
        scrollbarView.setY(scrollOffset);
    }

    private void updateCollapsingHeight() {
        // Stores the laid-out header height, which ToolbarHeightUtils then collapses and expands
        // the header against.
        ToolbarHeightUtils.saveHeight(collapsingToolbar.getHeight());
    }

    /**
     * Pairs with observeForever in init; as long as the observer stays registered, the view model
     * keeps a reference to this activity through it.
     */
    public final void unregisterScan() {
        scanViewModel.getScanLiveData().removeObserver(scanObserver);
        scanViewModel.finishScan();
        if (fileAdapter != null) {
            fileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Posted 200 ms after resetScanState, so during a scan the right button reads as stop-scan.
     */
    private void setStopScanText() {
        rightText.setText("停止扫描");
    }

    /**
     * Filled by FilterLists.fillArchiveFilters in initData and again before each rescan; the
     * pickers are built from these lists.
     */
    public List<FilterItem> sourceFilterItems = new ArrayList<>();
    public List<FilterItem> timeFilterItems = new ArrayList<>();
    public List<FilterItem> sizeFilterItems = new ArrayList<>();
    public List<FilterItem> typeFilterItems = new ArrayList<>();
    public List<FilterItem> sortFilterItems = new ArrayList<>();

    public TextView allSelectText;
    public LinearLayout importLayout;
    public CoordinatorLayout coordinatorLayout;
    public TextView selectNum3Text;
    public RelativeLayout editLayout;
    /**
     * When true, row taps toggle selection instead of opening the archive; refreshEditMode applies
     * every change of it to the views.
     */
    public boolean editMode = false;
    public FileManagerOpView opView;
    /**
     * The beans that file actions work on; it is given to FileSelectAdapterBase and
     * FileActionHelper, and cleared by refreshEditMode and after each action.
     */
    public List<FileSelectBean> selectedFiles = new ArrayList<>();

    /**
     * Binds views and listeners and ends by starting the scan animation. It must run after
     * readIntentExtras, since unzipChooseFlag decides header and import visibility and pageTitle
     * fills both titles.
     */
    public final void initViews() {
        ((TextView) findViewById(R.id.tv_unit)).setText("个");
        ((TextView) findViewById(R.id.tv_unit1)).setText("个");
        collapsingToolbar = findViewById(R.id.collapsingtoolbarLayout);
        // Posted so the height is read after the first layout, when getHeight is no longer 0.
        collapsingToolbar.post(this::updateCollapsingHeight);

        appBarLayout = findViewById(R.id.app_bar_layout);
        toolbarLayout = findViewById(R.id.rl_toolbar);
        navBackIcon = findViewById(R.id.iv_navback);
        titleText = findViewById(R.id.tv_title);
        titleTwoText = findViewById(R.id.tv_title_two);
        rightText = findViewById(R.id.tv_right);
        rightTwoText = findViewById(R.id.tv_right_two);
        rightTwoText.setVisibility(View.GONE);
        topBottomLayout = findViewById(R.id.ll_top_bottom);
        recoverLayout = findViewById(R.id.ll_recover);
        recoverText = findViewById(R.id.tv_recover);
        scrollbarView = findViewById(R.id.scrollbar);
        scanAnimView = findViewById(R.id.lottieAnimationView);
        scanFinishAnimView = findViewById(R.id.lottieAnimationView2);
        emptyContainer = findViewById(R.id.ll_container_empty);

        scanStatusText = findViewById(R.id.tv_scan_status);
        progressText = findViewById(R.id.tv_progress);
        selectNumText = findViewById(R.id.tv_selec_num);
        picNumText = findViewById(R.id.tv_picNum);
        rescanText = findViewById(R.id.tv_rescan);
        percentText = findViewById(R.id.tv_percent_str);
        picNum1Text = findViewById(R.id.tv_picNum1);
        recover2Layout = findViewById(R.id.ll_recover2);
        recover2Text = findViewById(R.id.tv_recover2);
        shareText = findViewById(R.id.tv_share);
        deleteText = findViewById(R.id.tv_delete);
        deleteText.setOnClickListener(this);
        searchIcon = findViewById(R.id.iv_search);
        searchIcon.setOnClickListener(this);
        progress2Text = findViewById(R.id.tv_progress2);
        selectNum2Text = findViewById(R.id.tv_selec_num2);
        progressBar = findViewById(R.id.progress);

        sourceFilterText = findViewById(R.id.tv_sourse_filter);
        sizeFilterText = findViewById(R.id.tv_size_filter);
        timeFilterText = findViewById(R.id.tv_time_filter);
        typeFilterText = findViewById(R.id.tv_type_filter);

        newFilterLayout = findViewById(R.id.ll_new_filter);
        toolbarTwoLayout = findViewById(R.id.rl_toolbar_two);
        toolbarTwoLayout.setOnClickListener(this);
        dataFrame = findViewById(R.id.frameLayout_data);
        dataFrame.setOnClickListener(this);

        sourceFilterIcon = findViewById(R.id.iv_source_filter);
        rescanLayout = findViewById(R.id.ll_rescan);
        timeFilterIcon = findViewById(R.id.iv_time_filter);
        sizeFilterIcon = findViewById(R.id.iv_size_filter);

        typeFilterIcon = findViewById(R.id.iv_type_filter);
        sortFilterIcon = findViewById(R.id.iv_sort_filter);
        bottomShareIcon = findViewById(R.id.iv_bottom_share);
        bottomDeleteIcon = findViewById(R.id.iv_bottom_delete);
        bottomLayout = findViewById(R.id.ll_bottom);
        fileHeadLayout = findViewById(R.id.ll_file_head);
        hitLongClickLayout = findViewById(R.id.ll_hit_longclick);

        fileHeadLayout.setVisibility(unzipChooseFlag ? View.VISIBLE : View.GONE);

        shareText.setTextColor(getResources().getColor(R.color.text_AEAEAE));
        deleteText.setTextColor(getResources().getColor(R.color.text_AEAEAE));
        filterText = findViewById(R.id.tv_filter);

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
        findViewById(R.id.ll_import).setOnClickListener(this);

        bottomLayout.setOnClickListener(this);
        progressBar.setMax(100);

        recyclerView = findViewById(R.id.recycler_view);
        importLayout = findViewById(R.id.ll_import);
        // The import entry shows only outside unzip-choose mode.
        if (!unzipChooseFlag) {
            importLayout.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(pageTitle)) {
            titleText.setText(pageTitle);
        }
        if (!TextUtils.isEmpty(pageTitle)) {
            titleTwoText.setText(pageTitle);
        }
        recoverText.setText("去解压");
        fileAdapter = new FileSelectAdapter();
        fileAdapter.setListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(fileAdapter);

        // The adapter starts on fileList; later updates replace its items through setItems.
        fileAdapter.setNewData(fileList);
        fileAdapter.setOnItemClickListener(this::handleItemClick);
        fileAdapter.setOnItemLongClickListener(this::handleItemLongClick);

        fileAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                FileSelectBean fileSelectBean = fileAdapter.getItem(position);
                // The more icon toggles edit mode only once the scan is complete, then marks just
                // that row as selected. The selection is set after refreshEditMode because that
                // call clears selectedFiles and the selected position.
                if (view.getId() == R.id.iv_item_more) {
                    if (scanViewModel.isScanComplete()) {
                        editMode = !editMode;
                        refreshEditMode();
                    }
                    fileAdapter.setSelectedPosition(position);
                    selectedFiles.clear();
                    selectedFiles.add(fileSelectBean);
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
                // Shows the compact bar once the header is within 10 px of fully collapsed and
                // hides it again below that; toolbarCollapsed keeps visibility from being set on
                // every offset. Example: range 300 and offset -295 give 295 > 290, so the bar
                // shows.
                float curY = Math.abs(verticalOffset * 1f);
                if (!toolbarCollapsed) {
                    if (curY > appBarLayout.getTotalScrollRange() - 10) {
                        toolbarCollapsed = true;
                        topBottomLayout.setVisibility(View.VISIBLE);
                    }
                } else {

                    if (curY < appBarLayout.getTotalScrollRange() - 10) {
                        toolbarCollapsed = false;
                        topBottomLayout.setVisibility(View.INVISIBLE);
                    }
                }

            }
        });

        // setOnClickListener below makes these views clickable again, and onClick itself toasts
        // when nothing is selected.
        recover2Layout.setClickable(false);
        recoverLayout.setClickable(false);
        recoverLayout.setOnClickListener(this);
        recover2Layout.setOnClickListener(this);
        findViewById(R.id.tv_filter).setOnClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps the thumb in step with any list scroll, whether from a fling or from
                // scrollListBy.
                updateScrollbarPosition();
            }
        });

        scrollbarView.setOnTouchListener((v, event) -> handleScrollbarTouch(v, event));
        opView = findViewById(R.id.fileManagerOpView);
        // FileActionHelper drives the operation bar over the selected beans; its callbacks hand
        // move, copy, delete and export to the presenter, while rename is handled here.
        FileActionHelper.create().init(this, opView, (List) selectedFiles,new FileActionHelper.FileActionListener(){
            @Override
            public void onMove(List tmpSelecList,String destination) {
                presenter.moveSelected(tmpSelecList,destination);
            }

            @Override
            public void onCopy(List tmpSelecList,String destination) {
                presenter.copySelected(tmpSelecList,destination);
            }

            @Override
            public void onDelete(List tmpSelecList) {
                presenter.confirmDelete(tmpSelecList);
            }

            @Override
            public void onRename(String newName) {
                // With no selection a rename does nothing; otherwise the new path keeps the old
                // folder and extension, e.g. /a/b.zip with newName c becomes /a/c.zip when
                // getExtension returns zip. This callback repoints the first selected bean and
                // redraws its row.
                if(selectedFiles.size() < 1) {
                    return;
                }
                File old = selectedFiles.get(0).getFile();
                File rename = new File(old.getParent() + File.separator + newName + "." + FileNameUtils.getExtension(old.getPath()));
                FileSelectBean bean = selectedFiles.get(0);
                int index = fileAdapter.getData().indexOf(bean);
                bean.setFile(rename);
                fileAdapter.notifyItemChanged(index);
            }

            public void onRecover(List tmpSelecList) {
                // Export from the operation bar always passes 1, whereas the confirmation dialog
                // passes scanType.
                presenter.exportSelected(tmpSelecList,1);
            }
        }, "压缩包列表");
        editLayout = findViewById(R.id.rl_edit);
        selectNum3Text = findViewById(R.id.tv_selec_num_3);
        allSelectText = findViewById(R.id.tv_allselec);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        findViewById(R.id.tv_allselec).setOnClickListener(this);
        findViewById(R.id.tv_cancel_edit).setOnClickListener(this);
        startScanAnim();
    }

    /**
     * In edit mode a tap flips the row's selection and syncs selectedFiles; otherwise it closes
     * popups and, unless check mode is on, asks the presenter to open the archive for
     * ComfirUnzipActivity.
     */
    private void handleItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileSelectBean item = (FileSelectBean) adapter.getItem(position);
        if (editMode) {
            item.setSelected(!item.isSelected());
            adapter.notifyItemChanged(position);
            onFileSelectChanged(item, position);
        } else {
            hidePopups();
            if (AppSettings.isCheckModeOn()) {
                return;
            }
            presenter.openUnzipped(item.getFile().getPath(), ComfirUnzipActivity.class.getName());
        }
    }

    private boolean handleItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // A long press toggles edit mode only after the scan is complete; the false return leaves
        // the event unconsumed.
        if (scanViewModel.isScanComplete()) {
            editMode = !editMode;
            refreshEditMode();
        }
        return false;
    }

    /**
     * Runs 200 ms after the user stops a scan: restores filters and header, marks the scan
     * finished so the right button becomes select-all, and closes the loading dialog onClick
     * opened.
     */
    private void onScanStopped() {
        filterText.setVisibility(View.VISIBLE);
        searchIcon.setVisibility(View.VISIBLE);
        ToolbarHeightUtils.expandHeight(collapsingToolbar);
        newFilterLayout.setVisibility(View.VISIBLE);
        toolbarTwoLayout.setVisibility(View.VISIBLE);
        scanStatusText.setText("扫描已停止");
        rightText.setText("全选");
        scanFinished = true;
        dismissLoadingDialog();
    }

    /**
     * Thumb drag: the list is disabled while the finger is down, each move scrolls the list and
     * shifts the thumb by the same delta, clamped between 0 and list height minus thumb height.
     * Example: list 1000, thumb 100, y 880 and delta 30 give 1010 ≥ 1000, so y becomes 900.
     */
    private boolean handleScrollbarTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getRawY();
                recyclerView.setEnabled(false);
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getRawY() - lastTouchY;
                scrollListBy(deltaY);
                lastTouchY = event.getRawY();
                if (scrollbarView.getY() + deltaY + scrollbarView.getMeasuredHeight() >= recyclerView.getHeight()) {
                    scrollbarView.setY(recyclerView.getHeight() - scrollbarView.getMeasuredHeight());
                } else if (scrollbarView.getY() + deltaY <= 0) {
                    scrollbarView.setY(0);
                } else {
                    scrollbarView.setY(scrollbarView.getY() + deltaY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                recyclerView.setEnabled(true);
                break;
        }
        return true;
    }

    /**
     * Applies editMode to every dependent view. Entering or leaving always clears selectedFiles
     * and the adapter's selected position; unzip-choose mode shows the unzip bar, otherwise
     * opView. The list is re-anchored under editLayout or the filter bar through a RelativeLayout
     * rule, and leaving also clears the view model's selection and the counters.
     */
    public final void refreshEditMode() {
        new StringBuilder().append("setEdit").append(editMode);
        rightTwoText.setVisibility(editMode ? View.VISIBLE : View.GONE);
        fileAdapter.setEditMode(editMode);
        selectedFiles.clear();
        fileAdapter.setSelectedPosition(-1);
        if (unzipChooseFlag) {
            bottomLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
            importLayout.setVisibility(!editMode ? View.VISIBLE : View.GONE);
        } else {
            opView.setVisibility(editMode ? View.VISIBLE : View.GONE);
            importLayout.setVisibility(!editMode ? View.VISIBLE : View.GONE);
        }
        editLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        toolbarTwoLayout.setVisibility(editMode ? View.GONE : View.VISIBLE);
        newFilterLayout.setVisibility(editMode ? View.GONE : View.VISIBLE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) coordinatorLayout.getLayoutParams();
        lp.addRule(RelativeLayout.BELOW, editMode ? editLayout.getId() : newFilterLayout.getId());
        coordinatorLayout.setLayoutParams(lp);
        if (!editMode) {
            scanViewModel.deselectAll();
            allSelectedFlag = false;
            selectedFiles.clear();
            showSelectedCount(0);
        }
        hitLongClickLayout.setVisibility(!editMode ? View.VISIBLE : View.GONE);
    }

    private void setAdapterData(List<FileSelectBean> fileList) {
        fileAdapter.setItems(fileList);
    }

    @Override
    public void onClick(View v) {
        // A second tap within the fast-click window is dropped.
        if (isFastClick()) {
            return;
        }
        // While a popup is open, any click other than a filter trigger or tv_right_two only closes
        // popups; filter triggers are exempt so each can toggle its own popup.
        if (v.getId() != R.id.ll_time_filter &&
                v.getId() != R.id.ll_source_filter &&
                v.getId() != R.id.ll_type_filter &&
                v.getId() != R.id.iv_sort_filter &&
                v.getId() != R.id.ll_size_filter &&
                v.getId() != R.id.tv_right_two) {
            if (hasOpenPopups()) {
                hidePopups();
                return;
            }
        }
        if (v.getId() == R.id.iv_navback || v.getId() == R.id.tv_title ||
                v.getId() == R.id.iv_navback_two || v.getId() == R.id.tv_title_two) {
            showExitDialog();
        } else if (v.getId() == R.id.tv_right) {
            // Before the scan ends this button stops it: the animation stops, finishScan is
            // called, and a loading dialog stays up until onScanStopped runs 200 ms later.
            if (!scanFinished) {
                stopScanAnim();
                scanViewModel.finishScan();
                showLoadingDialog();
                new Handler().postDelayed(this::onScanStopped, 200);
                return;
            }
            // After the scan it toggles select-all; both branches recount through
            // onImageSelectChanged.
            allSelectedFlag = !allSelectedFlag;
            if (allSelectedFlag) {
                rightText.setText("全不选");
                scanViewModel.cancelScan();
                onImageSelectChanged(null, 0);
            } else {
                rightText.setText("全选");
                scanViewModel.deselectAll();
                onImageSelectChanged(null, 0);
            }
        } else if (v.getId() == R.id.tv_right_two) {
            if (ListUtils.isEmpty(fileAdapter.getData())) {
                showToast("暂无数据");
                return;
            } else {
                allSelectedFlag = !allSelectedFlag;
                if (allSelectedFlag) {
                    rightTwoText.setText("全不选");
                    scanViewModel.cancelScan();
                    onImageSelectChanged(null, 0);
                } else {
                    rightTwoText.setText("全选");
                    scanViewModel.deselectAll();
                    onImageSelectChanged(null, 0);
                }
            }
        } else if (v.getId() == R.id.tv_rescan || v.getId() == R.id.ll_rescan) {
            showRescanDialog();
        } else if (v.getId() == R.id.ll_recover || v.getId() == R.id.ll_recover2) {
            // Collects the adapter's selected files as absolute paths and sends them as a JSON
            // array under key_unzip_path, then closes this list; two selected archives give a
            // two-element array.
            List<File> files = fileAdapter.getSelectedFiles();
            if (ListUtils.isEmpty(files)) {
                showToast("请选择要解压的文件");
                return;
            }
            List<String> paths = new ArrayList<>();
            for (File file : files) {
                paths.add(file.getAbsolutePath());
            }
            Bundle bundle = new Bundle();
            bundle.putString("key_unzip_path", JsonUtils.toJson(paths));
            openActivityWithBundle(ComfirUnzipActivity.class, bundle);
            finish();
        } else if (v.getId() == R.id.ll_share) {
            // Share and delete pass every adapter row, not selectedFiles, together with code 3 or
            // 2.
            presenter.operateSelected(fileAdapter.getData(), 3);
        } else if (v.getId() == R.id.ll_delete) {
            presenter.operateSelected(fileAdapter.getData(), 2);
        } else if (v.getId() == R.id.ll_source_filter) {
            // Each filter needs scanned data, so an empty view model list gets a toast instead of
            // a popup.
            if (ListUtils.isEmpty(scanViewModel.getSelectedFiles())) {
                showToast("暂无数据");
                return;
            }
            showSourceFilter();
        } else if (v.getId() == R.id.ll_time_filter) {
            if (ListUtils.isEmpty(scanViewModel.getSelectedFiles())) {
                showToast("暂无数据");
                return;
            }
            showTimeFilter();
        } else if (v.getId() == R.id.ll_size_filter) {
            if (ListUtils.isEmpty(scanViewModel.getSelectedFiles())) {
                showToast("暂无数据");
                return;
            }
            showSizeFilter();
        } else if (v.getId() == R.id.ll_type_filter) {
            if (ListUtils.isEmpty(scanViewModel.getSelectedFiles())) {
                showToast("暂无数据");
                return;
            }
            showTypeFilter();
        } else if (v.getId() == R.id.iv_sort_filter) {
            if (ListUtils.isEmpty(scanViewModel.getSelectedFiles())) {
                showToast("暂无数据");
                return;
            }
            showSortFilter();
        } else if (v.getId() == R.id.iv_search) {
            AnalyticsTracker.onEvent(this, "Um_Event_SearchClick", "Um_Key_Frequency", "压缩包列表");
            if (ListUtils.isEmpty(scanViewModel.getSelectedFiles())) {
                showToast("暂无数据");
                return;
            }
            // Search runs over fileList, the list from the last CHANGE state, and hides the import
            // entry while it shows.
            if (recoverHelper != null) {
                recoverHelper.showSearchLayout();
                recoverHelper.showSearch(this, fileList);
                importLayout.setVisibility(View.GONE);
            }

        } else if (v.getId() == R.id.tv_allselec) {
            if (ListUtils.isEmpty(fileAdapter.getData())) {
                showToast("暂无数据");
                return;
            }
            // This select-all also fills selectedFiles with every row, so the operation bar acts
            // on all of them.
            allSelectedFlag = !allSelectedFlag;
            if (allSelectedFlag) {
                allSelectText.setText("全不选");
                scanViewModel.cancelScan();
                selectedFiles.clear();
                selectedFiles.addAll(fileAdapter.getData());
                onImageSelectChanged(null, 0);
            } else {
                allSelectText.setText("全选");
                scanViewModel.deselectAll();
                selectedFiles.clear();
                onImageSelectChanged(null, 0);
            }
        } else if (v.getId() == R.id.tv_cancel_edit) {
            // The label is reset here because refreshEditMode does not touch allSelectText.
            allSelectText.setText("全选");
            editMode = false;
            refreshEditMode();
        } else if (v.getId() == R.id.ll_import) {
            // The analytics page label depends on whether the screen was opened to pick archives
            // for unzipping.
            AnalyticsTracker.onEvent(this, "Um_Event_NoFindFile", "Um_Key_PageFrom", unzipChooseFlag ? "去解压-压缩包" : "文件-压缩包");
            openActivity(ImportActivity.class);
        }
    }

    /**
     * The picker is built once and reused, and each call toggles it. A choice sets minTime and
     * maxTime and reloads with all other filters unchanged; 2022001 is the unfiltered case, 0 to
     * now, and turns the label back to the unselected colour.
     */
    public final void showTimeFilter() {
        if (timeFilterPopup == null) {
            timeFilterPopup = new FilteTimeSelectPopNewWindow(this, new FilteTimeSelectPopNewWindow.OnFilterSelectListener() {
                @Override
                public void refresh(int id) {
                    setTextSelected(timeFilterText, true);
                    long currentTime = System.currentTimeMillis();
                    switch (id) {
                        case 2022001:
                            setTextSelected(timeFilterText, false);
                            minTime = 0;
                            maxTime = currentTime;
                            break;
                        case 2022002:
                            // The L suffix keeps these products in long: 365 days is
                            // 31,536,000,000 ms, beyond the int range, while 7 days is 604,800,000
                            // ms.
                            minTime = currentTime - 7L * 24 * 60 * 60 * 1000;
                            maxTime = currentTime;
                            break;
                        case 2022003:
                            minTime = currentTime - 30L * 24 * 60 * 60 * 1000;
                            maxTime = currentTime;
                            break;
                        case 2022004:
                            minTime = currentTime - 365L * 24 * 60 * 60 * 1000;
                            maxTime = currentTime;
                            break;
                        default:
                            break;
                    }
                    loadData();
                }

                @Override
                public void onTimeRangeSelected(long min, long max) {
                    setTextSelected(timeFilterText, true);
                    minTime = min;
                    maxTime = max;
                    loadData();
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
            timeFilterPopup.showPopupWindow(newFilterLayout);
        }
    }

    public final void showSourceFilter() {
        if (sourceFilterPicker == null) {
            // Item ids map to categoryType values that loadData passes on; 2021191 sets it back to
            // 0 and unselects the label.
            sourceFilterPicker = new FilteOnlyOneSelectDatepicker(this, sourceFilterItems, new FilteOnlyOneSelectDatepicker.SelectCallback() {
                @Override
                public void onItemSelected(FilterItem Selecteditem, int position) {
                    setTextSelected(sourceFilterText, true);
                    switch (Selecteditem.getId()) {
                        case 2021191:
                            setTextSelected(sourceFilterText, false);
                            categoryType = 0;
                            break;
                        case 2021192:
                            categoryType = 7;
                            break;
                        case 2021193:
                            categoryType = 6;
                            break;
                        case 2021194:
                            categoryType = 9;
                            break;
                        case 2021195:
                            categoryType = 2;
                            break;
                        default:
                            break;
                    }
                    loadData();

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
        sourceFilterPicker.setPopupGravity(Gravity.BOTTOM);
        if (sourceFilterPicker.isShowing()) {
            sourceFilterPicker.dismiss();
        } else {
            sourceFilterPicker.setAllowDismissWhenTouchOutside(true);
            sourceFilterPicker.setAllowInterceptTouchEvent(true);
            sourceFilterPicker.showPopupWindow(newFilterLayout);
        }
    }

    public final void showSizeFilter() {
        if (sizeFilterPicker == null) {
            sizeFilterPicker = new FilteOnlyOneSelectDatepicker(this, sizeFilterItems, new FilteOnlyOneSelectDatepicker.SelectCallback() {
                @Override
                public void onItemSelected(FilterItem Selecteditem, int position) {
                    setTextSelected(sizeFilterText, true);
                    switch (Selecteditem.getId()) {
                        // Sizes are bytes, so 1 * 1024 * 1024 is 1,048,576. maxSize -1 is also the
                        // value resetScanState uses, and both 2021061 and the above-10 MB bucket
                        // set it.
                        case 2021061:
                            setTextSelected(sizeFilterText, false);
                            minSize = 0;
                            maxSize = -1;
                            break;

                        case 2021066:
                            minSize = 0;
                            maxSize = 1 * 1024 * 1024;
                            break;
                        case 2021067:
                            minSize = 1 * 1024 * 1024;
                            maxSize = 5 * 1024 * 1024;
                            break;
                        case 2021068:
                            minSize = 5 * 1024 * 1024;
                            maxSize = 10 * 1024 * 1024;
                            break;
                        case 2021069:
                            minSize = 10 * 1024 * 1024;
                            maxSize = -1;
                            break;
                        default:
                            break;
                    }
                    loadData();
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
            sizeFilterPicker.showPopupWindow(newFilterLayout);
        }
    }

    public final void showTypeFilter() {
        if (typeFilterPicker == null) {
            typeFilterPicker = new FilteOnlyOneSelectDatepicker(this, typeFilterItems, new FilteOnlyOneSelectDatepicker.SelectCallback() {
                @Override
                public void onItemSelected(FilterItem Selecteditem, int position) {
                    setTextSelected(typeFilterText, true);
                    switch (Selecteditem.getId()) {
                        // fileSuffix is passed as text; 全部 is also its starting value.
                        case 2026001:
                            setTextSelected(typeFilterText, false);
                            fileSuffix = "全部";
                            break;
                        case 2026002:
                            fileSuffix = "zip";
                            break;
                        case 2026003:
                            fileSuffix = "7z";
                            break;
                        case 2026004:
                            fileSuffix = "tar";
                            break;
                        case 2026005:
                            fileSuffix = "rar";
                            break;
                        case 2026006:
                            fileSuffix = "其他";
                            break;
                        default:
                            break;
                    }
                    loadData();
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
            typeFilterPicker.showPopupWindow(newFilterLayout);
        }
    }

    public final void setTextSelected(TextView textView, boolean select) {
        if (select) {
            textView.setTextColor(getResources().getColor(R.color.text_piceker_select));
        } else {
            textView.setTextColor(getResources().getColor(R.color.text_piceker_unselect));
        }
    }

    /**
     * Unlike the other pickers, this one anchors to rightTwoText with a transparent background and
     * leaves label colours alone; sortType -1 matches the reset value.
     */
    public final void showSortFilter() {
        if (sortFilterPicker == null) {
            sortFilterPicker = new FilteSortSelectDatepicker(this, sortFilterItems, new FilteSortSelectDatepicker.OnSelectListener() {
                @Override
                public void onSelected(FilterItem Selecteditem, int position) {
                    switch (Selecteditem.getId()) {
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
                        default:
                            break;
                    }
                    loadData();
                }

                @Override
                public void dismiss() {
                }
            });
            sortFilterPicker.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
        sortFilterPicker.setPopupGravity(Gravity.BOTTOM);
        if (sortFilterPicker.isShowing()) {
            sortFilterPicker.dismiss();
        } else {
            sortFilterPicker.setAllowDismissWhenTouchOutside(true);
            sortFilterPicker.setAllowInterceptTouchEvent(true);
            sortFilterPicker.setBackgroundColor(0);
            sortFilterPicker.showPopupWindow(rightTwoText);
        }
    }

    /**
     * Current filter state sent by loadData. Each picker changes only its own fields, so filters
     * combine, and resetScanState puts back these starting values.
     */
    public long minTime = 0;
    public long maxTime = System.currentTimeMillis();
    public long minSize = 0;
    public long maxSize = -1;
    public int categoryType = 0;
    /**
     * Starts true, is cleared by refreshFiles and is passed through loadData.
     */
    public boolean refreshPending = true;

    public String fileSuffix = "全部";
    public int sortType = -1;

    /**
     * Always filters the full scanned list from the view model rather than the rows on screen, so
     * loosening a filter brings rows back.
     */
    public final void loadData() {
        presenter.applyFilterWithSource(scanViewModel.getSelectedFiles(), sortType, minTime, maxTime, minSize, maxSize, fileSuffix, refreshPending, fileType, categoryType, "zip");
    }

    /**
     * Brings progress, filters and toolbar back to the start of a scan. Pickers are nulled so they
     * are rebuilt from refilled lists, and header and footer views are removed so showScanResult's
     * spacer is not stacked across rescans.
     */
    public final void resetScanState() {
        progressText.setText("0");
        progress2Text.setText("已扫描到0%");
        progressBar.setProgress(0);
        categoryType = 0;
        minTime = 0;
        maxTime = System.currentTimeMillis();
        minSize = 0;
        maxSize = -1;
        sortType = -1;
        fileSuffix = "全部";
        sourceFilterPicker = null;
        sizeFilterPicker = null;
        typeFilterPicker = null;
        timeFilterPopup = null;
        sortFilterPicker = null;
        scanFinished = false;
        rightText.postDelayed(this::setStopScanText, 200);
        scanStatusText.setText("正在扫描中");
        scanViewModel.resumeScan();
        if (fileAdapter != null) {
            fileAdapter.removeAllHeaderView();
            fileAdapter.removeAllFooterView();
            fileAdapter.notifyDataSetChanged();
        }
        recyclerView.setVisibility(View.VISIBLE);
        emptyContainer.setVisibility(View.GONE);
        filterText.setVisibility(View.GONE);
        searchIcon.setVisibility(View.GONE);
        newFilterLayout.setVisibility(View.GONE);
        toolbarTwoLayout.setVisibility(View.GONE);
        collapsingToolbar.setVisibility(View.VISIBLE);
        ToolbarHeightUtils.collapseHeight(collapsingToolbar);
        selectNumText.setText("");
        selectNumText.setVisibility(View.GONE);
        selectNum2Text.setVisibility(View.GONE);
        showSelectedCount(0);
        scanViewModel.deselectAll();
        if (null != fileAdapter) {
            fileAdapter.setDataSize(0);
        }
        // A summary dialog left open from the previous scan is closed.
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        markFirstLoad();
    }

    public boolean firstLoadFlag = true;

    public final void markFirstLoad() {
        firstLoadFlag = true;
    }

    /**
     * Switches to the looping scan animation and stops the finish animation if it is still
     * playing; caching lets repeated scans reuse the parsed composition.
     */
    public final void startScanAnim() {
        scanAnimView.setVisibility(View.VISIBLE);
        scanFinishAnimView.setVisibility(View.GONE);
        scanAnimView.setImageAssetsFolder("images");
        scanAnimView.setAnimation("scan_anim.json");
        scanAnimView.setCacheComposition(true);
        scanAnimView.loop(true);
        scanAnimView.playAnimation();
        if (null != scanFinishAnimView && scanFinishAnimView.isAnimating()) {
            scanFinishAnimView.cancelAnimation();
        }
    }

    public final void showFinishAnim() {
        scanAnimView.setVisibility(View.GONE);
        scanFinishAnimView.setVisibility(View.VISIBLE);
        scanFinishAnimView.setImageAssetsFolder("images");
        scanFinishAnimView.setAnimation("scan_finsh_anim.json");
        scanFinishAnimView.playAnimation();
    }

    /**
     * Always ends on the one-shot finish animation, even when the scan animation was not running.
     */
    public final void stopScanAnim() {
        if (null != scanAnimView && scanAnimView.isAnimating()) {
            scanAnimView.cancelAnimation();
        }
        showFinishAnim();
    }

    public boolean toolbarCollapsed = false;
    public int selectedCount;

    /**
     * The dialog is reused, but its listener is replaced on every call. Confirm resets label
     * colours and item lists, then runs resetScanState, startScanAnim and startScan in that order,
     * so the reset is done before the view model gets the paths.
     */
    public final void showRescanDialog() {
        if (null == hitDialog) {
            hitDialog = new BaseHitDialog(mActivity, "您确认重新扫描吗？", "取消", "确认");
        }
        hitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                hitDialog.dismiss();
                setTextSelected(sizeFilterText, false);
                setTextSelected(timeFilterText, false);
                setTextSelected(sourceFilterText, false);
                setTextSelected(typeFilterText, false);
                FilterLists.fillArchiveFilters(fileType, sourceFilterItems, timeFilterItems, sizeFilterItems, typeFilterItems, sortFilterItems);
                resetScanState();
                startScanAnim();
                startScan();
            }

            @Override
            public void onCancel() {
                hitDialog.dismiss();
            }
        });
        hitDialog.show();
    }

    /**
     * Restarts the animation and gives the view model the scan roots; results then arrive through
     * scanObserver.
     */
    public void startScan() {
        startScanAnim();
        scanViewModel.setScanPaths(scanPaths);
        scanPaths.toString();
        scanViewModel.stopScan();
    }

    /**
     * Adds a 100 dp footer spacer, refreshes the title count and shows the summary dialog, which
     * is created once and reused.
     */
    public final void showScanResult() {
        fileAdapter.addFooterView(FileTaskUtils.createSpacerViewWithHeight(this, DensityUtils.dp2px(100.0f)));
        if (null == progressDialog) {
            progressDialog = new RecoverHintDialog(this);
            progressDialog.setCancelable(true);
        }
        int size = fileAdapter.getData().size();
        if (!TextUtils.isEmpty(pageTitle)) {
            titleTwoText.setText(pageTitle + "(" + size + ")");
        }
        progressDialog.setMainHint(scanDoneHint + size + "个压缩包");
        progressDialog.setSubHint(scanTipText);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public RecoverHintDialog progressDialog;
    public BaseHitDialog confirmDialog;

    /**
     * Confirms an export: the text uses exportLabel and confirm calls exportSelected with
     * scanType. The listener is replaced on each call, so confirm acts on the latest filterList.
     */
    public final void showDeleteConfirm(List<FileSelectBean> filterList) {
        String des = "确认" + exportLabel + "选中压缩包吗？";
        if (null == confirmDialog) {
            confirmDialog = new BaseHitDialog(mActivity, des, "取消", "确认");
        }
        confirmDialog.setContent(des);
        confirmDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                confirmDialog.dismiss();
                presenter.exportSelected(filterList, scanType);
            }

            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * Reuses one dialog and clears the field on each show. Confirm reads and trims the field,
     * keeps the dialog open with a toast when it is empty, e.g. three spaces, and otherwise
     * previews the archive at path with that password.
     */
    public final void showPasswordDialog(String path) {
        if (null == passwordDialog) {
            passwordDialog = new PasswordDialog(this);
        }
        MyXeditText editText = passwordDialog.getEditText();
        editText.setText("");
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        editText.setShowPwd(true);

        passwordDialog.setListener(new PasswordDialog.PasswordDialogListener() {
            @Override
            public void onCancel() {
                passwordDialog.dismiss();
            }

            @Override
            public void onConfirm(String password) {
                String pwd = editText.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    showToast(getString(R.string.toast_password_empty));
                    return;
                }
                passwordDialog.dismiss();
                presenter.previewWithPassword(path, pwd);
            }
        });
        passwordDialog.show();
    }

    /**
     * Confirm exports selectedFiles with 1; the dialog is created once and its listener replaced
     * per call.
     */
    public final void showExportDirHint(List<FileSelectBean> list) {
        if (null == tipDialog) {
            tipDialog = new BaseHitDialog(this, "Android 11系统加了分区储存 只能导出到特定目录", null, null);
        }
        tipDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                tipDialog.dismiss();
                presenter.exportSelected(selectedFiles, 1);
            }

            @Override
            public void onCancel() {
                tipDialog.dismiss();
            }
        });
        tipDialog.show();
    }

    public RecoverHintDialog progressDialog2;
    public PasswordDialog passwordDialog;
    public BaseHitDialog hitDialog;
    public BaseHitDialog tipDialog;
    public BaseHitDialog exitDialog;
    public float lastTouchY;

    /**
     * A new result dialog is made on each call; its confirm listener is the empty
     * onBackPressedHint.
     */
    public final void showExportDialog(Context context, String result) {
        progressDialog2 = new RecoverHintDialog(context);
        progressDialog2.setOnConfirmListener(ZipRecoverListNewActivity::onBackPressedHint);
        progressDialog2.setMainHint(result);
        progressDialog2.setSubHint("压缩包保存成功，您可在【手机存储/Documents/文件中心】目录中查看。");
        progressDialog2.show();
    }


    public static void onBackPressedHint() {
    }

    public final void showHintDialog(Context context, String result) {
        RecoverHintDialog hintDialog = new RecoverHintDialog(context);
        hintDialog.setMainHint(result);
        hintDialog.setSubHint("");
        hintDialog.show();
    }

    /**
     * true dims the window to 0.7 alpha with FLAG_DIM_BEHIND; false restores 1.0 and clears the
     * flag. A null activity is ignored.
     */
    public static void setWindowAlpha(AppCompatActivity activity, boolean flag) {
        if (activity != null) {
            if (flag) {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 0.7f;
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(lp);
            } else {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(lp);
            }
        }
    }

    /**
     * Builds the extras that readIntentExtras reads. listPath must be Serializable at runtime,
     * such as an ArrayList, or the cast throws ClassCastException.
     */
    public static Bundle createBundle(List<String> listPath, String title, int type, boolean isStatusDark,
            String childFileType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_for_paths", (Serializable) listPath);
        bundle.putString("key_title", title);
        bundle.putInt("key_type", type);
        bundle.putBoolean("key_for_dark", isStatusDark);
        bundle.putString("key_child_type", childFileType);
        return bundle;
    }

    /**
     * Releases the view model and the helper before the base class tears the activity down.
     */
    @Override
    public void onDestroy() {
        scanViewModel.release();
        if (recoverHelper != null) {
            recoverHelper.release();
        }
        super.onDestroy();
    }

    /**
     * Closes open popups and restores full window alpha before asking. Confirm posts an ad event
     * coded by sourceType unless needsVipRefresh or check mode is on, then detaches the scan
     * observer and finishes.
     */
    public final void showExitDialog() {
        setWindowAlpha(this, false);
        if (sourceFilterPicker != null && sourceFilterPicker.isShowing()) {
            sourceFilterPicker.dismiss();
        }
        if (timeFilterPopup != null && timeFilterPopup.isShowing()) {
            timeFilterPopup.dismiss();
        }
        if (sizeFilterPicker != null && sizeFilterPicker.isShowing()) {
            sizeFilterPicker.dismiss();
        }
        if (typeFilterPicker != null && typeFilterPicker.isShowing()) {
            typeFilterPicker.dismiss();
        }
        if (sortFilterPicker != null && sortFilterPicker.isShowing()) {
            sortFilterPicker.dismiss();
        }
        if (null == exitDialog) {
            exitDialog = new BaseHitDialog(mActivity, "退出后再次进入需重新扫描，确认退出吗？", "取消", "确认");
        }
        exitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                exitDialog.dismiss();
                if (!AppSettings.needsVipRefresh() && !AppSettings.isCheckModeOn()) {
                    if (sourceType == 1) {
                        RxBus.getDefault().post(new ShowAdEvent(6, "RECOVER_zip"));
                    } else if (sourceType == 3) {
                        RxBus.getDefault().post(new ShowAdEvent(8, "RECOVER_zip"));
                    } else {
                        RxBus.getDefault().post(new ShowAdEvent(7, "RECOVER_zip"));
                    }
                }
                unregisterScan();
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
     * Radio-style group: the current box becomes unclickable so tapping it again cannot uncheck
     * it, while every other box is cleared and made clickable.
     */
    public void setExclusiveCheck(CheckBox currentCheckBox, List<CheckBox> checkboxes) {
        for (CheckBox checkBox : checkboxes) {
            if (checkBox == currentCheckBox) {
                currentCheckBox.setClickable(false);
            } else {
                checkBox.setChecked(false);
                checkBox.setClickable(true);
            }
        }
    }

    /**
     * Back first closes edit mode, then the search panel, and only then asks to exit; super is not
     * called for back presses. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (editMode) {
                editMode = false;
                refreshEditMode();
                return false;
            } else {
                if (recoverHelper != null) {
                    if (recoverHelper.isSearchVisible()) {
                        recoverHelper.hideSearch();
                        recoverHelper.resetSearch();
                    } else {
                        showExitDialog();
                    }
                } else {
                    showExitDialog();
                }
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stores the new intent and rereads its extras into fields; views and any running scan are not
     * rebuilt, so only code that reads those fields later sees the new values.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readIntentExtras();
    }

}
