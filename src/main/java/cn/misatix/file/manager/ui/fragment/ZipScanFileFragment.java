/*
 * Lists the files that ZipScanPresenter finds for a given source and format, with every row
 * showing a selection box. newInstance stores the two arguments, and initEventAndData reads them,
 * marks the list as loading and asks the presenter. The presenter replies either with showGetFiles
 * for the whole list or with appendFile for single files. Every selection change is reported to a
 * host SelectFileUnzipActivity, and also to a parent ZipDocFileFragment when there is one. Items
 * whose type is 3 are never reported. The loading state goes to the parent fragment if one exists,
 * otherwise to the host activity.
 */
package cn.misatix.file.manager.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.ListUtils;
import cn.zenravio.zipfile.compress.ZipScanContract;
import cn.zenravio.zipfile.compress.ZipScanPresenter;
import cn.misatix.file.manager.ui.activity.SelectFileUnzipActivity;
import cn.misatix.file.manager.ui.adapter.FileManagerV2Adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ZipScanFileFragment extends BaseFragment<ZipScanPresenter> implements ZipScanContract.View {

    public static final String SOURCE_OF_JUMP_KEY = "key_source_of_jump";
    public static final String FORMAT_KEY = "key_for_format";
    /**
     * Read from the arguments and passed unchanged to the presenter. It stays 0 when there are no
     * arguments.
     */
    public int sourceOfJump;
    public String format;


    public RecyclerView recyclerView;
    public FileManagerV2Adapter adapter;

    public List<FileBean> fileList = new ArrayList<>();
    public LinearLayout emptyView;
    public LinearLayout fileHeadLayout;
    public boolean editMode;
    /**
     * True from the request until showGetFiles arrives. updateLoadingState mirrors it to the
     * parent or to the activity.
     */
    public boolean loading;

    /**
     * The values are stored as fragment arguments rather than fields, so that readArguments can
     * recover them after the fragment is recreated.
     */
    public static ZipScanFileFragment newInstance(int sourceOfJump, String format) {
        Bundle args = new Bundle();
        args.putInt(SOURCE_OF_JUMP_KEY, sourceOfJump);
        args.putString(FORMAT_KEY, format);
        ZipScanFileFragment fragment = new ZipScanFileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_zip_scan_file;
    }


    @Override
    public void initEventAndData() {
        readArguments();
        // The flag is set and published before the request, so the indicator is already showing
        // when the presenter answers.
        loading = true;
        updateLoadingState();
        mPresenter.loadFiles(sourceOfJump, format);

    }

    @Override
    public void initView(View view) {
        super.initView(view);
        recyclerView = view.findViewById(R.id.rv_file);
        emptyView = view.findViewById(R.id.ll_empty);
        fileHeadLayout = view.findViewById(R.id.ll_file_head);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new FileManagerV2Adapter(fileList);
        recyclerView.setAdapter(adapter);

        // The adapter is always in edit mode, so selection boxes show whatever this fragment's
        // editMode field says.
        adapter.setEditMode(true);
        adapter.setSelectChangeListener(new FileManagerV2Adapter.SelectChangeListener() {
            @Override
            public void onSelectChanged(FileBean bean) {
                notifySelection(bean);
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                FileBean fileBean = (FileBean) adapter.getItem(position);
                int type = adapter.getItemViewType(position);
                // A tap flips the selection, redraws only that row and then reports the new state.
                fileBean.setSelect(!fileBean.isSelect());
                adapter.notifyItemChanged(position);
                notifySelection(fileBean);
            }
        });
    }

    @Override
    public void inject() {
        if (mPresenter == null) {
            mPresenter = new ZipScanPresenter();
        }
    }

    /**
     * Without a bundle, sourceOfJump keeps 0 and format keeps null.
     */
    public final void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            sourceOfJump = bundle.getInt(SOURCE_OF_JUMP_KEY);
            format = bundle.getString(FORMAT_KEY);
        }
    }

    /**
     * Entering edit mode selects every row and leaving it clears every row, and each change is
     * then reported. If the view does not exist yet, only the flag is stored.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (adapter == null) {
            return;
        }
        if (editMode) {
            adapter.selectAll();
        } else {
            adapter.unselectAll();
        }
        notifyAllSelections();
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void showGetFiles(List<FileBean> list) {
        loading = false;
        updateLoadingState();

        // The field now refers to the presenter's list, and the adapter displays that same list.
        fileList = list;
        adapter.setNewInstance(list);

        // An empty result hides both the list and its header and shows the empty view instead.
        if (ListUtils.isEmpty(fileList)) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            fileHeadLayout.setVisibility(View.GONE);

        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            fileHeadLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void appendFile(FileBean fileBean) {

        if (adapter != null) {
            adapter.addData(fileBean);
        }
    }

    /**
     * For the parent ZipDocFileFragment case, the parent is updated first. In both branches the
     * activity then receives the path and its new state.
     */
    public final void notifySelection(FileBean fileBean) {
        FragmentActivity activity = getActivity();
        if (activity instanceof SelectFileUnzipActivity) {
            SelectFileUnzipActivity selectActivity = (SelectFileUnzipActivity) activity;
            int type = fileBean.getItemType();
            if (type != 3) {


                Fragment fragment = getParentFragment();
                if (fragment != null && fragment instanceof ZipDocFileFragment) {
                    ((ZipDocFileFragment) getParentFragment()).updateSelection(fileBean);
                    selectActivity.onFileSelectionChanged(fileBean.getPath(), fileBean.isSelect());
                } else {
                    selectActivity.onFileSelectionChanged(fileBean.getPath(), fileBean.isSelect());
                }
            }
        }
    }

    /**
     * Sends one notification per row, so a list of n reportable rows produces n calls to the
     * activity.
     */
    public final void notifyAllSelections() {
        FragmentActivity activity = getActivity();
        if (activity instanceof SelectFileUnzipActivity) {
            SelectFileUnzipActivity selectActivity = (SelectFileUnzipActivity) activity;
            for (FileBean fileBean : adapter.getData()) {
                int type = fileBean.getItemType();
                if (type != 3) {
                    notifySelection(fileBean);
                }
            }
        }
    }

    public final void updateLoadingState() {
        // A non-null parent is cast to ZipDocFileFragment, so this fragment expects no other
        // parent type.
        if (this.getParentFragment()!=null){
            ((ZipDocFileFragment) getParentFragment()).updateLoading();
        }else if (getActivity() instanceof SelectFileUnzipActivity){
            // Also hosted directly by SelectFileZipV2Activity (audio tab), which has no such indicator.
            SelectFileUnzipActivity activity=((SelectFileUnzipActivity)getActivity());
            if (loading){
                activity.showLoading();
            }else{
                activity.hideLoading();
            }
        }
    }

    @Override
    public void onFileSelectionChanged(String path, boolean isSelected){
        for (int i = 0; i < adapter.getData().size(); i++) {
            FileBean bean = adapter.getData().get(i);
            if (path.equals(bean.getPath()) && bean.isSelect() != isSelected) {
                bean.setSelect(isSelected);
                adapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Returns an empty list until the adapter exists.
     */
    public List<String> getSelectedPaths() {
        return adapter != null ? adapter.getSelectedPaths() : new ArrayList<>();
    }
}
