/*
 * Lists the archive folder AppConstants.ZIP_PATH and its subfolders, with a breadcrumb bar above
 * the file list, and lets the user select entries to move, copy, delete, rename or inspect.
 * navigateTo asks ZipListPresenter to load a folder, and the presenter answers through the
 * ZipFileContract.View callbacks such as showFileList, showMoveFiles and showDelFile, which reset
 * edit mode and redraw the list. The breadcrumb items live in pathList, which pathAdapter also
 * uses, and navigation code keeps its last item in step with currentPath. Edit mode starts in
 * clickEditBtn and ends in canselResetView or exitEditMode, which clear selectedPaths in place so
 * FileActionHelper keeps seeing the same list. The zip button goes through the presenter's
 * write-permission check and an optional folder-access grant before SelectFileUnzipActivity opens.
 */
package cn.misatix.file.manager.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.event.MainActivityShowBottomTabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UnzipListUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipListUpdataEvent;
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
import cn.zenravio.zipfile.compress.FilePreviewUtils;
import cn.zenravio.zipfile.compress.PasswordDialog;
import cn.zenravio.zipfile.compress.ListUtils;
import cn.zenravio.zipfile.compress.FileOpenUtils;
import cn.zenravio.zipfile.compress.ToastUtils;
import cn.zenravio.zipfile.compress.AppConstants;
import cn.zenravio.zipfile.compress.ZipListPresenter;
import cn.zenravio.zipfile.compress.RxBus;
import cn.zenravio.zipfile.compress.FileActionHelper;
import cn.zenravio.zipfile.compress.PathItem;
import cn.zenravio.zipfile.compress.AnalyticsTracker;
import cn.zenravio.zipfile.compress.StoragePathUtils;
import cn.zenravio.zipfile.compress.ExtensionLists;
import cn.zenravio.zipfile.compress.DirUtils;
import cn.zenravio.zipfile.compress.InputDialog;
import cn.zenravio.zipfile.compress.AppUtils2;
import cn.zenravio.zipfile.compress.ZipFileContract;
import cn.zenravio.zipfile.compress.PermissionHelper;
import cn.zenravio.zipfile.compress.FileUtils4;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.FileNameUtils;
import cn.zenravio.zipfile.compress.FileIconHelper;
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
 * Lists archives under AppConstants.ZIP_PATH with a breadcrumb path bar above the file list.
 * selectedPaths is the one list shared with FileActionHelper and the presenter, so it is cleared
 * and refilled in place and never reassigned.
 */
public class ZipListFragment extends BaseFragment<ZipListPresenter> implements ZipFileContract.View,
        TargetCategoryPopup.CategoryListener, View.OnClickListener {

    /**
     * Request code for the folder-tree picker opened by StoragePathUtils.requestAndroidDataAccess;
     * onActivityResult matches on it before it persists the grant and resumes the pending click.
     */
    public static final int REQUEST_CODE_OPEN_TREE = 1001;

    public RecyclerView fileRecyclerView;
    public RecyclerView pathRecyclerView;
    public FileManagerOpView opView;

    public LinearLayout pathLayout, hitLongClickLayout;
    public View emptyView;
    public TextView zipButton, zipOrUnzipText;
    /**
     * Replaced by showFileList with the list the presenter delivers; the rename and new-folder
     * duplicate check scans this field.
     */
    public List<FileBean> fileList = new ArrayList<>();
    public FileManagerAdapter fileAdapter;
    public FileManagerPathAdapter pathAdapter;
    /**
     * Set to true only by clickEditBtn and to false only by canselResetView; exitEditMode leaves
     * it untouched.
     */
    public boolean editMode;
    /**
     * This list object is handed to FileActionHelper.bind in initView; assigning a new list here
     * would leave the helper holding the old one.
     */
    public List<String> selectedPaths = new ArrayList<>();
    /**
     * Breadcrumb entries backing pathAdapter, ordered from the root crumb to the current folder;
     * backToHome and buildPathStack clear it in place rather than replacing it.
     */
    public List<PathItem> pathList = new ArrayList<>();
    public NavSortPopup sortPopup;
    public NavMorePopup morePopup;
    public OpMorePopup opMorePopup;
    public TargetCategoryPopup categoryPopup;
    public TargetFolderPopup folderPopup;
    /**
     * Folder shown in the list; it is the base for new folders and the target of every reload
     * after an edit.
     */
    public String currentPath;

    public PermissionHelper permissionDialog;
    /**
     * Holds the clicked view while a folder-access grant is pending, so handleZipOrUnzipClick can
     * later resume with that view's id after the dialog is cancelled or the picker returns.
     */
    public View pendingView; // 保存绑定的view
    public PasswordDialog passwordDialog;
    public BaseHitDialog copyMoveDialog, deleteDialog, convertDialog;
    public InputDialog renameDialog;
    public FileDetailPopup detailPopup;

    public static ZipListFragment newInstance() {
        return new ZipListFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_zip_list;
    }

    @Override
    public void inject() {
        // Creates the presenter only when none exists, so a repeated inject call keeps the current
        // presenter.
        if (mPresenter == null) {
            mPresenter = new ZipListPresenter();
        }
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
        hitLongClickLayout = view.findViewById(R.id.ll_hit_longclick);
        zipOrUnzipText = view.findViewById(R.id.tv_zip_or_unzip);
        view.findViewById(R.id.btn_zip).setOnClickListener(this);
        view.findViewById(R.id.tv_zip_or_unzip).setOnClickListener(this);

        // Visible by default; updateZipButtonVisibility at the end of initView decides the final
        // state between this button and the text link.
        zipButton.setVisibility(View.VISIBLE);
        zipOrUnzipText.setText(R.string.go_zip);
        initRecycleView();
        // The helper gets the selectedPaths list object itself, so later selection changes made
        // here are visible to it; move, copy and delete go to the presenter, whose results return
        // through showMoveFiles, showCopyFiles and showDelFile, while a rename only reloads the
        // current folder and leaves edit mode.
        FileActionHelper.create().init(
                (BaseActivity) getActivity(), // Fragment 所在 Activity
                opView,
                selectedPaths,                            // 选中文件列表
                new FileActionHelper.FileActionListener() {
                    @Override
                    public void onMove(List<String> selectedPaths, String targetPath) {
                        mPresenter.moveFiles(selectedPaths, targetPath);
                    }

                    @Override
                    public void onCopy(List<String> selectedPaths, String targetPath) {
                        mPresenter.copyFiles(selectedPaths, targetPath);
                    }

                    @Override
                    public void onDelete(List<String> selectedPaths) {
                        mPresenter.deleteFiles(selectedPaths);
                    }

                    @Override
                    public void onRename(String newPath) {
                        navigateTo(currentPath);
                        exitEditMode();
                    }
                },
                "压缩列表"
        );
        updateZipButtonVisibility();
    }

    @Override
    public void initEventAndData() {
        // Starts at the archive root and seeds the breadcrumb with a single root crumb; navigateUp
        // never removes this first crumb.
        navigateTo(currentPath = AppConstants.ZIP_PATH);
        addPathItem(getString(R.string.zip_file), currentPath);
    }

    public final void initRecycleView() {
        // Horizontal layout so breadcrumb crumbs sit in one scrollable row.
        pathRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        pathAdapter = new FileManagerPathAdapter(R.layout.item_filemanger_title_holder, pathList);
        pathRecyclerView.setAdapter(pathAdapter);
        pathAdapter.setOnItemClickListener(this::onPathItemClick);

        fileAdapter = new FileManagerAdapter(fileList);
        fileAdapter.setShowNewestTag(true);
        // Adds a spacer view as the list footer, below the last file row.
        fileAdapter.addFooterView(AppUtils2.createSpacerView85(getActivity()));
        fileRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        fileRecyclerView.setAdapter(fileAdapter);

        fileAdapter.setOnItemClickListener(this::onFileItemClick);
        fileAdapter.setOnItemLongClickListener(this::onFileItemLongClick);
        fileAdapter.setOnItemChildClickListener(this::onFileChildClick);
    }

    // ========= HOME/NAVIGATION =========
    public void navigateUp() {
        // With one crumb or fewer there is no parent to return to. Example: crumbs [root, a, b]
        // drop b, the new last crumb is a, and a becomes currentPath and is reloaded.
        if (pathAdapter == null || pathAdapter.getData().size() <= 1) {
            return;
        }
        pathAdapter.removeLastItem();
        PathItem last = pathAdapter.getItem(pathAdapter.getData().size() - 1);
        currentPath = last.getPath();
        navigateTo(currentPath);
    }

    public void navigateTo(String path) {
        // A separator is appended to the path before loading; the flag is true only when the path
        // equals ZIP_PATH exactly, so every subfolder is loaded with false.
        mPresenter.loadFileListAndNotify(new File(path + File.separator),path.equals(AppConstants.ZIP_PATH));
    }

    // ========= FILE ADAPTER CALLBACKS =========
    private void onFileChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The checkbox toggles one row; the more icon enters edit mode if needed, tells the parent
        // ZipPageV2Fragment, then makes the tapped row the only selection by clearing
        // selectedPaths first.
        FileBean bean = fileAdapter.getItem(position);
        if (view.getId() == R.id.iv_file_selec) {
            singleSelec(bean, position);
        } else if (view.getId() == R.id.iv_item_more) {
            if (!fileAdapter.isEditMode()) {
                clickEditBtn();
                ((ZipPageV2Fragment) getParentFragment()).setEditMode(true);
            }
            fileAdapter.setSelectedPosition(position);
            selectedPaths.clear();
            selectedPaths.add(bean.getPath());
        }
    }

    private void onFileItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean item = (FileBean) adapter.getItem(position);
        // Only rows of type ITEMTYPE_FILE react; header and footer rows are ignored.
        if (adapter.getItemViewType(position) != FileBean.ITEMTYPE_FILE) return;

        // Directories are toggled in edit mode; otherwise the list descends into them and a crumb
        // with the folder's name is pushed.
        if (item.getFileType() == "directory") {
            if (fileAdapter.isEditMode()) {
                singleSelec(item, position);
            } else {
                currentPath = item.getPath();
                navigateTo(currentPath);
                addPathItem(item.getName(), item.getPath());
            }
        } else {
            if (fileAdapter.isEditMode()) {
                singleSelec(item, position);
            } else {
                // Outside edit mode the tap is logged for analytics, then archives go to the
                // presenter's preview with ComfirUnzipActivity's class name and every other type
                // is opened by FileOpenUtils.
                AnalyticsTracker.onEventValue(getActivity(), "Um_Event_FilePreview", "Um_Key_FileInfo", FileUtils4.getFileInfo(item.getPath()));
                item.getFileType();
                if (item.getFileType() == "archive") {
                    mPresenter.openZipPreview(item.getPath(),ComfirUnzipActivity.class.getName());
                } else {
                    FileOpenUtils.openFile(getActivity(), new File(item.getPath()));
                }
            }
        }
    }

    /**
     * A long press enters edit mode and tells the parent fragment, but returns false, reporting
     * the press as not consumed; it does not select the pressed row.
     */
    private boolean onFileItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        if (!fileAdapter.isEditMode()) {
            clickEditBtn();
            ((ZipPageV2Fragment) getParentFragment()).setEditMode(true);
        }
        return false;
    }

    // ========= PATH ADAPTER CALLBACKS =========
    private void onPathItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping the last crumb, the current folder, does nothing. Otherwise edit mode ends, the
        // tapped folder loads, and every crumb after it is removed. Example: four crumbs and a tap
        // on position 1 give removeCount = 4 - 1 - 1 = 2, leaving crumbs 0 and 1.
        if (position == adapter.getItemCount() - 1) return;
        exitEditMode();
        PathItem pathItem = pathAdapter.getItem(position);
        currentPath = pathItem.getPath();
        navigateTo(currentPath);
        // Counted before the loop starts, since removeLastItem lowers getItemCount on each pass.
        int removeCount = adapter.getItemCount() - position - 1;
        for (int i = 0; i < removeCount; i++) {
            pathAdapter.removeLastItem();
        }
    }

    // ========= MODE HANDLERS =========
    public final void clickEditBtn() {
        editMode = true;
        // -1 clears any single highlighted row left from the more-icon path before checkboxes
        // appear.
        fileAdapter.setSelectedPosition(-1);
        fileAdapter.setEditMode(true);
        opView.setVisibility(View.VISIBLE);
        // Asks listeners to hide the main bottom tab while the operation bar is shown.
        RxBus.getInstance().post(new MainActivityShowBottomTabEvent(false));
        zipButton.setVisibility(View.GONE);
        zipOrUnzipText.setVisibility(View.GONE);
        hitLongClickLayout.setVisibility(View.GONE);
    }

    /**
     * Full exit from edit mode: unlike exitEditMode it also resets editMode, deselects through the
     * adapter, restores the parent's navigation and re-evaluates the long-press hint.
     */
    public final void canselResetView() {
        editMode = false;
        if (opView != null) opView.setVisibility(View.GONE);
        updateZipButtonVisibility();
        fileAdapter.setEditMode(false);
        fileAdapter.deselectAllNotifying();
        RxBus.getInstance().post(new MainActivityShowBottomTabEvent(true));
        if (getParentFragment() instanceof ZipPageV2Fragment) {
            ((ZipPageV2Fragment) getParentFragment()).showNavigation();
        }
        selectedPaths.clear();
        // The long-press hint is shown only when the list has entries.
        hitLongClickLayout.setVisibility(ListUtils.isEmpty(fileAdapter.getData()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Toggles one row and keeps selectedPaths in step using the state before the toggle. Example:
     * an unselected row at position 3 becomes selected, is redrawn, and its path is appended; a
     * second tap removes it again.
     */
    public final void singleSelec(FileBean item, int position) {
        boolean selec = item.isSelect();
        item.setSelect(!selec);
        fileAdapter.replaceItem(position, item);
        if (selec) {
            selectedPaths.remove(item.getPath());
        } else {
            selectedPaths.add(item.getPath());
        }
    }

    // ========= UTILITY/MISC =========
    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Appends a crumb for a folder just entered, then scrolls the bar toward its end so the new
     * crumb is visible.
     */
    public final void addPathItem(String name, String path) {
        PathItem pathItem = new PathItem();
        pathItem.setName(name);
        pathItem.setPath(path);
        pathAdapter.addItem(pathItem);
        pathRecyclerView.smoothScrollToPosition(pathAdapter.getItemCount());
    }

    public final void exitEditMode() {
        opView.setVisibility(View.GONE);
        updateZipButtonVisibility();
        fileAdapter.exitEditMode();
        RxBus.getInstance().post(new MainActivityShowBottomTabEvent(true));
        selectedPaths.clear();
    }

    /**
     * With Android data-folder access already granted the click proceeds at once; otherwise the
     * view is saved and the grant flow starts.
     */
    public final void requestStoragePermissionFor(View view) {
        if (StoragePathUtils.hasAndroidDataPermission(getActivity())) {
            handleZipOrUnzipClick(view);
        } else {
            // 申请权限
            this.pendingView = view;
            checkPermissionAndChoose();
        }
    }

    /**
     * Rebuilds the breadcrumb for an absolute path: it walks upward while a parent exists,
     * inserting each level at the front so the list reads root-first, then drops every entry up to
     * and including one equal to the home crumb and prepends the home crumb. If indexOf finds it
     * at index 2, three leading entries go; if it returns -1 nothing is removed and the home crumb
     * is just put in front.
     */
    public final void buildPathStack(String path) {
        pathList.clear();
        File file = new File(path);
        while (file.getParentFile() != null && file.getParentFile().exists()) {
            PathItem pathItem = new PathItem();
            pathItem.setName(file.getName());
            pathItem.setPath(file.getPath());
            file.getName();
            pathList.add(0, pathItem);
            file = file.getParentFile();
        }
        String defaultPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        PathItem pathItem = new PathItem();
        pathItem.setName(getString(R.string.home_sd));
        pathItem.setPath(defaultPath);
        int index = pathList.indexOf(pathItem);
        "index:".concat(String.valueOf(index));
        for (int i = 0; i <= index; i++) {
            pathList.remove(0);
        }
        pathList.add(0, pathItem);
        pathAdapter.notifyDataSetChanged();
    }

    /**
     * Entry point for the parent fragment to switch edit mode on or fully off.
     */
    public void setEditMode(boolean isEdit) {
        if (isEdit) {
            clickEditBtn();
        } else {
            canselResetView();
        }
    }


    /**
     * One application id shows the text link and hides the button; every other package shows the
     * button and hides the link.
     */
    public final void updateZipButtonVisibility() {
        switch (getActivity().getPackageName()) {
            case "cn.zhixiaohui.unzip.rar":
                zipButton.setVisibility(View.GONE);
                zipOrUnzipText.setVisibility(View.VISIBLE);
                break;
            default:
                zipButton.setVisibility(View.VISIBLE);
                zipOrUnzipText.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Two early checks proceed straight to the click. Otherwise a consent dialog, created once and
     * reused, either opens the tree picker, whose result continues in onActivityResult, or on
     * cancel proceeds without the grant.
     */
    public final void checkPermissionAndChoose() {
        if (FileOpenUtils.isDataAccessBlocked()) {
            handleZipOrUnzipClick(pendingView);
            return;
        }

        if (!FileOpenUtils.needsDataAccessGrant()) {
            handleZipOrUnzipClick(pendingView);
            return;
        }
        if (permissionDialog == null) {
            permissionDialog = new PermissionHelper(getActivity(), new PermissionHelper.OnPermissionListener() {
                @Override
                public void onConfirm() {
                    StoragePathUtils.requestAndroidDataAccess(getActivity(), REQUEST_CODE_OPEN_TREE);
                }

                @Override
                public void onCancel() {
                    permissionDialog.dismiss();
                    handleZipOrUnzipClick(pendingView);
                }
            });
        }
        permissionDialog.show();
    }

    /**
     * An empty list triggers a reload of currentPath first; only the two zip controls' ids open
     * SelectFileUnzipActivity, so any other saved view ends after the reload.
     */
    public final void handleZipOrUnzipClick(View view) {
        // 1. 判断文件数量
        boolean fileListEmpty = fileAdapter.getData().size() == 0;
        // 2. 列表为空时重新加载当前目录
        if (fileListEmpty) {
            navigateTo(currentPath);
        }
        // 3. 启动选择界面
        if (view.getId() == R.id.tv_zip_or_unzip
                || view.getId() == R.id.btn_zip) {
            startActivity(SelectFileUnzipActivity.class);
        }
    }

    private void showCopyOrMoveDialog(boolean isMove, String path) {
        buildCopyOrMoveDialog(isMove, path);
    }

    /**
     * Shown when an item with the same name already exists in the target; the listener is set
     * again on each call so it captures the current isMove and path, and confirming proceeds with
     * the same move or copy.
     */
    public final void showConvertDialog(boolean isMove, String path) {
        if (convertDialog == null) {
            convertDialog = new BaseHitDialog(getActivity(),
                    getString(R.string.toast_covert),
                    getString(R.string.cancel),
                    getString(R.string.sure));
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

    /**
     * The dialog is built once, but its content is refreshed with the current count each time,
     * e.g. three paths put "3" into the message.
     */
    public final void showDeleteDialog(List<String> paths) {
        if (deleteDialog == null) {
            deleteDialog = new BaseHitDialog(getActivity(),
                    getString(R.string.toast_del_file),
                    null,
                    null);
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

    /**
     * Unlike navigateTo, this always passes true for the root flag, whatever currentPath is.
     */
    private void reloadRootFolder() {
        mPresenter.loadFileListAndNotify(new File(currentPath + File.separator),true);
    }

    public final void showDetailPopup(String path) {
        if (detailPopup == null) {
            detailPopup = new FileDetailPopup(getActivity());
            detailPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        // Uses the folder drawable as the icon for any path, with details from FileIconHelper.
        detailPopup.updateInfo(path, R.drawable.common_folder, FileIconHelper.getDetail(path));
        detailPopup.showPopupWindow();
    }

    /**
     * One InputDialog serves both creating a folder and renaming; the title, hint or prefilled
     * base name and the listener are set again on each call.
     */
    public final void showNewFolderDialog(boolean isNewFolder, String path) {
        if (renameDialog == null) {
            renameDialog = new InputDialog(getActivity(),
                    getString(R.string.dialog_title_newfolder),
                    null,
                    null);
        }
        MyXeditText editText = renameDialog.getEditText();
        if (isNewFolder) {
            renameDialog.setTitle(getString(R.string.dialog_title_newfolder));
            editText.setHint(getString(R.string.edit_hit_def));
        } else {
            renameDialog.setTitle(getString(R.string.dialog_title_rename));
            editText.setText(FileNameUtils.getNameWithoutExtension(new File(path).getName()));
        }
        editText.setFilters(AppUtils2.createCommaFilter());
        renameDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm() {
                String name = editText.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast(getString(R.string.toast_edit_empty));
                    return;
                }
                for (int i = 0; i < fileList.size(); i++) {
                    // Duplicate check against the loaded list: for a file the original dotted
                    // extension is appended to the typed name, and the entry whose path is the one
                    // being renamed does not count. Example: renaming a.zip to b is rejected when
                    // b.zip is already listed.
                    if (fileList.get(i).getName().equals(name + (new File(path).isDirectory() ? "" : FileNameUtils.getDotExtension(path)))
                            && !path.equals(fileList.get(i).getPath())) {
                        if (isNewFolder) {
                            ToastUtils.show(getString(R.string.toast_foldername_repetition));
                        } else {
                            ToastUtils.show(getString(R.string.toast_filename_repetition));
                        }
                        return;
                    }
                }
                renameDialog.dismiss();
                if (isNewFolder) {
                    // New folders are created inside the folder currently shown.
                    FileUtils4.createDir(currentPath + File.separator + name);
                    showToast(getString(R.string.toast_new_folder));
                } else {
                    if (new File(path).isDirectory()) {
                        FileUtils4.rename(path, name);
                    } else {
                        // Files keep their original extension; the user edits only the base name.
                        FileUtils4.rename(path, name + FileNameUtils.getDotExtension(path));
                    }
                    showToast(getString(R.string.toast_rename_suc));
                }
                renameDialog.dismiss();
                // Reloads the folder so the new or renamed entry appears, then leaves edit mode.
                navigateTo(currentPath);
                exitEditMode();
            }

            @Override
            public void onCancel() {
                renameDialog.dismiss();
            }
        });
        renameDialog.show();
    }

    @Override
    public void showFileList(List<FileBean> list) {
        // Takes the presenter's list as the new data, resets edit mode and the highlight, then
        // switches between the empty view and the long-press hint.
        fileList = list;
        "list.size():".concat(String.valueOf(list.size()));
        canselResetView();
        fileAdapter.setSelectedPosition(-1);
        opView.setVisibility(View.GONE);
        updateZipButtonVisibility();
        fileAdapter.setList(list);
        if (ListUtils.isEmpty(fileList)) {
            emptyView.setVisibility(View.VISIBLE);
            hitLongClickLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            hitLongClickLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showCopyFiles(List<String> paths) {
        for (String path : paths) {
            // Each copied path is announced to the media scanner; the file manager then opens at
            // the parent of the first path, so the list has to have at least one element.
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
        canselResetView();

        startActivity(FileManagerActivity.class,
                FileManagerActivity.newPathBundle(new File(paths.get(0)).getParent())
        );
    }

    @Override
    public void showDelFile() {
        // After a delete the edit state is cleared, the current folder is reloaded, and the full
        // reset restores the parent's navigation.
        exitEditMode();
        navigateTo(currentPath);
        canselResetView();
    }

    @Override
    public void showMoveFiles(List<String> paths) {
        for (String path : paths) {
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
        canselResetView();
        // The reload of currentPath is posted with a 100 ms delay after the reset.
        fileRecyclerView.postDelayed(() -> {
            reloadRootFolder();
        }, 100);
    }

    @Override
    public void showNeedPsd(String toast) {
        // The argument is passed on as the archive path that showPsdDialog hands to
        // unzipForPreview.
        showPsdDialog(toast);
    }

    public final void showPsdDialog(String path) {
        if (passwordDialog == null) {
            passwordDialog = new PasswordDialog(getActivity());
        }
        MyXeditText editText = passwordDialog.getEditText();
        // Clears the field on each show, since the same dialog instance is reused across archives.
        editText.setText("");
        editText.setInputType(224);
        editText.setShowPwd(true);
        passwordDialog.setListener(new PasswordDialog.PasswordDialogListener() {
            @Override
            public void onCancel() {
                passwordDialog.dismiss();
            }

            @Override
            public void onConfirm(String code) {
                // The password is read from the edit text, not from the listener's code argument;
                // an empty or blank entry keeps the dialog open.
                String psd = editText.getText().toString().trim();
                if (TextUtils.isEmpty(psd)) {
                    showToast(getString(R.string.toast_password_empty));
                    return;
                }
                passwordDialog.dismiss();
                mPresenter.unzipForPreview(path, psd);
            }
        });
        passwordDialog.show();
    }

    @Override
    public void showResetView() {

    }

    @Override
    public void backToHome() {
        // Returns to the archive root and rebuilds the breadcrumb as a single root crumb.
        navigateTo(currentPath = AppConstants.ZIP_PATH);
        pathList.clear();
        addPathItem(getString(R.string.zip_file), currentPath);
        canselResetView();
    }

    @Override
    public void refreshZipList() {
        backToHome();
    }

    @Override
    public void showRefreshView() {

    }


    @Override
    public void showRegisteReadWritePermissionSucc(View view) {

        // When data access is blocked the click proceeds directly; otherwise both list-refresh
        // events are posted, and under scoped storage the click goes through the folder-access
        // check before proceeding.
        if (FileOpenUtils.isDataAccessBlocked()) {
            handleZipOrUnzipClick(view);
            return;
        }

        RxBus.getInstance().post(new ZipListUpdataEvent());
        RxBus.getInstance().post(new UnzipListUpdataEvent(false));

        if (FileOpenUtils.isScopedStorage()) {
            requestStoragePermissionFor(view);
            return;
        }

        handleZipOrUnzipClick(view);
    }

    @Override
    public void showRegisteReadWritePermissionErro(View view) {

    }

    @Override
    public void showTmpUnZipSuc(String unzipPath, String tmpUnzipPath, boolean isNeedPsd) {
        // Keys under which the preview activity receives the extracted paths and whether a
        // password was needed.
        Bundle bundle = new Bundle();
        bundle.putString("key_unzip_path", unzipPath);
        bundle.putString("key_tmp_unzip_path", tmpUnzipPath);
        bundle.putBoolean("key_is_need_psd", isNeedPsd);
        startActivity(ZipFilePreviewAcivity.class, bundle);
    }

    @Override
    public void showResult(String result) {
    }

    @Override
    public void onDocumentClick() {
        FilePreviewUtils.startDocumentSearch((BaseActivity) getActivity(), new ArrayList<>(), "文档深度查找", 1, false, true, 0, 1);
    }

    @Override
    public void onBaiduPanClick() {
        FilePreviewUtils.openAppFiles((BaseActivity) getActivity(), Arrays.asList(ExtensionLists.BAIDU_FILE_PATHS), "百度网盘");
    }

    @Override
    public void onQqClick() {
        FilePreviewUtils.openAppFiles((BaseActivity) getActivity(), Arrays.asList(ExtensionLists.QQ_FILE_PATHS), "QQ/TIM文件");
    }

    @Override
    public void onWxClick() {
        FilePreviewUtils.openAppFiles((BaseActivity) getActivity(), Arrays.asList(ExtensionLists.WX_FILE_PATHS), "微信文件");
    }

    @Override
    public void onAudioClick() {
        FilePreviewUtils.startAudioSearch((BaseActivity) getActivity(), new ArrayList<>(), "音频深度查找", 1, false, true, 0, 1);
    }

    @Override
    public void onPicClick() {
        startActivity(ImageOrVideoFileActivity.class, ImageOrVideoFileActivity.buildJumpBundle(5, true));
    }

    @Override
    public void onVideoClick() {
        startActivity(ImageOrVideoFileActivity.class, ImageOrVideoFileActivity.buildJumpBundle(6, true));
    }

    @Override
    public void onPathChosen(String path) {
    }

    @Override
    public void onSdcardClick() {
        startActivity(FileManagerActivity.class,
                FileManagerActivity.newAddZipBundle(true)
        );
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the picker returns no data nothing happens, and pendingView stays as it was.
        if (data == null) return;

        if (requestCode == REQUEST_CODE_OPEN_TREE) {
            Uri uri = data.getData();
            if (uri != null) {
                // 永久授权处理
                int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getActivity().getContentResolver().takePersistableUriPermission(uri, takeFlags);
                if (pendingView != null) {
                    handleZipOrUnzipClick(pendingView);
                }
            }
        }
    }

    /**
     * After the adapter changes every row, selectedPaths is cleared and refilled in place from the
     * adapter's own selection.
     */
    public void selectAll(boolean selec) {
        if (selec) {
            fileAdapter.selectAll();
        } else {
            fileAdapter.deselectAll();
        }
        selectedPaths.clear();
        selectedPaths.addAll(fileAdapter.getSelectedPaths());
    }

    // ================= 弹窗相关 =================

    public final void showSortPopup() {
        // Created once; each sort option passes its own code to updateSortIcons (name 2, type 1,
        // size 3, time 4).
        if (sortPopup == null) {
            sortPopup = new NavSortPopup(getActivity());
            sortPopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            sortPopup.setBackground(0);
        }
        sortPopup.setSortListener(new NavSortPopup.OnSortListener() {

            @Override
            public void onSortByName() {
                sortPopup.updateSortIcons(2);
            }

            @Override
            public void onSortByType() {
                sortPopup.updateSortIcons(1);
            }

            @Override
            public void onSortBySize() {
                sortPopup.updateSortIcons(3);
            }

            @Override
            public void onSortByTime() {
                sortPopup.updateSortIcons(4);
            }
        });
        sortPopup.showPopupWindow();
    }

    public final void showMorePopup() {
        if (morePopup == null) {
            morePopup = new NavMorePopup(getActivity());
            morePopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            morePopup.setBackground(0);
            // The new-folder entry is hidden in this list's more menu.
            morePopup.setNewFolderVisible(false);
        }
        morePopup.setListener(new NavMorePopup.NavMoreListener() {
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
                showNewFolderDialog(true, null);
            }
        });
        morePopup.showPopupWindow();
    }

    public final void showOpMorePopup() {
        if (opMorePopup == null) {
            opMorePopup = new OpMorePopup(getActivity());
            opMorePopup.setPopupGravity(Gravity.TOP | Gravity.RIGHT);
            opMorePopup.setBackground(0);
            opMorePopup.setEditMenuEnabled(false);
        }
        // Rename and other single-item actions are enabled only with exactly one path selected.
        if (selectedPaths != null && selectedPaths.size() == 1) {
            opMorePopup.setEditMenuEnabled(true);
        } else {
            opMorePopup.setEditMenuEnabled(false);
        }
        opMorePopup.setCallback(new OpMorePopup.OpMenuListener() {
            @Override
            public void onExport() {

            }

            @Override
            public void onViewPath() {
                // Details and rename need exactly one path; an empty or multiple selection shows a
                // toast instead.
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_select_file_detail));
                    return;
                }
                if (selectedPaths.size() > 1) {
                    showToast(getString(R.string.detail_only_one_file));
                    return;
                }
                showDetailPopup(selectedPaths.get(0));
            }

            @Override
            public void onRename() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_select_file_rename));
                    return;
                }
                if (selectedPaths.size() > 1) {
                    showToast(getString(R.string.rename_only_one_file));
                    return;
                }
                showNewFolderDialog(false, selectedPaths.get(0));
            }

            @Override
            public void onMove() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_move_file));
                    return;
                }
                showFolderPopup(true);
            }

            @Override
            public void onCopy() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_copy_file));
                    return;
                }
                showFolderPopup(false);
            }

            @Override
            public void onSaveGallery() {

            }

            @Override
            public void onRenameSuffix() {

            }
        });
        opMorePopup.showPopupWindow(opView);
    }

    public final void showCategoryPopup() {
        if (categoryPopup == null) {
            categoryPopup = new TargetCategoryPopup(getActivity());
            categoryPopup.setCategoryListener(this);
        }
        categoryPopup.showPopupWindow();
    }

    public final void showFolderPopup(boolean isMove) {
        if (folderPopup == null) {
            folderPopup = new TargetFolderPopup(getActivity());
            folderPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        // Reset to its root on each show, with a listener that captures the current isMove.
        folderPopup.resetToRoot();
        folderPopup.setSubmitText(isMove);
        folderPopup.setOnFolderSelectListener(path -> {
            showCopyOrMoveDialog(isMove, path);
        });
        folderPopup.showPopupWindow();
    }

    /**
     * On confirm, the first selected name that already exists in the target folder hands off to
     * the convert dialog; if none clashes the move or copy goes to the presenter. Example: moving
     * /a/x.zip into /b while /b/x.zip exists opens the convert dialog.
     */
    public final void buildCopyOrMoveDialog(boolean isMove, String path) {
        if (copyMoveDialog == null) {
            copyMoveDialog = new BaseHitDialog(getActivity(),
                    getString(R.string.toast_copy_or_move, getString(isMove ? R.string.move : R.string.copy)),
                    null,
                    null);
            copyMoveDialog.setDialogType(1);
        }
        // The dialog is cached with its first title, so its content is reset per call to show the
        // current move or copy wording.
        copyMoveDialog.setContent(getString(R.string.toast_copy_or_move, getString(isMove ? R.string.move : R.string.copy)));
        copyMoveDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                copyMoveDialog.dismiss();
                folderPopup.dismiss();
                for (String path1 : selectedPaths) {
                    if (DirUtils.exists(path + File.separator + FileNameUtils.getFileName(path1))) {
                        showConvertDialog(isMove, path);
                        return;
                    }
                }
                if (isMove) {
                    mPresenter.moveFiles(selectedPaths, path);
                } else {
                    mPresenter.copyFiles(selectedPaths, path);
                }
            }

            @Override
            public void onCancel() {
                copyMoveDialog.dismiss();
            }
        });
        copyMoveDialog.show();
    }

    @Override
    public void onClick(View view) {
        // Repeated quick taps are dropped before any permission check or analytics event.
        if (isFastRepeatClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.btn_zip || id == R.id.tv_zip_or_unzip) {
            // The tapped view goes to the presenter's write-permission check;
            // showRegisteReadWritePermissionSucc and showRegisteReadWritePermissionErro each take
            // a view to continue with.
            mPresenter.checkWritePermission(view);
            MobclickAgent.onEvent(getActivity(), "main_btn_zip");
            AnalyticsTracker.onEvent(getActivity(), "Um_Event_ZipPage_Zip");
        }
    }
}
