/*
 * Shows recently viewed files in an expandable list grouped by date, and lets the user open,
 * select, move, copy, delete or rename them. initData asks NearestPresenter to load the files, and
 * showGetFiles1 takes the date groups, creates the adapter on first use, swaps in the data,
 * rebuilds the cached list of image files and toggles the empty view. A long press enters
 * selection mode through clickEditBtn, and canselResetView leaves it. The selected paths are kept
 * in tmpSelecList, which is shared by reference with FileActionHelper, so the bottom operation bar
 * always acts on the current selection. After a move, copy or delete, the presenter's callbacks
 * reset selection mode and reload the list; archives go through a password flow (showNeedPsd, then
 * the dialog, then showTmpUnZipSuc) before their preview opens.
 */
package cn.misatix.file.manager.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter.NearestExpandlAdapter;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.OpMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.OneFragmentActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ZipFilePreviewAcivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.zenravio.zipfile.compress.DateGroup;
import cn.zenravio.zipfile.compress.FileActionHelper;
import cn.zenravio.zipfile.compress.FileEditView;
import cn.zenravio.zipfile.compress.FileNameUtils;
import cn.zenravio.zipfile.compress.FileOpenUtils;
import cn.zenravio.zipfile.compress.FilePreviewUtils;
import cn.zenravio.zipfile.compress.FileTaskLauncher;
import cn.zenravio.zipfile.compress.FileExtensions;
import cn.zenravio.zipfile.compress.ItemClickHelper;
import cn.zenravio.zipfile.compress.ListUtils;
import cn.zenravio.zipfile.compress.PasswordDialog;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.NearestPresenter;
import cn.misatix.file.manager.widget.FileManagerOpView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 最近查看
 */

public class NearestFragment extends BaseFragment<NearestPresenter> implements FileEditView.FileEditViewCallback, Serializable, View.OnClickListener {


    public RelativeLayout rlNavEdit;
    public TextView tvNavSelecText;
    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView rvNear;
    public LinearLayout llEmpty;
    public LinearLayout ll_hit_longclick;
    public TextView tvNavCansel;
    public FileManagerOpView fileManagerOpView;
    /**
     * Created lazily on the first showGetFiles1, so it is null until the first load returns;
     * canselResetView reads its data at the end without a null check.
     */
    public NearestExpandlAdapter mAdapter;

    /**
     * Flat list of the image files found among the file items of all groups, rebuilt on every
     * load; refreshData only reloads while it is empty.
     */
    private List<FileBean> fileBeanListnoDate = new ArrayList<>();
    /**
     * Date groups from the last load; showGetFiles1 replaces this reference with the presenter's
     * list.
     */
    private List<DateGroup> fileBeans = new ArrayList<>();
    /**
     * True between clickEditBtn and canselResetView.
     */
    private boolean isEdit;

    /**
     * Created on the first password request and reused afterwards.
     */
    private PasswordDialog psdDialog;
    /**
     * Paths of the selected files; it is the list handed to FileActionHelper and is cleared and
     * refilled in place, never replaced.
     */
    private List<String> tmpSelecList = new ArrayList<>();
    public TextView tvNavAllselec;
    private OpMorePopup opMorePopup;


    public NearestFragment() {
    }


    public static NearestFragment getInstance() {
        return new NearestFragment();
    }

    /**
     * Routes the operation bar's actions to the presenter, or for rename, straight to a reset and
     * reload.
     */
    private class FileActionListenerImpl implements FileActionHelper.FileActionListener {
        @Override
        public void onMove(List<String> fileBeans, String targetFileId) {


            mPresenter.moveFiles(fileBeans, targetFileId);
        }

        @Override
        public void onCopy(List<String> fileBeans, String targetFileId) {
            mPresenter.copyFiles(fileBeans, targetFileId);

        }

        @Override
        public void onDelete(List<String> fileBeans) {
            // Deletes the paths in tmpSelecList, the same list object that was handed to
            // FileActionHelper.
            mPresenter.deleteSelectedFiles(tmpSelecList);
        }

        @Override
        public void onRename(String fileBean) {
            // Leaves selection mode at once, and reloads 200 ms later so the renamed file shows
            // under its new name.
            canselResetView();
            rlNavEdit.postDelayed(() -> {
                initData();
            }, 200);
        }
    }

    private void initFileManagerView() {

        // tmpSelecList is passed by reference, so later in-place clear/addAll calls are seen by
        // the helper without re-initialising it.
        FileActionHelper.create().init((BaseActivity) getActivity(), fileManagerOpView, tmpSelecList, new NearestFragment.FileActionListenerImpl(), "最近");
        fileManagerOpView.setScheme(1);
    }

    private void initRecycleView() {
        // The adapter starts on the fileBeans list that exists now; later loads hand it new groups
        // through setGroups.
        mAdapter = new NearestExpandlAdapter(getActivity(), fileBeans);


        rvNear.setLayoutManager(new LinearLayoutManager(getActivity()));

        rvNear.setAdapter(mAdapter);

        //条目点击
        mAdapter.setOnItemClickListener(new ItemClickHelper.ItemClickListener() {
            @Override
            public void onChildItemClick(int position, int groupPosition, int childPosition, View v) {
                // The child is found by group and child index, while the flat position is what
                // updateItem needs in singleSelec.
                DateGroup dateGroup = mAdapter.getData().get(groupPosition);
                FileBean model = dateGroup.getGroupItem().getChildList().get(childPosition);
                // In selection mode a tap toggles the item instead of opening it.
                if (mAdapter.isSelectMode()) {
                    StringBuilder cc = new StringBuilder();
                    cc.append("position:").append(position);

                    singleSelec(model, position);
                    return;
                }
                //去预览  读取File 类型
                if ("archive".equals(model.getFileType())) {
                    mPresenter.previewZipWithCheck(model.getPath(), ComfirUnzipActivity.class.getName());
                } else if ("audio".equals(model.getFileType())) {
                    FileTaskLauncher.dispatchFile(getActivity(), model);
                } else if ("image".equals(model.getFileType())) {
                    FileOpenUtils.openImage(getActivity(), model, 111);
                } else if ("video".equals(model.getFileType())) {
                    FilePreviewUtils.previewVideo((BaseActivity) getActivity(), model.getPath(), 1);
                } else {
                    FileOpenUtils.openFile(getActivity(), new File(model.getPath()));
                }
            }

            @Override
            public void onGroupItemClick(int position, int groupPosition, View v) {
                // Redraws only the tapped group row, not the whole list.
                mAdapter.setExpandable(true);
                mAdapter.notifyItemChanged(position);
            }
        });

        //条目长按
        mAdapter.setOnItemLongClickListener(new ItemClickHelper.ItemLongClickListener() {
            @Override
            public void onGroupItemLongClick(int position, int groupPosition, View v) {

            }

            @Override
            public void onChildItemLongClick(int position, int groupPosition, int childPosition, View v) {
                // A long press on a child enters selection mode only once; long presses on group
                // rows do nothing.
                if (!mAdapter.isSelectMode()) {
                    clickEditBtn();
                }
            }
        });
        // The selection is re-read from the adapter 200 ms after a change. The list is refilled in
        // place, so FileActionHelper's reference stays valid, and the count label is updated to
        // match.
        mAdapter.setOnSelectionChangedListener(() -> {
            tvNavSelecText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tmpSelecList.clear();
                    tmpSelecList.addAll(mAdapter.getSelectedPaths());
                    tvNavSelecText.setText("已选" + tmpSelecList.size() + "项");
                    StringBuilder cc = new StringBuilder();
                    cc.append("tmpSelecList.size():").append(tmpSelecList.size());
                }
            }, 200);
        });

    }

    private void showEmptyView(List<DateGroup> fileBeans) {
        // Guards against calls made before initView has bound the views.
        if (llEmpty == null) {
            return;
        }

        // The long-press hint is shown only when there is something to long-press.
        if (ListUtils.isEmpty(fileBeans)) {
            llEmpty.setVisibility(View.VISIBLE);
            ll_hit_longclick.setVisibility(View.GONE);
        } else {
            llEmpty.setVisibility(View.GONE);
            ll_hit_longclick.setVisibility(View.VISIBLE);
        }
    }

    private void showPsdDialog(String zipPath) {
        if (psdDialog == null) {
            psdDialog = new PasswordDialog(getActivity());
        }
        // The same field is reused, so the previous password is cleared each time the dialog
        // opens.
        MyXeditText passwordEdit = psdDialog.getEditText();
        passwordEdit.setText("");
        passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        passwordEdit.setShowPwd(true);

        // A new listener is set on each call so it captures the current zipPath.
        psdDialog.setListener(new PasswordDialog.PasswordDialogListener() {
            @Override
            public void onCancel() {
                psdDialog.dismiss();
            }

            @Override
            public void onConfirm(String pwd) {
                // The text is read trimmed from the edit field, not from the callback argument; an
                // empty value shows a toast and leaves the dialog open.
                String psd = passwordEdit.getText().toString().trim();
                if (TextUtils.isEmpty(psd)) {
                    showToast(getString(R.string.toast_password_empty));
                    return;
                }
                psdDialog.dismiss();

                // Asks the presenter to retry the preview with the entered password.
                mPresenter.previewZipFile(zipPath, psd);
            }
        });
        psdDialog.show();
    }


    /**
     * 单选选中
     */
    private void singleSelec(FileBean model, int position) {
        //逻辑区分选中和取消选中 position 数据位置
        boolean isSelect = model.isSelect();
        // The old flag decides the list update. Example: with 2 items selected, tapping an
        // unselected file sets its flag true, adds its path and shows "已选3项"; tapping it again
        // removes the path and shows "已选2项".
        model.setSelect(!isSelect);
        mAdapter.updateItem(position, model);
        if (isSelect) {
            //集合中删除记录
            tmpSelecList.remove(model.getPath());
        } else {
            tmpSelecList.add(model.getPath());
        }
        tvNavSelecText.setText("已选" + tmpSelecList.size() + "项");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_nearest;
    }

    @Override
    public void inject() {
        // The presenter is created only once, even if inject runs again.
        if (mPresenter == null) {
            mPresenter = new NearestPresenter();
        }
    }

    public void initData() {
        // Does nothing if the presenter is missing; the date-grouped result is handled by
        // showGetFiles1.
        if (mPresenter != null) {
            mPresenter.loadFilesByType();
        }
    }

    @Override
    public void initEventAndData() {
        initData();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // These must be bound before initFileManagerView runs, because it passes fileManagerOpView
        // to FileActionHelper.
        rlNavEdit = view.findViewById(R.id.rl_nav_edit);
        tvNavCansel = view.findViewById(R.id.tv_nav_cansel);
        tvNavSelecText = view.findViewById(R.id.tv_nav_selec_text);
        tvNavAllselec = view.findViewById(R.id.tv_nav_allselec);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        rvNear = view.findViewById(R.id.rv_near);
        fileManagerOpView = view.findViewById(R.id.fileManagerOpView);
        llEmpty = view.findViewById(R.id.ll_container_empty);
        ll_hit_longclick = view.findViewById(R.id.ll_hit_longclick);
        view.findViewById(R.id.tv_nav_cansel).setOnClickListener(this);
        view.findViewById(R.id.tv_nav_allselec).setOnClickListener(this);

        //下拉
        swipeRefreshLayout.setOnRefreshListener(() -> {

            initData();
        });

        initFileManagerView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        //取消
        if (id == R.id.tv_nav_cansel) {
            //清空数据  清除选中标记
            canselResetView();
            //全选
        } else if (id == R.id.tv_nav_allselec) {
            // The button works as a toggle, and its label always names the opposite action; the
            // selection list is resynced right away here, with no delay.
            if (mAdapter.isAllSelected()) {
                mAdapter.deselectAll();
                //全取消
                tvNavAllselec.setText("全选");
            } else {
                mAdapter.selectAll();
                tvNavAllselec.setText("全不选");
            }

            tmpSelecList.clear();
            tmpSelecList.addAll(mAdapter.getSelectedPaths());
            tvNavSelecText.setText("已选" + tmpSelecList.size() + "项");

        }
    }

    private void clickEditBtn() {

        // Shows the selection bar and the operation bar, and hides the host's back button when the
        // host is OneFragmentActivity; canselResetView undoes each of these steps.
        isEdit = true;
        rlNavEdit.setVisibility(View.VISIBLE);

        mAdapter.setSelectMode(true);
        fileManagerOpView.setVisibility(View.VISIBLE);
        tvNavSelecText.setText("选择项目");
        if (getActivity() instanceof OneFragmentActivity) {
            ((OneFragmentActivity) getActivity()).backButton.setVisibility(View.GONE);
        }
        ll_hit_longclick.setVisibility(View.GONE);

    }

    @Override
    public void updataUserInfoView() {

    }

    @Override
    public void showGetFiles(List<FileBean> fileBeans) {
        // Only stops the refresh spinner; the list itself is filled through showGetFiles1.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showGetFiles1(List<DateGroup> fileBeans) {
        swipeRefreshLayout.setRefreshing(false);
        // Keeps the presenter's list itself, not a copy, and builds the RecyclerView wiring on the
        // first result only.
        this.fileBeans = fileBeans;
        if (mAdapter == null) {
            initRecycleView();
        }
        mAdapter.setGroups(this.fileBeans);

        mAdapter.notifyDataSetChanged();
        rvNear.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500);
        // A reload drops any earlier selection from tmpSelecList.
        tmpSelecList.clear();
        fileBeanListnoDate.clear();

        // Only children of type ITEMTYPE_FILE whose extension appears in IMAGE_EXTENSIONS are
        // collected; for example, a group holding one listed image and one archive adds just the
        // image.
        for (DateGroup fileBean : fileBeans) {
            for (FileBean model : fileBean.getGroupItem().getChildList()) {
                if (model.getItemType() == FileBean.ITEMTYPE_FILE) {
                    if (Arrays.asList(FileExtensions.IMAGE_EXTENSIONS).contains(FileNameUtils.getExtension(model.getPath()))) {
                        fileBeanListnoDate.add(model);
                    }
                }
            }
        }
        showEmptyView(fileBeans);
    }


    @Override
    public void showRegisteReadWritePermissionSucc(View view) {


    }

    @Override
    public void showRegisteReadWritePermissionErro(View view) {

    }


    public void refreshData() {
        // Reloads only when no images are cached, so calls after a load that found images do
        // nothing.
        if (ListUtils.isEmpty(fileBeanListnoDate)) {
            if (mPresenter != null) {
                mPresenter.loadFilesByType();
            }
        }
    }


    @Override
    public void showDelFile() {
        // After a delete, selection mode is cleared first and the list reloads at once.
        canselResetView();
        //直接刷新
        initData();
        postFileEditEvent();
    }

    private void postFileEditEvent() {
    }

    public void canselResetView() {
        // Reverses clickEditBtn and clears both the adapter's selection and tmpSelecList.
        isEdit = false;
        rlNavEdit.setVisibility(View.GONE);
        fileManagerOpView.setVisibility(View.GONE);
        tvNavSelecText.setText("");
        if (mAdapter != null) {
            mAdapter.setSelectMode(false);
            mAdapter.clearSelection();
        }
        tvNavAllselec.setText("全选");
        tmpSelecList.clear();
        if (getActivity() instanceof OneFragmentActivity) {
            ((OneFragmentActivity) getActivity()).backButton.setVisibility(View.VISIBLE);
        }
        // The hint is shown only when the adapter holds at least one group.
        ll_hit_longclick.setVisibility(ListUtils.isEmpty(mAdapter.getData()) ? View.GONE : View.VISIBLE);

    }


    @Override
    public void showNeedPsd(String path) {
        showPsdDialog(path);
    }

    @Override
    public void showTmpUnZipSuc(String tmpUnzipZipPath, String filePath, boolean isNeedPsd) {
        Bundle bundle = new Bundle();
        // The preview activity reads these two keys: the temporary unzip location and the file
        // path.
        bundle.putString("key_unzip_path", tmpUnzipZipPath);
        bundle.putString("key_tmp_unzip_path", filePath);
        startActivity(ZipFilePreviewAcivity.class, bundle);
    }


    @Override
    public void showMoveFiles(List<String> fileCopyBeanList) {
        // A media-scanner broadcast for each resulting path lets the system media index pick up
        // the moved files; then the view resets and reloads after 100 ms.
        for (String msg : fileCopyBeanList) {
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(msg))));
        }


        canselResetView();
        rlNavEdit.postDelayed(() -> {
            initData();
        }, 100);
        postFileEditEvent();
    }

    @Override
    public void showCopyFiles(List<String> fileCopyBeanList) {
        // Same steps as after a move, applied to the copied paths.
        for (String msg : fileCopyBeanList) {
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(msg))));
        }

        canselResetView();
        rlNavEdit.postDelayed(() -> {
            initData();
        }, 100);
        postFileEditEvent();
    }

}
