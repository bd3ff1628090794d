/*
 * Drives a file screen. It loads recent files, previews and opens archives, deletes, copies and
 * moves files, requests storage permission, and refreshes user info on auth events. Each
 * background task is an Observable.create whose body runs a blocking helper, emits one result and
 * completes. RxTransformers.applySchedulers picks the threads, addSubscribe ties the subscription
 * to the presenter, and a BaseObserver subclass maps onNext and onError to view calls. Archive
 * extraction answers with a string: a path means success, "2" means a password problem, and empty
 * means failure.
 */
package cn.zenravio.zipfile.compress;

import android.text.TextUtils;
import android.view.View;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LogoutEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import com.tbruyelle.rxpermissions2.Permission;

public class NearestPresenter extends BasePresenter<FileEditView.FileEditViewCallback> {
    /**
     * Created on the first openZipFile call and then reused; it is public, so other code can also
     * read or replace it.
     */
    public ZipExtractor zipHelper;

    /**
     * Runs on the scheduler set by applySchedulers. It always emits exactly one value and then
     * completes. A non-empty result other than "2" is passed through as the temp folder path, "2"
     * is passed through as is, and null or empty becomes "".
     */
    private void queryZipPreview(String zipPath, String pwd, ObservableEmitter<String> emitter) throws Exception {
        // The view context must be a BaseActivity, or the cast throws ClassCastException, which
        // Observable.create passes to the observer's onError.
        String result = ArchiveManager.extractToTempFolderWithPassword(((BaseActivity) view.getViewContext()), zipPath, pwd);
        if (!TextUtils.isEmpty(result) && !result.equals("2")) {
            emitter.onNext(result);
        } else if (!TextUtils.isEmpty(result) && result.equals("2")) {
            emitter.onNext("2");
        } else {
            emitter.onNext("");
        }
        emitter.onComplete();
    }

    /**
     * Loads the recent-files list. If loading fails, the view gets an empty list, so it is always
     * given some list to show.
     */
    public void loadFiles() {
        // loadStoragePath is static and never touches the view, so only the observer methods below
        // use view.
        addSubscribe(Observable.<List<FileBean>>create(emitter -> loadStoragePath(emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<List<FileBean>>(view) {
                    @Override
                    public void onError(Throwable e) {
                        // onError does not call super here, so BaseObserver's own error handling
                        // is skipped, unlike in the archive and file operations.
                        view.showGetFiles(new ArrayList<>());
                    }

                    @Override
                    public void onNext(List<FileBean> fileBeans) {
                        view.showGetFiles(fileBeans);
                    }
                }));
    }

    /**
     * Event subscriptions are added through addSubscription at attach time, so they share the
     * presenter's subscription lifetime.
     */
    @Override
    public void attachView(FileEditView.FileEditViewCallback fileEditViewCallback) {
        super.attachView(fileEditViewCallback);
        // registerEventBus is public, so it can be called again. Each call adds three more
        // subscriptions, and while earlier ones are still subscribed every event refreshes the
        // view once per call.
        registerEventBus();
    }


    /**
     * Login, user-info update and logout all refresh the same user view. Each is observed on the
     * main thread because the handlers touch the view directly.
     */
    public final void registerEventBus() {
        // The handlers declare throws Exception, which fits RxJava's Consumer because its accept
        // method may throw.
        addSubscribe(RxBus.getDefault().toObservable(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onLoginEvent(event)));
        addSubscribe(RxBus.getDefault().toObservable(UpdataUserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onUserInfoUpdated(event)));
        addSubscribe(RxBus.getDefault().toObservable(LogoutEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onLogout(event)));

    }


    /**
     * The event's contents are ignored; only its arrival triggers the refresh.
     */
    private void onLoginEvent(LoginEvent event) throws Exception {
        view.updataUserInfoView();
    }

    private void onUserInfoUpdated(UpdataUserInfoEvent event) throws Exception {
        view.updataUserInfoView();
    }

    private void onLogout(LogoutEvent event) throws Exception {
        view.updataUserInfoView();
    }

    /**
     * Same mapping as queryZipPreview, but extraction is tried without a password. The view treats
     * "2" as "password required".
     */
    private void checkZipPassword(String zipPath, ObservableEmitter<String> emitter) throws Exception {
        String result = ArchiveManager.extractToTempFolder(((BaseActivity) view.getViewContext()), zipPath);
        if (!TextUtils.isEmpty(result) && !result.equals("2")) {
            emitter.onNext(result);
        } else if (!TextUtils.isEmpty(result) && result.equals("2")) {
            emitter.onNext("2");
        } else {
            emitter.onNext("");
        }
        emitter.onComplete();
    }

    /**
     * When check mode is on and the package is one of those listed, this returns without opening
     * anything. Any other package falls through.
     */
    public void previewZipWithCheck(String zipPath, String tag) {
        // openZipWithPassword and previewZipFile repeat this same gate and package list, so a
        // change to the list must be made in all three places.
        if (AppSettings.isCheckModeOn()) {

            // The match is on the running app's own package name, so the same code behaves
            // differently depending on which package it is built into.
            switch (view.getViewContext().getPackageName()) {
                case "cn.zenravio.zipfile.compress":
                case "cn.mashanghudong.zip.allround":
                case "cn.zhixiaohui.zipfiles":
                case "cn.daltaro.zld.zipviewer":
                    // return leaves the whole method, not just the switch, so no dialog or
                    // extraction starts.
                    return;


            }
        }
        // Reached when check mode is off or the package is not listed, because the switch has no
        // default branch.
        openZipFile(zipPath, tag);
    }

    /**
     * The dialog is created once and reused. Each call re-initialises it with the new path and tag
     * before showing it.
     */
    public final void openZipFile(String zipPath, String tag) {

        // The extractor needs the view's BaseActivity, so it can only be built after a view is
        // attached.
        if (zipHelper == null) {
            zipHelper = new ZipExtractor(((BaseActivity) view.getViewContext()));
        }
        zipHelper.setData(zipPath, tag);
        zipHelper.show();

    }

    /**
     * Tries to unpack without a password first. "2" sends the user to password entry, and an empty
     * result shows the preview-failed toast.
     */
    public void openZipWithPassword(String urlFile) {
        if (AppSettings.isCheckModeOn()) {

            switch (view.getViewContext().getPackageName()) {
                case "cn.zenravio.zipfile.compress":
                case "cn.mashanghudong.zip.allround":
                case "cn.zhixiaohui.zipfiles":
                case "cn.daltaro.zld.zipviewer":
                    return;


            }
        }
        view.showLoadingDialog();
        // The loading dialog shown above is dismissed on both the success path and the error path.
        addSubscribe(Observable.<String>create(emitter -> checkZipPassword(urlFile, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<String>(view) {

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs first, so BaseObserver's error handling happens
                        // before the dialog closes.
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(String tmpUnzipPath) {
                        view.dismissLoadingDialog();
                        if (!TextUtils.isEmpty(tmpUnzipPath) && !tmpUnzipPath.equals("2")) {
                            // false marks a plain open, in contrast to the true that
                            // previewZipFile passes.
                            view.showTmpUnZipSuc(urlFile, tmpUnzipPath, false);
                        } else if (!TextUtils.isEmpty(tmpUnzipPath) && tmpUnzipPath.equals("2")) {
                            view.dismissLoadingDialog();
                            // Only the archive path is passed, because no temp folder exists on
                            // this branch.
                            view.showNeedPsd(urlFile);
                        } else {
                            // Covers both null and empty extractor results, since checkZipPassword
                            // maps both to "".
                            view.showToast(view.getViewContext().getString(R.string.zip_preview_fail));
                        }
                    }
                }));
    }

    /**
     * The tag argument is passed to queryZipPreview as the password. A "2" result here means the
     * password was rejected, so preview is refused rather than re-prompting.
     */
    public void previewZipFile(String zipPath, String tag) {
        if (AppSettings.isCheckModeOn()) {

            switch (view.getViewContext().getPackageName()) {
                case "cn.zenravio.zipfile.compress":
                case "cn.mashanghudong.zip.allround":
                case "cn.zhixiaohui.zipfiles":
                case "cn.daltaro.zld.zipviewer":
                    return;


            }
        }
        view.showLoadingDialog();
        addSubscribe(Observable.<String>create(emitter -> queryZipPreview(zipPath, tag, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<String>(view) {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(String tmpUnzipPath) {
                        view.dismissLoadingDialog();
                        if (!TextUtils.isEmpty(tmpUnzipPath) && !tmpUnzipPath.equals("2")) {
                            // true marks a preview opened with the password given as tag.
                            view.showTmpUnZipSuc(zipPath, tmpUnzipPath, true);
                        } else if (!TextUtils.isEmpty(tmpUnzipPath) && tmpUnzipPath.equals("2")) {
                            view.showToast(view.getViewContext().getString(R.string.psd_error_can_not_preview));
                        } else {
                            view.showToast(view.getViewContext().getString(R.string.zip_preview_fail));
                        }
                    }
                }));
    }

    /**
     * Same flow as loadFiles, but with date-grouped results. Errors also fall back to an empty
     * list.
     */
    public void loadFilesByType() {

        // loadDefaultFiles is static like loadStoragePath, so the blocking read never uses the
        // view.
        addSubscribe(Observable.<List<DateGroup>>create(emitter -> loadDefaultFiles(emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<List<DateGroup>>(view) {
                    @Override
                    public void onNext(List<DateGroup> fileBeans) {
                        view.showGetFiles1(fileBeans);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike loadFiles, the error is printed before the empty fallback list is
                        // shown.
                        e.printStackTrace();
                        view.showGetFiles1(new ArrayList<>());
                    }
                }));
    }

    /**
     * The stored "is_refuse_write_permission" flag is false only when access is granted. Both the
     * rationale case and the permanent-refusal case store true.
     */
    public void requestStoragePermission(final View clickedView) {

        // requestEachCombined folds both permissions into one Permission: granted only if both are
        // granted, and shouldShowRequestPermissionRationale if either may still be asked again.
        addSubscribe(rxPermissions.requestEachCombined("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE").compose(RxTransformers.applySchedulers()).subscribeWith(new BaseObserver<Permission>(view) {
            @Override
            public void onNext(Permission permission) {
                // Example: read granted and write denied with "don't ask again" gives granted
                // false and rationale false, so the settings-dialog branch runs.
                if (permission.granted) {
                    view.showRegisteReadWritePermissionSucc(clickedView);
                    SpConfigHelper.putPref("is_refuse_write_permission", false);
                } else if (permission.shouldShowRequestPermissionRationale) {
                    view.showRegisteReadWritePermissionErro(clickedView);
                    SpConfigHelper.putPref("is_refuse_write_permission", true);
                } else {
                    // In the permanent-refusal case the app cannot prompt again, so the user is
                    // sent to system settings with a reason text.
                    AppUtils2.showSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                    SpConfigHelper.putPref("is_refuse_write_permission", true);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // An error in the request stream is shown as a refusal but leaves the stored flag
                // as it was.
                view.showRegisteReadWritePermissionErro(clickedView);
            }
        }));
    }

    /**
     * Reports success after the loop finishes. Deletion helpers return no status, so a file that
     * was not removed still counts as deleted.
     */
    public void deleteSelectedFiles(List<String> list) {
        view.showLoadingDialog();

        // deleteFiles only ever emits true, so onNext always shows the success toast once the loop
        // ends. An exception from a helper stops the loop at that path and goes to onError, and
        // deletions done before it are kept.
        addSubscribe(Observable.<Boolean>create(emitter -> deleteFiles(list, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<Boolean>(view) {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Boolean deleted) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.del_success));
                        // showDelFile receives no list of what was removed.
                        view.showDelFile();

                    }
                }));

    }

    public void copyFiles(List<String> selectedPaths, String targetPath) {
        view.showLoadingDialog();
        // copyFilesTo returns one target path per selected path, and that list goes straight to
        // showCopyFiles.
        addSubscribe(Observable.<List<String>>create(emitter -> copyFilesTo(selectedPaths, targetPath, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<List<String>>(view) {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(List<String> copiedPaths) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.copy_success));
                        view.showCopyFiles(copiedPaths);
                    }
                }));
    }

    public void moveFiles(List<String> selectedPaths, String targetPath) {
        view.showLoadingDialog();
        // The moved list can be shorter than the selection, because items whose own path equals
        // the target are skipped.
        addSubscribe(Observable.<List<String>>create(emitter -> moveFilesTo(selectedPaths, targetPath, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<List<String>>(view) {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(List<String> movedPaths) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.move_success));
                        view.showMoveFiles(movedPaths);
                    }
                }));
    }

    /**
     * Static: reads recent files with headers and emits them once.
     */
    private static void loadStoragePath(ObservableEmitter<List<FileBean>> emitter) throws Exception {
        // The helper's list is emitted as is. A null list would reach the observer as a
        // NullPointerException in onError, which loadFiles turns into an empty list.
        List<FileBean> paths = MediaFileUtils.getRecentFilesWithHeaders();

        emitter.onNext(paths);
        emitter.onComplete();
    }

    /**
     * Each name is built as newPath + "/" + file name, so newPath should not end with a separator.
     * Moved files and folders are added to the result list; items whose own path equals newPath
     * are skipped with a toast.
     */
    private void moveFilesTo(List<String> oldPath, String newPath, ObservableEmitter<List<String>> emitter) throws Exception {
        List<String> path = new ArrayList<>();
        for (int i = 0; i < oldPath.size(); i++) {
            File old = FileUtils4.getFileByPath(oldPath.get(i));
            // Example: newPath /sdcard/Download and old /sdcard/a/b.zip give
            // /sdcard/Download/b.zip.
            String newName = newPath + "/" + old.getName();
            // Example: old /sdcard/a with newPath /sdcard/a shows the toast and adds nothing to
            // the result.
            if (old.getPath().equals(newPath)) {
                view.showToast(view.getViewContext().getString(R.string.can_not_move_there));
            } else {
                if (old.isDirectory()) {

                    // Folders are handed the target directory and files the full new name, yet
                    // both record newName in the result.
                    DirUtils.moveFolderInto(oldPath.get(i), newPath);
                    path.add(newName);
                } else {
                    FileUtils4.moveFile(oldPath.get(i), newName);
                    path.add(newName);
                }
            }

        }
        emitter.onNext(path);
        emitter.onComplete();
    }

    /**
     * Like the move, copied folders are listed too. The result has one entry per input, in input
     * order.
     */
    private static void copyFilesTo(List<String> oldPath, String newPath, ObservableEmitter<List<String>> emitter) throws Exception {
        List<String> path = new ArrayList<>();
        for (int i = 0; i < oldPath.size(); i++) {
            File old = FileUtils4.getFileByPath(oldPath.get(i));
            // The copy has no same-path check, so every item is copied and listed.
            String newName = newPath + "/" + old.getName();

            if (old.isDirectory()) {
                DirUtils.copyFolderInto(oldPath.get(i), newPath);
                path.add(newName);
            } else {
                FileUtils4.copyFileByPath(oldPath.get(i), newName);
                path.add(newName);
            }
        }
        emitter.onNext(path);
        emitter.onComplete();
    }

    /**
     * Emits the date-grouped recent files once, then completes.
     */
    private static void loadDefaultFiles(ObservableEmitter<List<DateGroup>> extralFile) throws Exception {
        // A null list would reach onError as a NullPointerException, which loadFilesByType turns
        // into an empty list.
        List<DateGroup> fileBeans = MediaFileUtils.getRecentFilesGrouped();
        extralFile.onNext(fileBeans);
        extralFile.onComplete();
    }

    /**
     * Media files go through the media-store removal so the index stays in step. All other files
     * are deleted directly from disk.
     */
    private static void deleteFiles(List<String> list, ObservableEmitter<Boolean> emitter) throws Exception {
        for (int i = 0; i < list.size(); i++) {
            // Paths accepted by AppUtils2.isRestrictedPath are removed through
            // AndroidDataWarnDialog using the application context, so this method needs no view
            // and stays static.
            if (AppUtils2.isRestrictedPath(list.get(i))) {
                AndroidDataWarnDialog.deleteFromAndroidData(AppContext.getContext(), list.get(i));
            } else {
                FileUtils4.deleteFile(list.get(i));
            }
        }
        emitter.onNext(true);
        emitter.onComplete();
    }
}
