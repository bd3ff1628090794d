/*
 * Shows the picture-compression folder as a browsable file list with a breadcrumb bar, and starts
 * multi-image compression from an image picker. initEventAndData and backToHome load
 * AppConstants.PIC_COMPRESS_PATH through the presenter, and showFileList puts each listing on
 * screen; tapping a folder appends a PathItem, tapping a breadcrumb trims the bar back to it. A
 * long press or a row's more icon enters edit mode through clickEditBtn, where selectedPaths
 * collects the chosen rows for copy, move, rename, delete and detail actions; canselResetView and
 * resetEditState leave that mode. The compress triggers go through the presenter's
 * storage-permission check, then the picker, and onActivityResult sends the picked real paths to
 * AiMultiCompressActivity.
 */
package cn.misatix.file.manager.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.event.MainActivityShowBottomTabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.FileDetailPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavSortPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.OpMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.TargetCategoryPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.TargetFolderPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ZipFilePreviewAcivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.zenravio.zipfile.compress.AppUtils;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.AppUtils2;
import cn.zenravio.zipfile.compress.AppConstants;
import cn.zenravio.zipfile.compress.AnalyticsTracker;
import cn.zenravio.zipfile.compress.RxBus;
import cn.zenravio.zipfile.compress.ExtensionLists;
import cn.zenravio.zipfile.compress.FileIconHelper;
import cn.zenravio.zipfile.compress.FileManagerActions;
import cn.zenravio.zipfile.compress.FileNameUtils;
import cn.zenravio.zipfile.compress.FileOpenUtils;
import cn.zenravio.zipfile.compress.FilePreviewUtils;
import cn.zenravio.zipfile.compress.FileUriUtils;
import cn.zenravio.zipfile.compress.FileUtils3;
import cn.zenravio.zipfile.compress.FileUtils4;
import cn.zenravio.zipfile.compress.InputDialog;
import cn.zenravio.zipfile.compress.ListUtils;
import cn.zenravio.zipfile.compress.MediaPickerConfig;
import cn.zenravio.zipfile.compress.MediaResultParser;
import androidx.annotation.NonNull;
import cn.zenravio.zipfile.compress.PasswordDialog;
import cn.zenravio.zipfile.compress.PathItem;
import cn.zenravio.zipfile.compress.PermissionHelper;
import cn.zenravio.zipfile.compress.PickerHelper;
import cn.zenravio.zipfile.compress.ToastUtils;
import cn.zenravio.zipfile.compress.ZipFileContract;
import cn.zenravio.zipfile.compress.ZipListPresenter;
import cn.misatix.file.manager.ui.activity.FileManagerActivity;
import cn.misatix.file.manager.ui.activity.ImageOrVideoFileActivity;
import cn.misatix.file.manager.ui.activity.PicCompressActivity;
import cn.misatix.file.manager.ui.adapter.FileManagerAdapter;
import cn.misatix.file.manager.ui.adapter.FileManagerPathAdapter;
import cn.misatix.file.manager.widget.FileManagerPicOpView;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.AiMultiCompressActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves as the presenter's view (ZipFileContract.View), as the TargetCategoryPopup listener for
 * the category callbacks, and as the click listener for the two compress triggers.
 */
public class PicCompressFragment extends BaseFragment<ZipListPresenter> implements ZipFileContract.View, TargetCategoryPopup.CategoryListener, View.OnClickListener {
    public LinearLayout pathLayout;
    public RecyclerView pathRecyclerView;
    public RecyclerView fileRecyclerView;
    public FileManagerPicOpView opView;
    public FileManagerPathAdapter pathAdapter;
    public FileManagerAdapter fileAdapter;

    /**
     * Holds the list last given to showFileList; the field is replaced on each load rather than
     * refilled, and the new-folder and rename duplicate check scans it.
     */
    public List<FileBean> fileList = new ArrayList<>();

    /**
     * Folder whose contents are listed; loadFolder writes it, and new folders, reloads after
     * rename or delete and reloadCurrentPath read it. It stays null until initEventAndData runs.
     */
    public String currentPath;
    public View emptyView;
    public View zipButton;
    public LinearLayout longClickHitLayout;
    public TextView emptyHitText;
    public BaseHitDialog deleteDialog;
    /**
     * Backs isEditMode; clickEditBtn sets it and canselResetView clears it, while resetEditState
     * leaves it as it is.
     */
    public boolean editMode;
    public RelativeLayout compressLayout;
    public NavMorePopup navMorePopup;
    public OpMorePopup opMorePopup;
    public InputDialog newFolderDialog;
    public TargetCategoryPopup targetCategoryPopup;
    public NavSortPopup navSortPopup;
    public TargetFolderPopup targetFolderPopup;
    //===================================Permission===============
    public PermissionHelper permissionDialog;
    /**
     * View that triggered compression while data access was missing, kept so the permission
     * dialog's cancel path and the REQUEST_SAF_PERMISSION result can resume startCompress with it.
     */
    public View pendingView;
    /**
     * Request code given to FileUriUtils.requestDataAccess; onActivityResult matches it to take a
     * persistable URI grant.
     */
    public static final int REQUEST_SAF_PERMISSION = 1001;
    /**
     * Request code given to the image picker; onActivityResult parses results under it into
     * LocalMedia items.
     */
    public static final int REQUEST_PICK_MEDIA = 9527;
    //===================================File manager===============
    public List<PathItem> pathList = new ArrayList<>();
    public BaseHitDialog copyMoveDialog;
    /**
     * The list object handed to FileManagerActions.bind; this class clears, adds to and removes
     * from it but does not reassign the field.
     */
    public List<String> selectedPaths = new ArrayList<>();
    public PasswordDialog passwordDialog;
    public BaseHitDialog convertDialog;
    public FileDetailPopup fileDetailPopup;

    public static PicCompressFragment newInstance() {
        return new PicCompressFragment();
    }

    /**
     * Creates the presenter only when none is set, so an existing presenter is kept.
     */
    @Override
    public void inject() {
        if (mPresenter == null) {
            mPresenter = new ZipListPresenter();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pic_compress;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        pathLayout = view.findViewById(R.id.ll_path);
        pathRecyclerView = view.findViewById(R.id.recycler_view_path);
        fileRecyclerView = view.findViewById(R.id.recycler_view_file);
        opView = view.findViewById(R.id.fileManagerOpView);
        emptyView = view.findViewById(R.id.ll_empty);
        zipButton = view.findViewById(R.id.btn_zip);
        longClickHitLayout = view.findViewById(R.id.ll_hit_longclick);
        emptyHitText = view.findViewById(R.id.tv_empty_hit);
        compressLayout = view.findViewById(R.id.rl_compress);
        // 启动图片压缩
        view.findViewById(R.id.btn_zip).setOnClickListener(this);
        view.findViewById(R.id.tv_zip_or_unzip).setOnClickListener(this);
        // The compress button starts visible; clickEditBtn hides it and canselResetView shows it
        // again.
        zipButton.setVisibility(View.VISIBLE);
        initRecycleView();
        opView.setScheme(3);
        // Callbacks from the bound operation bar: move, copy and delete pass the paths straight to
        // the presenter, while rename only reloads currentPath and drops edit state.
        FileManagerActions.FileOpListener fileOpListener = new FileManagerActions.FileOpListener() {
            @Override
            public void onMove(List<String> paths, String targetDir) {
                mPresenter.moveFiles(paths, targetDir);
            }

            @Override
            public void onCopy(List<String> paths, String targetDir) {
                mPresenter.copyFiles(paths, targetDir);
            }

            @Override
            public void onDelete(List<String> paths) {
                mPresenter.deleteFiles(paths);
            }

            @Override
            public void onRename(String newName) {
                loadFolder(currentPath);
                resetEditState();
            }
        };
        // The cast requires the host activity to be a BaseActivity; any other host throws a
        // ClassCastException here.
        FileManagerActions.create().bind((BaseActivity) getActivity(), opView, selectedPaths, fileOpListener, true);
        // The empty hint is set from code, so it replaces whatever text the layout gives
        // tv_empty_hit.
        emptyHitText.setText("暂无数据~\n\n本功能主要针对单张图片的\n分辨率、尺寸/KB大小、品质压缩等处理");
    }

    @Override
    public void initEventAndData() {
        // Assigns currentPath and loads the compression folder, then adds the single root
        // breadcrumb, so the bar starts with one item and the compress bar stays visible.
        loadFolder(currentPath = AppConstants.PIC_COMPRESS_PATH);
        addPathItem("图片压缩", currentPath);
    }

    /**
     * Sets up a horizontal breadcrumb list and a vertical file list, adds a 120dp empty footer
     * after the last file row, and wires row click, long click and child click handlers.
     */
    public final void initRecycleView() {
        pathRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        pathAdapter = new FileManagerPathAdapter(R.layout.item_filemanger_title_holder, pathList);
        pathRecyclerView.setAdapter(pathAdapter);
        pathAdapter.setOnItemClickListener(this::onPathItemClick);
        fileAdapter = new FileManagerAdapter(fileList);
        fileAdapter.addFooterView(AppUtils2.createSpacerView(getActivity(), (int) AppUtils.dp2px(120.0F)));
        fileAdapter.setShowNewestTag(true);
        fileRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        fileRecyclerView.setAdapter(fileAdapter);
        fileAdapter.setOnItemClickListener(this::onFileItemClick);
        fileAdapter.setOnItemLongClickListener(this::onFileItemLongClick);
        fileAdapter.setOnItemChildClickListener(this::onFileItemChildClick);
    }


    /**
     * Jumps back to a breadcrumb: the last item is the folder already shown, so it is ignored;
     * otherwise edit state is dropped, the chosen folder loaded and every item after it removed.
     * Example: with four items a tap on index 1 removes 4 - 1 - 1 = 2 items, leaving indices 0 and
     * 1.
     */
    private void onPathItemClick(BaseQuickAdapter adapter, View view, int i) {
        if (i == adapter.getItemCount() - 1) {
            return;
        }
        resetEditState();
        PathItem pathitem = pathAdapter.getItem(i);
        loadFolder(pathitem.getPath());
        fileAdapter.setShowNewestTag(true);
        int need3Delete = adapter.getItemCount() - i - 1;
        for (int x = 0; x < need3Delete; x++) {
            pathAdapter.removeLastItem();
        }
        // The compress bar shows with fewer than two breadcrumbs, that is at the compression root,
        // and is hidden in any subfolder.
        compressLayout.setVisibility(pathAdapter.getData().size()>=2?View.GONE:View.VISIBLE);
    }

    /**
     * Only rows of type ITEMTYPE_FILE react. In edit mode any such row, folder or file, toggles
     * its selection; otherwise folders are entered and files opened according to their type.
     */
    private void onFileItemClick(BaseQuickAdapter adapter, View view, int posi) {
        FileBean fileBean = (FileBean) adapter.getItem(posi);
        int viewType = adapter.getItemViewType(posi);
        if (viewType == FileBean.ITEMTYPE_FILE) {
            if (fileBean.getFileType() == "directory") {
                if (fileAdapter.isEditMode()) {
                    singleSelec(fileBean, posi);
                } else {
                    // Entering a folder loads it, appends a breadcrumb with the folder's name and
                    // path, turns off the newest tag, and hides the compress bar since the bar now
                    // has at least two items.
                    currentPath = fileBean.getPath();
                    loadFolder(currentPath);
                    addPathItem(fileBean.getName(), fileBean.getPath());
                    fileAdapter.setShowNewestTag(false);
                    compressLayout.setVisibility(pathAdapter.getData().size()>=2?View.GONE:View.VISIBLE);
                }
            } else {
                if (fileAdapter.isEditMode()) {
                    singleSelec(fileBean, posi);
                } else {
                    // Archives go to the presenter's preview with ComfirUnzipActivity's class name
                    // as the target; images, videos and all other files are handed to their
                    // viewers.
                    if (fileBean.getFileType() == "archive") {
                        mPresenter.openZipPreview(fileBean.getPath(), ComfirUnzipActivity.class.getName());
                    } else if (fileBean.getFileType() == "image") {
                        FileOpenUtils.openImage(getActivity(), fileBean, 111);
                    } else if (fileBean.getFileType() == "video") {
                        FilePreviewUtils.previewVideo((BaseActivity) getActivity(), fileBean.getPath(), 1);
                    } else {
                        FileOpenUtils.openFile(getActivity(), new File(fileBean.getPath()));
                    }
                }

            }
        }
    }

    /**
     * Toggles one row: the bean's flag flips, the row is redrawn, and the path is removed or added
     * according to the old flag. Selecting a row and deselecting it again adds its path once and
     * removes it once, so selectedPaths keeps step with the flags.
     */
    public final void singleSelec(FileBean fileBean, int posi) {
        boolean isSelect = fileBean.isSelect();
        fileBean.setSelect(!isSelect);
        fileAdapter.replaceItem(posi, fileBean);
        if (isSelect) {
            selectedPaths.remove(fileBean.getPath());
        } else {
            selectedPaths.add(fileBean.getPath());
        }
    }

    /**
     * The select icon toggles that row. The more icon first enters edit mode on this page, the
     * parent fragment and a PicCompressActivity host if the adapter is not already in it, then
     * makes the tapped row the only selection.
     */
    private void onFileItemChildClick(BaseQuickAdapter adapter, View view, int i) {
        FileBean fileBean = fileAdapter.getItem(i);
        if (view.getId() == R.id.iv_file_selec) {
            singleSelec(fileBean, i);
        } else if (view.getId() == R.id.iv_item_more) {
            if (!fileAdapter.isEditMode()) {
                clickEditBtn();
                // A parent fragment must be a ZipPageV2Fragment or absent, since the cast is
                // unchecked; a null parent is skipped.
                ZipPageV2Fragment parent = (ZipPageV2Fragment) getParentFragment();
                if (parent != null) {
                    parent.setEditMode(true);
                }
                FragmentActivity activity = getActivity();
                if (activity instanceof PicCompressActivity) {
                    ((PicCompressActivity) activity).setEditMode(true);
                }
            }
            // The adapter is given the tapped position, and selectedPaths is reset to this single
            // path so the following menu actions act on it alone.
            fileAdapter.setSelectedPosition(i);
            selectedPaths.clear();
            selectedPaths.add(fileBean.getPath());
        }
    }

    /**
     * Enters edit mode on this page, the parent and a PicCompressActivity host like the more icon
     * does, but selects nothing; returning false reports the long click as not consumed.
     */
    private boolean onFileItemLongClick(BaseQuickAdapter adapter, View view, int i) {
        if (!fileAdapter.isEditMode()) {
            clickEditBtn();
            ZipPageV2Fragment parent = (ZipPageV2Fragment) getParentFragment();
            if (parent != null) {
                parent.setEditMode(true);
            }
            FragmentActivity activity = getActivity();
            if (activity instanceof PicCompressActivity) {
                ((PicCompressActivity) activity).setEditMode(true);
            }
        }
        return false;
    }

    /**
     * Full exit from edit mode: hides the operation bar, restores the compress button and, at the
     * root, the compress bar, clears adapter selection and selectedPaths, posts an event to show
     * the bottom tabs, and tells the parent fragment and activity to leave edit mode. showFileList
     * calls it on every load, so any reload leaves edit mode.
     */
    public final void canselResetView() {
        editMode = false;
        opView.setVisibility(View.GONE);
        zipButton.setVisibility(View.VISIBLE);
        // 显示/隐藏
        if (compressLayout != null) {
            compressLayout.setVisibility(pathAdapter.getData().size()<2?View.VISIBLE:View.GONE);
        }
        fileAdapter.setEditMode(false);
        fileAdapter.deselectAllNotifying();
        RxBus.getDefault().post(new MainActivityShowBottomTabEvent(true));
        selectedPaths.clear();
        // The long-press hint is shown only when the adapter holds rows; showFileList sets it
        // again from the new list afterwards.
        longClickHitLayout.setVisibility(ListUtils.isEmpty(fileAdapter.getData()) ? View.GONE : View.VISIBLE);
        // 显示导航栏
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof ZipPageV2Fragment) {
            ((ZipPageV2Fragment) parentFragment).showNavigation();
        }
        // 退出页面编辑状态
        FragmentActivity activity = getActivity();
        if (activity instanceof PicCompressActivity) {
            ((PicCompressActivity) activity).setEditMode(false);
        }
    }

    /**
     * Enters edit mode on this page: adapter edit mode on, operation bar shown, compress button,
     * compress bar and long-press hint hidden, and an event posted to hide the bottom tabs.
     * Callers notify the parent fragment and activity themselves where needed.
     */
    public final void clickEditBtn() {
        editMode = true;
        fileAdapter.setEditMode(true);
        opView.setVisibility(View.VISIBLE);
        RxBus.getDefault().post(new MainActivityShowBottomTabEvent(false));
        zipButton.setVisibility(View.GONE);
        // 显示/隐藏
        if (compressLayout != null) {
            compressLayout.setVisibility(View.GONE);
        }
        longClickHitLayout.setVisibility(View.GONE);

    }

    /**
     * Shows a folder listing. The field is replaced and canselResetView runs before the adapter
     * gets the new list, so selections from the previous folder are cleared on every load.
     */
    @Override
    public void showFileList(List<FileBean> list) {
        fileList = list;
        canselResetView();
        fileAdapter.setNewInstance(fileList);
        // canselResetView computed the hint from the adapter's old data, so the empty view and
        // hint are set here from the new list: an empty list shows the empty view, otherwise the
        // hint.
        if (ListUtils.isEmpty(fileList)) {
            emptyView.setVisibility(View.VISIBLE);
            longClickHitLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            longClickHitLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Category callbacks from TargetCategoryPopup; each opens another screen or search and leaves
     * this list unchanged.
     */
    @Override
    public void onSdcardClick() {
        startActivity(FileManagerActivity.class, FileManagerActivity.newAddZipBundle(true));
    }

    @Override
    public void onPicClick() {
        startActivity(ImageOrVideoFileActivity.class, ImageOrVideoFileActivity.buildJumpBundle(6, true));
    }

    @Override
    public void onVideoClick() {
        startActivity(ImageOrVideoFileActivity.class, ImageOrVideoFileActivity.buildJumpBundle(5, true));
    }

    /**
     * Returns to the compression root whatever the current depth: currentPath is reset and loaded,
     * and the breadcrumbs are cleared and rebuilt with the single root item.
     */
    @Override
    public void backToHome() {
        loadFolder(currentPath = AppConstants.PIC_COMPRESS_PATH);
        pathList.clear();
        addPathItem("图片压缩", currentPath);
    }

    /**
     * Refreshing the compression list is done by returning to its root, which also reloads it.
     */
    @Override
    public void refreshPicCompressList() {
        backToHome();
    }

    /**
     * Opens file lists filtered by extension sets from ExtensionLists, each under its own title.
     */
    @Override
    public void onQqClick() {
        FilePreviewUtils.openAppFiles((BaseActivity) getActivity(),
                Arrays.asList(ExtensionLists.QQ_TIM_FILES),
                "QQ/TIM文件");
    }

    @Override
    public void onBaiduPanClick() {
        FilePreviewUtils.openAppFiles((BaseActivity) getActivity(),
                Arrays.asList(ExtensionLists.BAIDU_NETDISK_FILES),
                "百度网盘");
    }

    @Override
    public void onAudioClick() {
        // Starts an audio deep search with an empty extension list; the remaining arguments are
        // passed to FilePreviewUtils as given.
        FilePreviewUtils.startAudioSearch((BaseActivity) getActivity(), new ArrayList<String>(), "音频深度查找", 1, false, true, 0, 1);
    }

    @Override
    public void onWxClick() {
        FilePreviewUtils.openAppFiles((BaseActivity) getActivity(), Arrays.asList(ExtensionLists.WECHAT_FILES), "微信文件");
    }

    @Override
    public void onDocumentClick() {
        // Starts a document deep search with an empty extension list, using the same argument
        // pattern as the audio search.
        FilePreviewUtils.startDocumentSearch((BaseActivity) getActivity(),
                new ArrayList<String>(), "文档深度查找",1, false, true, 0,1);
    }

    @Override
    public void onPathChosen(String path) {

    }

    public void onMoreCategoryClick() {

    }

    @Override
    public void showResult(String message) {

    }

    /**
     * Records the folder in currentPath before asking the presenter for a filtered listing, so
     * later reloads after rename, delete or new folder target it.
     */
    public void loadFolder(String path) {
        currentPath = path;
        mPresenter.loadFilteredFileList(new File(path), true);
    }

    /**
     * Reloads currentPath through loadFolderContents rather than the filtered listing loadFolder
     * requests; showMoveFiles uses it after a move.
     */
    private void reloadCurrentPath() {
        mPresenter.loadFolderContents(new File(currentPath));
    }

    /**
     * Partial exit from edit mode: hides the operation bar, turns off adapter edit mode, posts an
     * event to show the bottom tabs and clears selectedPaths, but leaves editMode, the compress
     * button, the compress bar and the parent and activity states as they are; canselResetView
     * does the full reset.
     */
    public final void resetEditState() {
        opView.setVisibility(View.GONE);
        fileAdapter.exitEditMode();
        RxBus.getDefault().post(new MainActivityShowBottomTabEvent(true));
        selectedPaths.clear();
    }

    /**
     * After the adapter marks or clears every row, selectedPaths is rebuilt from the adapter's
     * selected paths so both hold the same selection.
     */
    public void selectAllOrNone(boolean isSelect) {
        if (isSelect)
            fileAdapter.selectAll();
        else
            fileAdapter.deselectAll();
        selectedPaths.clear();
        selectedPaths.addAll(fileAdapter.getSelectedPaths());
    }

    /**
     * Back step through the breadcrumbs: with more than one item the last is removed and the new
     * last one is loaded; with one item or none it does nothing.
     */
    public void navigateToParent() {
        if (pathAdapter != null && pathAdapter.getData().size() > 1) {
            pathAdapter.removeLastItem();
            loadFolder(pathAdapter.getItem(pathAdapter.getData().size() - 1).getPath());
            fileAdapter.setShowNewestTag(true);
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * true enters edit mode through clickEditBtn; false runs canselResetView, which also tells the
     * parent fragment and activity to leave edit mode.
     */
    public void setEditMode(boolean isEditMode) {
        if (isEditMode) {
            clickEditBtn();
        } else {
            canselResetView();
        }
    }

    /**
     * Builds breadcrumbs from a path by walking up parents while they exist, inserting each at the
     * front, then removing the items up to and including the external storage root and prepending
     * a home item. Example: for R/A/B with R's item at index k, the walk yields R's ancestors, R,
     * A, B; removing indices 0..k and prepending home leaves home, A, B.
     */
    public final void buildPathList(String path) {
        pathList.clear();
        // 添加上级目录
        File file = new File(path);
        while (file.getParentFile() != null && file.getParentFile().exists()) {
            PathItem ptitem = new PathItem();
            ptitem.setName(file.getName());
            ptitem.setPath(file.getPath());
            String name = file.getName();
            pathList.add(0, ptitem);
            file = file.getParentFile();
        }
        String homePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        PathItem homePathItem = new PathItem();
        homePathItem.setName(getString(R.string.home_sd));
        homePathItem.setPath(homePath);
        // The lookup depends on PathItem's equality; when indexOf returns -1 nothing is removed
        // and home is simply put in front of the whole walk.
        int index = pathList.indexOf(homePathItem);
        for (int i = 0; i <= index; i++) {
            pathList.remove(0);
        }
        pathList.add(0, homePathItem);
        pathAdapter.notifyDataSetChanged();
    }

    /**
     * Appends a breadcrumb and scrolls the bar toward its end so the newest item comes into view.
     */
    public final void addPathItem(String title, String path) {
        PathItem ptitem = new PathItem();
        ptitem.setName(title);
        ptitem.setPath(path);
        pathAdapter.addItem(ptitem);
        pathRecyclerView.smoothScrollToPosition(pathAdapter.getItemCount());
    }

    /**
     * Both compress triggers ignore rapid repeat taps, pass the tapped view to the presenter's
     * storage-permission check and log an analytics event; showRegisteReadWritePermissionSucc then
     * starts the picker with that view.
     */
    @Override
    public void onClick(View view) {
        if (!isFastRepeatClick()) {
            if (view.getId() == R.id.btn_zip || view.getId() == R.id.tv_zip_or_unzip) {
                mPresenter.checkStoragePermission(view);
                AnalyticsTracker.onEvent(getActivity(), "Um_Event_PhotoZipClick", "Um_Key_ClickPosition", "压缩-图片压缩");
            }
        }
    }

    /**
     * Starts the picker at once when data access is already granted; otherwise stores the view in
     * pendingView so the permission flow can resume with it.
     */
    public final void checkPermissionAndCompress(View view) {
        if (FileUriUtils.hasDataAccess(getActivity())) {
            startCompress(view);
        } else {
            pendingView = view;
            requestStoragePermission();
        }
    }

    /**
     * Opens a multi-image picker allowing up to 30 items with the image types and filters from
     * MediaPickerConfig, under REQUEST_PICK_MEDIA, the code onActivityResult checks for picker
     * results.
     */
    public final void startCompress(View view) {
        // 选择图片
        PickerHelper.openMultiSelector(
                (BaseActivity) getActivity(),
                REQUEST_PICK_MEDIA,
                30,
                MediaPickerConfig.getImageTypes(),
                MediaPickerConfig.getImageFilters()
        );
    }

    /**
     * When FileOpenUtils reports data access blocked or no grant needed, compression starts at
     * once; the explanation dialog appears only otherwise. Confirm launches the data-access
     * request under REQUEST_SAF_PERMISSION, cancel dismisses the dialog and starts compression
     * anyway.
     */
    public final void requestStoragePermission() {
        if (FileOpenUtils.isDataAccessBlocked()) {
            startCompress(pendingView);
            return;
        }

        if (!FileOpenUtils.needsDataAccessGrant()) {
            startCompress(pendingView);
            return;
        }

        // 显示权限弹窗
        if (permissionDialog == null) {
            // The dialog and its listener are created once and reused; the listener reads
            // pendingView when a button is pressed, so it uses the latest stored view.
            permissionDialog = new PermissionHelper(getActivity(), new PermissionHelper.OnPermissionListener() {
                @Override
                public void onConfirm() {
                    // 用户点击允许存储权限
                    FileUriUtils.requestDataAccess(getActivity(), REQUEST_SAF_PERMISSION);
                }

                @Override
                public void onCancel() {
                    // 用户点击取消
                    permissionDialog.dismiss();
                    startCompress(pendingView);
                }
            });
        }

        permissionDialog.show();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 @Nullable @NonNull Intent data) {
        // Handles two results: picker results become a list of real paths sent to
        // AiMultiCompressActivity, and data-access results take a persistable grant and restart
        // compression. Results that are not RESULT_OK or carry no Intent are dropped.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) return;
        if (data == null) return;

        // Result for image picker
        List<LocalMedia> selectedImages = new ArrayList<>();

        if (requestCode == REQUEST_PICK_MEDIA) {
            selectedImages = MediaResultParser.parseResult(data);
        }

        // Returns early when the picker result holds no media. Only REQUEST_PICK_MEDIA fills
        // selectedImages, so other request codes, including REQUEST_SAF_PERMISSION, go on here.
        if (requestCode == REQUEST_PICK_MEDIA && (selectedImages == null || selectedImages.isEmpty())) return;

        // For REQUEST_SAF_PERMISSION selectedImages is still the empty list created above, so this
        // loop adds nothing and the picker branch below is skipped.
        ArrayList<String> list = new ArrayList<>();
        for (LocalMedia media : selectedImages) {
            list.add(media.getRealPath());
        }
        if (requestCode == REQUEST_PICK_MEDIA) {

            Bundle bundle = new Bundle();
            // The real paths of the picked images travel as a string array list under this bundle
            // key.
            bundle.putStringArrayList("BITCH_PHOTO_INFO", list);
            startActivity(AiMultiCompressActivity.class, bundle);
        }
        // Handle SAF persistent permission
        if (requestCode == REQUEST_SAF_PERMISSION) {
            Uri uri = data.getData();
            if (uri != null && pendingView != null) {
                Context context = getActivity();
                // Only the read and write grant bits present in the returned Intent's flags are
                // passed, since takePersistableUriPermission accepts just those bits.
                context.getContentResolver().takePersistableUriPermission(
                        uri,
                        data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                );
                View v = pendingView;
                if (v != null) startCompress(v);
            }
        }
    }


    /**
     * 新建文件夹或重命名
     */
    public final void showNewFolderOrRename(boolean isCreateFolder, String path) {
        // One InputDialog is created and reused; its title, hint or text, filters and listener are
        // set again on every call, so the latest mode and path win.
        if (newFolderDialog == null) {
            newFolderDialog = new InputDialog(getActivity(), getString(R.string.dialog_title_newfolder), null, null);
        }
        final MyXeditText editText = newFolderDialog.getEditText();
        if (isCreateFolder) {
            newFolderDialog.setDialogTitle(getString(R.string.dialog_title_newfolder));
            editText.setHint(getString(R.string.edit_hit_def));
        } else {
            newFolderDialog.setDialogTitle(getString(R.string.dialog_title_rename));
            // For rename the field starts with the current name minus its extension; the extension
            // is added back on confirm.
            editText.setText(FileNameUtils.getNameWithoutExtension(new File(path).getName()));
        }

        editText.setFilters(AppUtils2.createCommaFilter());
        newFolderDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm() {
                final String par = editText.getText().toString().trim();
                if (TextUtils.isEmpty(par)) {
                    showToast(getString(R.string.toast_edit_empty));
                } else {
                    for (int i = 0; i < fileList.size(); i++) {
                        // Duplicate check: the typed name plus the original extension (none for a
                        // null path, a folder or an extension-less name) is compared with every
                        // listed name, and a match on a different path is rejected while matching
                        // the renamed item itself is allowed. Example: renaming a.jpg to b looks
                        // for b.jpg.
                        if (fileList.get(i).getName().equals(par + (path == null || new File(path).isDirectory() || TextUtils.isEmpty(FileNameUtils.getExtension(path)) ? "" : ("." + FileNameUtils.getExtension(path))))) {
                            if (path == null || !path.equals(fileList.get(i).getPath())) {
                                if (isCreateFolder) {
                                    ToastUtils.show(getString(R.string.toast_foldername_repetition));
                                } else {
                                    ToastUtils.show(getString(R.string.toast_filename_repetition));
                                }
                                return;
                            }
                        }
                    }
                    newFolderDialog.dismissDialog();
                    if (isCreateFolder) {
                        // New folders are created inside currentPath, the folder on screen.
                        FileUtils4.createDir(currentPath + File.separator + par);
                        showToast(getString(R.string.toast_new_folder));
                    } else {
                        // Folders are renamed to the bare text; files get getDotExtension appended
                        // so they keep their extension.
                        if (new File(path).isDirectory())
                            FileUtils4.rename(path, par);
                        else
                            FileUtils4.rename(path, par + FileNameUtils.getDotExtension(path));
                        showToast(getString(R.string.toast_rename_suc));
                    }
                    newFolderDialog.dismissDialog();
                    // The folder is reloaded and edit state dropped so the list shows the new or
                    // renamed entry.
                    loadFolder(currentPath);
                    resetEditState();
                }
            }

            @Override
            public void onCancel() {
                newFolderDialog.dismissDialog();
            }
        });
        newFolderDialog.showDialog();
    }

    @Override
    public void showRegisteReadWritePermissionErro(View view) {

    }

    /**
     * Success callback of the permission check started in onClick; starts the picker with the
     * tapped view.
     */
    @Override
    public void showRegisteReadWritePermissionSucc(View view) {
        startCompress(view);
    }

    /**
     * Reused confirmation dialog whose text states how many paths will be deleted; the listener is
     * replaced on each call so confirm passes this call's list to the presenter.
     */
    public final void showDeleteDialog(final List<String> paths) {
        if (deleteDialog == null) {
            deleteDialog = new BaseHitDialog(getActivity(), getString(R.string.toast_del_file), null, null);
            deleteDialog.setDialogType(1);
        }
        deleteDialog.setContent(getString(R.string.toast_del_file_length, "" + paths.size()));
        deleteDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                deleteDialog.dismiss();
                mPresenter.deleteFiles(paths);
            }

            @Override
            public void onCancel() {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    @Override
    public void showCopyFiles(List<String> paths) {
        // For each copied path, a scan-file broadcast is sent so the media store picks up the new
        // file.
        for (String path : paths) {
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
        // After leaving edit mode, opens the file manager at the parent of the first copied path,
        // so paths must not be empty.
        canselResetView();
        startActivity(FileManagerActivity.class, FileManagerActivity.newPathBundle(new File(paths.get(0)).getParent()));
    }

    /**
     * Drops edit state at once, then after 100 ms, posted on the file list view, reloads
     * currentPath and runs the full reset.
     */
    @Override
    public void showDelFile() {
        resetEditState();
        fileRecyclerView.postDelayed(() -> {
            loadFolder(currentPath);
            canselResetView();
        }, 100L);
    }

    /**
     * One popup is reused for every path; updateInfo receives the path, a folder icon resource and
     * the type FileIconHelper derives from the path.
     */
    public final void showFileDetailPopup(String detailPath) {
        if (fileDetailPopup == null) {
            fileDetailPopup = new FileDetailPopup(getActivity());
            fileDetailPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        fileDetailPopup.updateInfo(detailPath, R.mipmap.common_folder, FileIconHelper.getFileType(detailPath));
        fileDetailPopup.showPopupWindow();
    }

    /**
     * Like showCopyFiles it sends a media-scan broadcast per path and leaves edit mode, but stays
     * on this page and reloads currentPath after 100 ms through reloadCurrentPath.
     */
    @Override
    public void showMoveFiles(List<String> paths) {
        for (String path : paths) {
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
        canselResetView();
        zipButton.postDelayed(() -> reloadCurrentPath(), 100);
    }

    @Override
    public void showNeedPsd(String unzipPath) {
        // The archive needs a password; showPsdDialog asks for it and retries the preview through
        // unzipForPreview.
        showPsdDialog(unzipPath);
    }

    @Override
    public void showTmpUnZipSuc(String unzipPath, String content, boolean isContent) {
        // Opens the archive preview with the unzip path, the content argument as temporary path
        // and the flag as password-needed under fixed bundle keys.
        Bundle bundle = new Bundle();
        bundle.putString("key_unzip_path", unzipPath);
        bundle.putString("key_tmp_unzip_path", content);
        bundle.putBoolean("key_is_need_psd", isContent);
        startActivity(ZipFilePreviewAcivity.class, bundle);
    }

    /**
     * Reused dialog whose text is cleared on each call; an empty trimmed password shows a toast
     * and keeps the dialog open, otherwise it closes and unzipForPreview runs with the filePath
     * captured from this call rather than the onConfirm argument.
     */
    public final void showPsdDialog(String filePath) {
        if (passwordDialog == null) {
            passwordDialog = new PasswordDialog(getActivity());
        }
        final MyXeditText passwordEdit = passwordDialog.getEditText();
        passwordEdit.setText("");
        passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        passwordEdit.setShowPwd(true);
        passwordDialog.setListener(new PasswordDialog.PasswordDialogListener() {
            @Override
            public void onCancel() {
                passwordDialog.dismissDialog();
            }

            @Override
            public void onConfirm(String path) {
                String GetPsd = passwordEdit.getText().toString().trim();
                if (TextUtils.isEmpty(GetPsd)) {
                    showToast(getString(R.string.toast_password_empty));
                } else {
                    passwordDialog.dismissDialog();
                    mPresenter.unzipForPreview(filePath, GetPsd);
                }
            }
        });
        passwordDialog.showDialog();
    }

    /**
     * 选择目标地址后弹出复制或移动提示框
     *
     * @param isMove     是否移动
     * @param targetPath 目标地址
     */
    private void runCopyOrMove(boolean isMove, String targetPath) {
        showCopyOrMoveDialog(isMove, targetPath);
    }

    //================== file management ==================


    /**
     * 弹窗 排序、编辑、新建文件夹
     */
    public final void showNavMorePopup() {
        if (navMorePopup == null) {
            navMorePopup = new NavMorePopup(getActivity());
            navMorePopup.setPopupGravity(Gravity.RIGHT | Gravity.BOTTOM);
            navMorePopup.setBackgroundColor(0);
            // The new-folder entry is hidden when the popup is first built; the setting is not
            // touched on later calls.
            navMorePopup.setNewFolderVisible(false);
        }
        // The listener is replaced on each show; onEdit goes through clickEditBtn, which changes
        // only this page's edit UI.
        navMorePopup.setListener(new NavMorePopup.NavMoreListener() {
            @Override
            public void onSort() {
                showSortPopup();
            }

            @Override
            public void onNewFolder() {
                showNewFolderOrRename(true, null);
            }

            @Override
            public void onEdit() {
                clickEditBtn();
            }
        });
        navMorePopup.showPopupWindow();
    }

    /**
     * 弹窗 复制、剪切、重命名、...
     */
    public final void showOpMorePopup() {
        if (opMorePopup == null) {
            opMorePopup = new OpMorePopup(getActivity());
            opMorePopup.setPopupGravity(Gravity.TOP | Gravity.RIGHT);
            opMorePopup.setBackgroundColor(0);
            opMorePopup.setEditMenuEnabled(false);
        }

        // The single-item menu entries are enabled only with exactly one selected path; rename and
        // detail check the count again and show a toast otherwise.
        if (selectedPaths != null && selectedPaths.size() == 1) {
            opMorePopup.setEditMenuEnabled(true);
        } else {
            opMorePopup.setEditMenuEnabled(false);
        }

        // Copy and move need a non-empty selection and then open the target-folder picker, passing
        // true for move and false for copy.
        opMorePopup.setCallback(new OpMorePopup.OpMenuListener() {
            @Override
            public void onCopy() {
                if (ListUtils.isEmpty(selectedPaths))
                    showToast(getString(R.string.toast_copy_file));
                else
                    showTargetFolderPopup(false);
            }

            @Override
            public void onMove() {
                if (ListUtils.isEmpty(selectedPaths))
                    showToast(getString(R.string.toast_move_file));
                else
                    showTargetFolderPopup(true);
            }

            @Override
            public void onRenameSuffix() {

            }

            @Override
            public void onSaveGallery() {

            }

            @Override
            public void onRename() {
                if (ListUtils.isEmpty(selectedPaths))
                    showToast(getString(R.string.toast_select_file_rename));
                else {
                    if (selectedPaths.size() == 1) {
                        showNewFolderOrRename(false, selectedPaths.get(0));
                    } else {
                        showToast(getString(R.string.rename_only_one_file));
                    }
                }
            }

            @Override
            public void onViewPath() {
                if (ListUtils.isEmpty(selectedPaths))
                    showToast(getString(R.string.toast_select_file_detail));
                else {
                    if (selectedPaths.size() == 1) {
                        showFileDetailPopup(selectedPaths.get(0));
                    } else {
                        showToast(getString(R.string.detail_only_one_file));
                    }
                }
            }

            @Override
            public void onExport() {

            }
        });
        opMorePopup.showPopupWindow(opView);
    }

    /**
     * 弹窗 分类
     */
    public final void showTargetCategoryPopup() {
        // This fragment is the category listener, so choices arrive in onSdcardClick, onPicClick
        // and the other category callbacks above.
        if (targetCategoryPopup == null) {
            targetCategoryPopup = new TargetCategoryPopup(getActivity());
            targetCategoryPopup.setCategoryListener(this);
        }
        targetCategoryPopup.showPopupWindow();
    }

    /**
     * 弹窗 排序
     */
    public final void showSortPopup() {
        if (navSortPopup == null) {
            navSortPopup = new NavSortPopup(getActivity());
            navSortPopup.setPopupGravity(Gravity.RIGHT | Gravity.BOTTOM);
            navSortPopup.setBackgroundColor(0);
        }
        // Each sort choice only updates the popup's icons; nothing here re-sorts the file list or
        // reloads it.
        navSortPopup.setSortListener(new NavSortPopup.OnSortListener() {
            @Override
            public void onSortByName() {
                navSortPopup.updateSortIcons(2);
            }

            @Override
            public void onSortByType() {
                navSortPopup.updateSortIcons(1);
            }

            @Override
            public void onSortBySize() {
                navSortPopup.updateSortIcons(3);
            }

            @Override
            public void onSortByTime() {
                navSortPopup.updateSortIcons(4);
            }
        });
        navSortPopup.showPopupWindow();
    }

    /**
     * 弹窗 选择目标地址
     *
     * @param isMove 是否移动
     */
    public final void showTargetFolderPopup(boolean isMove) {
        if (targetFolderPopup == null) {
            targetFolderPopup = new TargetFolderPopup(getActivity());
            targetFolderPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        // The popup returns to its root on every call and its submit text follows isMove; the
        // chosen folder goes to runCopyOrMove with the same flag captured by the lambda.
        targetFolderPopup.resetToRoot();
        targetFolderPopup.setSubmitText(isMove);
        targetFolderPopup.setOnFolderSelectListener(path -> runCopyOrMove(isMove, path));
        targetFolderPopup.showPopupWindow();
    }

    /**
     * 复制或移动提示框
     *
     * @param isMove     是否移动
     * @param targetPath 目标地址
     */
    public final void showCopyOrMoveDialog(final boolean isMove, final String targetPath) {
        if (copyMoveDialog == null) {
            copyMoveDialog = new BaseHitDialog(getActivity(),
                    getString(R.string.toast_copy_or_move, getString(isMove ? R.string.move : R.string.copy)), null, null);
            copyMoveDialog.setDialogType(1);
        }
        copyMoveDialog.setContent(getString(R.string.toast_copy_or_move, getString(isMove ? R.string.move : R.string.copy)));
        copyMoveDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                copyMoveDialog.dismiss();
                // The target-folder popup is dismissed here, which needs it to exist; it does,
                // since this dialog is reached from its folder selection.
                targetFolderPopup.dismiss();
                // Each selected name is looked up in the target first; the first clash switches to
                // the overwrite confirmation and nothing is copied or moved yet. Example:
                // selecting /x/a.jpg with target /y checks /y/a.jpg.
                for (String path : selectedPaths) {
                    String name = FileNameUtils.getFileName(path);
                    if (FileUtils3.pathExists(targetPath + File.separator + name)) {
                        showConvertDialog(isMove, targetPath);
                        return;
                    }
                }
                if (isMove) {
                    mPresenter.moveFiles(selectedPaths, targetPath);
                } else {
                    mPresenter.copyFiles(selectedPaths, targetPath);
                    // Neither a copy nor a move changes currentPath.
                }
            }

            @Override
            public void onCancel() {
                copyMoveDialog.dismiss();
            }
        });
        copyMoveDialog.show();
    }

    /**
     * 目标地址已有同名文件时的确认提示框
     *
     * @param isMove     是否移动
     * @param targetPath 目标地址
     */
    public final void showConvertDialog(final boolean isMove, final String targetPath) {
        if (convertDialog == null) {
            // Built once with cancel and confirm labels; the listener is replaced on each call so
            // it carries this call's isMove and target.
            convertDialog = new BaseHitDialog(getActivity(), getString(R.string.toast_covert), getString(R.string.cancel), getString(R.string.sure));
        }
        convertDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                // Confirming runs the whole selection, clashing names included, through the same
                // presenter call as the case without clashes.
                convertDialog.dismiss();
                if (isMove) {
                    mPresenter.moveFiles(selectedPaths, targetPath);
                } else {
                    mPresenter.copyFiles(selectedPaths, targetPath);
                    // Same as the non-clashing case: currentPath stays on the folder shown here.
                }
            }

            @Override
            public void onCancel() {
                convertDialog.dismiss();
            }
        });
        convertDialog.show();
    }


}
