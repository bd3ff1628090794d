/*
 * Runs the file search overlay inside a host activity. It binds to views in that activity's
 * layout, copies the caller's file list into its own beans and filters them by file name as the
 * user types. The constructor calls initView; showSearchLayout and showSearch then open the
 * overlay and attach the text listeners. searchKeyword rebuilds searchResults, which
 * FileSearchAdapter displays. The adapter reports selection changes back through the
 * ItemActionListener callbacks: they are mirrored into selectedList and forwarded to
 * FileManagePresenter so it can recount sizes. updateSelection repaints the header and bottom bar
 * for a given count, and delete and export or restore requests go to the presenter.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.misatix.data.recover.core.mvp.ui.adapter.FileSearchAdapter;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.file.manager.widget.FileManagerOpView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xw.repo.XEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import io.reactivex.disposables.Disposable;

/**
 * 搜索相关逻辑
 */
public class FileSelectAdapterBase implements ItemActionListener, View.OnClickListener {

    public static final String KEY_TYPE = "key_type";
    public static final String KEY_FILE_TYPE = "key_file_type";
    public static final String KEY_ALL_LIST = "key_all_list";

    /**
     * Label used in toasts and in the recover button text. The constructor switches it to "恢复"
     * when mode is 0, before initView reads it, so the button reads "立即恢复" in that mode.
     */
    public String actionName = "导出";
    /**
     * Replaced in initView according to fileType. A fileType other than 1, 2 or 3 keeps this
     * default.
     */
    public String typeName = "音频";

    // 视图相关
    /**
     * 搜索区域文件列表
     */
    public RecyclerView recyclerView;
    /**
     * 搜索区域内容列表数据适配器
     */
    public FileSearchAdapter adapter;
    /**
     * 整个界面搜索区域父容器
     */
    public RelativeLayout searchLayout;
    /**
     * 搜索区域输入框
     */
    public XEditText searchEdit;
    /**
     * 搜索图标
     */
    public ImageView searchIcon;
    /**
     * 搜索区域右侧文字
     */
    public TextView rightText;
    /**
     * 搜索区域左侧文字
     */
    public TextView leftText;
    /**
     * 输入框区域
     */
    public LinearLayout searchInLayout;
    /**
     * 底部区域父容器（含整个按钮+选中文件个数）
     */
    public LinearLayout bottomLayout;
    /**
     * 立即恢复/导出按钮父容器
     */
    public LinearLayout recoverLayout;
    public TextView recoverText;
    /**
     * 分享
     */
    public ImageView shareIcon;
    public TextView shareText;

    /**
     * 删除
     */
    public ImageView deleteIcon;
    public TextView deleteText;

    /**
     * 选中个数
     */
    public TextView selectNumText;

    // 业务相关
    public BaseActivity activity;
    public FileManagePresenter presenter;
    /**
     * 全部item数据
     */
    public List<FileSelectBean> allItems = new ArrayList<>();
    /**
     * 搜索目前包含的item数据
     */
    public List<FileSelectBean> searchResults = new ArrayList<>();
    /**
     * 1为音频数据，2为文档数据，3为压缩包
     */
    public int fileType = 1;
    /**
     * Set by initView for the three known file types. Any other fileType leaves it null.
     */
    public String recoverTag;
    /**
     * 0为恢复，其他为导出
     */
    public int mode = 1;
    //选中个数
    public int selectedCount;
    //是否处于选中模式
    public boolean inSelectMode = false;
    //是否已选中全部
    public boolean allSelected = false;
    public Disposable disposable;
    //打开文件
    public FileOpenHelper fileOpenHelper;
    public FileManagerOpView opView;

    // 构造函数
    public FileSelectAdapterBase(int fileType, int mode,
                                 BaseActivity activity, BasePresenter presenter,
                                 FileManagerOpView mOpView, List<FileSelectBean> mAllList) {
        // With either argument null no field is set and initView is skipped. searchLayout and
        // searchEdit stay null, so isSearchVisible returns false and showSearch returns at once.
        if (activity == null || presenter == null) {
            return;
        }
        this.activity = activity;
        this.fileType = fileType;
        this.mode = mode;
        this.opView = mOpView;
        // The caller's list is kept by reference. Additions in onFileSelectChanged and the clears
        // in resetSearch and the deselect-all branch change the caller's list too.
        this.selectedList = mAllList;
        // Any other presenter type leaves the field null. onImageSelectChanged and
        // onFileSelectChanged check for that before recounting.
        if (presenter instanceof FileManagePresenter) {
            this.presenter = (FileManagePresenter) presenter;
        }
        // Must run before initView, because initView builds the recover button text from
        // actionName.
        if (mode == 0) {
            actionName = "恢复";
        }
        initView();
    }

    /**
     * 列表item点击事件
     *
     * @param adapter
     * @param view
     * @param position
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileSelectBean item = (FileSelectBean) adapter.getItem(position);
        if (item == null) {
            return;
        }
        // Only audio and document types react to a tap. A zip item (type 3) does nothing.
        if (fileType == TYPE_AUDIO) {
            // The path counts as encrypted if it contains any entry of the directory list. The
            // loop does not stop at the first match, but the result is the same.
            List<String> strings = new ArrayList<>(Arrays.asList(PathRules.ENCRYPTED_AUDIO_DIRS));
            boolean audioEncrypt = false;
            for (String string : strings) {
                if (item.getFile().getAbsolutePath().contains(string)) {
                    audioEncrypt = true;
                }
            }
            // Playback is refused only when both conditions hold. For example, an .amr file
            // outside those directories, or an .mp3 inside them, still opens through openFile. The
            // extension is upper-cased, so "amr" and "AMR" both match.
            if (FileUtils4.getExtension(item.getFile().getAbsolutePath()).toUpperCase().equals("AMR") && audioEncrypt) {
                ToastUtils.show("该音频已加密，不能播放");
            } else {
                openFile(item.getFile());
            }

        } else if (fileType == TYPE_DOC) {
            // Documents bypass the cached FileOpenHelper and open through FileOpenUtils with the
            // activity.
            FileOpenUtils.openFile(activity, item.getFile());
        }

    }

    public final void toggleKeyboard() {
        // The toggle runs only while the soft keyboard is visible, so in practice this hides it
        // and never opens it.
        if (KeyboardUtils.isSoftInputVisible(activity)) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void clearSelection() {
        // Walks allItems, not the shown results, so it also deselects items filtered out by the
        // current keyword.
        for (int i = 0; i < allItems.size(); i++) {
            FileSelectBean item = allItems.get(i);
            if (item != null) {
                boolean selected = item.isSelected();
                if (selected) {
                    item.setSelected(false);
                }
            }
        }
    }

    public void resetSearch() {
        searchResults.clear();
        clearSelection();
        // If addTextListeners has run, clearing the text fires searchKeyword, which takes its
        // empty-keyword branch.
        searchEdit.setText("");
        rightText.setText("取消");
        leftText.setVisibility(View.GONE);
        searchInLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        // Hands the now empty searchResults to the adapter so the list shows nothing.
        adapter.setNewInstance(searchResults);
        searchIcon.setImageResource(R.drawable.ic_title_search_eidtext);
        // Empties the list that was passed to the constructor.
        selectedList.clear();
        opView.setVisibility(View.GONE);
        inSelectMode = false;
    }

    public final void exportOrRestoreAll() {
        // Works on what the adapter currently shows, which is the filtered search results rather
        // than allItems.
        List<FileSelectBean> allList = adapter.getData();
        if (ListUtils.isEmpty(allList)) {
            ToastUtils.show("暂无" + typeName + "可" + actionName);
        } else {
            presenter.filterBySize(allList);
        }
    }

    /**
     * 选中的
     */
    public List<FileSelectBean> selectedList;

    public final void deleteSelected() {
        List<FileSelectBean> allList = adapter.getData();
        if (ListUtils.isEmpty(allList)) {
            ToastUtils.show("暂无" + typeName + "可删除");
        } else {
            // Passes the shown list to the presenter with the second argument fixed at 2. The
            // presenter, not this class, decides which items are removed.
            presenter.filterSelectedByType(allList, 2);
        }
    }

    /**
     * 搜索结果中删除
     */
    public void removeSelected() {
        // Runs only while the overlay is visible. Otherwise neither list is touched.
        if (searchLayout.getVisibility() == View.VISIBLE) {
            List<FileSelectBean> needRemove = new ArrayList<>();
            for (FileSelectBean selectBean : adapter.getData()) {
                if (selectBean.isSelected()) {
                    needRemove.add(selectBean);
                }
            }
            // Selected beans are collected first and removed afterwards, because removing during
            // the for-each over the same list would throw ConcurrentModificationException.
            adapter.getData().removeAll(needRemove);
            adapter.notifyDataSetChanged();
            // The adapter's beans come from allItems through searchResults, so the same objects
            // are dropped here. This keeps deleted files from reappearing on the next keyword.
            allItems.removeAll(needRemove);
        }
    }

    /**
     * 搜索关键字
     */
    public final void searchKeyword() {
        // Runs on every text change. searchResults is rebuilt from scratch each time and never
        // filtered again from its previous contents.
        String keyword = searchEdit.getText().toString();
        searchResults.clear();
        // An empty keyword deselects everything in allItems, hides the list and bottom bar and
        // restores the unfocused search icon.
        if (TextUtils.isEmpty(keyword)) {
            clearSelection();
            searchLayout.setBackgroundResource(R.color.color_88000000);
            bottomLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            adapter.setNewInstance(searchResults);
            searchIcon.setImageResource(R.drawable.ic_title_search_eidtext);
            return;
        } else {
            // The list and the highlighted icon switch on only on the first non-empty keyword,
            // while the list is still hidden.
            if (recyclerView.getVisibility() == View.GONE) {
                recyclerView.setVisibility(View.VISIBLE);
                searchIcon.setImageResource(R.drawable.ic_title_search_eidtext_select);
            }
        }

        if (!TextUtils.isEmpty(keyword)) {
            searchLayout.setBackgroundResource(R.color.white);
        }

        String displayName = "";
        for (FileSelectBean mFileSelectBean : allItems) {
            // String.contains is case-sensitive and matches anywhere in the name. For example,
            // "rec" matches "record.mp3" and "my_rec.amr" but not "Record.mp3".
            if (mFileSelectBean.getFile().getName().contains(keyword)) {
                displayName = mFileSelectBean.getFile().getName();
                searchResults.add(mFileSelectBean);
            }
        }
        if (adapter != null) {
            // Posts the adapter update 10 ms later through the RecyclerView's handler instead of
            // applying it inside the text callback.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.setNewInstance(searchResults);
                    adapter.notifyDataSetChanged();
                }
            }, 10);
        }

    }

    public long lastClickTime = 0;

    /**
     * Debounces clicks with a 300 ms window counted from the last accepted click. For example,
     * with lastClickTime 1000, a click at 1200 is rejected and leaves lastClickTime unchanged,
     * while a click at 1350 is accepted and stores 1350.
     */
    public boolean isClickTooFast() {
        long currentMs = System.currentTimeMillis();
        if ((System.currentTimeMillis() - lastClickTime) < CLICK_INTERVAL_MS) {
            return true;
        }
        lastClickTime = currentMs;
        return false;
    }

    public static final int CLICK_INTERVAL_MS = 300;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_DOC = 2;
    public static final int TYPE_ZIP = 3;

    /**
     * Requires every listed view id in the activity's current layout, because each lookup result
     * is used without a null check.
     */
    public final void initView() {
        // The overlay starts hidden and is shown later by showSearchLayout.
        searchLayout = activity.findViewById(R.id.rel_search_file);
        searchLayout.setVisibility(View.GONE);

        recyclerView = activity.findViewById(R.id.recycler_search_view);

        searchEdit = activity.findViewById(R.id.searchstock_edit);
        searchEdit.setMaxLines(1);
        searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        searchIcon = activity.findViewById(R.id.iv_search_two);
        searchInLayout = activity.findViewById(R.id.ll_searchstock_inlayout);

        shareIcon = activity.findViewById(R.id.iv_search_bottom_share);
        deleteIcon = activity.findViewById(R.id.iv_search_bottom_delete);
        shareText = activity.findViewById(R.id.tv_search_share);
        deleteText = activity.findViewById(R.id.tv_search_delete);

        recoverLayout = activity.findViewById(R.id.ll_search_recover);
        bottomLayout = activity.findViewById(R.id.ll_search_bottom);
        bottomLayout.setVisibility(View.GONE);

        recoverText = activity.findViewById(R.id.tv_search_recover);
        recoverText.setText("立即" + actionName);
        rightText = activity.findViewById(R.id.tv_search_right);
        leftText = activity.findViewById(R.id.tv_search_left);

        selectNumText = activity.findViewById(R.id.tv_search_selec_num);
        shareText.setTextColor(activity.getResources().getColor(R.color.text_AEAEAE));
        deleteText.setTextColor(activity.getResources().getColor(R.color.text_AEAEAE));

        rightText.setOnClickListener(this);
        leftText.setOnClickListener(this);
        activity.findViewById(R.id.ll_search_share).setOnClickListener(this);
        activity.findViewById(R.id.ll_search_delete).setOnClickListener(this);

        searchIcon.setOnClickListener(this);
        recoverLayout.setOnClickListener(this);

        // The adapter gets this object as its item-action listener and starts out showing the
        // empty searchResults.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new FileSearchAdapter();
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        adapter.setNewInstance(searchResults);

        // Sets the type label and tag from fileType after recoverText has been written, since that
        // text uses actionName only.
        if (fileType == TYPE_AUDIO) {
            typeName = "音频";
            recoverTag = "recover_audio";
        } else if (fileType == TYPE_DOC) {
            typeName = "文档";
            recoverTag = "recover_doc";
        } else if (fileType == TYPE_ZIP) {
            typeName = "压缩包";
            recoverTag = "RECOVER_zip";
        }

        // Taps go to onItemClick, which opens the file. Selection changes arrive separately
        // through the listener callbacks.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            onItemClick(adapter, view, position);
        });


        searchLayout.setOnClickListener(this);
    }

    public boolean isSearchVisible() {
        return searchLayout != null && searchLayout.getVisibility() == View.VISIBLE;
    }

    public void showSearch(BaseActivity activity, List<FileSelectBean> mAllList) {
        if (searchEdit == null) {
            return;
        }
        // The caller's list is copied only while allItems is empty, so later calls reuse the first
        // snapshot. Each copy is a new bean that keeps the File but starts unselected, leaving the
        // caller's selection flags untouched. Null entries are skipped.
        if (allItems.size() == 0) {
            for (FileSelectBean mData : mAllList) {
                if (mData != null) {
                    FileSelectBean mFileSelectBean = new FileSelectBean();
                    mFileSelectBean.setFile(mData.getFile());
                    mFileSelectBean.setSelected(false);
                    allItems.add(mFileSelectBean);
                }
            }
        }
        // Runs on every call and registers the TextWatcher and the clear listener again each time.
        addTextListeners();
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        // Focus is requested before the delayed task runs, so the keyboard opens on this field and
        // the cursor is moved to the end of any existing text.
        searchEdit.requestFocus();
        // The soft keyboard is shown 200 ms after focus is requested; the Timer hands the work
        // to the UI thread. A new Timer is created on every call.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.showSoftInput(searchEdit);
                        searchEdit.setSelection(searchEdit.getText().length());
                    }
                });
            }
        }, 200);
    }

    /**
     * Also hides opView, which updateSelection shows once anything is selected.
     */
    public void hideSearch() {
        if (searchLayout != null) {
            searchLayout.setVisibility(View.GONE);
            opView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the overlay with the same background resource searchKeyword uses for an empty keyword.
     * The white background appears only after typing.
     */
    public void showSearchLayout() {
        if (searchLayout != null) {
            searchLayout.setBackgroundResource(R.color.color_88000000);
            searchLayout.setVisibility(View.VISIBLE);
        }
    }

    public void updateSelection(int selectedCount, AppCompatActivity activity) {
        // Does nothing while the overlay is hidden, including not updating the selectedCount
        // field.
        if (searchLayout.getVisibility() == View.VISIBLE) {
            if (selectedCount <= 0) {
                selectNumText.setVisibility(View.GONE);
                recoverText.setTextColor(activity.getResources().getColor(R.color.text_rec_n));
                recoverLayout.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_n);
                shareIcon.setImageResource(R.drawable.ic_filter_bottom_share_unselect);
                deleteIcon.setImageResource(R.drawable.ic_filter_bottom_delete_unselect);
                shareText.setTextColor(activity.getResources().getColor(R.color.text_AEAEAE));
                deleteText.setTextColor(activity.getResources().getColor(R.color.text_AEAEAE));
                // With nothing selected outside select mode, the header goes back to search input
                // with the cancel label. Inside select mode it offers select-all instead.
                if (!inSelectMode) {
                    rightText.setText("取消");
                    leftText.setVisibility(View.GONE);
                    searchInLayout.setVisibility(View.VISIBLE);
                } else {
                    rightText.setText("全选");
                }
            } else {
                opView.setVisibility(View.VISIBLE);
                selectNumText.setVisibility(View.VISIBLE);
                leftText.setVisibility(View.VISIBLE);
                recoverText.setTextColor(activity.getResources().getColor(R.color.text_rec_s));
                selectNumText.setText("(" + selectedCount + ")");
                recoverLayout.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_s);
                deleteText.setTextColor(activity.getResources().getColor(R.color.text_gray_333333));
                // Sharing supports a single file, so share stays greyed out for two or more
                // selections. Delete lights up for any positive count.
                if (selectedCount > 1) {
                    shareIcon.setImageResource(R.drawable.ic_filter_bottom_share_unselect);
                    shareText.setTextColor(activity.getResources().getColor(R.color.text_AEAEAE));
                } else {
                    shareIcon.setImageResource(R.drawable.ic_filter_bottom_share_select);
                    shareText.setTextColor(activity.getResources().getColor(R.color.text_gray_333333));
                }
                deleteIcon.setImageResource(R.drawable.ic_filter_bottom_delete_select);
                inSelectMode = true;
                // Compares against searchResults, not adapter.getData(). For example, 3 selected
                // out of 3 results sets allSelected, and the right label becomes "全不选", while 2
                // out of 3 keeps "全选".
                allSelected = selectedCount == searchResults.size();
                // Hides the keyboard once selection starts so the list is not covered.
                toggleKeyboard();
                if (!allSelected) {
                    rightText.setText("全选");
                } else {
                    rightText.setText("全不选");
                }
            }
            // Records the count only after both branches have repainted the views.
            this.selectedCount = selectedCount;
        }
    }

    @Override
    public void onImageClick(ImageInfo file, int selectedCount) {

    }

    @Override
    public void onImageSelectChanged(ImageInfo file, int selectedCount) {
        // The arguments are ignored and the presenter recounts sizes from the adapter's full
        // current data. onClick relies on this by calling it with null and 0.
        if (presenter != null) {
            presenter.countSelectedSizes(adapter.getData());
        }
    }

    @Override
    public void onFileSelectChanged(FileSelectBean file, int selectedCount) {
        if (file == null) {
            return;
        }
        // Keeps selectedList in step with each toggle. The add is not guarded by contains, while
        // the remove is.
        if (file.isSelected()) {
            selectedList.add(file);
        } else {
            if (selectedList.contains(file)) {
                selectedList.remove(file);
            }
        }
        if (presenter != null) {
            presenter.countSelectedSizes(adapter.getData());
        }
    }

    public void openFile(File file) {
        // The helper is created lazily on the first open and dropped in release, so it is rebuilt
        // after release if a file is opened again.
        if (fileOpenHelper == null) {
            fileOpenHelper = new FileOpenHelper(activity);
        }
        fileOpenHelper.openFile(file.getName(), file.getAbsolutePath(), "");
    }

    public void clearSelectedStates() {
        // Only the rows that actually change are notified, and only while the overlay is visible.
        if (searchLayout.getVisibility() == View.VISIBLE) {
            for (int j = 0; j < adapter.getData().size(); j++) {
                FileSelectBean mFileSelectBean = adapter.getData().get(j);
                if (mFileSelectBean != null && mFileSelectBean.isSelected()) {
                    mFileSelectBean.setSelected(false);
                    adapter.notifyItemChanged(j);
                }
            }
        }
    }

    public void release() {
        fileOpenHelper = null;
        // dispose is called only while the subscription is still live, so it is cancelled here.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * 为搜索添加监听：1.搜索框输入事件 2.搜索框清空事件
     */
    public final void addTextListeners() {
        //输入关键字
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchKeyword();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //点击搜索框右侧删除按钮清空数据
        searchEdit.setOnClearListener(new XEditText.OnClearListener() {
            @Override
            public void onClear() {
                resetSearch();
            }
        });

    }

    public AppCompatActivity getHostActivity() {
        return activity;
    }

    // 搜索列表不拦截选中
    public boolean interceptItemSelect() {
        return false;
    }


    @Override
    public void onClick(View v) {
        // Every branch, including the recover button, is ignored during the 300 ms window.
        if (isClickTooFast()) {//防多次点击
            return;
        }
        if (v.getId() == R.id.ll_search_recover) {
            // 立即恢复/导出按钮在此不处理
            return;
        } else if (v.getId() == R.id.tv_search_right) {
            // Outside select mode the right label acts as cancel: it hides the keyboard, resets
            // and hides the search, then forwards to the host's tv_cancel_edit view if the layout
            // has one.
            if (!inSelectMode) {
                toggleKeyboard();
                resetSearch();
                hideSearch();
                if (disposable != null && disposable.isDisposed()) {
                    disposable.dispose();
                }
                View view = activity.findViewById(R.id.tv_cancel_edit);
                if (view != null) {
                    view.performClick();
                }
            } else {
                // With no results there is nothing to toggle, and the presenter recount below is
                // skipped as well.
                if (searchResults.size() <= 0) return;
                allSelected = !allSelected;
                if (allSelected) {
                    rightText.setText("全不选");
                    for (int i = 0; i < searchResults.size(); i++) {
                        FileSelectBean item = searchResults.get(i);
                        if (item != null) {
                            boolean selected = item.isSelected();
                            if (!selected) {
                                item.setSelected(true);
                                // Only beans that were unselected are added, so this loop adds no
                                // duplicates for items already in the list.
                                selectedList.add(item);
                                adapter.notifyItemChanged(i);
                            }
                        }
                    }
                } else {
                    rightText.setText("全选");
                    for (int i = 0; i < searchResults.size(); i++) {
                        FileSelectBean item = searchResults.get(i);
                        if (item != null) {
                            boolean selected = item.isSelected();
                            if (selected) {
                                item.setSelected(false);
                                adapter.notifyItemChanged(i);
                            }
                        }
                    }
                    // Clears the whole selectedList, not only the entries taken from
                    // searchResults.
                    selectedList.clear();
                }
            }
            // Reached after both the cancel and the select-all paths, so the presenter recounts in
            // either case.
            onImageSelectChanged(null, 0);
        } else if (v.getId() == R.id.tv_search_left) {
            // Leaves select mode before updateSelection(0) runs, so that call restores the cancel
            // label and the search input instead of "全选".
            inSelectMode = false;
            allSelected = !allSelected;
            for (int i = 0; i < searchResults.size(); i++) {
                FileSelectBean item = searchResults.get(i);
                if (item != null) {
                    boolean selected = item.isSelected();
                    if (selected) {
                        item.setSelected(false);
                        adapter.notifyItemChanged(i);
                    }
                }
            }
            updateSelection(0, activity);
        } else if (v.getId() == R.id.ll_search_share) {
            // Sharing looks only at the currently shown beans and counts the selected ones.
            List<FileSelectBean> allListData = adapter.getData();
            if (ListUtils.isEmpty(allListData)) {
                ToastUtils.show("暂无" + typeName + "可分享");
                return;
            }
            List<FileSelectBean> selectedListData = new ArrayList<>();
            for (int i = 0; i < allListData.size(); i++) {
                if (allListData.get(i) != null && allListData.get(i).isSelected()) {
                    selectedListData.add(allListData.get(i));
                }
            }
            // Zero selections ask the user to pick one, and more than one is refused with a toast.
            // Only exactly one selection proceeds.
            if (selectedListData.size() == 0) {
                ToastUtils.show("请先选中需要分享的" + typeName + "（仅支持分享一个" + typeName + "）");
            } else if (selectedListData.size() == 1) {
                // A logged-in user only triggers AppSettings.needsVipRefresh. Otherwise the
                // configured share URL opens as an ACTION_VIEW intent, and an empty URL does
                // nothing.
                if (AppSettings.isLoggedIn()) {
                    AppSettings.needsVipRefresh();
                } else {
                    String shareUrl = AppSettings.getShareUrl();
                    if (TextUtils.isEmpty(shareUrl)) {
                        return;
                    }
                    Intent send = new Intent(Intent.ACTION_VIEW, Uri.parse(shareUrl));
                    if (activity != null) {
                        activity.startActivity(send);
                    }
                }

            } else {
                ToastUtils.show("仅支持分享一个" + typeName);
            }
        } else if (v.getId() == R.id.ll_search_delete) {
            deleteSelected();
        } else if (v.getId() == R.id.rel_search_file) {
            // A tap on the overlay background closes the search only while the keyword is empty.
            // With text present the tap is ignored so results stay on screen.
            if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                toggleKeyboard();
                resetSearch();
                if (disposable != null && disposable.isDisposed()) {
                    disposable.dispose();
                }
                hideSearch();
            } else {
                return;
            }
        }
    }

    public interface OnCancelListener {
        void onCancel();
    }
}
