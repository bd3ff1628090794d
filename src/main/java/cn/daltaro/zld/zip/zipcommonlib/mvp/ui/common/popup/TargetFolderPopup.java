/*
 * Lets the user pick a destination folder on external storage. A horizontal breadcrumb row of
 * visited directories sits above a list of the current folder's contents. Tapping a directory goes
 * into it and appends a breadcrumb, and tapping an earlier breadcrumb goes back to it and trims
 * the entries after it. currentPath is shared by navigation, the submit button and the new-folder
 * dialog, and submit reports it through FolderSelectListener. Listings load asynchronously through
 * RxJava into the file adapter; dismiss() cancels a pending load, and the dismiss listener then
 * returns to the storage root and reloads it.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import android.content.Context;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter.FileManagerAdapter;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter.FileManagerPathAdapter;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.zenravio.zipfile.compress.AnimHelper;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.AppUtils2;
import cn.zenravio.zipfile.compress.ClickCallback;
import io.reactivex.disposables.Disposable;
import cn.zenravio.zipfile.compress.FileUtils4;
import cn.zenravio.zipfile.compress.InputDialog;
import cn.zenravio.zipfile.compress.MediaFileUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import cn.zenravio.zipfile.compress.PathItem;
import cn.zenravio.zipfile.compress.RxTransformers;
import cn.zenravio.zipfile.compress.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class TargetFolderPopup extends BasePopupWindow {
    /**
     * Holds the subscription of the latest listing load; it stays null until the first
     * loadFileList call.
     */
    private Disposable disposable = null;
    private TextView cancelText;
    private TextView selectAllText;
    private RecyclerView pathRecycler;
    private RecyclerView fileRecycler;
    private Button submitButton;
    private FileManagerPathAdapter pathAdapter;
    private FileManagerAdapter fileAdapter;

    /**
     * The directory whose contents are listed; submit reports it and the new-folder dialog creates
     * folders in it.
     */
    private String currentPath;
    private FolderSelectListener folderSelectListener;

    /**
     * fileList is handed to FileManagerAdapter, and the new-folder dialog checks it for duplicate
     * names.
     */
    private List<FileBean> fileList = new ArrayList<>();
    /**
     * pathList backs pathAdapter; resetToRoot clears it directly and then notifies the adapter.
     */
    private List<PathItem> pathList = new ArrayList<>();

    private View contentView;

    public TargetFolderPopup(final Context context) {
        super(context);
        // Touches outside the popup are set not to dismiss it.
        setOutSideDismiss(false);
        cancelText = (TextView) findViewById(R.id.tv_nav_cansel);
        selectAllText = (TextView) findViewById(R.id.tv_nav_allselec);
        pathRecycler = (RecyclerView) findViewById(R.id.recycler_view_path);
        fileRecycler = (RecyclerView) findViewById(R.id.recycler_view_file);
        submitButton = (Button) findViewById(R.id.btn_submit);

        cancelText.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                TargetFolderPopup.this.dismiss();
            }
        });
        // This view opens the new-folder dialog rather than selecting anything.
        selectAllText.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                showNewFolderDialog();
            }
        });
        // Submit only reports currentPath and does not dismiss, so it can fire again until the
        // host closes the popup.
        submitButton.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                if (folderSelectListener != null) {
                    folderSelectListener.onFolderSelected(currentPath);
                }
            }
        });
        setupRecyclerViews();
        currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // contentView is already set here because the superclass constructor inflates it through
        // onCreateContentView(); setupRecyclerViews must run first, or addPathEntry skips adding
        // the entry because pathAdapter is still null.
        addPathEntry(contentView.getContext().getString(R.string.home_sd), currentPath);
        loadFileList(currentPath);
        // On every dismissal, currentPath goes back to the storage root, a root breadcrumb is
        // appended and the root listing is reloaded, ready for the next showing.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                addPathEntry(contentView.getContext().getString(R.string.home_sd), currentPath);
                loadFileList(currentPath);
            }
        });
    }

    /**
     * Cancels the latest pending listing before the superclass closes the popup, so that load
     * cannot call setList afterward.
     */
    @Override
    public void dismiss() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.dismiss();
    }

    @Override
    public View onCreateContentView() {
        contentView = createPopupById(R.layout.popup_target_folder);
        new StringBuilder().append("view==null:").append(contentView == null);
        return contentView;
    }

    @Override
    public Animation onCreateDismissAnimation() {
        return AnimHelper.createAnimation(0.0f, 1.0f);
    }

    @Override
    public Animation onCreateShowAnimation() {
        return AnimHelper.createAnimation(1.0f, 0.0f);
    }

    /**
     * Appends one breadcrumb and scrolls the path row toward its end. Before setupRecyclerViews
     * runs, pathAdapter is null and nothing is added.
     */
    private void addPathEntry(String name, String path) {
        PathItem pathItem = new PathItem();
        pathItem.setName(name);
        pathItem.setPath(path);
        if (pathAdapter != null) {
            pathAdapter.addPath(pathItem);
            pathRecycler.smoothScrollToPosition(pathAdapter.getItemCount());
        }
    }

    /**
     * Sets currentPath without a trailing separator but loads the path with one appended, e.g.
     * "a/b" is loaded as "a/b/". Breadcrumbs are left alone, so callers add or trim them.
     */
    public void navigateToPath(String path) {
        currentPath = path;
        loadFileList(path + File.separator);
    }

    /**
     * Lets the host start over from the root. It empties pathList, which pathAdapter was built
     * over, then appends the root entry and reloads the root listing.
     */
    public void resetToRoot() {
        pathList.clear();
        if (pathAdapter != null) {
            pathAdapter.notifyDataSetChanged();
        }
        currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        addPathEntry(contentView.getContext().getString(R.string.home_sd), currentPath);
        loadFileList(currentPath);
    }

    /**
     * Must run before any addPathEntry call. Both adapters are built over this popup's own lists,
     * and the footer spacer adds empty room after the last file row.
     */
    private void setupRecyclerViews() {
        pathRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,
                false));
        pathAdapter = new FileManagerPathAdapter(R.layout.item_filemanger_title_holder
                , pathList);
        pathRecycler.setAdapter(pathAdapter);
        pathAdapter.setOnItemClickListener((adapter, view, position) -> onPathItemClick(adapter, view, position));
        fileAdapter = new FileManagerAdapter(fileList);
        fileAdapter.addFooterView(AppUtils2.createSpacerView(getContext(), 200));
        fileRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        fileRecycler.setAdapter(fileAdapter);
        fileAdapter.setOnItemClickListener((adapter, view, position) -> onFileItemClick(adapter, view, position));
    }

    /**
     * Tapping the last breadcrumb does nothing, because that folder is already shown. Otherwise it
     * navigates to the tapped folder and pops the later entries: with 4 entries and position 1,
     * removeCount is 4 - 1 - 1 = 2, which leaves entries 0 and 1.
     */
    private void onPathItemClick(BaseQuickAdapter adapter, View view, int position) {
        int clickPosition = position;
        if (clickPosition == adapter.getItemCount() - 1) {
            return;
        } 
            String clickPath = pathAdapter.getItem(clickPosition).getPath();
            navigateToPath(clickPath);
        // Drop the breadcrumb entries after the clicked one
        int removeCount = adapter.getItemCount() - clickPosition - 1;
        for (int i = 0; i < removeCount; i++) {
            pathAdapter.removeLastPath();
        }

    }

    /**
     * Only rows of ITEMTYPE_FILE whose file type is "directory" react; plain files are ignored. It
     * navigates first and then appends a breadcrumb named after the folder.
     */
    private void onFileItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean item = (FileBean) adapter.getItem(position);
        if (adapter.getItemViewType(position) == FileBean.ITEMTYPE_FILE) {
            if (item.getFileType() == "directory") {
                navigateToPath(item.getPath());
                addPathEntry(item.getName(), item.getPath());
            }
        }
    }

    private void loadFileList(String path) {
        // Each call overwrites disposable, so dismiss() can only cancel the most recent load. The
        // listing runs on the schedulers from applySchedulers, and the result is handed to the
        // adapter.
        disposable = Observable.<List<FileBean>>create(emitter ->
                        emitFileList(path, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribe(
                        files -> updateFileList(files),
                        error -> onLoadError(error)
                );
    }

    /**
     * Emits a single listing and completes. If listing throws, Observable.create routes the
     * exception to the subscriber's error callback instead.
     */
    private static void emitFileList(String path, ObservableEmitter emitter) throws Exception {
        emitter.onNext(MediaFileUtils.listFilesInPath(path, true));
        emitter.onComplete();
    }

    /**
     * Replaces the adapter's rows with the new listing, on the observing scheduler chosen by
     * applySchedulers.
     */
    private void updateFileList(List files) throws Exception {
        fileAdapter.setList(files);
    }

    /**
     * Errors are received here and ignored, so a failed listing leaves the previous rows on
     * screen.
     */
    private static void onLoadError(Throwable throwable) throws Exception {
    }

    /**
     * Only the label changes between move and copy; the listener still receives just the path, so
     * the host has to remember which mode it asked for.
     */
    public void setSubmitText(boolean isMove) {
        String text = "";
        if (isMove) {
            text = contentView.getContext().getString(R.string.move_here);
        } else {
            text = contentView.getContext().getString(R.string.copy_here);
        }
        submitButton.setText(text);
    }

    /**
     * Created on first use and reused afterward; each showing clears its text and resets the hint.
     */
    private InputDialog newFolderDialog;

    private void showNewFolderDialog() {
        if (newFolderDialog == null) {
            String title = getContext().getResources().getString(R.string.dialog_title_newfolder);
            newFolderDialog = new InputDialog(getContext(), title, null, null);
        }
        final MyXeditText editText = newFolderDialog.getEditText();
        editText.setText("");
        editText.setHint(getContext().getString(R.string.edit_hit_def));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Commas are removed from the name
                if (s.toString().contains(",")) {
                    // Every comma is dropped wherever it was typed. setText fires the watcher
                    // again, and it stops once no comma remains.
                    editText.setText(s.toString().replace(",", ""));
                    editText.setSelection(editText.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        newFolderDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm() {
                // The name is trimmed before the checks, so " a " becomes "a". An empty name, or
                // one equal to an entry's name in fileList, shows a toast and keeps the dialog
                // open. The comparison is case-sensitive, so "Docs" passes when only "docs"
                // exists.
                String folderName = editText.getText().toString().trim();
                if (TextUtils.isEmpty(folderName)) {
                    ToastUtils.showToast(getContext().getString(R.string.toast_edit_empty));
                    return;
                }
                for (int i = 0; i < fileList.size(); i++) {
                    if (fileList.get(i).getName().equals(folderName)) {
                        ToastUtils.showToast(getContext().getString(R.string.toast_foldername_repetition));
                        return;
                    }
                }
                newFolderDialog.dismissDialog();
                // The folder is created under currentPath, and the listing is reloaded with a
                // trailing slash; currentPath and the breadcrumbs stay unchanged.
                FileUtils4.createDir(currentPath + "/" + folderName);
                ToastUtils.showToast(getContext().getString(R.string.toast_new_folder));
                loadFileList(currentPath + "/");
            }

            @Override
            public void onCancel() {
                newFolderDialog.dismissDialog();
            }
        });
        newFolderDialog.showDialog();
    }

    /**
     * Called with currentPath each time submit is pressed, possibly several times during one
     * showing.
     */
    public interface FolderSelectListener {
        void onFolderSelected(String path);
    }

    public void setOnFolderSelectListener(FolderSelectListener listener) {
        folderSelectListener = listener;
    }
}
