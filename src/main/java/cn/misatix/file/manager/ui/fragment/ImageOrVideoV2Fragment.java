/*
 * Shows a three-column grid of file entries from the presenter, split by date rows, with a sticky
 * header that copies whichever header row is pinned at the top. initEventAndData reads the
 * arguments, builds the RecyclerView and adapter, then asks the presenter to load. The presenter
 * answers through showFileList, showFileDetail and showFilePaths. Selection changes from item
 * clicks, the adapter's child listener or the sticky header controls go to the host activity when
 * it is a SelectFileUnzipActivity. The position field is shared state: bindHeader sets it, and the
 * three toggle methods act on the row at that index.
 */
package cn.misatix.file.manager.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.widget.stickyitemdecoration.StickyHeadContainer;
import cn.daltaro.zld.zip.zipcommonlib.widget.stickyitemdecoration.StickyItemDecoration;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.AppUtils2;
import cn.zenravio.zipfile.compress.ImageOrVideoPresenter;
import cn.zenravio.zipfile.compress.ImageOrVideoContract;
import cn.zenravio.zipfile.compress.ListUtils;
import cn.zenravio.zipfile.compress.StickyChangeListener;
import cn.misatix.file.manager.ui.activity.SelectFileUnzipActivity;
import cn.misatix.file.manager.ui.adapter.ImgOrVideoAdapter;
import cn.misatix.file.manager.widget.FileManagerOpView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImageOrVideoV2Fragment extends BaseFragment<ImageOrVideoPresenter> implements ImageOrVideoContract.View, View.OnClickListener {

    /**
     * Bundle keys that newInstance writes and readArguments reads back.
     */
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_SOURCE_OF_JUMP = "key_source_of_jump";

    // 页面中的 UI 控件定义
    public RelativeLayout mainLayout;
    public RecyclerView recyclerView;
    public FileManagerOpView opView;
    public LinearLayout emptyLayout;
    public ImageView emptyIcon;
    public TextView emptyHitText;
    public LinearLayout loadingLayout;
    public ImageView loadingIcon;
    public TextView loadingHitText;
    public StickyHeadContainer stickyHeadContainer;
    public LinearLayout dateContainer;
    public ImageView expandIcon;
    public TextView dateText;
    public TextView selectAllText;
    public ImageView fileSelectIcon;

    /**
     * Stays 0 until readArguments runs; the value 101 selects the select-all text control instead
     * of the file icon in setAllSelected and toggleDateContainer.
     */
    public int type = 0;
    public int sourceOfJump;

    /**
     * The adapter is built around the list held here when initRecycleView runs; showFileList only
     * reassigns this field, so entries reach the adapter through calls such as showFileDetail's
     * addData.
     */
    public List<FileBean> fileList = new ArrayList<>();
    /**
     * Rebuilt by showFileList from the entries whose item type is ITEMTYPE_FILE.
     */
    public List<FileBean> folderList = new ArrayList<>();
    public boolean selectMode;
    /**
     * Set in initData and cleared one second after showFileList is called.
     */
    public boolean isLoading;

    public ImgOrVideoAdapter adapter;

    public static ImageOrVideoV2Fragment newInstance(int sourceOfJump, int type) {
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        args.putInt(KEY_SOURCE_OF_JUMP, sourceOfJump);
        ImageOrVideoV2Fragment fragment = new ImageOrVideoV2Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adapter index of the row the sticky header currently mirrors; the toggle methods read it, so
     * it must be set by bindHeader before a header click is handled.
     */
    public int position = 0;

    @Override
    public void showFileList(List<FileBean> fileList) {
        this.fileList = fileList;
        loadingLayout.setVisibility(View.GONE);
        // Clearing first keeps a repeated delivery from adding the same entries twice.
        folderList.clear();
        for (FileBean fileBean : ImageOrVideoV2Fragment.this.fileList) {
            if (fileBean.getItemType() == FileBean.ITEMTYPE_FILE) {
                folderList.add(fileBean);
            }
        }
        if (ListUtils.isEmpty(this.fileList)) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        // After 1000 ms, marks loading done and calls the onLoadFinished hook, which is empty
        // here.
        recyclerView.postDelayed(() -> {
            isLoading = false;
            onLoadFinished();
        }, 1000);
    }

    @Override
    public void showFilePaths(List<String> filePaths) {
        // Removes every adapter row whose path equals one of the given paths; rows with a null
        // path are never matched, and each match is also dropped from fileList.
        if (adapter != null) {
            for (String filePath : filePaths) {
                for (int i = 0; i < adapter.getData().size(); i++) {
                    FileBean fileBean = adapter.getData().get(i);
                    if (fileBean != null && fileBean.getPath() != null && filePath.equals(fileBean.getPath())) {
                        adapter.remove(fileBean);
                        fileList.remove(fileBean);
                        // Stepping back re-checks the same index after removal shifts the list:
                        // with [A,B,C] and B removed at i=1, C moves to index 1 and i-- then i++
                        // returns to 1.
                        i--;
                    }
                }
            }
        }
    }

    @Override
    public void showFileDetail(FileBean fileDetail) {
        // Appends one entry and reveals the list; adapter must already exist, so this depends on
        // initRecycleView having run.
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        adapter.addData(fileDetail);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_imageorvideo_v2;
    }

    @Override
    public void initEventAndData() {
        // Arguments must be read before initData, whose load uses sourceOfJump and type, and the
        // RecyclerView must be set up first because initData posts on it.
        readArguments();
        initRecycleView();
        initData();
    }

    public void initData() {
        isLoading = true;
        // The load request is posted 200 ms later, so onLoadFinished below runs before loading
        // even starts.
        recyclerView.postDelayed(() -> mPresenter.loadFileItems(sourceOfJump, type), 200);
        onLoadFinished();
    }

    public final void initRecycleView() {
        // The sticky container's own date label; the data callback fills it for the adapter
        // position the decoration reports.
        TextView tvDate = (TextView) stickyHeadContainer.findViewById(R.id.tv_date);
        //连接sticky_header_container和悬停的View，绑定数据
        stickyHeadContainer.setDataCallback(position -> bindHeader(tvDate, position));
        // The decoration gets the same span count, 3, as the grid.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        StickyItemDecoration itemDecoration = new StickyItemDecoration(stickyHeadContainer, 3);
        itemDecoration.setOnStickyChangeListener(new StickyChangeListener() {
            @Override
            public void onStickyHidden() {
                // Reset and hide the floating header when no header row is pinned, and scroll it
                // to the pinned position before showing it again.
                stickyHeadContainer.reset();
                stickyHeadContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStickyShown(int position) {
                stickyHeadContainer.scrollChild(position);
                stickyHeadContainer.setVisibility(View.VISIBLE);
            }
        });
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new ImgOrVideoAdapter(fileList);
        // Adds a spacer footer at the end of the list.
        adapter.addFooterView(AppUtils2.createSpacerView85(getActivity()));
        recyclerView.setAdapter(adapter);

        // Selection reaches notifyFileSelected two ways: the adapter's child listener and a plain
        // item click.
        adapter.setListener(this::onChildSelected);
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        adapter.setRecyclerView(recyclerView);
        // Zero change duration plus disabled change animations makes notifyItemChanged after a
        // select toggle redraw at once without a cross-fade.
        recyclerView.getItemAnimator().setChangeDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mainLayout = view.findViewById(R.id.rl_main);
        recyclerView = view.findViewById(R.id.recycler_view_file);
        opView = view.findViewById(R.id.fileManagerOpView);
        emptyLayout = view.findViewById(R.id.ll_empty);
        emptyIcon = view.findViewById(R.id.iv_empty_icon);
        emptyHitText = view.findViewById(R.id.tv_empty_hit);

        loadingLayout = view.findViewById(R.id.ll_loading);
        loadingIcon = view.findViewById(R.id.iv_loading_icon);
        loadingHitText = view.findViewById(R.id.tv_loading_hit);
        stickyHeadContainer = view.findViewById(R.id.stickyHeadContainer);
        dateContainer = view.findViewById(R.id.ll_container_date);
        expandIcon = view.findViewById(R.id.iv_show);
        dateText = view.findViewById(R.id.tv_date);
        selectAllText = view.findViewById(R.id.tv_allselec);
        fileSelectIcon = view.findViewById(R.id.iv_file_selec);
        // All three click targets are sent to onClick, which dispatches by view id.
        view.findViewById(R.id.tv_allselec).setOnClickListener(this);
        view.findViewById(R.id.iv_file_selec).setOnClickListener(this);
        view.findViewById(R.id.stickyHeadContainer).setOnClickListener(this);
    }

    @Override
    public void inject() {
        // A presenter is created only when none is set yet.
        if (mPresenter == null) {
            mPresenter = new ImageOrVideoPresenter();
        }
    }

    public final void readArguments() {
        Bundle bundle = getArguments();
        // Assumes arguments were set, as newInstance does; a missing key reads as 0.
        sourceOfJump = bundle.getInt(KEY_SOURCE_OF_JUMP);
        type = bundle.getInt(KEY_TYPE);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Flips the clicked entry's selection, redraws only that row, then reports the new state.
        FileBean node = (FileBean) adapter.getItem(position);
        adapter.getItemViewType(position);
        node.setSelect(!node.isSelect());
        this.adapter.notifyItemChanged(position);
        notifyFileSelected(node);
    }

    public List<String> getSelectedPaths() {
        return adapter.getSelectedPaths();
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Reports the current state of every non-date row, not only changed ones, because one header
     * toggle can change many rows at once.
     */
    public final void notifyActivitySelection() {
        FragmentActivity activity = getActivity();
        if (activity instanceof SelectFileUnzipActivity) {
            SelectFileUnzipActivity activity2 = (SelectFileUnzipActivity) activity;
            for (FileBean child : adapter.getData()) {
                if (child.getItemType() != FileBean.ITEMTYPE_DATE) {
                    boolean select = child.isSelect();
                    activity2.onFileSelectionChanged(child.getPath(), select);
                }
            }
        }
    }

    /**
     * Stores the flag read by isSelectMode and selects or unselects every entry through the
     * adapter.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        //表示执行了全选
        if (selectMode) {
            adapter.selectAll();
        } else {
            adapter.unselectAll();
        }
    }

    public void hideSelectAll() {
        selectAllText.setVisibility(View.GONE);
        adapter.exitSelectMode();
    }


    /**
     * Turning on shows one control, the text for type 101 and the icon otherwise, and shows both
     * in their selected state; turning off resets both labels and hides both.
     */
    public void setAllSelected(boolean selectMode) {
        adapter.setSelectMode(selectMode);
        if (selectMode) {
            if (type == 101) {
                selectAllText.setVisibility(View.VISIBLE);
            } else {
                fileSelectIcon.setVisibility(View.VISIBLE);
            }
            selectAllText.setText(getString(R.string.all_select_cancel));
            fileSelectIcon.setImageResource(R.drawable.check_s);
        } else {
            selectAllText.setText(getString(R.string.all_select));
            fileSelectIcon.setImageResource(R.drawable.check_un);
            selectAllText.setVisibility(View.GONE);
            fileSelectIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads at once, without the delay or the isLoading flag that initData uses.
     */
    public void loadData() {
        mPresenter.loadFileItems(sourceOfJump, type);
    }

    public final void notifyFileSelected(FileBean node) {
        FragmentActivity activity = getActivity();
        if (activity instanceof SelectFileUnzipActivity) {
            SelectFileUnzipActivity activity2 = (SelectFileUnzipActivity) activity;
            // Date rows are headers, not files, so they are never reported.
            if (node.getItemType() != FileBean.ITEMTYPE_DATE) {
                boolean select = node.isSelect();
                activity2.onFileSelectionChanged(node.getPath(), select);
            }
        }
    }

    /**
     * Same step-back loop as showFilePaths, but only the adapter data changes; fileList is left as
     * it is.
     */
    public void removeSelectedItems() {
        for (int i = 0; i < adapter.getData().size(); i++) {
            FileBean fileBean = adapter.getData().get(i);
            if (fileBean != null && fileBean.isSelect()) {
                adapter.remove(fileBean);
                i--;
            }
        }
    }

    public void onLoadFinished() {
    }

    /**
     * Stores the index for the toggles, then copies the row's state to the sticky header: date
     * rows drive the select-all text, other rows drive the check icon and the arrow, which is
     * rotated 90 degrees when isShow is true and 0 otherwise.
     */
    private void bindHeader(TextView tvDate, int position) {
        this.position = position;
        FileBean fileBean = adapter.getData().get(position);
        tvDate.setText(fileBean.getName());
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
                expandIcon.setRotation(90);
            } else {
                expandIcon.setRotation(0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_allselec) {
            // Each action runs 200 ms after the click.
            v.postDelayed(this::toggleAllSelect, 200);
        } else if (id == R.id.iv_file_selec) {
            v.postDelayed(this::toggleFileSelect, 200);
        } else if (id == R.id.stickyHeadContainer) {
            v.postDelayed(this::toggleDateContainer, 200);
        }
    }

    private void toggleFileSelect() {
        // Clicks the matching control inside the real row so the row's own handler does the
        // toggle, then reads back isSelect to sync the sticky icon; if that row has no bound view,
        // nothing is clicked and only the sync runs.
        View dateFileContainer = adapter.getViewByPosition(position, R.id.iv_file_selec);
        if (dateFileContainer != null) {
            dateFileContainer.performClick();
        }
        FileBean fileBean = adapter.getData().get(position);
        if (fileBean.isSelect()) {
            fileSelectIcon.setImageResource(R.drawable.check_s);
        } else {
            fileSelectIcon.setImageResource(R.drawable.check_un);
        }
        notifyActivitySelection();
    }

    private void toggleAllSelect() {
        // Same pattern as toggleFileSelect, using the row's select-all control, and it syncs both
        // the text and the icon.
        View dateContainer = adapter.getViewByPosition(position, R.id.tv_allselec);
        if (dateContainer != null) {
            dateContainer.performClick();
        }
        FileBean fileBean = adapter.getData().get(position);
        if (fileBean.isSelect()) {
            selectAllText.setText(getString(R.string.all_select_cancel));
            fileSelectIcon.setImageResource(R.drawable.check_s);
        } else {
            selectAllText.setText(getString(R.string.all_select));
            fileSelectIcon.setImageResource(R.drawable.check_un);
        }
        notifyActivitySelection();
    }

    private void toggleDateContainer() {
        View dateContainer = adapter.getViewByPosition(position, R.id.ll_container_date);
        if (dateContainer != null) {
            dateContainer.performClick();
        }
        // For type 101 a header click changes selection, so the labels are synced and all rows
        // reported; otherwise it expands or collapses, so only the arrow rotation follows isShow.
        if (type == 101) {
            FileBean fileBean = adapter.getData().get(position);
            if (fileBean.isSelect()) {
                selectAllText.setText(getString(R.string.all_select_cancel));
                fileSelectIcon.setImageResource(R.drawable.check_s);
            } else {
                selectAllText.setText(getString(R.string.all_select));
                fileSelectIcon.setImageResource(R.drawable.check_un);
            }
            notifyActivitySelection();
        } else {
            FileBean fileBean = adapter.getData().get(position);
            if (fileBean.isShow()) {
                expandIcon.setRotation(90);
            } else {
                expandIcon.setRotation(0);
            }
        }
    }

    /**
     * Adapter child-selection callback; forwards the single changed entry.
     */
    private void onChildSelected(FileBean node) {
        notifyFileSelected(node);
    }
}
