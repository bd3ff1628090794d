/*
 * Browses the device's external storage one folder at a time, with a horizontal breadcrumb row
 * above a file list, and lets the user tick files whose paths are collected for a host activity.
 * loadPath hands a folder to the FileOperatePresenter, which answers through showFileList. That
 * callback re-marks every path already held in selectedPaths, so ticks survive moving between
 * folders. A tap goes through singleSelec, which flips the bean, updates selectedPaths and
 * forwards the change to a SelectFileUnzipActivity host. initView must run before
 * initEventAndData, since the first scan and crumb need the adapters that initRecycleView builds.
 */
package cn.misatix.file.manager.ui.fragment;

import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.zenravio.zipfile.compress.AppUtils2;
import cn.zenravio.zipfile.compress.FileManagerContract;
import cn.zenravio.zipfile.compress.FileOperatePresenter;
import cn.zenravio.zipfile.compress.FileOpenUtils;
import cn.zenravio.zipfile.compress.FilePreviewUtils;
import cn.zenravio.zipfile.compress.FileTaskLauncher;
import cn.zenravio.zipfile.compress.ListUtils;
import cn.zenravio.zipfile.compress.PathItem;
import cn.zenravio.zipfile.compress.R;
import cn.misatix.file.manager.ui.activity.SelectFileUnzipActivity;
import cn.misatix.file.manager.ui.adapter.FileManagerAdapter;
import cn.misatix.file.manager.ui.adapter.FileManagerPathAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileManagerFragment extends BaseFragment<FileOperatePresenter> implements
        FileManagerContract.View, View.OnClickListener {

    public RecyclerView pathRecyclerView;
    public RecyclerView fileRecyclerView;
    public LinearLayout emptyLayout;
    public LinearLayout loadingLayout;


    public FileManagerPathAdapter pathAdapter;
    public FileManagerAdapter fileAdapter;

    public String rootPath; // 根目录
    public LinearLayout pathLayout;
    public String currentPath; // 当前目录
    /**
     * Paths of ticked files, kept across folder changes; singleSelec adds or removes one path per
     * toggle and showFileList reads it to restore ticks on reload.
     */
    public List<String> selectedPaths = new ArrayList<>();

    /**
     * Crumbs shown in the path row, each holding a display name and an absolute path, with the
     * root crumb first.
     */
    public List<PathItem> pathItems = new ArrayList<>();
    public List<FileBean> fileBeans = new ArrayList<>();


    public static FileManagerFragment newInstance() {
        return new FileManagerFragment();
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_file_manager;
    }

    @Override
    public void initEventAndData() {
        // The first scan starts before the root crumb is added; both need mPresenter from inject
        // and pathAdapter from initRecycleView to exist already.
        rootPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        currentPath = rootPath;
        loadPath(currentPath);
        addPathItem(getString(R.string.home_sd), currentPath);
    }

    @Override
    public void initView(View view) {


        pathLayout = view.findViewById(R.id.ll_path);

        pathRecyclerView = view.findViewById(R.id.recycler_view_path);
        fileRecyclerView = view.findViewById(R.id.recycler_view_file);
        emptyLayout = view.findViewById(R.id.ll_empty);
        loadingLayout = view.findViewById(R.id.ll_loading);
        initRecycleView();

    }

    @Override
    public void inject() {
        if (null == mPresenter) {
            mPresenter = new FileOperatePresenter();
        }
    }

    public List<String> getSelectedPaths() {
        return selectedPaths;
    }

    /**
     * Records the folder as current before the scan starts; the visible list is not replaced until
     * the presenter calls showFileList, so currentPath can lead the list while a scan runs.
     */
    public void loadPath(String path) {
        currentPath = path;
        mPresenter.scanFile(new File(path + File.separator));
    }

    public final void initRecycleView() {
        // Crumbs lay out in a single horizontal row, and tapping one goes through onPathItemClick.
        pathRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        pathAdapter = new FileManagerPathAdapter(R.layout.item_filemanger_title_holder, pathItems);
        pathRecyclerView.setAdapter(pathAdapter);
        pathAdapter.setOnItemClickListener((adapter, view, position) -> onPathItemClick(adapter, view, position));

        fileAdapter = new FileManagerAdapter(fileBeans);

        View footerView = AppUtils2.createSpacerView85(getActivity());
        fileAdapter.addFooterView(footerView);
        fileRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        fileRecyclerView.setAdapter(fileAdapter);
        // Edit mode is switched on here and never switched off in this class, so tapping a file
        // toggles its tick through singleSelec instead of opening it.
        fileAdapter.setEditMode(true);
        fileAdapter.setSelectionLocked(true);
        // Selection changes raised inside the adapter are forwarded to the host activity only;
        // they do not touch selectedPaths.
        fileAdapter.setListener(new FileManagerAdapter.OnSelectChangeListener() {
            @Override
            public void onSelectChanged(FileBean bean) {
                FileManagerFragment.this.notifyUnzipSelection(bean);
            }
        });

        // 文件项的点击监听
        fileAdapter.setOnItemClickListener((adapter, view, position) -> onFileItemClick(adapter, view, position));
        // 文件项的长按监听
        fileAdapter.setOnItemLongClickListener((adapter, view, position) -> onFileItemLongClick(adapter, view, position));
        fileAdapter.setOnItemChildClickListener((adapter, view, position) -> onFileChildClick(adapter,
                view, position));

    }

    /**
     * Only a SelectFileUnzipActivity host is told; any other host gets nothing. Beans of type
     * ITEMTYPE_DATE are skipped, so only real entries reach onFileSelectionChanged.
     */
    public final void notifyUnzipSelection(FileBean bean) {
        FragmentActivity activity = getActivity();
        if (activity instanceof SelectFileUnzipActivity) {
            SelectFileUnzipActivity unzipActivity = (SelectFileUnzipActivity) activity;
            if (bean.getItemType() != FileBean.ITEMTYPE_DATE) {
                unzipActivity.onFileSelectionChanged(bean.getPath(), bean.isSelect());
            }
        }
    }


    /**
     * Returning false leaves the long press unconsumed, so it has no effect here.
     */
    public static boolean onFileItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        return false;
    }


    /**
     * Tapping the last crumb does nothing, as that folder is already shown. Otherwise the crumb's
     * folder is loaded and every later crumb is dropped: with four crumbs and a tap at position 1,
     * removeCount is 4 - 1 - 1 = 2, leaving crumbs 0 and 1.
     */
    private void onPathItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (position == adapter.getItemCount() - 1) {
            return;
        }
        PathItem item = pathAdapter.getItem(position);

        loadPath(item.getPath());
        int removeCount = adapter.getItemCount() - position - 1;
        for (int i = 0; i < removeCount; i++) {
            pathAdapter.removeLastItem();
        }
    }

    /**
     * Rows of view type 2 open folders or act on files, and rows of view type 5 go straight to
     * preview; any other view type is ignored.
     */
    private void onFileItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean item = (FileBean) adapter.getItem(position);
        int itemViewType = adapter.getItemViewType(position);
        if (itemViewType == 2) {
            if (item.getFileType() == "directory") {
                // currentPath is overwritten before the accessibility check. The list is reloaded
                // and a crumb is added only when AppUtils2.isRestrictedPath returns false.
                currentPath = item.getPath();
                boolean accessible = AppUtils2.isRestrictedPath(currentPath);
                if (!accessible) {
                    loadPath(currentPath);
                    addPathItem(item.getName(), item.getPath());
                }
            } else {
                // With edit mode on, tapping a non-folder toggles its tick; the type-based opening
                // below runs only when edit mode is off.
                if (fileAdapter.isEditMode()) {
                    singleSelec(item, position);
                } else {

                    if (item.getFileType() == "archive") {
                        mPresenter.previewEncryptedFile(item.getPath());
                    } else if (item.getFileType() == "audio") {
                        FileTaskLauncher.dispatchFile(getActivity(), item);
                    } else if (item.getFileType() == "image") {
                        FileOpenUtils.openImage(getActivity(), item, 111);
                    } else if (item.getFileType() == "video") {
                        FilePreviewUtils.previewFile(((BaseActivity) getActivity()), item.getPath(), 1);
                    } else {
                        FileOpenUtils.openFile(getActivity(), new File(item.getPath()));
                    }
                }
            }
        }else if(itemViewType == 5){
            FilePreviewUtils.previewFile(((BaseActivity) getActivity()), item.getPath(), 1);
        }


    }

    @Override
    public void showFileList(List<FileBean> fileList) {
        loadingLayout.setVisibility(View.GONE);
        fileBeans = fileList;
        for (String path : selectedPaths) {
            for (FileBean info : fileBeans) {
                if (info.getPath().equals(path)) {
                    info.setSelect(true);
                }
            }
        }

        fileAdapter.setList(fileBeans);
        if (ListUtils.isEmpty(fileBeans)) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

    }

    public final void refreshView() {

    }

    @Override
    public void onClick(View view) {

    }


    private void onFileChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the tick icon inside a row toggles selection; taps on any other child view are
        // ignored.
        FileBean item = fileAdapter.getItem(position);
        if (view.getId() == R.id.iv_file_selec) {
            singleSelec(item, position);
        }
    }

    @Override
    public void showCopyFiles(List<String> data) {

    }

    @Override
    public void showMoveFiles(List<String> data) {

    }

    @Override
    public void showDelFile() {

    }

    @Override
    public void showNeedPsd(String zipPath) {

    }

    @Override
    public void showTmpUnZipSuc(String path, String s, boolean b) {

    }

    /**
     * Appends the crumb and scrolls the crumb row toward the end so the newest folder comes into
     * view.
     */
    public final void addPathItem(String name, String path) {
        PathItem pathItem = new PathItem();
        pathItem.setName(name);
        pathItem.setPath(path);
        pathAdapter.addItem(pathItem);
        pathRecyclerView.smoothScrollToPosition(pathAdapter.getItemCount());
    }

    /**
     * Flips the tick and keeps selectedPaths in step: a selected path is removed and an unselected
     * one is appended, so each path appears once while ticks and the list agree. The row is
     * replaced in the adapter so it redraws, and then the host is notified.
     */
    public final void singleSelec(FileBean item, int position) {

        boolean select = item.isSelect();
        item.setSelect(select ? false : true);
        fileAdapter.replaceItem(position, item);

        if (select) {
            selectedPaths.remove(item.getPath());
        } else {
            selectedPaths.add(item.getPath());
        }
        notifyUnzipSelection(item);

    }
}
