/*
 * Search screen that filters a file list passed in the launching intent by name, shows the matches
 * in a selectable list, and drives export or recovery, delete and share actions through a
 * RecoverSearchPresenter. initData reads the extras that set the list, the action verb and the
 * type label. findViews wires the views, the adapter and a debounced text watcher that calls
 * filterFiles. Each selection change hands the adapter data to the presenter. showSelectedCount
 * switches the header and bottom bar between search mode and selection mode, using the shared
 * hasSelection and allSelected flags that the click handlers and refreshList also change.
 */
package cn.misatix.data.recover.core.mvp.reccover.search;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.zenravio.zipfile.compress.AppSettings;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import cn.zenravio.zipfile.compress.FileOpenHelper;
import cn.zenravio.zipfile.compress.FilePreviewUtils;
import cn.zenravio.zipfile.compress.FileUtils4;
import cn.zenravio.zipfile.compress.ItemActionListener;
import cn.zenravio.zipfile.compress.KeyboardUtils;
import cn.zenravio.zipfile.compress.ListUtils;
import cn.zenravio.zipfile.compress.RecoverHintDialog;
import cn.zenravio.zipfile.compress.PathRules;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.RxTransformers;
import cn.zenravio.zipfile.compress.FileOpenUtils;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import cn.zenravio.zipfile.compress.ToastUtils;
import cn.misatix.data.recover.core.mvp.ui.adapter.FileSearchAdapter;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xw.repo.XEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class SearchFileActivity extends BaseActivity<RecoverSearchPresenter> implements RecoverSearchContract.PresenterView, ItemActionListener, View.OnClickListener {
    public static final String EXTRA_ALL_LIST = "key_all_list";
    public static final String EXTRA_TYPE = "key_type";
    public static final String EXTRA_FILE_TYPE = "key_file_type";
    /**
     * Source flag: 0 switches the verb shown on the button and in prompts to the recover wording,
     * and any other value keeps the export wording; it is also passed unchanged to the presenter
     * on confirm.
     */
    public int sourceType = 1;
    /**
     * Type code read from EXTRA_FILE_TYPE: 4 gets the audio label, 3 the document label and 5 the
     * archive label, and onItemClick opens files only for 4 and 3.
     */
    public int fileType = 4;

    public String actionVerb = "导出";
    public String fileTypeName = "音频";

    /**
     * Full unfiltered list from the intent, replaced wholesale by readIntentExtras; filterFiles
     * reads it, and onDeleteSelected removes deleted items from it.
     */
    public List<FileSelectBean> allFiles = new ArrayList<>();
    /**
     * Single list instance that filterFiles clears and refills in place; selection loops, the
     * all-selected check and recoverFiles all work on this list.
     */
    public List<FileSelectBean> searchResults = new ArrayList<>();

    public RecyclerView recyclerView;
    public FileSearchAdapter adapter;
    public XEditText searchEdit;
    public Disposable searchDisposable;
    public ImageView searchToggleIcon;
    public LinearLayout searchLayout;
    public ImageView shareIcon;
    public ImageView deleteIcon;
    public TextView rightText;
    public TextView leftText;
    public TextView shareText;
    public TextView deleteText;
    public TextView selectedCountText;
    public LinearLayout recoverLayout;
    public LinearLayout bottomLayout;
    public TextView recoverText;
    public int selectedNum;
    /**
     * True once showSelectedCount sees a positive count; it decides whether the right header text
     * finishes the screen or toggles select-all.
     */
    public boolean hasSelection = false;
    /**
     * Tracks whether the right header currently means "select none"; showSelectedCount only ever
     * sets it, and the onClick toggle and refreshList clear it.
     */
    public boolean allSelected = false;
    public BaseHitDialog confirmDialog;
    public String recoverTag;

    public RecoverHintDialog tipDialog;
    public FileOpenHelper fileOpener;


    @Override
    public int getLayoutId() {
        return R.layout.activity_search_file;
    }

    @Override
    public void initView() {
        findViews();
    }

    public boolean isSwipeBackEnabled() {
        return false;
    }
    /**
     * Hides the soft keyboard when a touch starts outside the focused edit text, and always
     * forwards the event so list taps and clicks still work.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (KeyboardUtils.isTouchOutsideEditText(view, ev)) {
                KeyboardUtils.hideKeyboard(view);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Creates the presenter only if none is set yet, so an instance already provided is kept.
     */
    @Override
    public void initPresenter() {
        if (presenter == null) {
            this.presenter = new RecoverSearchPresenter();
        }
    }

    public AppCompatActivity getActivity() {
        return this;
    }

    public final void onRecoverClick() {
        recoverFiles();
    }

    /**
     * Passes every item now in the adapter, selected or not, to the presenter's onCollectResult;
     * an empty list only shows a toast naming the current type label.
     */
    public final void deleteSelected() {
        List<FileSelectBean> currentList = adapter.getData();
        if (ListUtils.isEmpty(currentList)) {
            showToast("暂无" + fileTypeName + "可删除");
        } else {
            presenter.onCollectResult(currentList);
        }
    }


    /**
     * For type 4, a file is blocked when its absolute path contains any entry of
     * PathRules.ENCRYPTED_AUDIO_PATHS and its extension is AMR in any case, so "a.amr" in such a
     * folder shows a toast while "a.mp3" there opens normally. Other type codes do nothing on tap.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileSelectBean bean = (FileSelectBean) adapter.getItem(position);
        if (fileType == 4) {
            List<String> recoverPaths = new ArrayList<>(Arrays.asList(PathRules.ENCRYPTED_AUDIO_PATHS));
            boolean inRecoverDir = false;
            for (String path : recoverPaths) {
                if (bean.getFile().getAbsolutePath().contains(path)) {
                    inRecoverDir = true;
                }
            }
            // 这些目录下的AMR音频已加密，无法直接播放
            if (FileUtils4.getFileExtension(bean.getFile().getAbsolutePath()).toUpperCase().equals("AMR") && inRecoverDir) {
                ToastUtils.showShort("该音频已加密，不能播放");
            } else {
                openFile(bean.getFile());
            }
        } else if (fileType == 3) {
            FileOpenUtils.openFile(this, bean.getFile());
        }
    }

    /**
     * Matching is a case-sensitive substring test on the file name only, so "Rec" matches
     * "Record.mp3" but not "record.mp3". An empty query hides the list and the bottom bar and
     * clears the shown results instead of listing everything.
     */
    public final void filterFiles() {
        final String filterText = searchEdit.getText().toString();
        searchResults.clear();
        if (TextUtils.isEmpty(filterText)) {
            bottomLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            adapter.setNewInstance(searchResults);
            searchToggleIcon.setImageResource(R.mipmap.ic_title_search_eidtext);
            return;
        }
        // The list and the active search icon are switched on only at the first non-empty query;
        // the bottom bar stays hidden until showSelectedCount reports a selection.
        if (recyclerView.getVisibility() == View.GONE) {
            recyclerView.setVisibility(View.VISIBLE);
            searchToggleIcon.setImageResource(R.mipmap.ic_title_search_eidtext_select);
        }
        for (FileSelectBean fileSelectBean : allFiles) {
            if (fileSelectBean.getFile().getName().contains(filterText)) {
                searchResults.add(fileSelectBean);
            }
        }
        if (adapter != null) {
            // The adapter refresh is posted 10 ms later on the RecyclerView's queue rather than
            // done in the middle of the filtering pass.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.setNewData(searchResults);
                    adapter.notifyDataSetChanged();
                }
            }, 10);
        }
    }

    /**
     * Each extra is read only if present, so a missing key keeps the field default. A type code
     * outside 3, 4 and 5 keeps the audio label and leaves recoverTag null.
     */
    public final void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(EXTRA_ALL_LIST)) {
            allFiles = bundle.getParcelableArrayList(EXTRA_ALL_LIST);
        }
        if (bundle != null && bundle.containsKey(EXTRA_TYPE)) {
            sourceType = bundle.getInt(EXTRA_TYPE);
        }
        if (bundle != null && bundle.containsKey(EXTRA_FILE_TYPE)) {
            fileType = bundle.getInt(EXTRA_FILE_TYPE);
        }
        if (fileType == 4) {
            fileTypeName = "音频";
            recoverTag = "recover_audio";
        } else if (fileType == 3) {
            fileTypeName = "文档";
            recoverTag = "recover_doc";
        } else if (fileType == 5) {
            fileTypeName = "压缩包";
            recoverTag = "RECOVER_zip";
        }
        // 根据来源设置按钮与提示中的动词
        if (sourceType == 0) {
            actionVerb = "恢复";
        }
    }

    /**
     * Looks up and wires all views, then starts focus, the text watcher and the adapter; the
     * adapter is created after bindSearchWatcher, which filterFiles guards against with its null
     * check.
     */
    public final void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_search_view);
        searchEdit = (XEditText) findViewById(R.id.searchstock_edit);
        searchToggleIcon = (ImageView) findViewById(R.id.iv_search_two);
        searchLayout = (LinearLayout) findViewById(R.id.ll_searchstock_inlayout);
        shareIcon = (ImageView) findViewById(R.id.iv_search_bottom_share);
        deleteIcon = (ImageView) findViewById(R.id.iv_search_bottom_delete);
        shareText = (TextView) findViewById(R.id.tv_search_share);
        deleteText = (TextView) findViewById(R.id.tv_search_delete);
        recoverLayout = (LinearLayout) findViewById(R.id.ll_search_recover);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_search_bottom);
        bottomLayout.setVisibility(View.GONE);
        recoverText = (TextView) findViewById(R.id.tv_search_recover);
        // Takes actionVerb as it is at this moment; a later change made by readIntentExtras does
        // not update this label.
        recoverText.setText("立即" + actionVerb);
        rightText = (TextView) findViewById(R.id.tv_search_right);
        leftText = (TextView) findViewById(R.id.tv_search_left);
        selectedCountText = (TextView) findViewById(R.id.tv_search_selec_num);

        shareText.setTextColor(getResources().getColor(R.color.text_AEAEAE));
        deleteText.setTextColor(getResources().getColor(R.color.text_AEAEAE));

        rightText.setOnClickListener(this);
        leftText.setOnClickListener(this);
        findViewById(R.id.ll_search_share).setOnClickListener(this);
        findViewById(R.id.ll_search_delete).setOnClickListener(this);
        recoverLayout.setOnClickListener(this);
        focusSearchInput();
        bindSearchWatcher();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FileSearchAdapter();
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        adapter.setNewData(searchResults);
        // The lambda forwards adapter taps to onItemClick, which reads the tapped bean from the
        // adapter passed in.
        adapter.setOnItemClickListener((quickAdapter, view, position) -> onItemClick(quickAdapter, view, position));
    }

    @Override
    public void initData() {
        readIntentExtras();
    }


    /**
     * Any item change, including the null call from the select-all toggle, makes the presenter
     * recount selections over the adapter's current data.
     */
    @Override
    public void onImageClick(ImageInfo image, int operation) {
        presenter.countSelected(adapter.getData());
    }

    @Override
    public void onFileSelectChanged(FileSelectBean fileSelectBean, int position) {
        presenter.countSelected(adapter.getData());
    }

    /**
     * Sends every current search result, not only the selected ones, to the presenter; an empty
     * result list shows a toast built from the type label and verb, such as "no audio to export".
     */
    public final void recoverFiles() {
        List<FileSelectBean> currentList = searchResults;
        if (ListUtils.isEmpty(currentList)) {
            showToast("暂无" + fileTypeName + "可" + actionVerb);
            return;
        }

        presenter.showSelectedFiles(currentList);
    }

    public final void focusSearchInput() {
        if (searchEdit == null) {
            return;
        }
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        // The 200 ms delay gives the window time to take focus before the soft keyboard is asked
        // for; the Timer hands the work to the UI thread, where the cursor is then placed at the
        // end of any existing text.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showSoftInput(searchEdit);
                        searchEdit.setSelection(searchEdit.getText().length());
                    }
                });
            }
        }, 200);
    }

    /**
     * RxBinding emits the current text on subscription as well as on each edit, so filterFiles
     * also runs once at start; debounce waits for 100 ms of quiet, so fast typing triggers one
     * filter. The subscription is kept so onDestroy can dispose it.
     */
    public final void bindSearchWatcher() {
        searchDisposable = RxTextView.textChangeEvents(searchEdit)
            .debounce(100, TimeUnit.MILLISECONDS)
            .compose(RxTransformers.applySchedulers())
            .subscribe(new Consumer<TextViewTextChangeEvent>() {
                @Override
                public void accept(TextViewTextChangeEvent text) throws Exception {
                    filterFiles();
                }
            });
    }

    /**
     * isFastClick drops rapid repeat taps before any branch runs, so select-all cannot be toggled
     * twice by a double tap.
     */
    @Override
    public void onClick(View view) {
        if (isFastClick()) {
            return;
        }
        if (view.getId() == R.id.ll_search_recover) {

            onRecoverClick(); //立即恢复/导出

        } else if (view.getId() == R.id.tv_search_right) {

            // Outside selection mode the right text acts as cancel and closes the screen; inside
            // it, it toggles between selecting and clearing all current results.
            if (!this.hasSelection) {
                // 未进入选择模式，点击"取消"退出页面
                this.finish();
            } else {
                this.allSelected = !this.allSelected;
                if (this.allSelected) {
                    // 全选当前搜索结果
                    rightText.setText("全不选");
                    // Only items whose state actually changes are updated and redrawn, and null
                    // entries are skipped.
                    for (int i = 0; i < this.searchResults.size(); i++) {
                        FileSelectBean item = this.searchResults.get(i);
                        if (item != null && !item.isSelected()) {
                            item.setSelected(true);
                            this.adapter.notifyItemChanged(i);
                        }
                    }
                } else {
                    // 全不选
                    rightText.setText("全选");
                    for (int i = 0; i < this.searchResults.size(); i++) {
                        FileSelectBean item = this.searchResults.get(i);
                        if (item != null && item.isSelected()) {
                            item.setSelected(false);
                            this.adapter.notifyItemChanged(i);
                        }
                    }
                }
            }
            // 刷新计数显示
            onImageClick(null, 0);

        } else if (view.getId() == R.id.tv_search_left) {

            // Leaves selection mode by clearing hasSelection before showSelectedCount(0), so the
            // header returns to cancel and the search bar shows again.
            this.hasSelection = false;
            this.allSelected = !this.allSelected;
            for (int i = 0; i < this.searchResults.size(); i++) {
                FileSelectBean item = this.searchResults.get(i);
                if (item != null && item.isSelected()) {
                    item.setSelected(false);
                    this.adapter.notifyItemChanged(i);
                }
            }
            showSelectedCount(0);

        } else if (view.getId() == R.id.ll_search_share) {

            // Sharing counts selected items in the adapter's data. With none, a toast asks for
            // one. With exactly one, a user who is not logged in is sent to the share URL from
            // AppSettings in a view intent, and a logged-in user gets no action. With more than
            // one, a toast says only one is supported.
            List<FileSelectBean> currentList = this.adapter.getData();
            if (ListUtils.isEmpty(currentList)) {
                showToast("暂无" + fileTypeName + "可分享");
                return;
            }
            List<FileSelectBean> selectedFiles = new ArrayList<>();

            for (int i = 0; i < currentList.size(); i++) {
                if (currentList.get(i) != null && currentList.get(i).isSelected()) {
                    selectedFiles.add(currentList.get(i));
                }
            }
            if (selectedFiles.size() == 0) {
                showToast("请先选中需要分享的" + fileTypeName + "（仅支持分享一个" + fileTypeName + "）");
                return;
            }
            if (selectedFiles.size() == 1) {
                if (!AppSettings.isLoggedIn()) {
                    String marketUrl = AppSettings.getShareUrl();
                    if (TextUtils.isEmpty(marketUrl)) {
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(marketUrl));
                    startActivity(intent);
                }
                return;
            }
            showToast("仅支持分享一个" + fileTypeName);

        } else if (view.getId() == R.id.ll_search_delete) {

            deleteSelected();

        }
    }

    /**
     * A count of zero or less greys the recover, share and delete controls and hides the count;
     * the header then depends on hasSelection, showing cancel with the search bar or select-all. A
     * positive count enters selection mode: it hides the search bar, shows the count such as
     * "(2个)", and enables delete. Share is enabled only when the count is exactly 1.
     */
    @Override
    public void showSelectedCount(int selectedCount) {
        if (selectedCount <= 0) {
            this.selectedCountText.setVisibility(View.GONE);
            recoverText.setTextColor(getResources().getColor(R.color.text_rec_n));
            recoverLayout.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_n);
            shareIcon.setImageResource(R.mipmap.ic_filter_bottom_share_unselect);
            deleteIcon.setImageResource(R.mipmap.ic_filter_bottom_delete_unselect);
            shareText.setTextColor(getResources().getColor(R.color.text_AEAEAE));
            deleteText.setTextColor(getResources().getColor(R.color.text_AEAEAE));
            if (!hasSelection) {
                // 未进入选择模式，显示搜索栏
                rightText.setText("取消");
                leftText.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
            } else {
                // 已进入选择模式但无选中项，右侧显示全选
                rightText.setText("全选");
            }
            selectedNum = selectedCount;
            return;
        }
        this.selectedCountText.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
        leftText.setVisibility(View.VISIBLE);
        recoverText.setTextColor(getResources().getColor(R.color.text_rec_s));
        selectedCountText.setText("(" + selectedCount + "个)");
        recoverLayout.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_s);
        deleteText.setTextColor(getResources().getColor(R.color.text_gray_333333));
        if (selectedCount > 1) {
            shareIcon.setImageResource(R.mipmap.ic_filter_bottom_share_unselect);
            shareText.setTextColor(getResources().getColor(R.color.text_AEAEAE));
        } else {
            shareIcon.setImageResource(R.mipmap.ic_filter_bottom_share_select);
            shareText.setTextColor(getResources().getColor(R.color.text_gray_333333));
        }
        deleteIcon.setImageResource(R.mipmap.ic_filter_bottom_delete_select);
        hasSelection = true;
        // Only a count equal to the size of searchResults sets allSelected; with 3 of 3 selected
        // the right text becomes the select-none label, while 2 of 3 keeps whatever allSelected
        // already holds.
        if (selectedCount == searchResults.size()) {
            allSelected = true;
        }
        bottomLayout.setVisibility(View.VISIBLE);
        if (!allSelected) {
            rightText.setText("全选");
        } else {
            rightText.setText("全不选");
        }
        selectedNum = selectedCount;
    }

    @Override
    public void showSelectedFiles() {
    }


    @Override
    public void showEmptyState() {
        showToast("非常感谢您的反馈，我们将努力改善！");
    }

    /**
     * Resets the selection bar and clears every selected result. hasSelection is not reset here,
     * so showSelectedCount(0) shows select-all on the right rather than cancel.
     */
    @Override
    public void refreshList() {
        if (rightText.getText().toString().equals("全不选")) {
            rightText.setText("全选");
        }
        this.allSelected = false;
        showSelectedCount(0);
        // 取消所有选中项
        for (int i = 0; i < this.searchResults.size(); i++) {
            FileSelectBean item = this.searchResults.get(i);
            if (item != null && item.isSelected()) {
                item.setSelected(false);
                adapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * The size() result is discarded.
     */
    @Override
    public void onDeleteSelected(List<FileSelectBean> deleteList) {
        deleteList.size();
        showSelectedCount(0);
        // Items are removed one by one from the adapter's list and from allFiles, so the next
        // search does not list them again; showSelectedCount(0) runs first so the bar is reset
        // even if the list becomes empty.
        for (FileSelectBean item : deleteList) {
            this.adapter.remove(item);
            this.allFiles.remove(item);
        }
    }


    /**
     * A null or empty list shows a prompt to select files first; otherwise the confirm dialog
     * opens for exactly these files.
     */
    @Override
    public void onSelectedLoaded(List<FileSelectBean> selectedFiles) {
        if (ListUtils.isEmpty(selectedFiles)) {
            showToast("请先选择要" + actionVerb + "的" + fileTypeName);
            return;
        }
        if (selectedFiles == null || selectedFiles.size() <= 0) {
            return;
        }
        showRecoverConfirm(selectedFiles);
    }

    /**
     * An empty list shows a toast; otherwise it returns without action if a VIP refresh is needed,
     * check mode is on, or the user is logged in. Only when none of these hold and a share URL is
     * set does it open that URL in a view intent. No file is removed here.
     */
    @Override
    public void onCollectResult(List<FileSelectBean> deleteList) {
        if (ListUtils.isEmpty(deleteList)) {
            showToast("请先选中需要删除的" + fileTypeName);
            return;
        }
        if (deleteList.size() <= 0) {
            return;
        }
        if (AppSettings.needsVipRefresh()) {
            return;
        }
        if (AppSettings.isCheckModeOn()) {
            return;
        }
        if (AppSettings.isLoggedIn()) {
            return;
        }
        String marketUrl = AppSettings.getShareUrl();
        if (TextUtils.isEmpty(marketUrl)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(marketUrl));
        startActivity(intent);
    }

    @Override
    public void onNoFileSelected() {
    }

    /**
     * Clears the selection first, then reports the count, such as "导出完成：2个音频" for two audio files
     * with the export verb.
     */
    @Override
    public void onExportFinished(int size) {
        refreshList();
        showTipDialog(actionVerb + "完成：" + size + "个" + fileTypeName);
    }

    @Override
    public void onImageSelectChanged(ImageInfo image, int operation) {
    }

    /**
     * Disposing the debounced subscription stops pending text events from calling filterFiles
     * after the views are gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }
    }

    /**
     * The dialog is created on first use and reused, and the sub-hint is blanked on each show so
     * text from an earlier call never stays.
     */
    public final void showTipDialog(String message) {
        if (tipDialog == null) {
            tipDialog = new RecoverHintDialog(this);
        }
        tipDialog.setMainHint(message);
        tipDialog.setSubHint("");
        tipDialog.show();
    }

    /**
     * The helper is created once and reused; it gets the file name, the absolute path and an empty
     * third argument.
     */
    public void openFile(File file) {
        if (fileOpener == null) {
            fileOpener = new FileOpenHelper(this);
        }
        fileOpener.openFile(file.getName(), file.getAbsolutePath(), "");

    }

    /**
     * The dialog is built once, so its content is reset on each call. The listener is replaced
     * each time, so confirm always acts on the latest selectedFiles and passes sourceType to the
     * presenter.
     */
    public final void showRecoverConfirm(final List<FileSelectBean> selectedFiles) {
        final String confirmContent = "确认" + actionVerb + "选中" + fileTypeName + "吗？";
        if (confirmDialog == null) {
            confirmDialog = new BaseHitDialog(mActivity, confirmContent, "取消", "确认");
        }
        confirmDialog.setContent(confirmContent);
        confirmDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                confirmDialog.dismiss();
                presenter.exportOrRecoverFiles(selectedFiles, sourceType);
            }

            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }
}
