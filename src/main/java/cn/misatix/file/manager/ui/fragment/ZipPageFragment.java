/*
 * Shows the contents of the archive folder as a browsable list and lets the user select files and
 * run copy, move, rename, delete and detail actions on them. Every directory load goes through
 * loadDirectory or loadCurrentDirectory to the presenter, whose results come back through the View
 * callbacks such as showFileList, showCopyFiles, showMoveFiles and showDelFile. The breadcrumb
 * list pathList and the current directory currentPath are kept in step on every navigation. The
 * list selectedPaths is shared by the selection handlers, the popups, the confirmation dialogs and
 * FileActionHelper. The zip button runs a chain: presenter permission check, then the
 * storage-access check and its grant dialog, and possibly onActivityResult, before
 * handleZipButtonClick opens the file picker.
 */
package cn.misatix.file.manager.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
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
import cn.zenravio.zipfile.compress.AppConstants;
import cn.zenravio.zipfile.compress.RxBus;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.AppUtils2;
import cn.zenravio.zipfile.compress.ExtensionLists;
import cn.zenravio.zipfile.compress.FileActionHelper;
import cn.zenravio.zipfile.compress.FileIconHelper;
import cn.zenravio.zipfile.compress.FileNameUtils;
import cn.zenravio.zipfile.compress.FileOpenUtils;
import cn.zenravio.zipfile.compress.FilePreviewUtils;
import cn.zenravio.zipfile.compress.FileUriUtils;
import cn.zenravio.zipfile.compress.FileUtils3;
import cn.zenravio.zipfile.compress.FileUtils4;
import cn.zenravio.zipfile.compress.InputDialog;
import cn.zenravio.zipfile.compress.ListUtils;
import cn.zenravio.zipfile.compress.PasswordDialog;
import cn.zenravio.zipfile.compress.PathItem;
import cn.zenravio.zipfile.compress.PermissionHelper;
import cn.zenravio.zipfile.compress.ToastUtils;
import cn.zenravio.zipfile.compress.ZipFileContract;
import cn.zenravio.zipfile.compress.ZipListPresenter;
import cn.misatix.file.manager.ui.activity.FileManagerActivity;
import cn.misatix.file.manager.ui.activity.ImageOrVideoFileActivity;
import cn.misatix.file.manager.ui.activity.SelectFileUnzipActivity;
import cn.misatix.file.manager.ui.adapter.FileManagerAdapter;
import cn.misatix.file.manager.ui.adapter.FileManagerPathAdapter;
import cn.misatix.file.manager.widget.FileManagerOpView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fragment listing the archive folder: browses directories with a breadcrumb path bar, switches
 * into a multi-select edit mode, and hands file work to the presenter, whose callbacks land in the
 * View methods below.
 */
public class ZipPageFragment extends BaseFragment<ZipListPresenter> implements ZipFileContract.View, TargetCategoryPopup.CategoryListener, View.OnClickListener, java.io.Serializable {
    /**
     * These view references are assigned in initView and stay null until it has run, so every
     * method that touches them depends on initView having run first.
     */
    public RecyclerView fileRecyclerView;
    public LinearLayout emptyLayout;
    public LinearLayout pathLayout;
    public Button zipButton;
    public TextView zipOrUnzipText, allSelectText, navSelectText;
    public RelativeLayout navLayout, navEditLayout;
    /**
     * Set to true by clickEditBtn and to false by canselResetView. resetEditViewState leaves it
     * unchanged. The item handlers ask fileAdapter.isEditMode() rather than reading this field.
     */
    public boolean editMode;

    /**
     * Both adapters are created in initRecycleView. fileAdapter holds the row data and the
     * per-item selection flags that selectAll, deselectAll and singleSelec change.
     */
    public FileManagerAdapter fileAdapter;
    public FileManagerPathAdapter pathAdapter;
    public RecyclerView pathRecyclerView;
    public FileManagerOpView opView;

    /**
     * Starts as the adapter's initial list. showFileList replaces this reference with each list
     * the presenter delivers. The duplicate-name check in showRenameDialog scans whatever list it
     * currently holds.
     */
    public List<FileBean> fileList = new ArrayList<>();
    /**
     * Breadcrumb entries backing pathAdapter, ordered from the root at index 0 to the directory
     * now shown at the last index. That last entry's path is expected to equal currentPath.
     */
    public List<PathItem> pathList = new ArrayList<>();
    /**
     * The same list object is handed to FileActionHelper.init. For that reason it is only cleared
     * and refilled here and never reassigned, so any reference the helper keeps stays current.
     */
    public List<String> selectedPaths = new ArrayList<>();

    /**
     * Popups and dialogs are created on first use and then reused. Their listeners are set again
     * each time they are shown, so each listener captures the arguments of the latest call.
     */
    public FileDetailPopup detailPopup;
    public NavSortPopup navSortPopup;
    public OpMorePopup opMorePopup;
    public InputDialog renameDialog;
    public BaseHitDialog deleteDialog, copyMoveDialog, convertDialog;
    public TargetCategoryPopup targetCategoryPopup;
    public NavMorePopup navMorePopup;
    /**
     * Directory currently listed. Each navigation assigns it before calling loadDirectory, and
     * rename, delete and move results reload it.
     */
    public String currentPath;
    public PermissionHelper permissionDialog;
    /**
     * Holds the zip-button view while storage access is being requested. handleZipButtonClick can
     * then continue with it from the grant dialog's cancel path or from onActivityResult.
     */
    public View pendingView;
    public PasswordDialog passwordDialog;
    /**
     * Matched in onActivityResult to recognise the result of the folder-access request started
     * from the permission dialog.
     */
    public static final int REQUEST_CODE_OPEN_DOCUMENT_TREE = 1001;

    /**
     * 复制移动的目标文件夹
     */
    public TargetFolderPopup targetFolderPopup;


    public static ZipPageFragment newInstance() {
        return new ZipPageFragment();
    }


    /**
     * 回到压缩文件根目录
     */
    @Override
    public void backToHome() {
        // The assignment inside the call sets currentPath before the load starts. The breadcrumbs
        // are then rebuilt to the single root entry, and canselResetView leaves any edit mode.
        loadDirectory(currentPath = AppConstants.ZIP_DIR);
        pathList.clear();
        addPathItem(getString(R.string.zip_file), currentPath);
        canselResetView();
    }

    /**
     * 点击编辑按钮
     */
    public final void clickEditBtn() {
        // Enters multi-select mode: the normal nav bar is swapped for the edit bar, the operation
        // bar is shown, and the adapter switches its rows to selection mode.
        editMode = true;
        navLayout.setVisibility(View.GONE);
        navEditLayout.setVisibility(View.VISIBLE);
        fileAdapter.setEditMode(true);
        opView.setVisibility(View.VISIBLE);
        navSelectText.setText(getString(R.string.please_select_file));
        // Posts false to hide the host's bottom tabs. canselResetView and resetEditViewState post
        // true to show them again, so each way out of edit mode restores them.
        RxBus.getInstance().post(new MainActivityShowBottomTabEvent(false));
        zipOrUnzipText.setVisibility(View.GONE);

    }

    /**
     * 回归正常模式
     */
    public final void canselResetView() {
        // Full exit from edit mode. Unlike resetEditViewState, it also clears the editMode field
        // and deselects every item through the adapter.
        editMode = false;
        navLayout.setVisibility(View.VISIBLE);
        navEditLayout.setVisibility(View.GONE);
        opView.setVisibility(View.GONE);
        zipOrUnzipText.setVisibility(View.VISIBLE);
        navSelectText.setText("");
        fileAdapter.setEditMode(false);
        allSelectText.setText(getString(R.string.all_select));
        // The adapter's tick marks are cleared together with selectedPaths below. Otherwise rows
        // could still show as selected while the path list is empty.
        fileAdapter.deselectAllNotifying();
        RxBus.getInstance().post(new MainActivityShowBottomTabEvent(true));
        selectedPaths.clear();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_zip;
    }

    @Override
    public void initEventAndData() {
        // Lists the archive root and seeds the breadcrumbs with its one root entry. addPathItem
        // needs pathAdapter, which initRecycleView creates.
        loadDirectory(currentPath = AppConstants.ZIP_DIR);
        addPathItem(getString(R.string.zip_file), currentPath);

    }

    public final void initRecycleView() {
        //文件路径
        LinearLayoutManager navLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        pathRecyclerView.setLayoutManager(navLinearLayoutManager);
        pathAdapter = new FileManagerPathAdapter(R.layout.item_filemanger_title_holder, pathList);
        pathRecyclerView.setAdapter(pathAdapter);
        pathAdapter.setOnItemClickListener((adapter, view, position) -> onPathItemClick(adapter, view, position));

        //文件列表
        fileAdapter = new FileManagerAdapter(fileList);
        // A footer view is appended after the last row. Because it is not a file row,
        // onFileItemClick only reacts to items of type ITEMTYPE_FILE.
        fileAdapter.addFooterView(AppUtils2.createSpacerView85(getActivity()));
        fileRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        fileRecyclerView.setAdapter(fileAdapter);
        // Tap, long-press and child-view taps are routed to the private handlers below. Each
        // handler checks the adapter's edit mode to choose between selecting and opening.
        fileAdapter.setOnItemClickListener((adapter, view, position) -> onFileItemClick(adapter, view, position));
        fileAdapter.setOnItemLongClickListener((adapter, view, position) -> onFileItemLongClick(adapter, view, position));
        fileAdapter.setOnItemChildClickListener((adapter, view, position) -> onFileChildClick(adapter, view, position));


    }

    @Override
    public void initView(View inflate) {
        super.initView(inflate);
        navLayout = inflate.findViewById(R.id.rl_nav);
        navEditLayout = inflate.findViewById(R.id.rl_nav_edit);
        navSelectText = inflate.findViewById(R.id.tv_nav_selec_text);
        allSelectText = inflate.findViewById(R.id.tv_nav_allselec);
        pathLayout = inflate.findViewById(R.id.ll_path);
        pathRecyclerView = inflate.findViewById(R.id.recycler_view_path);

        fileRecyclerView = inflate.findViewById(R.id.recycler_view_file);
        opView = inflate.findViewById(R.id.fileManagerOpView);
        emptyLayout = inflate.findViewById(R.id.ll_empty);
        zipButton = inflate.findViewById(R.id.btn_zip);
        zipOrUnzipText = inflate.findViewById(R.id.tv_zip_or_unzip);

        inflate.findViewById(R.id.iv_nav_more).setOnClickListener(this);
        inflate.findViewById(R.id.iv_nav_search).setOnClickListener(this);
        inflate.findViewById(R.id.tv_nav_cansel).setOnClickListener(this);
        inflate.findViewById(R.id.tv_nav_allselec).setOnClickListener(this);
        inflate.findViewById(R.id.btn_zip).setOnClickListener(this);
        inflate.findViewById(R.id.tv_zip_or_unzip).setOnClickListener(this);
        zipOrUnzipText.setVisibility(View.VISIBLE);
        zipOrUnzipText.setText(R.string.go_zip);
        // Must run before FileActionHelper is set up and before initEventAndData, since both rely
        // on the adapters built there.
        initRecycleView();

        // The helper drives the operation bar using the shared selectedPaths. Move, copy and
        // delete are forwarded to the presenter, whose results arrive in showMoveFiles,
        // showCopyFiles and showDelFile.
        FileActionHelper.create().init((BaseActivity) getActivity(), opView, selectedPaths, new FileActionHelper.FileActionListener() {
            @Override
            public void onMove(List<String> paths, String folderPath) {
                mPresenter.moveFiles(paths, folderPath);
            }

            @Override
            public void onCopy(List<String> paths, String folderPath) {
                mPresenter.copyFiles(paths, folderPath);
            }

            @Override
            public void onDelete(List<String> paths) {
                mPresenter.deleteFiles(paths);
            }

            @Override
            public void onRename(String path) {
                // A rename reported by the helper does not go through the presenter, so the list
                // is reloaded and the edit state reset right here.
                loadDirectory(currentPath);
                resetEditViewState();
            }
        }, "压缩列表");
    }

    @Override
    public void inject() {
        // Creates the presenter only when none is set yet, so calling inject again keeps the
        // existing instance and its state.
        if (mPresenter == null) {
            mPresenter = new ZipListPresenter();
        }
    }

    @Override
    public void showFileList(List<FileBean> files) {
        // Closes the loading dialog at once. A second dismissal is posted on emptyLayout to run
        // 2000 ms later, which also closes a loading dialog that is still showing by then.
        dismissLoadingDialog();
        // From here on, fileList is the presenter's list. The adapter receives the same list
        // through setList, and the rename duplicate check scans it.
        this.fileList = files;
        fileAdapter.setList(files);
        fileAdapter.notifyDataSetChanged();
        // The empty-state layout is shown only when the delivered list has no entries, and hidden
        // otherwise.
        if (ListUtils.isEmpty(fileList)) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        emptyLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
            }
        }, 2000);
    }


    @Override
    public void onSdcardClick() {
        // Starts FileManagerActivity with the bundle built by newAddZipBundle(true).
        startActivity(FileManagerActivity.class, FileManagerActivity.newAddZipBundle(true));
    }


    @Override
    public void onPicClick() {
        // The picture and video handlers open the same activity and differ only in the first
        // argument passed to buildJumpBundle.
        startActivity(ImageOrVideoFileActivity.class, ImageOrVideoFileActivity.buildJumpBundle(5, true));
    }

    @Override
    public void onVideoClick() {
        startActivity(ImageOrVideoFileActivity.class, ImageOrVideoFileActivity.buildJumpBundle(6, true));
    }

    @Override
    public void onAudioClick() {
        // Audio and documents each start a search screen through FilePreviewUtils with an empty
        // starting list and fixed arguments.
        FilePreviewUtils.startAudioSearch((BaseActivity) getActivity(), new ArrayList<>(), "音频深度查找", 1, false, true, 0, 1);
    }

    @Override
    public void onDocumentClick() {
        FilePreviewUtils.startDocumentSearch((BaseActivity) getActivity(), new ArrayList<>(), "文档深度查找", 1, false, true, 0, 1);
    }

    @Override
    public void onQqClick() {
        // QQ, WeChat and Baidu netdisk each open a file list built from their own path array in
        // ExtensionLists, under a fixed title.
        FilePreviewUtils.openAppFiles((BaseActivity) getActivity(), Arrays.asList(ExtensionLists.QQ_FILE_PATHS), "QQ/TIM文件");
    }

    @Override
    public void onWxClick() {
        FilePreviewUtils.openAppFiles((BaseActivity) getActivity(), Arrays.asList(ExtensionLists.WX_FILE_PATHS), "微信文件");
    }

    @Override
    public void onBaiduPanClick() {
        FilePreviewUtils.openAppFiles((BaseActivity) getActivity(), Arrays.asList(ExtensionLists.BAIDU_FILE_PATHS), "百度网盘");
    }

    @Override
    public void onPathChosen(String s) {

    }

    public void onCategoryCancel() {

    }

    public void onCategoryDismiss() {

    }

    /**
     * Goes up one level only when more than one breadcrumb exists, so the root entry is never
     * removed. For example, [Zip, A, B] becomes [Zip, A] and A is loaded. At the root nothing
     * happens and the caller gets no signal.
     */
    public void navigateBack() {
        if (null != pathAdapter && pathAdapter.getData().size() > 1) {
            pathAdapter.removeLastItem();
            PathItem pathItem = pathAdapter.getItem(pathAdapter.getData().size() - 1);
            currentPath = pathItem.getPath();
            loadDirectory(pathItem.getPath());
        }
    }

    public void loadDirectory(String path) {
        // A separator is appended to the path, and the second argument is true only when the path
        // equals AppConstants.ZIP_DIR. Listing the root passes true, and any subfolder passes
        // false.
        mPresenter.loadFileListAndNotify(new File(path + File.separator), path.equals(AppConstants.ZIP_DIR));
    }

    public final void handleZipButtonClick(View view) {
        // With an empty list, the current directory is reloaded first. Both zip-button ids then
        // open SelectFileUnzipActivity, while any other view id only gets the reload.
        if (fileAdapter.getData().size() == 0) {
            loadDirectory(currentPath);
        }
        int button_id = view.getId();
        if (button_id == R.id.tv_zip_or_unzip || button_id == R.id.btn_zip) {

            startActivity(SelectFileUnzipActivity.class);
        }
    }

    private void onPathItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping the last crumb, which is the directory already shown, does nothing.
        if (position == adapter.getItemCount() - 1) {
            return;
        }
        resetEditViewState();
        PathItem item = pathAdapter.getItem(position);
        currentPath = item.getPath();
        loadDirectory(item.getPath());
        // Trims every crumb after the tapped one. For example, with 4 crumbs and a tap at position
        // 1, num is 4-1-1 = 2, so two removals leave crumbs 0 and 1.
        int num = adapter.getItemCount() - position - 1;
        for (int i = 0; i < num; i++) {
            pathAdapter.removeLastItem();
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Rebuilds the breadcrumbs from an absolute folder path, walking upward while each parent
     * exists. Each entry is inserted at index 0, so the list ends up ordered root-first.
     */
    public final void buildPathList(String folder) {
        pathList.clear();
        File file = new File(folder);

        while (file.getParentFile() != null && file.getParentFile().exists()) {
            PathItem item = new PathItem();
            item.setName(file.getName());
            item.setPath(file.getPath());

            String name = file.getName();
            file = file.getParentFile();
            pathList.add(0, item);
        }

        // Drops every entry up to and including the external-storage root and puts a single home
        // entry in front. Whether indexOf finds a match depends on how PathItem defines equality.
        // With a match at index 2, entries 0 to 2 are removed. With -1 the loop does not run and
        // the home entry is only prepended.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();

        PathItem item = new PathItem();
        item.setName(getString(R.string.home_sd));
        item.setPath(path);

        int index = pathList.indexOf(item);
        new StringBuilder().append("index:").append(index);
        for (int i = 0; i <= index; i++) {
            pathList.remove(0);
        }

        pathList.add(0, item);
        pathAdapter.notifyDataSetChanged();


    }

    /**
     * 复原文件列表编辑状态
     */
    public final void resetEditViewState() {
        // Leaves edit mode in the UI without changing the editMode field. The adapter's
        // exitEditMode is used here instead of setEditMode(false) plus deselectAllNotifying.
        navLayout.setVisibility(View.VISIBLE);
        navEditLayout.setVisibility(View.GONE);
        opView.setVisibility(View.GONE);
        zipOrUnzipText.setVisibility(View.VISIBLE);
        navSelectText.setText("");
        allSelectText.setText(getString(R.string.all_select));
        fileAdapter.exitEditMode();
        RxBus.getInstance().post(new MainActivityShowBottomTabEvent(true));
        selectedPaths.clear();
    }

    /**
     * 添加路径item
     *
     * @param name 名称
     * @param path 路径
     */
    public final void addPathItem(String name, String path) {
        PathItem item = new PathItem();
        item.setName(name);
        item.setPath(path);
        pathAdapter.addItem(item);
        // Scrolls the bar toward its end so the crumb just added comes into view.
        pathRecyclerView.smoothScrollToPosition(pathAdapter.getItemCount());
    }

    /**
     * 修改编辑状态
     */
    public void setEditMode(boolean editMode) {
        // Dispatches to the two mode-change methods, so the nav bars, operation bar and bottom-tab
        // event stay consistent either way.
        if (editMode) {
            clickEditBtn();
        } else {
            canselResetView();
        }
    }


    /**
     * Only file rows react. In edit mode every tap toggles selection. Otherwise a directory is
     * entered and gets a new crumb, an archive goes to the presenter with the confirm-unzip
     * screen's class name, and any other file goes to FileOpenUtils.openFile.
     */
    private void onFileItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean item = (FileBean) adapter.getItem(position);
        int viewType = adapter.getItemViewType(position);
        if (viewType == FileBean.ITEMTYPE_FILE) {
            if (item.getFileType() == "directory") {
                if (fileAdapter.isEditMode()) {
                    singleSelec(item, position);
                } else {
                    // currentPath is set before the load, and the crumb is pushed after it, so the
                    // last crumb matches the directory being listed.
                    currentPath = item.getPath();
                    loadDirectory(item.getPath());
                    addPathItem(item.getName(), item.getPath());
                }
            } else {
                if (fileAdapter.isEditMode()) {
                    singleSelec(item, position);
                } else {
                    if (item.getFileType() == "archive") {
                        mPresenter.openZipPreview(item.getPath(), ComfirUnzipActivity.class.getName());
                    } else {
                        FileOpenUtils.openFile(getActivity(), new File(item.getPath()));
                    }
                }
            }
        }
    }

    /**
     * A long press only switches into edit mode and does not select the pressed row. Returning
     * false reports the long press as not consumed.
     */
    private boolean onFileItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        if (!fileAdapter.isEditMode()) {
            clickEditBtn();
        }

        return false;

    }

    /**
     * Toggles one row. The flag is flipped, the row is replaced so the adapter redraws it, and the
     * path is added or removed to match. The counter shows the new size, so selecting a third file
     * shows 3.
     */
    public final void singleSelec(FileBean item, int position) {
        boolean isSelected = item.isSelect();
        item.setSelect(!isSelected);

        // The old flag, read before the flip, decides the branch below, so a path is added only
        // when its row was unselected.
        fileAdapter.replaceItem(position, item);
        if (isSelected) {
            selectedPaths.remove(item.getPath()); // 取消选中
        } else {
            selectedPaths.add(item.getPath()); // 选中该文件
        }
        navSelectText.setText(getString(R.string.select_length, "" + selectedPaths.size()));
    }


    /**
     * The select icon toggles the row like a tap in edit mode. The more icon enters edit mode if
     * needed, marks that row and narrows selectedPaths to just its path, so the following
     * operations act on that single file.
     */
    private void onFileChildClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean item = fileAdapter.getItem(position);
        if (view.getId() == R.id.iv_file_selec) {
            singleSelec(item, position);
        } else if (view.getId() == R.id.iv_item_more) {
            if (!fileAdapter.isEditMode()) {
                clickEditBtn();
            }
            fileAdapter.setSelectedPosition(position);
            selectedPaths.clear();
            selectedPaths.add(item.getPath());
        }
    }


    @Override
    public void onClick(View view) {
        // Drops rapid repeated taps before any branch runs, so one quick double tap cannot open
        // two popups or start two permission checks.
        if (isFastRepeatClick()) {
            return;
        }
        if (view.getId() == R.id.iv_nav_more) {//更多
            showNavMorePopup();
        } else if (view.getId() == R.id.iv_nav_search) {//搜索

        } else if (view.getId() == R.id.tv_nav_cansel) {//取消
            canselResetView();
        } else if (view.getId() == R.id.tv_nav_allselec) {//全选
            // Toggles between selecting all and none according to the adapter's current state, and
            // the button label is switched to match.
            if (fileAdapter.isAllSelected()) {
                fileAdapter.deselectAll();
                allSelectText.setText(getString(R.string.all_select));
            } else {
                fileAdapter.selectAll();
                allSelectText.setText(getString(R.string.all_not_select));
            }

            // selectedPaths is rebuilt from the adapter rather than edited item by item, so it
            // matches the adapter's flags exactly after the toggle.
            selectedPaths.clear();
            selectedPaths.addAll(fileAdapter.getSelectedPaths());

            navSelectText.setText(getString(R.string.select_length, "" + selectedPaths.size()));

        } else if (view.getId() == R.id.btn_zip || view.getId() == R.id.tv_zip_or_unzip) {
            // After logging the analytics event, the clicked view goes to the presenter's
            // permission check. The permission callbacks below take a View and continue the
            // zip-button flow with it.
            MobclickAgent.onEvent(getActivity(), "main_btn_zip");

            mPresenter.checkWritePermission(view);
        }
    }

    public final void showNavMorePopup() {
        // Created once, with the new-folder entry hidden. The listener is set again on every show.
        // onNewFolder opens the folder-name dialog with no source path.
        if (navMorePopup == null) {
            navMorePopup = new NavMorePopup(getActivity());
            navMorePopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            navMorePopup.setBackground(0);
            navMorePopup.setNewFolderVisible(false);
        }

        navMorePopup.setListener(new NavMorePopup.NavMoreListener() {
            @Override
            public void onSort() {
                showSortPopup();
            }

            @Override
            public void onEdit() {
                clickEditBtn();
            }

            @Override
            public void onNewFolder() {
                showRenameDialog(true, null);
            }
        });

        navMorePopup.showPopupWindow(navLayout);
    }

    public final void showSortPopup() {

        // Each sort option passes its own index to updateSortIcons: type 1, name 2, size 3 and
        // time 4.
        if (navSortPopup == null) {
            navSortPopup = new NavSortPopup(getActivity());
            navSortPopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            navSortPopup.setBackground(0);
        }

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

        navSortPopup.showPopupWindow(navLayout);


    }

    /**
     * 处理权限点击事件
     */
    public final void handleClickWithPermission(View view) {
        // With data access already granted, the zip action runs at once. Otherwise the view is
        // saved in pendingView so the request flow can resume with it.
        if (FileUriUtils.hasDataAccess(getActivity())) {
            handleZipButtonClick(view);

            return;
        }
        pendingView = view;
        requestStoragePermission();
    }

    /**
     * 处理权限请求
     */
    public final void requestStoragePermission() {
        // Three outcomes. If access is blocked, the action runs without asking. If a grant is
        // needed, the dialog is shown. Otherwise the action runs directly. Every path except the
        // dialog's confirm calls handleZipButtonClick right away.
        if (FileOpenUtils.isDataAccessBlocked()) {
            handleZipButtonClick(pendingView);

        } else if (FileOpenUtils.needsDataAccessGrant()) {
            if (permissionDialog == null) {
                permissionDialog = new PermissionHelper(getActivity(), new PermissionHelper.OnPermissionListener() {
                    @Override
                    public void onConfirm() {
                        // Confirm starts the folder-access request. The action resumes in
                        // onActivityResult, and only when that result carries data.
                        FileUriUtils.requestDataAccess(getActivity(), REQUEST_CODE_OPEN_DOCUMENT_TREE);
                    }

                    @Override
                    public void onCancel() {
                        permissionDialog.dismiss();
                        // Cancelling still continues with the zip action, just without the extra
                        // access grant.
                        handleZipButtonClick(pendingView);

                    }
                });
            }
            permissionDialog.show();
        } else {
            handleZipButtonClick(pendingView);

        }
    }

    @Override
    public void showCopyFiles(List<String> filePaths) {
        // A media-scanner broadcast is sent for each copied path before the edit state is reset.
        for (String path : filePaths) {
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(path))));
        }
        canselResetView();
        // Opens the file manager at the parent of the first path, so a copy to /x/y/a.txt opens
        // /x/y. At least one path is expected, because get(0) is called.
        startActivity(FileManagerActivity.class, FileManagerActivity.newPathBundle(new File(filePaths.get(0)).getParent()));
    }

    @Override
    public void showDelFile() {
        // After a delete, the UI leaves edit mode and the current directory is listed again.
        resetEditViewState();
        loadDirectory(currentPath);
    }

    @Override
    public void showMoveFiles(List<String> filePaths) {
        for (String path : filePaths) {
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(path))));
        }
        canselResetView();
        // Reloads after 100 ms through loadCurrentDirectory, which always passes true as the root
        // flag, unlike loadDirectory, which passes true only for ZIP_DIR.
        navLayout.postDelayed(() -> {
            loadCurrentDirectory();
        }, 100);
    }

    @Override
    public void showNeedPsd(String path) {
        showPsdDialog(path);
    }

    /**
     * Reuses one password dialog and clears the previous entry each time. Confirm reads the text
     * field and the captured archive path, not its own argument. An empty password shows a toast
     * and keeps the dialog open.
     */
    public final void showPsdDialog(String path) {
        if(null == passwordDialog){
            passwordDialog = new PasswordDialog(getActivity());
        }
        MyXeditText editText = passwordDialog.getEditText();
        editText.setText("");
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        editText.setShowPwd(true);
        passwordDialog.setOnPasswordListener(new PasswordDialog.OnPasswordListener() {
            @Override
            public void onCancel() {
                passwordDialog.dismissDialog();
            }
            @Override
            public void onConfirm(String paths) {
                String password = editText.getText().toString().trim();
                if(TextUtils.isEmpty(password)){
                    showToast(getString(R.string.toast_password_empty));
                    return;
                }
                passwordDialog.dismissDialog();
                // The dialog is closed before the presenter starts unpacking the archive with the
                // typed password.
                mPresenter.unzipForPreview(path,password);
            }
        });

        passwordDialog.showDialog();
    }

    @Override
    public void showRegisteReadWritePermissionSucc(View view) {
        // Blocked data access goes straight to the action. Scoped storage routes through the
        // data-access check and its grant dialog. Every other case goes straight to the action.
        if (FileOpenUtils.isDataAccessBlocked()) {
            handleZipButtonClick(view);

        } else if (FileOpenUtils.isScopedStorage()) {
            handleClickWithPermission(view);
        } else {
            handleZipButtonClick(view);
        }
    }

    @Override
    public void showRegisteReadWritePermissionErro(View view) {

    }

    @Override
    public void showTmpUnZipSuc(String unzipPath, String tmpUnzipPath, boolean needPassword) {
        // The unzip path, the temporary unzip path and the password flag are passed to
        // ZipFilePreviewAcivity under these three keys.
        Bundle bundle = new Bundle();
        bundle.putString("key_unzip_path", unzipPath);
        bundle.putString("key_tmp_unzip_path", tmpUnzipPath);
        bundle.putBoolean("key_is_need_psd", needPassword);
        startActivity(ZipFilePreviewAcivity.class, bundle);
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored, so cancelling the folder picker leaves the zip action
        // unfinished.
        if (data == null) return;

        if (requestCode == REQUEST_CODE_OPEN_DOCUMENT_TREE) {

            Uri treeUri = data.getData();
            int flags = data.getFlags();
            if (treeUri != null) {
                // Only the read and write grant bits from the returned flags are kept for the
                // persistable permission, and any other flag bits are dropped.
                getActivity().getContentResolver().takePersistableUriPermission(treeUri, flags & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                // The saved zip-button view lets the action continue now that access has been
                // granted.
                if (pendingView != null) {
                    handleZipButtonClick(pendingView);

                }
            }


        }
    }

    private void loadCurrentDirectory() {
        // Loads currentPath with the root flag always true, whatever directory it is.
        mPresenter.loadFileListAndNotify(new File(currentPath + File.separator), true);
    }

    /**
     * One dialog serves both creating a folder and renaming. A new folder passes a null path, so
     * every use of path below sits behind an isNewFolder check.
     */
    public final void showRenameDialog(final boolean isNewFolder, final String path) {
        if (renameDialog == null) {
            renameDialog = new InputDialog(getActivity(), getString(R.string.dialog_title_newfolder),null,null);
        }

        final MyXeditText input = renameDialog.getEditText();
        if (isNewFolder) {
            renameDialog.setTitleText(getString(R.string.dialog_title_newfolder));
            input.setHint(getString(R.string.edit_hit_def));
        } else {
            renameDialog.setTitleText(getString(R.string.dialog_title_rename));
            // Renaming prefills the name without its extension. The extension is added back when
            // comparing and when renaming.
            input.setText(FileNameUtils.getNameWithoutExtension(new File(path).getName()));
        }
        // The input filter is set again each time the dialog is shown.
        input.setFilters(AppUtils2.createCommaFilter());

        renameDialog.setOnDialogClickListener(new InputDialog.OnInputListener() {
            @Override
            public void onConfirm() {
                String inputString = input.getText()
                        .toString().trim();
                if (TextUtils.isEmpty(inputString)) {
                    showToast(getString(R.string.toast_edit_empty));
                    return;
                }
                // Rejects a name already present in the listed directory. Renaming /d/a.zip with
                // input b compares b.zip, while a directory or a new folder compares the input as
                // typed. isNewFolder is checked first, so new File(null) is never built. The
                // entry's own path is skipped, so keeping the same name passes.
                for (int i = 0; i < fileList.size(); i++) {
                    // 新建文件夹时没有原路径，只比较名称
                    if (fileList.get(i)
                            .getName()
                            .equals(inputString + (isNewFolder || new File(path).isDirectory() ? "" : FileNameUtils.getDotExtension(path))) && (isNewFolder || !path.equals(fileList.get(i).getPath()))) {
                        if (isNewFolder) {
                            ToastUtils.showShort(getString(R.string.toast_foldername_repetition));
                        } else {

                            ToastUtils.showShort(getString(R.string.toast_filename_repetition));
                        }
                        return;
                    }
                }
                renameDialog.dismissDialog();
                if (isNewFolder) {
                    // The new folder is created inside the directory currently shown.
                    FileUtils4.createFolder(currentPath + File.separator + inputString);
                    showToast(getString(R.string.toast_new_folder));
                } else {
                    // A directory takes the input as its whole new name. A file keeps its
                    // extension, so input b on a.zip becomes b.zip.
                    if (new File(path).isDirectory()) {
                        FileUtils4.renameFile(path, inputString);
                    } else {
                        FileUtils4.renameFile(path, inputString + FileNameUtils.getDotExtension(path));
                    }
                    showToast(getString(R.string.toast_rename_suc));
                }
                renameDialog.dismissDialog();
                // The current directory is reloaded and edit mode left whether a folder was
                // created or a file renamed.
                loadDirectory(currentPath);
                resetEditViewState();



            }

            @Override
            public void onCancel() {
                renameDialog.dismissDialog();

            }
        });

        renameDialog.showDialog();
    }

    public final void showDeleteDialog(final List<String> paths) {
        if (deleteDialog == null) {
            deleteDialog = new BaseHitDialog(getActivity(), getString(R.string.toast_del_file), null, null);
            deleteDialog.setDialogType(1);
        }
        // The message shows how many paths are about to be deleted. Confirm hands them to the
        // presenter, and the result arrives in showDelFile.
        deleteDialog.setContent(getString(
                R.string.toast_del_file_length, "" + paths.size()));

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

    public final void showFileDetail(final String path) {
        if (detailPopup == null) {
            detailPopup = new FileDetailPopup(getActivity());
            detailPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }

        // Passes the path, the folder icon and the icon resolved from the path, so the popup can
        // show whichever fits.
        detailPopup.updateInfo(path, R.drawable.common_folder, FileIconHelper.getIconRes(path));
        detailPopup.showPopupWindow();
    }

    public final void showOpMorePopup() {

        if (opMorePopup == null) {
            opMorePopup = new OpMorePopup(getActivity());
            opMorePopup.setPopupGravity(Gravity.TOP | Gravity.RIGHT);
            opMorePopup.setBackground(0);
            opMorePopup.setEditMenuEnabled(false);
        }

        // Rename and view details are enabled only when exactly one path is selected.
        if (selectedPaths != null && selectedPaths.size() == 1) { // 只对选中一个文件的情况下支持，重命名，查看详情

            opMorePopup.setEditMenuEnabled(true);
        } else {
            opMorePopup.setEditMenuEnabled(false);
        }

        opMorePopup.setCallback(new OpMorePopup.OpMenuListener() {
            @Override
            public void onExport() {

            }

            @Override
            public void onRename() {

                // Rename and view-path check the selection count again, showing a toast for none
                // or for more than one.
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_select_file_rename));
                    return;
                }

                if (selectedPaths.size() > 1) {
                    showToast(getString(R.string.rename_only_one_file));
                    return;
                }

                showRenameDialog(false, selectedPaths.get(0));

            }

            @Override
            public void onRenameSuffix() {

            }

            @Override
            public void onViewPath() {

                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_select_file_detail));
                    return;
                }

                if (selectedPaths.size() > 1) {
                    showToast(getString(R.string.detail_only_one_file));
                    return;
                }
                showFileDetail(selectedPaths.get(0));
            }

            @Override
            public void onSaveGallery() {

            }

            @Override
            public void onCopy() {

                // Copy and move both require a non-empty selection and then open the target-folder
                // picker in the matching mode.
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_copy_file));
                    return;
                }

                showTargetFolderPopup(false);
            }

            @Override
            public void onMove() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_move_file));
                    return;
                }

                showTargetFolderPopup(true);
            }

        });


        opMorePopup.showPopupWindow(opView);

    }

    /**
     * Shown when the target already holds a file with the same name. Confirm runs the same
     * presenter move or copy on the current selectedPaths.
     */
    public final void showConvertDialog(final boolean isMove, final String path) {
        if (convertDialog == null) {
            convertDialog = new BaseHitDialog(getActivity(), getString(R.string.toast_covert), getString(R.string.cancel),getString(R.string.sure));

        }

        convertDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                convertDialog.dismiss();
                if (isMove) {
                    mPresenter.moveFiles(selectedPaths, path);
                } else {
                    mPresenter.copyFiles(selectedPaths, path);
                }
            }

            @Override
            public void onCancel() {
                convertDialog.dismiss();
            }
        });

        convertDialog.show();
    }

    public final void showCopyMoveDialog(final boolean isMove, final String targetPath) {
        if (copyMoveDialog == null) {
            copyMoveDialog = new BaseHitDialog(getActivity(), getString(
                    R.string.toast_copy_or_move, isMove ? getString(R.string.move) : getString(R.string.copy)), null, null);
            copyMoveDialog.setDialogType(1);
        }

        // The content text is refreshed each time to name the chosen operation, either move or
        // copy.
        copyMoveDialog.setContent(getString(
                R.string.toast_copy_or_move, isMove ? getString(R.string.move) : getString(R.string.copy)));

        copyMoveDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {

                copyMoveDialog.dismiss();
                // The folder picker is closed as well; this dialog is only opened from that
                // picker's selection callback.
                targetFolderPopup.dismiss();
                // 判断是否已经存在文件,给出转换窗口
                boolean isExist = false;
                // Checks whether any selected file's name already exists in the target and stops
                // at the first hit. For example, /a/x.zip copied to /b checks /b/x.zip. A hit
                // routes through the convert dialog.
                for (String filePath : selectedPaths) {
                    if (FileUtils3.pathExists(targetPath + File.separator + FileNameUtils.getFileName(filePath))) {
                        isExist = true;
                        break;
                    }
                }

                if (isExist) {
                    showConvertDialog(isMove, targetPath);
                } else {
                    if (isMove) {
                        mPresenter.moveFiles(selectedPaths, targetPath);
                    } else {

                        mPresenter.copyFiles(selectedPaths, targetPath);
                    }
                }


            }

            @Override
            public void onCancel() {
                copyMoveDialog.dismiss();

            }
        });

        copyMoveDialog.show();
    }

    public final void showTargetFolderPopup(final boolean isMove) {
        if (targetFolderPopup == null) {
            targetFolderPopup = new TargetFolderPopup(getActivity());
            targetFolderPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        // Returned to its root on every show, so a previous browse does not carry over. Choosing a
        // folder opens the copy-or-move confirmation for that mode.
        targetFolderPopup.resetToRoot();
        targetFolderPopup.setSubmitText(isMove);
        targetFolderPopup.setOnFolderSelectListener(targetPath -> invokeShowCopyMoveDialog(isMove, targetPath));
        targetFolderPopup.showPopupWindow();
    }

    private void invokeShowCopyMoveDialog(boolean b, String targetPath) {
        showCopyMoveDialog(b, targetPath);
    }

    public final void showTargetCategoryPopup() {
        if (targetCategoryPopup == null) {
            targetCategoryPopup = new TargetCategoryPopup(getActivity());
            // Registers this fragment, which implements CategoryListener, as the popup's listener
            // when the popup is first created.
            targetCategoryPopup.setCategoryListener(this);
        }
        targetCategoryPopup.showPopupWindow();
    }
    public void refreshCurrentPath()
    {
        // Reloads the directory currently shown through the same path used for navigation.
        loadDirectory(currentPath);
    }
}
