/*
 * Shows a three-column grid of image or video entries grouped under date rows, with a sticky
 * header that mirrors the row currently at the top of the list. initView binds the views, and
 * initEventAndData then reads the arguments, asks the presenter to load the list and builds the
 * RecyclerView. The presenter answers through showFileList and showFilePaths. A click on a
 * sticky-header widget is posted 200 ms later and replayed on the matching view of the real row at
 * currentPosition, and the header is then redrawn from that row's state. Each selection change
 * asks the host activity to refresh its selected count.
 */
package cn.misatix.file.manager.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.widget.stickyitemdecoration.StickyHeadContainer;
import cn.daltaro.zld.zip.zipcommonlib.widget.stickyitemdecoration.StickyItemDecoration;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.AnalyticsTracker;
import cn.zenravio.zipfile.compress.AppUtils2;
import cn.zenravio.zipfile.compress.ImageOrVideoPresenter;
import cn.zenravio.zipfile.compress.ImageOrVideoContract;
import cn.zenravio.zipfile.compress.FileOpenUtils;
import cn.zenravio.zipfile.compress.FilePreviewUtils;
import cn.zenravio.zipfile.compress.FileUtils4;
import cn.zenravio.zipfile.compress.ListUtils;
import cn.zenravio.zipfile.compress.StickyChangeListener;
import cn.misatix.file.manager.ui.activity.ImageOrVideoFileActivity;
import cn.misatix.file.manager.ui.adapter.ImgOrVideoAdapter;
import cn.misatix.file.manager.widget.FileManagerOpView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImageOrVideoFragment extends BaseFragment<ImageOrVideoPresenter> implements ImageOrVideoContract.View, View.OnClickListener {

    public LinearLayout dateContainer;
    public ImageView showIcon;
    public TextView dateText;
    public TextView selectAllText;
    public RelativeLayout mainLayout; // 主
    public RecyclerView recyclerView; // 主-rv
    public StickyHeadContainer stickyHeadContainer;
    public FileManagerOpView fileManagerOpView; // 主-底部操作-uc

    // 空数据提示
    public LinearLayout emptyLayout;
    public ImageView emptyIcon;
    public TextView emptyHitText;

    // 加载提示
    public LinearLayout loadingLayout;
    public ImageView loadingIcon;
    public TextView loadingHitText;

    public ImgOrVideoAdapter adapter;

    /**
     * Bundle keys written by newInstance and read back in initArguments.
     */
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_SOURCE_OF_JUMP = "key_source_of_jump";
    /**
     * sourceOfJump goes to the presenter and to openImage; type 101 uses select-all text on date
     * rows, and any other value uses the per-item check icon.
     */
    public int sourceOfJump;
    public int type;
    public ImageView fileSelectIcon;
    public LinearLayout longClickHintLayout;
    /**
     * Starts empty and is handed to the adapter in initRecycleView; showFileList later swaps in
     * the presenter's list.
     */
    public List<FileBean> fileBeans = new ArrayList<>();
    /**
     * The first argument is stored under KEY_SOURCE_OF_JUMP and the second under KEY_TYPE, so
     * callers must keep that order.
     */
    public static ImageOrVideoFragment newInstance(int jumpFileEnum, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        bundle.putInt(KEY_SOURCE_OF_JUMP, jumpFileEnum);
        ImageOrVideoFragment fragment = new ImageOrVideoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_imageorvideo;
    }

    public void initData() {
        mPresenter.loadFileListSingle(this.sourceOfJump, this.type);
    }

    @Override
    public void inject() {
        if (mPresenter == null) {
            mPresenter = new ImageOrVideoPresenter();
        }
    }

    @Override
    public void initEventAndData() {
        // Arguments must be read first because initData passes sourceOfJump and type to the
        // presenter. initView must already have run, since initRecycleView uses
        // stickyHeadContainer.
        initArguments();
        showLoadingDialog();
        initData();
        initRecycleView();
    }

    /**
     * Rebuilt by showFileList to hold only the ITEMTYPE_FILE entries of the loaded list.
     */
    public List<FileBean> imageBeans = new ArrayList<>();

    public final void initRecycleView() {
        TextView tvDate = stickyHeadContainer.findViewById(R.id.tv_date);
        // Each time the sticky header binds a position, bindDateHeader copies that row's text and
        // state into the header and records the position for later forwarded clicks.
        stickyHeadContainer.setDataCallback(pos -> bindDateHeader(tvDate, pos));

        // The span count of 3 here must match the count given to StickyItemDecoration so that
        // headers line up with grid rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        StickyItemDecoration itemDecoration = new StickyItemDecoration(stickyHeadContainer, 3);
        // When hidden, the header is reset and made INVISIBLE, so it keeps its layout space. When
        // shown, its child is scrolled by the offset the decoration reports, so a header that is
        // leaving can be pushed up by the next one.
        itemDecoration.setOnStickyChangeListener(new StickyChangeListener() {
            @Override
            public void onStickyHidden() {
                stickyHeadContainer.reset();
                stickyHeadContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStickyShown(int offset) {
                stickyHeadContainer.scrollChild(offset);
                stickyHeadContainer.setVisibility(View.VISIBLE);
            }
        });
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new ImgOrVideoAdapter(fileBeans);
        adapter.addFooterView(AppUtils2.createSpacerView85(getActivity()));
        adapter.setSelectMode(true);
        recyclerView.setAdapter(adapter);
//..................add listener................
        adapter.setListener(ImageOrVideoFragment.this::onItemSelectChanged);
        adapter.setOnItemLongClickListener(ImageOrVideoFragment.this::onItemLongClick);
        adapter.setOnItemClickListener(ImageOrVideoFragment.this::onItemClick);
        adapter.setRecyclerView(recyclerView);
        // Change animations are turned off so that redrawing a row after its selection toggles
        // does not cross-fade.
        recyclerView.getItemAnimator().setChangeDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    public final void initArguments() {
        Bundle bundle = getArguments();
        // The bundle exists only when the fragment was built through newInstance. A missing key
        // reads as 0.
        this.sourceOfJump = bundle.getInt(KEY_SOURCE_OF_JUMP);
        this.type = bundle.getInt(KEY_TYPE);

    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mainLayout = view.findViewById(R.id.rl_main);
        recyclerView = view.findViewById(R.id.recycler_view_file);
        fileManagerOpView = view.findViewById(R.id.fileManagerOpView);
        emptyLayout = view.findViewById(R.id.ll_empty);
        emptyIcon = view.findViewById(R.id.iv_empty_icon);
        emptyHitText = view.findViewById(R.id.tv_empty_hit);

        loadingLayout = view.findViewById(R.id.ll_loading);
        loadingIcon = view.findViewById(R.id.iv_loading_icon);
        loadingHitText = view.findViewById(R.id.tv_loading_hit);
        stickyHeadContainer = view.findViewById(R.id.stickyHeadContainer);
        dateContainer = view.findViewById(R.id.ll_container_date);
        showIcon = view.findViewById(R.id.iv_show);
        dateText = view.findViewById(R.id.tv_date);
        selectAllText = view.findViewById(R.id.tv_allselec);
        fileSelectIcon = view.findViewById(R.id.iv_file_selec);

        longClickHintLayout = view.findViewById(R.id.ll_hit_longclick);
        // The select-all text, the check icon and the whole sticky header all go to onClick.
        view.findViewById(R.id.tv_allselec).setOnClickListener(this);
        view.findViewById(R.id.iv_file_selec).setOnClickListener(this);
        stickyHeadContainer.setOnClickListener(this);
    }
    public List<String> getSelectedPaths() {
        return adapter.getSelectedPaths();
    }
    /**
     * Stepping i back after a removal keeps the loop from skipping an item. For example, with rows
     * 2 and 3 selected, row 2 is removed, i drops to 1 and is then incremented to 2, which now
     * holds the old row 3.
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
    /**
     * Hides the select-all text and asks the adapter to leave select mode.
     */
    public void hideSelectAllAndReset() {

        selectAllText.setVisibility(View.GONE);
        adapter.exitSelectMode();
    }
    /**
     * Date rows set the select-all text, and other rows set the check icon and the arrow, which is
     * turned 90 degrees when the row is expanded. Assumes pos is within the adapter's data.
     */
    private void bindDateHeader(TextView tv, int pos) {
        currentPosition = pos;
        FileBean fileBean = adapter.getData().get(pos);
        tv.setText(fileBean.getName());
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


    /**
     * Passes a whole-list select or unselect to the adapter.
     */
    public void setSelectMode(boolean isSelect){
        if(isSelect){
            adapter.selectAll();
        }else {
            adapter.unselectAll();
        }
    }

    public void reloadData() {
        mPresenter.loadFileListSingle(this.sourceOfJump, this.type);
    }

    /**
     * With type 101 only the select-all text is shown, and with other types only the check icon.
     * Entering edit mode shows both widgets in their selected look and hides the long-click hint;
     * leaving hides both and shows the hint again.
     */
    public void setEditMode(boolean isEdit) {
        adapter.setSelectMode(isEdit);
        if (isEdit) {
            if (type == 101) {
                selectAllText.setVisibility(View.VISIBLE);
            }else {
                fileSelectIcon.setVisibility(View.VISIBLE);
            }
            selectAllText.setText(getString(R.string.all_select_cancel));
            fileSelectIcon.setImageResource(R.drawable.check_s);
            longClickHintLayout.setVisibility(View.GONE);
        } else {
            selectAllText.setText(getString(R.string.all_select));
            fileSelectIcon.setImageResource(R.drawable.check_un);
            selectAllText.setVisibility(View.GONE);
            fileSelectIcon.setVisibility(View.GONE);
            longClickHintLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns false, so the long click is never consumed.
     */
    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        if (!this.adapter.isSelectMode()) {
            if (getActivity() instanceof ImageOrVideoFileActivity) {
                ImageOrVideoFileActivity activity = (ImageOrVideoFileActivity) getActivity();
            }
        }
        return false;
    }

    /**
     * Runs when the adapter reports a selection change; only the activity's count is refreshed.
     */
    private void onItemSelectChanged(FileBean fileBean) {
        refreshActivityState();
    }

    /**
     * In select mode the click toggles the entry, redraws its row and refreshes the count.
     * Otherwise a preview event is logged, ITEMTYPE_FILE entries open as images and ITEMTYPE_VIDEO
     * entries preview in mode 1; other view types log the event only. The host must be a
     * BaseActivity for the video branch.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean fileBean = (FileBean) adapter.getItem(position);
        int itemType = adapter.getItemViewType(position);
        if (this.adapter.isSelectMode()) {
            fileBean.setSelect(!fileBean.isSelect());
            this.adapter.replaceItem(position, fileBean);
            refreshActivityState();
        } else {
            AnalyticsTracker.onEvent(getActivity(), "Um_Event_FilePreview", "Um_Key_FileInfo", FileUtils4.getFileInfo(fileBean.getPath()));
            if (itemType == FileBean.ITEMTYPE_FILE) {
                FileOpenUtils.openImage(getActivity(), fileBean, this.sourceOfJump);
            } else if (itemType == FileBean.ITEMTYPE_VIDEO) {
                FilePreviewUtils.previewFile((BaseActivity) getActivity(), fileBean.getPath(), 1);
            }
        }
    }
    /**
     * Does nothing when the host is not an ImageOrVideoFileActivity.
     */
    public final void refreshActivityState() {
        if (getActivity() instanceof ImageOrVideoFileActivity) {
            ImageOrVideoFileActivity activity = (ImageOrVideoFileActivity) getActivity();
            activity.updateSelectedCount();
        }
    }
    /**
     * Adapter position of the row shown in the sticky header; it stays 0 until bindDateHeader
     * first runs.
     */
    public int currentPosition = 0;
    /**
     * 全选反选
     */
    private void performSelectAll(){
        // 先根据位置点击，刷新选择框
        View view = this.adapter.getViewByPosition(currentPosition, R.id.tv_allselec);
        if (view != null) {
            view.performClick();
        }
        boolean isSelect = adapter.getData().get(currentPosition).isSelect();
        if(isSelect){
            selectAllText.setText(getString(R.string.all_select_cancel));
            fileSelectIcon.setImageResource(R.drawable.check_s);
        }else {
            selectAllText.setText(getString(R.string.all_select));
            fileSelectIcon.setImageResource(R.drawable.check_un);
        }
        refreshActivityState();
    }

    /**
     * 单项选择
     */
    private void onFileSelectClick() {
        // 先根据位置点击，刷新选择框
        View view = this.adapter.getViewByPosition(currentPosition, R.id.iv_file_selec);
        if (view != null) {
            view.performClick();
        }
        boolean isSelect = adapter.getData().get(currentPosition).isSelect();
        if(isSelect){
            fileSelectIcon.setImageResource(R.drawable.check_s);
        }else {
            fileSelectIcon.setImageResource(R.drawable.check_un);
        }

        refreshActivityState();
    }
    /**
     * 显示文件列表
     */
    @Override
    public void showFileList(List<FileBean> dataList) {
        // setEditMode(true) hides the long-click hint, and the empty check that follows sets its
        // final visibility, so those two steps must stay in this order. An empty list shows the
        // empty layout and hides the hint.
        this.fileBeans = dataList;
        loadingLayout.setVisibility(View.GONE);
        setEditMode(true);
        adapter.setList(fileBeans);
        imageBeans.clear();
        for (FileBean fileBean : fileBeans) {
            if (fileBean.getItemType() == FileBean.ITEMTYPE_FILE) {
                imageBeans.add(fileBean);
            }
        }
        if (ListUtils.isEmpty(fileBeans)) {
            emptyLayout.setVisibility(View.VISIBLE);
            longClickHintLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            longClickHintLayout.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void showFilePaths(List<String> filePathUriList) {
        if (adapter != null) {
            for (String path : filePathUriList) {
                for (int i = 0; i < adapter.getData().size(); i++) {
                    FileBean fileBean = adapter.getData().get(i);
                    if (fileBean == null || fileBean.getPath() == null) {
                        continue;
                    }
                    if (path.equals(fileBean.getPath())) {
                        adapter.remove(fileBean);
                        i--;
                        fileBeans.remove(fileBean);
                    }
                }
            }
        }
    }
    @Override
    public void showFileDetail(FileBean fileBean) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_allselec) {

            v.postDelayed(() -> ImageOrVideoFragment.this.performSelectAll(),200);

        }else if(id == R.id.iv_file_selec){
            v.postDelayed(()-> ImageOrVideoFragment.this.onFileSelectClick(),200);
        }else if (id == R.id.stickyHeadContainer) {
            v.postDelayed(()-> ImageOrVideoFragment.this.toggleDateHeader(),200);

        }
    }

    /**
     * The click is replayed on the row's ll_container_date. With type 101 this acts as a selection
     * toggle, so the header text, the icon and the activity count are synced. For other types only
     * the row's expanded flag is read, to set the arrow rotation.
     */
    private void toggleDateHeader(){
        // 先根据位置点击，刷新选择框
        View view = this.adapter.getViewByPosition(currentPosition, R.id.ll_container_date);
        if (view != null) {
            view.performClick();
        }
        if(type == 101){
            boolean isSelect = adapter.getData().get(currentPosition).isSelect();
            if(isSelect){
                selectAllText.setText(getString(R.string.all_select_cancel));
                fileSelectIcon.setImageResource(R.drawable.check_s);
            }else {
                selectAllText.setText(getString(R.string.all_select));
                fileSelectIcon.setImageResource(R.drawable.check_un);
            }
            refreshActivityState();
        }else {
            boolean isShow = adapter.getData().get(currentPosition).isShow();
            if(isShow){
                showIcon.setRotation(90);
            }else {
                showIcon.setRotation(0);
            }
        }
    }
}
