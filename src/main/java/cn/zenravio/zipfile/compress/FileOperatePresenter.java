/*
 * Runs file operations for a FileManagerContract view through RxJava and reports the results back
 * to that view. Most public actions show a loading dialog, wrap a task method in
 * Observable.create, apply RxTransformers.applySchedulers and register a BaseObserver with
 * addSubscribe. That observer closes the dialog and picks a toast or a view callback. Archive
 * previews use a string protocol: the extracted folder path, "2" for a password case, or "" for
 * failure. Three entry points return early when check mode is on and the package name is in a
 * fixed list.
 */
package cn.zenravio.zipfile.compress;

import android.text.TextUtils;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.http.exception.ServerException;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class FileOperatePresenter extends BasePresenter<FileManagerContract.View> implements FileManagerContract.Presenter {
    /**
     * Created on the first showUnzipProgress call and reused afterwards, getting new data on every
     * call.
     */
    public ZipExtractor progressDialog;

    // Emits the extracted folder, "2" when the password is wrong, or "" on failure.
    private void unzipForPreviewTask(String archivePath, String password, ObservableEmitter<String> emitter) throws Exception {
        BaseActivity viewContext = (BaseActivity) this.view.getViewContext();
        // The cast requires the view context to be a BaseActivity; a ClassCastException thrown
        // inside Observable.create reaches onError instead of crashing the caller.
        String extractToTempFolderWithPassword = ArchiveManager.extractToTempFolderWithPassword(viewContext, archivePath, password);
        // The nested tests reduce to three outcomes, e.g. null gives "", exactly "2" gives "2",
        // and "/tmp/x" is emitted unchanged as the folder.
        if (TextUtils.isEmpty(extractToTempFolderWithPassword) || extractToTempFolderWithPassword.equals("2")) {
            if (TextUtils.isEmpty(extractToTempFolderWithPassword) || !extractToTempFolderWithPassword.equals("2")) {
                emitter.onNext("");
            } else {
                emitter.onNext("2");
            }
            emitter.onComplete();
            return;
        }
        emitter.onNext(extractToTempFolderWithPassword);
        emitter.onComplete();
    }

    /**
     * Copies each path into folder destDir and emits the resulting paths. An empty input list emits an
     * empty list.
     */
    public static void copyFilesTask(List<String> paths, String destDir, ObservableEmitter<List<String>> emitter) throws Exception {
        // Holds one target path per copied entry, in input order, skipping entries that are equal
        // to destDir.
        ArrayList resultPaths = new ArrayList();
        for (int i = 0; i < paths.size(); i++) {
            File file = FileUtils4.getFileByPath(paths.get(i));
            // This is a plain string comparison, so "/a" and "/a/" count as different paths.
            if (!file.getPath().equals(destDir)) {
                // Built by joining strings, e.g. destDir "/sdcard/out" and file name "a.zip" give
                // "/sdcard/out/a.zip".
                String targetPath = destDir + "/" + file.getName();
                if (file.isDirectory()) {
                    // copyDir is given the destination folder, not targetPath, while targetPath is what gets
                    // reported.
                    FileUtils3.copyFolderInto(paths.get(i), destDir);
                    resultPaths.add(targetPath);
                } else {
                    FileUtils4.copyFile(paths.get(i), targetPath);
                    resultPaths.add(targetPath);
                }
            }
        }
        emitter.onNext(resultPaths);
        emitter.onComplete();
    }

    /**
     * Paths for which isRestrictedPath is true go through AndroidDataWarnDialog.deleteFromAndroidData, and the
     * rest are deleted directly. Individual results are not checked, and true is emitted once
     * every path has been attempted.
     */
    public static void deleteFilesTask(List<String> list, ObservableEmitter<Boolean> emitter) throws Exception {
        // If any deletion call throws, the loop stops, the exception reaches onError through
        // Observable.create, and later paths are left untouched.
        for (int i = 0; i < list.size(); i++) {
            if (AppUtils2.isRestrictedPath(list.get(i))) {
                AndroidDataWarnDialog.deleteFromAndroidData(AppContext.getContext(), list.get(i));
            } else {
                FileUtils4.deleteFile(list.get(i));
            }
        }
        emitter.onNext(true);
        emitter.onComplete();
    }

    /**
     * Emits the listing MediaFileUtils builds for the absolute path as a single item, then
     * completes.
     */
    public static void loadFileInfoTask(File file, ObservableEmitter<List<FileBean>> emitter) throws Exception {
        emitter.onNext(MediaFileUtils.listDirectory(file.getAbsolutePath()));
        emitter.onComplete();
    }

    /**
     * After onError the loop keeps going, so the remaining paths are still moved, while the
     * emitter drops the final onNext and onComplete.
     */
    private void moveFilesTask(List<String> paths, String destDir, ObservableEmitter<List<String>> emitter) throws Exception {
        ArrayList resultPaths = new ArrayList();
        for (int i = 0; i < paths.size(); i++) {
            File file = FileUtils4.getFileByPath(paths.get(i));
            // A directory that is the destination, one of its ancestors, or already directly in
            // it is reported through onError with can_not_move_there.
            if (file.isDirectory() && (destDir.equals(file.getPath()) || destDir.startsWith(file.getPath() + "/")
                    || destDir.equals(file.getParent()))) {
                emitter.onError(new ServerException(this.view.getViewContext().getString(R.string.can_not_move_there)));
            } else {
                String targetPath = destDir + "/" + file.getName();
                if (file.isDirectory()) {
                    FileUtils3.moveFolderInto(paths.get(i), destDir);
                    resultPaths.add(targetPath);
                } else {
                    FileUtils4.moveFile(paths.get(i), targetPath);
                    resultPaths.add(targetPath);
                }
            }
        }
        emitter.onNext(resultPaths);
        emitter.onComplete();
    }

    // Emits the extracted folder, "2" when a password is needed, or "" on failure.
    private void checkPreviewPasswordTask(String archivePath, ObservableEmitter<String> emitter) throws Exception {
        BaseActivity viewContext = (BaseActivity) this.view.getViewContext();
        // Same result protocol as unzipForPreviewTask, but extraction is tried without a password,
        // so "2" leads the view to ask for one.
        String extractToTempFolder = ArchiveManager.extractToTempFolder(viewContext, archivePath);
        if (TextUtils.isEmpty(extractToTempFolder) || extractToTempFolder.equals("2")) {
            if (TextUtils.isEmpty(extractToTempFolder) || !extractToTempFolder.equals("2")) {
                emitter.onNext("");
            } else {
                emitter.onNext("2");
            }
            emitter.onComplete();
            return;
        }
        emitter.onNext(extractToTempFolder);
        emitter.onComplete();
    }

    @Override
    public void previewFile(final String archivePath, final String password) {
        // In check mode, with a package name from the four listed, preview is skipped with no
        // dialog and no message.
        if (AppSettings.isCheckModeOn()) {
            switch (this.view.getViewContext().getPackageName()) {
                case "cn.daltaro.zld.zipviewer":
                case "cn.zhixiaohui.zipfiles":
                case "cn.zenravio.zipfile.compress":
                case "cn.mashanghudong.zip.allround":
                    return;
                default:
                    break;
            }
        }
        this.view.showLoadingDialog();
        addSubscribe(Observable.<String>create(emitter -> unzipForPreviewTask(archivePath, password, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<String>(this.view) {
            @Override
            public void onError(Throwable th) {
                super.onError(th);
                // super.onError runs before the dialog is closed, so BaseObserver's own handling
                // happens first.
                FileOperatePresenter.this.view.dismissLoadingDialog();
            }

            @Override
            public void onNext(String result) {
                FileOperatePresenter.this.view.dismissLoadingDialog();
                // A folder path opens the preview with true as the third argument, "2" reports a
                // wrong password, and "" reports a failure.
                if (!TextUtils.isEmpty(result) && !result.equals("2")) {
                    FileOperatePresenter.this.view.showTmpUnZipSuc(archivePath, result, true);
                } else if (!TextUtils.isEmpty(result) && result.equals("2")) {
                    FileOperatePresenter.this.view.showToast(FileOperatePresenter.this.view.getViewContext().getString(R.string.psd_error_can_not_preview));
                } else {
                    FileOperatePresenter.this.view.showToast(FileOperatePresenter.this.view.getViewContext().getString(R.string.zip_preview_fail));
                }
            }
        }));
    }

    @Override
    public void moveFiles(final List<String> paths, final String destDir) {
        this.view.showLoadingDialog();
        addSubscribe(Observable.<List<String>>create(emitter -> moveFilesTask(paths, destDir, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<List<String>>(this.view) {
            @Override
            public void onError(Throwable th) {
                super.onError(th);
                FileOperatePresenter.this.view.dismissLoadingDialog();
            }

            @Override
            public void onNext(List<String> resultPaths) {
                FileOperatePresenter.this.view.dismissLoadingDialog();
                FileOperatePresenter.this.view.showToast(FileOperatePresenter.this.view.getViewContext().getString(R.string.move_success));
                // Reached only when every directory passed the check, because an earlier onError
                // suppresses this onNext.
                FileOperatePresenter.this.view.showMoveFiles(resultPaths);
            }
        }));
    }

    @Override
    public void copyFiles(final List<String> paths, final String destDir) {
        this.view.showLoadingDialog();
        addSubscribe(Observable.<List<String>>create(emitter -> copyFilesTask(paths, destDir, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<List<String>>(this.view) {
            @Override
            public void onError(Throwable th) {
                super.onError(th);
                FileOperatePresenter.this.view.dismissLoadingDialog();
            }

            @Override
            public void onNext(List<String> resultPaths) {
                FileOperatePresenter.this.view.dismissLoadingDialog();
                FileOperatePresenter.this.view.showToast(FileOperatePresenter.this.view.getViewContext().getString(R.string.copy_success));
                // resultPaths leaves out entries that were equal to destDir, so the view can
                // receive fewer paths than were passed in.
                FileOperatePresenter.this.view.showCopyFiles(resultPaths);
            }
        }));
    }

    @Override
    public void deleteFiles(final List<String> list) {
        this.view.showLoadingDialog();
        addSubscribe(Observable.<Boolean>create(emitter -> deleteFilesTask(list, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<Boolean>(this.view) {
            @Override
            public void onError(Throwable th) {
                super.onError(th);
                FileOperatePresenter.this.view.dismissLoadingDialog();
            }

            @Override
            public void onNext(Boolean bool) {
                FileOperatePresenter.this.view.dismissLoadingDialog();
                // The success toast is shown whenever the task emits, regardless of the individual
                // deletion results.
                FileOperatePresenter.this.view.showToast(FileOperatePresenter.this.view.getViewContext().getString(R.string.del_success));
                FileOperatePresenter.this.view.showDelFile();
            }
        }));
    }

    @Override
    public void previewEncryptedFile(final String archivePath) {
        if (AppSettings.isCheckModeOn()) {
            switch (this.view.getViewContext().getPackageName()) {
                case "cn.daltaro.zld.zipviewer":
                case "cn.zhixiaohui.zipfiles":
                case "cn.zenravio.zipfile.compress":
                case "cn.mashanghudong.zip.allround":
                    return;
                default:
                    break;
            }
        }
        this.view.showLoadingDialog();
        addSubscribe(Observable.<String>create(emitter -> checkPreviewPasswordTask(archivePath, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<String>(this.view) {
            @Override
            public void onError(Throwable th) {
                super.onError(th);
                FileOperatePresenter.this.view.dismissLoadingDialog();
            }

            @Override
            public void onNext(String result) {
                FileOperatePresenter.this.view.dismissLoadingDialog();
                if (!TextUtils.isEmpty(result) && !result.equals("2")) {
                    // Passes false where previewFile passes true, which separates a preview with
                    // no password from one with a password.
                    FileOperatePresenter.this.view.showTmpUnZipSuc(archivePath, result, false);
                } else if (!TextUtils.isEmpty(result) && result.equals("2")) {
                    // Here "2" means a password is required, so the view asks for it through
                    // showNeedPsd instead of showing a toast.
                    FileOperatePresenter.this.view.showNeedPsd(archivePath);
                } else {
                    FileOperatePresenter.this.view.showToast(FileOperatePresenter.this.view.getViewContext().getString(R.string.zip_preview_fail));
                }
            }
        }));
    }

    @Override
    public void scanFile(final File file) {
        // Without storage permission the scan is dropped silently; no loading dialog is opened
        // here, yet both outcomes still dismiss one.
        if (!PermissionCatalog.hasStoragePermission()) {
            return;
        }
        addSubscribe(Observable.<List<FileBean>>create(emitter -> loadFileInfoTask(file, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<List<FileBean>>(this.view) {
            @Override
            public void onError(Throwable th) {
                super.onError(th);
                th.printStackTrace();
                FileOperatePresenter.this.view.dismissLoadingDialog();
                FileOperatePresenter.this.view.showToast(FileOperatePresenter.this.view.getViewContext().getString(R.string.scan_file_fail));
            }

            @Override
            public void onNext(List<FileBean> list) {
                FileOperatePresenter.this.view.dismissLoadingDialog();
                FileOperatePresenter.this.view.showFileList(list);
            }
        }));
    }

    /**
     * Calls setData before show, so each display uses the latest zip path and class name on the
     * shared ZipExtractor.
     */
    public final void showUnzipProgress(String zipPath, String className) {
        if (this.progressDialog == null) {
            this.progressDialog = new ZipExtractor((BaseActivity) this.view.getViewContext());
        }
        this.progressDialog.setData(zipPath, className);
        this.progressDialog.show();
    }

    /**
     * Applies the same check-mode package gate as the preview methods before calling
     * showUnzipProgress.
     */
    public void showUnzipProgressGuarded(String zipPath, String className) {
        if (AppSettings.isCheckModeOn()) {
            switch (this.view.getViewContext().getPackageName()) {
                case "cn.daltaro.zld.zipviewer":
                case "cn.zhixiaohui.zipfiles":
                case "cn.zenravio.zipfile.compress":
                case "cn.mashanghudong.zip.allround":
                    return;
                default:
                    break;
            }
        }
        showUnzipProgress(zipPath, className);
    }

}
