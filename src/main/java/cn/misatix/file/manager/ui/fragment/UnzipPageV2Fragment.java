/*
 * Shows the files under AppConstants.ROOT_PATH as a browsable list with a breadcrumb bar, and lets
 * the user open, select, copy, move, delete and rename them or start picking an archive to
 * extract. User actions go to the ZipFilePresenter through loadFolder, moveFiles, copyFiles,
 * deleteFiles and extractIfAllowed, and results come back through the FileManagerView callbacks
 * such as showFileList, showCopyFiles, showMoveFiles and showDelFile, which refresh the list and
 * the toolbars. Four pieces of state tie this together: currentPath is the folder being listed,
 * pathItems backs the breadcrumb adapter, selectedPaths holds the chosen files and is shared with
 * FileActionHelper, and editing marks selection mode. initRecycleView must run before addPathItem
 * or updateUnzipButtons, because both read pathAdapter.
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
import android.widget.RelativeLayout;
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
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.TargetFolderPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ZipFilePreviewAcivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.zenravio.zipfile.compress.AnalyticsTracker;
import cn.zenravio.zipfile.compress.AppConstants;
import cn.zenravio.zipfile.compress.RxBus;
import cn.zenravio.zipfile.compress.AppUtils2;
import cn.zenravio.zipfile.compress.AppUtils3;
import cn.zenravio.zipfile.compress.FileActionHelper;
import cn.zenravio.zipfile.compress.FileDetailDialog;
import cn.zenravio.zipfile.compress.FileIconHelper;
import cn.zenravio.zipfile.compress.FileManagerContract;
import cn.zenravio.zipfile.compress.FileNameUtils;
import cn.zenravio.zipfile.compress.FileOpenUtils;
import cn.zenravio.zipfile.compress.FilePreviewUtils;
import cn.zenravio.zipfile.compress.FileTaskLauncher;
import cn.zenravio.zipfile.compress.FileUriUtils;
import cn.zenravio.zipfile.compress.FileUtils3;
import cn.zenravio.zipfile.compress.FileUtils4;
import cn.zenravio.zipfile.compress.InputDialog;
import cn.zenravio.zipfile.compress.ListUtils;
import cn.zenravio.zipfile.compress.PathItem;
import cn.zenravio.zipfile.compress.PermissionHelper;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.ToastUtils;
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
 * Serves as the presenter's view and as the click listener for the nav and bottom buttons; all
 * list and breadcrumb clicks are routed to the private handlers set up in initRecycleView.
 */
public class UnzipPageV2Fragment extends BaseFragment<ZipFilePresenter> implements FileManagerContract.FileManagerView, View.OnClickListener {

    /**
     * Request code passed to FileUriUtils.requestDataAccess and matched in onActivityResult to
     * resume the archive picker after a data-access grant.
     */
    public static final int REQUEST_CODE_URI_GRANT = 1001;

    // Nav
    public RelativeLayout navLayout;
    /**
     * Replaces navLayout while in edit mode; clickEditBtn and canselResetView swap the two.
     */
    public RelativeLayout navEditLayout;
    /**
     * Shows the selection prompt or the formatted count of selectedPaths while editing.
     */
    public TextView navSelectText;
    /**
     * Its label always names the opposite action: "select all" while something is unselected,
     * "deselect all" once everything is selected.
     */
    public TextView selectAllText;

    // Path recycler
    public LinearLayout pathLayout;
    /**
     * Horizontal breadcrumb list, one entry per folder level from the root to currentPath.
     */
    public RecyclerView pathRecycler;

    // File list
    public RecyclerView fileRecycler;
    /**
     * The file list adapter; its edit mode and per-item select flags must stay in step with
     * selectedPaths.
     */
    public FileManagerAdapter fileAdapter;
    public FileManagerPathAdapter pathAdapter;

    // Op
    public FileManagerOpView opView;

    // Data
    public List<FileBean> fileList = new ArrayList<>();
    /**
     * The path adapter is built on this list, so clearing or editing it here changes the
     * breadcrumbs the adapter shows.
     */
    public List<PathItem> pathItems = new ArrayList<>();
    /**
     * Absolute paths of the chosen files in selection order; the same list object goes to
     * FileActionHelper and to the presenter's move and copy calls, so it is cleared in place
     * rather than replaced.
     */
    public List<String> selectedPaths = new ArrayList<>();
    /**
     * Folder currently listed; most operations finish by calling loadFolder(currentPath) to redraw
     * it.
     */
    public String currentPath;
    /**
     * Set by clickEditBtn and cleared only by canselResetView; resetNavView leaves it unchanged.
     */
    public boolean editing;

    // Empty
    public View emptyLayout;

    // Bottom
    public LinearLayout hitLayout;
    /**
     * unzipButton and zipOrUnzipText are alternative entries to the same unzip action;
     * updateUnzipButtons decides which one, if any, is visible.
     */
    public TextView unzipButton;
    public TextView zipOrUnzipText;
    public NavSortPopup sortPopup;
    public NavMorePopup navMorePopup;
    public OpMorePopup opMorePopup;
    public FileDetailDialog fileDetailDialog;
    public TargetFolderPopup targetFolderPopup;
    public BaseHitDialog deleteDialog;
    public BaseHitDialog copyOrMoveDialog;
    public InputDialog inputDialog;
    public FileDetailPopup fileDetailPopup;

    /**
     * View kept while a data-access grant is pending, so openArchiveSelector can be resumed from
     * onActivityResult or the permission dialog.
     */
    public View pendingView;
    /**
     * Created on the first grant request and reused afterwards.
     */
    public PermissionHelper permissionHelper;
    /**
     * Overwrite confirmation used by showCopyOrMoveDialog.
     */
    public BaseHitDialog convertDialog;

    public static UnzipPageV2Fragment newInstance() {
        return new UnzipPageV2Fragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_unzip_v2;
    }

    @Override
    public void initEventAndData() {
        // Starts at the root: lists it and pushes the first breadcrumb, which relies on
        // pathAdapter already existing from initView.
        currentPath = AppConstants.ROOT_PATH;
        loadFolder(currentPath);
        addPathItem(getString(R.string.unzip_file), currentPath);
    }

    @Override
    public void initView(View root) {
        super.initView(root);

        navLayout = (RelativeLayout) root.findViewById(R.id.rl_nav);
        navEditLayout = (RelativeLayout) root.findViewById(R.id.rl_nav_edit);
        navSelectText = (TextView) root.findViewById(R.id.tv_nav_selec_text);
        selectAllText = (TextView) root.findViewById(R.id.tv_nav_allselec);
        pathLayout = (LinearLayout) root.findViewById(R.id.ll_path);
        pathRecycler = (RecyclerView) root.findViewById(R.id.recycler_view_path);
        fileRecycler = (RecyclerView) root.findViewById(R.id.recycler_view_file);
        opView = (FileManagerOpView) root.findViewById(R.id.fileManagerOpView);
        emptyLayout = root.findViewById(R.id.ll_empty);
        hitLayout = (LinearLayout) root.findViewById(R.id.ll_hit_longclick);
        unzipButton = (TextView) root.findViewById(R.id.btn_unzip);
        zipOrUnzipText = (TextView) root.findViewById(R.id.tv_zip_or_unzip);

        // Every listener registered here lands in onClick, which tells the buttons apart by view
        // id.
        root.findViewById(R.id.iv_nav_more).setOnClickListener(this);
        root.findViewById(R.id.iv_nav_search).setOnClickListener(this);
        root.findViewById(R.id.tv_nav_cansel).setOnClickListener(this);
        root.findViewById(R.id.tv_nav_allselec).setOnClickListener(this);
        root.findViewById(R.id.btn_unzip).setOnClickListener(this);
        if (zipOrUnzipText != null) zipOrUnzipText.setOnClickListener(this);
        root.findViewById(R.id.tv_help).setOnClickListener(this);

        // This label and visibility are provisional; updateUnzipButtons at the end of initView
        // decides the final visibility.
        zipOrUnzipText.setVisibility(View.VISIBLE);
        zipOrUnzipText.setText(R.string.go_unzip);

        // Creates both adapters; updateUnzipButtons below reads pathAdapter, so this call must
        // come first.
        initRecycleView();

        // 初始化操作处理器
        FileActionHelper.create().init((BaseActivity) getActivity(), opView, selectedPaths, new FileActionHelper.FileActionListener() {
            // FileActionHelper receives opView and the shared selectedPaths list and calls back
            // here; move, copy and delete are handed straight to the presenter, whose results
            // return through showMoveFiles, showCopyFiles and showDelFile.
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
            public void onRename(String newPath) {
                // After a rename the folder is relisted and the nav bar returned to normal so the
                // new name appears.
                loadFolder(currentPath);
                resetNavView();
            }
        }, "解压列表");
        updateUnzipButtons();
    }

    @Override
    public void inject() {
        // The presenter is created only once, so a repeated inject keeps the existing instance and
        // its state.
        if (mPresenter == null) {
            mPresenter = new ZipFilePresenter();
        }
    }

    @Override
    public void showFileList(List<FileBean> list) {
        // Replaces the list reference with the presenter's result; the "newest" tag appears only
        // while at the root, when pathItems holds one entry or fewer.
        fileList = list;
        fileAdapter.setShowNewestTag(pathItems.size() <= 1);
        // Clears any single-row highlight left by the item "more" button and hides the op bar
        // before the new rows are shown.
        fileAdapter.setSelectedPosition(-1);
        opView.setVisibility(View.GONE);
        updateUnzipButtons();
        fileAdapter.setList(list);
        // A toast with the number of listed entries is shown after every load.
        ToastUtils.showToast(getActivity(), "解压列表文件数：" + list.size());

        // The long-press hint is hidden whenever there is nothing to long-press.
        if (ListUtils.isEmpty(fileList)) {
            emptyLayout.setVisibility(View.VISIBLE);
            hitLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            hitLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshList(boolean isNewInstance) {
        // false resets navigation to the root, so browsing root/a/b leaves only the root
        // breadcrumb; true reloads the current folder and keeps the breadcrumbs.
        if (!isNewInstance) {
            currentPath = AppConstants.ROOT_PATH;
            pathItems.clear();
            addPathItem(getString(R.string.unzip_file), currentPath);
        }
        loadFolder(currentPath);
        // Either way selection mode is left and selectedPaths cleared.
        canselResetView();
    }

    @Override
    public void showCopyFiles(List<String> filePaths) {
        // Each copied file is announced to the media scanner so media apps pick it up, then the
        // file manager opens at the parent folder of the first path, so the list needs at least
        // one entry.
        for (String path : filePaths) {
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
        canselResetView();
        startActivity(FileManagerActivity.class, FileManagerActivity.newPathBundle(new File(filePaths.get(0)).getParent()));
    }

    @Override
    public void showDelFile() {
        // Relists the current folder after deletion; any exception during reload is only printed.
        try {
            loadFolder(currentPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showMoveFiles(List<String> filePaths) {
        // Each moved file is announced to the media scanner so media apps pick up its new
        // location.
        for (String path : filePaths) {
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
        canselResetView();
        // The reload is posted 100 ms later on the UI thread and reads currentPath at that moment.
        navLayout.postDelayed(() -> loadCurrentFolder(), 100L);
    }

    @Override
    public void showRegisteReadWritePermissionSucc(View view) {
        // Runs after the unzip button's permission request succeeds: an empty list is reloaded,
        // both the zip and unzip lists are told to refresh, and the archive picker is opened.
        if (ListUtils.isEmpty(fileAdapter.getData())) {
            loadFolder(currentPath);
        }
        RxBus.getDefault().post(new ZipListUpdataEvent());
        RxBus.getDefault().post(new UnzipListUpdataEvent(false));
        if (FileOpenUtils.isHuaweiRom()) {
            FilePreviewUtils.openFileSelector((BaseActivity) getActivity(), new ArrayList<>(),
                    "压缩包", 1, false, true, 4, 1, true);
        } else if (FileOpenUtils.isMiuiRom()) {
            checkUriGrant(view);
        } else {
            FilePreviewUtils.openFileSelector((BaseActivity) getActivity(), new ArrayList<>(),
                    "压缩包", 1, false, true, 4, 1, true);
        }
    }

    private void loadCurrentFolder() {
        // Same listing as loadFolder(currentPath), with a trailing separator added to the path.
        mPresenter.listEntries(new File(currentPath + File.separator));
    }

    @Override
    public void showRegisteReadWritePermissionErro(View view) {
    }

    @Override
    public void showTmpUnZipSuc(String path, String tmpPath, boolean isNeedPsd) {
        // Hands the extracted archive path, its temporary extraction path and the password flag to
        // the preview screen under fixed bundle keys.
        Bundle bundle = new Bundle();
        bundle.putString("key_unzip_path", path);
        bundle.putString("key_tmp_unzip_path", tmpPath);
        bundle.putBoolean("key_is_need_psd", isNeedPsd);
        startActivity(ZipFilePreviewAcivity.class, bundle);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any button is handled.
        if (isFastRepeatClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_nav_search) {
            // Search has no action on this page.
        } else if (id == R.id.iv_nav_more) {
            // The more icon goes straight into selection mode rather than showing navMorePopup.
            toggleEditMode(true);
        } else if (id == R.id.tv_nav_cansel) {
            canselResetView();
        } else if (id == R.id.tv_nav_allselec) {
            // Select-all toggles by the adapter's own state, so a partly selected list becomes
            // fully selected.
            if (fileAdapter.isAllSelected()){
                fileAdapter.deselectAll();
                selectAllText.setText(getString(R.string.all_select));
            }else {
                fileAdapter.selectAll();
                selectAllText.setText(getString(R.string.all_not_select));
            }
            // selectedPaths is rebuilt from the adapter instead of patched, so it matches the
            // adapter even after earlier single taps.
            selectedPaths.clear();
            selectedPaths.addAll(fileAdapter.getSelectedPaths());
            // The count is formatted into the select_length string, e.g. three selected files give
            // "3".
            navSelectText.setText(getString(R.string.select_length, "" + selectedPaths.size()));
        } else if (id == R.id.btn_unzip || id == R.id.tv_zip_or_unzip) {
            // Both unzip entries first request read and write permission through the presenter; on
            // success showRegisteReadWritePermissionSucc continues with this same view.
            mPresenter.onRequestPermissionClick(v);
            MobclickAgent.onEvent(getActivity(), "main_btn_unzip");
            AnalyticsTracker.trackEvent(getActivity(), "Um_Event_UnzipPage_Unzip");
        } else if (id == R.id.tv_help) {
            // Opens the help course with the same page label whichever package is running, then
            // records the help event.
            String pkg = getActivity().getPackageName();
            switch (pkg) {
                case "cn.zenravio.zipfile.compress":
                    AppUtils3.openHelpCourse((BaseActivity) getActivity(), "解压列表-顶部");
                    break;
                case "cn.mashanghudong.zip.allround":
                    AppUtils3.openHelpCourse((BaseActivity) getActivity(), "解压列表-顶部");
                    break;
                case "cn.zhixiaohui.unzip.rar":
                    AppUtils3.openHelpCourse((BaseActivity) getActivity(), "解压列表-顶部");
                    break;
                default:
                    AppUtils3.openHelpCourse((BaseActivity) getActivity(), "解压列表-顶部");
                    break;
            }
            AnalyticsTracker.trackEvent(getActivity(), "Um_Event_UnzipPage_Help");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Dark status bar mode is applied again each time the fragment becomes visible.
        if (!hidden) {
            ((BaseActivity) getActivity()).setStatusBarDarkMode(true);
        }
    }

    /**
     * Goes up one level only when deeper than the root: with breadcrumbs [root, a, b] it removes b
     * and lists a. Edit mode is not reset here.
     */
    public void navigateUp() {
        if (pathAdapter != null && pathAdapter.getData().size() > 1) {
            pathAdapter.removeLastItem();
            PathItem last = pathAdapter.getItem(pathAdapter.getData().size() - 1);
            currentPath = last.getPath();
            loadFolder(last.getPath());
        }
    }

    public void loadFolder(String path) {
        // The trailing separator turns "/x" into "/x/" before listing; the presenter's answer
        // arrives in showFileList.
        mPresenter.listEntries(new File(path + File.separator));
    }

    public boolean isEditing() {
        return editing;
    }

    /**
     * true enters selection mode; false leaves it and clears the selection.
     */
    public void toggleEditMode(boolean enter) {
        if (enter) {
            clickEditBtn();
        } else {
            canselResetView();
        }
    }

    public final void initRecycleView() {
        pathRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager
                .HORIZONTAL, false));
        // The adapter shares pathItems, so addPathItem and buildPathStack both end up changing
        // this list.
        pathAdapter = new FileManagerPathAdapter(R.layout.item_filemanger_title_holder, pathItems);
        pathRecycler.setAdapter(pathAdapter);

        pathAdapter.setOnItemClickListener((adapter, view, position) -> {
            onPathItemClick(adapter, view, position);
        });

        fileAdapter = new FileManagerAdapter(fileList);
        // Starts with the newest tag on because the first listing is the root; showFileList
        // recomputes it on every load.
        fileAdapter.setShowNewestTag(true);
        // A spacer footer follows the last row.
        fileAdapter.addFooterView(AppUtils2.createSpacerView85(getActivity()));
        fileRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        fileRecycler.setAdapter(fileAdapter);

        fileAdapter.setOnItemClickListener((adapter, view, position) -> {
            onFileItemClick(adapter, view, position);
        });

        // Long click enters edit mode and returns false, leaving the long press unconsumed.
        fileAdapter.setOnItemLongClickListener((adapter, view, position) -> onFileLongClick(adapter, view, position));

        fileAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            onFileChildClick(adapter, view, position);
        });
    }

    private void onPathItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping the last breadcrumb, which is the folder already shown, does nothing.
        if (position == adapter.getItemCount() - 1) return;
        PathItem item = pathAdapter.getItem(position);
        currentPath = item.getPath();
        loadFolder(item.getPath());
        fileAdapter.setShowNewestTag(false);
        // Count of deeper breadcrumbs to drop, taken before any removal: with 4 entries and
        // position 1, 4 - 1 - 1 = 2 are removed, leaving entries 0 and 1.
        int removeCount = adapter.getItemCount() - position - 1;
        for (int i = 0; i < removeCount; i++) {
            pathAdapter.removeLastItem();
        }
        resetNavView();
    }

    /**
     * In edit mode a tap only toggles selection; otherwise view type 2 is opened by file type and
     * view type 5 previewed, and other view types are ignored.
     */
    private void onFileItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean file = (FileBean) adapter.getItem(position);
        int type = adapter.getItemViewType(position);
        if (fileAdapter.isEditMode()) {
            singleSelec(file, position);
        } else {
            if (type == 2) {
                AnalyticsTracker.trackEventWithValue(getActivity(), "Um_Event_FilePreview", "Um_Key_FileInfo",
                        FileUtils4.getFileTypeName(file.getPath()));
                // A folder is entered: currentPath changes, it is listed, and a breadcrumb is
                // pushed for it.
                if ("directory".equals(file.getFileType())) {
                    currentPath = file.getPath();
                    loadFolder(file.getPath());
                    addPathItem(file.getName(), file.getPath());
                } else if ("image".equals(file.getFileType())) {
                    FileOpenUtils.openImage(getActivity(), file, 111);
                } else if ("video".equals(file.getFileType())) {
                    FileOpenUtils.openFile(getActivity(), new File(file.getPath()));
                } else if ("audio".equals(file.getFileType())) {
                    FileTaskLauncher.dispatchFile(getActivity(), file);
                } else if ("archive".equals(file.getFileType())) {
                    // Archives go through the presenter, which receives the class name of the
                    // confirmation screen to open.
                    mPresenter.extractIfAllowed(file.getPath(), ComfirUnzipActivity.class.getName());
                } else {
                    FileOpenUtils.openFile(getActivity(), new File(file.getPath()));
                }
            } else if (type == 5) {
                FilePreviewUtils.previewFile((BaseActivity) getActivity(), file.getPath(), 1);
            }
        }
    }

    private boolean onFileLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Long press only switches on edit mode; it does not mark the pressed row.
        if (!fileAdapter.isEditMode()) {
            clickEditBtn();
        }
        return false;
    }

    private void onFileChildClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean item = fileAdapter.getItem(position);
        // The select icon toggles this one item without touching others.
        if (view.getId() == R.id.iv_file_selec) {
            singleSelec(item, position);
        } else if (view.getId() == R.id.iv_item_more) {
            // The row's more button enters edit mode and makes this file the only entry in
            // selectedPaths, highlighted by position; its select flag is not changed.
            if (!fileAdapter.isEditMode()) {
                clickEditBtn();
            }
            fileAdapter.setSelectedPosition(position);
            selectedPaths.clear();
            selectedPaths.add(item.getPath());
        }
    }

    /**
     * Flips the item's flag, redraws its row, and mirrors the change into selectedPaths; a path is
     * added only when it was unselected, so no duplicates arise while flags and list agree.
     * Selecting two files and then one again leaves a count of 1.
     */
    public final void singleSelec(FileBean item, int position) {
        boolean isSelect = item.isSelect();
        item.setSelect(!isSelect);
        fileAdapter.replaceItem(position, item);
        if (isSelect) {
            selectedPaths.remove(item.getPath());
        } else {
            selectedPaths.add(item.getPath());
        }
        navSelectText.setText(getString(R.string.select_length, "" + selectedPaths.size()));
    }

    /**
     * Called by the target folder popup; the chosen folder goes to the copy or move confirmation.
     */
    private void onFolderSelected(boolean isMove, String targetPath) {
        showCopyOrMoveDialogWithMode(isMove, targetPath);
    }

    public final void clickEditBtn() {
        // Switches to selection mode: edit nav and op bar shown, the main bottom tabs hidden by an
        // RxBus event, and both unzip entries and the hint hidden.
        editing = true;
        navLayout.setVisibility(View.GONE);
        navEditLayout.setVisibility(View.VISIBLE);
        fileAdapter.setSelectedPosition(-1);
        fileAdapter.setEditMode(true);
        opView.setVisibility(View.VISIBLE);
        navSelectText.setText(getString(R.string.please_select_file));
        RxBus.getDefault().post(new MainActivityShowBottomTabEvent(false));
        zipOrUnzipText.setVisibility(View.GONE);
        unzipButton.setVisibility(View.GONE);
        hitLayout.setVisibility(View.GONE);
    }

    public final void canselResetView() {
        // Leaves selection mode fully: adapter edit mode off, all items deselected with a redraw,
        // hint shown only when the list has rows, bottom tabs restored, and the unzip entries
        // reset for the current depth.
        editing = false;
        navLayout.setVisibility(View.VISIBLE);
        navEditLayout.setVisibility(View.GONE);
        opView.setVisibility(View.GONE);
        navSelectText.setText("");
        fileAdapter.setEditMode(false);
        selectAllText.setText(getString(R.string.all_select));
        fileAdapter.deselectAllNotifying();
        hitLayout.setVisibility(ListUtils.isEmpty(fileAdapter.getData()) ? View.GONE : View.VISIBLE);
        RxBus.getDefault().post(new MainActivityShowBottomTabEvent(true));
        selectedPaths.clear();
        updateUnzipButtons();
    }

    /**
     * Lighter reset used after navigation and rename: bars and selection are cleared, but editing,
     * the adapter's edit mode and the hint layout are left as they were.
     */
    public final void resetNavView() {
        navLayout.setVisibility(View.VISIBLE);
        navEditLayout.setVisibility(View.GONE);
        opView.setVisibility(View.GONE);
        updateUnzipButtons();
        navSelectText.setText("");
        selectAllText.setText(getString(R.string.all_select));
        fileAdapter.deselectAllNotifying();
        RxBus.getDefault().post(new MainActivityShowBottomTabEvent(true));
        selectedPaths.clear();
    }

    public final void openArchiveSelector(View view) {
        // Opens the file picker for archives with fixed selector options.
        FilePreviewUtils.openFileSelector((BaseActivity) getActivity(), new ArrayList<>(),
                "压缩包", 1, false, true, 4, 1, true);
    }

    public final void checkUriGrant(View view) {
        // With data access already granted the picker opens at once; otherwise the view is kept
        // and a grant is requested.
        if (FileUriUtils.hasDataAccess(getActivity())) {
            openArchiveSelector(view);
        } else {
            pendingView = view;
            requestUriGrant();
        }
    }

    public final void requestUriGrant() {
        // Only the second ROM type gets the explanation dialog; the others open the picker
        // directly.
        if (FileOpenUtils.isHuaweiRom()) {
            openArchiveSelector(pendingView);
        } else if (FileOpenUtils.isMiuiRom()) {
            if (permissionHelper == null) {
                permissionHelper = new PermissionHelper(getActivity(), new PermissionHelper.OnPermissionListener() {
                    @Override
                    public void onConfirm() {
                        // Confirm launches the system data-access request; the result arrives in
                        // onActivityResult under REQUEST_CODE_URI_GRANT.
                        FileUriUtils.requestDataAccess(getActivity(), REQUEST_CODE_URI_GRANT);
                    }

                    @Override
                    public void onCancel() {
                        // Cancel still opens the picker, just without the extra access.
                        permissionHelper.dismiss();
                        openArchiveSelector(pendingView);
                    }
                });
            }
            permissionHelper.show();
        } else {
            openArchiveSelector(pendingView);
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled request returns no data and is ignored, so the picker is not reopened.
        if (data == null) return;
        if (requestCode == REQUEST_CODE_URI_GRANT) {
            Uri localUri = data.getData();
            if (localUri == null) return;
            // Persists only the read and write bits actually present in the returned flags, so the
            // grant survives restarts; the picker then resumes for the kept view.
            getActivity().getContentResolver().takePersistableUriPermission(localUri,
                    data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
            if (pendingView != null) {
                openArchiveSelector(pendingView);
            }
        }
    }

    /**
     * Pushes a breadcrumb, scrolls the bar to the end, and refreshes the unzip entries because the
     * depth changed.
     */
    public final void addPathItem(String name, String path) {
        PathItem item = new PathItem();
        item.setName(name);
        item.setPath(path);
        pathAdapter.addItem(item);
        pathRecycler.smoothScrollToPosition(pathAdapter.getItemCount());
        updateUnzipButtons();
    }

    // The unzip entry is only shown at the root level; one app package uses the text entry instead of the button.
    public final void updateUnzipButtons() {
        String pkg = getActivity().getPackageName();
        if (!pkg.equals("cn.zhixiaohui.unzip.rar")) {
            // Visible only at depth one: with one breadcrumb the entry shows, after entering any
            // folder it hides.
            unzipButton.setVisibility(pathAdapter.getData().size() != 1 ? View.GONE : View.VISIBLE);
            zipOrUnzipText.setVisibility(View.GONE);
        } else {
            unzipButton.setVisibility(View.GONE);
            zipOrUnzipText.setVisibility(pathAdapter.getData().size() != 1 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Rebuilds the breadcrumbs from an absolute path: the loop walks parents upward while they
     * exist and prepends each level, so /a/b/c yields [a, b, c] and stops at the filesystem root,
     * which has no parent.
     */
    public final void buildPathStack(String path) {
        pathItems.clear();
        File file = new File(path);
        while (file.getParentFile() != null && file.getParentFile().exists()) {
            PathItem item = new PathItem();
            item.setName(file.getName());
            item.setPath(file.getPath());
            pathItems.add(0, item);
            file = file.getParentFile();
        }
        String defPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        PathItem item2 = new PathItem();
        item2.setName(getString(R.string.home_sd));
        item2.setPath(defPath);
        // Drop every entry up to and including the storage root, then put the root back as the first entry
        int index = pathItems.indexOf(item2);
        for (int i = 0; i <= index; i++) {
            pathItems.remove(0);
        }
        pathItems.add(0, item2);
        pathAdapter.notifyDataSetChanged();
    }

    public final void showSortPopup() {
        // The popup is built once and anchored below navLayout; its listener is attached again on
        // every show.
        if (sortPopup == null) {
            sortPopup = new NavSortPopup(getActivity());
            sortPopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            sortPopup.setOffsetX(0);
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

    public final void showOpView() {
        opView.setVisibility(View.VISIBLE);
    }

    public final void showOpMorePopup() {
        // Built once; whether the edit menu is enabled is decided again on every show, enabled
        // only when exactly one path is selected.
        if (opMorePopup == null) {
            opMorePopup = new OpMorePopup(getActivity());
            opMorePopup.setPopupGravity(Gravity.TOP | Gravity.RIGHT);
            opMorePopup.setOffsetX(0);
            opMorePopup.setEditMenuEnabled(false);
        }
        if (selectedPaths != null && selectedPaths.size() == 1) {
            opMorePopup.setEditMenuEnabled(true);
        } else {
            opMorePopup.setEditMenuEnabled(false);
        }
        opMorePopup.setCallback(new OpMorePopup.OpMenuListener() {
            @Override
            public void onRename() {
                // Rename needs exactly one selection; none or several only show a toast.
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_select_file_rename));
                } else if (selectedPaths.size() > 1) {
                    showToast(getString(R.string.rename_only_one_file));
                } else {
                    showInputDialog(false, selectedPaths.get(0));
                }
            }

            @Override
            public void onCopy() {
                // Copy and move need at least one selected path before the target folder picker
                // opens.
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_copy_file));
                } else {
                    showTargetFolder(false);
                }
            }

            @Override
            public void onMove() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_move_file));
                } else {
                    showTargetFolder(true);
                }
            }

            @Override
            public void onExport() {
            }

            @Override
            public void onRenameSuffix() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_select_file_rename));
                } else if (selectedPaths.size() > 1) {
                    showToast(getString(R.string.rename_only_one_file));
                } else {
                    showInputDialog(false, selectedPaths.get(0));
                }
            }

            @Override
            public void onViewPath() {
                // Details, like rename, need exactly one selected path.
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_select_file_detail));
                } else if (selectedPaths.size() > 1) {
                    showToast(getString(R.string.detail_only_one_file));
                } else {
                    showFileDetail(selectedPaths.get(0));
                }
            }

            @Override
            public void onSaveGallery() {
            }
        });
        opMorePopup.showPopupWindow(opView);
    }

    public final void showTargetFolder(boolean isMove) {
        if (targetFolderPopup == null) {
            targetFolderPopup = new TargetFolderPopup(getActivity());
            targetFolderPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        // Each show starts browsing at the root and labels the submit button for copy or move.
        targetFolderPopup.resetToRoot();
        targetFolderPopup.setSubmitText(isMove);
        targetFolderPopup.setOnFolderSelectListener(targetPath -> {
            onFolderSelected(isMove, targetPath);
        });
        targetFolderPopup.showPopupWindow();
    }

    public final void showDeleteDialog(List<String> paths) {
        if (deleteDialog == null) {
            // Built once; the count in its content is refreshed on each call.
            deleteDialog = new BaseHitDialog(getActivity(), getString(R.string.toast_del_file), null, null);
            deleteDialog.setDialogType(1);
        }
        deleteDialog.setContent(getString(R.string.toast_del_file_length, "" + paths.size()));
        deleteDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                deleteDialog.dismiss();
                // Deletion goes to the presenter, which reports back through showDelFile.
                mPresenter.deleteFiles(paths);
            }

            @Override
            public void onCancel() {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    // Asks whether existing files at the target may be overwritten
    public final void showCopyOrMoveDialog(boolean isMove, String targetPath) {
        if (convertDialog == null) {
            convertDialog = new BaseHitDialog(getActivity(), getString(R.string.toast_covert),
                    getString(R.string.cancel), getString(R.string.sure));
        }
        // The confirm action reads selectedPaths when pressed, not when the dialog opened, and
        // then runs the move or copy with overwriting allowed.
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

    public final void showInputDialog(boolean isNewFolder, String path) {
        // One dialog serves both new folder and rename; the title, hint or text are set per call.
        if (inputDialog == null) {
            inputDialog = new InputDialog(getActivity(),
                    getString(R.string.dialog_title_newfolder), null, null);
        }
        MyXeditText editText = inputDialog.getEditText();
        if (isNewFolder) {
            inputDialog.setTitle(getString(R.string.dialog_title_newfolder));
            editText.setHint(getString(R.string.edit_hit_def));
        } else {
            inputDialog.setTitle(getString(R.string.dialog_title_rename));
            // Rename prefills the current name without its extension, so only the base name is
            // edited and the extension is kept.
            editText.setText(FileNameUtils.getNameWithoutExtension(new File(path).getName()));
        }
        // Input passes through the comma filter before it can be confirmed.
        editText.setFilters(AppUtils2.createCommaFilter());
        inputDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm() {
                // Trimmed empty names are rejected and the dialog stays open.
                String name = editText.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast(getString(R.string.toast_edit_empty));
                    return;
                }
                // Checks for a clash with an existing name in the current list: renaming "a.txt"
                // to "b" compares "b.txt", and the file's own entry is skipped by path so keeping
                // the same name is allowed.
                for (int i = 0; i < fileList.size(); i++) {
                    // A new folder has no source path and therefore no extension
                    String path2 = name + (path == null || new File(path).isDirectory() ? "" : FileNameUtils.getDotExtension(path));
                    if (fileList.get(i).getName().equals(path2) && !TextUtils.equals(path, fileList.get(i).getPath())) {
                        if (isNewFolder) {
                            ToastUtils.showToast(getString(R.string.toast_foldername_repetition));
                        } else {
                            ToastUtils.showToast(getString(R.string.toast_filename_repetition));
                        }
                        return;
                    }
                }
                inputDialog.dismiss();
                if (isNewFolder) {
                    // New folders are created inside currentPath.
                    FileUtils4.createFolder(currentPath + File.separator + name);
                    showToast(getString(R.string.toast_new_folder));
                } else {
                    if (new File(path).isDirectory()) {
                        // Folders are renamed as typed, files with their original extension
                        // appended.
                        FileUtils4.renameFile(path, name);
                    } else {
                        FileUtils4.renameFile(path, name + FileNameUtils.getDotExtension(path));
                    }
                    showToast(getString(R.string.toast_rename_suc));
                }
                // Both branches relist the folder and reset the nav bar so the change shows.
                loadFolder(currentPath);
                resetNavView();
            }

            @Override
            public void onCancel() {
                inputDialog.dismiss();
            }
        });
        inputDialog.show();
    }

    public final void showNavMorePopup() {
        // Built once with the new-folder item hidden; the listener is reattached on every show.
        if (navMorePopup == null) {
            navMorePopup = new NavMorePopup(getActivity());
            navMorePopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            navMorePopup.setOffsetX(0);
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
                showInputDialog(true, null);
            }
        });
        navMorePopup.showPopupWindow(navLayout);
    }

    public final void showCopyOrMoveDialogWithMode(boolean isMove, String targetPath) {
        if (copyOrMoveDialog == null) {
            // The title is formatted only when the dialog is first built, using the mode of that
            // first call; the content is refreshed with the current mode every time.
            copyOrMoveDialog = new BaseHitDialog(getActivity(),
                    getString(R.string.toast_copy_or_move, getString(isMove ? R.string.move : R.string.copy)), null, null);
            copyOrMoveDialog.setDialogType(1);
        }
        copyOrMoveDialog.setContent(getString(R.string.toast_copy_or_move, getString(isMove ? R.string.move : R.string.copy)));
        copyOrMoveDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                // Confirm closes the folder picker and this dialog, then checks each selected name
                // against the target: if /y/a.zip already exists for a selected /x/a.zip, the
                // first clash hands over to the overwrite dialog and nothing runs yet.
                targetFolderPopup.dismiss();
                copyOrMoveDialog.dismiss();
                for (String fileName : selectedPaths) {
                    String targetFileName = FileNameUtils.getFileName(fileName);
                    if (FileUtils3.pathExists(targetPath + File.separator + targetFileName)) {
                        showCopyOrMoveDialog(isMove, targetPath);
                        return;
                    }
                }
                // With no clash the move or copy goes straight to the presenter.
                if (isMove) {
                    mPresenter.moveFiles(selectedPaths, targetPath);
                } else {
                    mPresenter.copyFiles(selectedPaths, targetPath);
                }
            }

            @Override
            public void onCancel() {
                copyOrMoveDialog.dismiss();
            }
        });
        copyOrMoveDialog.show();
    }

    public final void showFileDetail(String path) {
        // Built once; every call updates its contents for the given path, with a folder icon and
        // an icon chosen for the path.
        if (fileDetailPopup == null) {
            fileDetailPopup = new FileDetailPopup(getActivity());
            fileDetailPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        fileDetailPopup.updateInfo(path, R.drawable.common_folder, FileIconHelper.getIconRes(path));
        fileDetailPopup.showPopupWindow();
    }

    public void showFileDetailDialog(FileBean file) {
        // Created on first use and then reused, showing the file's name and path with an empty
        // third field.
        if (fileDetailDialog == null) {
            fileDetailDialog = new FileDetailDialog(getActivity());
        }
        fileDetailDialog.showDetail(file.getName(), file.getPath(), "");
    }
}
