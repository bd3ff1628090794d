/*
 * Shows the files in the app's import folder as a list and lets the user open them or select
 * several for move, copy, delete or rename. loadFiles leaves edit mode and asks the presenter to
 * scan the folder, and the presenter answers through showFileList. A long press enters edit mode.
 * Taps in edit mode toggle a file's path in selectedPaths, and FileActionHelper runs the chosen
 * action on those paths. Each finished operation resets the view, rescans and, in one host
 * package, posts a FileEditEvent(false) to match the FileEditEvent(true) posted on entering edit
 * mode.
 */
package cn.misatix.file.manager.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpDataBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.FileEditEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UpdateSelectNumEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help.HelpDetailActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.OneFragmentActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ZipFilePreviewAcivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.CacheDirUtils;
import cn.zenravio.zipfile.compress.RxBus;
import cn.zenravio.zipfile.compress.FileActionHelper;
import cn.zenravio.zipfile.compress.FileOpenUtils;
import cn.zenravio.zipfile.compress.FilePreviewUtils;
import cn.zenravio.zipfile.compress.FileTaskLauncher;
import cn.zenravio.zipfile.compress.FileManagerContract;
import cn.zenravio.zipfile.compress.FileOperatePresenter;
import cn.zenravio.zipfile.compress.ListUtils;
import cn.zenravio.zipfile.compress.PasswordDialog;
import cn.zenravio.zipfile.compress.AppContext;
import cn.zenravio.zipfile.compress.ToastUtils;
import cn.misatix.file.manager.ui.adapter.FileManagerImportAdapter;
import cn.misatix.file.manager.widget.FileManagerOpView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImportFragment extends BaseFragment<FileOperatePresenter> implements FileManagerContract.View {
    public LinearLayout llData;
    public RecyclerView rvFile;
    public LinearLayout llHitLongclick;
    public LinearLayout llEmpty;
    public FileManagerImportAdapter adapter;
    /**
     * Starts empty so the adapter built in initView has a list to bind before the first scan
     * returns; showFileList replaces it only when the scan finds files.
     */
    public List<FileBean> fileList = new ArrayList<>();
    /**
     * This exact list instance is handed to FileActionHelper.init, and this class only clears,
     * adds to or removes from it and never reassigns it.
     */
    public List<String> selectedPaths = new ArrayList<>();
    public FileManagerOpView opView;
    public boolean editMode;

    public PasswordDialog passwordDialog;


    public static ImportFragment newInstance() {
        return new ImportFragment();
    }

    @Override
    public void showFileList(List<FileBean> data) {
        // When the scan finds nothing, only visibility changes and the adapter keeps whatever rows
        // it held before.
        if (ListUtils.isEmpty(data)) {
            llData.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
            llHitLongclick.setVisibility(View.GONE);
        } else {
            llData.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            this.fileList = data;
            adapter.setNewInstance(data);
            llHitLongclick.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void reload() {
        loadFiles();
    }

    /**
     * Shared exit path from edit mode, run before every reload. It resets the flag, the action
     * bar, the adapter selection and selectedPaths together, so no stale path survives into the
     * next list.
     */
    public void canselResetView() {
        // 退出编辑模式的逻辑
        editMode = false;
        opView.setVisibility(View.GONE);
        if (adapter != null) {
            adapter.setEditMode(false);
            adapter.clearSelection();
        }
        selectedPaths.clear();

        // Only a OneFragmentActivity host has its back button hidden while editing, so only that
        // host gets it shown again here.
        if (getActivity() instanceof OneFragmentActivity) {
            OneFragmentActivity activity = (OneFragmentActivity) getActivity();
            activity.backButton.setVisibility(View.VISIBLE);
        }
        // The long-press hint is shown again only when the adapter holds rows.
        llHitLongclick.setVisibility(ListUtils.isEmpty(adapter.getData()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Entered from a long press; it is the counterpart of canselResetView.
     */
    public final void clickEditBtn() {
        editMode = true;
        adapter.setEditMode(true); // 通知 Adapter 进入编辑模式
        opView.setVisibility(View.VISIBLE);

        // The edit-start event goes out only when the host app's package name equals the fixed
        // string, as in postFileEditEvent and singleSelec.
        if (getActivity().getPackageName().equals("cn.daltaro.zld.compression.unzip")) {
            RxBus.getDefault().post(new FileEditEvent(true));
        }


        llHitLongclick.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_import;
    }

    @Override
    public void initEventAndData() {
        loadFiles();
    }

    /**
     * Wires the action bar to selectedPaths and routes move, copy and delete to the presenter,
     * whose show callbacks then reset and reload. An exception during setup is shown as a toast
     * instead of stopping view creation.
     */
    public final void initFileManagerView() {
           try {
               FileActionHelper.create().init((BaseActivity) getActivity(), opView, selectedPaths, new FileActionHelper.FileActionListener() {
                   @Override
                   public void onMove(List<String> selectedPaths, String targetDir) {
                       mPresenter.moveFiles(selectedPaths, targetDir);

                   }

                   @Override
                   public void onCopy(List<String> selectedPaths, String targetDir) {
                       mPresenter.copyFiles(selectedPaths, targetDir);

                   }

                   @Override
                   public void onDelete(List<String> selectedPaths) {
                       mPresenter.deleteFiles(selectedPaths);

                   }

                   // Rename has no presenter callback, so it resets and reloads right here.
                   @Override
                   public void onRename(String renamedPath) {
                       // A rename reloads the list. The view leaves edit mode and the host
                       // is told editing ended.
                       canselResetView();
                       loadFiles();
                       postFileEditEvent();
                   }



             }, "外部导入");
             opView.setScheme(1);

        } catch (Exception e) {
            cn.zenravio.zipfile.compress.ToastUtils.showToast(AppContext.getContext(), e.getMessage());
            e.printStackTrace();
        }


    }


    @Override
    public void initView(View view) {
        super.initView(view);
        // Views are bound before the adapter and listeners are set up, and initFileManagerView
        // runs last because it needs opView.
        llData = view.findViewById(R.id.ll_data);
        rvFile = view.findViewById(R.id.rv_file);
        llEmpty = view.findViewById(R.id.ll_empty);
        opView = view.findViewById(R.id.fileManagerOpView1);
        llHitLongclick = view.findViewById(R.id.ll_hit_longclick);
        rvFile.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new FileManagerImportAdapter(fileList);
        rvFile.setAdapter(adapter);
        adapter.setShowNewTag(true);
        adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int i) {
                if (!adapter.isEditMode()) {
                    clickEditBtn();
                }

                // Returns false, so the long press is not reported as handled even after it has
                // switched on edit mode.
                return false;
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int pos) {
                FileBean fb = adapter.getData().get(pos);
                // In edit mode a tap only toggles selection. Otherwise the file type chooses the
                // viewer, and the remaining files are matched by name against four fixed tutorial
                // entries before falling back to a generic open.
                if (adapter.isEditMode()) {
                    new StringBuilder().append("position:").append(pos);
                    singleSelec(fb, pos);
                } else {
                    if (fb.getFileType() == "archive") {
                        mPresenter.showUnzipProgressGuarded(fb.getPath(), ComfirUnzipActivity.class.getName());
                        // 跳转解压文件选择页
                    } else if (fb.getFileType() == "audio") {
                        FileTaskLauncher.dispatchFile(getActivity(), fb);
                    } else if (fb.getFileType() == "image") {
                        FileOpenUtils.openImage(getActivity(), fb, 111);
                    } else if (fb.getFileType() == "video") {
                        FilePreviewUtils.previewVideo((BaseActivity) getActivity(), fb.getPath(), 1);
                    } else {
                        if (fb.getName().equals("教程1：微信文件导入")) {
                            startActivity(HelpDetailActivity.class,
                                    HelpDetailActivity.buildArguments(new HelpDataBean(R.drawable.item_help_4, R.drawable.help_detail_4
                                            , "教程1：微信文件导入", "微信文件导入")));
                        } else if (fb.getName().equals("教程2：QQ文件导入")) {
                            startActivity(HelpDetailActivity.class,
                                    HelpDetailActivity.buildArguments(new HelpDataBean(R.drawable.item_help_5, R.drawable.help_detail_5
                                            , "教程2：QQ文件导入", "QQ文件导入")));
                        } else if (fb.getName().equals("教程3：百度网盘导入")) {
                            startActivity(HelpDetailActivity.class,
                                    HelpDetailActivity.buildArguments(new HelpDataBean(R.drawable.item_help_6, R.drawable.help_detail_6
                                            , "教程3：百度网盘导入", "百度网盘导入")));
                        } else if (fb.getName().equals("教程4：夸克网盘导入")) {
                            startActivity(HelpDetailActivity.class,
                                    HelpDetailActivity.buildArguments(new HelpDataBean(R.drawable.item_help_7, R.drawable.help_detail_7
                                            , "教程4：夸克网盘导入", "夸克网盘导入")));
                        } else {
                            FileOpenUtils.openFile(getActivity(), new File(fb.getPath()));
                        }
                    }
                }
            }
        });
        initFileManagerView();
    }

    @Override
    public void inject() {
        // The presenter is created only once, so repeated injection keeps the existing instance.
        if (this.mPresenter == null) {
            this.mPresenter = new FileOperatePresenter();
        }
    }


    /**
     * For select-all, selectedPaths is rebuilt from the adapter's own selection instead of from
     * fileList, so the two stay identical. Deselect empties both.
     */
    public void setAllSelected(boolean isAllSelect) {
        new StringBuilder().append("isAllSelect:").append(isAllSelect);
        if (isAllSelect) {
            adapter.selectAll();
            selectedPaths.clear();
            selectedPaths.addAll(adapter.getSelectedPaths());
        } else {
            adapter.unselectAll();
            selectedPaths.clear();
        }

    }

    /**
     * Always leaves edit mode first, so every reload starts with no selection. The scan result
     * comes back through showFileList.
     */
    public final void loadFiles() {
        canselResetView();
        CacheDirUtils.getImportDirPath();
        String rootPath = CacheDirUtils.getImportDirPath();
        File reloadFile = new File(rootPath);
        mPresenter.scanFile(reloadFile);
    }


    /**
     * Reads from the adapter rather than the selectedPaths field, so it reflects the adapter's
     * selection state.
     */
    public List<String> getSelectedPaths() {
        return adapter.getSelectedPaths();
    }


    /**
     * Unlike canselResetView, this touches only the adapter and the action bar: the editMode
     * field, selectedPaths and the back button are left unchanged.
     */
    public void setEditMode(boolean editMode) {
        adapter.setEditMode(editMode);

        if (!editMode) {
            opView.setVisibility(View.GONE);
        }
    }



    /**
     * Tells the host that editing has ended after a reload, in the same single host package that
     * receives the start event.
     */
    public final void postFileEditEvent() {
        if(getActivity().getPackageName().equals("cn.daltaro.zld.compression.unzip")) {
            RxBus.getDefault().post(new FileEditEvent(false));
        }
    }

    @Override
    public void showCopyFiles(List<String> resultFiles) {
        // Each resulting path is sent to the media scanner so the system's media index sees the
        // new copies before the list is rescanned.
        for (String tf : resultFiles) {
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(tf))));

        }
        canselResetView();
        loadFiles();
        postFileEditEvent();
    }

    @Override
    public void showDelFile() {
        canselResetView();
        loadFiles();
        postFileEditEvent();
    }

    @Override
    public void showMoveFiles(List<String> resultFiles) {
        // Moved files are announced to the media scanner at their new paths, as in showCopyFiles.
        for (String tf : resultFiles) {
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(tf))));

        }

        canselResetView();
        loadFiles();
        postFileEditEvent();
    }

    @Override
    public void showNeedPsd(String resultFile) {
        showPsdDialog(resultFile);
    }


    /**
     * The dialog is created once and reused. Its listener is replaced on each call so that confirm
     * previews the file from this request and not from an earlier one.
     */
    public final void showPsdDialog(String resultFile) {
        if (passwordDialog == null) {
            passwordDialog = new PasswordDialog(getActivity());

        }
        MyXeditText passwordEditText = passwordDialog.getEditText();
        // Clears any password left over from a previous prompt.
        passwordEditText.setText("");
        passwordEditText.setInputType(224);
        passwordEditText.setShowPwd(true);
        passwordDialog.setListener(new PasswordDialog.PasswordDialogListener() {
            @Override
            public void onConfirm(String password) {
                // The password is read from the edit field and trimmed rather than taken from the
                // callback argument. For example, "  " becomes empty, a toast appears and the
                // dialog stays open.
                String text = passwordEditText.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    showToast(getString(R.string.toast_password_empty));
                    return;
                }
                passwordDialog.dismiss();

                // The dialog is dismissed before the presenter retries the preview, so a wrong
                // password can bring up a fresh prompt through showNeedPsd.
                mPresenter.previewFile(resultFile, text);

            }

            @Override
            public void onCancel() {
                passwordDialog.dismiss();
            }
        });
        passwordDialog.show();
    }

    @Override
    public void showTmpUnZipSuc(String zipPath, String unzipPath, boolean fromUri) {
        // The archive path goes under "key_unzip_path" and the temporary extraction folder goes
        // under "key_tmp_unzip_path" for the preview screen.
        Bundle bundle = new Bundle();
        bundle.putString("key_unzip_path", zipPath);
        bundle.putString("key_tmp_unzip_path", unzipPath);
        startActivity(ZipFilePreviewAcivity.class, bundle);
    }

    /**
     * Toggles one row and keeps selectedPaths in step with it. For example, tapping an unselected
     * file adds its path and the count goes from 0 to 1, and tapping it again removes the path and
     * the count returns to 0.
     */
    public final void singleSelec(FileBean fb, int pos) {
        boolean current = fb.isSelect();
        fb.setSelect(!current);
        // The changed bean is written back through the adapter so the row redraws with its new
        // checked state.
        adapter.setItem(pos, fb);
        if (current) {
            selectedPaths.remove(fb.getPath());
        } else {
            selectedPaths.add(fb.getPath());
        }
        new StringBuilder().append("tmpSelecList.size():").append(selectedPaths.size());
        // The selection count is posted only in the same single host package, so the host can show
        // how many files are chosen.
        if (getActivity().getPackageName().equals("cn.daltaro.zld.compression.unzip")) {
            RxBus.getDefault().post(new UpdateSelectNumEvent(selectedPaths.size()));
        }

    }

}
