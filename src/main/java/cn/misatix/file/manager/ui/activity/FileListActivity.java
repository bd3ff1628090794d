/*
 * Shows the files of one source category picked by the launch extras, loading them through
 * FileManagerPresenter and showing them with FileManagerAdapter in a RecyclerView. initData
 * branches on sourceType, so it relies on initView having already read the extras into sourceType
 * and addZipMode; it then binds views, picks the title and operation scheme, and asks the
 * presenter for files. The presenter answers through the FileManageContract.View callbacks such as
 * showFiles, showDelFile, showCopyFiles, showMoveFiles, showNeedPsd and showTmpUnZipSuc. An edit
 * mode lets the user select items into selectedPaths, a list shared with FileActionHelper so its
 * copy, move, delete and rename actions act on the current selection. A search overlay filters the
 * loaded list in memory by name.
 */
package cn.misatix.file.manager.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavSortPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.OpMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ZipFilePreviewAcivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.ComfirZipActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.AppUtils2;
import cn.zenravio.zipfile.compress.AnalyticsTracker;
import cn.zenravio.zipfile.compress.FileActionHelper;
import cn.zenravio.zipfile.compress.FileDetailDialog;
import cn.zenravio.zipfile.compress.FileManageContract;
import cn.zenravio.zipfile.compress.FileManagerPresenter;
import cn.zenravio.zipfile.compress.FileOpenUtils;
import cn.zenravio.zipfile.compress.FilePreviewUtils;
import cn.zenravio.zipfile.compress.FileTaskLauncher;
import cn.zenravio.zipfile.compress.FileUtils4;
import cn.zenravio.zipfile.compress.JsonUtils;
import cn.zenravio.zipfile.compress.ListUtils;
import cn.zenravio.zipfile.compress.PasswordDialog;
import cn.misatix.file.manager.ui.adapter.FileManagerAdapter;
import cn.misatix.file.manager.widget.FileManagerOpView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xw.repo.XEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the presenter's view and as the single click listener for every navigation and
 * search control bound in bindViews.
 */
public class FileListActivity extends BaseActivity<FileManagerPresenter> implements FileManageContract.View, View.OnClickListener {

    /**
     * Both keys are written by createBundle and read back by readIntentExtras.
     */
    public static final String SOURCE_OF_JUMP_KEY = "key_source_of_jump";
    public static final String ADD_ZIP_KEY = "key_is_add_zip";

    /**
     * Starts true and is set false only in showFiles, so the more and search buttons in onClick do
     * nothing until the first load result arrives.
     */
    public boolean isLoaded = true;
    public RelativeLayout navLayout;
    public ImageView navBackIcon;
    public TextView titleText;

    public RelativeLayout navEditLayout;
    public TextView cancelText;
    public TextView selectedCountText;
    public TextView selectAllText;

    public RelativeLayout mainLayout;
    public RecyclerView fileRecyclerView;
    public FileManagerOpView opView;

    public LinearLayout emptyLayout;
    public ImageView emptyIcon;
    public TextView emptyHintText;

    public LinearLayout loadingLayout;
    public ImageView loadingIcon;
    public TextView loadingHintText;

    /**
     * Only the values 4, 11 and 6 choose a title and a load request; any other value keeps the
     * layout's title, and loadData then asks for nothing, so the loading layout stays on screen.
     */
    public int sourceType = 0;
    public boolean addZipMode = false;
    public Button zipButton;

    public FileManagerAdapter fileAdapter;
    /**
     * Starts as the empty list the adapter is built on, then showFiles replaces it with the
     * presenter's list; searchFiles and clearSelection both read whatever list is current here.
     */
    public List<FileBean> fileList = new ArrayList();
    /**
     * Same list instance is handed to FileActionHelper.create().init, so it is only cleared and
     * refilled here, never reassigned.
     */
    public List<String> selectedPaths = new ArrayList();

    public XEditText searchEditText;
    public LinearLayout searchLayout;
    /**
     * Reused for every query: cleared first, then handed to the adapter as its data while a
     * non-empty query is active.
     */
    public List<FileBean> searchResults = new ArrayList();
    public LinearLayout longClickHintLayout;

    public OpMorePopup opMorePopup;

    /**
     * Builds the extras readIntentExtras expects; for example createBundle(4, true) opens the list
     * titled with home_download directly in edit mode with the zip button shown.
     */
    public static Bundle createBundle(int sourceType, boolean isAddZip) {
        Bundle bundle = new Bundle();
        bundle.putInt(SOURCE_OF_JUMP_KEY, sourceType);
        bundle.putBoolean(ADD_ZIP_KEY, isAddZip);
        return bundle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_list;
    }

    @Override
    public void initData() {
        // Must run first, because it creates the adapter and looks up every view the lines below
        // touch.
        bindViews();
        // Each known source type sets its own title string; 4 passes scheme 1 to the operation
        // bar, while 11 and 6 both pass scheme 3.
        if (sourceType == 4) {
            titleText.setText(getString(R.string.home_download));
            opView.setScheme(1);
        } else if (sourceType == 11) {
            titleText.setText(getString(R.string.xmly));
            opView.setScheme(3);
        } else if (sourceType == 6) {
            titleText.setText(getString(R.string.home_video));
            opView.setScheme(3);
        }
        // The animated loading indicator stays visible until showFiles hides it.
        loadingLayout.setVisibility(View.VISIBLE);
        Glide.with(mActivity)
                .load("file:///android_asset/loading.gif")
                .into(loadingIcon);
        loadData();
    }

    /**
     * Maps the source type to the presenter's load category: 4 becomes 7, 11 becomes 8 and 6
     * becomes 9. It runs on first load and again after every delete, copy, move and rename, so the
     * list always reflects the files on disk.
     */
    public final void loadData() {
        if (sourceType == 4) {
            presenter.loadFiles(7);
        } else if (sourceType == 11) {
            presenter.loadFiles(8);
        } else if (sourceType == 6) {
            presenter.loadFiles(9);
        }
    }

    @Override
    public void initPresenter() {
        presenter = new FileManagerPresenter();
    }

    /**
     * Order matters here: views are found first, initAdapter must create fileAdapter before
     * enterEditMode is called for add-zip mode, and the same selectedPaths instance is handed to
     * FileActionHelper.
     */
    public final void bindViews() {
        navLayout = (RelativeLayout) findViewById(R.id.rl_nav);
        navBackIcon = (ImageView) findViewById(R.id.iv_nav_back);
        titleText = (TextView) findViewById(R.id.tv_navigation_bar_title);

        navEditLayout = (RelativeLayout) findViewById(R.id.rl_nav_edit);
        cancelText = (TextView) findViewById(R.id.tv_nav_cansel);
        selectedCountText = (TextView) findViewById(R.id.tv_nav_selec_text);
        selectAllText = (TextView) findViewById(R.id.tv_nav_allselec);

        mainLayout = (RelativeLayout) findViewById(R.id.rl_main);
        fileRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_file);
        opView = (FileManagerOpView) findViewById(R.id.fileManagerOpView);

        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        emptyIcon = (ImageView) findViewById(R.id.iv_empty_icon);
        emptyHintText = (TextView) findViewById(R.id.tv_empty_hit);

        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
        loadingIcon = (ImageView) findViewById(R.id.iv_loading_icon);
        loadingHintText = (TextView) findViewById(R.id.tv_loading_hit);

        zipButton = (Button) findViewById(R.id.btn_zip);
        searchEditText = (XEditText) findViewById(R.id.et_search);
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        longClickHintLayout = (LinearLayout) findViewById(R.id.ll_hit_longclick);

        findViewById(R.id.iv_nav_back).setOnClickListener(this);
        findViewById(R.id.iv_nav_more).setOnClickListener(this);
        findViewById(R.id.iv_nav_search).setOnClickListener(this);
        findViewById(R.id.tv_nav_cansel).setOnClickListener(this);
        findViewById(R.id.tv_nav_allselec).setOnClickListener(this);
        findViewById(R.id.btn_zip).setOnClickListener(this);
        findViewById(R.id.tv_dismiss).setOnClickListener(this);
        findViewById(R.id.ll_search).setOnClickListener(this);
        initAdapter();
        // The helper receives the operation bar and the live selection list; copy, move and delete
        // are passed on to the presenter, whose results come back through showCopyFiles,
        // showMoveFiles and showDelFile, while a rename reloads at once and leaves edit mode.
        FileActionHelper.create().init(FileListActivity.this,
                opView, selectedPaths, new FileActionHelper.FileActionListener() {
                    @Override
                    public void onCopy(List<String> paths, String destDir) {
                        presenter.copyFiles(paths, destDir);
                    }

                    @Override
                    public void onMove(List<String> paths, String destDir) {
                        presenter.moveFiles(paths, destDir);
                    }

                    @Override
                    public void onDelete(List<String> list) {
                        presenter.deleteFiles(list);
                    }

                    @Override
                    public void onRename(String newName) {
                        loadData();
                        cancelEditMode();
                    }
                }, "下载");
        // In add-zip mode edit mode is entered before any file has loaded, so the zip button is
        // already showing when the list arrives.
        if (addZipMode) {
            enterEditMode();
        }
        // Only the keyboard's search action is handled; for any other action false is returned so
        // default handling goes on. A blank trimmed query still consumes the action but leaves the
        // keyboard open.
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                return false;
            }
            if (!TextUtils.isEmpty(searchEditText.getTextTrimmed())) {
                searchFiles(searchEditText.getTextTrimmed());
                hideSoftInput(searchEditText);
            }
            return true;
        });
        // Every keystroke reruns searchFiles with the untrimmed text, so the list filters as the
        // user types; the editor action above adds trimming and hides the keyboard.
        searchEditText.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchFiles(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public long lastClickTime = 0;

    @Override
    public void onClick(View view) {
        // 防止快速重复点击
        if (System.currentTimeMillis() - lastClickTime < 300) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        int id = view.getId();
        if (id == R.id.iv_nav_back) {
            finish();
        } else if (id == R.id.iv_nav_more) {
            if (isLoaded) return;
            enterEditMode();
        } else if (id == R.id.iv_nav_search) {
            if (isLoaded) return;
            // The dimmed, clickable overlay means a tap outside the field reaches the ll_search
            // branch below and closes search.
            searchLayout.setBackgroundResource(R.color.color_88000000);
            searchLayout.setVisibility(View.VISIBLE);
            searchLayout.setClickable(true);
            searchEditText.setFocusable(true);
            searchEditText.requestFocus();
            // The keyboard is shown 100 ms after the focus request rather than at once.
            searchEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSoftInput(searchEditText);
                }
            }, 100);
        } else if (id == R.id.tv_nav_cansel) {
            cancelEditMode();
        } else if (id == R.id.tv_nav_allselec) {
            // Select-all acts as a toggle based on the adapter's state, and selectedPaths is then
            // rebuilt from the adapter rather than edited item by item, so both agree exactly
            // afterwards.
            if (fileAdapter.isAllSelected()) {
                fileAdapter.deselectAll();
                selectAllText.setText(getString(R.string.all_select));
            } else {
                fileAdapter.selectAll();
                selectAllText.setText(getString(R.string.all_not_select));
            }
            selectedPaths.clear();
            selectedPaths.addAll(fileAdapter.getSelectedPaths());
            selectedCountText.setText(getString(R.string.select_length, selectedPaths.size() + ""));
        } else if (id == R.id.btn_zip) {
            // Zipping needs at least one selected path; the paths go to ComfirZipActivity as one
            // JSON string under key_zip_path.
            if (ListUtils.isEmpty(selectedPaths)) {
                showToast(getString(R.string.toast_select_file_zip));
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("key_zip_path", JsonUtils.toJson(selectedPaths));
            startActivity(ComfirZipActivity.class, bundle);
        } else if (id == R.id.tv_dismiss || id == R.id.ll_search) {
            AnalyticsTracker.onEvent(this, "Um_Event_SearchClick",
                    "Um_Key_Frequency", "下载");
            searchLayout.setVisibility(View.GONE);
            searchEditText.setText("");
            searchFiles("");
            hideSoftInput(searchEditText);
        }
    }

    // 退出编辑模式
    public final void cancelEditMode() {
        // In add-zip mode with something selected, leaving edit mode asks for confirmation
        // instead; confirming finishes the activity, while cancelling keeps the selection and edit
        // mode as they are.
        if (addZipMode && !ListUtils.isEmpty(selectedPaths)) {
            showExitHitDialog();
            return;
        }
        navLayout.setVisibility(View.VISIBLE);
        navEditLayout.setVisibility(View.GONE);
        opView.setVisibility(View.GONE);
        selectedCountText.setText("");
        fileAdapter.setEditMode(false);
        selectAllText.setText(getString(R.string.all_select));
        fileAdapter.deselectAllNotifying();
        selectedPaths.clear();
        zipButton.setVisibility(View.GONE);
        searchEditText.setText("");
        searchLayout.setVisibility(View.GONE);
        hideSoftInput(searchEditText);
        // Runs after the adapter reset so the flags stored on each FileBean are also cleared and
        // the full list, not a search result, is shown again.
        clearSelection();
        longClickHintLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 清除选择
     */
    public final void clearSelection() {
        // Selection state lives on the FileBean objects themselves, so it would otherwise survive
        // when the same beans are shown again.
        for (FileBean bean : fileList) {
            bean.setSelect(false);
        }
        fileAdapter.setList(fileList);
    }

    @Override
    public void showFiles(List<FileBean> list) {
        isLoaded = false;
        this.fileList = list;
        loadingLayout.setVisibility(View.GONE);
        fileAdapter.setList(list);
        if (ListUtils.isEmpty(list)) {
            emptyLayout.setVisibility(View.VISIBLE);
            longClickHintLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            longClickHintLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showDelFile() {
        cancelEditMode();
        loadData();
    }

    @Override
    public void showCopyFiles(List<String> paths) {
        // 复制文件
        for (String path : paths) {
            //需发送广播，通知媒体库更新文件
            mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(path))));
        }
        // Edit mode is cleared straight away, but the reload is posted 100 ms later on the UI
        // thread through navLayout.
        cancelEditMode();
        navLayout.postDelayed(this::reloadAfterCopy, 100);
    }

    @Override
    public void showMoveFiles(List<String> paths) {
        for (String path : paths) {
            //需发送广播，通知媒体库更新文件
            mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(path))));
        }
        // Same order as after a copy: reset edit mode, then reload after a 100 ms delay.
        cancelEditMode();
        navLayout.postDelayed(this::reloadAfterMove, 100);
    }

    /**
     * Used as a method reference for the delayed reload posted by showCopyFiles; it simply calls
     * loadData.
     */
    private void reloadAfterCopy() {
        loadData();
    }

    /**
     * Used as a method reference for the delayed reload posted by showMoveFiles; it simply calls
     * loadData.
     */
    private void reloadAfterMove() {
        loadData();
    }

    @Override
    public void initView() {
        readIntentExtras();
    }

    public final void readIntentExtras() {
        // Assumes the launch intent carries extras, as createBundle provides; a missing source key
        // reads as 0 and a missing add-zip flag as false, per Bundle defaults.
        Bundle bundle = getIntent().getExtras();
        sourceType = bundle.getInt(SOURCE_OF_JUMP_KEY);
        addZipMode = bundle.getBoolean(ADD_ZIP_KEY, false);
    }

    public final void exitEditMode() {
        navLayout.setVisibility(View.VISIBLE);
        navEditLayout.setVisibility(View.GONE);
        opView.setVisibility(View.GONE);
        selectedCountText.setText("");
        selectAllText.setText(getString(R.string.all_select));
        fileAdapter.exitEditMode();
        selectedPaths.clear();
        zipButton.setVisibility(View.GONE);
    }

    /**
     * Swaps the normal bar for the edit bar and shows either the zip button (add-zip mode) or the
     * operation bar, never both. It does not clear selectedPaths; cancelEditMode does that.
     */
    public final void enterEditMode() {
        navLayout.setVisibility(View.GONE);
        navEditLayout.setVisibility(View.VISIBLE);
        fileAdapter.setEditMode(true);
        if (addZipMode) {
            opView.setVisibility(View.GONE);
            zipButton.setVisibility(View.VISIBLE);
        } else {
            opView.setVisibility(View.VISIBLE);
            zipButton.setVisibility(View.GONE);
        }
        selectedCountText.setText(getString(R.string.please_select_file));
        searchLayout.setVisibility(View.GONE);
        hideSoftInput(searchEditText);
        longClickHintLayout.setVisibility(View.GONE);
    }

    /**
     * Matching is a case-insensitive substring test on the name, limited to file and video item
     * types; for example the key "Rep" matches "report.PDF" because both sides are lower-cased
     * first. An empty key restores the full list and the dimmed, clickable overlay.
     */
    public final void searchFiles(String key) {
        searchResults.clear();
        if (!TextUtils.isEmpty(key)) {
            // While a query is active the overlay turns transparent and stops taking clicks, so a
            // tap on it does not close search.
            searchLayout.setBackgroundResource(R.color.transparent);
            searchLayout.setClickable(false);
            for (FileBean fileBean : fileList) {
                if ((fileBean.getItemType() == FileBean.ITEMTYPE_FILE
                        || fileBean.getItemType() == FileBean.ITEMTYPE_VIDEO)
                        && fileBean.getName()
                        .toLowerCase()
                        .contains(key.toLowerCase())) {
                    searchResults.add(fileBean);
                }
            }
            fileAdapter.setList(searchResults);
        } else {
            searchLayout.setBackgroundResource(R.color.color_88000000);
            searchLayout.setClickable(true);
            fileAdapter.setList(fileList);
        }
    }

    public BaseHitDialog hitDialog;

    /**
     * The dialog is built once and reused, but its listener is set again on every call; confirming
     * finishes the activity and discards the selection.
     */
    public final void showExitHitDialog() {
        if (hitDialog == null) {
            hitDialog = new BaseHitDialog(this,
                    getString(R.string.dialog_hit_cancel),
                    getString(R.string.cancel),
                    getString(R.string.sure));
        }
        hitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                hitDialog.dismiss();
                finish();
            }

            @Override
            public void onCancel() {
                hitDialog.dismiss();
            }
        });
        hitDialog.show();
    }

    public NavMorePopup navMorePopup;

    public final void showNavMorePopup() {
        if (navMorePopup == null) {
            navMorePopup = new NavMorePopup(mActivity);
            navMorePopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            navMorePopup.setBackgroundColor(0);
            navMorePopup.setNewFolderVisible(false);
        }
        navMorePopup.setListener(new NavMorePopup.NavMoreListener() {
            @Override
            public void onSort() {
                showSortPopup();
            }

            @Override
            public void onEdit() {
                enterEditMode();
            }

            @Override
            public void onNewFolder() {
            }
        });
        navMorePopup.showPopupWindow(navLayout);
    }

    public FileDetailDialog fileOpenHelper;

    public void showFileDetail(FileBean item) {
        if (fileOpenHelper == null) {
            fileOpenHelper = new FileDetailDialog(this);
        }
        fileOpenHelper.showFileInfo(item.getName(), item.getPath(), "");
    }

    public NavSortPopup sortPopup;

    public final void showSortPopup() {
        if (sortPopup == null) {
            sortPopup = new NavSortPopup(mActivity);
            sortPopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            sortPopup.setBackgroundColor(0);
        }
        sortPopup.setSortListener(new NavSortPopup.OnSortListener() {
            @Override
            public void onSortByName() {
                sortPopup.updateSortIcons(2);
            }

            @Override
            public void onSortByType() {
                sortPopup.updateSortIcons(1);
            }

            @Override
            public void onSortBySize() {
                sortPopup.updateSortIcons(3);
            }

            @Override
            public void onSortByTime() {
                sortPopup.updateSortIcons(4);
            }
        });
        sortPopup.showPopupWindow(navLayout);
    }

    public PasswordDialog passwordPopup;

    @Override
    public void showNeedPsd(String path) {
        showPasswordDialog(path);
    }

    public final void showPasswordDialog(String path) {
        // The dialog is created once; its field is cleared and set back to password input on every
        // show, so a previous entry never carries over.
        if (passwordPopup == null) {
            passwordPopup = new PasswordDialog(this);
        }
        MyXeditText message = passwordPopup.getEditText();
        message.setText("");
        message.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        message.setShowPwd(true);
        passwordPopup.setOnPasswordListener(new PasswordDialog.OnPasswordListener() {
            @Override
            public void onCancel() {
                passwordPopup.dismissDialog();
            }

            @Override
            public void onConfirm(String passWord) {
                // The confirm handler reads the trimmed text from the field itself rather than the
                // callback's argument; blank input shows a toast and keeps the dialog open.
                String text = message.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    showToast(getString(R.string.toast_password_empty));
                    return;
                }
                passwordPopup.dismissDialog();
                //  去解压
                presenter.renameFile(path, text);
            }
        });
        passwordPopup.showDialog();
    }

    public final void initAdapter() {
        // The adapter starts on the initial empty fileList; a spacer footer is added below the
        // last row, and item, long-press and child clicks are forwarded to the handlers below.
        fileAdapter = new FileManagerAdapter(fileList);
        fileAdapter.addFooterView(AppUtils2.createSpacerView85(mActivity));
        fileRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        fileRecyclerView.setAdapter(fileAdapter);

        fileAdapter.setOnItemClickListener(
                (adapter, view, position) -> handleItemClick(adapter, view, position)
        );
        fileAdapter.setOnItemLongClickListener(
                (adapter, view, position) -> handleItemLongClick(adapter, view, position)
        );
        fileAdapter.setOnItemChildClickListener(
                (adapter, view, position) -> handleItemChildClick(adapter, view, position)
        );
    }

    /**
     * The select icon toggles one item; the more icon enters edit mode if needed and makes this
     * item the only selected path, without updating the count text.
     */
    private void handleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean fileManagerBean = fileAdapter.getItem(position);
        if (view.getId() == R.id.iv_file_selec) {
            toggleSelect(fileManagerBean, position);
        } else if (view.getId() == R.id.iv_item_more) {
            if (!fileAdapter.isEditMode()) {
                enterEditMode();
            }
            fileAdapter.setSelectedPosition(position);
            selectedPaths.clear();
            selectedPaths.add(fileManagerBean.getPath());
        }
    }

    /**
     * Flips the item's flag, redraws that row, then adds or removes its path; for example with two
     * paths selected, ticking a third makes the count text show 3, and unticking removes the first
     * occurrence of that path.
     */
    public final void toggleSelect(FileBean item, int position) {
        boolean selected = item.isSelect();
        item.setSelect(!selected);
        fileAdapter.replaceItem(position, item);
        if (selected) {
            selectedPaths.remove(item.getPath());
        } else {
            selectedPaths.add(item.getPath());
        }
        selectedCountText.setText(getString(R.string.select_length,
                selectedPaths.size() + ""));
    }

    private void handleItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Takes the bean from the adapter, so while a search is active the position refers to the
        // filtered results.
        FileBean fileManagerBean = (FileBean) adapter.getItem(position);
        if (adapter.getItemViewType(position) == FileBean.ITEMTYPE_FILE) {
            // Directories open nothing here; in edit mode they only toggle selection, and outside
            // it a tap on them does nothing.
            if (fileManagerBean.getFileType() == "directory") {
                if (fileAdapter.isEditMode()) {
                    toggleSelect(fileManagerBean, position);
                }
            } else {
                if (fileAdapter.isEditMode()) {
                    toggleSelect(fileManagerBean, position);
                    return;
                }

                AnalyticsTracker.onEvent(this,
                        "Um_Event_FilePreview",
                        "Um_Key_FileInfo", FileUtils4.getFileInfo(fileManagerBean.getPath()));
                // Outside edit mode a preview event is logged first, then the file type picks the
                // handler: archives go to the presenter, images and videos to the previewers,
                // audio to FileTaskLauncher.
                if (fileManagerBean.getFileType() == "archive") {
                    presenter.unzipFile(fileManagerBean.getPath());
                } else if (fileManagerBean.getFileType() == "image") {
                    FilePreviewUtils.previewImage(this, fileManagerBean.getPath(), 1);
                } else if (fileManagerBean.getFileType() == "video") {
                    FilePreviewUtils.previewVideo(this, fileManagerBean.getPath(), 1);
                } else if (fileManagerBean.getFileType() == "audio") {
                    FileTaskLauncher.dispatchFile(this, fileManagerBean);
                } else {
                    // For source type 11, any other file type also goes to FileTaskLauncher
                    // instead of being opened with FileOpenUtils.
                    if (sourceType == 11) {
                        FileTaskLauncher.dispatchFile(this, fileManagerBean);
                        return;
                    }
                    FileOpenUtils.openFile(this, new File(fileManagerBean.getPath()));
                }
            }

        } else if (adapter.getItemViewType(position) == FileBean.ITEMTYPE_VIDEO) {
            // Rows of the video item type open the video preview directly, with no edit-mode
            // check.
            FilePreviewUtils.previewVideo(this, fileManagerBean.getPath(), 1);
        }
    }

    private boolean handleItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // A long press only switches on edit mode; it does not select the pressed item.
        if (!fileAdapter.isEditMode()) {
            enterEditMode();
        }
        return false;
    }

    @Override
    public void showTmpUnZipSuc(String unZipPath, String tmpDir, boolean isNeedPsd) {
        // Hands the archive path, the temporary extraction folder and the password flag to
        // ZipFilePreviewAcivity under the keys shown.
        Bundle bundle = new Bundle();
        bundle.putString("key_unzip_path", unZipPath);
        bundle.putString("key_tmp_unzip_path", tmpDir);
        bundle.putBoolean("key_is_need_psd", isNeedPsd);
        startActivity(ZipFilePreviewAcivity.class, bundle);
    }
}
