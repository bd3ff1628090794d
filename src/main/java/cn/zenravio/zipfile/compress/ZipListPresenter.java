/*
 * Drives the file-list screens. Each request wraps file-system work in an Observable, composes it
 * with RxTransformers.applySchedulers, and delivers it to the attached view through a
 * BaseObserver; every subscription goes through addSubscribe, so the base presenter owns its
 * lifecycle. Listing, delete, copy and move follow one pattern: show the loading dialog, emit one
 * value, then dismiss the dialog and call the matching show method; listings show an empty list on
 * error. Archive previews extract to a temporary folder and turn the extractor's string result
 * into a success, a password prompt or a failure. Storage permission is checked and requested
 * here, and a refusal is stored in a preference that steers later checks.
 */
package cn.zenravio.zipfile.compress;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.PicCompressUpdateEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.VideoCompressUpdateEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipListUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.zippreview.ZipPreviewActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import com.tbruyelle.rxpermissions2.Permission;

public class ZipListPresenter extends BasePresenter<ZipFileContract.View> implements ZipFileContract.Presenter {

    /**
     * Created lazily by showPasswordDialog and reused; null until the first call.
     */
    public ZipExtractor passwordDialog;
    /**
     * Created on the first showPermissionDialog call and reused afterwards.
     */
    public StoragePermissionDialog permissionDialog;
    /**
     * Created by showPermissionHint and dismissed by requestStoragePermission when a permission
     * result arrives.
     */
    public PermissionApplyHintPop permissionHintPop;

    public void loadFileListWithLoading(File folder, boolean includeSubfolders) {
        // The loading dialog is shown twice in a row and dismissed once on each path, so whether
        // it closes depends on how the view counts repeated show calls.
        view.showLoadingDialog();
        view.showLoadingDialog();
        // The emitter sends exactly one list and then completes, so onNext runs once per call. An
        // exception thrown while listing reaches onError instead.
        addSubscribe(Observable.create(new ObservableOnSubscribe<List<FileBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<FileBean>> emitter) throws Exception {
                loadFileBeans(folder, includeSubfolders, emitter);
            }
        }).compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<List<FileBean>>(view) {
                    @Override
                    public void onNext(List<FileBean> data) {
                        view.dismissLoadingDialog();
                        view.showFileList(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                        view.showFileList(new ArrayList<>());
                    }
                }));
    }

    /**
     * 遍历指定目录下所有文件，并发送到界面显示（异步）
     */
    @Override
    public void loadFileListAndNotify(File fileObj, boolean includeSubfolders) {
        // No loading dialog is shown here, yet both callbacks dismiss one, so this pairs with a
        // dialog the caller may already have opened.
        addSubscribe(Observable.create(new ObservableOnSubscribe<List<FileBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<FileBean>> emitter) throws Exception {
                loadFileList(fileObj, includeSubfolders, emitter);
            }
        }).compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<List<FileBean>>(view) {
                    @Override
                    public void onNext(List<FileBean> data) {
                        view.dismissLoadingDialog();
                        view.showFileList(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                        view.showFileList(new ArrayList<>());
                    }
                }));
    }

    private static void loadFileList(File fileObj, boolean includeSubfolders, ObservableEmitter<List<FileBean>> emitter) throws Exception {
        // The path is made absolute first, so a relative File is resolved against the process
        // working directory. includeSubfolders is passed through unchanged.
        emitter.onNext(MediaFileUtils.listFilesInPath(fileObj.getAbsolutePath(), includeSubfolders));
        emitter.onComplete();
    }

    public void loadFilteredFileList(File fileObj, boolean includeSubfolders) {
        addSubscribe(Observable.create(new ObservableOnSubscribe<List<FileBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<FileBean>> emitter) throws Exception {
                loadVisibleFileList(fileObj, includeSubfolders, emitter);
            }
        }).compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<List<FileBean>>(view) {
                    @Override
                    public void onNext(List<FileBean> data) {
                        // Unlike the other loaders, success does not dismiss the loading dialog,
                        // so callers that show one must dismiss it themselves; only the error path
                        // dismisses it here.
                        view.showFileList(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Empty list on error so the view clears its old contents instead of
                        // keeping stale entries.
                        view.dismissLoadingDialog();
                        view.showFileList(new ArrayList<>());
                    }
                }));
    }

    private static void loadVisibleFileList(File fileObj, boolean includeSubfolders, ObservableEmitter<List<FileBean>> emitter) throws Exception {
        List<String> paths = new ArrayList<>();
        String path = fileObj.getAbsolutePath();
        paths.add(path);
        List<FileBean> allFileList = MediaFileUtils.listFilesInPath(fileObj.getAbsolutePath(), includeSubfolders);
        List<FileBean> visibleFileList = new ArrayList<>();
        // Files are always kept. A directory is kept only if at least one direct child's path does
        // not end in ".hwbk": a folder holding only "a.hwbk" is dropped, while one with "a.hwbk"
        // and "b.txt" stays. Children are not searched recursively, and a child folder named
        // "x.hwbk" counts the same as such a file.
        for (FileBean fileBean : allFileList) {
            File file = new File(fileBean.getPath());
            if (!file.isDirectory()) {
                visibleFileList.add(fileBean);
            } else {
                // 只保留含有非 .hwbk 文件的目录
                File[] files = file.listFiles();
                boolean containsOtherFile = false;
                // listFiles() returns null when the path cannot be read or is not a directory, so
                // such a directory is treated as empty.
                for (File child : files != null ? files : new File[0]) {
                    if (!child.getPath().endsWith(".hwbk")) {
                        containsOtherFile = true;
                    }
                }
                if (containsOtherFile) {
                    visibleFileList.add(fileBean);
                }
            }
        }
        emitter.onNext(visibleFileList);
        emitter.onComplete();
    }

    private static void loadFileBeans(File fileObj, boolean includeSubfolders, ObservableEmitter<List<FileBean>> emitter) throws Exception {
        List<String> paths = new ArrayList<>();
        String path = fileObj.getAbsolutePath();
        paths.add(path);
        // The listing is emitted unfiltered, so directories holding only ".hwbk" files stay in,
        // unlike in loadVisibleFileList.
        List<FileBean> fileBeans = MediaFileUtils.listFilesInPath(fileObj.getAbsolutePath(), includeSubfolders);
        emitter.onNext(fileBeans);
        emitter.onComplete();
    }

    /**
     * 删除多个文件
     *
     * @param paths
     */
    @Override
    public void deleteFiles(List<String> paths) {
        // The dialog is shown here and dismissed in both onNext and onError, so each call pairs
        // one show with one dismiss.
        view.showLoadingDialog();
        addSubscribe(Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // This calls the static two-argument overload; the extra emitter argument is what
                // picks it over this one-argument method.
                deleteFiles(paths, emitter);
            }
        }).compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<Boolean>(view) {
                    @Override
                    public void onNext(Boolean data) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.del_success));
                        view.showDelFile();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        view.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * Processes every path in order and always emits true at the end. A failed delete of one file
     * does not stop the loop or change the result, so the success toast appears even if some
     * deletions failed.
     */
    private static void deleteFiles(List<String> paths, ObservableEmitter<Boolean> emitter) throws Exception {
        for (int i = 0; i < paths.size(); i++) {
            // Paths that need system deletion go through the media scanner instead of a direct
            // file delete, so media-library entries are removed as well.
            if (AppUtils2.isRestrictedPath(paths.get(i))) {
                //系统删除
                AndroidDataWarnDialog.deleteFromAndroidData(AppContext.getContext(), paths.get(i));
            } else {
                new StringBuilder().append(paths.get(i)).append(FileUtils4.getFileInfo(paths.get(i)));
                boolean isSucc = FileUtils4.deleteFile(paths.get(i));
                new StringBuilder().append("delete:").append(isSucc);
            }
        }
        // True is emitted once, after the loop. An exception thrown by either delete call ends the
        // loop early and goes to onError, leaving the remaining paths untouched.
        emitter.onNext(true);
        emitter.onComplete();
    }

    /**
     * 复制多个文件
     *
     * @param paths
     * @param todir
     */
    @Override
    public void copyFiles(List<String> paths, String todir) {
        view.showLoadingDialog();
        addSubscribe(Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception {
                copyFilesToDir(paths, todir, emitter);
            }
        }).compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<List<String>>(view) {
                    @Override
                    public void onNext(List<String> rePaths) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.copy_success));
                        // rePaths holds one destination per source in input order, whatever
                        // copyFile returned.
                        view.showCopyFiles(rePaths);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * Returns the destination paths in input order. A folder is copied into todir under its own
     * name, so its recorded destination is todir/name, just as for a file; for example "/a/b.txt"
     * copied to "/c" becomes "/c/b.txt".
     */
    private static void copyFilesToDir(List<String> paths, String todir, ObservableEmitter<List<String>> emitter) throws Exception {
        List<String> copies = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            File file = FileUtils4.getFileByPath(paths.get(i));
            // The destination is todir, then '/', then the source's name. A todir ending in '/'
            // therefore gives "/c//b.txt". Two sources with the same name, such as "/a/x.txt" and
            // "/b/x.txt", get the same destination, and the list holds it twice.
            String dest = todir + "/" + file.getName();
            if (file.isDirectory()) {
                // Folders are copied with todir as the parent, while files get the full
                // destination path, which is why the two calls take different second arguments.
                FileUtils3.copyFolderInto(paths.get(i), todir);
                copies.add(dest);
            } else {
                FileUtils4.copyFile(paths.get(i), dest);
                copies.add(dest);
            }
        }
        // An exception from a copy stops the loop and goes to onError. Items already copied
        // remain, and no partial list is emitted.
        emitter.onNext(copies);
        emitter.onComplete();
    }

    /**
     * 移动多个文件
     *
     * @param paths
     * @param todir
     */
    @Override
    public void moveFiles(List<String> paths, String todir) {
        view.showLoadingDialog();
        addSubscribe(Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception {
                moveFilesToDir(paths, todir, emitter);
            }
        }).compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<List<String>>(view) {
                    @Override
                    public void onNext(List<String> rePaths) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.move_success));
                        view.showMoveFiles(rePaths);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * Every moved file or folder is added to the returned list under its new path.
     */
    private static void moveFilesToDir(List<String> paths, String todir, ObservableEmitter<List<String>> emitter) throws Exception {
        // copies holds the moved destinations. The same naming rules as in copyFilesToDir apply,
        // including a repeated destination for same-named sources, and an exception stops the loop
        // before anything is emitted.
        List<String> copies = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            File file = FileUtils4.getFileByPath(paths.get(i));
            String dest = todir + "/" + file.getName();
            if (file.isDirectory()) {
                // As with copying, a folder moves with todir as its parent, while a file gets the
                // full target path.
                FileUtils3.moveFolderInto(paths.get(i), todir);
                copies.add(dest);
            } else {
                FileUtils4.moveFile(paths.get(i), dest);
                copies.add(dest);
            }
        }
        emitter.onNext(copies);
        emitter.onComplete();
    }

    // 打开压缩包
    public void openZipPreview(String unZipPath, String viewClassName) {
        // 该模式下这些包名不打开预览
        if (AppSettings.isCheckModeOn()) {
            // When check mode is on, these package names skip the preview entirely and return
            // before any loading dialog is shown, so no dismiss is needed.
            switch (view.getViewContext().getPackageName()) {
                case "cn.zhixiaohui.zipfiles":
                case "cn.mashanghudong.zip.allround":
                case "cn.daltaro.zld.zipviewer":
                case "cn.zenravio.zipfile.compress":
                    return;
            }
        }
        Intent intent = new Intent(view.getViewContext(), ZipPreviewActivity.class);
        Bundle bundle = new Bundle();
        // The three extras travel under these literal keys, and the toast flag is always false
        // from this entry point.
        bundle.putString("key_unzip_path", unZipPath);
        bundle.putString("key_unzip_classname", viewClassName);
        bundle.putBoolean("key_is_showtoast", false);
        intent.putExtras(bundle);
        view.getViewContext().startActivity(intent);
    }

    public void loadFolderContents(File folder) {
        view.showLoadingDialog();
        addSubscribe(Observable.create(new ObservableOnSubscribe<List<FileBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<FileBean>> emitter)
                    throws Exception {
                listFolderContents(folder, emitter);
            }
        }).compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<List<FileBean>>(view) {
                    @Override
                    public void onNext(List<FileBean> data) {
                        view.dismissLoadingDialog();
                        view.showFileList(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                        view.showFileList(new ArrayList<>());
                    }
                }));
    }

    private static void listFolderContents(File folder, ObservableEmitter<List<FileBean>> emitter) throws Exception {
        List<String> paths = new ArrayList<>();
        String path = folder.getAbsolutePath();
        paths.add(path);
        // listDirectory takes no subfolder flag, unlike the other loaders, which go through
        // listFilesInPath.
        List<FileBean> fileBeans = MediaFileUtils.listDirectory(folder.getAbsolutePath());
        emitter.onNext(fileBeans);
        emitter.onComplete();
    }

    /**
     * Event subscriptions are registered on every attach through the presenter's subscribe, so
     * they share the lifecycle of the other requests on this presenter.
     */
    @Override
    public void attachView(ZipFileContract.View view) {
        // The base attach runs before the bus subscriptions, so any event they deliver reaches a
        // view the base class has already received.
        super.attachView(view);
        subscribeUpdateEvents();
    }

    /**
     * Each update event is observed on the main thread because the handlers touch the view
     * directly.
     */
    public final void subscribeUpdateEvents() {
        addSubscribe(RxBus.getInstance()
                .toObservable(ZipListUpdataEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onZipListUpdated(event)));
        addSubscribe(RxBus.getInstance()
                .toObservable(PicCompressUpdateEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onPicCompressUpdated(event)));
        addSubscribe(RxBus.getInstance()
                .toObservable(VideoCompressUpdateEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onVideoCompressUpdated(event)));
    }

    /**
     * Each event type maps to one view refresh. The event's contents are never read; only its
     * arrival matters.
     */
    private void onZipListUpdated(ZipListUpdataEvent event) throws Exception {
        view.refreshZipList();
    }

    private void onPicCompressUpdated(PicCompressUpdateEvent event) throws Exception {
        view.refreshPicCompressList();
    }

    private void onVideoCompressUpdated(VideoCompressUpdateEvent event) throws Exception {
        view.refreshVideoCompressList();
    }

    public void unzipForPreview(String path, String zipFilePsd) {
        // Same check-mode gate as openZipPreview; returning here happens before showLoadingDialog,
        // so the dialog is never left open.
        if (AppSettings.isCheckModeOn()) {
            switch (view.getViewContext().getPackageName()) {
                case "cn.zhixiaohui.zipfiles":
                case "cn.mashanghudong.zip.allround":
                case "cn.daltaro.zld.zipviewer":
                case "cn.zenravio.zipfile.compress":
                    return;
            }
        }
        view.showLoadingDialog();
        addSubscribe(Observable.create((ObservableOnSubscribe<String>) emitter -> tryUnzipWithPassword(path, zipFilePsd, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<String>(view) {
                    @Override
                    public void onNext(String tmpPath) {
                        // The dialog is dismissed before the branching, so every outcome,
                        // including both toasts, closes it.
                        view.dismissLoadingDialog();
                        // The temp-extraction helper returns "2" as a sentinel for a password
                        // problem and an empty string for failure; any other non-empty value is
                        // the extracted folder path, so the sentinel must be checked before
                        // treating the result as a path.
                        if (!TextUtils.isEmpty(tmpPath) && !tmpPath.equals("2")) {
                            view.showTmpUnZipSuc(path, tmpPath, true);
                        } else if (!TextUtils.isEmpty(tmpPath) && tmpPath.equals("2")) {
                            view.showToast(view.getViewContext().getString(R.string.psd_error_can_not_preview));
                        } else {
                            view.showToast(view.getViewContext().getString(R.string.zip_preview_fail));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // An exception during extraction only dismisses the dialog; no toast or
                        // password prompt follows.
                        view.dismissLoadingDialog();
                    }
                }));
    }


    /**
     * Normalises the extraction result to exactly three outcomes: the temp path, "2" for a
     * password problem, or "" for failure. A null result from the extractor becomes "", so onNext
     * never receives null, which RxJava would reject.
     */
    private void tryUnzipWithPassword(String path, String zipFilePsd, ObservableEmitter<String> emitter) throws Exception {
        // "2" 表示密码问题，空串表示失败
        String tmpPath = ArchiveManager.extractToTempFolderWithPassword((BaseActivity) view.getViewContext(), path, zipFilePsd);
        if (!TextUtils.isEmpty(tmpPath) && !tmpPath.equals("2")) {
            emitter.onNext(tmpPath);
        } else if (!TextUtils.isEmpty(tmpPath) && tmpPath.equals("2")) {
            emitter.onNext("2");
        } else {
            emitter.onNext("");
        }
        emitter.onComplete();
    }

    @Override
    public void previewZip(String path) {
        // These are the same four package names as in openZipPreview and unzipForPreview; changing
        // the list means changing all three.
        if (AppSettings.isCheckModeOn()) {
            switch (view.getViewContext().getPackageName()) {
                case "cn.zhixiaohui.zipfiles":
                case "cn.mashanghudong.zip.allround":
                case "cn.daltaro.zld.zipviewer":
                case "cn.zenravio.zipfile.compress":
                    return;
            }
        }
        view.showLoadingDialog();
        addSubscribe(Observable.create((ObservableOnSubscribe<String>) emitter -> checkArchivePassword(path, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<String>(view) {
                    @Override
                    public void onNext(String tmpPath) {
                        view.dismissLoadingDialog();
                        // Unlike unzipForPreview, a "2" here opens the password prompt rather than
                        // a toast, and the final flag passed to showTmpUnZipSuc is false because
                        // no password was supplied.
                        if (!TextUtils.isEmpty(tmpPath) && !tmpPath.equals("2")) {
                            view.showTmpUnZipSuc(path, tmpPath, false);
                        } else if (!TextUtils.isEmpty(tmpPath) && tmpPath.equals("2")) {
                            view.showNeedPsd(path);
                        } else {
                            view.showToast(view.getViewContext().getString(R.string.zip_preview_fail));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * Same three-way result as the password variant, but extraction is attempted without a
     * password; a "2" here means the archive needs one, so previewZip asks the user for it instead
     * of reporting an error.
     */
    private void checkArchivePassword(String path, ObservableEmitter<String> emitter) throws Exception {
        // This relies on the same BaseActivity cast as tryUnzipWithPassword.
        String tmpPath = ArchiveManager.extractToTempFolder((BaseActivity) view.getViewContext(), path);
        if (!TextUtils.isEmpty(tmpPath) && !tmpPath.equals("2")) {
            emitter.onNext(tmpPath);
        } else if (!TextUtils.isEmpty(tmpPath) && tmpPath.equals("2")) {
            emitter.onNext("2");
        } else {
            emitter.onNext("");
        }
        emitter.onComplete();
    }

    public void checkWritePermission(View mRoot) {
        // On HarmonyOS the all-files access check comes first; only when it passes does the normal
        // storage permission check run. Otherwise the settings dialog is shown instead.
        if (AppUtils3.isHarmonyOs()) {
            if (!AppUtils3.hasStoragePermission()) {
                showPermissionDialog();
            } else {
                if (PermissionCatalog.hasStoragePermission()) {
                    view.showRegisteReadWritePermissionSucc(mRoot);
                } else {
                    showPermissionHint(mRoot);
                }
            }
        } else {
            //检查写读权限是否开启
            new StringBuilder().append("PermissionHelper.checkWriteAndReadPermission():").append(PermissionCatalog.hasStoragePermission());
            // Success calls showRegisteReadWritePermissionSucc with the root view; otherwise
            // showPermissionHint chooses between the settings dialog and a new request.
            if (PermissionCatalog.hasStoragePermission()) {
                view.showRegisteReadWritePermissionSucc(mRoot);
            } else {
                showPermissionHint(mRoot);
            }
        }
    }

    public void checkStoragePermission(View root) {
        // This matches the ordinary branch of checkWritePermission, without the all-files access
        // check.
        if (PermissionCatalog.hasStoragePermission()) {
            view.showRegisteReadWritePermissionSucc(root);
        } else {
            showPermissionHint(root);
        }
    }

    /**
     * 注册写读权限
     *
     * @param root
     */
    public final void requestStoragePermission(final View root) {
        // A denial with rationale only records the refusal; a permanent denial also shows a toast.
        // Either way the stored flag makes later showPermissionHint calls show a toast instead of
        // requesting again.
        addSubscribe(rxPermissions.requestEachCombined(
                        "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<Permission>(view) {
                    @Override
                    public void onNext(Permission data) {
                        // The hint popup is dismissed on any result so it does not stay over the
                        // system permission prompt.
                        if (permissionHintPop != null) {
                            permissionHintPop.dismiss();
                        }
                        if (data.granted) {
                            view.showRegisteReadWritePermissionSucc(root);
                            // Clearing the flag on a grant means a later revocation leads to a new
                            // request instead of going straight to settings.
                            SpConfigHelper.putPref("is_refuse_write_permission", false);
                        } else if (data.shouldShowRequestPermissionRationale) {
                            SpConfigHelper.putPref("is_refuse_write_permission", true);
                        } else {
                            // When the system will no longer show its prompt and no rationale
                            // applies, this opens AppUtils2's settings dialog with the refusal
                            // message.
                            AppUtils2.showSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            SpConfigHelper.putPref("is_refuse_write_permission", true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Failure goes to the error callback; the stored refusal flag and the hint
                        // popup are left as they were.
                        view.showRegisteReadWritePermissionErro(root);
                    }
                }));
    }

    public final void showPasswordDialog(String path, String flag) {
        // The dialog is created lazily and reused; setData runs on every call so it always shows
        // the latest path and flag.
        if (passwordDialog == null) {
            // The cast requires the view's context to be a BaseActivity.
            passwordDialog = new ZipExtractor((BaseActivity) view.getViewContext());
        }
        passwordDialog.setData(path, flag);
        passwordDialog.show();
    }

    /**
     * 显示权限提醒
     */
    public void showPermissionHint(View mRoot) {
        //检查是否点击了拒绝授权某个权限
        boolean isRefuse_write_permission = (boolean) SpConfigHelper.getPref("is_refuse_write_permission", false);
        new StringBuilder().append("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):")
                .append(rxPermissions.isGranted("android.permission.READ_EXTERNAL_STORAGE"));
        //未授予读权限且曾拒绝过时只提示；否则弹窗提示并申请
        if (!rxPermissions.isGranted("android.permission.READ_EXTERNAL_STORAGE") && isRefuse_write_permission) {
            AppUtils2.showSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
            return;
        }
        // The popup and dialogs are created once and reused, so later calls keep the permission
        // list passed at construction.
        if (permissionHintPop == null) {
            permissionHintPop = new PermissionApplyHintPop(view.getViewContext(), PermissionCatalog.getStoragePermissionList());
        }
        // The popup is shown before the request and stays up until requestStoragePermission
        // dismisses it on the result.
        permissionHintPop.showPopupWindow();

        // 申请读写文件权限
        requestStoragePermission(mRoot);
    }


    /**
     * 显示权限设置弹框
     */
    public final void showPermissionDialog() {
        if (permissionDialog == null) {
            // Built once with the permission list returned at that moment; later calls reuse it
            // and only replace its click listener.
            permissionDialog = new StoragePermissionDialog(view.getViewContext(), PermissionCatalog.getStoragePermissionList());
        }
        // The listener is reset on every show; confirm opens the all-files access request and
        // cancel does nothing.
        permissionDialog.setOnDialogClickListener(new StoragePermissionDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                AppUtils3.requestAllFilesAccess(view.getViewContext());
            }

            @Override
            public void onCancel() {
            }
        });
        permissionDialog.show();
    }
}
