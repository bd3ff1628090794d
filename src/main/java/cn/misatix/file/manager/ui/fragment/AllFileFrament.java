/*
 * Shows the files for one numeric type code, either as a linear list backed by FileManagerAdapter
 * or as a four-column grid with a sticky date header backed by ImgOrVideoAdapter, depending on the
 * code read from the fragment arguments. AllFilePresenter loads the list and hands it back through
 * showFileList, and row clicks open previews, players, archive previews or an external app.
 * Selection lives in two places, the item flags and the selectedPaths list, and each change is
 * reported to the hosting FileTabListActivity so it can refresh its selected count. Views must be
 * bound in initView before initEventAndData builds the adapter and asks the presenter for data.
 */
package cn.misatix.file.manager.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ZipFilePreviewAcivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.daltaro.zld.zip.zipcommonlib.widget.stickyitemdecoration.StickyHeadContainer;
import cn.daltaro.zld.zip.zipcommonlib.widget.stickyitemdecoration.StickyItemDecoration;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.AppUtils2;
import cn.zenravio.zipfile.compress.AllFileContract;
import cn.zenravio.zipfile.compress.FileDetailDialog;
import cn.zenravio.zipfile.compress.FileNameUtils;
import cn.zenravio.zipfile.compress.FileOpenUtils;
import cn.zenravio.zipfile.compress.FilePreviewUtils;
import cn.zenravio.zipfile.compress.FileTaskLauncher;
import cn.zenravio.zipfile.compress.ListUtils;
import cn.zenravio.zipfile.compress.PasswordDialog;
import cn.zenravio.zipfile.compress.StickyChangeListener;
import cn.zenravio.zipfile.compress.AllFilePresenter;
import cn.misatix.file.manager.ui.activity.FileTabListActivity;
import cn.misatix.file.manager.ui.adapter.FileManagerAdapter;
import cn.misatix.file.manager.ui.adapter.ImgOrVideoAdapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AllFileFrament extends BaseFragment<AllFilePresenter> implements AllFileContract.View, View.OnClickListener {

    /**
     * Argument key for the type code; written by newInstance and read back in initEventAndData.
     */
    public static final String KEY_TYPE = "key_type";
    public RecyclerView recyclerView;
    public LinearLayout emptyLayout;
    /**
     * Full list last delivered by the presenter; showFileList replaces the reference, and search,
     * clearSelection and sortFiles all work from it.
     */
    public List<FileBean> fileBeans = new ArrayList<>();
    /**
     * Reused on every search: cleared first, then refilled with the matches.
     */
    public List<FileBean> searchResults = new ArrayList<>();
    /**
     * Paths of the chosen items, kept alongside each item's select flag and given to whichever
     * adapter is active in showFileList.
     */
    public List<String> selectedPaths = new ArrayList<>();
    /**
     * Non-null only in the list layout; most methods pick their path by checking which of the two
     * adapters exists.
     */
    public FileManagerAdapter fileManagerAdapter;

    public int fileType = 0;
    public LinearLayout loadingLayout;
    public ImageView loadingIcon;
    public StickyHeadContainer stickyHeadContainer;

    public ImageView showArrowView;
    public TextView allSelectText;
    public ImageView fileSelectIcon;

    public int currentPosition;//吸顶头指向的Item位置
    /**
     * Non-null only in the grid layout built by initGridView.
     */
    public ImgOrVideoAdapter imgOrVideoAdapter;
    public FileDetailDialog renameDialog;
    public PasswordDialog passwordDialog;
    /**
     * Cast from the host activity in initView, so this fragment can only be hosted by
     * FileTabListActivity.
     */
    public FileTabListActivity tabActivity;
    public boolean isDateMode;
    /**
     * Rebuilt in showFileList with only the ITEMTYPE_FILE rows, leaving header rows out.
     */
    public List<FileBean> filesOnly = new ArrayList<>();

    /**
     * 创建一个Fragment的实例
     */
    public static AllFileFrament newInstance(int type) {
        // The type goes into the arguments bundle rather than a field, so initEventAndData can
        // read it from getArguments.
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        AllFileFrament fragment = new AllFileFrament();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Grid long press: asks the host to enter select mode only if the adapter is not already
     * selecting, and returns false so the long press is reported as not consumed.
     */
    private boolean onAllItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        if (!imgOrVideoAdapter.isSelectMode()) {
            tabActivity.enterSelectMode();
        }
        return false;
    }

    /**
     * Called by the grid adapter's listener after an item's flag changes, mirroring that flag into
     * selectedPaths before the host recounts.
     */
    private void onSelectChanged(FileBean fileBean) {
        new StringBuilder().append("fileBean.isSelect():").append(fileBean.isSelect());
        if (fileBean.isSelect()) {
            selectedPaths.add(fileBean.getPath());
        } else {
            selectedPaths.remove(fileBean.getPath());
        }
        updateTabTitle();
    }


    /**
     * In select mode a tap flips the item's flag and replaces the item so its row redraws; outside
     * select mode only file rows react, and only image and video types open a preview.
     */
    private void onImageItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean fileItem = (FileBean) adapter.getItem(position);
        int itemType = adapter.getItemViewType(position);
        if (imgOrVideoAdapter.isSelectMode()) {
            fileItem.setSelect(!fileItem.isSelect());
            imgOrVideoAdapter.replaceItem(position, fileItem);
            updateTabTitle();
        } else {
            if (itemType != FileBean.ITEMTYPE_FILE) {
                return;
            }

            // Compared with equals, so this matches whenever getFileType returns a string with
            // the same characters as the literal.
            if ("image".equals(fileItem.getFileType())) {
                // 跳转图片预览界面
                FilePreviewUtils.previewImage((BaseActivity) getActivity(), fileItem.getPath(), 1);
            } else if ("video".equals(fileItem.getFileType())) {// 跳转播放器界面
                FilePreviewUtils.previewVideo((BaseActivity) getActivity(), fileItem.getPath(), 1);
            }


        }
    }

    /**
     * Only the check icon inside a row toggles selection here; other child views are ignored.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean fileBean = fileManagerAdapter.getItem(position);

        if (view.getId() == R.id.iv_file_selec) {
            singleSelec(fileBean, position);
        }

    }

    /**
     * List long press: turns on edit mode in this fragment first, then tells the host, and reports
     * the press as not consumed.
     */
    private boolean onFileItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        if (!fileManagerAdapter.isEditMode()) {
            setSelectMode(true);
            tabActivity.enterSelectMode();
        }
        return false;
    }

    /**
     * The sticky header is a separate view drawn over the grid, so its click is forwarded to the
     * real row at currentPosition. getViewByPosition gives null when that row is not currently
     * laid out, in which case nothing is clicked and the header just shows the row's current flag.
     */
    private void onAllSelectClick() {
        View inner = imgOrVideoAdapter.getViewByPosition(currentPosition, R.id.tv_allselec);
        if (inner != null) {
            inner.performClick();
        }
        // Reads the row's flag after the forwarded click so the header text and icon match the
        // row's new state.
        FileBean fileBean = imgOrVideoAdapter.getData().get(currentPosition);
        if (fileBean.isSelect()) {
            allSelectText.setText(getString(R.string.all_select_cancel));
            fileSelectIcon.setImageResource(R.drawable.check_s);
        } else {
            allSelectText.setText(getString(R.string.all_select));
            fileSelectIcon.setImageResource(R.drawable.check_un);
        }
        updateTabTitle();
    }

    /**
     * Same forwarding as onAllSelectClick, but for a single item's check icon, and only the icon
     * is synced afterwards.
     */
    private void onFileSelectClick() {
        View inner = imgOrVideoAdapter.getViewByPosition(currentPosition, R.id.iv_file_selec);
        if (inner != null) {
            inner.performClick();
        }
        FileBean fileBean = imgOrVideoAdapter.getData().get(currentPosition);
        if (fileBean.isSelect()) {
            fileSelectIcon.setImageResource(R.drawable.check_s);
        } else {
            fileSelectIcon.setImageResource(R.drawable.check_un);
        }
        updateTabTitle();
    }

    /**
     * Forwards a tap on the whole header to the row's date container.
     */
    private void onDateHeaderClick() {
        View inner = imgOrVideoAdapter.getViewByPosition(currentPosition, R.id.ll_container_date);
        if (inner != null) {
            inner.performClick();
        }


        // For type code 101 the header tracks the row's select flag; for other codes it tracks the
        // expanded flag instead, turning the arrow to 90 degrees when isShow is true and back to 0
        // otherwise.
        if (fileType == 101) {
            FileBean fileBean = imgOrVideoAdapter.getData().get(currentPosition);
            if (fileBean.isSelect()) {
                allSelectText.setText(getString(R.string.all_select_cancel));
                fileSelectIcon.setImageResource(R.drawable.check_s);
            } else {
                allSelectText.setText(getString(R.string.all_select));
                fileSelectIcon.setImageResource(R.drawable.check_un);
            }
            updateTabTitle();
        } else {
            FileBean fileBean = imgOrVideoAdapter.getData().get(currentPosition);
            if (fileBean.isShow()) {
                showArrowView.setRotation(90);
            } else {
                showArrowView.setRotation(0);
            }

        }

    }


    /**
     * Header rows are ignored; in edit mode a file row toggles selection, otherwise its type
     * string picks how the file is opened.
     */
    private void onFileItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean fileItem = (FileBean) adapter.getItem(position);
        int itemType = adapter.getItemViewType(position);
        if (itemType != FileBean.ITEMTYPE_FILE) {
            return;
        }
        if (fileManagerAdapter.isEditMode()) {
            singleSelec(fileItem, position);
        } else {
            if ("archive".equals(fileItem.getFileType())) {
                // Archives go to the presenter with the path and the class name of the unzip
                // confirmation activity.
                mPresenter.openZipPreview(fileItem.getPath(), ComfirUnzipActivity.class.getName());
            } else if ("audio".equals(fileItem.getFileType())) {// 跳转音乐界面
                FileTaskLauncher.dispatchFile(getActivity(), fileItem);

            } else if ("image".equals(fileItem.getFileType())) {// 跳转图片预览界面
                FilePreviewUtils.previewImage((BaseActivity) getActivity(), fileItem.getPath(), 1);
            } else if ("video".equals(fileItem.getFileType())) {// 跳转播放器界面
                FilePreviewUtils.previewVideo((BaseActivity) getActivity(), fileItem.getPath(), 1);

            } else { // 调用第三方打开
                // Any type not matched above is wrapped in a File and handed to FileOpenUtils to
                // open in another app.
                File tmpFile = new File(fileItem.getPath());
                FileOpenUtils.openFile(getActivity(), tmpFile);
            }

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_common_recycleview;
    }

    @Override
    public void initEventAndData() {
        // getArguments is read without a null check, so the fragment must be created through
        // newInstance.
        fileType = getArguments().getInt(KEY_TYPE);
        loadingLayout.setVisibility(View.VISIBLE);
        // Shows an animated loading image from the app assets while the presenter loads;
        // showFileList hides the layout again.
        Glide.with(getActivity()).load("file:///android_asset/loading.gif").into(loadingIcon);
        new StringBuilder().append("type:").append(fileType);
        // These type codes get the grid with sticky headers; every other code gets the plain list.
        if (fileType == 41
                || fileType == 42
                || fileType == 51
                || fileType == 52
                || fileType == 61
                || fileType == 62
        ) {
            initGridView();
        } else {
            initRecycleView();
        }
        // Runs after the adapter exists, so the list delivered to showFileList has an adapter to
        // go into.
        initData();
    }

    public final void initRecycleView() {
        isDateMode = false;
        // The adapter starts with the current, still empty, list; the real data arrives later
        // through setList in showFileList.
        fileManagerAdapter = new FileManagerAdapter(fileBeans);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(fileManagerAdapter);

        // Adds a spacer view after the last row.
        fileManagerAdapter.addFooterView(AppUtils2.createSpacerView85(getActivity()));
        fileManagerAdapter.setOnItemClickListener((adapter, view, position) -> {
            onFileItemClick(adapter, view, position);
        });
        fileManagerAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            return onFileItemLongClick(adapter, view, position);
        });
        fileManagerAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            onItemChildClick(adapter, view, position);
        });
    }

    public void initData() {
        mPresenter.loadFileList(fileType);
    }

    @Override
    public void inject() {
        // Creates the presenter only when none is present, so a presenter set beforehand is kept.
        if (mPresenter == null) mPresenter = new AllFilePresenter();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        tabActivity = (FileTabListActivity) getActivity();
        recyclerView = view.findViewById(R.id.recycler_view);
        emptyLayout = view.findViewById(R.id.ll_empty);
        loadingLayout = view.findViewById(R.id.ll_loading);
        loadingIcon = view.findViewById(R.id.iv_loading_icon);
        stickyHeadContainer = view.findViewById(R.id.stickyHeadContainer);

        showArrowView = view.findViewById(R.id.iv_show);
        allSelectText = view.findViewById(R.id.tv_allselec);
        fileSelectIcon = view.findViewById(R.id.iv_file_selec);

        // These three header views route their clicks to onClick, which tells them apart by id.
        view.findViewById(R.id.tv_allselec).setOnClickListener(this);
        view.findViewById(R.id.iv_file_selec).setOnClickListener(this);
        view.findViewById(R.id.stickyHeadContainer).setOnClickListener(this);
    }

    @Override
    public void showFileList(List<FileBean> fileBeanList) {
        new StringBuilder().append("fileBeanList.size():").append(fileBeanList.size());
        // Lets the host accept clicks again once a list has arrived.
        tabActivity.clickDisabled = false;
        fileBeans = fileBeanList;
        loadingLayout.setVisibility(View.GONE);
        if (fileManagerAdapter != null) {
            // The selected paths are handed over before the new rows, so the adapter already has
            // them when the list is set.
            fileManagerAdapter.setPathList(selectedPaths);
            fileManagerAdapter.setList(fileBeanList);
            recyclerView.setVisibility(View.VISIBLE);
            // Posts an empty task to the view's queue; it has no effect on the list.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        } else if (imgOrVideoAdapter != null) {
            imgOrVideoAdapter.setSelectedPaths(selectedPaths);
            imgOrVideoAdapter.setList(fileBeanList);
        }
        filesOnly.clear();
        for (FileBean fileBean : fileBeanList) {
            if (fileBean.getItemType() == FileBean.ITEMTYPE_FILE) {
                filesOnly.add(fileBean);
            }
        }
        showEmptyView(fileBeanList);
    }


    @Override
    public void showNeedPsd(String path) {
        // Called when an archive needs a password; opens the password dialog for that path.
        showPsdDialog(path);
    }

    @Override
    public void showTmpUnZipSuc(String targetPath, String fileName, boolean isNeedPsd) {
        // Passes the paths and the password flag to the preview activity under these keys;
        // fileName is stored under key_tmp_unzip_path.
        Bundle bundle = new Bundle();
        bundle.putString("key_unzip_path", targetPath);
        bundle.putString("key_tmp_unzip_path", fileName);
        bundle.putBoolean("key_is_need_psd", isNeedPsd);
        startActivity(ZipFilePreviewAcivity.class, bundle);
    }

    @Override
    public void addFile(FileBean item) {

    }

    @Override
    public void onPathsLoaded(List<String> paths) {

    }

    @Override
    public void updateSelectState(String zipPath, boolean isSuccess) {

    }

    /**
     * Returns early while the empty layout is not bound; otherwise shows it exactly when ListUtils
     * reports the list empty.
     */
    public final void showEmptyView(List<FileBean> list) {
        if (emptyLayout == null) {
            return;
        }
        if (ListUtils.isEmpty(list)) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    public final void singleSelec(FileBean item, int position) {
        // The old flag is read before toggling so the path list follows it: an item that was
        // selected has its path removed, one that was not has it added.
        boolean isSelect = item.isSelect();
        item.setSelect(!isSelect);
        // Only called from list-layout handlers, since it relies on fileManagerAdapter.
        fileManagerAdapter.replaceItem(position, item);
        if (isSelect) {
            selectedPaths.remove(item.getPath());
        } else {
            selectedPaths.add(item.getPath());
        }
        // Reports the changed item and then asks the host to recount.
        tabActivity.onFileSelectChanged(item);
        tabActivity.updateSelectedCount();

    }

    public final void showPsdDialog(String targetPath) {
        // One dialog is kept and reused; its text is cleared on each show.
        if (passwordDialog == null) {
            passwordDialog = new PasswordDialog(getActivity());
        }
        MyXeditText editText = passwordDialog.getEditText();
        editText.setText("");
        editText.setInputType(224);
        editText.setShowPwd(true);
        // The listener is replaced on every show, so confirm always uses the path of the latest
        // request.
        passwordDialog.setListener(new PasswordDialog.PasswordDialogListener() {
            @Override
            public void onCancel() {
                passwordDialog.dismiss();
            }

            @Override
            public void onConfirm(String password) {
                // The password is taken from the edit text and trimmed; an empty value shows a
                // toast and leaves the dialog open.
                String typedPassword = editText.getText().toString().trim();
                if (TextUtils.isEmpty(typedPassword)) {
                    showToast(getString(R.string.toast_password_empty));
                    return;
                }
                passwordDialog.dismiss();
                mPresenter.previewWithPassword(targetPath, typedPassword);
            }
        });

        passwordDialog.show();
    }

    @Override
    public void reloadFileList() {
        // Reloads with the same type code; the result comes back through showFileList.
        mPresenter.loadFileList(fileType);
    }

    public void canselResetView() {
        // Clears only the path list; item flags and adapter rows stay as they are.
        selectedPaths.clear();
    }

    public final void clearSelection() {
        // 这里仅清理选中状态，不退出模式
        for (FileBean f : fileBeans) f.setSelect(false);
        if (fileManagerAdapter == null) {
            if (imgOrVideoAdapter != null) {
                imgOrVideoAdapter.setList(fileBeans);
            }
        } else {
            fileManagerAdapter.setList(fileBeans);
        }
        selectedPaths.clear();
    }

    public List<String> getCheckedPaths() {
        // Asks the active adapter for its own selected paths, which can differ from this
        // fragment's selectedPaths; with no adapter an empty new list is returned.
        if (fileManagerAdapter != null) {
            return fileManagerAdapter.getSelectedPaths();
        } else if (imgOrVideoAdapter != null) {
            return imgOrVideoAdapter.getSelectedPaths();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Returns the live list, not a copy, so changes by the caller affect this fragment.
     */
    public List<String> getSelectedPaths() {
        return selectedPaths;
    }

    public void refreshFiles() {
        mPresenter.loadFileList(fileType);
    }

    public void notifyAdapter() {
        if (fileManagerAdapter == null) {
            if (imgOrVideoAdapter != null) {
                imgOrVideoAdapter.notifyDataSetChanged();
            }
        } else {
            fileManagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 退出本 Fragment 的选择模式并重置状态
     */
    public void exitSelectMode() {
        // The grid path also hides the all-select text; both paths then clear flags and paths
        // through clearSelection.
        if (fileManagerAdapter == null) {
            if (imgOrVideoAdapter != null) {
                imgOrVideoAdapter.exitSelectMode();
            }
            allSelectText.setVisibility(View.GONE);
        } else {
            fileManagerAdapter.exitEditMode();
        }
        clearSelection();
    }

    public final void updateTabTitle() {
        tabActivity.updateSelectedCount();
    }

    public void search(String keyword) {
        searchResults.clear();
        // A null or empty keyword restores the full list instead of filtering.
        if (!TextUtils.isEmpty(keyword)) {
            for (FileBean file : fileBeans) {
                // Keeps only file and video rows whose name contains the keyword
                // case-insensitively; for example "Doc" matches "mydocs.pdf", while date header
                // rows are always dropped.
                if ((file.getItemType() == FileBean.ITEMTYPE_FILE || file.getItemType() == FileBean.ITEMTYPE_VIDEO) &&
                        file.getName().toLowerCase().contains(keyword.toLowerCase())) {
                    searchResults.add(file);
                }
            }
            if (fileManagerAdapter == null) {
                if (imgOrVideoAdapter != null) {
                    imgOrVideoAdapter.setList(searchResults);
                }
            } else {
                fileManagerAdapter.setList(searchResults);
            }
            showEmptyView(searchResults);
        } else {
            // 清空搜索时恢复全部列表
            if (fileManagerAdapter == null) {
                if (imgOrVideoAdapter != null) {
                    imgOrVideoAdapter.setList(fileBeans);
                }
            } else {
                fileManagerAdapter.setList(fileBeans);
            }
            showEmptyView(fileBeans);
        }
    }

    public void setSelectMode(boolean selectMode) {
        // The grid adapter calls this select mode and also toggles the all-select text; the list
        // adapter calls it edit mode.
        if (fileManagerAdapter == null) {
            if (imgOrVideoAdapter != null) {
                imgOrVideoAdapter.setSelectMode(selectMode);
            }
            if (allSelectText != null) {
                allSelectText.setVisibility(selectMode ? View.VISIBLE : View.GONE);
            }
        } else {
            fileManagerAdapter.setEditMode(selectMode);
        }
    }

    /**
     * Cached result of the last toggle; it decides whether the next toggle selects or clears, and
     * is read back from the adapter afterwards.
     */
    public boolean isAllSelected;

    public void toggleSelectAll() {
        if (fileManagerAdapter == null) {
            if (imgOrVideoAdapter != null) {
                if (isAllSelected) {
                    imgOrVideoAdapter.setAllSelected(isAllSelected);
                    imgOrVideoAdapter.unselectAll();
                } else {
                    imgOrVideoAdapter.selectAll();
                }
                // Reads the adapter's own state rather than assuming the toggle worked, so the
                // next call chooses its direction from what the adapter reports.
                isAllSelected = imgOrVideoAdapter.isAllSelected();
            }
        } else {
            if (isAllSelected) {
                fileManagerAdapter.deselectAll();
            } else {
                fileManagerAdapter.selectAll();
            }
            isAllSelected = fileManagerAdapter.isAllSelected();
        }
        tabActivity.updateSelectedCount();
    }

    public void setSelectedPaths(List<String> selectedPaths) {
        // Stores the caller's list itself, so later adds and removes here change the caller's list
        // too.
        this.selectedPaths = selectedPaths;
    }

    /**
     * 重命名单个文件
     */
    public void rename(final FileBean fileBean) {
        // One rename dialog is kept for the fragment's lifetime and reused, shown with the file's
        // name, path and an empty third argument.
        if (renameDialog == null) {
            renameDialog = new FileDetailDialog(getActivity());
        }
        renameDialog.show(fileBean.getName(), fileBean.getPath(), "");
    }

    public final void initGridView() {
        isDateMode = true;
        stickyHeadContainer.setVisibility(View.VISIBLE);
        final TextView tv_date = stickyHeadContainer.findViewById(R.id.tv_date);
        // The sticky container calls back with an adapter position, and bindStickyHeader fills the
        // header from the item at that position.
        stickyHeadContainer.setDataCallback(pos -> bindStickyHeader(tv_date, pos));

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // The decoration shows and hides the sticky header as the grid scrolls; the listener below
        // keeps the container in step.
        StickyItemDecoration decoration = new StickyItemDecoration(stickyHeadContainer, 3);
        decoration.setOnStickyChangeListener(new StickyChangeListener() {
            @Override
            public void onStickyHidden() {
                // Resets the container before hiding it, so no stale header shows when it becomes
                // visible again.
                stickyHeadContainer.reset();
                stickyHeadContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStickyShown(int position) {
                stickyHeadContainer.scrollChild(position);
                stickyHeadContainer.setVisibility(View.VISIBLE);
            }
        });
        recyclerView.addItemDecoration(decoration);
        // Built on the current list; the presenter's data arrives later through setList.
        imgOrVideoAdapter = new ImgOrVideoAdapter(fileBeans);
        imgOrVideoAdapter.addFooterView(AppUtils2.createSpacerView85(getActivity()));
        recyclerView.setAdapter(imgOrVideoAdapter);
        imgOrVideoAdapter.setListener((fileBean) -> {
            onSelectChanged(fileBean);
        });
        imgOrVideoAdapter.setOnItemLongClickListener((adapter, view1, position) -> {
            return onAllItemLongClick(adapter, view1, position);
        });
        imgOrVideoAdapter.setOnItemClickListener((adapter, view1, position) -> {
            onImageItemClick(adapter, view1, position);
        });
    }

    private void bindStickyHeader(TextView tv_date, int position) {
        // Records which item the header shows, so the header click handlers forward to the right
        // row.
        currentPosition = position;
        FileBean fileBean = imgOrVideoAdapter.getData().get(position);

        tv_date.setText(fileBean.getName());

        // Date rows show the all-select text; other rows show the check icon and the expand arrow.
        if (fileBean.getItemType() == FileBean.ITEMTYPE_DATE) {
            if (fileBean.isSelect()) {
                allSelectText.setText(getString(R.string.all_select_cancel));
            } else {
                allSelectText.setText(getString(R.string.all_select));
            }
        } else {
            if (fileBean.isSelect()) {
                fileSelectIcon.setImageResource(R.drawable.check_s);
            } else {
                fileSelectIcon.setImageResource(R.drawable.check_un);
            }
            if (fileBean.isShow()) {
                showArrowView.setRotation(90);
            } else {
                showArrowView.setRotation(0);
            }

        }
    }

    /**
     * 排序文件列表
     */
    public void sortFiles(int sortType) {
        // 根据不同排序方式调整列表并刷新适配器
        if (fileManagerAdapter == null){
            // Sorting only applies in the list layout; in the grid layout the call returns without
            // changes.
            return;
        }
        // Sorts fileBeans in place and resubmits it; an unknown sort code leaves the order
        // unchanged but still resubmits the list.
        switch (sortType) {
            case 1:
                Collections.sort(fileBeans, (o1, o2) -> {
                    return compareByPath(o1, o2);
                });
                break;
            case 2:
                Collections.sort(fileBeans, (o1, o2) -> {
                    return compareByName(o1, o2);
                });
                break;
            case 3:
                Collections.sort(fileBeans, (o1, o2) -> {
                    return compareBySize(o1, o2);
                });
                break;
            case 4:
                Collections.sort(fileBeans, (o1, o2) -> {
                    return compareByDate(o1, o2);
                });
                break;
        }
        fileManagerAdapter.setList(fileBeans);
    }

    public static int compareByDate(FileBean o1, FileBean o2) {
        // Newest first: a time of 200 against 100 returns -1, so the 200 item comes first; equal
        // times return 0, and since Collections.sort is stable they keep their relative order.
        if (o1.getUpdataTime() > o2.getUpdataTime()) {
            return -1;
        }
        if (o1.getUpdataTime() < o2.getUpdataTime()) {
            return 1;
        }
        return 0;
    }

    public static int compareBySize(FileBean o1, FileBean o2) {
        // Largest first, using comparisons instead of subtraction; equal sizes return 0 and keep
        // their existing order.
        if (o1.getSize() > o2.getSize()) {
            return -1;
        }
        if (o1.getSize() < o2.getSize()) {
            return 1;
        }
        return 0;
    }

    public static int compareByName(FileBean o1, FileBean o2) {
        // String.compareTo is case-sensitive, so uppercase letters sort before lowercase ones, for
        // example "B" before "a".
        return o1.getName().compareTo(o2.getName());
    }

    /**
     * Compares by the file name of each path, so the order follows what FileNameUtils.getFileName
     * returns rather than the raw path string.
     */
    public static int compareByPath(FileBean o1, FileBean o2) {
        String path1 = FileNameUtils.getFileName(o1.getPath());
        String path2 = FileNameUtils.getFileName(o2.getPath());
        return path1.compareTo(path2);
    }

    /**
     * 处理点击事件
     *
     * @param v 点击的控件
     */
    @Override
    public void onClick(View v) {
        // Each handler runs 200 ms later through the clicked view's message queue rather than
        // directly inside this click.
        int id = v.getId();
        if (id == R.id.tv_allselec) {
            v.postDelayed(() -> onAllSelectClick(), 200);
        } else if (id == R.id.iv_file_selec) {
            v.postDelayed(() -> onFileSelectClick(), 200);
        } else if (id == R.id.stickyHeadContainer) {
            v.postDelayed(() -> onDateHeaderClick(), 200);
        }

    }

    @Override
    public void onDestroy() {
        // Dismisses the rename dialog, if one was created, before the fragment is destroyed.
        if (renameDialog != null) {
            renameDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        new StringBuilder().append("hidden:").append(hidden);
    }
}
