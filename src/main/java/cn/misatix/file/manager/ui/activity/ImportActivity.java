/*
 * Shows the files found in the import cache directory and lets the user open them, or switch to an
 * edit mode to select files and move, copy, delete, rename or PDF-compress them. initView wires
 * the views, the adapter listeners, the operation bar and a save broadcast receiver. initData then
 * calls refreshFileList, which leaves edit mode and asks the presenter to scan the directory. The
 * presenter answers through the View callbacks such as showFileList, showCopyFiles and
 * showNeedPsd. The selection is held both as the items' select flags inside the adapter and as
 * selectedPaths, and every finished file operation ends in exitEditMode followed by a fresh scan.
 */
package cn.misatix.file.manager.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpDataBean;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help.HelpDetailActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ZipFilePreviewAcivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.zenravio.zipfile.compress.StatusBarUtils;
import cn.zenravio.zipfile.compress.FilePreviewUtils;
import cn.zenravio.zipfile.compress.PasswordDialog;
import cn.zenravio.zipfile.compress.CacheDirUtils;
import cn.zenravio.zipfile.compress.FileUtils4;
import cn.zenravio.zipfile.compress.ListUtils;
import cn.zenravio.zipfile.compress.FileOpenUtils;
import cn.zenravio.zipfile.compress.FileManagerContract;
import cn.zenravio.zipfile.compress.FileActionHelper;
import cn.zenravio.zipfile.compress.FileTaskLauncher;
import cn.zenravio.zipfile.compress.ToastUtils;
import cn.zenravio.zipfile.compress.AppUtils3;
import cn.zenravio.zipfile.compress.FileOperatePresenter;
import cn.zenravio.zipfile.compress.AppContext;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.FileNameUtils;
import cn.misatix.file.manager.ui.adapter.FileManagerImportAdapter;
import cn.misatix.file.manager.ui.fragment.ImportFragment;
import cn.misatix.file.manager.widget.FileManagerOpView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImportActivity extends BaseActivity<FileOperatePresenter> implements FileManagerContract.View, View.OnClickListener {

    /**
     * Starts as the list handed to the adapter in initViews; showFileList repoints it at each
     * non-empty scan result, so the save receiver always walks the list that was last shown.
     */
    public List<FileBean> fileList = new ArrayList<>();
    /**
     * This same list object is passed to FileActionHelper.init, and this class only clears, adds
     * and removes in place, never reassigns it.
     */
    public List<String> selectedPaths = new ArrayList<>();
    public RecyclerView recyclerView;
    public FileManagerImportAdapter fileAdapter;
    public FileManagerOpView opView;
    public RelativeLayout navigationBar;
    public RelativeLayout editNavigationBar;
    public LinearLayout emptyLayout;

    /**
     * Set only by enterEditMode and exitEditMode; setEditMode leaves it alone, and the click
     * handlers test fileAdapter.isEditMode() instead.
     */
    public boolean isEditMode = false;
    public LinearLayout hitLongClickLayout;
    public TextView selectCountText;
    /**
     * Flipped by the select-all button, which also picks its label from this value.
     */
    public boolean isAllSelected;
    public TextView selectAllView;
    public PasswordDialog passwordDialog;

    public static ImportFragment createImportFragment() {
        return new ImportFragment();
    }

    /**
     * The select icon toggles just that row, while the more icon enters edit mode if needed and
     * makes that row's path the only entry in selectedPaths; e.g. with two paths selected, tapping
     * more on a third leaves selectedPaths holding only the third.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean item = fileAdapter.getItem(position);

        if (view.getId() == R.id.iv_file_selec) {
            toggleItemSelection(item, position);
        } else if (view.getId() == R.id.iv_item_more) {
            if (!fileAdapter.isEditMode()) {
                enterEditMode();
            }
            fileAdapter.setSelectedPosition(position);
            selectedPaths.clear();
            selectedPaths.add(item.getPath());
            // Rechecked after every selection change so the PDF action tracks the current
            // selection.
            updatePdfVisibility();
        }
    }


    @Override
    public void showFileList(List<FileBean> fileBeans) {
        // An empty scan result hides the list and the long-press hint; the adapter is not given
        // new data in this branch and fileList keeps its previous reference.
        if (ListUtils.isEmpty(fileBeans)){
            emptyLayout.setVisibility(View.VISIBLE);
            hitLongClickLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            
        }else {
            emptyLayout.setVisibility(View.GONE);
            // fileList and the adapter end up sharing the same list object.
            fileList=fileBeans;
            fileAdapter.setNewInstance(fileBeans);
            hitLongClickLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_import;
    }

    @Override
    public void initData() {
        refreshFileList();
    }

    /**
     * On a save broadcast, the saved file is copied back over every listed file whose name matches
     * the opened file's name; only names are compared, not directories. Example: OpenFile
     * /x/a.docx and a list entry /import/a.docx means the bytes at SavePath overwrite
     * /import/a.docx.
     */
    public final void registerSaveReceiver() {
        BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("cn.wps.moffice.file.save")) {  //保存文件成功的广播
                    //都是对已经保存的文件进行操作相关逻辑
                    String openPath = intent.getStringExtra("OpenFile");  //打开时文件全路径
                    String saveFilePath = intent.getStringExtra("SavePath");  //保存时文件全路径
                    // Nothing is copied when either extra is missing or when the save path
                    // resolves inside this app's data directory.
                    if (openPath == null || saveFilePath == null || isInsideAppDataDir(saveFilePath)) {
                        return;
                    }
                    for (FileBean item : fileList) {
                        if (FileNameUtils.getFileName(openPath).equals(FileNameUtils.getFileName(item.getPath()))) {
                            String filePath = item.getPath();
                            try {
                                FileUtils4.writeStream(filePath, new FileInputStream(new File(saveFilePath)));
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            // The entry's update time becomes now, and only that row is redrawn,
                            // located by its index in the adapter data.
                            item.setUpdataTime(System.currentTimeMillis());
                            fileAdapter.notifyItemChanged(fileAdapter.getData().indexOf(item));
                        }
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.wps.moffice.file.save");
        intentFilter.addAction("cn.wps.moffice.file.close");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * Canonical paths resolve ".." segments and symlinks before comparing. The added separator
     * keeps a sibling such as /data/user/0/pkg2 from matching base /data/user/0/pkg, while
     * /data/user/0/pkg/files/a matches. If a path cannot be resolved, the result is true, so the
     * receiver skips the copy.
     */
    private boolean isInsideAppDataDir(String path) {
        try {
            String base = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    public void onRefresh() {
        refreshFileList();
    }

    /**
     * The presenter is created only once, so repeated calls keep the same instance.
     */
    @Override
    public void initPresenter() {
        if (presenter == null) {
            presenter = new FileOperatePresenter();
        }
    }

    /**
     * Marks or clears every row in the adapter, then rebuilds selectedPaths from the adapter's own
     * selected paths so the two agree; e.g. five rows gives a count text of five selected.
     */
    public void selectAll(boolean isSelect) {
        isAllSelected = isSelect;
        if (isSelect) {
            fileAdapter.selectAll();
            selectedPaths.clear();
            selectedPaths.addAll(fileAdapter.getSelectedPaths());
        } else {
            fileAdapter.unselectAll();
            selectedPaths.clear();
        }
        selectCountText.setText("已选" + selectedPaths.size() + "项");
        updatePdfVisibility();
    }

    /**
     * Restores the normal bars, resets the adapter's edit state and empties selectedPaths, so the
     * PDF action is hidden and the count reads zero.
     */
    public void exitEditMode() {
        isEditMode = false;
        navigationBar.setVisibility(View.VISIBLE);
        editNavigationBar.setVisibility(View.GONE);
        opView.setVisibility(View.GONE);
        if (fileAdapter != null) {
        	fileAdapter.setEditMode(false);
            fileAdapter.resetState();
        }
        selectAllView.setText("全选");
        selectedPaths.clear();
        updatePdfVisibility();
        selectCountText.setText("已选" + 0 + "项");
        // The long-press hint comes back only when the adapter still holds rows.
        hitLongClickLayout.setVisibility(ListUtils.isEmpty(fileAdapter.getData()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the edit bar and operation view and hides the hint. It does not clear selectedPaths;
     * onItemChildClick clears it itself when it needs a single selection.
     */
    public final void enterEditMode() {
        isEditMode = true;
        navigationBar.setVisibility(View.GONE);
        editNavigationBar.setVisibility(View.VISIBLE);
        fileAdapter.setEditMode(true);
        opView.setVisibility(View.VISIBLE);
        selectCountText.setText(getString(R.string.please_select_file));
        hitLongClickLayout.setVisibility(View.GONE);
    }

    /**
     * Move, copy and delete are forwarded to the presenter, whose showMoveFiles, showCopyFiles and
     * showDelFile callbacks rescan the list. Rename is handled here by leaving edit mode and
     * rescanning after a short delay. Any exception during setup becomes a toast, so initViews
     * still finishes.
     */
    public final void setupExternalImport() {

        try {
            FileActionHelper.create().init(this, opView, selectedPaths, new FileActionHelper.FileActionListener() {
                @Override
                public void onMove(List<String> selectedPaths, String targetPath) {
                    presenter.moveFiles(selectedPaths, targetPath);
                }

                @Override
                public void onCopy(List<String> selectedPaths, String targetPath) {
                    presenter.copyFiles(selectedPaths, targetPath);
                }

                @Override
                public void onDelete(List<String> selectedPaths) {
                    presenter.deleteFiles(selectedPaths);
                }

                @Override
                public void onRename(String newName) {
                    exitEditMode();
                    onDataChanged();
                    // The rescan is posted 200 ms later rather than run immediately.
                    editNavigationBar.postDelayed(() -> refreshList(), 200);
                }

                private void refreshList() {
                    refreshFileList();
                }
            }, "外部导入");

            opView.setScheme(1);
            opView.setPDFCompressListener(new FileManagerOpView.PdfCompressListener() {
                @Override
                public void onPdfCompress() {
                    // Only the first selected path is used; updatePdfVisibility shows this action
                    // only when there is exactly one selection ending in .pdf.
                    startActivity(PdfCompressActivity.class, PdfCompressActivity.createArguments(selectedPaths.get(0)));
                }
            });
        } catch (Exception e) {
            ToastUtils.show(AppContext.getContext(), e.getMessage());
            e.printStackTrace();
        }
    }

    public List<String> getSelectedItems() {
        return fileAdapter.getSelectedPaths();
    }

    /**
     * The suffix test is case-sensitive: ["a.pdf"] shows the action, while ["a.PDF"] or
     * ["a.pdf","b.pdf"] hides it.
     */
    public final void updatePdfVisibility() {
        if (selectedPaths.size() == 1 && selectedPaths.get(0).endsWith(".pdf")) {
            opView.setPdfVisible(true);
        } else {
            opView.setPdfVisible(false);
        }
    }

    /**
     * Status bar styling is applied before initViews, which builds the list, the operation bar and
     * the receiver.
     */
    @Override
    public void initView() {
    	StatusBarUtils.setStatusBar(this);
        setStatusBarDarkMode(true);
        initViews();
    }

    public final void onDataChanged() {}

    /**
     * One dialog is reused and its text is cleared on each call. Its listener is replaced each
     * time, so confirm uses the latest filePath. Confirm reads and trims the edit text; an empty
     * or whitespace-only entry shows a toast and leaves the dialog open, otherwise the presenter
     * previews the file with that password.
     */
    public final void showPasswordDialog(final String filePath) {
        if (passwordDialog == null) {
            passwordDialog = new PasswordDialog(this);
        }
        MyXeditText editText = passwordDialog.getEditText();
        editText.setText("");
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        editText.setShowPwd(true);
        passwordDialog.setListener(new PasswordDialog.PasswordDialogListener() {
            @Override
            public void onCancel() {
                passwordDialog.dismiss();
            }

            @Override
            public void onConfirm(String s) {
                final String password = editText.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    showToast(getString(R.string.toast_password_empty));
                    return;
                }
                passwordDialog.dismiss();

                presenter.previewFile(filePath, password);
            }
        });

        passwordDialog.show();
    }

    /**
     * Flips the item's flag, writes the item back to the adapter at position, then removes or adds
     * its path according to the old flag; e.g. tapping a selected row removes its path and lowers
     * the count by one.
     */
    public final void toggleItemSelection(FileBean item, int position) {
        boolean isSelected = item.isSelect();
        item.setSelect(!isSelected);
        fileAdapter.setItem(position,item);
        if (isSelected) {
            selectedPaths.remove(item.getPath());
        } else {
            selectedPaths.add(item.getPath());
        }

        selectCountText.setText("已选" + selectedPaths.size() + "项");
        
        updatePdfVisibility();
    }

    /**
     * Must run before anything that touches the views, fileAdapter or opView, since they are all
     * assigned here.
     */
    public void initViews() {
        navigationBar = findViewById(R.id.rl_navigation_bar);
        editNavigationBar = findViewById(R.id.rl_nav_edit);
        recyclerView = findViewById(R.id.rv_file);
        emptyLayout = findViewById(R.id.ll_empty);
        opView = findViewById(R.id.fileManagerOpView1);
        hitLongClickLayout = findViewById(R.id.ll_hit_longclick);
        selectCountText = findViewById(R.id.tv_nav_selec_text);
        selectAllView = findViewById(R.id.tv_nav_allselec);

        findViewById(R.id.iv_help).setOnClickListener(this);
        findViewById(R.id.tv_help).setOnClickListener(this);
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        findViewById(R.id.iv_nav_search).setOnClickListener(this);
        findViewById(R.id.tv_nav_cansel).setOnClickListener(this);
        findViewById(R.id.tv_nav_allselec).setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        fileAdapter = new FileManagerImportAdapter(fileList);
        recyclerView.setAdapter(fileAdapter);
        fileAdapter.setShowNewTag(true);
        
        // A long press only switches into edit mode; it does not select the pressed row, and the
        // handler returns false.
        fileAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (!fileAdapter.isEditMode()) {
                    enterEditMode();
                }
                return false;
            }
        });
        fileAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // In edit mode a tap toggles selection. Otherwise the file type picks the opener:
                // archives go to the presenter's encrypted preview, and audio, image and video use
                // their own helpers. Four tutorial entries, matched by exact name, open help
                // pages, and everything else goes to the generic file opener.
                FileBean fileBean = fileAdapter.getData().get(position);
                if (fileAdapter.isEditMode()) {
                    toggleItemSelection(fileBean, position);
                } else {
                    if ("archive".equals(fileBean.getFileType())) {
                        presenter.previewEncryptedFile(fileBean.getPath());
                    } else if ("audio".equals(fileBean.getFileType())) {
                        FileTaskLauncher.dispatchFile(ImportActivity.this, fileBean);
                    } else if ("image".equals(fileBean.getFileType())) {
                        FileOpenUtils.openImage(ImportActivity.this, fileBean, 111);
                    } else if ("video".equals(fileBean.getFileType())) {
                        FilePreviewUtils.previewVideo(ImportActivity.this, fileBean.getPath(), 1);
                    } else if (fileBean.getName().equals("教程1：微信文件导入")) {
                        startActivity(HelpDetailActivity.class, HelpDetailActivity.buildArguments(new HelpDataBean(R.drawable.item_help_4, R.drawable.help_detail_4, "教程1：微信文件导入", "微信文件导入")));
                    } else if (fileBean.getName().equals("教程2：QQ文件导入")) {
                        startActivity(HelpDetailActivity.class, HelpDetailActivity.buildArguments(new HelpDataBean(R.drawable.item_help_5, R.drawable.help_detail_5, "教程2：QQ文件导入", "QQ文件导入")));
                    } else if (fileBean.getName().equals("教程3：百度网盘导入")) {
                        startActivity(HelpDetailActivity.class, HelpDetailActivity.buildArguments(new HelpDataBean(R.drawable.item_help_6, R.drawable.help_detail_6, "教程3：百度网盘导入", "百度网盘导入")));
                    } else if (fileBean.getName().equals("教程4：夸克网盘导入")) {
                        startActivity(HelpDetailActivity.class, HelpDetailActivity.buildArguments(new HelpDataBean(R.drawable.item_help_7, R.drawable.help_detail_7, "教程4：夸克网盘导入", "夸克网盘导入")));
                    } else {
                        FileOpenUtils.openFile(ImportActivity.this, new File(fileBean.getPath()));
                    }
                }
            }
        });
        fileAdapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));

        // Runs last because both calls depend on opView and fileAdapter being assigned above.
        setupExternalImport();
        registerSaveReceiver();
    }

    /**
     * Cancel hides the edit bars through setEditMode and clears the selection through
     * selectAll(false). Select-all inverts isAllSelected, and the label then offers the opposite
     * action.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_navigation_bar_left) {
            this.finish();
        } else if (viewId == R.id.iv_nav_search) {
            startActivity(FileManagerActivity.class, FileManagerActivity.newSearchBundle(false, true));
        } else if (viewId == R.id.iv_help || viewId == R.id.tv_help) {
            {
                String pkg = getPackageName();
                switch (pkg) {
                    case "com.example.unzip":
                        AppUtils3.openHelpCourse(this, "外部导入-顶部");
                        break;
                    default:
                        AppUtils3.openHelpCourse(this, "外部导入-顶部");
                        break;
                }
            }
        } else if (viewId == R.id.tv_nav_cansel) {
            setEditMode(false);
            selectAll(false);
            selectAllView.setText("全选");
        } else if (viewId == R.id.tv_nav_allselec) {
            selectAll(!isAllSelected);
            selectAllView.setText(isAllSelected ? "全不选" : "全选");
        }
    }
    /**
     * Switches the adapter and the two bars only; isEditMode, the selection and the hint row are
     * untouched, and showing opView is left to enterEditMode.
     */
    public void setEditMode(boolean isEdit) {
    	fileAdapter.setEditMode(isEdit);
        if (!isEdit) {
            opView.setVisibility(View.GONE);
        }
        editNavigationBar.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        navigationBar.setVisibility(isEdit ? View.GONE : View.VISIBLE);
    }

    /**
     * Leaves edit mode first so no selection survives the rescan, then asks the presenter to scan
     * the import directory; results arrive in showFileList.
     */
    public final void refreshFileList() {

        exitEditMode();
        CacheDirUtils.getImportDirPath();
        presenter.scanFile(new File(CacheDirUtils.getImportDirPath()));
    }

    /**
     * Each copied path is sent to the media scanner with the standard scan-file broadcast, then
     * the list is rescanned.
     */
    @Override
    public void showCopyFiles(List<String> files) {
        for (String file : files) {
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(file))));
        }
        exitEditMode();
        refreshFileList();
        onDataChanged();
    }

    /**
     * No paths are reported for a delete, so nothing is sent to the media scanner before the
     * rescan.
     */
    @Override
    public void showDelFile() {
        exitEditMode();
        refreshFileList();
        onDataChanged();
    }

    /**
     * Same flow as a copy: each moved path is sent to the media scanner, then the list is
     * rescanned.
     */
    @Override
    public void showMoveFiles(List<String> files) {
        for (String file : files) {
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(file))));
        }
        exitEditMode();
        refreshFileList();
        onDataChanged();
    }

    /**
     * Opens the password dialog for this path; confirming it calls previewFile again with the
     * password.
     */
    @Override
    public void showNeedPsd(String path) {
        showPasswordDialog(path);
    }

    /**
     * The original archive path and the temporary extraction path are passed to the preview
     * activity under key_unzip_path and key_tmp_unzip_path.
     */
    @Override
    public void showTmpUnZipSuc(String filePath, String tmpUnzipPath, boolean status) {
        Bundle bundle = new Bundle();
        bundle.putString("key_unzip_path", filePath);
        bundle.putString("key_tmp_unzip_path", tmpUnzipPath);

        startActivity(ZipFilePreviewAcivity.class, bundle);
    }

}
