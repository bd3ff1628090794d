/*
 * Shows the photos found by a file scan in a four-column grid and lets the user stop the scan,
 * filter, sort, select, preview, share, delete, move, copy, rename and export them. An
 * ImageScanViewModel scans the paths from the launching intent, or the external storage root when
 * none are given, and pushes ImageScan states into ImageScanObserver, which swaps the grid data,
 * progress texts and toolbar layout. Filter popups write their choices into fields, and startScan2
 * hands all of those fields plus the view model's list to the PhotoPresenter, whose results come
 * back through the contract callbacks further down. Selection is tracked both in each ImageInfo's
 * flag and in selectedImages, while isEditMode, isScanPaused and isAllSelected decide what the
 * shared top-bar buttons do. initViews must run before init, because starting a scan resets and
 * writes to the views that initViews looks up.
 */
package cn.misatix.data.recover.core.mvp.reccover.photo;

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
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.zenravio.zipfile.compress.AppContext;
import cn.zenravio.zipfile.compress.AppSettings;
import cn.zenravio.zipfile.compress.RxBus;
import cn.zenravio.zipfile.compress.FileActionHelper;
import cn.zenravio.zipfile.compress.FileNameUtils;
import cn.zenravio.zipfile.compress.FilterItem;
import cn.zenravio.zipfile.compress.FilterLists;
import cn.zenravio.zipfile.compress.InputDialog;
import cn.zenravio.zipfile.compress.ItemActionListener;
import cn.zenravio.zipfile.compress.JsonUtils;
import cn.zenravio.zipfile.compress.ListUtils;
import cn.zenravio.zipfile.compress.RecoverHintDialog;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.StatusBarUtils;
import cn.zenravio.zipfile.compress.FileOpenUtils;
import cn.zenravio.zipfile.compress.TimeUtils;
import cn.zenravio.zipfile.compress.ToolbarHeightUtils;
import cn.misatix.data.recover.core.mvp.reccover.photopreview.PhotoPreviewNewActivity;
import cn.misatix.data.recover.core.mvp.ui.common.popup.ShareWaySelecPopup;
import cn.misatix.data.recover.core.mvp.ui.datepicker.FilteOnlyOneSelectDatepicker;
import cn.misatix.data.recover.core.mvp.ui.datepicker.FilteSortSelectDatepicker;
import cn.misatix.data.recover.core.mvp.ui.datepicker.FilteTimeSelectPopNewWindow;
import cn.misatix.data.recover.core.mvp.ui.datepicker.FilterMultipleChoiceDatepicker;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.entity.ImageScan;
import cn.misatix.data.recover.core.recover.viewmodel.ImageScanViewModel;
import cn.misatix.file.manager.widget.FileManagerOpView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class PhotoRecoverListNewActivity extends BaseActivity<PhotoPresenter> implements ImageRecoverContract.Presenter, ItemActionListener, View.OnClickListener {

    public AppBarLayout appBarLayout;
    public LottieAnimationView scanAnimView;
    public LottieAnimationView scanFinishAnimView;

    public TextView progressText;
    public CollapsingToolbarLayout collapsingToolbar;
    public LinearLayout topBottomLayout;
    public ImageView backIcon;

    public TextView rightTwoText;
    public TextView rightText;

    public TextView recoverText;
    public ImageView scrollbarIcon;
    public LinearLayout emptyContainer;
    public ImageView sourceFilterIcon;
    public ImageView timeFilterIcon;
    public ImageView sizeFilterIcon;
    public ImageView shareIcon;
    public TextView shareText;
    public TextView filterText;

    public int sourceType;
    /**
     * Last collapse state seen by onAppBarOffsetChanged; it is kept so that topBottomLayout is
     * only shown or hidden when the state actually flips, not on every offset event.
     */
    public boolean isAppBarCollapsed = false;
    /**
     * False while a scan runs, and while it is false the tv_right button stops the scan instead of
     * toggling select-all. END_SCAN sets it at once, the tv_right stop path sets it only after its
     * 1000 ms delay, and resetFilterState clears it.
     */
    public boolean isScanPaused = false;
    /**
     * One flag shared by the tv_right, tv_right_two and tv_allselec toggles, so flipping it from
     * one button changes what the others do next. showSelectAllResult also flips it, and
     * unselectImages, onRecoverFinished and leaving edit mode set it back to false.
     */
    public boolean isAllSelected = false;
    /**
     * True while the grid shows selection boxes; toggled by a long press after a finished scan and
     * cleared by back, tv_cancel_edit or toggleEditMode's callers. Item taps select in this mode
     * and open the preview otherwise.
     */
    public boolean isEditMode = false;
    public TextView titleView;
    public RelativeLayout bottomBarLayout;
    /**
     * Prefix of the scan-finished hint. showScanCountTip appends the count and 张照片, so a scan with
     * 42 results shows 扫描完成，共扫描到42张照片.
     */
    public String scanDoneText = "扫描完成，共扫描到";
    public String scanHintText = "如果您的照片较多，可点击右上角【筛选】按钮查找.";
    /**
     * This instance is replaced in init before any registration, so the one init creates is the
     * observer that unobserveScanData later removes.
     */
    public Observer<ImageScan> scanObserver = new ImageScanObserver();
    public Dialog filterDialog;
    /**
     * The five lists are filled by FilterLists.fillImageFilters in initView and again on rescan,
     * and each popup is built from one of them on first show.
     */
    public List<FilterItem> sourceFilterItems = new ArrayList<>();
    public List<FilterItem> timeFilterItems = new ArrayList<>();
    public List<FilterItem> sizeFilterItems = new ArrayList<>();
    public List<FilterItem> typeFilterItems = new ArrayList<>();
    public List<FilterItem> sortItems = new ArrayList<>();
    public ViewModelProvider viewModelProvider;
    public ImageScanViewModel imageScanViewModel;
    public BaseHitDialog storageDialog;
    public BaseHitDialog rescanDialog;
    public BaseHitDialog confirmDialog;
    public BaseHitDialog exitDialog;
    public InputDialog zipShareDialog;
    public RecoverHintDialog loadingDialog;
    public RecoverHintDialog saveSuccessTipDialog;
    public FileManagerOpView fileManagerOpView;
    public RelativeLayout editLayout;
    public TextView selectNumEditText;
    public TextView allSelectText;
    public CoordinatorLayout coordinatorLayout;
    public int selectedCount;
    public FilteOnlyOneSelectDatepicker sourceFilterPopup;
    /**
     * Time bounds passed to the presenter. maxTime is taken when the activity object is created
     * and again on every reset, so it is "now" as of that moment, not a live value.
     */
    public long minTime = 0L;
    public long maxTime = System.currentTimeMillis();
    public long minSize = 0L;
    /**
     * maxSize of -1 is the value the 不限大小 size option and resetFilterState use, paired with
     * minSize 0.
     */
    public long maxSize = -1L;
    public FilteTimeSelectPopNewWindow timeFilterPopup;
    public FilteOnlyOneSelectDatepicker sizeFilterPopup;
    public FilterMultipleChoiceDatepicker typeFilterPopup;
    public FilteSortSelectDatepicker sortFilterPopup;
    public ShareWaySelecPopup shareWayPopup;
    public boolean isFirstScan = true;
    /**
     * -1 is the value the 默认排序 sort option writes; the other sort options write 0 to 3.
     */
    public int sortMode = -1;
    /**
     * Passed to the presenter on every startScan2 call. markNeedRefresh sets it to true, and
     * nothing in this class sets it back to false.
     */
    public boolean needRefresh = true;
    /**
     * Passed to the presenter as the source name. The source popup changes only typeFilter, so
     * this stays 全部 unless set elsewhere.
     */
    public String sourceFilterName = "全部";
    /**
     * Six type-filter flags written by showTypeFilter from item IDs. startScan2 passes them in the
     * order 1, 6, 2, 4, 3, 5, so adding or moving a flag means matching that positional order.
     */
    public boolean isFilterOption1 = false;
    public boolean isFilterOption6 = false;
    public boolean isFilterOption2 = false;
    public boolean isFilterOption4 = false;
    public boolean isFilterOption3 = false;
    public boolean isFilterOption5 = false;
    /**
     * Raw screen Y of the previous touch on the scrollbar thumb; each ACTION_MOVE measures its
     * delta from here and then overwrites it.
     */
    public float lastTouchY;

    public TextView titleView2;
    public LinearLayout rescanLayout;
    /**
     * Source category handed to the presenter. 0 is both the default and the value written by the
     * first group of source options.
     */
    public int typeFilter = 0;

    public ImageRecoverAnim2Adapter imageAdapter;
    /**
     * Replaced by the view model's list on each CHANGE state; the adapter receives its data
     * separately through refreshData, so this field and the adapter's list can differ.
     */
    public List<ImageInfo> imageList = new ArrayList<>();
    public RecyclerView recyclerView;
    /**
     * Items the user has ticked, in tap order. It is handed to FileActionHelper and read by
     * onRename and the storage dialog, and it is cleared after copy, move, delete, export and when
     * edit mode ends.
     */
    public List<ImageInfo> selectedImages = new ArrayList<>();
    public FrameLayout dataFrameLayout;
    public LinearLayout hitLongClickLayout;
    public RelativeLayout toolbarLayout;
    public LinearLayout recoverLayout;
    public TextView picNumText;
    public TextView rescanText;
    public TextView selectNumText;
    public LinearLayout filterLayout;
    public TextView picNumText1;

    public TextView scanStatusText;
    public LinearLayout recoverLayout2;
    public TextView recoverText2;
    public ImageView deleteIcon;
    public TextView deleteText;
    public TextView progressText1;
    public TextView selectNum2Text;
    public ProgressBar progressBar;
    public TextView sourceFilterText;
    public TextView sizeFilterText;
    public TextView timeFilterText;
    public TextView typeFilterText;
    public ImageView typeFilterIcon;
    public ImageView sortFilterIcon;

    /**
     * Defaults used only when the intent has no extras at all; once extras exist, loadIntentExtras
     * falls back to 0 for both pageType and fileType instead.
     */
    public int pageType = 1;
    public int fileType = 3;
    public String actionName = "导出";
    /**
     * Folders to scan, read from key_for_paths. startScan puts the external storage root here when
     * the list is null or empty.
     */
    public List<String> selectedPaths = new ArrayList<>();
    public String pageTitle = null;
    public boolean isDarkStatus;
    public boolean showFrom;
    /**
     * Denominator for the progress percentage, set by showTotalSize. While it is 0, CHANGE states
     * update counts but leave the progress texts and bar alone.
     */
    public int totalCount = 0;

    /**
     * Packs the launch arguments under the same keys loadIntentExtras reads back. listPath is cast
     * to Serializable, so a list type that is not Serializable fails here with a
     * ClassCastException, while an ArrayList passes.
     */
    public static Bundle buildBundle(List<String> listPath, String title, int type, boolean isStatusDark,
            boolean isShowFrom, int fileType, int sourceType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_for_paths", (Serializable) listPath);
        bundle.putString("key_title", title);
        bundle.putInt("key_type", type);
        bundle.putBoolean("key_for_dark", isStatusDark);
        bundle.putBoolean("key_show_from", isShowFrom);
        bundle.putInt("key_file_type", fileType);
        bundle.putInt("key_source_type", sourceType);
        return bundle;
    }

    /**
     * Sets window alpha to 0.7 and adds flag value 2 when showAlpha is true, and restores alpha
     * 1.0 and clears the same flag otherwise. A null activity is ignored.
     */
    public static void setWindowDimming(AppCompatActivity activity, boolean showAlpha) {
        if (activity != null) {
            if (showAlpha) {
                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                attributes.alpha = 0.7F;
                activity.getWindow().addFlags(2);
                activity.getWindow().setAttributes(attributes);
            } else {
                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                attributes.alpha = 1.0F;
                activity.getWindow().clearFlags(2);
                activity.getWindow().setAttributes(attributes);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_list;
    }

    /**
     * Fills the filter lists first, then looks up views, then starts the view model, because init
     * can start a scan that writes into those views. fileType here is whatever loadIntentExtras
     * left in the field; without extras it is still the default 3. The ad preload event is posted
     * only when AppSettings.needsVipRefresh() returns false.
     */
    @Override
    public void initView() {
        FilterLists.fillImageFilters(fileType, sourceFilterItems, timeFilterItems, sizeFilterItems, typeFilterItems, sortItems);
        initViews();
        init();
        if (!AppSettings.needsVipRefresh()) {
            RxBus.getDefault().post(new PreLoadAdEvent(this));
        }
    }

    /**
     * Binds the view model through a factory built on the application context, registers the
     * observer with observeForever, and clears any selection before scanning. observeForever keeps
     * the observer registered independent of the activity lifecycle until unobserveScanData
     * removes it.
     */
    public final void init() {
        viewModelProvider = ViewModelProviders.of(this,
                new ImageScanViewModel.ImageInfoFactory(AppContext.getApplication()));
        imageScanViewModel = viewModelProvider.get(ImageScanViewModel.class);
        scanObserver = new ImageScanObserver();
        imageScanViewModel.getScanLiveData().observeForever(scanObserver);
        imageScanViewModel.setFileType(fileType);
        imageScanViewModel.deselectAll();
        // With all-files access the scan starts right away; otherwise only
        // presenter.onScanStarted() is called and no scan is started from here.
        if (FileOpenUtils.hasAllFilesAccess()) {
            startScan();
        } else {
            presenter.onScanStarted();
        }
    }

    /**
     * Keeps an existing presenter, so calling this more than once does not replace it.
     */
    @Override
    public void initPresenter() {
        if (presenter == null) {
            presenter = new PhotoPresenter();
        }
    }

    /**
     * Reads the intent extras here so that isDarkStatus holds the launch value before
     * setStatusBarDarkMode uses it.
     */
    @Override
    public void initStatusBar() {
        StatusBarUtils.initStatusBar(this);
        loadIntentExtras();
        setStatusBarDarkMode(isDarkStatus);
    }

    /**
     * Turns each ImageScan state into UI changes. START_SCAN hides filters and expands the header,
     * CHANGE refreshes data and progress, END_SCAN and STOP show filters and swap the animation,
     * and CHECK redraws the grid. ADD_DATA and CLICK change nothing.
     */
    public class ImageScanObserver implements Observer<ImageScan> {
        @Override
        public void onChanged(ImageScan imageScan) {
            // The adapter is refreshed from getSelectedImages() so that a restart shows the view
            // model's current list instead of stale grid data.
            if (imageScan.getScanState() == ImageScan.ImageScanState.START_SCAN) {
                //开始扫描
                filterText.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                bottomBarLayout.setVisibility(View.GONE);
                imageScanViewModel.resumeScan();
                ToolbarHeightUtils.expandHeight(collapsingToolbar);
                scanStatusText.setText("正在扫描中");
                if (imageAdapter != null) {
                    imageAdapter.refreshData(imageScanViewModel.getSelectedImages());
                }
            } else if (imageScan.getScanState() == ImageScan.ImageScanState.CHANGE) {
                //数据改变
                final List<ImageInfo> data = imageScanViewModel.getSelectedImages();
                // An empty data list does not hide the grid here; empty state is only switched on
                // at END_SCAN.
                imageList = data;
                if (!ListUtils.isEmpty(data)) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyContainer.setVisibility(View.GONE);
                }
                if (imageAdapter != null) {
                    // The grid refresh waits 200 ms while the counts update immediately, so the
                    // number labels can briefly run ahead of the visible items.
                    recyclerView.postDelayed(() -> refreshAdapterData(data), 200);
                    picNumText.setText("" + data.size());
                    picNumText1.setText("" + data.size());
                    int scanned = imageScan.getProgress();
                    // percent is integer division: 37 scanned of 200 gives 18. A result of 0 is
                    // shown as 1 and anything from 100 up is capped at 99, so 100 appears only
                    // when END_SCAN sets it. For example, 1 of 300 gives 0 and shows 1, and 200 of
                    // 200 gives 100 and shows 99.
                    if (totalCount != 0) {
                        int percent = scanned * 100 / totalCount;
                        int progress = percent == 0 ? 1 : percent;
                        if (progress >= 100) {
                            progress = 99;
                        }
                        progressText.setText(String.valueOf(progress));
                        progressText1.setText("已扫描到" + progress + "%");
                        progressBar.setProgress(progress);
                    }
                }
            } else if (imageScan.getScanState() == ImageScan.ImageScanState.ADD_DATA) {
            } else if (imageScan.getScanState() == ImageScan.ImageScanState.END_SCAN) {
                //扫描完成
                imageScanViewModel.finishScan();

                // END_SCAN reveals the filter bar, bottom bar and select-all label, and sets
                // isScanPaused so that tv_right switches from stopping the scan to select-all.
                filterText.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.VISIBLE);
                bottomBarLayout.setVisibility(View.VISIBLE);
                scanStatusText.setText("扫描完成");
                rightText.setText("全选");
                rightTwoText.setText("全选");
                isScanPaused = true;
                progressText.setText(String.valueOf(100));
                progressText1.setText("已扫描到100%");
                progressBar.setProgress(100);
                dismissLoadingDialog();
                // The title count comes from the adapter, so it reflects what the grid holds
                // rather than the view model's list.
                if(!TextUtils.isEmpty(pageTitle)) titleView2.setText(pageTitle+"("+imageAdapter.getData().size()+")");

                // The header collapses and the count dialog appears only when the view model
                // reports the scan complete; otherwise the header stays expanded.
                if (imageScanViewModel.isScanComplete()) {
                    ToolbarHeightUtils.collapseHeight(collapsingToolbar);
                    showScanCountTip();
                }
                stopScanAnimations();
                hitLongClickLayout.setVisibility(View.VISIBLE);

                // Chooses the grid or the empty placeholder from the view model's list, which also
                // undoes any empty state left over from an earlier run.
                if(ListUtils.isEmpty(imageScanViewModel.getSelectedImages())){
                    recyclerView.setVisibility(View.GONE);
                    emptyContainer.setVisibility(View.VISIBLE);
                }else {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyContainer.setVisibility(View.GONE);
                }
            } else if (imageScan.getScanState() == ImageScan.ImageScanState.CHECK) {
                // CHECK only redraws existing rows so changed selection flags become visible,
                // without replacing the adapter's data.
                if (imageAdapter != null) {
                    imageAdapter.notifyDataSetChanged();
                }
            } else if (imageScan.getScanState() == ImageScan.ImageScanState.CLICK) {

            } else if (imageScan.getScanState() == ImageScan.ImageScanState.STOP) {
                //扫描停止
                filterText.setVisibility(View.VISIBLE);
                // Unlike END_SCAN, STOP leaves isScanPaused, the progress texts and the top-bar
                // labels as they are. It reads imageAdapter without a null check, relying on
                // initViews having created it.
                filterLayout.setVisibility(View.VISIBLE);
                bottomBarLayout.setVisibility(View.VISIBLE);
                dismissLoadingDialog();
                stopScanAnimations();

                hitLongClickLayout.setVisibility(View.VISIBLE);
                int size = imageAdapter.getData().size();
                if(!TextUtils.isEmpty(pageTitle)) titleView2.setText(pageTitle+"("+size+")");

                if (imageScanViewModel.isScanComplete()) {
                    ToolbarHeightUtils.collapseHeight(collapsingToolbar);
                    showScanCountTip();
                }
            }
        }

        /**
         * Runs from the 200 ms delayed post in CHANGE, with the list captured when that state
         * arrived.
         */
        private void refreshAdapterData(List<ImageInfo> data) {
            imageAdapter.refreshData(data);
        }
    }

    public void createBackupFolder() {}

    /**
     * Clears the tick on each copied item and redraws its row by position, then empties
     * selectedImages. The copied paths argument is not read.
     */
    @Override
    public void showCopyFiles(List<String> copypath) {
        for (ImageInfo temp : selectedImages) {
            temp.setSelect(false);
            imageAdapter.notifyItemChanged(imageAdapter.getData().indexOf(temp));
        }
        selectedImages.clear();
    }

    /**
     * Moved items leave the grid one by one, and the selection list is then emptied.
     */
    @Override
    public void showMoveFiles(List<String> movepath) {
        for (ImageInfo temp : selectedImages) {
            imageAdapter.remove(temp);
        }
        selectedImages.clear();
    }

    public AppCompatActivity getActivity() {
        return this;
    }

    /**
     * Sets the bottom bars to one of two looks: greyed with no count when selCnt is 0 or less, or
     * highlighted with the count in parentheses, such as (3), otherwise. The edit bar always shows
     * 已选择N项.
     */
    @Override
    public void showSelectedCount(int selectCnt) {
        selectedCount = selectCnt;

        selectNumEditText.setText("已选择" + selectCnt + "项");

        if (selectCnt <= 0) {
            selectNumText.setText("");
            selectNumText.setVisibility(View.GONE);
            selectNum2Text.setVisibility(View.GONE);
            recoverText.setTextColor(getResources().getColor(R.color.text_rec_n));
            recoverText2.setTextColor(getResources().getColor(R.color.text_rec_n));
            recoverLayout.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_n);
            recoverLayout2.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_n);
            shareIcon.setImageResource(R.mipmap.ic_filter_bottom_share_unselect);
            shareText.setTextColor(getResources().getColor(R.color.text_AEAEAE));
            deleteText.setTextColor(getResources().getColor(R.color.text_AEAEAE));
            deleteIcon.setImageResource(R.mipmap.ic_filter_bottom_delete_unselect);
        } else {
            selectNumText.setVisibility(View.VISIBLE);
            selectNum2Text.setVisibility(View.VISIBLE);
            recoverText.setTextColor(getResources().getColor(R.color.text_rec_s));
            recoverText2.setTextColor(getResources().getColor(R.color.text_rec_s));
            selectNumText.setText("(" + selectCnt + ")");
            selectNum2Text.setText("(" + selectCnt + ")");
            recoverLayout.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_s);
            recoverLayout2.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_s);
            shareText.setTextColor(getResources().getColor(R.color.text_gray_333333));
            shareIcon.setImageResource(R.mipmap.ic_filter_bottom_share_select);
            deleteText.setTextColor(getResources().getColor(R.color.text_gray_333333));
            deleteIcon.setImageResource(R.mipmap.ic_filter_bottom_delete_select);
        }
    }

    /**
     * Keeps selectedImages in step with a tick change, then asks the presenter to work from the
     * full adapter list. A ticked item is appended even if already present, so the same item can
     * appear twice if this runs twice for it.
     */
    @Override
    public void onImageSelectChanged(ImageInfo imageInfo, int position) {
        //选中
        if(imageInfo != null && imageInfo.isSelect()){
            selectedImages.add(imageInfo);
        }else {
            // A null imageInfo lands here and removes nothing; the presenter call below still
            // runs.
            if(selectedImages.contains(imageInfo)){
                selectedImages.remove(imageInfo);
            }
        }
        presenter.showImages(imageAdapter.getData());
    }

    /**
     * Same flow as the grid's own click handler: an open filter popup absorbs the tap, otherwise
     * the preview opens with the item as JSON and the current pageType.
     */
    @Override
    public void onImageClick(ImageInfo imageInfo, int position) {
        if (isAnyPopupShowing()) {
            dismissFilterPopups();
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("key_type", pageType);
        bundle.putString("imageInfo", JsonUtils.toJson(imageInfo));
        startActivity(PhotoPreviewNewActivity.class, bundle);
    }

    public static void emptyCallback() {

    }

    /**
     * Builds the message from actionName and count; exporting 5 gives 成功导出5张照片. It then resets
     * both select-all labels, the selection count and every ticked item before showing the success
     * dialog.
     */
    @Override
    public void onRecoverFinished(int count) {
        String mess = "成功" + actionName + count + "张照片";
        if(rightText.getText().toString().equals("全不选")){
            rightText.setText("全选");
        }
        if(rightTwoText.getText().toString().equals("全不选")){
            rightTwoText.setText("全选");
        }
        isAllSelected = false;
        showSelectedCount(0);
        //刷新已选中的图片状态
        for(int i = 0;i<imageAdapter.getData().size();i++){
            // Only rows whose flag was set are unticked and redrawn, by index, so untouched rows
            // are not rebound.
            ImageInfo imageInfo = imageAdapter.getData().get(i);
            if(imageInfo != null && imageInfo.isSelect()){
                imageInfo.setSelect(false);
                imageAdapter.notifyItemChanged(i);
            }
        }
        selectedImages.clear();
        showSaveSuccessTip(this, mess);
    }

    /**
     * Stores the presenter's total used by the CHANGE progress math.
     */
    @Override
    public void showTotalSize(int count) {
        totalCount = count;
    }

    /**
     * Creates a fresh dialog on each call, with an empty sub line.
     */
    public final void showTipDialog(Context context, String messData) {
        RecoverHintDialog dialog = new RecoverHintDialog(context);
        dialog.setMainHint(messData);
        dialog.setSubHint("");
        dialog.show();
    }

    /**
     * The dialog is built once, made uncancelable and given a plain ColorDrawable background, then
     * reused; onDeleteFinished is what dismisses it.
     */
    @Override
    public void showFilterLoading() {
        // 显示过滤对话框
        if (filterDialog == null) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_filter, null);
            filterDialog = new AlertDialog.Builder(this).setView(dialogView).create();
            filterDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            filterDialog.setCancelable(false);
        }
        filterDialog.show();
    }

    /**
     * Dismisses the dialog shown by showFilterLoading, if it was ever created.
     */
    @Override
    public void onDeleteFinished() {
        // 隐藏过滤对话框
        if (filterDialog != null) {
            filterDialog.dismiss();
        }
    }

    /**
     * Called at the end of resetFilterState so that the next startScan2 call passes needRefresh as
     * true.
     */
    public final void markNeedRefresh() {
        needRefresh = true;
    }

    /**
     * Moves the thumb in proportion to the list's scroll. With range 5000, extent 1000, thumb
     * height 100 and offset 2000, the thumb goes to 900 / 4000 * 2000 = 450 px. At the largest
     * offset, 4000, it reaches 900, the bottom of its 1000 px track.
     */
    public final void syncScrollbar() {
        int rangeY = recyclerView.computeVerticalScrollRange();// 可滚动范围
        int extentY = recyclerView.computeVerticalScrollExtent();// RecycleView显示的高度
        int offsetY = recyclerView.computeVerticalScrollOffset();// 子view滑动距离
        float distance = (extentY - scrollbarIcon.getHeight()) * 1.0f / (rangeY - extentY) * offsetY;
        // The position is applied in a post so the thumb moves after the current scroll pass.
        scrollbarIcon.post(() -> setScrollbarY(distance));
    }

    private void setScrollbarY(float y) {
        scrollbarIcon.setY(y);
    }

    /**
     * Stops updates to this screen and ends the scan. The exit confirm is the path that calls it
     * before finish().
     */
    public final void unobserveScanData() {
        imageScanViewModel.getScanLiveData().removeObserver(scanObserver);
        imageScanViewModel.finishScan();
    }

    /**
     * Despite its name, this does not start a scan. It shows the loading view and asks the
     * presenter to filter and sort the view model's full list with every current filter field;
     * each filter popup calls it after changing its field.
     */
    public final void startScan2() {
        showLoading();
        presenter.filterImagesWithFlags(
                imageScanViewModel.getSelectedImages(),
                sortMode,
                minTime,
                maxTime,
                minSize,
                maxSize,
                sourceFilterName,
                needRefresh,
                isFirstScan,
                typeFilter,
                fileType,
                isFilterOption1,
                isFilterOption6,
                isFilterOption2,
                isFilterOption4,
                isFilterOption3,
                isFilterOption5
        );
    }

    /**
     * Checks the same five popups as isAnyPopupShowing and confirmExit, so a new popup has to be
     * added to all three.
     */
    public final void dismissFilterPopups() {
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
     * Copies the launch extras into fields and runs both from initStatusBar and onNewIntent. With
     * extras present, a missing key_type gives pageType 0 and actionName 恢复; with no extras at
     * all, the defaults 1, 3 and 导出 stay.
     */
    public final void loadIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            selectedPaths = (List<String>) extras.getSerializable("key_for_paths");
            pageTitle = extras.getString("key_title");
            pageType = extras.getInt("key_type",0);
            fileType = extras.getInt("key_file_type", 0);
            isDarkStatus = extras.getBoolean("key_for_dark", false);
            sourceType = extras.getInt("key_source_type", 2);
            showFrom = extras.getBoolean("key_show_from",true);
            // actionName is only ever switched to 恢复 here and never switched back, so a later
            // intent with another pageType keeps the earlier label.
            if(pageType == 0){
                actionName = "恢复";
            }
        }
    }

    /**
     * Returns every filter to its default, puts the header, progress and buttons into their
     * scanning look, and clears the selection. It is called right before restartScan by both
     * startScan and the rescan confirm.
     */
    public final void resetFilterState() {
        isFilterOption1 = false;
        isFilterOption6 = false;
        isFilterOption2 = false;
        isFilterOption4 = false;
        isFilterOption3 = false;
        isFilterOption5 = false;

        typeFilter = 0;
        minTime = 0;
        maxTime = System.currentTimeMillis();
        minSize = 0;
        maxSize = -1;
        sortMode = -1;
        sourceFilterName = "全部";

        // Dropping the popups makes the next show build new ones from the freshly filled item
        // lists, so earlier choices are not displayed.
        sourceFilterPopup = null;
        sizeFilterPopup = null;
        typeFilterPopup = null;
        timeFilterPopup = null;
        sortFilterPopup = null;

        // 重置扫描量
        progressText.setText("0");
        progressText1.setText("已扫描到0%");
        progressBar.setProgress(0);

        // 重置扫描状态
        isScanPaused = false;
        // The 停止扫描 label is set after 200 ms rather than now, so it lands after other label writes
        // in the same pass.
        rightText.postDelayed(this::showStopScanLabel, 200);
        collapsingToolbar.setVisibility(View.VISIBLE);
        ToolbarHeightUtils.expandHeight(collapsingToolbar);
        scanStatusText.setText("正在扫描中");

        // The scan is resumed before the grid is made visible and its data count is reset to 0.
        imageScanViewModel.resumeScan();
        recyclerView.setVisibility(View.VISIBLE);
        emptyContainer.setVisibility(View.GONE);
        filterText.setVisibility(View.GONE);
        filterLayout.setVisibility(View.GONE);
        bottomBarLayout.setVisibility(View.GONE);
        recoverText.setText("立即" + actionName);
        recoverText2.setText("立即" + actionName);
        selectNumText.setText("");
        selectNumText.setVisibility(View.GONE);
        selectNum2Text.setVisibility(View.GONE);
        showSelectedCount(0);
        imageScanViewModel.deselectAll();
        if (imageAdapter != null) {
            imageAdapter.setDataCount(0);
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        markNeedRefresh();
    }

    /**
     * Looks up every view, wires listeners, sets up the grid adapter and the file action bar, and
     * finally starts the scanning animation. Views that the scan observer touches must be found
     * here before init starts a scan.
     */
    public final void initViews() {
        ((TextView) findViewById(R.id.tv_unit)).setText("张");
        ((TextView) findViewById(R.id.tv_unit1)).setText("张");

        collapsingToolbar = findViewById(R.id.collapsingtoolbarLayout);
        // Height is read in a post because before the first layout pass the toolbar's height is
        // still 0; the saved value is what ToolbarHeightUtils later expands to.
        collapsingToolbar.post(this::updateToolbarHeight);
        appBarLayout = findViewById(R.id.app_bar_layout);
        toolbarLayout = findViewById(R.id.rl_toolbar);
        backIcon = findViewById(R.id.iv_navback);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView2 = (TextView) findViewById(R.id.tv_title_two);

        rightText = (TextView) findViewById(R.id.tv_right);
        rightTwoText = (TextView) findViewById(R.id.tv_right_two);

        topBottomLayout = findViewById(R.id.ll_top_bottom);
        recoverLayout = findViewById(R.id.ll_recover);
        recoverText = (TextView) findViewById(R.id.tv_recover);

        scrollbarIcon = findViewById(R.id.scrollbar);
        scanAnimView = findViewById(R.id.lottieAnimationView);
        scanFinishAnimView = findViewById(R.id.lottieAnimationView2);

        emptyContainer = findViewById(R.id.ll_container_empty);
        scanStatusText = (TextView) findViewById(R.id.tv_scan_status);
        progressText = (TextView) findViewById(R.id.tv_progress);
        selectNumText = (TextView) findViewById(R.id.tv_selec_num);
        picNumText = (TextView) findViewById(R.id.tv_picNum);
        rescanText = (TextView) findViewById(R.id.tv_rescan);
        picNumText1 = (TextView) findViewById(R.id.tv_picNum1);

        recoverLayout2 = (LinearLayout) findViewById(R.id.ll_recover2);
        recoverText2 = (TextView) findViewById(R.id.tv_recover2);
        deleteText = (TextView) findViewById(R.id.tv_delete);
        progressText1 = (TextView) findViewById(R.id.tv_progress2);
        selectNum2Text = (TextView) findViewById(R.id.tv_selec_num2);
        hitLongClickLayout = findViewById(R.id.ll_hit_longclick);
        progressBar = findViewById(R.id.progress);
        sourceFilterText = findViewById(R.id.tv_sourse_filter);
        sizeFilterText = findViewById(R.id.tv_size_filter);
        timeFilterText = findViewById(R.id.tv_time_filter);
        typeFilterText = findViewById(R.id.tv_type_filter);
        //设置不可用搜索
        findViewById(R.id.iv_search).setVisibility(View.GONE);
        filterLayout = findViewById(R.id.ll_new_filter);
        bottomBarLayout = findViewById(R.id.rl_toolbar_two);
        bottomBarLayout.setOnClickListener(this);
        dataFrameLayout = findViewById(R.id.frameLayout_data);
        dataFrameLayout.setOnClickListener(this);
        sourceFilterIcon = findViewById(R.id.iv_source_filter);
        rescanLayout = findViewById(R.id.ll_rescan);
        timeFilterIcon = findViewById(R.id.iv_time_filter);
        sizeFilterIcon = findViewById(R.id.iv_size_filter);
        typeFilterIcon = findViewById(R.id.iv_type_filter);
        sortFilterIcon = findViewById(R.id.iv_sort_filter);
        shareIcon = findViewById(R.id.iv_bottom_share);
        shareText = findViewById(R.id.tv_share);
        deleteIcon = findViewById(R.id.iv_bottom_delete);
        shareText.setTextColor(getResources().getColor(R.color.text_AEAEAE));
        deleteText.setTextColor(getResources().getColor(R.color.text_AEAEAE));
        filterText = findViewById(R.id.tv_filter);

        titleView.setOnClickListener(this);
        titleView2.setOnClickListener(this);

        rescanLayout.setOnClickListener(this);
        sortFilterIcon.setOnClickListener(this);
        findViewById(R.id.ll_source_filter).setOnClickListener(this);// 来源
        findViewById(R.id.ll_time_filter).setOnClickListener(this);// 扫描时间
        findViewById(R.id.ll_size_filter).setOnClickListener(this);// 文件大小
        findViewById(R.id.ll_type_filter).setOnClickListener(this);// 文件类型
        findViewById(R.id.ll_share).setOnClickListener(this);
        findViewById(R.id.ll_delete).setOnClickListener(this);
        progressBar.setMax(100);

        recyclerView = findViewById(R.id.recycler_view);
        if(!TextUtils.isEmpty(pageTitle)) titleView.setText(pageTitle);
        if(!TextUtils.isEmpty(pageTitle)) titleView2.setText(pageTitle);
        recoverText.setText("立即" + actionName);
        recoverText2.setText("立即" + actionName);
        imageAdapter = new ImageRecoverAnim2Adapter(this);
        imageAdapter.setSelectListener(this);
        // Four columns; scrollListByDelta uses the same 4 to turn a pixel distance into an item
        // offset.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(imageAdapter);
        imageAdapter.setShowSelect(isEditMode);
        imageAdapter.setNewData(imageList);
        imageAdapter.setOnItemLongClickListener(this::onItemLongClickHandler);
        imageAdapter.setOnItemClickListener(this::onItemClickHandler);

        findViewById(R.id.iv_navback_two).setOnClickListener(this);
        backIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
        rightTwoText.setOnClickListener(this);
        rescanText.setOnClickListener(this);
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> onAppBarOffsetChanged(appBarLayout, verticalOffset));
        // The setOnClickListener calls just below make both layouts clickable again, so this false
        // does not last.
        recoverLayout2.setClickable(false);
        recoverLayout.setClickable(false);

        // 点击事件监听
        recoverLayout.setOnClickListener(this);
        recoverLayout2.setOnClickListener(this);
        findViewById(R.id.tv_filter).setOnClickListener(this);
        // Each list scroll repositions the custom scrollbar thumb through syncScrollbar.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                syncScrollbar();
            }
        });
        // Dragging the thumb scrolls the list through onScrollbarTouch, the reverse direction of
        // syncScrollbar.
        scrollbarIcon.setOnTouchListener((v, event) -> onScrollbarTouch(v, event));

        fileManagerOpView = (FileManagerOpView) findViewById(R.id.fileManagerOpView);
        // Move, copy and delete are forwarded to the presenter with the list FileActionHelper
        // hands back, while rename and recover are handled in the callbacks here.
        FileActionHelper.create().init(this, fileManagerOpView, (List) selectedImages, new FileActionHelper.FileActionListener() {
            @Override
            public void onMove(List tmpSelecList, String path) {
                presenter.moveImages(tmpSelecList, path);
            }

            @Override
            public void onCopy(List tmpSelecList, String path) {
                presenter.copyImages(tmpSelecList, path);
            }

            @Override
            public void onDelete(List tmpSelecList) {
                presenter.deleteImages(tmpSelecList);
            }

            // 重命名事件处理
            @Override
            public void onRename(String newName) {
                // Only the first selected item is renamed. The new path keeps the old folder and
                // extension, so renaming /sdcard/DCIM/a.jpg to b gives /sdcard/DCIM/b.jpg when
                // getExtension returns jpg. The stored path is then updated and that one row
                // redrawn.
                if (selectedImages.size() < 1) return;
                ImageInfo file = selectedImages.get(0);
                File oldFile = new File(file.getImgPath());
                File newFile = new File(oldFile.getParent() + File.separator + newName + "." + FileNameUtils.getExtension(oldFile.getPath()));
                ImageInfo newInfo = selectedImages.get(0);
                int position = imageAdapter.getData().indexOf(newInfo);
                newInfo.setImgPath(newFile.getAbsolutePath());
                imageAdapter.notifyItemChanged(position);
            }

            // Exports the given list with operation 1, the same value as the ll_recover buttons.
            public void onRecover(List tmpSelecList) {
                presenter.showImagesAt(tmpSelecList, 1);
            }
        }, "照片列表");
        fileManagerOpView.setScheme(5);

        editLayout = (RelativeLayout) findViewById(R.id.rl_edit);
        selectNumEditText = findViewById(R.id.tv_selec_num_3);
        allSelectText = findViewById(R.id.tv_allselec);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        findViewById(R.id.tv_allselec).setOnClickListener(this);
        findViewById(R.id.tv_cancel_edit).setOnClickListener(this);

        // The scanning animation starts here so it is already running when init begins the scan.
        showScanAnim();
    }

    /**
     * A long press toggles edit mode only after the view model reports the scan complete; during a
     * scan it does nothing.
     */
    private boolean onItemLongClickHandler(BaseQuickAdapter adapter, View view, int pos) {
        if (imageScanViewModel.isScanComplete()) {
            isEditMode = !isEditMode;
            toggleEditMode();
        }
        // Returning false reports the long press as not consumed.
        return false;
    }

    /**
     * An open filter popup absorbs the tap and closes. In edit mode the tap flips the item's tick
     * and updates selectedImages; otherwise it opens the preview.
     */
    private void onItemClickHandler(BaseQuickAdapter adapter, View view, int position) {
        ImageInfo imageInfo = (ImageInfo) adapter.getItem(position);

        if (isAnyPopupShowing()) {
            dismissFilterPopups();
            return;
        }

        if (isEditMode) {
            imageInfo.setSelect(!imageInfo.isSelect());
            adapter.notifyItemChanged(position);
            onImageSelectChanged(imageInfo, position);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("key_type", pageType);
            bundle.putString("imageInfo",JsonUtils.toJson(imageInfo));

            startActivity(PhotoPreviewNewActivity.class, bundle);
        }
    }

    /**
     * Stores the measured header height for later expand calls.
     */
    private void updateToolbarHeight() {
        ToolbarHeightUtils.saveHeight(collapsingToolbar.getHeight());
    }

    /**
     * Handles thumb drags: touch down disables the list, each move scrolls the list by the
     * finger's delta and moves the thumb within the list's height, and up or cancel enables the
     * list again.
     */
    private boolean onScrollbarTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getRawY();
                recyclerView.setEnabled(false);
                break;
            case MotionEvent.ACTION_MOVE:
                float delta = event.getRawY() - lastTouchY;
                scrollListByDelta(delta);
                lastTouchY = event.getRawY();
                // Clamps the thumb to [0, list height − thumb height]; at either edge it snaps
                // there instead of adding delta.
                if (scrollbarIcon.getY() + delta + scrollbarIcon.getMeasuredHeight()
                        >= recyclerView.getHeight()) {
                    scrollbarIcon.setY(recyclerView.getHeight()
                            - scrollbarIcon.getMeasuredHeight());
                    break;
                }
                if (scrollbarIcon.getY() + delta <= 0) {
                    scrollbarIcon.setY(0);
                    break;
                }
                scrollbarIcon.setY(scrollbarIcon.getY() + delta);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                recyclerView.setEnabled(true);
                break;
        }
        // Always consumes the event so the whole gesture stays with the thumb.
        return true;
    }

    /**
     * Turns a thumb drag into a list scroll. Small moves use scrollBy and large ones jump by
     * position. It returns early while the list is computing layout, because scrolling during a
     * layout pass is not allowed.
     */
    public final void scrollListByDelta(float delta) {
        if (recyclerView.isComputingLayout()) {
            return;
        }
        int rangeY = recyclerView.computeVerticalScrollRange();   // 可滚动范围
        int extentY = recyclerView.computeVerticalScrollExtent(); // RecycleView显示的高度

        // RecycleView 与 滚动条的比率
        int y = (int) ((rangeY - extentY) * 1.0f / (extentY - scrollbarIcon.getHeight()) * delta);
        // Any exception here, such as an ArithmeticException when getThumbSize() returns 0, is
        // printed and the step is skipped.
        try {
            // y scales the drag by (range − extent) / (extent − thumb), the reverse of
            // syncScrollbar: with range 5000, extent 1000 and thumb 100, a 45 px drag gives y =
            // 200. step multiplies y by the grid's 4 columns over getThumbSize(); a thumb size of
            // 250 makes step 3.
            int step = y * 4 / imageAdapter.getThumbSize();  // y 要滚动的距离 => row 要滚动的行数
            // Below 40 the list scrolls by pixels; from 40 up, such as y = 3000 giving step 48, it
            // jumps from the first visible item to firstIndex + step.
            if (Math.abs(step) < 40) {
                recyclerView.scrollBy(0, y);
            } else {
                int firstIndex = ((GridLayoutManager) recyclerView.getLayoutManager())
                        .findFirstVisibleItemPosition();
                recyclerView.scrollToPosition(firstIndex + step);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses a 10 px margin: with a total scroll range of 300, the collapsed state starts once
     * |offset| is above 290 and ends once it drops below 290. An offset of exactly 290 leaves the
     * state unchanged.
     */
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        //verticalOffset 为负值
        float offset = Math.abs(verticalOffset * 1.0f);
        if (!isAppBarCollapsed) {
            if (offset > (appBarLayout.getTotalScrollRange() - 10)) {
                isAppBarCollapsed = true;
                //到达折叠位置做所需的操作
                topBottomLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (offset < (appBarLayout.getTotalScrollRange() - 10)) {
                isAppBarCollapsed = false;
                //返回顶部后
                topBottomLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Hides the looping scan animation and plays the finish animation once from the images asset
     * folder.
     */
    public final void showScanFinishedAnim() {
        scanAnimView.setVisibility(View.GONE);
        scanFinishAnimView.setVisibility(View.VISIBLE);
        scanFinishAnimView.setImageAssetsFolder("images");
        scanFinishAnimView.setAnimation("scan_finsh_anim.json");
        scanFinishAnimView.playAnimation();
    }

    /**
     * Shows and loops the scan animation with a cached composition, and cancels the finish
     * animation if it is still playing, so only one of the two runs.
     */
    public final void showScanAnim() {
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
     * Reuses one dialog. The count comes from the adapter, so 42 grid items give 扫描完成，共扫描到42张照片
     * and the title becomes pageTitle(42) when a title exists.
     */
    public final void showScanCountTip() {
        if (loadingDialog == null) {
            loadingDialog = new RecoverHintDialog(this);
            loadingDialog.setCancelable(true);
        }
        int cnt = imageAdapter.getData().size();
        if(!TextUtils.isEmpty(pageTitle)) titleView2.setText(pageTitle+"("+cnt+")");
        loadingDialog.setMainHint(scanDoneText + cnt + "张照片");
        loadingDialog.setSubHint(scanHintText);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    private void showStopScanLabel() {
        rightText.setText("停止扫描");
    }

    /**
     * Switches between the edit layout, with the file action bar, and the normal layout, with
     * filters and the bottom bar. Leaving edit mode also clears all selection state.
     */
    public final void toggleEditMode() {
        rightTwoText.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        fileManagerOpView.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        editLayout.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        bottomBarLayout.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        filterLayout.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        RelativeLayout.LayoutParams lp =
                (RelativeLayout.LayoutParams) coordinatorLayout.getLayoutParams();
        // addRule replaces the existing BELOW rule, so the list always sits under whichever bar is
        // visible.
        lp.addRule(RelativeLayout.BELOW, isEditMode ? editLayout.getId() : filterLayout.getId());
        coordinatorLayout.setLayoutParams(lp);
        imageAdapter.setShowSelect(isEditMode);
        // Leaving edit mode clears the view model's selection, selectedImages and the count
        // together so the three agree.
        if (!isEditMode) {
            imageScanViewModel.deselectAll();
            isAllSelected = false;
            selectedImages.clear();
            showSelectedCount(0);
        }
        hitLongClickLayout.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
    }

    /**
     * Falls back to the external storage root when no paths came in. Both branches set isFirstScan
     * to false. The presenter gets the paths, then the filters reset, then the scan restarts.
     */
    @Override
    public void startScan() {
        if (ListUtils.isEmpty(selectedPaths)) {
            isFirstScan = false;
            selectedPaths = new ArrayList<>();
            selectedPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        } else {
            isFirstScan = false;
        }
        presenter.showFilePaths(selectedPaths);
        resetFilterState();
        restartScan();
    }

    /**
     * Shows only a thank-you toast and does not touch the running scan.
     */
    @Override
    public void stopScan() {
        showToast("非常感谢您的反馈，我们将努力改善！");
    }

    /**
     * One dialog object is reused. The message and listener are set on every call so that
     * confirming exports the list passed this time, with pageType as the operation.
     */
    public final void showSaveConfirm(List<ImageInfo> thisImages) {
        String message = "确认"+actionName+"选中照片吗？";
        if (confirmDialog == null) {
            confirmDialog = new BaseHitDialog(mActivity, message, "取消", "确认");
        }
        confirmDialog.setContent(message);
        // The listener is replaced on each call; otherwise confirm would act on the list captured
        // by the first call.
        confirmDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                confirmDialog.dismiss();
                presenter.showImagesAt(thisImages, pageType);
            }

            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * Pre-fills a name of Zip- plus the formatted current time. The listener is rebound each time
     * so that it shares the list from this call.
     */
    public final void showZipShareDialog(List<ImageInfo> thisImages) {
        String zipFileName = "Zip-" + TimeUtils.formatTime(System.currentTimeMillis());
        if (zipShareDialog == null) {
            zipShareDialog = new InputDialog(mActivity, "确定分享吗？", "分享zip文件名：", "取消", "确定");
        }
        zipShareDialog.getEditText().setText(zipFileName);

        zipShareDialog.setOnDialogClickListener(new InputDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                String inputValue = zipShareDialog.getEditText().getTrimmedString();
                // An empty trimmed name shows a toast and leaves the dialog open; only a non-empty
                // name dismisses it and starts the zip share.
                if (TextUtils.isEmpty(inputValue)) {
                    showToast("文件名不能为空");
                    return;
                }

                zipShareDialog.dismiss();
                presenter.shareImagesAsZip(thisImages, inputValue);
            }

            @Override
            public void onCancel() {
                zipShareDialog.dismiss();
            }
        });

        zipShareDialog.show();
    }

    /**
     * Multiple-choice type filter anchored above filterLayout. On confirm, each returned item's ID
     * sets one of the six flags, the label is highlighted if any flag is on, and the list is
     * re-filtered. Tapping the trigger while the popup is open closes it.
     */
    public final void showTypeFilter() {
        if (typeFilterPopup == null) {
            typeFilterPopup = new FilterMultipleChoiceDatepicker(this, typeFilterItems, new FilterMultipleChoiceDatepicker.Callback() {
                @Override
                public void onConfirm(List<FilterItem> selected) {
                    // 根据选中的ID更新
                    for (FilterItem item : selected) {
                        // Items with IDs outside these six leave every flag unchanged.
                        switch (item.getId()) {
                            case 2021051:
                                isFilterOption1 = item.isSelected();
                                break;
                            case 2021052:
                                isFilterOption2 = item.isSelected();
                                break;
                            case 2021053:
                                isFilterOption3 = item.isSelected();
                                break;
                            case 2021054:
                                isFilterOption4 = item.isSelected();
                                break;
                            case 2021055:
                                isFilterOption5 = item.isSelected();
                                break;
                            case 2021056:
                                isFilterOption6 = item.isSelected();
                                break;
                        }
                    }

                    setTextColorByState(typeFilterText, isFilterOption1 || isFilterOption2 || isFilterOption3 || isFilterOption4 || isFilterOption5 || isFilterOption6);
                    startScan2();
                }

                @Override
                public void onItemSelected(FilterItem item, int position) {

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

        // 确保每次显示前重置为底部对齐样式
        typeFilterPopup.setPopupGravity(Gravity.BOTTOM);
        // The trigger both opens and closes the popup.
        if (typeFilterPopup.isShowing()) {
            typeFilterPopup.dismiss();
        } else {
            typeFilterPopup.setAllowDismissWhenTouchOutside(true);
            typeFilterPopup.setAllowInterceptTouchEvent(true);
            typeFilterPopup.showPopupWindow(filterLayout);
        }
    }

    /**
     * Time filter popup with a custom range or preset periods. Every choice updates minTime and
     * maxTime and then re-filters the list.
     */
    public final void showTimeFilter() {
        if (timeFilterPopup == null) {
            timeFilterPopup = new FilteTimeSelectPopNewWindow(this,
                    new FilteTimeSelectPopNewWindow.OnFilterSelectListener() {
                        @Override
                        public void onTimeRangeSelected(long startTime, long endTime) {
                            setTextColorByState(timeFilterText,true);
                            minTime = startTime;
                            maxTime = endTime;
                            startScan2();
                        }

                        // Preset periods count back from the current time: 604800000 ms is 7 days,
                        // 2592000000 ms is 30 days and 31536000000 ms is 365 days. An ID not
                        // listed keeps the old range but still highlights the label and
                        // re-filters.
                        @Override
                        public void refresh(int filter) {
                            setTextColorByState(timeFilterText,true);
                            long dateNow = System.currentTimeMillis();
                            switch (filter) {
                                case 2022001: // 不限时间
                                    setTextColorByState(timeFilterText, false);
                                    minTime = 0;
                                    maxTime = dateNow;
                                    break;
                                case 2022002: // 一周
                                    minTime = dateNow - 604800000L;
                                    maxTime = dateNow;
                                    break;
                                case 2022003: // 一月
                                    minTime = dateNow - 2592000000L;
                                    maxTime = dateNow;
                                    break;
                                case 2022004: // 一年
                                    minTime = dateNow - 31536000000L;
                                    maxTime = dateNow;
                                    break;
                            }

                            startScan2();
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
            timeFilterPopup.showPopupWindow(filterLayout);
        }
    }

    /**
     * Radio-style helper: every other box is unchecked and made clickable, and ck is left checked
     * but not clickable so it cannot be unticked. If ck is not in the list, all boxes end up
     * unchecked.
     */
    public void selectSingleCheckBox(CheckBox ck, List<CheckBox> list) {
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
     * Highlights a filter label when its filter is active; each filter popup calls it with false
     * when its "all" or reset choice is picked.
     */
    public final void setTextColorByState(TextView textView, boolean isSelected) {
        if (isSelected) {
            textView.setTextColor(getResources().getColor(R.color.text_piceker_select));
        } else {
            textView.setTextColor(getResources().getColor(R.color.text_piceker_unselect));
        }
    }

    /**
     * Restores window brightness and closes any open filter popup before asking. Confirming stops
     * scan updates and finishes the activity; cancel only closes the dialog.
     */
    public final void confirmExit() {
        setWindowDimming(this, false);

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
                unobserveScanData();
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
     * The dialog is created without button labels. Its confirm exports selectedImages with
     * operation 1, the same as the recover buttons.
     */
    public final void showStorageRestriction(List<FileSelectBean> fileSelectBeanList){
        if (storageDialog == null) {
            storageDialog = new BaseHitDialog(this,"Android 11系统加了分区储存 只能导出到特定目录",null,null);
        }

        storageDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                storageDialog.dismiss();
                presenter.showImagesAt(selectedImages, 1);
            }

            @Override
            public void onCancel() {
                storageDialog.dismiss();
            }

        });
        storageDialog.show();

    }

    /**
     * A new dialog is created on every call; its confirm callback does nothing.
     */
    public final void showSaveSuccessTip(Context context, String messData) {
        saveSuccessTipDialog = new RecoverHintDialog(context);
        saveSuccessTipDialog.setOnConfirmListener(() -> emptyCallback());
        saveSuccessTipDialog.setMainHint(messData);
        saveSuccessTipDialog.setSubHint("照片已保存至相册，您也可在文件管理器【手机存储/DCIM/Camera】目录中查看。");
        saveSuccessTipDialog.show();
    }

    /**
     * Confirming un-highlights every filter label and refills the filter lists before
     * resetFilterState drops the popups, so new popups read fresh items. It then restarts the
     * animation and the scan.
     */
    public final void confirmRescan(){
        if (rescanDialog == null) {
            rescanDialog = new BaseHitDialog(mActivity, "您确认重新扫描吗？", "取消", "确认");
        }
        rescanDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                rescanDialog.dismiss();
                //重置筛选文字颜色
                setTextColorByState(sizeFilterText, false);
                setTextColorByState(timeFilterText, false);
                setTextColorByState(sourceFilterText, false);
                setTextColorByState(typeFilterText, false);
                FilterLists.fillImageFilters(fileType, sourceFilterItems, timeFilterItems, sizeFilterItems, typeFilterItems, sortItems);
                resetFilterState();
                showScanAnim();
                restartScan();
            }

            @Override
            public void onCancel() {
                rescanDialog.dismiss();
            }
        });
        rescanDialog.show();
    }

    /**
     * Single-choice sort popup anchored to rightTwoText instead of the filter bar, with a
     * transparent background; choosing an item maps its ID to sortMode and re-filters.
     */
    public final void showSortFilter() {
        if (sortFilterPopup == null) {
            sortFilterPopup = new FilteSortSelectDatepicker(this, sortItems,
                    new FilteSortSelectDatepicker.OnSelectListener() {
                        @Override
                        public void onSelected(FilterItem item, int position) {
                            switch (item.getId()) {
                                case 2023001: // 默认排序
                                    // An ID not listed keeps the previous sortMode but still
                                    // re-filters.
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
                            }
                            startScan2();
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
            sortFilterPopup.setBackgroundColor(0);
            sortFilterPopup.showPopupWindow(rightTwoText);
        }
    }

    public void showFilterData(List<ImageInfo> images) {

    }

    /**
     * Runs from the post in unselectImages, after the current frame's work.
     */
    private void setAdapterData(List<ImageInfo> imageList) {
        imageAdapter.refreshData(imageList);
    }

    /**
     * Single-choice source filter. Each item ID maps to a typeFilter value, and the first group of
     * IDs resets it to 0 and un-highlights the label. An unlisted ID keeps the previous value.
     * sourceFilterName is not changed here.
     */
    public final void showSourceFilter() {
        if (sourceFilterPopup == null) {
            sourceFilterPopup = new FilteOnlyOneSelectDatepicker(
                    this, sourceFilterItems, new FilteOnlyOneSelectDatepicker.SelectCallback() {
                @Override
                public void onItemSelected(FilterItem item, int position) {
                    //选中
                    setTextColorByState(sourceFilterText,true);
                    switch (item.getId()) {
                        case 2021001:
                        case 2021011:
                        case 2021021:
                            setTextColorByState(sourceFilterText,false);
                            typeFilter = 0;
                            break;
                        case 2021002:
                        case 2021012:
                            typeFilter = 1;
                            break;
                        case 2021003:
                            typeFilter = 4;
                            break;
                        case 2021004:
                            typeFilter = 3;
                            break;
                        case 2021005:
                        case 2021015:
                        case 2021027:
                            typeFilter = 2;
                            break;
                        case 2021013:
                            typeFilter = 10;
                            break;
                        case 2021014:
                            typeFilter = 5;
                            break;
                        case 2021022:
                            typeFilter = 8;
                            break;
                        case 2021023:
                            typeFilter = 11;
                            break;
                        case 2021024:
                            typeFilter = 6;
                            break;
                        case 2021025:
                            typeFilter = 7;
                            break;
                        case 2021026:
                            typeFilter = 9;
                            break;
                        case 2021028:
                            typeFilter = 12;
                            break;
                    }
                    startScan2();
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
        sourceFilterPopup.setPopupGravity(Gravity.BOTTOM);

        if (sourceFilterPopup.isShowing()) {
            sourceFilterPopup.dismiss();
        } else {
            sourceFilterPopup.setAllowDismissWhenTouchOutside(true);
            sourceFilterPopup.setAllowInterceptTouchEvent(true);
            sourceFilterPopup.showPopupWindow(filterLayout);
        }
    }

    /**
     * An empty list only shows a toast. The popup is created once and re-labelled with the count,
     * so 12 images show （含图片12张）.
     */
    public final void showShareOptions(List<ImageInfo> thisImages) {
        if (ListUtils.isEmpty(thisImages)) {
            showToast("请先选择需要分享的图片");
            return;
        }
        if (shareWayPopup == null) {
            shareWayPopup = new ShareWaySelecPopup(mActivity);
            shareWayPopup.setPopupGravity(Gravity.BOTTOM);
        }
        int count = thisImages.size();
        String countHint = "（含图片" + count + "张）";
        shareWayPopup.setPicInfo(true, true, countHint,
                "(最大支持9张，多张以ZIP压缩包分享更清晰)");
        shareWayPopup.setOnShareWaySelecClickListener(new ShareWaySelecPopup.ShareWayListener() {
            @Override
            public void onJpgShare() {
                // JPG sharing is refused above 9 images; ZIP sharing has no such limit here.
                if (count > 9) {
                    showToast("最大支持9张，建议使用zip方式分享");
                } else {
                    presenter.shareBatchImages(thisImages);
                }
            }

            @Override
            public void onZipShare() {
                showZipShareDialog(thisImages);
            }
        });
        shareWayPopup.showPopupWindow();
    }

    /**
     * Ignores both arguments and has the presenter work from the full adapter list.
     */
    public void showFileResult(FileSelectBean tmpPath, int pageType) {
        presenter.showImages(imageAdapter.getData());
    }

    /**
     * Removes deleted items from both the grid and the view model's list so that a later filter
     * does not bring them back. It then recounts, updates the title, clears the selection and
     * shows a message such as 成功删除3张照片.
     */
    @Override
    public void removeImages(List<ImageInfo> thisImages) {
        String mess = "成功删除" + thisImages.size() +"张照片" ;

        for (ImageInfo image : thisImages) {
            imageAdapter.remove(image);
            imageScanViewModel.getSelectedImages().remove(image);
        }

        presenter.showImages(imageAdapter.getData());
        //更新title
        titleView2.setText(pageTitle+"("+imageAdapter.getData().size()+")");
        selectedImages.clear();
        showTipDialog(this, mess);
        titleView2.setText(pageTitle+"("+imageAdapter.getData().size()+")");

        // Shows the empty placeholder when the last item is gone.
        if(ListUtils.isEmpty(imageAdapter.getData())){
            recyclerView.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
        }else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles isAllSelected on each call instead of reading it from images, so every call flips
     * both labels between 全选 and 全不选.
     */
    @Override
    public void showSelectAllResult(List<ImageInfo> images) {
        isAllSelected = !isAllSelected;
        if(imageAdapter != null){
            imageAdapter.refreshData(images);
        }

        if (isAllSelected){
            rightText.setText("全不选");
            rightTwoText.setText("全不选");
        }
        else {
            rightText.setText("全选");
            rightTwoText.setText("全选");
        }
    }

    /**
     * Result of a save request; the user must confirm before the export runs.
     */
    @Override
    public void showRecoveredImages(List<ImageInfo>  images) {
        showSaveConfirm(images);
    }

    /**
     * One image is shared directly; two or more go to the share-way popup, which limits JPG
     * sharing to 9.
     */
    @Override
    public void selectImages(List<ImageInfo>  images) {
        if (images.size() == 1) {
            presenter.shareSingleImage(images.get(0));
        } else {
            showShareOptions(images);
        }
    }

    /**
     * Shows a filtered result. An empty result switches to the placeholder and clears the grid at
     * once, while a non-empty one is posted to the grid. Either way the counts and title are set,
     * select-all goes back to 全选, and the selection is cleared.
     */
    @Override
    public void unselectImages(List<ImageInfo>  images) {
        if (ListUtils.isEmpty(images)) {
            emptyContainer.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            imageAdapter.refreshData(images);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);

            try {
                recyclerView.post(() -> setAdapterData(images)
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        isAllSelected = false;
        //显示数量
        picNumText.setText("" + images.size());
        picNumText1.setText("" + images.size());
        if(!TextUtils.isEmpty(pageTitle)) titleView2.setText(pageTitle+"("+images.size()+")");
        rightText.setText("全选");
        rightTwoText.setText("全选");

        // The selection is cleared after the new data is in place, and the final call makes the
        // presenter recount from the adapter.
        imageScanViewModel.deselectAll();
        onImageSelectChanged(null, 0);
    }

    @Override
    public void onBatchDeleteFinished() {
        picNumText.setText("" + imageAdapter.getData().size());
        picNumText1.setText("" + imageAdapter.getData().size());
    }

    /**
     * Handles the presenter's answer for a bottom-bar action: 3 shares, 2 only checks that
     * something is selected, and any other value saves. The parameter hides the selectedImages
     * field, so only the list passed in is used.
     */
    @Override
    public void updateImagesAt(List<ImageInfo> selectedImages, int operation) {
        switch (operation) {
            case 3: // 分享操作
                if (ListUtils.isEmpty(selectedImages)) {
                    showToast("请先选择需要分享的照片");
                    return;
                }
                if (selectedImages.size() == 1) {
                    presenter.shareSingleImage(selectedImages.get(0));
                } else {
                    showShareOptions(selectedImages);
                }
                break;
            case 2: // 删除操作
                if (ListUtils.isEmpty(selectedImages)) {
                    showToast("请先选择需要删除的照片");
                    return;
                }
                break;
            default:  // 默认保存操作
                if (ListUtils.isEmpty(selectedImages)) {
                    showToast("请先选择要" + actionName + "的照片");
                    return;
                }
                // A save shows the confirm dialog only when AppSettings.needsVipRefresh() returns
                // true; otherwise nothing happens after the empty check.
                if (AppSettings.needsVipRefresh()) {
                    showSaveConfirm(selectedImages);
                }
                break;
        }
    }

    /**
     * Same operation codes as updateImagesAt but without the empty-list checks, so an empty list
     * with code 3 goes to showShareOptions, which shows the toast there.
     */
    public void handleSelectionOp(List<ImageInfo> selectedImages, int opType) {
        switch (opType) {
            case 3: // Share operation
                if (selectedImages.size() == 1) {
                    presenter.shareSingleImage(selectedImages.get(0));
                } else {
                    showShareOptions(selectedImages);
                }
                break;
            case 2: // Delete operation
                // The return value of needsVipRefresh() is not used for a delete.
                AppSettings.needsVipRefresh();
                break;
            default: // Save operation
                if (AppSettings.needsVipRefresh()) {
                    showSaveConfirm(selectedImages);
                }
                break;
        }
    }

    /**
     * Stops the looping scan animation, if it is playing, and plays the finish animation.
     */
    public final void stopScanAnimations() {
        if (scanAnimView != null && scanAnimView.isAnimating()) {
            scanAnimView.cancelAnimation();
        }
        showScanFinishedAnim();
    }

    /**
     * Paths are handed to the view model before refreshImages so that the new scan uses the
     * current selectedPaths.
     */
    public void restartScan() {
        showScanAnim();

        imageScanViewModel.setScanPaths(selectedPaths);
        imageScanViewModel.refreshImages();
    }

    /**
     * True if any of the five filter popups is open; taps use this to close popups before doing
     * anything else.
     */
    public final boolean isAnyPopupShowing() {
        boolean isPopupShowing = false;
        if (timeFilterPopup != null && timeFilterPopup.isShowing()) isPopupShowing = true;
        if (sourceFilterPopup != null && sourceFilterPopup.isShowing()) isPopupShowing = true;
        if (sizeFilterPopup != null && sizeFilterPopup.isShowing()) isPopupShowing = true;
        if (typeFilterPopup != null && typeFilterPopup.isShowing()) isPopupShowing = true;
        if (sortFilterPopup != null && sortFilterPopup.isShowing()) isPopupShowing = true;
        return isPopupShowing;
    }

    /**
     * Single dispatcher for every registered click. Rapid repeats are dropped by isFastClick, and
     * any other tap first closes an open filter popup.
     */
    @Override
    public void onClick(View view) {
        if (isFastClick()) {
            return;
        }
        // The five filter triggers and tv_right_two skip the popup check, so they can toggle or
        // swap popups directly.
        if (view.getId() != R.id.ll_time_filter && view.getId() != R.id.ll_source_filter && view.getId() != R.id.ll_type_filter && view.getId() != R.id.iv_sort_filter &&
                view.getId() != R.id.ll_size_filter && view.getId() != R.id.tv_right_two) {
            boolean isPopupShowing = isAnyPopupShowing();
            if (isPopupShowing) {
                dismissFilterPopups();
                return;
            }
        }

        if (view.getId() == R.id.tv_sure) {
            startScan2();
        } else if (view.getId() == R.id.iv_navback || view.getId() == R.id.tv_title || view.getId() == R.id.iv_navback_two || view.getId() == R.id.tv_title_two) {
            confirmExit();
        } else if (view.getId() == R.id.tv_right) {
            //全选/全不选
            //还在扫描中就停止
            if(!isScanPaused){
                // While a scan is running, tv_right stops it: the animation swaps and the scan
                // ends now, and the filter bar and labels appear after 1000 ms. Until then
                // isScanPaused is still false, so another tap in that second takes this branch
                // again.
                stopScanAnimations();
                imageScanViewModel.finishScan();
                showLoadingDialog();
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        //显示筛选
                        filterText.setVisibility(View.VISIBLE);
                        ToolbarHeightUtils.collapseHeight(collapsingToolbar);
                        filterLayout.setVisibility(View.VISIBLE);
                        bottomBarLayout.setVisibility(View.VISIBLE);
                        scanStatusText.setText("扫描已停止");
                        rightText.setText("全选");
                        isScanPaused = true;
                    }
                }, 1000);
                return;
            }
            // Select-all needs grid data; an empty grid only shows a toast.
            if(ListUtils.isEmpty(imageAdapter.getData())){
                showToast("暂无数据");
                return;
            }
            isAllSelected = !isAllSelected;
            if (isAllSelected) {
                rightText.setText("全不选");
                imageScanViewModel.cancelScan();
                // onImageSelectChanged(null, 0) adds and removes nothing. It only makes the presenter
                // recount the selection from the adapter data.
                onImageSelectChanged(null, 0);
            } else {
                rightText.setText("全选");
                imageScanViewModel.deselectAll();
                onImageSelectChanged(null, 0);
            }
        } else if (view.getId() == R.id.tv_right_two) {
            if(ListUtils.isEmpty(imageAdapter.getData())){
                showToast("暂无数据");
                return;
            }
            isAllSelected = !isAllSelected;
            if (isAllSelected) {
                rightTwoText.setText("全不选");
                imageScanViewModel.cancelScan();
                onImageSelectChanged(null, 0);
            } else {
                rightTwoText.setText("全选");
                imageScanViewModel.deselectAll();
                onImageSelectChanged(null, 0);
            }

        } else if (view.getId() == R.id.tv_rescan || view.getId() == R.id.ll_rescan) {
            confirmRescan();
        } else if (view.getId() == R.id.ll_recover  || view.getId() == R.id.ll_recover2) {
            // The same adapter list goes to the presenter with operation 1 for save, 2 for delete
            // and 3 for share, the codes that updateImagesAt and handleSelectionOp switch on.
            presenter.exportSelected(imageAdapter.getData(), 1);
        } else if (view.getId() == R.id.ll_delete) {
            presenter.exportSelected(imageAdapter.getData(), 2);
        } else if (view.getId() == R.id.ll_share) {
            presenter.exportSelected(imageAdapter.getData(), 3);
        } else if (view.getId() == R.id.ll_source_filter) {
            // Each filter trigger refuses to open while the view model's list is empty.
            if(ListUtils.isEmpty(imageScanViewModel.getSelectedImages())){
                showToast("暂无数据");
                return;
            }
            showSourceFilter();

        } else if (view.getId() == R.id.ll_time_filter) {
            if(ListUtils.isEmpty(imageScanViewModel.getSelectedImages())){
                showToast("暂无数据");
                return;
            }
            showTimeFilter();

        } else if (view.getId() == R.id.ll_size_filter) {
            if(ListUtils.isEmpty(imageScanViewModel.getSelectedImages())){
                showToast("暂无数据");
                return;
            }
            showSizeFilter();
        } else if (view.getId() == R.id.ll_type_filter) {
            if(ListUtils.isEmpty(imageScanViewModel.getSelectedImages())){
                showToast("暂无数据");
                return;
            }
            showTypeFilter();
        } else if (view.getId() == R.id.iv_sort_filter) {
            if(ListUtils.isEmpty(imageScanViewModel.getSelectedImages())){
                showToast("暂无数据");
                return;
            }
            showSortFilter();
        } else if (view.getId() == R.id.tv_allselec) {
            if(ListUtils.isEmpty(imageAdapter.getData())){
                showToast("暂无数据");
                return;
            }
            isAllSelected = !isAllSelected;
            if (isAllSelected) {
                allSelectText.setText("全不选");
                imageScanViewModel.cancelScan();
                onImageSelectChanged(null, 0);
                // Unlike the top-bar toggles, the edit bar's select-all also rewrites
                // selectedImages to the whole grid, or empties it, so that file actions see every
                // item.
                selectedImages.clear();
                selectedImages.addAll(imageAdapter.getData());
            } else {
                allSelectText.setText("全选");
                imageScanViewModel.deselectAll();
                onImageSelectChanged(null, 0);
                selectedImages.clear();
            }
        } else if (view.getId() == R.id.tv_cancel_edit) {
            // Resets the edit bar's label before leaving edit mode, because toggleEditMode does
            // not touch it.
            allSelectText.setText("全选");
            isEditMode = false;
            toggleEditMode();
        }
    }

    /**
     * The view model is released before the base class tears the activity down.
     */
    @Override
    public void onDestroy() {
        imageScanViewModel.release();
        super.onDestroy();
    }

    /**
     * Back leaves edit mode first, and otherwise asks before exiting. super.onKeyDown is skipped
     * for the back key, so the activity's default back handling is not started from here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(isEditMode){
                isEditMode = false;
                toggleEditMode();
                return false;
            }

            confirmExit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only the fields from the new extras are refreshed; no scan, title or filter change follows.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        loadIntentExtras();
    }

    public boolean isBusy() {
        return false;
    }

    public void showWatchAdFreeExportNum(int watchAdFreeExportNum) {

    }

    public void showAdHint(String hint, int adLocation) {

    }

    /**
     * Single-choice size filter. Each option sets minSize and maxSize, the 不限大小 option also
     * un-highlights the label, and the list is re-filtered.
     */
    public final void showSizeFilter() {
        if (sizeFilterPopup == null) {
            sizeFilterPopup = new FilteOnlyOneSelectDatepicker(this, sizeFilterItems,
                    new FilteOnlyOneSelectDatepicker.SelectCallback() {
                        @Override
                        public void onItemSelected(FilterItem item, int position) {
                            setTextColorByState(sizeFilterText,true);
                            switch (item.getId()) {
                                case 2021061: // 不限大小
                                    setTextColorByState(sizeFilterText, false);
                                    minSize = 0;
                                    maxSize = -1;
                                    break;
                                case 2021062:
                                    minSize = 0;
                                    // The ranges are 0 to 10240, 10240 to 102400 and 102400 to
                                    // 1048576, from 10 * 1024, 100 * 1024 and 1024 * 1024.
                                    maxSize = 10 * 1024;
                                    break;
                                case 2021063:
                                    minSize = 10 * 1024;
                                    maxSize = 100 * 1024;
                                    break;
                                case 2021064:
                                    minSize = 100 * 1024;
                                    maxSize = 1024 * 1024;
                                    break;
                                case 2021065:
                                    minSize = 1024 * 1024;
                                    // The largest option has no upper bound, so it uses the same
                                    // -1 as 不限大小 with a lower bound of 1048576.
                                    maxSize = -1;
                                    break;
                            }
                            startScan2();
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
            sizeFilterPopup.showPopupWindow(filterLayout);
        }
    }
}
