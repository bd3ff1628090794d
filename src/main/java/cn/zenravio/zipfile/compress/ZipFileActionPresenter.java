/*
 * Runs file and archive actions for a file-operate view: copy, move, delete, listing a folder, and
 * previewing an archive through a temporary extraction. Each public action shows the loading
 * dialog and wraps a worker method in Observable.create. It composes the result with
 * RxTransformers, subscribes a BaseObserver and registers the subscription through addSubscribe.
 * Each worker emits one result and completes; onNext or onError closes the dialog and passes the
 * result or message to the view. The preview workers map the extraction result to a non-empty
 * name, the special value "2", or an empty string, and the preview callbacks branch on those three
 * cases. attachView builds the permission helper and subscribes to bus events that refresh the
 * file list.
 */
package cn.zenravio.zipfile.compress;

import android.text.TextUtils;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipListUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.ImportFileEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class ZipFileActionPresenter extends BasePresenter<ZipFileOperateContract.ZipFileOperateView> implements ZipFileOperateContract.ZipFileOperatePresenter {
    /**
     * Created lazily by showUnzipDialog on first use and reused afterwards, so it stays null until
     * a guarded preview runs.
     */
    public ZipExtractor passwordDialog;
    /**
     * Assigned in attachView from the view's context, so it is null before a view is attached.
     */
    public RxPermissions permissionRequester;

    /**
     * Each source keeps its own name under destDir. A directory is copied into destDir as a whole, and
     * every source adds exactly one path to the emitted list.
     */
    public static void doCopyFiles(List<String> files, String destDir, ObservableEmitter<List<String>> emitter) throws Exception {
        List<String> mlist = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            File file = FileUtils4.getFileByPath(files.get(i));
            // Example: source "/sdcard/a.txt" with destDir "/sdcard/out" gives
            // "/sdcard/out/a.txt". For a directory, DirUtils.copyDir receives destDir itself,
            // while newPath is what gets reported.
            String newPath = destDir + "/" + file.getName();
            if (file.isDirectory()) {
                DirUtils.copyDir(files.get(i), destDir);
                mlist.add(newPath);
            } else {
                FileUtils4.copyFile(files.get(i), newPath);
                mlist.add(newPath);
            }
        }
        // The list is emitted only after every source is handled; an exception thrown by a copy
        // leaves Observable.create to route it to onError, so no partial list reaches the view.
        emitter.onNext(mlist);
        emitter.onComplete();
    }

    /**
     * The sources are moved into destDir, and each one keeps its own name.
     */
    private void doMoveFiles(List<String> files, String destDir, ObservableEmitter<List<String>> emitter) throws Exception {
        List<String> mlist = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            File file = FileUtils4.getFileByPath(files.get(i));
            String newPath = destDir + "/" + file.getName();
            // A source whose path equals destDir is skipped with a toast and no entry, so the
            // emitted list can be shorter than files, or empty.
            if (file.getPath().equals(destDir)) {
                view.showToast(view.getViewContext().getString(R.string.can_not_move_there));
            } else {
                if (file.isDirectory()) {
                    DirUtils.moveDir(files.get(i), destDir);
                    mlist.add(newPath);
                } else {
                    FileUtils4.moveFile(files.get(i), newPath);
                    mlist.add(newPath);
                }
            }

        }

        // Emitted once after the loop, holding only the sources that were actually moved.
        emitter.onNext(mlist);
        emitter.onComplete();
    }

    /**
     * Paths that AppUtils2 marks as restricted are removed through AndroidDataWarnDialog; all other
     * paths go through FileUtils4. When the loop finishes, the result is always true.
     */
    public static void doDeleteFiles(List<String> files, ObservableEmitter<Boolean> emitter) throws Exception {

        for (int i = 0; i < files.size(); i++) {
            // Chosen per path, so one call can mix both deletion routes.
            if (AppUtils2.isRestrictedPath(files.get(i))) {
                AndroidDataWarnDialog.deleteFromAndroidData(AppContext.getContext(), files.get(i));
            } else {

                FileUtils4.deleteFile(files.get(i));
            }

        }
        // Nothing from the individual deletes is checked; a problem reaches the view only if one
        // of the calls throws, which goes to onError instead.
        emitter.onNext(true);
        emitter.onComplete();
    }

    private void probePreview(String srcPth, ObservableEmitter<String> emitter) throws Exception {
        // The returned name decides the emission: "2" is passed on as "2", null or empty becomes
        // "", and any other value is passed through unchanged.
        String name = ArchiveManager.extractToTempFolder((BaseActivity) view.getViewContext(), srcPth);
        if (!TextUtils.isEmpty(name) && !name.equals("2")) {

            emitter.onNext(name);

        } else if (!TextUtils.isEmpty(name) && name.equals("2")) {

            emitter.onNext("2");
        } else {
            // TextUtils.isEmpty treats null as empty, so a null result becomes "" and RxJava 2
            // never receives a null onNext value.
            emitter.onNext("");
        }
        emitter.onComplete();
    }

    public static void scanFiles(File mCurrentFile, boolean onlySataFolder, ObservableEmitter<List<FileBean>> emitter) throws Exception {
        // The listing is sorted in place by update time before the single emission.
        List<FileBean> list = MediaFileUtils.listFilesInPath(mCurrentFile.getAbsolutePath(), onlySataFolder);
        MediaFileUtils.sortByUpdateTime(list);
        emitter.onNext(list);
        emitter.onComplete();
    }

    private void onZipListUpdated(ZipListUpdataEvent event) throws Exception {
        // Both bus handlers do the same thing: reload the list the view currently shows.
        view.refreshFileList();
    }

    private void onImportFileEvent(ImportFileEvent event) throws Exception {
        view.refreshFileList();
    }

    private void unzipForPreview(String archivePath, String password, ObservableEmitter<String> emitter)
            throws Exception {
        // Same three-way mapping as probePreview, except that the password is passed to the
        // extraction.
        String name = ArchiveManager.extractToTempFolderWithPassword((BaseActivity) view.getViewContext(), archivePath, password);
        if (!TextUtils.isEmpty(name) && !name.equals("2")) {

            emitter.onNext(name);

        } else if (!TextUtils.isEmpty(name) && name.equals("2")) {

            emitter.onNext("2");
        } else {
            emitter.onNext("");
        }
        emitter.onComplete();
    }

    @Override
    public void moveFiles(List<String> files, String destDir) {
        // Shown before subscribing; both onNext and onError dismiss it, so every outcome closes
        // it.
        view.showLoadingDialog();
        // doMoveFiles is an instance method because it needs view for the skip toast, unlike the
        // static copy and delete workers.
        addSubscribe(Observable.<List<String>>create(e -> doMoveFiles(files, destDir, e))
                .compose(RxTransformers.observableTransformer())
                .subscribeWith(new BaseObserver<List<String>>(view) {
                    @Override
                    public void onNext(List<String> s) {
                        view.dismissLoadingDialog();
                        // The success toast appears even when some sources were skipped and the
                        // list is shorter than the input.
                        view.showToast(view.getViewContext().getString(R.string.move_success));
                        view.showMoveFiles(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    @Override
    public void copyFiles(List<String> files, String destDir) {
        view.showLoadingDialog();
        // Mirrors moveFiles but uses the static copy worker and reports through showCopyFiles.
        addSubscribe(Observable.<List<String>>create(e -> doCopyFiles(files, destDir, e))
                .compose(RxTransformers.observableTransformer())
                .subscribeWith(new BaseObserver<List<String>>(view) {
                    @Override
                    public void onNext(List<String> s) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.copy_success));
                        view.showCopyFiles(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    @Override
    public void deleteFiles(List<String> files) {
        view.showLoadingDialog();
        // The Boolean value is not read; reaching onNext alone counts as success.
        addSubscribe(Observable.<Boolean>create(e -> doDeleteFiles(files, e))
                .compose(RxTransformers.observableTransformer())
                .subscribeWith(new BaseObserver<Boolean>(view) {
                    @Override
                    public void onNext(Boolean s) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.del_success));
                        view.showDelFile();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                        e.printStackTrace();
                    }
                }));
    }

    @Override
    public void previewZipEncrypted(String path) {

        // In check mode these packages skip the preview
        if (AppSettings.isCheckModeOn()) {
            // For the listed package names the method returns before the loading dialog is shown,
            // so there is no dialog left to dismiss.
            switch (view.getViewContext().getPackageName()) {
                case "com.example.appone":
                case "com.example.apptwo":
                case "com.example.appthree":
                case "com.example.appfour":
                    return;
            }
        }

        view.showLoadingDialog();
        addSubscribe(Observable.<String>create(e -> probePreview(path, e))
                .compose(RxTransformers.observableTransformer())
                .subscribeWith(new BaseObserver<String>(view) {
                    @Override
                    public void onNext(String s) {
                        view.dismissLoadingDialog();

                        // A real name leads to showTmpUnZipSuc with false. The value "2" leads to
                        // showNeedPsd, which hands the archive on for a password. An empty result
                        // shows a failure toast.
                        if (!TextUtils.isEmpty(s) && !s.equals("2")) {
                            view.showTmpUnZipSuc(path, s, false);
                        } else if (!TextUtils.isEmpty(s) && s.equals("2")) {
                            view.dismissLoadingDialog();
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

    @Override
    public void previewZip(String path, String password) {

        // In check mode these packages skip the preview
        if (AppSettings.isCheckModeOn()) {
            // Same early return as previewZipEncrypted, checked before any work is started.
            switch (view.getViewContext().getPackageName()) {
                case "com.example.appone":
                case "com.example.apptwo":
                case "com.example.appthree":
                case "com.example.appfour":
                    return;
            }
        }


        view.showLoadingDialog();
        addSubscribe(Observable.<String>create(e -> unzipForPreview(path, password, e))
                .compose(RxTransformers.observableTransformer())
                .subscribeWith(new BaseObserver<String>(view) {
                    @Override
                    public void onNext(String s) {
                        view.dismissLoadingDialog();

                        // A real name leads to showTmpUnZipSuc with true; the other preview passes
                        // false here.
                        if (!TextUtils.isEmpty(s) && !s.equals("2")) {
                            view.showTmpUnZipSuc(path, s, true);
                        } else if (!TextUtils.isEmpty(s) && s.equals("2")) {

                            // When a password was already supplied, "2" only shows a toast and
                            // does not ask for a password again.
                            view.showToast(view.getViewContext().getString(R.string.psd_error_can_not_preview));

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

    @Override
    public void previewZipGuarded(String path, String innnerPath) {
        // In check mode these packages skip the preview
        if (AppSettings.isCheckModeOn()) {
            // Same package check, so the extractor dialog is never opened for these packages in
            // check mode.
            switch (view.getViewContext().getPackageName()) {
                case "com.example.appone":
                case "com.example.apptwo":
                case "com.example.appthree":
                case "com.example.appfour":
                    return;
            }
        }
        // This path runs no extraction here. It only hands the archive on through ZipExtractor.
        showUnzipDialog(path, innnerPath);
    }

    @Override
    public void attachView(ZipFileOperateContract.ZipFileOperateView view) {
        super.attachView(view);
        // Built after super.attachView so that it uses the newly attached view's context.
        permissionRequester = new RxPermissions(view.getViewContext());
        // Each call adds another pair of bus subscriptions through addSubscribe.
        subscribeRxEvents();
    }

    @Override
    public void loadFileList(File mCurrentFile, boolean onlySataFolder) {
        // Unlike the file actions, a failure here also shows a scan-failure toast after the dialog
        // is closed.
        view.showLoadingDialog();
        addSubscribe(Observable.<List<FileBean>>create(e -> scanFiles(mCurrentFile, onlySataFolder, e))
                .compose(RxTransformers.observableTransformer())
                .subscribeWith(new BaseObserver<List<FileBean>>(view) {
                    @Override
                    public void onNext(List<FileBean> fileBeans) {
                        view.dismissLoadingDialog();
                        view.showFileList(fileBeans);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.scan_file_fail));

                    }
                }));
    }

    public final void showUnzipDialog(String strPath, String path) {

        // The dialog is built from the view context that is current on first use and reused on
        // later calls.
        if (passwordDialog == null) {
            passwordDialog = new ZipExtractor((BaseActivity) view.getViewContext());
        }
        // setData runs before show so that the dialog works on the archive and inner path of this
        // call, not those of an earlier call.
        passwordDialog.setData(strPath, path);
        passwordDialog.show();

    }

    public final void subscribeRxEvents() {
        // Observed on the Android main thread, because both handlers call view.refreshFileList
        // directly.
        addSubscribe(RxBus.getInstance().toObservable(ImportFileEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).
                        subscribe(event -> onImportFileEvent(event)));
        addSubscribe(RxBus.getInstance().toObservable(ZipListUpdataEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).
                        subscribe(event -> onZipListUpdated(event)));
    }
}
