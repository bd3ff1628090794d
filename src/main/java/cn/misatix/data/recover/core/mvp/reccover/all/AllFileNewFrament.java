/*
 * Shows a chosen set of files, taken from the host activity's selected files whose extension is in
 * the format list, and lets the user select, open, preview, filter and delete them.
 * initEventAndData reads the type argument and creates one of two adapters: a linear
 * FileManagerAdapter list, or a four-column AllImageOrVideoAdapter grid with a sticky date header.
 * Selection lives in three places that the methods keep in step: each FileBean's select flag, the
 * selectedPaths list, and the host activity, which is told through notifyFileSelected and
 * notifyActivityUpdated. Presenter callbacks such as showFileList, showNeedPsd, showTmpUnZipSuc,
 * onPathsLoaded and updateSelectState push results back into whichever adapter exists. initView
 * must run before initEventAndData, because the latter uses the views it looks up.
 */
package cn.misatix.data.recover.core.mvp.reccover.all;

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
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ZipFilePreviewAcivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.daltaro.zld.zip.zipcommonlib.widget.stickyitemdecoration.StickyHeadContainer;
import cn.daltaro.zld.zip.zipcommonlib.widget.stickyitemdecoration.StickyItemDecoration;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.AllFileContract;
import cn.zenravio.zipfile.compress.FileDetailDialog;
import cn.zenravio.zipfile.compress.FileNameUtils;
import cn.zenravio.zipfile.compress.FileOpenUtils;
import cn.zenravio.zipfile.compress.FilePreviewUtils;
import cn.zenravio.zipfile.compress.FileTaskLauncher;
import cn.zenravio.zipfile.compress.FileUtils4;
import cn.zenravio.zipfile.compress.AppUtils2;
import cn.zenravio.zipfile.compress.ListUtils;
import cn.zenravio.zipfile.compress.MediaFileUtils;
import cn.zenravio.zipfile.compress.PasswordDialog;
import cn.zenravio.zipfile.compress.PathRules;
import cn.zenravio.zipfile.compress.StickyChangeListener;
import cn.zenravio.zipfile.compress.ToastUtils;
import cn.zenravio.zipfile.compress.AllFilePresenter;
import cn.misatix.file.manager.ui.adapter.FileManagerAdapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AllFileNewFrament extends BaseFragment<AllFilePresenter> implements AllFileContract.View, View.OnClickListener {

    /**
     * Bundle key for the int type that initEventAndData reads into dataType and that decides
     * between the grid and the list layout.
     */
    public static final String KEY_DATA = "key_data";
    /**
     * Bundle key for the list of extensions that initData matches against the host's selected
     * files.
     */
    public static final String KEY_FORMAT = "key_format";
    public RecyclerView recyclerView;
    public LinearLayout emptyLayout, loadingLayout;
    public ImageView loadingIcon;
    /**
     * The list last handed to showFileList, held by reference. The adapters are built over this
     * same list, and filterByKeyword, clearSelection and onPathsLoaded all read or change it.
     */
    public List<FileBean> allFiles = new ArrayList<>();
    /**
     * Reused buffer for keyword matches. It is cleared on every filterByKeyword call and then
     * given to the adapter as its data.
     */
    public List<FileBean> filteredFiles = new ArrayList<>();
    /**
     * Paths of the items toggled on through singleSelec or the more button. setSelectedPaths can
     * replace it with a list owned by the caller, and later clears then act on that caller's list.
     */
    public List<String> selectedPaths = new ArrayList<>();
    public int dataType = 0;
    public StickyHeadContainer stickyHeadContainer;
    public ImageView showIcon;
    public TextView selectAllText;
    public ImageView fileSelectIcon;
    /**
     * True once initGridView has run and false after initRecycleView. It records which layout was
     * built.
     */
    public boolean stickyMode;
    public AllImageOrVideoAdapter imageVideoAdapter;
    public FileManagerAdapter fileAdapter;
    public boolean allSelected;
    public boolean noData;
    public PasswordDialog passwordDialog;
    public FileDetailDialog fileDetailDialog;
    /**
     * Only the ITEMTYPE_FILE entries from the last showFileList call, so date header rows are left
     * out.
     */
    public List<FileBean> fileItems = new ArrayList<>();
    public List<FileSelectBean> selectedFileBeans = new ArrayList<>();
    public AllRecoverListNewActivity recoverActivity;
    /**
     * Adapter position of the group row currently bound to the sticky header. bindDateHeader sets
     * it, and the sticky header click handlers act on the row at this position.
     */
    public int clickedPosition;
    public static final String KEY_TYPE = "key_type";
    public List<String> formats = new ArrayList<>();

    /**
     * The formats list must be Serializable (an ArrayList, for example), or the cast fails when
     * the arguments are built.
     */
    public static AllFileNewFrament newInstance(List<String> formats, int type) {
        Bundle args = new Bundle();
        args.putInt(KEY_DATA, type);
        args.putSerializable(KEY_FORMAT, (Serializable) formats);
        AllFileNewFrament fragment = new AllFileNewFrament();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showFileList(List<FileBean> fileBeans) {
        // Keeps the caller's list itself, without a copy. Later edits to allFiles therefore also
        // change the list the presenter or initData passed in.
        allFiles = fileBeans;
        loadingLayout.setVisibility(View.GONE);
        // When initData calls this first, neither adapter exists yet, so only allFiles, fileItems
        // and the empty view are updated. The adapter built next in initEventAndData then picks up
        // allFiles.
        if (fileAdapter != null) {
            fileAdapter.setPathList(selectedPaths);
            fileAdapter.setList(fileBeans);
            recyclerView.setVisibility(View.VISIBLE);
        } else if (imageVideoAdapter != null) {
            imageVideoAdapter.setSelectedPaths(selectedPaths);
            imageVideoAdapter.setList(fileBeans);
        }
        // fileItems is rebuilt from scratch on each call. For example, a list of [date header,
        // file, file] leaves it with two entries.
        fileItems.clear();
        for (FileBean fileBean : fileBeans) {
            if (fileBean.getItemType() == FileBean.ITEMTYPE_FILE) {
                fileItems.add(fileBean);
            }
        }
        showEmptyView(fileBeans);
    }

    @Override
    public void showNeedPsd(String unPath) {
        showPsdDialog(unPath);
    }

    /**
     * A single dialog instance is reused. Its text is cleared and its listener is replaced on each
     * call, so a confirm always acts on the latest unPath.
     */
    public final void showPsdDialog(final String unPath) {
        if (passwordDialog == null) {
            passwordDialog = new PasswordDialog(getActivity());
        }
        MyXeditText editText = passwordDialog.getEditText();
        editText.setText("");
        editText.setInputType(224);
        editText.setShowPwd(true);
        passwordDialog.setOnPasswordListener(new PasswordDialog.PasswordDialogListener() {
            @Override
            public void onConfirm(String password) {
                // Reads the trimmed text straight from the edit field. An empty or all-blank entry
                // shows a toast and leaves the dialog open so the user can try again.
                String inputPassword = editText.getText().toString().trim();
                if (TextUtils.isEmpty(inputPassword)) {
                    showToast(getString(R.string.toast_password_empty));
                } else {
                    passwordDialog.dismiss();
                    // The dialog is dismissed before the presenter retries the preview with the
                    // typed password.
                    mPresenter.previewWithPassword(unPath, inputPassword);
                }
            }

            @Override
            public void onCancel() {
                passwordDialog.dismiss();
            }
        });
        passwordDialog.show();
    }

    @Override
    public void addFile(FileBean fileBean) {

    }

    @Override
    public void showTmpUnZipSuc(String unPath, String tmpUnPath, boolean needPwd) {
        // Hands both the archive path and the temporary extraction path, plus whether a password
        // was needed, to the preview screen under fixed string keys.
        Bundle bundle = new Bundle();
        bundle.putString("key_unzip_path", unPath);
        bundle.putString("key_tmp_unzip_path", tmpUnPath);
        bundle.putBoolean("key_is_need_psd", needPwd);
        startActivity(ZipFilePreviewAcivity.class, bundle);
    }

    @Override
    public void initEventAndData() {
        dataType = getArguments().getInt(KEY_DATA);
        formats.toString();
        // The loading view is shown here. Only showFileList hides it again.
        loadingLayout.setVisibility(View.VISIBLE);
        Glide.with(getActivity()).load("file:///android_asset/loading.gif").into(loadingIcon);
        new StringBuilder().append("type:").append(dataType);
        // initData must come before the adapter is created, because it fills allFiles and the
        // adapter is then constructed over that list.
        initData();
        // These types are shown as a date-grouped grid
        if (dataType == 41 || dataType == 42 || dataType == 51 || dataType == 52 || dataType == 61 || dataType == 62) {
            initGridView();
        } else {
            initRecycleView();
        }
    }

    public void initData() {
        // The host must be AllRecoverListNewActivity, or this cast throws.
        // Also built by ZipScanAllFileFragment inside SelectFileZipV2Activity, which is no such host.
        if (getActivity() instanceof AllRecoverListNewActivity) {
            selectedFileBeans = ((AllRecoverListNewActivity) getActivity()).getSelectedFiles();
        }
        // An extension counts only if it is equal to an entry in formats, using List.contains.
        // When the host is not an AllRecoverListNewActivity, selectedFileBeans stays empty and the
        // fragment shows its empty view.
        formats = (List<String>) getArguments().getSerializable(KEY_FORMAT);
        List<FileBean> list = new ArrayList<>();
        for (FileSelectBean bean : selectedFileBeans) {
            // Null entries in the host's selection are skipped rather than converted.
            if (bean != null) {
                File file = bean.getFile();
                String tag = FileNameUtils.getExtension(file.getPath());
                if (formats.contains(tag)) {
                    list.add(MediaFileUtils.fileToBean(file));
                }
            }
        }
        new StringBuilder().append("list.size():").append(list.size());
        showFileList(list);
    }

    public final void initRecycleView() {
        stickyMode = false;
        // Built over allFiles, which initData has already filled.
        fileAdapter = new FileManagerAdapter(allFiles);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(fileAdapter);
        // Adds a footer spacer view after the last row.
        fileAdapter.addFooterView(AppUtils2.createSpacerView85(getActivity()));
        // Checkbox changes inside the adapter are forwarded to the host activity without touching
        // selectedPaths here.
        fileAdapter.setListener(new FileManagerAdapter.OnSelectChangeListener() {
            @Override
            public void onSelectChanged(FileBean file) {
                notifyFileSelected(file);
            }
        });
        fileAdapter.setOnItemClickListener((adapter, view, position) -> {
            onFileItemClick(adapter, view, position);
        });
        fileAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            return onFileItemLongClick(adapter, view, position);
        });
        fileAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            onFileItemChildClick(adapter, view, position);
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_common_recycleview;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // recoverActivity stays null under any other host, and every notify and enterEditMode call
        // then does nothing.
        if (getActivity() instanceof AllRecoverListNewActivity) {
            recoverActivity = (AllRecoverListNewActivity) getActivity();
        }
        recyclerView = view.findViewById(R.id.recycler_view);
        emptyLayout = view.findViewById(R.id.ll_empty);
        loadingLayout = view.findViewById(R.id.ll_loading);
        loadingIcon = view.findViewById(R.id.iv_loading_icon);
        stickyHeadContainer = view.findViewById(R.id.stickyHeadContainer);
        showIcon = view.findViewById(R.id.iv_show);
        selectAllText = view.findViewById(R.id.tv_allselec);
        fileSelectIcon = view.findViewById(R.id.iv_file_selec);
        // The select-all text, the checkbox icon and the sticky container itself all share
        // onClick, which tells them apart by view id.
        view.findViewById(R.id.tv_allselec).setOnClickListener(this);
        view.findViewById(R.id.iv_file_selec).setOnClickListener(this);
        view.findViewById(R.id.stickyHeadContainer).setOnClickListener(this);
    }

    @Override
    public void inject() {
        // The presenter is created only once, so repeated inject calls keep the same instance.
        if (mPresenter == null) {
            mPresenter = new AllFilePresenter();
        }
    }

    @Override
    public void reloadFileList() {
        // Asks the presenter to load files for dataType again.
        mPresenter.loadFileList(dataType);
    }

    public List<String> getSelectedPaths() {
        return selectedPaths;
    }

    /**
     * Clears every select flag in allFiles, re-submits that list to whichever adapter exists so
     * the rows redraw, then empties selectedPaths. The host activity is not notified.
     */
    public void clearSelection() {
        for (FileBean bean : allFiles) {
            bean.setSelect(false);
        }
        if (fileAdapter == null) {
            if (imageVideoAdapter != null) imageVideoAdapter.setList(allFiles);
        } else {
            fileAdapter.setList(allFiles);
        }
        selectedPaths.clear();
    }

    /**
     * Reads the selection tracked inside the adapter rather than selectedPaths. It returns a new
     * empty list when no adapter has been built.
     */
    public List<String> getAdapterSelectedPaths() {
        if (fileAdapter != null) {
            return fileAdapter.getSelectedPaths();
        } else if (imageVideoAdapter != null) {
            return imageVideoAdapter.getSelectedPaths();
        }
        return new ArrayList<>();
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public final void initGridView() {
        // The sticky container is made visible before any scrolling, and the decoration callbacks
        // below toggle it afterwards.
        stickyMode = true;
        stickyHeadContainer.setVisibility(View.VISIBLE);
        TextView textView = stickyHeadContainer.findViewById(R.id.tv_date);
        // Each time the decoration binds a group into the header, bindDateHeader copies that
        // group's name and state into the header views and records the position in
        // clickedPosition.
        stickyHeadContainer.setDataCallback(position -> {
            bindDateHeader(textView, position);
        });
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        StickyItemDecoration decoration = new StickyItemDecoration(stickyHeadContainer, 3);
        decoration.setOnStickyChangeListener(new StickyChangeListener() {
            @Override
            public void onStickyHidden() {
                // When no group header is pinned, the container is reset and hidden, but it keeps
                // its layout space.
                stickyHeadContainer.reset();
                stickyHeadContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStickyShown(int offset) {
                // Shifts the pinned header by the offset the decoration reports, so the next group
                // header can push it up, and then shows it.
                stickyHeadContainer.scrollChild(offset);
                stickyHeadContainer.setVisibility(View.VISIBLE);
            }
        });
        recyclerView.addItemDecoration(decoration);
        // Built over allFiles after the decoration is attached, so the first layout already has
        // the sticky header in place.
        imageVideoAdapter = new AllImageOrVideoAdapter(allFiles);
        recyclerView.setAdapter(imageVideoAdapter);
        imageVideoAdapter.addFooterView(AppUtils2.createSpacerView85(getActivity()));
        imageVideoAdapter.setSelectListener(new AllImageOrVideoAdapter.OnSelectChangeListener() {
            @Override
            public void onSelectChanged(FileBean fileBean) {
                notifyFileSelected(fileBean);
            }
        });
        imageVideoAdapter.setOnItemLongClickListener((baseQuickAdapter, view, i) -> {
            return onImageItemLongClick(baseQuickAdapter, view, i);
        });
        imageVideoAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            onImageItemClick(baseQuickAdapter, view, i);
        });
    }

    /**
     * Refreshes whichever adapter exists, checking the list adapter first. It does nothing before
     * either adapter is built.
     */
    public void notifyAdapterChanged() {
        if (fileAdapter == null) {
            if (imageVideoAdapter != null) imageVideoAdapter.notifyDataSetChanged();
        } else {
            fileAdapter.notifyDataSetChanged();
        }
    }

    public final void notifyFileSelected(FileBean fileBean) {
        if (recoverActivity != null) recoverActivity.onFileSelectChanged(fileBean);
    }

    public final void notifyActivityUpdated() {
        if (recoverActivity != null) recoverActivity.refreshSelectedCount();
    }

    /**
     * In grid mode it also hides the sticky header's select-all text. In both modes it then clears
     * every selection through clearSelection.
     */
    public void resetAdapters() {
        if (fileAdapter == null) {
            if (imageVideoAdapter != null) imageVideoAdapter.exitEditMode();
            selectAllText.setVisibility(View.GONE);
        } else {
            fileAdapter.exitEditMode();
        }
        clearSelection();
    }

    /**
     * allSelected is read back from the adapter after the change instead of being set to
     * selectAll. The host then refreshes its selected count.
     */
    public void selectAll(boolean selectAll) {
        if (fileAdapter == null) {
            if (imageVideoAdapter != null) {
                imageVideoAdapter.setAllSelected(selectAll);
                allSelected = imageVideoAdapter.isAllSelected();
            }
        } else {
            fileAdapter.setAllSelected(selectAll);
            allSelected = fileAdapter.isAllSelected();
        }
        notifyActivityUpdated();
    }

    /**
     * Flips based on the adapter's current state: all selected goes to none, and anything else
     * goes to all. allSelected is then read back from the adapter.
     */
    public void toggleSelectAll() {
        if (fileAdapter == null) {
            if (imageVideoAdapter != null) {
                if (imageVideoAdapter.isAllSelected()) {
                    imageVideoAdapter.deselectAll();
                } else {
                    imageVideoAdapter.selectAll();
                }
                allSelected = imageVideoAdapter.isAllSelected();
            }
        } else {
            if (fileAdapter.isAllSelected()) {
                fileAdapter.deselectAll();
            } else {
                fileAdapter.selectAll();
            }
            allSelected = fileAdapter.isAllSelected();
        }
        notifyActivityUpdated();
    }

    /**
     * Only the grid mode shows or hides the sticky header's select-all text. The list adapter
     * handles its own edit-mode UI.
     */
    public void setEditMode(boolean editMode) {
        if (fileAdapter == null) {
            if (imageVideoAdapter != null) {
                imageVideoAdapter.setEditMode(editMode);
            }
            if (selectAllText != null) {
                selectAllText.setVisibility(editMode ? View.VISIBLE : View.GONE);
            }
        } else {
            fileAdapter.setEditMode(editMode);
        }
    }

    public void deleteSelected() {
        if (fileAdapter != null) {
            // After a remove the later items shift down by one, so i-- makes the next pass look at
            // the same index again. For [A*, B*, C], index 0 removes A, index 0 removes B, then
            // index 0 keeps C.
            for (int i = 0; i < fileAdapter.getData().size(); i++) {
                FileBean file = fileAdapter.getData().get(i);
                if (file.isSelect()) {
                    fileAdapter.remove(file);
                    i--;
                }
            }
        }
        // The grid adapter is checked separately, so if both adapters existed, both would be
        // purged.
        if (imageVideoAdapter != null) {
            for (int i = 0; i < imageVideoAdapter.getData().size(); i++) {
                FileBean file = imageVideoAdapter.getData().get(i);
                if (file.isSelect()) {
                    imageVideoAdapter.remove(file);
                    i--;
                }
            }
        }
    }

    public void setSelectedPaths(List<String> tmpSelecList) {
        this.selectedPaths = tmpSelecList;
    }

    /**
     * The dialog is created on first use and reused after that. Only name and path are filled in,
     * and the third field is passed as an empty string.
     */
    public void showFileInfo(FileBean fileBean) {
        if (fileDetailDialog == null) {
            fileDetailDialog = new FileDetailDialog(getActivity());
        }
        fileDetailDialog.showInfo(fileBean.getName(), fileBean.getPath(), "");
    }

    public void reloadFiles() {
        mPresenter.loadFileList(dataType);
    }

    /**
     * Sorting works on the adapter's current data list, which may be the filtered list while a
     * keyword is active.
     */
    public void updateFileType(int sortType) {
        if (fileAdapter != null) {
            mPresenter.sortFileList(fileAdapter.getData(), sortType);
        }
        if (imageVideoAdapter != null) {
            mPresenter.sortFileList(imageVideoAdapter.getData(), sortType);
        }
    }

    public void filterByKeyword(String keyword) {
        filteredFiles.clear();
        // A match is a case-insensitive substring of the name. For example, "IMG" matches
        // "img_01.jpg". Only FILE and VIDEO rows are kept, so the grid's date headers disappear
        // while a filter is active.
        if (!TextUtils.isEmpty(keyword)) {
            for (FileBean fileBean : allFiles) {
                if (fileBean.getItemType() == FileBean.ITEMTYPE_FILE || fileBean.getItemType() == FileBean.ITEMTYPE_VIDEO) {
                    if (fileBean.getName().toLowerCase().contains(keyword.toLowerCase())) {
                        filteredFiles.add(fileBean);
                    }
                }
            }
            if (fileAdapter == null) {
                if (imageVideoAdapter != null) {
                    // The adapter takes filteredFiles itself as its data, so the next filter call
                    // clears the list the adapter is showing.
                    imageVideoAdapter.setNewInstance(filteredFiles);
                    imageVideoAdapter.notifyDataSetChanged();
                }
            } else {
                fileAdapter.setNewInstance(filteredFiles);
                fileAdapter.notifyDataSetChanged();
            }
            showEmptyView(filteredFiles);
        } else {
            // An empty or null keyword puts allFiles back as the adapter's data and shows the
            // empty view based on it.
            if (fileAdapter == null) {
                if (imageVideoAdapter != null) {
                    imageVideoAdapter.setNewInstance(allFiles);
                    imageVideoAdapter.notifyDataSetChanged();
                }
            } else {
                fileAdapter.setNewInstance(allFiles);
                fileAdapter.notifyDataSetChanged();
            }
            showEmptyView(allFiles);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_allselec) {
            // Each handler runs 200 ms later on the clicked view's message queue, not straight
            // away inside the click.
            v.postDelayed(() -> {
                onSelectAllClick();
            }, 200);
        } else if (id == R.id.iv_file_selec) {
            v.postDelayed(() -> {
                onSelectIconClick();
            }, 200);
        } else if (id == R.id.stickyHeadContainer) {
            v.postDelayed(() -> {
                onStickyHeaderClick();
            }, 200);
        }
    }

    private void onSelectAllClick() {
        // Clicks the matching control in the real grid row at clickedPosition, if that row's view
        // is currently bound. Then it mirrors the row's new select flag in the sticky header's
        // text and checkbox.
        View view = imageVideoAdapter.getViewByPosition(clickedPosition, R.id.tv_allselec);
        if (view != null) {
            view.performClick();
        }
        if (imageVideoAdapter.getData().get(clickedPosition).isSelect()) {
            selectAllText.setText(getString(R.string.all_select_cancel));
            fileSelectIcon.setImageResource(R.drawable.check_s);
        } else {
            selectAllText.setText(getString(R.string.all_select));
            fileSelectIcon.setImageResource(R.drawable.check_un);
        }
        notifyActivityUpdated();
    }

    private void onStickyHeaderClick() {
        // The row's date container is clicked first. Then, for type 101, the header shows the
        // selection state and the host is told. For any other type only the arrow rotation follows
        // the row's isShow flag: 90 degrees when expanded, 0 when collapsed.
        View view = imageVideoAdapter.getViewByPosition(clickedPosition, R.id.ll_container_date);
        if (view != null) {
            view.performClick();
        }
        if (dataType == 101) {
            if (imageVideoAdapter.getData().get(clickedPosition).isSelect()) {
                selectAllText.setText(getString(R.string.all_select_cancel));
                fileSelectIcon.setImageResource(R.drawable.check_s);
            } else {
                selectAllText.setText(getString(R.string.all_select));
                fileSelectIcon.setImageResource(R.drawable.check_un);
            }
            notifyActivityUpdated();
        } else {
            if (imageVideoAdapter.getData().get(clickedPosition).isShow()) {
                showIcon.setRotation(90);
            } else {
                showIcon.setRotation(0);
            }
        }
    }

    private void onSelectIconClick() {
        // Like onSelectAllClick, but it only updates the checkbox icon, not the select-all text.
        View view = imageVideoAdapter.getViewByPosition(clickedPosition, R.id.iv_file_selec);
        if (view != null) {
            view.performClick();
        }
        if (imageVideoAdapter.getData().get(clickedPosition).isSelect()) {
            fileSelectIcon.setImageResource(R.drawable.check_s);
        } else {
            fileSelectIcon.setImageResource(R.drawable.check_un);
        }
        notifyActivityUpdated();
    }

    private boolean onFileItemLongClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // A long press only asks the host to enter edit mode. It returns false, so the long click
        // is not reported as consumed.
        if (!fileAdapter.isEditMode() && recoverActivity != null) {
            recoverActivity.enterEditMode();
        }
        return false;
    }

    private void onFileItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        FileBean fileBean = (FileBean) adapter.getItem(position);
        int itemType = fileBean.getItemType();
        new StringBuilder().append("itemType:").append(itemType);
        switch (itemType) {
            case FileBean.ITEMTYPE_FILE:
                // In edit mode a tap toggles selection instead of opening the file.
                if (fileAdapter.isEditMode()) {
                    singleSelec(fileBean, position);
                } else if (fileBean.getFileType() == "archive") {
                    // Archives go to the presenter with the unzip confirmation screen's class
                    // name. A password request or preview result comes back through showNeedPsd or
                    // showTmpUnZipSuc.
                    mPresenter.openZipPreview(fileBean.getPath(), ComfirUnzipActivity.class.getName());
                } else if (fileBean.getFileType() == "audio") {
                    List<String> encryptAudioExts = new ArrayList<>(Arrays.asList(PathRules.ENCRYPTED_AUDIO_PATHS));
                    boolean isEncryptedAudio = false;
                    // Marks the audio as encrypted when its path contains any entry of
                    // PathRules.ENCRYPTED_AUDIO_PATHS. The loop keeps scanning after a hit, and
                    // the result is the same.
                    for (String encryptAudioExt : encryptAudioExts) {
                        if (fileBean.getPath().contains(encryptAudioExt)) {
                            isEncryptedAudio = true;
                        }
                    }
                    boolean isAmr = FileUtils4.getExtension(fileBean.getPath()).toUpperCase().equals("AMR");
                    // Playback is refused only when both tests hold. For example, an .amr file
                    // under one of those paths is blocked, while an .mp3 file under the same path
                    // is dispatched.
                    if (isAmr && isEncryptedAudio) {
                        ToastUtils.show("\u8be5\u97f3\u9891\u5df2\u52a0\u5bc6\uff0c\u4e0d\u80fd\u64ad\u653e");
                        return;
                    } else {
                        FileTaskLauncher.dispatchFile(getActivity(), fileBean);
                    }
                } else if (fileBean.getFileType() == "image") {
                    FilePreviewUtils.previewImage((BaseActivity) getActivity(), fileBean.getPath(), 1);
                } else if (fileBean.getFileType() == "video") {
                    FilePreviewUtils.previewVideo((BaseActivity) getActivity(), fileBean.getPath(), 1);
                } else {
                    // Any file type not handled above is opened by FileOpenUtils.
                    FileOpenUtils.openFile(getActivity(), new File(fileBean.getPath()));
                }
                break;
            // Video rows are always previewed, even in edit mode, because this case does not check
            // isEditMode.
            case FileBean.ITEMTYPE_VIDEO:
                FilePreviewUtils.previewVideo((BaseActivity) getActivity(), fileBean.getPath(), 1);
                break;
        }
    }

    private boolean onImageItemLongClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (!imageVideoAdapter.isEditMode() && recoverActivity != null) {
            recoverActivity.enterEditMode();
        }
        return false;
    }

    private void onImageItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        FileBean imageBean = (FileBean) adapter.getItem(position);
        // The type comes from the adapter's view type for the position, not from the bean.
        int itemType = adapter.getItemViewType(position);
        // In edit mode every tapped row, including a date row, has its select flag toggled.
        if (imageVideoAdapter.isEditMode()) {
            singleSelec(imageBean, position);
        } else {
            if (itemType == FileBean.ITEMTYPE_FILE) {
                if (imageBean.getFileType() == "image") {
                    FilePreviewUtils.previewImage((BaseActivity) getActivity(), imageBean.getPath(), 1);
                } else if (imageBean.getFileType() == "video") {
                    FilePreviewUtils.previewVideo((BaseActivity) getActivity(), imageBean.getPath(), 1);
                }
            } else if (itemType == FileBean.ITEMTYPE_VIDEO) {
                FilePreviewUtils.previewVideo((BaseActivity) getActivity(), imageBean.getPath(), 1);
            }
        }
    }

    private void onFileItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        FileBean fileBean = fileAdapter.getItem(position);
        if (view.getId() == R.id.iv_file_selec) {
            singleSelec(fileBean, position);
        } else if (view.getId() == R.id.iv_item_more) {
            // The more button enters edit mode and makes this file the only entry in
            // selectedPaths. It then reports the file and refreshes the host's count without
            // changing the bean's select flag.
            if (!fileAdapter.isEditMode() && recoverActivity != null) {
                recoverActivity.enterEditMode();
            }
            int selectedPosition = position;
            fileAdapter.setSelectedPosition(selectedPosition);
            selectedPaths.clear();
            selectedPaths.add(fileBean.getPath());
            notifyFileSelected(fileBean);
            notifyActivityUpdated();
        }
    }

    public final void singleSelec(FileBean fileBean, int position) {
        // The flag is flipped first, and the path list follows the new value. List.remove drops
        // only the first matching path, so a path added twice would keep one copy.
        fileBean.setSelect(!fileBean.isSelect());
        // replaceItem is called on each adapter that exists, at the same position.
        if (fileAdapter != null) fileAdapter.replaceItem(position, fileBean);
        if (imageVideoAdapter != null) imageVideoAdapter.replaceItem(position, fileBean);
        if (fileBean.isSelect()) {
            selectedPaths.add(fileBean.getPath());
        } else {
            selectedPaths.remove(fileBean.getPath());
        }
        notifyFileSelected(fileBean);
    }

    private void bindDateHeader(TextView textView, int groupPosition) {
        // Records the bound group so that the sticky header's later clicks act on this row.
        clickedPosition = groupPosition;
        FileBean fileBean = imageVideoAdapter.getData().get(groupPosition);
        textView.setText(fileBean.getName());
        // Date rows drive the select-all text, and other rows drive the checkbox icon and the
        // expand arrow.
        if (fileBean.getItemType() == FileBean.ITEMTYPE_DATE) {
            if (fileBean.isSelect()) {
                selectAllText.setText(getString(R.string.all_select_cancel));
            } else {
                selectAllText.setText(getString(R.string.all_select));
            }
        } else {
            if (fileBean.isSelect()) {
                fileSelectIcon.setImageResource(R.drawable.check_s);
            } else {
                fileSelectIcon.setImageResource(R.drawable.check_un);
            }
            if (fileBean.isShow()) {
                showIcon.setRotation(90);
            } else {
                showIcon.setRotation(0);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The detail dialog is dismissed before the fragment is torn down.
        if (fileDetailDialog != null) fileDetailDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        new StringBuilder().append("hidden:").append(hidden);
    }

    /**
     * Returns the adapter's selected files, not the full list. It returns a new empty list when no
     * adapter exists.
     */
    public List<FileBean> getAdapterFiles() {
        if (fileAdapter != null) {
            return fileAdapter.getSelectedFiles();
        } else if (imageVideoAdapter != null) {
            return imageVideoAdapter.getSelectedFiles();
        }
        return new ArrayList<>();
    }

    public final void showEmptyView(List<FileBean> list) {
        // noData is updated even when called before initView, when emptyLayout is still null and
        // the early return skips the view change.
        noData = ListUtils.isEmpty(list);
        if (emptyLayout == null) {
            return;
        }
        if (ListUtils.isEmpty(list)) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPathsLoaded(List<String> pathList) {
        // Each path in pathList removes every bean with an equal path from the adapter and from
        // allFiles, with i-- compensating for the shift after each removal. Null beans and null
        // paths are skipped.
        if (fileAdapter != null) {
            for (String deletedPath : pathList) {
                for (int i = 0; i < fileAdapter.getData().size(); i++) {
                    FileBean bean = fileAdapter.getData().get(i);
                    if (bean != null && bean.getPath() != null && deletedPath.equals(bean.getPath())) {
                        fileAdapter.remove(bean);
                        allFiles.remove(bean);
                        i--;
                    }
                }
            }
        } else if (imageVideoAdapter != null) {
            for (String deletedPath : pathList) {
                for (int i = 0; i < imageVideoAdapter.getData().size(); i++) {
                    FileBean bean = imageVideoAdapter.getData().get(i);
                    if (bean != null && bean.getPath() != null && deletedPath.equals(bean.getPath())) {
                        imageVideoAdapter.remove(bean);
                        allFiles.remove(bean);
                        i--;
                    }
                }
            }
        }
    }

    @Override
    public void updateSelectState(String path, boolean selected) {
        new StringBuilder().append("showZipFileSelect").append(path).append(selected);
        if (fileAdapter != null) {
            for (int i = 0; i < fileAdapter.getData().size(); i++) {
                FileBean bean = fileAdapter.getData().get(i);
                // Only rows whose flag actually differs are changed and redrawn one by one, so
                // repeating a call with the same state redraws nothing.
                if (path.equals(bean.getPath()) && bean.isSelect() != selected) {
                    bean.setSelect(selected);
                    fileAdapter.notifyItemChanged(i);
                }
            }
        }
        if (imageVideoAdapter != null) {
            for (int i = 0; i < imageVideoAdapter.getData().size(); i++) {
                FileBean bean = imageVideoAdapter.getData().get(i);
                if (path.equals(bean.getPath()) && bean.isSelect() != selected) {
                    bean.setSelect(selected);
                    imageVideoAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Clears selectedPaths only. The bean flags and the adapters keep their current selection
     * state.
     */
    public void canselResetView() {
        selectedPaths.clear();
    }
}
