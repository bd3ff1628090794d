/*
 * Shows the unzip output folder as a browsable list with a breadcrumb row, and is the entry point
 * for picking an archive to extract. Entering a folder sets currentPath, asks ZipFilePresenter for
 * a listing and appends a breadcrumb; the listing comes back through showFileList, and breadcrumb
 * taps or goBackOneLevel trim the breadcrumb stack. A long press or the more menu enters edit
 * mode, where selectedPaths, shared with FileActionHelper and the popups, drives copy, move,
 * rename, delete and detail actions. Those operations go to the presenter, whose results return
 * through showMoveFiles, showCopyFiles and showDelFile. The unzip button goes through the
 * presenter's permission request, then storage-access checks, then the file selector.
 */
package cn.misatix.file.manager.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.TargetFolderPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ZipFilePreviewAcivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.zenravio.zipfile.compress.RxBus;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.FileDetailDialog;
import cn.zenravio.zipfile.compress.FileUtils4;
import cn.zenravio.zipfile.compress.FileIconHelper;
import cn.zenravio.zipfile.compress.FileManagerContract;
import cn.zenravio.zipfile.compress.FileNameUtils;
import cn.zenravio.zipfile.compress.FileActionHelper;
import cn.zenravio.zipfile.compress.FileOpenUtils;
import cn.zenravio.zipfile.compress.FilePreviewUtils;
import cn.zenravio.zipfile.compress.FileTaskLauncher;
import cn.zenravio.zipfile.compress.FileUriUtils;
import cn.zenravio.zipfile.compress.InputDialog;
import cn.zenravio.zipfile.compress.ListUtils;
import cn.zenravio.zipfile.compress.PathConstants;
import cn.zenravio.zipfile.compress.PathItem;
import cn.zenravio.zipfile.compress.PermissionHelper;
import cn.zenravio.zipfile.compress.ToastUtils;
import cn.zenravio.zipfile.compress.AppUtils2;
import cn.zenravio.zipfile.compress.ZipFilePresenter;
import cn.misatix.file.manager.ui.activity.FileManagerActivity;
import cn.misatix.file.manager.ui.adapter.FileManagerAdapter;
import cn.misatix.file.manager.ui.adapter.FileManagerPathAdapter;
import cn.misatix.file.manager.widget.FileManagerOpView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the FileManagerView for ZipFilePresenter: the presenter is created in inject, and every
 * listing, move, copy, delete and extraction request goes through it, with results arriving in the
 * show* callbacks.
 */
public class UnzipPageFragment extends BaseFragment<ZipFilePresenter>
        implements FileManagerContract.FileManagerView, View.OnClickListener, java.io.Serializable {

    /**
     * Request code passed to FileUriUtils.requestDataAccess and matched in onActivityResult, so
     * both uses must stay in step or the grant result is not recognised.
     */
    public static final int REQUEST_PICK_FILE = 1001;

    public RelativeLayout navLayout;
    public RelativeLayout navEditLayout;
    public TextView navSelectText;
    public TextView allSelectText;
    public LinearLayout pathLayout;
    public RecyclerView pathRecycler;
    public RecyclerView fileRecycler;
    public FileManagerOpView opView;
    public LinearLayout emptyLayout;
    public TextView zipOrUnzipText;
    public Button unzipButton;

    /**
     * Rows currently shown. showFileList replaces this reference with the presenter's list, and
     * the rename/new-folder dialog scans it for name clashes.
     */
    public List<FileBean> fileList = new ArrayList<>();
    /**
     * Breadcrumb entries handed to FileManagerPathAdapter; the last entry is the folder being
     * shown.
     */
    public List<PathItem> pathItems = new ArrayList<>();
    /**
     * Paths of the selected rows. The same list object is handed to FileActionHelper and read by
     * the copy, move, rename and detail flows, so it is cleared and refilled in place rather than
     * reassigned.
     */
    public List<String> selectedPaths = new ArrayList<>();
    public FileManagerPathAdapter pathAdapter;
    public FileManagerAdapter fileAdapter;
    public PermissionHelper permissionDialog;
    /**
     * Folder being listed. It starts at PathConstants.UNZIP_DIR and is the base for reloads, new
     * folders and breadcrumb trimming.
     */
    public String currentPath;
    public InputDialog editDialog;
    public BaseHitDialog deleteDialog;
    public BaseHitDialog copyMoveDialog;
    public NavSortPopup sortPopup;
    public NavMorePopup navMorePopup;
    public OpMorePopup opMorePopup;
    public TargetFolderPopup targetFolderPopup;
    public BaseHitDialog convertDialog;
    /**
     * Mirrors the adapter's edit mode for callers of isEditMode(). clickEditBtn sets it, and
     * resetNavBar and canselResetView clear it.
     */
    public boolean isEditMode;
    public FileDetailPopup fileDetailPopup;
    public FileDetailDialog filePropsDialog;
    /**
     * Set when a storage-access grant has to be requested, so that onActivityResult opens the
     * archive selector only for a grant started from the unzip flow.
     */
    public View pendingView;

    public static UnzipPageFragment newInstance() {
        return new UnzipPageFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_unzip;
    }

    /**
     * Creates the presenter only when none is set, so a repeated call keeps the existing instance.
     */
    @Override
    public void inject() {
        if (mPresenter == null) {
            mPresenter = new ZipFilePresenter();
        }
    }

    @Override
    public void initEventAndData() {
        // Starts in the unzip output folder. addPathItem uses pathAdapter, so initView (which
        // calls initRecycleView) must have run before this.
        currentPath = PathConstants.UNZIP_DIR;
        loadFolder(currentPath);
        addPathItem(getString(R.string.unzip_file), currentPath);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        navLayout = view.findViewById(R.id.rl_nav);
        navEditLayout = view.findViewById(R.id.rl_nav_edit);
        navSelectText = view.findViewById(R.id.tv_nav_selec_text);
        allSelectText = view.findViewById(R.id.tv_nav_allselec);
        pathLayout = view.findViewById(R.id.ll_path);
        pathRecycler = view.findViewById(R.id.recycler_view_path);
        fileRecycler = view.findViewById(R.id.recycler_view_file);
        opView = view.findViewById(R.id.fileManagerOpView);
        emptyLayout = view.findViewById(R.id.ll_empty);
        unzipButton = view.findViewById(R.id.btn_unzip);
        zipOrUnzipText = view.findViewById(R.id.tv_zip_or_unzip);
        
        // 设置事件监听
        view.findViewById(R.id.iv_nav_more).setOnClickListener(this);
        view.findViewById(R.id.iv_nav_search).setOnClickListener(this);
        view.findViewById(R.id.tv_nav_cansel).setOnClickListener(this);
        view.findViewById(R.id.tv_nav_allselec).setOnClickListener(this);
        view.findViewById(R.id.btn_unzip).setOnClickListener(this);
        view.findViewById(R.id.tv_zip_or_unzip).setOnClickListener(this);
        // The header link to the unzip flow is visible by default; clickEditBtn hides it while
        // rows are being selected.
        zipOrUnzipText.setVisibility(View.VISIBLE);
        zipOrUnzipText.setText(R.string.go_unzip);

        initRecycleView();
        // The helper receives selectedPaths itself, so selections made on this page are visible to
        // its move, copy, delete and rename actions. Each action is forwarded to the presenter,
        // except rename, which reloads the folder and leaves edit mode.
        FileActionHelper.create().init((BaseActivity) getActivity(), opView, selectedPaths, new FileActionHelper.FileActionListener() {
            @Override
            public void onMove(List<String> paths, String targetPath) {
                mPresenter.moveFiles(paths, targetPath);
            }

            @Override
            public void onCopy(List<String> paths, String targetPath) {
                mPresenter.copyFiles(paths, targetPath);
            }

            @Override
            public void onDelete(List<String> paths) {
                mPresenter.deleteFiles(paths);
            }

            @Override
            public void onRename(String newName) {
                loadFolder(currentPath);
                resetNavBar();
            }
        }, "解压列表");
    }

    /**
     * Builds a horizontal breadcrumb list and a vertical file list with a footer spacer view at
     * its end, then routes breadcrumb and row clicks to the private handlers below.
     */
    public final void initRecycleView() {
        pathRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        pathAdapter = new FileManagerPathAdapter(R.layout.item_filemanger_title_holder, pathItems);
        pathRecycler.setAdapter(pathAdapter);
        pathAdapter.setOnItemClickListener((adapter, view, position) -> onPathItemClick(adapter, view, position));

        fileAdapter = new FileManagerAdapter(fileList);
        fileAdapter.addFooterView(AppUtils2.createSpacerView85(getActivity()));
        fileRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        fileRecycler.setAdapter(fileAdapter);
        fileAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        fileAdapter.setOnItemLongClickListener((adapter, view, position) -> onItemLongClick(adapter, view, position));
        fileAdapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
    }

    /**
     * Appends one breadcrumb and scrolls the row toward it. Entering a folder calls this, while
     * onPathItemClick and goBackOneLevel remove entries from the end, so the list stays a stack
     * from the start folder to currentPath.
     */
    public final void addPathItem(String pathName, String path){
        PathItem pathItem = new PathItem();
        pathItem.setName(pathName);
        pathItem.setPath(path);
        pathAdapter.addItem(pathItem);
        pathRecycler.smoothScrollToPosition(pathAdapter.getItemCount());
    }
    
    /**
     * Asks the presenter to list the folder; the result arrives later through showFileList.
     * currentPath is not changed here, so callers set it themselves.
     */
    public void loadFolder(String path) {
        mPresenter.listEntries(new File(path + File.separator));
    }
    
    /**
     * 重新加载当前文件夹
     */
    private void reloadCurrentFolder() {
        mPresenter.listEntries(new File(currentPath + File.separator));
    }

    /**
     * Receives the presenter's listing, swaps it into the adapter and shows the empty placeholder
     * when ListUtils.isListEmpty reports the list empty, hiding it otherwise.
     */
    @Override
    public void showFileList(List<FileBean> files) {
        this.fileList = files;
        fileAdapter.setList(fileList);
        
        if (ListUtils.isListEmpty(fileList)) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        
        // The loading dialog is dismissed 2000 ms after the list is shown. The delay is posted on
        // emptyLayout, so the dismiss runs on the UI thread.
        emptyLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
            }
        }, 2000);
    }

    private void onPathItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The last breadcrumb is the folder already shown, so tapping it does nothing.
        if (position == adapter.getItemCount() - 1) return;
        // Edit mode and any selection are cleared first, because the selected paths belong to the
        // folder being left.
        resetNavBar();
        PathItem item = pathAdapter.getItem(position);
        currentPath = item.getPath();
        loadFolder(item.getPath());
        // Drops every breadcrumb after the tapped one. Example: with 4 entries and position 1,
        // removeCount = 4 - 1 - 1 = 2, so the last two entries go and entry 1 becomes the last.
        // The count is fixed before the loop because getItemCount shrinks as items are removed.
        int removeCount = adapter.getItemCount() - position - 1;
        for (int i = 0; i < removeCount; i++) {
            pathAdapter.removeLastItem();
        }
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean fileBean = (FileBean) adapter.getItem(position);
        int itemType = adapter.getItemViewType(position);
        // In edit mode a tap only toggles that row's selection and never opens the file.
        if (fileAdapter.isEditMode()) {
            singleSelec(fileBean, position);
            return;
        }
        // For regular rows the action depends on the bean's file type. Directories are entered and
        // get a breadcrumb. Images, video, audio and other files go to their openers. Archives are
        // passed to the presenter together with the ComfirUnzipActivity class name.
        if (itemType == FileBean.ITEMTYPE_FILE) {
            if (fileBean.getFileType() == "directory") {
                // currentPath is set before loading, so later reloads and the new breadcrumb refer
                // to the entered folder.
                currentPath = fileBean.getPath();
                loadFolder(currentPath);
                addPathItem(fileBean.getName(),fileBean.getPath());
            } else if (fileBean.getFileType() == "image") {
                FileOpenUtils.openImage(getActivity(), fileBean, 111);
            } else if (fileBean.getFileType() == "video") {
                FileOpenUtils.openFile(getActivity(), new File(fileBean.getPath()));
            } else if (fileBean.getFileType() == "audio") {
                FileTaskLauncher.dispatchFile(getActivity(), fileBean);
            } else if (fileBean.getFileType() == "archive") {
                mPresenter.extractIfAllowed(fileBean.getPath(), ComfirUnzipActivity.class.getName());
            } else {
                FileOpenUtils.openFile(getActivity(), new File(fileBean.getPath()));
            }
        } else if (itemType == FileBean.ITEMTYPE_VIDEO) {
            // Rows of the video item type open directly with the generic file opener.
            FileOpenUtils.openFile(getActivity(), new File(fileBean.getPath()));
        }
    }
    
    /**
     * A long press switches into edit mode once. Returning false leaves the event unconsumed.
     */
    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        if (!fileAdapter.isEditMode()) {
            clickEditBtn();
        }
        return false;
    }
    
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean fileBean = fileAdapter.getItem(position);
        if (view.getId() == R.id.iv_file_selec) {
            singleSelec(fileBean, position);
        } else if (view.getId() == R.id.iv_item_more) {
            // The more icon enters edit mode and makes this row the only selection: selectedPaths
            // is cleared and gets just this row's path, which matches the single-item actions in
            // the operation menu.
            if (!fileAdapter.isEditMode()) {
                clickEditBtn();
            }
            fileAdapter.setSelectedPosition(position);
            selectedPaths.clear();
            selectedPaths.add(fileBean.getPath());
        }
    }
    
    /**
     * Called by the target folder popup. The copy or move still needs confirmation in
     * showCopyMoveDialog.
     */
    private void onTargetFolderSelected(boolean isMove, String targetPath) {
        showCopyMoveDialog(isMove, targetPath);
    }

    /**
     * Flips the row's select flag, redraws that row and keeps selectedPaths in step: a row that
     * was selected has its path removed, otherwise its path is appended. The header then shows
     * selectedPaths.size(), e.g. 3 after three rows are ticked.
     */
    public final void singleSelec(FileBean file, int pos) {
        boolean currentSelected = file.isSelect();
        file.setSelect(!currentSelected);
        fileAdapter.replaceItem(pos, file);
        if (currentSelected) {
            selectedPaths.remove(file.getPath());
        } else {
            selectedPaths.add(file.getPath());
        }
        navSelectText.setText(getString(R.string.select_length, "" + selectedPaths.size()));
    }
    
    /**
     * 构建路径面包屑
     */
    public final void buildPathBreadcrumbs(String path) {
        // Walks up through parent directories, inserting each level at index 0, so entries end up
        // ordered from outermost to the given folder. The loop stops at the first parent that is
        // null or missing, so the filesystem root itself is never an entry.
        pathItems.clear();
        File breadcrumbFile = new File(path);
        File parent = breadcrumbFile.getParentFile();
        while (parent != null && parent.exists()) {
            PathItem pathItem = new PathItem();
            pathItem.setName(breadcrumbFile.getName());
            pathItem.setPath(breadcrumbFile.getPath());
            String name = breadcrumbFile.getName();
            pathItems.add(0, pathItem);
            parent = parent.getParentFile();
            breadcrumbFile = breadcrumbFile.getParentFile();
        }
        
        // Every entry up to and including the external storage root is then replaced by a single
        // entry for that root. indexOf relies on PathItem equality. With rootIndex 2, entries 0 to
        // 2 are removed before the root entry is inserted. With -1 (no match), nothing is removed
        // and the root entry is simply prepended.
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        PathItem rootItem = new PathItem();
        rootItem.setName(getString(R.string.home_sd));
        rootItem.setPath(rootPath);
        int rootIndex = pathItems.indexOf(rootItem);
        StringBuilder sb = new StringBuilder();
        sb.append("index:").append(rootIndex);
        for (int i = 0; i <= rootIndex; i++) {
            pathItems.remove(0);
        }
        pathItems.add(0, rootItem);
        pathAdapter.notifyDataSetChanged();
    }
    
    /**
     * Enters selection mode. It swaps the normal nav bar for the edit bar, shows the operation
     * bar, and posts MainActivityShowBottomTabEvent(false) on RxBus so the bottom tabs are hidden
     * while rows are selected.
     */
    public final void clickEditBtn() {
        isEditMode = true;
        navLayout.setVisibility(View.GONE);
        navEditLayout.setVisibility(View.VISIBLE);
        fileAdapter.setEditMode(true);
        opView.setVisibility(View.VISIBLE);
        navSelectText.setText(getString(R.string.please_select_file));
        RxBus.getInstance().post(new MainActivityShowBottomTabEvent(false));
        zipOrUnzipText.setVisibility(View.GONE);
    }
    
    /**
     * Leaves the edit bar, clears selections and turns off isEditMode and the adapter's edit mode.
     */
    public final void resetNavBar() {
        isEditMode = false;
        fileAdapter.setEditMode(false);
        navLayout.setVisibility(View.VISIBLE);
        navEditLayout.setVisibility(View.GONE);
        opView.setVisibility(View.GONE);
        zipOrUnzipText.setVisibility(View.VISIBLE);
        navSelectText.setText("");
        allSelectText.setText(getString(R.string.all_select));
        fileAdapter.deselectAll();
        // Posts the opposite of clickEditBtn's event, so the bottom tabs return.
        RxBus.getInstance().post(new MainActivityShowBottomTabEvent(true));
        selectedPaths.clear();
    }
    
    /**
     * Performs the same visible reset as resetNavBar, but leaves selection through
     * fileAdapter.exitEditMode instead of deselectAll. It runs after the cancel button,
     * refreshList and completed moves or copies.
     */
    public final void canselResetView() {
        isEditMode = false;
        navLayout.setVisibility(View.VISIBLE);
        navEditLayout.setVisibility(View.GONE);
        opView.setVisibility(View.GONE);
        zipOrUnzipText.setVisibility(View.VISIBLE);
        navSelectText.setText("");
        fileAdapter.setEditMode(false);
        allSelectText.setText(getString(R.string.all_select));
        fileAdapter.exitEditMode();
        RxBus.getInstance().post(new MainActivityShowBottomTabEvent(true));
        selectedPaths.clear();
    }
    
    /**
     * One dialog serves both for creating a folder in currentPath (isNewFolder true, path may be
     * null) and for renaming the item at path. The dialog is built once, while its title, text and
     * listener are reset on every call, so the listener always captures the current arguments.
     */
    public final void showNewFolderOrRenameDialog(boolean isNewFolder, String path) {
        if (editDialog == null) {
            editDialog = new InputDialog(getActivity(), getString(R.string.dialog_title_newfolder), null, null);
        }
        MyXeditText editText = editDialog.getEditText();
        if (isNewFolder) {
            editDialog.setTitle(getString(R.string.dialog_title_newfolder));
            editText.setHint(getString(R.string.edit_hit_def));
        } else {
            editDialog.setTitle(getString(R.string.dialog_title_rename));
            editText.setText(FileNameUtils.getNameWithoutExtension(new File(path).getName()));
        }
        editText.setFilters(AppUtils2.createCommaFilter());
        editDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm() {
                String inputText = editText.getText().toString().trim();
                // Blank input (after trimming) is rejected with a toast, and the dialog stays
                // open.
                if (TextUtils.isEmpty(inputText)) {
                    showToast(getString(R.string.toast_edit_empty));
                    return;
                }
                // Rejects a name already used in the listed folder. For a file rename the original
                // extension is appended before comparing, e.g. renaming /d/report.zip to "notes"
                // checks "notes.zip"; folders and new folders compare the bare name. When
                // renaming, the item's own row is skipped, so keeping the same name passes. The
                // short-circuiting || keeps path from being used when isNewFolder is true.
                for (int i = 0; i < fileList.size(); i++) {
                    if (fileList.get(i).getName().equals(inputText + (isNewFolder || new File(path).isDirectory() ? "" : FileNameUtils.getDotExtension(path))) && (isNewFolder || !path.equals(fileList.get(i).getPath()))) {
                        if (isNewFolder) {
                            ToastUtils.show(getString(R.string.toast_foldername_repetition));
                        } else {
                            ToastUtils.show(getString(R.string.toast_filename_repetition));
                        }
                        return;
                    }
                }
                editDialog.dismissDialog();
                if (isNewFolder) {
                    FileUtils4.createFolder(currentPath + File.separator + inputText);
                    showToast(getString(R.string.toast_new_folder));
                } else {
                    // Directories take the typed name as it is, while files keep their original
                    // extension, so the field only edits the base name it was filled with.
                    if (new File(path).isDirectory()) {
                        FileUtils4.rename(path, inputText);
                    } else {
                        FileUtils4.rename(path, inputText + FileNameUtils.getDotExtension(path));
                    }
                    showToast(getString(R.string.toast_rename_suc));
                }
                // Both branches then reload the folder and leave edit mode.
                loadFolder(currentPath);
                resetNavBar();
            }

            @Override
            public void onCancel() {
                editDialog.dismissDialog();
            }
        });
        editDialog.showDialog();
    }
    
    /**
     * Confirms deleting the given paths, with their count in the message. On confirm the presenter
     * deletes them and answers through showDelFile. The listener is rebound on each call, so the
     * latest list is used.
     */
    public final void showDeleteDialog(List<String> paths) {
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
    
    /**
     * Shows the detail popup for one path, always with the folder drawable and the info from
     * FileIconHelper.getFolderInfo.
     */
    public final void showFileDetail(String filePath) {
        if (fileDetailPopup == null) {
            fileDetailPopup = new FileDetailPopup(getActivity());
            fileDetailPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        fileDetailPopup.updateInfo(filePath, R.drawable.common_folder, FileIconHelper.getFolderInfo(filePath));
        fileDetailPopup.showPopupWindow();
    }
    
    /**
     * First confirmation step for a copy or move. The dialog object is reused, and its content is
     * reset from isMove on each call.
     */
    public final void showCopyMoveDialog(boolean isMove, String targetPath) {
        if (copyMoveDialog == null) {
            copyMoveDialog = new BaseHitDialog(getActivity(), getString(R.string.toast_copy_or_move, getString(isMove ? R.string.move : R.string.copy)), null, null);
            copyMoveDialog.setDialogType(1);
        }
        copyMoveDialog.setContent(getString(R.string.toast_copy_or_move, getString(isMove ? R.string.move : R.string.copy)));
        copyMoveDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                targetFolderPopup.dismiss();
                copyMoveDialog.dismiss();
                // Each selected path is checked for a same-named entry in the target, e.g.
                // /a/x.zip into /b checks /b/x.zip. The first clash hands over to
                // showConvertDialog and starts nothing here; with no clash the presenter moves or
                // copies the whole selection. The targetFolderPopup dismissed just above exists
                // because this dialog is reached only through showTargetFolderPopup.
                for (String sourcePath : selectedPaths) {
                    if (FileUtils4.isFileExists(targetPath + File.separator + FileNameUtils.getFileName(sourcePath))) {
                        showConvertDialog(isMove, targetPath);
                        return;
                    }
                }
                if (isMove) {
                    mPresenter.moveFiles(selectedPaths, targetPath);
                } else {
                    mPresenter.copyFiles(selectedPaths, targetPath);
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
     * Overwrite confirmation. Confirming runs the same move or copy of the full selection into
     * targetPath; cancelling starts nothing.
     */
    public final void showConvertDialog(boolean isMove, final String targetPath) {
        if (convertDialog == null) {
            convertDialog = new BaseHitDialog(getActivity(), getString(R.string.toast_covert), getString(R.string.cancel), getString(R.string.sure));
        }
        convertDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                convertDialog.dismiss();
                if (isMove) {
                    mPresenter.moveFiles(selectedPaths, targetPath);
                } else {
                    mPresenter.copyFiles(selectedPaths, targetPath);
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
     * Each sort choice only passes a code to updateSortIcons (name 2, type 1, size 3, time 4);
     * nothing here reorders fileList.
     */
    public final void showSortPopup() {
        if (sortPopup == null) {
            sortPopup = new NavSortPopup(getActivity());
            sortPopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            sortPopup.setBackgroundColor(0);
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
        sortPopup.showPopupWindow(navLayout);
    }
    
    /**
     * Nav menu anchored to navLayout. The new-folder entry is hidden when the popup is first
     * built, and the listener opens the sort popup, edit mode or the new-folder dialog.
     */
    public final void showMorePopup() {
        if (navMorePopup == null) {
            navMorePopup = new NavMorePopup(getActivity());
            navMorePopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            navMorePopup.setBackgroundColor(0);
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
                showNewFolderOrRenameDialog(true, null);
            }
        });
        navMorePopup.showPopupWindow(navLayout);
    }
    
    public final void showOpMorePopup() {
        if (opMorePopup == null) {
            opMorePopup = new OpMorePopup(getActivity());
            opMorePopup.setPopupGravity(Gravity.TOP | Gravity.RIGHT);
            opMorePopup.setBackgroundColor(0);
            opMorePopup.setEditMenuEnabled(false);
        }
        // Rename and view-path need exactly one selection, so the edit entries are enabled only
        // when selectedPaths holds one item. The callbacks check again and show a toast when the
        // selection is empty or larger.
        if (selectedPaths != null && selectedPaths.size() == 1) {
            opMorePopup.setEditMenuEnabled(true);
        } else {
            opMorePopup.setEditMenuEnabled(false);
        }
        opMorePopup.setCallback(new OpMorePopup.OpMenuListener() {
            @Override
            public void onCopy() {
                // Copy and move need a non-empty selection before the target folder popup opens.
                // The boolean passed on is isMove.
                if (ListUtils.isListEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_copy_file));
                    return;
                }
                showTargetFolderPopup(false);
            }

            @Override
            public void onMove() {
                if (ListUtils.isListEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_move_file));
                    return;
                }
                showTargetFolderPopup(true);
            }

            @Override
            public void onExport() {
            }

            @Override
            public void onSaveGallery() {
            }

            @Override
            public void onRename() {
                if (ListUtils.isListEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_select_file_rename));
                    return;
                }
                if (selectedPaths.size() > 1) {
                    showToast(getString(R.string.rename_only_one_file));
                    return;
                }
                showNewFolderOrRenameDialog(false, selectedPaths.get(0));
            }

            @Override
            public void onViewPath() {
                if (ListUtils.isListEmpty(selectedPaths)) {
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
            public void onRenameSuffix() {
            }
        });
        opMorePopup.showPopupWindow(opView);
    }
    
    /**
     * Reuses one popup, resets it to its root and labels its submit button for move or copy on
     * each call. The chosen folder goes to onTargetFolderSelected with the isMove captured here.
     */
    public final void showTargetFolderPopup(boolean isMove) {
        if (targetFolderPopup == null) {
            targetFolderPopup = new TargetFolderPopup(getActivity());
            targetFolderPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        targetFolderPopup.resetToRoot();
        targetFolderPopup.setSubmitText(isMove);
        targetFolderPopup.setOnFolderSelectListener(targetPath -> onTargetFolderSelected(isMove, targetPath));
        targetFolderPopup.showPopupWindow();
    }

    /**
     * With data access already granted, the archive selector opens at once. Otherwise the view is
     * kept in pendingView and ensureUnzipPermission decides whether to ask. Every selector call in
     * this class passes the same arguments.
     */
    public final void checkPermissionThenUnzip(View view) {
        if (FileUriUtils.hasDataAccess(getActivity())) {
            FilePreviewUtils.openFileSelector((BaseActivity) getActivity(), new ArrayList<>(), "压缩包", 1, false, true, 4, 1, true);
        } else {
            pendingView = view;
            ensureUnzipPermission();
        }
    }

    /**
     * Opens the selector without asking when data access is blocked or no grant is needed.
     * Otherwise it shows the permission prompt, built once: confirming calls requestDataAccess
     * with REQUEST_PICK_FILE, whose result lands in onActivityResult, and cancelling still opens
     * the selector.
     */
    public final void ensureUnzipPermission() {
        if (FileOpenUtils.isDataAccessBlocked()) {
            FilePreviewUtils.openFileSelector((BaseActivity) getActivity(), new ArrayList<>(), "压缩包", 1, false, true, 4, 1, true);
            return;
        }
        if (!FileOpenUtils.needsDataAccessGrant()) {
            FilePreviewUtils.openFileSelector((BaseActivity) getActivity(), new ArrayList<>(), "压缩包", 1, false, true, 4, 1, true);
            return;
        }
        if (permissionDialog == null) {
            permissionDialog = new PermissionHelper(getActivity(), new PermissionHelper.OnPermissionListener() {
                @Override
                public void onConfirm() {
                    FileUriUtils.requestDataAccess(getActivity(), REQUEST_PICK_FILE);
                }

                @Override
                public void onCancel() {
                    permissionDialog.dismiss();
                    FilePreviewUtils.openFileSelector((BaseActivity) getActivity(), new ArrayList<>(), "压缩包", 1, false, true, 4, 1, true);
                }
            });
        }
        permissionDialog.show();
    }
    
    /**
     * Runs after the read/write permission is granted. An empty adapter first triggers a reload of
     * currentPath. With blocked data access the selector opens directly; under scoped storage the
     * flow goes through checkPermissionThenUnzip, and otherwise the selector opens directly too.
     */
    @Override
    public void showRegisteReadWritePermissionSucc(View view) {
        if (ListUtils.isListEmpty(fileAdapter.getData())) {
            loadFolder(currentPath);
        }
        if (FileOpenUtils.isDataAccessBlocked()) {
            FilePreviewUtils.openFileSelector((BaseActivity) getActivity(), new ArrayList<>(), "压缩包", 1, false, true, 4, 1, true);
            return;
        }
        if (FileOpenUtils.isScopedStorage()) {
            checkPermissionThenUnzip(view);
        } else {
            FilePreviewUtils.openFileSelector((BaseActivity) getActivity(), new ArrayList<>(), "压缩包", 1, false, true, 4, 1, true);
        }
    }

    @Override
    public void showRegisteReadWritePermissionErro(View view) {

    }
    
    /**
     * When keepCurrentPath is false, the page returns to UNZIP_DIR and the breadcrumbs restart
     * with one entry. In both cases the folder is reloaded and edit mode is left.
     */
    @Override
    public void refreshList(boolean keepCurrentPath) {
        if (!keepCurrentPath) {
            currentPath = PathConstants.UNZIP_DIR;
            pathItems.clear();
            addPathItem(getString(R.string.unzip_file), currentPath);
        }
        loadFolder(currentPath);
        canselResetView();
    }

    /**
     * Opens ZipFilePreviewAcivity with the archive path, the temporary output path and the
     * password flag under fixed bundle keys.
     */
    @Override
    public void showTmpUnZipSuc(String zipPath, String outputPath, boolean needPassword) {
        Bundle bundle = new Bundle();
        bundle.putString("key_unzip_path", zipPath);
        bundle.putString("key_tmp_unzip_path", outputPath);
        bundle.putBoolean("key_is_need_psd", needPassword);
        startActivity(ZipFilePreviewAcivity.class, bundle);
    }
    
    /**
     * After a move, edit mode ends and the current folder is reloaded through a 100 ms post on
     * navLayout rather than immediately.
     */
    @Override
    public void showMoveFiles(List<String> paths) {
        for (String path : paths) {
            // One scan-file broadcast per path, for that file URI.
            getActivity().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(path))));
        }
        canselResetView();
        navLayout.postDelayed(() -> reloadCurrentFolder(), 100);
    }

    /**
     * Sends a media scan broadcast for each copied path, leaves edit mode and opens
     * FileManagerActivity at the parent folder of the first path. paths must hold at least one
     * entry, or get(0) throws IndexOutOfBoundsException.
     */
    @Override
    public void showCopyFiles(List<String> paths) {
        for (String path : paths) {
            getActivity().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(path))));
        }
        canselResetView();
        startActivity(FileManagerActivity.class, FileManagerActivity.newPathBundle(new File(paths.get(0)).getParent()));
    }

    /**
     * After a deletion, selection and edit mode are cleared and currentPath is reloaded.
     */
    @Override
    public void showDelFile() {
        resetNavBar();
        StringBuilder sb = new StringBuilder();
        sb.append("curFolderPath:").append(currentPath);
        loadFolder(currentPath);
    }

    /**
     * Handles only the storage-access grant, and a null Intent is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        // The persistable permission keeps just the read and write bits of the returned flags. The
        // selector opens only if pendingView was set by checkPermissionThenUnzip.
        if (requestCode == REQUEST_PICK_FILE) {
            Uri uri = data.getData();
            if (uri != null) {
                getActivity().getContentResolver().takePersistableUriPermission(uri, data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                if (pendingView != null) {
                    FilePreviewUtils.openFileSelector((BaseActivity) getActivity(), new ArrayList<>(), "压缩包", 1, false, true, 4, 1, true);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are filtered out before any dispatch.
        if (isFastRepeatClick()) return;
        int id = v.getId();
        if (id == R.id.iv_nav_more) {
            showMorePopup();
        } else if (id == R.id.iv_nav_search) {
            // search does nothing on this page
        } else if (id == R.id.tv_nav_cansel) {
            canselResetView();
        } else if (id == R.id.tv_nav_allselec) {
            // All-select toggles between selecting and clearing every row, and the label names the
            // next action. selectedPaths is then rebuilt from the adapter, so it matches the rows
            // rather than earlier single toggles.
            if (fileAdapter.isAllSelected()) {
                fileAdapter.deselectAll();
                allSelectText.setText(getString(R.string.all_select));
            } else {
                fileAdapter.selectAll();
                allSelectText.setText(getString(R.string.all_not_select));
            }
            selectedPaths.clear();
            selectedPaths.addAll(fileAdapter.getSelectedPaths());
            navSelectText.setText(getString(R.string.select_length, "" + selectedPaths.size()));
        } else if (id == R.id.btn_unzip || id == R.id.tv_zip_or_unzip) {
            // Both unzip entries ask the presenter for permission with the tapped view. The view
            // callbacks showRegisteReadWritePermissionSucc and showRegisteReadWritePermissionErro
            // take that same View. An analytics event is logged for each tap.
            mPresenter.onRequestPermissionClick(v);
            MobclickAgent.onEvent(getActivity(), "main_btn_unzip");
        }
    }
    
    /**
     * Builds the properties dialog on first use and shows the bean's name and path, with an empty
     * third field.
     */
    public void showFileProperties(FileBean fileBean) {
        if (filePropsDialog == null) {
            filePropsDialog = new FileDetailDialog(getActivity());
        }
        filePropsDialog.showDetail(fileBean.getName(), fileBean.getPath(), "");
    }
    
    public void reloadCurrent() {
        loadFolder(currentPath);
    }
    
    /**
     * Lets the host switch edit mode. Leaving goes through canselResetView, not resetNavBar.
     */
    public void onEditModeChanged(boolean isEditMode) {
        if (isEditMode) {
            clickEditBtn();
        } else {
            canselResetView();
        }
    }
    
    /**
     * Pops one breadcrumb and lists the new last entry. With a single entry it does nothing, so
     * the first breadcrumb is never removed. Example: from 3 entries, 2 remain and currentPath
     * becomes entry 1's path. Edit mode is left unchanged.
     */
    public void goBackOneLevel() {
        if (pathAdapter != null && pathAdapter.getData().size() > 1) {
            pathAdapter.removeLastItem();
            currentPath = pathAdapter.getItem(pathAdapter.getData().size() - 1).getPath();
            loadFolder(currentPath);
        }
    }
    
    public boolean isEditMode() {
        return isEditMode;
    }
}
