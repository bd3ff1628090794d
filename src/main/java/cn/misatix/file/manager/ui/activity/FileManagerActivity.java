/*
 * Lets the user browse folders under external storage, open or preview files, and act on a
 * selection of files or folders. navigateTo stores currentPath and asks the presenter to scan that
 * folder. The presenter reports back through the contract callbacks: showFileList replaces
 * fileList and the adapter data, and other callbacks cover previews, passwords, deletes, moves and
 * copies. Taps update selectedPaths, which is also handed to the bottom operation bar's helper and
 * to the zip screen. A horizontal breadcrumb list in pathAdapter mirrors the folder depth. The
 * launch extras choose between normal browsing, add-to-zip picking and a search-first mode.
 */
package cn.misatix.file.manager.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.FileDetailPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavSortPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.OpMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ZipFilePreviewAcivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.ComfirZipActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.zenravio.zipfile.compress.AnalyticsTracker;
import cn.zenravio.zipfile.compress.AppUtils2;
import cn.zenravio.zipfile.compress.FileActionHelper;
import cn.zenravio.zipfile.compress.FileDetailDialog;
import cn.zenravio.zipfile.compress.FileIconHelper;
import cn.zenravio.zipfile.compress.FileManagerContract;
import cn.zenravio.zipfile.compress.FileOperatePresenter;
import cn.zenravio.zipfile.compress.FileNameUtils;
import cn.zenravio.zipfile.compress.FileOpenUtils;
import cn.zenravio.zipfile.compress.FilePreviewUtils;
import cn.zenravio.zipfile.compress.FileTaskLauncher;
import cn.zenravio.zipfile.compress.FileUriUtils;
import cn.zenravio.zipfile.compress.FileUtils4;
import cn.zenravio.zipfile.compress.InputDialog;
import cn.zenravio.zipfile.compress.JsonUtils;
import cn.zenravio.zipfile.compress.ListUtils;
import cn.zenravio.zipfile.compress.PasswordDialog;
import cn.zenravio.zipfile.compress.PathItem;
import cn.zenravio.zipfile.compress.PermissionHelper;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.StatusBarUtils;
import cn.zenravio.zipfile.compress.ToastUtils;
import cn.misatix.file.manager.ui.adapter.FileManagerAdapter;
import cn.misatix.file.manager.ui.adapter.FileManagerPathAdapter;
import cn.misatix.file.manager.widget.FileManagerOpView;

import com.xw.repo.XEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the contract view for FileOperatePresenter. Scan, copy, move, delete and preview
 * requests go out through presenter, and the overridden show* methods receive their results.
 */
public class FileManagerActivity extends BaseActivity<FileOperatePresenter> implements View.OnClickListener, FileManagerContract.View {
    @Override
    public int getLayoutId() {
        return R.layout.activity_filemanager;
    }

    @Override
    public void initView() {
        // readIntentExtras must run before initViews, because initViews reads compressPdf and
        // isAddZipMode while it wires the operation bar and decides whether to start in select
        // mode.
        StatusBarUtils.setupStatusBar(this, getWindow());
        readIntentExtras();
        initViews();
        // The title is always the storage-home string, even when the activity was opened on a
        // deeper folder.
        titleText.setText(getString(R.string.home_sd));
    }

    /**
     * Sets up the horizontal breadcrumb list and the vertical file list, with their click and
     * long-press handlers.
     */
    public final void initRecyclerViews() {
        pathRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        pathAdapter = new FileManagerPathAdapter(R.layout.item_filemanger_title_holder, pathList);
        pathRecyclerView.setAdapter(pathAdapter);
        pathAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The last breadcrumb is the folder already on screen, so tapping it does nothing.
            if (position == adapter.getItemCount() - 1) {
                return;
            }
            // restoreNavBar clears any selection before leaving the folder. In add-zip mode the
            // adapter stays in edit mode so the user can keep picking files in the new folder.
            restoreNavBar();
            if (!isAddZipMode) {
                fileAdapter.setEditMode(false);
            }
            navigateTo(pathAdapter.getItem(position).getPath());
            // Drops every breadcrumb after the tapped one. With [home, A, B, C] (4 items) and a
            // tap on position 1, diff = 4 - 1 - 1 = 2, so C and B are removed and [home, A] is
            // left.
            int diff = adapter.getItemCount() - position - 1;
            for (int i = 0; i < diff; i++) {
                pathAdapter.removeLastItem();
            }
        });
        fileAdapter = new FileManagerAdapter(fileList);
        // A spacer footer is added below the last row.
        fileAdapter.addFooterView(AppUtils2.createSpacerView85(mActivity));
        fileRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        fileRecyclerView.setAdapter(fileAdapter);
        fileAdapter.setOnItemClickListener((adapter, view, position) -> {
            FileBean fileBean = (FileBean) adapter.getItem(position);
            // 通过 adapter 的 ItemType 判断
            int adapterItemType = adapter.getItemViewType(position);
            // Adapter view type 2 takes the folder-or-file branch below. View type 5 always opens
            // the preview, and that branch skips the edit-mode check.
            if (adapterItemType == 2) {
                if (fileBean.getFileType() == "directory") {
                    // 处理编辑模式
                    if (fileAdapter.isEditMode()) {
                        toggleFileSelect(fileBean, position);
                        return;
                    }
                    // currentPath is set before the restricted check so that openFolder,
                    // requestStoragePermission and onActivityResult can all navigate to it once
                    // access exists.
                    currentPath = fileBean.getPath();
                    // Restricted paths go through openFolder, which may first ask for directory
                    // access. Other folders are opened at once and get a breadcrumb.
                    if (AppUtils2.isRestrictedPath(currentPath)) {
                        openFolder(view);
                    } else {
                        navigateTo(currentPath);
                        addPathItem(fileBean.getName(), fileBean.getPath());
                        // Selections made in the previous folder are dropped when entering a new
                        // one.
                        selectedPaths.clear();
                    }
                } else {
                    // 处理编辑模式
                    if (fileAdapter.isEditMode()) {
                        toggleFileSelect(fileBean, position);
                        return;
                    }
                    // 跳转文件预览页
                    AnalyticsTracker.trackEvent(this, "Um_Event_FilePreview", "Um_Key_FileInfo", FileUtils4.getFileTypeName(fileBean.getPath()));
                    // Archives go to the presenter, which answers with showNeedPsd or
                    // showTmpUnZipSuc. Audio, images (request code 111) and video each have their
                    // own opener, and anything else goes to the generic file opener.
                    if (fileBean.getFileType() == "archive") {
                        presenter.previewEncryptedFile(fileBean.getPath());
                    } else if (fileBean.getFileType() == "audio") {
                        FileTaskLauncher.dispatchFile(this, fileBean);
                    } else if (fileBean.getFileType() == "image") {
                        FileOpenUtils.openImage(this, fileBean, 111);
                    } else if (fileBean.getFileType() == "video") {
                        FilePreviewUtils.previewFile(this, fileBean.getPath(), 1);
                    } else {
                        FileOpenUtils.openFile(FileManagerActivity.this, new File(fileBean.getPath()));
                    }
                }
            } else if (adapterItemType == 5) {
                FilePreviewUtils.previewFile(this, fileBean.getPath(), 1);
            }
        });
        // A long press only switches on select mode. It does not select the pressed row.
        fileAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            // 处理编辑模式
            if (!fileAdapter.isEditMode()) {
                enterSelectMode();
            }
            return false;
        });
        fileAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            FileBean fileBean = fileAdapter.getItem(position);
            // The row's checkbox toggles that file the same way a tap does in edit mode.
            if (view.getId() == R.id.iv_file_selec) {
                toggleFileSelect(fileBean, position);
            } else if (view.getId() == R.id.iv_item_more) {
                if (!fileAdapter.isEditMode()) {
                    enterSelectMode();
                }
                fileAdapter.setSelectedPosition(position);
                selectedPaths.clear();
                selectedPaths.add(fileAdapter.getItem(position).getPath());
            }
        });
    }

    /**
     * Binds views, sends the toolbar and search clicks to onClick, builds both lists, then wires
     * the bottom operation bar and the search box.
     */
    public final void initViews() {
        navLayout = findViewById(R.id.rl_nav);
        titleText = findViewById(R.id.tv_navigation_bar_title);
        navEditLayout = findViewById(R.id.rl_nav_edit);
        cancelText = findViewById(R.id.tv_nav_cansel);
        selectedCountText = findViewById(R.id.tv_nav_selec_text);
        selectAllText = findViewById(R.id.tv_nav_allselec);
        mainLayout = findViewById(R.id.rl_main);

        pathLayout = findViewById(R.id.ll_path);
        pathRecyclerView = findViewById(R.id.recycler_view_path);
        fileRecyclerView = findViewById(R.id.recycler_view_file);
        opView = findViewById(R.id.fileManagerOpView);
        emptyLayout = findViewById(R.id.ll_empty);
        loadingLayout = findViewById(R.id.ll_loading);
        zipButton = findViewById(R.id.btn_zip);
        searchEdit = findViewById(R.id.et_search);
        searchLayout = findViewById(R.id.ll_search);


        // Each of these views is handled in onClick, where the shared 300 ms debounce applies.
        findViewById(R.id.iv_nav_back).setOnClickListener(this);
        findViewById(R.id.iv_nav_search).setOnClickListener(this);
        findViewById(R.id.iv_nav_more).setOnClickListener(this);
        findViewById(R.id.tv_nav_cansel).setOnClickListener(this);
        findViewById(R.id.tv_nav_allselec).setOnClickListener(this);
        findViewById(R.id.btn_zip).setOnClickListener(this);
        findViewById(R.id.tv_dismiss).setOnClickListener(this);
        findViewById(R.id.ll_search).setOnClickListener(this);

        // The lists are built only after their RecyclerViews are found above.
        initRecyclerViews();

        // The operation bar helper is given the bar view and selectedPaths. Its move, copy and
        // delete callbacks go to the presenter, whose results arrive in showMoveFiles,
        // showCopyFiles and showDelFile.
        FileActionHelper fileActionHelper = FileActionHelper.create();
        fileActionHelper.setCompressEnabled(compressPdf);
        fileActionHelper.init(this, opView, selectedPaths, new FileActionHelper.FileActionListener() {
            @Override
            public void onMove(List<String> selectPaths, String targetPath) {
                presenter.moveFiles(selectPaths, targetPath);
            }

            @Override
            public void onCopy(List<String> selectPaths, String targetPath) {
                presenter.copyFiles(selectPaths, targetPath);
            }

            @Override
            public void onDelete(List<String> selectPaths) {
                presenter.deleteFiles(selectPaths);
            }

            // A rename only reloads the current folder and leaves select mode. newFullPath is not
            // used here.
            @Override
            public void onRename(String newFullPath) {
                navigateTo(currentPath);
                exitSelectMode();
            }
        }, "手机存储");

        // Add-zip mode opens straight into select mode, with the zip button in place of the
        // operation bar.
        if (isAddZipMode) {
            enterSelectMode();
        }

        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            // The keyboard search action filters only for non-blank trimmed text. It returns true
            // for that action even when nothing was filtered.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!TextUtils.isEmpty(searchEdit.getTextTrimmed())) {
                    filterFiles(searchEdit.getTextTrimmed());
                    hideSoftInput(searchEdit);
                }
                return true;
            }
            return false;
        });
        searchEdit.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every text change. When the text becomes empty, filterFiles restores
                // the full folder list.
                filterFiles(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode ==REQUEST_CODE_STORAGE){
            Uri uri = data.getData();
            if (uri != null) {
                // Persists the granted URI permission, keeping only the read and write bits that
                // the result actually carries.
                getContentResolver().takePersistableUriPermission(uri,
                        data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                // pendingView is set only when openFolder had to ask for access. In that case the
                // deferred navigation to currentPath, and its breadcrumb, happen now.
                if (pendingView!=null){
                    navigateTo(currentPath);
                    addPathItem(FileNameUtils.getFileName(currentPath), currentPath);
                    // 准备 selectedPaths
                    selectedPaths.clear();
                }
            }
        }
    }

    /**
     * Clears the selection UI and the selected paths. It does not switch the adapter out of edit
     * mode. In add-zip mode the edit bar is left showing.
     */
    public final void restoreNavBar() {
        if (!isAddZipMode) {
            navLayout.setVisibility(View.VISIBLE);
            navEditLayout.setVisibility(View.GONE);
        }
        opView.setVisibility(View.GONE);
        selectedCountText.setText("");
        selectAllText.setText(getString(R.string.all_select));
        fileAdapter.deselectAll();
        selectedPaths.clear();
        zipButton.setVisibility(View.GONE);
        hideSoftInput(searchEdit);
    }

    /**
     * Appends one breadcrumb and scrolls the bar toward its end. Callers are responsible for
     * calling navigateTo as well.
     */
    public final void addPathItem(String fileName, String filePath) {
        PathItem item = new PathItem();
        item.setName(fileName);
        item.setPath(filePath);
        pathAdapter.addItem(item);
        pathRecyclerView.smoothScrollToPosition(pathAdapter.getItemCount());
    }

    /**
     * The popup is created once and reused, but its listener is set again each time it is shown.
     * Each sort choice passes a fixed index (name 2, type 1, size 3, time 4) to updateSortIcons.
     */
    public final void showSortPopup() {
        if (sortPopup == null) {
            sortPopup = new NavSortPopup(mActivity);
            sortPopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            sortPopup.setOffsetY(0);
        }
        sortPopup.setSortListener(new NavSortPopup.OnSortListener() {
            @Override
            public void onSortByName() {
                getSortPopup().updateSortIcons(2);
            }

            @Override
            public void onSortByType() {
                getSortPopup().updateSortIcons(1);
            }

            @Override
            public void onSortBySize() {
                getSortPopup().updateSortIcons(3);
            }

            @Override
            public void onSortByTime() {
                getSortPopup().updateSortIcons(4);
            }
        });
        sortPopup.showPopupWindow(navLayout);
    }
/**
 * Request code shared by requestDataAccess and the check in onActivityResult.
 */
public final static int REQUEST_CODE_STORAGE=1001;
    /**
     * Non-null once openFolder has deferred navigation until directory access is granted.
     */
    public View pendingView;
    /**
     * With data access already granted, it opens currentPath and adds its breadcrumb right away.
     * Otherwise it records the view and goes through requestStoragePermission.
     */
    public final void openFolder(View view) {
            if (FileUriUtils.hasDataAccess(this)){
                navigateTo(currentPath);
                addPathItem(FileNameUtils.getFileName(currentPath), currentPath);
                // 准备 selectedPaths
                selectedPaths.clear();
            }else {
                pendingView=view;
                requestStoragePermission();
            }

    }

    /**
     * Rebuilds searchResults from fileList on each call. Only entries of ITEMTYPE_FILE or
     * ITEMTYPE_VIDEO whose lowercased name contains the lowercased key are kept, so folders never
     * appear in results. For example, key "Rep" matches "report.pdf".
     */
    public final void filterFiles(String key) {
        searchResults.clear();
        if (!TextUtils.isEmpty(key)) {
            // While a query is active the search backdrop turns transparent and unclickable. With
            // an empty key it gets its dim colour back and becomes clickable again, and onClick
            // treats a tap on it as dismissing the search.
            searchLayout.setBackgroundResource(R.color.transparent);
            searchLayout.setClickable(false);
            for (int i = 0; i < fileList.size(); i++) {
                FileBean fileBean = fileList.get(i);
                if ((fileBean.getItemType() == FileBean.ITEMTYPE_FILE
                        || fileBean.getItemType() == FileBean.ITEMTYPE_VIDEO)) {
                    if (fileBean.getName().toLowerCase().contains(key.toLowerCase())) {
                        searchResults.add(fileBean);
                    }
                }
            }
            fileAdapter.setList(searchResults);
            // The empty view follows whichever list is now shown: the search results or the whole
            // folder.
            if (ListUtils.isEmpty(searchResults)) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
        } else {
            searchLayout.setBackgroundResource(R.color.color_88000000);
            searchLayout.setClickable(true);
            fileAdapter.setList(fileList);
            if (ListUtils.isEmpty(fileList)) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * One InputDialog is reused both for creating a folder and for renaming. In rename mode the
     * field is prefilled with the current name minus its extension. The input goes through
     * AppUtils2.createCommaFilter().
     */
    public final void showFolderDialog(final boolean isNewFolder, final String fullPath) {
        if (renameDialog == null) {
            renameDialog = new InputDialog(mActivity, getString(R.string.dialog_title_newfolder), null, null);
        }
        MyXeditText editText = renameDialog.getEditText();
        if (isNewFolder) {
            renameDialog.setTitle(getString(R.string.dialog_title_newfolder));
            editText.setHint(getString(R.string.edit_hit_def));
        } else {
            renameDialog.setTitle(getString(R.string.dialog_title_rename));
            editText.setText(FileNameUtils.removeExtension(new File(fullPath).getName()));
        }
        editText.setFilters(AppUtils2.createCommaFilter());
        renameDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm() {
                // Blank or whitespace-only names are rejected with a toast, and the dialog stays
                // open.
                String name = editText.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast(getString(R.string.toast_edit_empty));
                    return;
                }
                for (int i = 0; i < getFileList().size(); i++) {
                    // For a new folder, any entry already in the loaded list with exactly the same
                    // name blocks creation, whether that entry is a file or a folder.
                    if (isNewFolder) {
                        if (getFileList().get(i).getName().equals(name)) {
                            if (isNewFolder) {
                                ToastUtils.show(getString(R.string.toast_foldername_repetition));
                            }
                            return;
                        }
                    } else {
                        // For a rename, the original extension is added back before comparing, and
                        // the entry being renamed is skipped. Renaming /x/a.txt to "b" looks for
                        // another "b.txt"; a folder is compared by the bare name.
                        String ext = new File(fullPath).isDirectory() ? "" : FileNameUtils.getDotExtension(fullPath);
                        if (getFileList().get(i).getName().equals(name + ext) && !fullPath.equals(getFileList().get(i).getPath())) {
                            ToastUtils.show(getString(R.string.toast_filename_repetition));
                            return;
                        }
                    }
                }
                if (isNewFolder) {
                    // The new folder is created directly under the folder currently shown.
                    FileUtils4.createDirectory(getCurrentPath() + File.separator + name);
                    showToast(getString(R.string.toast_new_folder));
                } else {
                    // Folders are renamed to the typed name. Files keep their original extension
                    // appended to it.
                    if (new File(fullPath).isDirectory()) {
                        FileUtils4.renameFile(fullPath, name);
                    } else {
                        FileUtils4.renameFile(fullPath, name + FileNameUtils.getDotExtension(fullPath));
                    }
                    showToast(getString(R.string.toast_rename_suc));
                }
                getRenameDialog().dismiss();
                // 刷新列表
                navigateTo(getCurrentPath());
                exitSelectMode();
            }

            @Override
            public void onCancel() {
                getRenameDialog().dismiss();
            }
        });
        renameDialog.show();
    }


    /**
     * When all-files access is held, or storage is not scoped, it opens currentPath at once. Only
     * under scoped storage without that access does it show the prompt.
     */
    public final void requestStoragePermission() {
        if (FileOpenUtils.hasAllFilesAccess()) {
            navigateTo(currentPath);
            addPathItem(FileNameUtils.getFileName(currentPath), currentPath);
            // 准备 selectedPaths
            selectedPaths.clear();
            return;
        }

        if (!FileOpenUtils.isScopedStorage()) {
            navigateTo(currentPath);
            addPathItem(FileNameUtils.getFileName(currentPath), currentPath);
            // 准备 selectedPaths
            selectedPaths.clear();
            return;
        }

        // 弹窗请求目录访问授权，结果在 onActivityResult 中处理
        if (storagePermissionDialog == null) {
            storagePermissionDialog = new PermissionHelper(this, new PermissionHelper.OnPermissionListener() {
                @Override
                public void onConfirm() {
                    FileUriUtils.requestDataAccess(FileManagerActivity.this, REQUEST_CODE_STORAGE);
                }

                @Override
                public void onCancel() {
                    storagePermissionDialog.dismiss();
                }
            });
        }
        storagePermissionDialog.show();
    }

    /**
     * The popup is created once. Each call refreshes it with the path, a folder icon and the icon
     * chosen for the path.
     */
    public final void showFileDetail(String filePath) {
        if (fileDetailPopup == null) {
            fileDetailPopup = new FileDetailPopup(mActivity);
            fileDetailPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        fileDetailPopup.updateInfo(filePath, R.drawable.common_folder, FileIconHelper.getIconRes(filePath));
        fileDetailPopup.showPopupWindow();
    }

    /**
     * Confirmation shown when leaving add-zip mode with files still selected. Confirming closes
     * the activity; cancelling only closes the dialog.
     */
    public final void showHitDialog() {
        if (hitDialog == null) {
            hitDialog = new BaseHitDialog(this, getString(R.string.dialog_hit_cancel), getString(R.string.cancel), getString(R.string.sure));
        }
        hitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                getHitDialog().dismiss();
                finish();
            }

            @Override
            public void onCancel() {
                getHitDialog().dismiss();
            }
        });
        hitDialog.show();
    }

    /**
     * Asks for an archive password before previewing it. The field is cleared on each call and set
     * to a password input with its show toggle enabled.
     */
    public final void showPasswordDialog(final String path) {
        if (passwordDialog == null) {
            passwordDialog = new PasswordDialog(this);
        }
        final MyXeditText editText = passwordDialog.getInputView();
        editText.setText("");
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        editText.setShowPwd(true);
        passwordDialog.setListener(new PasswordDialog.PasswordDialogListener() {
            @Override
            public void onCancel() {
                getPasswordDialog().dismiss();
            }

            @Override
            public void onConfirm(String newPwd) {
                // The password is read trimmed from the input view, not from the newPwd argument.
                // An empty value keeps the dialog open; otherwise the presenter retries the
                // preview with that password.
                String pwd = editText.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    showToast(getString(R.string.toast_password_empty));
                    return;
                }
                getPasswordDialog().dismiss();
                presenter.previewFile(path, pwd);
            }
        });
        passwordDialog.show();
    }

    /**
     * The file info dialog is created once. It receives the name, the path and an empty string.
     */
    public void showFileInfoDialog(FileBean fileBean) {
        if (fileInfoDialog == null) {
            fileInfoDialog = new FileDetailDialog(this);
        }
        fileInfoDialog.show(fileBean.getName(), fileBean.getPath(), "");
    }

    /**
     * Flips the item's flag, rebinds its row and updates selectedPaths to match. For example, with
     * 2 paths selected, tapping an unselected file makes it 3, and the label shows 3.
     */
    public final void toggleFileSelect(FileBean fileBean, int position) {
        boolean isSelected = fileBean.isSelect();
        fileBean.setSelect(!isSelected);
        fileAdapter.replaceItem(position, fileBean);
        if (isSelected) {
            selectedPaths.remove(fileBean.getPath());
        } else {
            selectedPaths.add(fileBean.getPath());
        }
        selectedCountText.setText(getString(R.string.select_length, "" + selectedPaths.size()));
    }

    /**
     * In add-zip mode with a selection, it asks through showHitDialog and leaves the screen
     * unchanged. Otherwise it resets the bars, clears edit mode and selections, and restores the
     * full list, the breadcrumbs and an empty search field.
     */
    public final void exitSelectMode() {
        if (isAddZipMode && !ListUtils.isEmpty(selectedPaths)) {
            showHitDialog();
            return;
        }
        navLayout.setVisibility(View.VISIBLE);
        navEditLayout.setVisibility(View.GONE);
        opView.setVisibility(View.GONE);
        selectedCountText.setText("");
        fileAdapter.setEditMode(false);
        selectAllText.setText(getString(R.string.all_select));
        fileAdapter.exitEditMode();
        selectedPaths.clear();
        zipButton.setVisibility(View.GONE);
        fileAdapter.setList(fileList);
        pathRecyclerView.setVisibility(View.VISIBLE);
        searchEdit.setText("");
        clearSelection();
        hideSoftInput(searchEdit);
    }

    /**
     * Clears the select flag on every loaded entry and rebinds the full list.
     */
    public final void clearSelection() {
        for (FileBean fileBean : fileList) {
            fileBean.setSelect(false);
        }
        fileAdapter.setList(fileList);
    }

    /**
     * 进入选择模式
     */
    public final void enterSelectMode() {
        navLayout.setVisibility(View.GONE);
        navEditLayout.setVisibility(View.VISIBLE);
        fileAdapter.setEditMode(true);
        selectedCountText.setText(getString(R.string.please_select_file));
        if (isAddZipMode) {
            zipButton.setVisibility(View.VISIBLE);
        } else {
            opView.setVisibility(View.VISIBLE);
        }
        searchLayout.setVisibility(View.GONE);
        hideSoftInput(searchEdit);
    }

    /**
     * Each bundle builder sets only its own keys. readIntentExtras reads any missing boolean as
     * false.
     */
    public static Bundle newPathBundle(String path) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CURRENT_FOLDER_PATH, path);
        return bundle;
    }

    public static Bundle newSearchBundle(boolean isAddZip, boolean isSearch) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_ADD_ZIP, isAddZip);
        bundle.putBoolean(KEY_IS_SHOW_SEARCH, isSearch);
        return bundle;
    }

    public static Bundle newAddZipBundle(boolean isAddZip) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_ADD_ZIP, isAddZip);
        return bundle;
    }

    public static Bundle newCompressPdfBundle(boolean compressPdf) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_COMPRESS_PDF, compressPdf);
        return bundle;
    }

    /**
     * In normal mode, back first leaves select mode. After that it pops one breadcrumb and opens
     * the new last one: [home, A, B] becomes [home, A] and shows A. With one or no breadcrumb left
     * it closes the activity. In add-zip mode back always climbs folders, with no confirmation.
     */
    @Override
    public void onBackPressed() {
        if (fileAdapter != null && fileAdapter.isEditMode() && !isAddZipMode) {
            exitSelectMode();
            return;
        }
        // 处理面包屑导航回退
        if (pathAdapter != null && pathAdapter.getData().size() > 1) {
            pathAdapter.removeLastItem();
            PathItem item = pathAdapter.getItem( pathAdapter.getData().size() - 1);
            navigateTo(item.getPath());
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // A click within 300 ms of the previous accepted click on any of these views is ignored. A
        // tap 200 ms after the last one does nothing.
        if (System.currentTimeMillis() - lastClickTime < 300) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        int viewId = v.getId();
        if (viewId == R.id.iv_nav_back) {
            finish();
        } else if (viewId == R.id.iv_nav_search) {
            // 列表加载中点击搜索不做处理
            if (isLoading) {
                return;
            }
            // Hides the breadcrumbs and shows the search bar over a dim backdrop. The keyboard
            // appears after 100 ms, and only then does the backdrop become clickable.
            pathRecyclerView.setVisibility(View.GONE);
            searchLayout.setBackgroundResource(R.color.color_88000000);
            searchLayout.setVisibility(View.VISIBLE);
            searchEdit.setFocusable(true);
            searchEdit.requestFocus();
            searchEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSoftInput(searchEdit);
                    searchLayout.setClickable(true);
                }
            }, 100);
        } else if (viewId == R.id.iv_nav_more) {
            // The more menu is ignored while the first folder load is still running.
            if (isLoading) {
                return;
            }
            showMorePopup();
        } else if (viewId == R.id.tv_nav_cansel) {
            exitSelectMode();
        } else if (viewId == R.id.tv_nav_allselec) {
            // Select-all toggles through the adapter. selectedPaths is then rebuilt from the
            // adapter's own selection so both agree.
            if (fileAdapter.isAllSelected()) {
                fileAdapter.deselectAll();
                selectAllText.setText(getString(R.string.all_select));
            } else {
                fileAdapter.selectAll();
                selectAllText.setText(getString(R.string.all_not_select));
            }
            selectedPaths.clear();
            selectedPaths.addAll(fileAdapter.getSelectedPaths());
            selectedCountText.setText(getString(R.string.select_length, "" + selectedPaths.size()));
        } else if (viewId == R.id.btn_zip) {
            // Zipping needs at least one selected path. The paths go to the confirm screen as JSON
            // under key_zip_path.
            if (ListUtils.isEmpty(selectedPaths)) {
                showToast(getString(R.string.toast_select_file_zip));
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("key_zip_path", JsonUtils.toJson(selectedPaths));
            openActivityWithBundle(ComfirZipActivity.class, bundle);
        }  else if (viewId == R.id.tv_dismiss || viewId == R.id.ll_search) {
            // When the activity was launched to search, closing search closes the activity.
            // Otherwise the search is hidden and the full list comes back.
            if (showSearch) {
                finish();
                return;
            }
            searchLayout.setVisibility(View.GONE);
            pathRecyclerView.setVisibility(View.VISIBLE);
            searchEdit.setText("");
            filterFiles("");
            hideSoftInput(searchEdit);
        }
    }

    /**
     * Without extras, every field keeps its declared default, so compressPdf stays true. When
     * extras exist, an absent key reads as false or null.
     */
    public final void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isAddZipMode = bundle.getBoolean(KEY_IS_ADD_ZIP, false);
            showSearch = bundle.getBoolean(KEY_IS_SHOW_SEARCH, false);
            compressPdf = bundle.getBoolean(KEY_IS_COMPRESS_PDF, false);
            currentPath = bundle.getString(KEY_CURRENT_FOLDER_PATH);
        }
    }

    /**
     * The menu is created once. Its items route to sorting, select mode and the new-folder dialog.
     */
    public final void showMorePopup() {
        if (navMorePopup == null) {
            navMorePopup = new NavMorePopup(mActivity);
            navMorePopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            navMorePopup.setOffsetY(0);
        }
        navMorePopup.setListener(new NavMorePopup.NavMoreListener() {
            @Override
            public void onSort() {
                openSortPopup();
            }

            @Override
            public void onEdit() {
                startSelectMode();
            }

            @Override
            public void onNewFolder() {
                openFolderDialog(true, null);
            }
        });
        navMorePopup.showPopupWindow(navLayout);
    }

    @Override
    public void showFileList(List<FileBean> data) {
        // The first result ends the loading state that blocks the search and more buttons.
        isLoading = false;
        loadingLayout.setVisibility(View.GONE);
        // fileList is replaced by the scanned list, and any active filter is dropped.
        fileList = data;
        fileAdapter.setList(fileList);
        if (ListUtils.isEmpty(fileList)) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        // 列表加载后自动搜索
        if (showSearch) {
            findViewById(R.id.iv_nav_search).performClick();
        }
    }

    /**
     * Opens the archive preview with the archive path, its temporary extraction path and whether a
     * password was needed.
     */
    @Override
    public void showTmpUnZipSuc(String zipPath, String tmpPath, boolean realNeed) {
        Bundle bundle = new Bundle();
        bundle.putString("key_unzip_path", zipPath);
        bundle.putString("key_tmp_unzip_path", tmpPath);
        bundle.putBoolean("key_is_need_psd", realNeed);
        openActivityWithBundle(ZipFilePreviewAcivity.class, bundle);
    }

    /**
     * The presenter reports that the archive needs a password. The dialog's confirm calls
     * previewFile with it.
     */
    @Override
    public void showNeedPsd(String path) {
        showPasswordDialog(path);
    }

    /**
     * After a delete, it leaves select mode and rescans the current folder.
     */
    @Override
    public void showDelFile() {
        exitSelectMode();
        presenter.scanFile(new File(currentPath + File.separator));
    }

    @Override
    public void showMoveFiles(List<String> paths) {
        // Each moved path is announced to the media scanner so media listings pick up the change.
        for (String path : paths) {
            // 刷新媒体库
            mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(path))));
        }
        exitSelectMode();
        // The folder rescan is posted 100 ms later on the title bar.
        navLayout.postDelayed(() -> reloadFolderAfterMove(), 100);
    }

    @Override
    public void showCopyFiles(List<String> paths) {
        for (String path : paths) {
            mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(path))));
        }
        // Leaves select mode, rebuilds the breadcrumbs from currentPath, then rescans after the
        // same 100 ms delay.
        exitSelectMode();
        // 根据当前目录重新构建面包屑导航路径列表
        rebuildPathList(currentPath);
        // 延迟刷新当前目录
        navLayout.postDelayed(() -> reloadFolderAfterCopy(), 100);
    }

    /**
     * 根据 currentPath 重新构建 pathList 面包屑导航列表
     *
     * @param targetPath 目标目录
     */
    public final void rebuildPathList(String targetPath) {
        // Walks up from targetPath, putting each folder in front while its parent exists. The walk
        // stops at the first ancestor without an existing parent, and that ancestor is not added.
        pathList.clear();
        // 从目标路径向上遍历，构建面包屑列表
        File current = new File(targetPath);
        while(current.getParentFile()!=null&&current.getParentFile().exists()){
            PathItem item = new PathItem();
            item.setName(current.getName());
            item.setPath(current.getPath());
            pathList.add(0, item);
            current=current.getParentFile();
            String name = current.getName();
        }
        String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        PathItem pathItem=new PathItem();
        pathItem.setName(getString(R.string.home_sd));
        pathItem.setPath(sdCardPath);
        // Everything up to and including the entry that matches the storage-home item is dropped,
        // and the home item is put first. If it matched at index 2 of [a, b, root, Download],
        // three items go and the list becomes [home, Download]. With index -1 nothing is removed,
        // but home is still prepended.
        int index = pathList.indexOf(pathItem);
        String text="index:"+index;
        for (int i = 0; i <=index ; i++) {
            pathList.remove(0);
        }
        pathList.add(0, pathItem);
        // pathList was changed in place, so the adapter is told to redraw the whole bar.
        pathAdapter.notifyDataSetChanged();
    }

    /**
     * 移动成功后刷新当前目录列表
     */
    private void reloadFolderAfterMove() {
        // Rescans the folder still held in currentPath.
        presenter.scanFile(new File(currentPath + File.separator));
    }

    /**
     * 复制成功后刷新当前目录列表
     */
    private void reloadFolderAfterCopy() {

        presenter.scanFile(new File(currentPath + File.separator));
    }

    @Override
    public void initData() {
        // Without a launch path, it opens the storage root with a single home breadcrumb. With
        // one, currentPath is already set, so breadcrumbs are rebuilt from it and the folder is
        // scanned directly.
        if (TextUtils.isEmpty(currentPath)) {
            currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            navigateTo(currentPath);
            addPathItem(getString(R.string.home_sd), currentPath);
        } else {
            // 从外部跳转带路径进入时，重建面包屑导航列表
            rebuildPathList(currentPath);
            presenter.scanFile(new File(currentPath + File.separator));
        }
    }

    @Override
    public void initPresenter() {
        // The presenter is created only if none exists yet.
        if (this.presenter == null) {
            this.presenter = new FileOperatePresenter();
        }
    }

    /**
     * Stores the folder and starts its scan; the list arrives later in showFileList. Breadcrumbs
     * are not touched here, so callers add or trim them themselves.
     */
    public void navigateTo(String path) {
        currentPath = path;
        presenter.scanFile(new File(currentPath + File.separator));
    }

    private void startSelectMode() {
        enterSelectMode();
    }

    private void openSortPopup() {
        showSortPopup();
    }

    private void openFolderDialog(boolean isNewFolder, String filePath) {
        showFolderDialog(isNewFolder, filePath);
    }

    public final void noop() {

    }

    /**
     * Extra keys read by readIntentExtras and written by the static bundle builders above.
     */
    public static final String KEY_IS_ADD_ZIP = "key_is_add_zip";
    public static final String KEY_IS_SHOW_SEARCH = "key_is_show_search";
    public static final String KEY_IS_COMPRESS_PDF = "key_is_compresspdf";
    public static final String KEY_CURRENT_FOLDER_PATH = "key_current_folderpath";

    public NavMorePopup navMorePopup;
    public NavSortPopup sortPopup;
    public FileDetailPopup fileDetailPopup;

    public OpMorePopup opMorePopup;

    public PasswordDialog passwordDialog;

    public BaseHitDialog hitDialog;
    public InputDialog renameDialog;
    public PermissionHelper storagePermissionDialog;

    public FileDetailDialog fileInfoDialog;
    /**
     * Contents of the last scanned folder. Filtering reads from it, and select mode restores it.
     */
    public List<FileBean> fileList = new ArrayList<>();
    public boolean isAddZipMode = false;
    public boolean showSearch = false;
    /**
     * Stays true until the first showFileList, which blocks the search and more buttons until
     * then.
     */
    public boolean isLoading = true;
    /**
     * Stays true only when the activity starts with no extras at all.
     */
    public boolean compressPdf = true;
    /**
     * Paths of the checked entries, in the order they were selected. Navigation, select-all and
     * the row more icon clear or rebuild it.
     */
    public List<String> selectedPaths = new ArrayList<>();
    /**
     * Breadcrumb items. The first is the storage home and the last is the folder on screen.
     */
    public List<PathItem> pathList = new ArrayList<>();
    /**
     * Reused buffer that each filterFiles call clears and refills.
     */
    public List<FileBean> searchResults = new ArrayList<>();

    public RelativeLayout navLayout, navEditLayout, mainLayout;
    public TextView titleText, cancelText, selectedCountText, selectAllText, emptyHintText;

    public LinearLayout pathLayout;
    public RecyclerView pathRecyclerView;
    public FileManagerPathAdapter pathAdapter;

    public RecyclerView fileRecyclerView;
    public FileManagerAdapter fileAdapter;

    public FileManagerOpView opView;

    public LinearLayout emptyLayout, loadingLayout;
    public Button zipButton;

    public XEditText searchEdit;
    public LinearLayout searchLayout;

    /**
     * Time of the last click accepted by onClick, used for the 300 ms debounce.
     */
    public long lastClickTime = 0;

    private String getCurrentPath() {
        return currentPath;
    }

    private PasswordDialog getPasswordDialog() {
        return passwordDialog;
    }

    private BaseHitDialog getHitDialog() {
        return hitDialog;
    }

    private InputDialog getRenameDialog() {
        return renameDialog;
    }

    private List<FileBean> getFileList() {
        return fileList;
    }

    /**
     * Folder on screen or being scanned. It is set before each scan and before access requests.
     */
    public String currentPath;

    private NavSortPopup getSortPopup() {
        return sortPopup;
    }

}
