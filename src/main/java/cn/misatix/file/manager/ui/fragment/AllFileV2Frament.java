/*
 * Shows the files of one type, which a presenter loads and hands back, and lets the user select
 * them for the host activity. The type passed to newInstance picks one of two layouts: a plain
 * list backed by FileManagerAdapter, or a four-column grid backed by ImgOrVideoAdapter under a
 * sticky header. Only the adapter for the chosen layout is created. Selection lives both in each
 * FileBean's select flag and in the selectedPaths list. Changes are forwarded to
 * SelectFileUnzipActivity or PdfSelectActivity and, for the former, to the parent
 * FileTabListFragment. The call order is newInstance, then initView, then initEventAndData, which
 * requests data that the presenter returns through showFileList.
 */
package cn.misatix.file.manager.ui.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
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
import cn.misatix.file.manager.ui.activity.PdfSelectActivity;
import cn.misatix.file.manager.ui.activity.SelectFileUnzipActivity;
import cn.misatix.file.manager.ui.adapter.FileManagerAdapter;
import cn.misatix.file.manager.ui.adapter.ImgOrVideoAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the presenter's view contract, and handles taps on the three sticky-header controls
 * through onClick.
 */
public class AllFileV2Frament extends BaseFragment<AllFilePresenter> implements AllFileContract.View, View.OnClickListener {
    /**
     * Bundle key for the file type; initEventAndData reads it without a null check, so the
     * fragment must be created through newInstance or getArguments() throws a
     * NullPointerException.
     */
    public static final String KEY_TYPE = "key_type";
    /**
     * Created on first use in showFileInfo and reused after that; onDestroy dismisses it if it
     * exists.
     */
    public FileDetailDialog fileDetailDialog;
    /**
     * Remembered select-all state; showFileList copies it onto every item of each newly loaded
     * list, so a reload keeps the current select-all choice.
     */
    public boolean isSelectAll;
    public LinearLayout llLoading;
    public ImageView ivLoadingIcon;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_all_file_v2;
    }

    /**
     * Stores the type under KEY_TYPE so that initEventAndData can choose the layout and the
     * presenter query from it.
     */
    public static AllFileV2Frament newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE,type);
        AllFileV2Frament fragment = new AllFileV2Frament();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Types 41, 42, 51, 52, 61 and 62 get the grid layout and every other value gets the list; 101
     * also changes what a tap on the sticky header does in onHeaderClicked.
     */
    public int fileType =0;
    // 列表文件列表
    public RecyclerView recyclerView;
    /**
     * Replaced by the presenter's list in showFileList; sorting, filtering and resetSelection all
     * work from this reference, not from the adapter's current data.
     */
    public List<FileBean> fileList = new ArrayList<>();
    public LinearLayout llEmpty;
    public PasswordDialog passwordDialog;
    public LinearLayout llFileHead;
    // 吸顶容器
    public StickyHeadContainer stickyHeadContainer;
    // 头部容器控件
    public ImageView ivShow;
    public TextView tvAllSelect;
    public ImageView ivFileSelect;
    //  适配器
    public FileManagerAdapter fileManagerAdapter;
    public ImgOrVideoAdapter imgOrVideoAdapter;
    /**
     * Reused on every filterByName call and cleared at its start, so the adapter that was given it
     * sees the contents change on the next search.
     */
    public List<FileBean> filteredList = new ArrayList<>();
    public boolean isGridMode;
    /**
     * Set to true by showLoading and false by onLoadStart; both notify the parent fragment after
     * changing it.
     */
    public boolean isLoading;
    /**
     * Paths of selected files, passed to the adapter in showFileList; List.add does not check for
     * duplicates and remove drops only the first match.
     */
    public List<String> selectedPaths = new ArrayList<>();

    /**
     * Grid adapter callback: the adapter has already flipped the bean, so the bean's current flag
     * decides whether its path is added or removed before the activity is told.
     */
    private void updateSelection(FileBean fileBean) {
        if (fileBean.isSelect()){
            selectedPaths.add(fileBean.getPath());
        }else{
            selectedPaths.remove(fileBean.getPath());
        }
        notifyFileSelected(fileBean);
    }
    /**
     * Called by StickyHeadContainer with the adapter position of the header being pinned; that
     * position is saved in stickyPosition for the delayed click handlers. A date header shows
     * all-select or cancel text. Any other header shows a checkbox and an arrow that is turned 90
     * degrees while the group is expanded (isShow).
     */
    private void bindHeader(TextView view, int position){
        stickyPosition = position;
        // 获取当前位置第一个可见项，更新头部视图内容
        FileBean fileBean = imgOrVideoAdapter.getData().get(position);
        view.setText(fileBean.getName());
        if (fileBean.getItemType() == FileBean.ITEMTYPE_DATE){
            if (fileBean.isSelect()){
                tvAllSelect.setText(getString(R.string.all_select_cancel));
            }else{
                tvAllSelect.setText(getString(R.string.all_select));
            }
        }else{
            if (fileBean.isSelect()){
                ivFileSelect.setImageResource(R.drawable.check_s);
            }else{
                ivFileSelect.setImageResource(R.drawable.check_un);
            }
            if (fileBean.isShow()){
                ivShow.setRotation(90);
            }else {
                ivShow.setRotation(0);
            }
        }
    }

    /**
     * The result of isSelectMode() is discarded, and returning false reports the long press as not
     * handled.
     */
    private boolean onItemLongClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int pos) {
        imgOrVideoAdapter.isSelectMode();;
        return false;
    }

    /**
     * Only items of view type 2 respond. While the adapter is in edit mode (initRecycleView turns
     * it on), a tap toggles selection. Otherwise the file's type string picks the action: archives
     * go to the presenter's zip preview with ComfirUnzipActivity's class name, audio goes to
     * FileTaskLauncher, images and videos open in the preview helpers, and anything else is opened
     * as a File through FileOpenUtils.
     */
    private void openItem(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        FileBean file = (FileBean) adapter.getItem(position);
        int itemViewType = adapter.getItemViewType(position);
        if (itemViewType == 2){
            if (fileManagerAdapter.isEditMode()){
                singleSelec(file, position);
            }else {
                if ("archive".equals(file.getFileType())){
                    // 跳转
                    mPresenter.openZipPreview(file.getPath(), ComfirUnzipActivity.class.getName());
                }else if ("audio".equals(file.getFileType())){
                    FileTaskLauncher.dispatchFile(getActivity(),file);
                }else if ("image".equals(file.getFileType())) {
                    FilePreviewUtils.previewImage((BaseActivity) getActivity(), file.getPath(), 1);
                } else if ("video".equals(file.getFileType())) {
                    FilePreviewUtils.previewVideo((BaseActivity) getActivity(), file.getPath(), 1);
                }else {
                    FileOpenUtils.openFile(getActivity(),new File(file.getPath()));
                }

            }
        }
    }

    /**
     * Only a tap on the item's checkbox view toggles selection; other child views are ignored.
     */
    private void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        FileBean file = fileManagerAdapter.getItem(position);
        if (view.getId() == R.id.iv_file_selec){
            singleSelec(file, position);
        }
    }

    /**
     * Replays the click on the real header item's all-select view so that the adapter's own
     * handler changes the group. The pinned copy is then redrawn from that item's new flag.
     * getViewByPosition returns null when no view holder is bound at that position, and then only
     * the copy is refreshed. The flag is always read through getData().get(stickyPosition), so
     * that index must still exist.
     */
    private void onSelectAllClicked() {
        View viewByPosition = imgOrVideoAdapter.getViewByPosition(stickyPosition, R.id.tv_allselec);
        if (viewByPosition != null) {
            viewByPosition.performClick();
        }
        FileBean fileBean = imgOrVideoAdapter.getData().get(stickyPosition);
        if (fileBean.isSelect()){
            tvAllSelect.setText(getString(R.string.all_select_cancel));
            ivFileSelect.setImageResource(R.drawable.check_s);
        }else {
            tvAllSelect.setText(getString(R.string.all_select));
            ivFileSelect.setImageResource(R.drawable.check_un);
        }
        updateActivitySelection();
    }

    /**
     * Same pattern as onSelectAllClicked, but only the checkbox icon is mirrored.
     */
    private void onSelectFileClicked() {
        View viewByPosition = imgOrVideoAdapter.getViewByPosition(stickyPosition, R.id.iv_file_selec);
        if (viewByPosition != null) {
            viewByPosition.performClick();
        }
        FileBean fileBean = imgOrVideoAdapter.getData().get(stickyPosition);
        if (fileBean.isSelect()){
            ivFileSelect.setImageResource(R.drawable.check_s);
        }else {
            ivFileSelect.setImageResource(R.drawable.check_un);
        }
        updateActivitySelection();
    }

    /**
     * For type 101 a header tap acts as group selection and mirrors the text, icon and activity
     * state. For every other type it only expands or collapses, so just the arrow rotation is
     * synced from isShow.
     */
    private void onHeaderClicked() {
        View viewByPosition = imgOrVideoAdapter.getViewByPosition(stickyPosition, R.id.ll_container_date);
        if (viewByPosition != null) {
            viewByPosition.performClick();
        }
        if (fileType == 101){
            //  选中逻辑
            FileBean headerInfo = imgOrVideoAdapter.getData().get(stickyPosition);
            // 设置当前view的外观
            if (headerInfo.isSelect()){
                tvAllSelect.setText(getString(R.string.all_select_cancel));
                ivFileSelect.setImageResource(R.drawable.check_s);
            }else {
                tvAllSelect.setText(getString(R.string.all_select));
                ivFileSelect.setImageResource(R.drawable.check_un);
            }
            updateActivitySelection();
        }else{
            if (imgOrVideoAdapter.getData().get(stickyPosition).isShow()){
                ivShow.setRotation(90);
            }else {
                ivShow.setRotation(0);
            }
        }
    }

    /**
     * String.compareTo is case-sensitive and ordinal, so "B" sorts before "a"; a null name throws
     * a NullPointerException.
     */
    public static int compareByName(FileBean fileA, FileBean fileB) {
        return(fileA.getName().compareTo(fileB.getName()));


    }

    // 按路径排序的逻辑
    public static int compareByPath(FileBean fileA, FileBean fileB) {
        // Paths are compared by file name, not the raw path string.
        return(FileNameUtils.getFileName(fileA.getPath()).compareTo(FileNameUtils.getFileName(fileB.getPath())));
    }

    /**
     * Descending by size: sizes 10 and 5 give -1, so the larger file comes first. Equal sizes
     * return 0, and Collections.sort is stable, so their previous order is kept. Comparing instead
     * of subtracting avoids overflow on large values.
     */
    public static int compareBySize(FileBean fileA, FileBean fileB) {
        if (fileA.getSize() > fileB.getSize()) {
            return -1;
        }else if (fileA.getSize() < fileB.getSize()) {
            return 1;
        }else{
            return 0;
        }
    }

    /**
     * Newest first: a later update time returns -1 and sorts ahead, following the same pattern as
     * compareBySize.
     */
    public static int compareByTime(FileBean fileA, FileBean fileB) {
        if (fileA.getUpdataTime() > fileB.getUpdataTime()) {
            return -1;
        }else if (fileA.getUpdataTime() < fileB.getUpdataTime()) {
            return 1;
        }else {
            return 0;
        }
    }

    /**
     * In select mode, which initGridView turns on, the tapped item is toggled whatever its view
     * type, and then every item's state is sent again. Outside select mode only view type 2 opens,
     * and only images and videos have a preview action.
     */
    private void onImgItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        FileBean file = (FileBean) adapter.getItem(position);
        int itemViewType = adapter.getItemViewType(position);

        if (imgOrVideoAdapter.isSelectMode()){
            file.setSelect(!file.isSelect());
            imgOrVideoAdapter.replaceItem(position,file);
            updateActivitySelection();
        }else {
            if (itemViewType==2){
                if ("image".equals(file.getFileType())){
                    FilePreviewUtils.previewImage((BaseActivity) getActivity(), file.getPath(), 1);
                }else  if ("video".equals(file.getFileType())){
                    FilePreviewUtils.previewVideo((BaseActivity) getActivity(), file.getPath(), 1);
                }
            }
        }
    }

    /**
     * Relies on initView having bound recyclerView and stickyHeadContainer, because both layout
     * builders use them before initData sends the request.
     */
    @Override
    public void initEventAndData() {
        fileType = getArguments().getInt(KEY_TYPE);
        if (fileType == 41 || fileType == 42 || fileType == 51 || fileType == 52 || fileType == 61 || fileType == 62){
            initGridView();
        }else{
            initRecycleView();
        }
        initData();
    }

    /**
     * Raises the loading flag before the request so that the parent shows loading until
     * showFileList calls onLoadStart.
     */
    public void initData() {
            showLoading();
            mPresenter.loadFileListByType(fileType);
    }
    /**
     * Binds all views used later. The three sticky-header controls send clicks to onClick, which
     * delays them.
     */
    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        llEmpty = rootView.findViewById(R.id.ll_empty);
        llLoading = rootView.findViewById(R.id.ll_loading);
        ivLoadingIcon = rootView.findViewById(R.id.iv_loading_icon);
        stickyHeadContainer = rootView.findViewById(R.id.stickyHeadContainer);
        ivShow = rootView.findViewById(R.id.iv_show);
        tvAllSelect = rootView.findViewById(R.id.tv_allselec);
        ivFileSelect = rootView.findViewById(R.id.iv_file_selec);
        llFileHead = rootView.findViewById(R.id.ll_file_head);
        rootView.findViewById(R.id.tv_allselec).setOnClickListener(this);
        rootView.findViewById(R.id.iv_file_selec).setOnClickListener(this);
        rootView.findViewById(R.id.stickyHeadContainer).setOnClickListener(this);
    }

    /**
     * Creates the presenter only if none was set, so an existing instance is kept.
     */
    @Override
    public void inject() {
        if (mPresenter == null) {
            mPresenter = new AllFilePresenter();
        }
    }

    /**
     * Intentionally empty; path-only results are not shown by this fragment.
     */
    @Override
    public void onPathsLoaded(List<String> paths) {
    }

    /**
     * The adapter is built on fileList, but setNewInstance then swaps in a fresh empty list, so
     * the adapter shows nothing until showFileList calls setList. Edit mode starts on, so a row
     * tap selects instead of opening. The selection listener only notifies the activity and does
     * not touch selectedPaths, unlike singleSelec.
     */
    public final void initRecycleView() {
        isGridMode=false;
        fileManagerAdapter=new FileManagerAdapter(fileList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(fileManagerAdapter);
        fileManagerAdapter.setNewInstance(new ArrayList<>());
        fileManagerAdapter.setEditMode(true);
        fileManagerAdapter.addFooterView(AppUtils2.createSpacerView85(getActivity()));

        // 设置单选选中改变的回调
        fileManagerAdapter.setListener(new FileManagerAdapter.OnSelectChangeListener() {
            @Override
            public void onSelectChanged(FileBean fileBean) {
                notifyFileSelected(fileBean);
            }
        });

        fileManagerAdapter.setOnItemClickListener((adapter, view, i) -> openItem(adapter, view, i));

        fileManagerAdapter.setOnItemLongClickListener((adapter, view, i) -> consumeLongClick(adapter, view, i));
        fileManagerAdapter.setOnItemChildClickListener((adapter, view, i) -> onItemChildClick(adapter, view, i));

    }

    /**
     * Always returns false, so a long press in the list is not consumed.
     */
    public static boolean consumeLongClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int i) {
        return false;
    }

    /**
     * Adapter position of the header last bound by bindHeader; it is valid only in grid mode and
     * indexes imgOrVideoAdapter.getData().
     */
    public int stickyPosition;

    /**
     * The header's date TextView is looked up once and captured by the data callback. The grid has
     * four columns. Hiding the sticky header resets the container and makes it INVISIBLE, which
     * keeps its layout space. Showing it scrolls the container to the given header position and
     * then makes it visible. The adapter starts in select mode, with a spacer footer after the
     * last cell.
     */
    public final void initGridView() {
        isGridMode=true;
        stickyHeadContainer.setVisibility(View.VISIBLE);
        TextView view = stickyHeadContainer.findViewById(R.id.tv_date);
        stickyHeadContainer.setDataCallback(i -> bindHeader(view, i));

        // 头部容器和Adapter产生联系
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        StickyItemDecoration instance = new StickyItemDecoration(stickyHeadContainer, 3);
        instance.setOnStickyChangeListener(new StickyChangeListener() {
            @Override
            public void onStickyHidden() {
                stickyHeadContainer.reset();
                stickyHeadContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStickyShown(int stickyHeadPosition) {
                // 更改最新的数据显示
                stickyHeadContainer.scrollChild(stickyHeadPosition);
                stickyHeadContainer.setVisibility(View.VISIBLE);
            }
        });
        recyclerView.addItemDecoration(instance);
        imgOrVideoAdapter = new ImgOrVideoAdapter(fileList);
        imgOrVideoAdapter.setSelectMode(true);
        imgOrVideoAdapter.addFooterView(AppUtils2.createSpacerView85(getActivity()));
        recyclerView.setAdapter(imgOrVideoAdapter);

        imgOrVideoAdapter.setListener(fileBean -> updateSelection(fileBean));
        imgOrVideoAdapter.setOnItemLongClickListener((adapter, view1, i) -> onItemLongClick(adapter, view1, i));
        imgOrVideoAdapter.setOnItemClickListener((adapter, view1, i) -> onImgItemClick(adapter, view1, i));
    }

    /**
     * Clears the loading flag, takes the new list as fileList and stamps isSelectAll onto each
     * item before either adapter sees it. Only the list branch makes recyclerView visible.
     * normalFileList is rebuilt with only ITEMTYPE_FILE entries, and the empty view is judged on
     * the full list.
     */
    @Override
    public void showFileList(List<FileBean> fileBQuickList) {
        onLoadStart();
        fileList = fileBQuickList;
        for (FileBean fileBean : fileList) {
            fileBean.setSelect(isSelectAll);
        }
        llLoading.setVisibility(View.GONE);
        if (fileManagerAdapter != null) {
            fileManagerAdapter.setPathList(selectedPaths);
            fileManagerAdapter.setList(fileBQuickList);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        } else if (imgOrVideoAdapter != null) {
            imgOrVideoAdapter.setSelectedPaths(selectedPaths);
            imgOrVideoAdapter.setList(fileBQuickList);
        }

        normalFileList.clear();
        for (FileBean fileBQuick : fileBQuickList) {
            if (fileBQuick.getItemType() == FileBean.ITEMTYPE_FILE) {
                normalFileList.add(fileBQuick);
            }
        }

        showEmptyView(fileBQuickList);
    }

    /**
     * 单条文件选中状态变更
     *
     * @param path 文件路径
     * @param select 是否选中
     */
    @Override
    public void updateSelectState(String path, boolean select) {
        // Updates the flag of every item in either adapter whose path matches, so duplicate paths
        // all change. The adapters are not notified and selectedPaths is not touched, so callers
        // must refresh the display themselves. A null path throws a NullPointerException.
        if (fileManagerAdapter != null) {
            for (int i = 0; i < fileManagerAdapter.getData().size(); i++) {
                FileBean fileBean = fileManagerAdapter.getData().get(i);
                if (path.equals(fileBean.getPath()) && fileBean.isSelect() != select) {
                    fileBean.setSelect(select);
                }
            }
        }
        if (imgOrVideoAdapter != null) {
            for (int i = 0; i < imgOrVideoAdapter.getData().size(); i++) {
                FileBean fileBean = imgOrVideoAdapter.getData().get(i);
                if (path.equals(fileBean.getPath()) && fileBean.isSelect() != select) {
                    fileBean.setSelect(select);
                }
            }
        }
    }

    /**
     * Appends only to the adapter's data; fileList, normalFileList and the empty view are not
     * updated.
     */
    @Override
    public void addFile(FileBean fileBean) {
        if (fileManagerAdapter!= null) {
            fileManagerAdapter.addData(fileBean);
        }
        if (imgOrVideoAdapter!= null) {
            imgOrVideoAdapter.addData(fileBean);
        }
    }

    /**
     * Requests the list again without calling showLoading, so the parent's loading state is not
     * raised for this reload.
     */
    @Override
    public void reloadFileList() {
        mPresenter.loadFileList(fileType);
    }

    /**
     * Dismisses the detail dialog before the superclass tears the fragment down, so the dialog
     * does not outlive its window.
     */
    @Override
    public void onDestroy() {
        if (fileDetailDialog != null) {
            fileDetailDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Each header action runs 200 ms later on the view's queue. It uses stickyPosition as it
     * stands when the action runs, not at the time of the tap.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_allselec) {
            view.postDelayed(() -> onSelectAllClicked(), 200);
        } else if (id == R.id.iv_file_selec) {
            view.postDelayed(() -> onSelectFileClicked(), 200);
        } else if (id == R.id.stickyHeadContainer) {
            view.postDelayed(() -> onHeaderClicked(), 200);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Casts the parent to FileTabListFragment; any other parent throws a ClassCastException, and
     * having no parent throws a NullPointerException.
     */
    @Override
    public void showLoading() {
        isLoading= true;
        ((FileTabListFragment) getParentFragment()).updateActivityLoading();
    }

    /**
     * Despite its name, this ends the loading state; showFileList calls it first.
     */
    public void onLoadStart() {
        isLoading= false;
        ((FileTabListFragment) getParentFragment()).updateActivityLoading();
    }

    @Override
    public void showNeedPsd(String path) {
        showPsdDialog(path);
    }

    /**
     * One dialog is reused. Its text is cleared on each show, and the listener is replaced so that
     * confirm uses the latest path. Confirm reads the field itself and trims it: blank input shows
     * a toast and leaves the dialog open, and any other input closes it and asks the presenter to
     * preview with that password.
     */
    public final void showPsdDialog(String path) {
        if (passwordDialog == null) {
            passwordDialog = new PasswordDialog(getActivity());
        }
        MyXeditText editText = passwordDialog.getEditText();
        editText.setText("");
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        editText.setShowPwd(true);
        passwordDialog.setOnDialogClickListener(new PasswordDialog.OnDialogClickListener() {
            @Override
            public void onCancel() {
                passwordDialog.dismiss();
            }

            @Override
            public void onConfirm(String psd) {
                String content = editText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast(getString(R.string.toast_password_empty));
                } else {
                    passwordDialog.dismiss();
                    mPresenter.previewWithPassword(path, content);
                }
            }
        });

        passwordDialog.show();
    }

    /**
     * Starts the preview screen with the archive path, the temporary extraction path and whether a
     * password was needed, under these exact keys.
     */
    @Override
    public void showTmpUnZipSuc(String path, String unZipZath, boolean isPassword) {
        Bundle bundle = new Bundle();
        bundle.putString("key_unzip_path", path);
        bundle.putString("key_tmp_unzip_path", unZipZath);
        bundle.putBoolean("key_is_need_psd", isPassword);
        startActivity(ZipFilePreviewAcivity.class, bundle);
    }


    /**
     * Holds only the ITEMTYPE_FILE entries from the last showFileList; filtering and addFile leave
     * it unchanged.
     */
    public List<FileBean> normalFileList = new ArrayList<>();
    /**
     * List mode only, since it uses fileManagerAdapter directly. The old flag decides the path
     * update: an item that was unselected is now selected, so its path is added.
     */
    public final void singleSelec(FileBean fileBQuick, int position) {
        boolean select = fileBQuick.isSelect();
        fileBQuick.setSelect(!select);
        fileManagerAdapter.replaceItem(position,fileBQuick);
        if (select){
            selectedPaths.remove(fileBQuick.getPath());
        }else{
            selectedPaths.add(fileBQuick.getPath());
        }
        notifyFileSelected(fileBQuick);
    }

    /**
     * Clears the flag on every bean in fileList. Filtered views share these bean objects, so they
     * are cleared too. Passing fileList to the adapter also drops any active filter.
     */
    public final void resetSelection(){
        for (FileBean fileBean: fileList){
            fileBean.setSelect(false);
        }
        if (fileManagerAdapter == null){
            if (imgOrVideoAdapter!= null){
                imgOrVideoAdapter.setList(fileList);
            }
        }else{
            fileManagerAdapter.setList(fileList);
        }
        selectedPaths.clear();
    }

    /**
     * Empties the path list only; item flags and adapter display are left as they are.
     */
    public void canselResetView() {
        selectedPaths.clear();
    }

    /**
     * Returns the adapter's own path list, which may differ from the selectedPaths field; with no
     * adapter it returns a new empty list.
     */
    public List<String> getAdapterSelectedPaths() {
        if (fileManagerAdapter != null) {
            return fileManagerAdapter.getSelectedPaths();
        }
        if (imgOrVideoAdapter != null) {
            return imgOrVideoAdapter.getSelectedPaths();
        }
        return new ArrayList<>();
    }

    /**
     * Keeps the caller's list by reference; the adapters receive it on the next showFileList.
     */
    public void setSelectedPaths(List<String> selectedPaths) {
        this.selectedPaths = selectedPaths;
    }

    /**
     * 通知Activity单个文件选中状态变化
     */
    public final void notifyFileSelected(FileBean fileBQuick) {
        // Date headers are never reported. SelectFileUnzipActivity is told about the change and
        // the parent fragment propagates it. PdfSelectActivity is only told. Any other host gets
        // nothing.
        FragmentActivity activity = getActivity();
        if (activity instanceof SelectFileUnzipActivity) {
            SelectFileUnzipActivity zipActivity = (SelectFileUnzipActivity) activity;
            if (fileBQuick.getItemType() != FileBean.ITEMTYPE_DATE) {
                zipActivity.onFileSelectionChanged(fileBQuick.getPath(), fileBQuick.isSelect());
                FileTabListFragment parentFragment = (FileTabListFragment) getParentFragment();
                parentFragment.propagateSelection(fileBQuick);
            }
        }else if (activity instanceof PdfSelectActivity) {
            PdfSelectActivity zipActivity = (PdfSelectActivity) activity;
            if (fileBQuick.getItemType() != FileBean.ITEMTYPE_DATE) {
                zipActivity.showZipFileSelect(fileBQuick.getPath(), fileBQuick.isSelect());
            }
        }
    }

    /**
     * Refreshes whichever adapter exists, preferring the list adapter.
     */
    public void notifyDataChanged() {
        if (fileManagerAdapter== null){
            if(imgOrVideoAdapter != null){
                imgOrVideoAdapter.notifyDataSetChanged();
            }
        }else{
            fileManagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新Activity的选中状态
     */
    public final void updateActivitySelection() {
        // Resends the state of every non-date item, selected or not, so n files cause n
        // notifications. With PdfSelectActivity only the list adapter is walked, so grid
        // selections are not resent there.
        FragmentActivity activity = getActivity();
        if (activity instanceof SelectFileUnzipActivity) {
            SelectFileUnzipActivity zipActivity = (SelectFileUnzipActivity) activity;
            // The list and grid adapters are checked separately, and only one of the two adapters
            // ever exists.
            if (fileManagerAdapter!= null) {
                // 通知当前显示的文件列表
                for (FileBean fileBQuick : fileManagerAdapter.getData()) {
                    if (fileBQuick.getItemType() != FileBean.ITEMTYPE_DATE) {
                        notifyFileSelected(fileBQuick);
                    }
                }
            }
            if (imgOrVideoAdapter != null) {
                for (FileBean fileBQuick : imgOrVideoAdapter.getData()) {
                    if (fileBQuick.getItemType() != FileBean.ITEMTYPE_DATE) {
                        notifyFileSelected(fileBQuick);
                    }
                }
            }
        } else if (activity instanceof PdfSelectActivity) {
            if (fileManagerAdapter!= null) {
                // 通知当前显示的文件列表
                for (FileBean fileBQuick : fileManagerAdapter.getData()) {
                    if (fileBQuick.getItemType() != FileBean.ITEMTYPE_DATE) {
                        notifyFileSelected(fileBQuick);
                    }
                }
            }
        }
    }
    /**
     * 根据名称过滤文件列表
     */

    public void filterByName(String query) {
        // Case-insensitive substring match: "Pic" matches "myPicture.jpg". Only ITEMTYPE_FILE and
        // ITEMTYPE_VIDEO entries can match, so date headers drop out of a grid. An empty or null
        // query restores fileList.
        filteredList.clear();
        if (!TextUtils.isEmpty(query)) {
            // 过滤匹配的文件
            for (FileBean item : fileList) {
                // Items of any other type, including date headers, are skipped and never shown in
                // results.
                if(item.getItemType() == FileBean.ITEMTYPE_FILE || item.getItemType() == FileBean.ITEMTYPE_VIDEO) {
                    // 检查文件名是否包含搜索关键词
                    if (item.getName().toLowerCase().contains(query.toLowerCase())) {
                        filteredList.add(item);
                    }
                }
            }
            // 更新适配器显示过滤后的数据
            if (fileManagerAdapter== null){
                if(imgOrVideoAdapter != null){
                    imgOrVideoAdapter.setList(filteredList);
                }
            }else{
                fileManagerAdapter.setList(filteredList);
            }
            showEmptyView(filteredList);
        } else {
            // 恢复原始数据
            if (fileManagerAdapter== null){
                if(imgOrVideoAdapter != null){
                    imgOrVideoAdapter.setList(fileList);
                }
            }else{
                fileManagerAdapter.setList(fileList);
            }
            showEmptyView(fileList);
        }
    }

    /**
     * 清空选中文件
     */
    public void clearSelection() {
        // 退出编辑模式
        if (fileManagerAdapter== null){
            // Leaves select or edit mode first and, in grid mode, hides the all-select text. It
            // then clears every flag and selectedPaths through resetSelection.
            if(imgOrVideoAdapter != null){
                imgOrVideoAdapter.exitSelectMode();
            }
            tvAllSelect.setVisibility(View.GONE);
        }else{
            fileManagerAdapter.exitEditMode();
        }
        resetSelection();
    }


    /**
     * 设置全选/取消全选
     */
    public void setSelectAll(boolean selectAll) {
        // The flag is stored as well as applied, so items from a later showFileList start in this
        // state.
        isSelectAll= selectAll;
        if (fileManagerAdapter== null){
            if(imgOrVideoAdapter != null){
                if (selectAll) {
                    imgOrVideoAdapter.selectAll();
                } else {
                    imgOrVideoAdapter.unselectAll();
                }
            }
        }else{
            if (selectAll) {
                fileManagerAdapter.selectAll();
            } else {
                fileManagerAdapter.deselectAll();
            }
        }

    }

    /**
     * Chooses the action from the stored flag, then reads the flag back from the adapter's
     * isAllSelected, so it matches the adapter's result instead of simply being inverted.
     */
    public void toggleSelectAll() {
        if (fileManagerAdapter== null){
            if(imgOrVideoAdapter != null){
                if (isSelectAll) {
                    imgOrVideoAdapter.unselectAll();
                } else {
                    imgOrVideoAdapter.selectAll();
                }
                isSelectAll= imgOrVideoAdapter.isAllSelected();
            }
        }else{
            if (isSelectAll) {
                fileManagerAdapter.deselectAll();
            } else {
                fileManagerAdapter.selectAll();
            }
            isSelectAll= fileManagerAdapter.isAllSelected();
        }
    }
    /**
     * 根据指定类型排序列表
     */
    public void sortBy(int sortType) {
        // Sorting applies only in list mode; the grid keeps the order it was loaded in. fileList
        // is sorted in place and always reloaded into the adapter, so an unknown sortType leaves
        // the order unchanged but still discards any active filter.
        if (fileManagerAdapter== null) return;

        switch (sortType) {
            case 1:
                // 按路径排序
                Collections.sort(fileList, (fileA, fileB) -> compareByPath(fileA, fileB));
                break;
            case 2:
                // 按名称排序
                Collections.sort(fileList, (fileA, fileB) -> compareByName(fileA, fileB));
                break;
            case 3:
                // 按大小排序
                Collections.sort(fileList, (fileA, fileB) -> compareBySize(fileA, fileB));
                break;
            case 4:
                // 按时间排序
                Collections.sort(fileList, (fileA, fileB) -> compareByTime(fileA, fileB));
                break;
        }
        fileManagerAdapter.setList(fileList);
    }

    /**
     * 显示文件信息对话框
     */
    public void showFileInfo(FileBean fileData) {
        // Reuses a single dialog and passes the bean's name and path along with an empty third
        // argument.
        if (fileDetailDialog == null) {
            fileDetailDialog = new FileDetailDialog(getActivity());
        }
        fileDetailDialog.show(fileData.getName(), fileData.getPath(), "");
    }

    /**
     * 刷新文件列表
     */
    public void refresh() {
        // Same request as reloadFileList, without a loading state.
        mPresenter.loadFileList(fileType);
    }

    /**
     * 获取选中的文件路径
     *
     * @return 选中的文件路径集合
     */
    public List<String> getSelectedPaths() {
        // Returns the live list, so changes by the caller alter this fragment's selection.
        return selectedPaths;
    }

    /**
     * 设置是否为多选模式
     */
    public void setSelectMode(boolean isSelectMode) {
        // In grid mode the all-select text follows the mode; tvAllSelect is null-checked because
        // it is bound only in initView.
        if (fileManagerAdapter== null){
            if(imgOrVideoAdapter != null){
                imgOrVideoAdapter.setSelectMode(isSelectMode);
            }
            if (tvAllSelect != null){
                tvAllSelect.setVisibility(isSelectMode ? View.VISIBLE:View.GONE);
            }
        }else{
            fileManagerAdapter.setEditMode(isSelectMode);
        }

    }

    /**
     * Returns early before initView has bound llEmpty. The empty view and the file header are
     * always shown in opposite states, according to whether ListUtils reports the list as empty.
     */
    public final void showEmptyView(List<FileBean> listData) {
        if (llEmpty== null) {
            return;
        }
        if (ListUtils.isEmpty(listData)) {
            llEmpty.setVisibility(View.VISIBLE);
            llFileHead.setVisibility(View.GONE);
        } else {
            llEmpty.setVisibility(View.GONE);
            llFileHead.setVisibility(View.VISIBLE);
        }
    }

}
