/*
 * Runs the storage-permission flow and the move, copy and delete actions for an attached view.
 * attachView binds an RxPermissions requester to the view's context and subscribes four RxBus
 * events whose handlers forward to view refresh methods. The permission entry points pick between
 * the all-files settings dialog and the runtime request, and requestPermissions and
 * showPermissionApplyHint share a refusal flag kept in SpConfigHelper preferences. Each file
 * action wraps a task in Observable.create, shows the loading dialog first and reports back to the
 * view in onNext or onError. Every subscription goes through addSubscribe.
 */
package cn.zenravio.zipfile.compress;

import android.Manifest;
import android.view.View;

import cn.daltaro.zld.zip.zipcommonlib.core.event.FileEditEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UpdateSelectNumEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UpdateServiceConfigEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.ImportFileEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.PathDelEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * 文件基本操作
 */

public class FileActionPresenterImpl extends BasePresenter<FileActionContract.FileActionListener>
        implements  FileActionContract.FileActionPresenter{

    /**
     * Built lazily by showPermissionDialog and reused on later calls.
     */
    public StoragePermissionDialog permissionDialog;
    /**
     * Stays null until the first showPermissionApplyHint that reaches the request; the onNext in
     * requestPermissions dismisses it once a result arrives.
     */
    public PermissionApplyHintPop applyHintPop;
    /**
     * Holds only the most recent dialog, because showPermissionHitDialog replaces it on every
     * call.
     */
    public BaseHitDialog hitDialog;
    /**
     * Stays null until attachView, so every method that uses it needs an attached view.
     */
    public RxPermissions permissionRequester;

    /**
     * On newer Android versions storage access is granted through the all-files settings screen,
     * so the dialog is shown instead of a runtime request; older versions use the runtime hint and
     * request flow.
     */
    public void onPermissionButtonClick(final View v) {
        // The two branches check different helpers: AppUtils3 for the scoped case and
        // PermissionCatalog for the legacy case.
        if (FileOpenUtils.isScopedStorage()) {
            if (!AppUtils3.hasStoragePermission()) {
                showPermissionDialog();
            } else {
                // The clicked view is passed through so the view can continue the action that
                // needed storage.
                view.showRegisteReadWritePermissionSucc(v);
            }
        } else {
            if (PermissionCatalog.hasStoragePermission()) {
                view.showRegisteReadWritePermissionSucc(v);
            } else {
                // On the legacy branch a missing permission leads to the hint popup and a runtime
                // request, unless a refusal was stored earlier.
                showPermissionApplyHint(v);
            }
        }
    }

    @Override
    public void attachView(FileActionContract.FileActionListener view) {
        super.attachView(view);
        // The requester is bound to the attached view's context, so requestPermissions and
        // showPermissionApplyHint must not run before attachView.
        permissionRequester = new RxPermissions(view.getViewContext());
        // registerEvents runs on every attach, after the requester exists.
        registerEvents();
    }

    /**
     * Each subscription is registered so it is disposed with the presenter; all handlers run on
     * the main thread because they touch the view.
     */
    public final void registerEvents() {
        // The event payload is ignored and only triggers a refresh of the service configuration.
        addSubscribe(RxBus.getDefault().toObservable(UpdateServiceConfigEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUpdateServiceConfig));
        addSubscribe(RxBus.getDefault().toObservable(ImportFileEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onImportFile));
        addSubscribe(RxBus.getDefault().toObservable(FileEditEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFileEdit));
        addSubscribe(RxBus.getDefault().toObservable(UpdateSelectNumEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSelectNumUpdate));

    }

    /**
     * Has the same logic as the legacy branch of onPermissionButtonClick but no scoped-storage
     * check, so it always uses the runtime request path.
     */
    public void onStoragePermissionClick(View view) {
        if (PermissionCatalog.hasStoragePermission()) {
            this.view.showRegisteReadWritePermissionSucc(view);
        } else {
            showPermissionApplyHint(view);
        }
    }

    /**
     * Asks for read and write storage together and records the outcome in
     * "is_refuse_write_permission" for showPermissionApplyHint to consult next time.
     */
    public final void requestPermissions(View view) {
        // requestEachCombined folds both permissions into one Permission result: granted only if
        // both are granted, and carrying the rationale flag if either is still eligible for a
        // prompt.
        addSubscribe(permissionRequester.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<Permission>(this.view) {
                    @Override
                    public void onNext(Permission permissionResult) {
                        // The hint popup is shown while the system prompt is up, so it is
                        // dismissed on any outcome.
                        if(applyHintPop != null){

                            applyHintPop.dismiss();
                        }
                        // granted clears the refusal flag; denied and the remaining case both set
                        // it, and only the remaining case also shows the refusal message.
                        if (permissionResult.granted) {
                            // The outer view is named explicitly here because the parameter view
                            // is the clicked View.
                            FileActionPresenterImpl.this.view.showRegisteReadWritePermissionSucc(view);
                            SpConfigHelper.putPref("is_refuse_write_permission",false);
                        } else if (permissionResult.shouldShowRequestPermissionRationale) {
                            // The user denied but the system may still prompt again; the stored
                            // flag makes the next showPermissionApplyHint open the settings
                            // message instead of requesting, as long as read access is still
                            // missing.
                            SpConfigHelper.putPref("is_refuse_write_permission",true);
                        } else {
                            // Not granted and no rationale means the system will not prompt again,
                            // so the user is pointed to the settings dialog instead.
                            AppUtils2.showSettingsDialog(FileActionPresenterImpl.this.view.getViewContext(), FileActionPresenterImpl.this.view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            SpConfigHelper.putPref("is_refuse_write_permission",true);
                        }
                    }

                    // Errors are swallowed here, so a failed request leaves the hint popup visible
                    // and the refusal flag unchanged.
                    @Override
                    public void onError(Throwable e) {
                    }

                }));
    }

    /**
     * Used on the scoped-storage branch: confirm opens the all-files access screen through
     * AppUtils3, and cancel does nothing, so the permission stays missing.
     */
    public final void showPermissionDialog() {
        // The dialog is created once and reused; the listener is reattached on every call.
        if (permissionDialog == null) {
            permissionDialog = new StoragePermissionDialog(view.getViewContext(), PermissionCatalog.getStoragePermissionList());
        }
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

    /**
     * If read access is missing and a refusal was stored earlier, only a message is shown and no
     * new request is made.
     */
    public void showPermissionApplyHint(View view) {
        // getPref returns a value that is cast and unboxed; the default of false means that on
        // first use the request is always made.
        boolean isRefuseWritePermission = (boolean)SpConfigHelper.getPref("is_refuse_write_permission",false);
        new StringBuilder().append("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):").append(permissionRequester.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE));
        // Both conditions must hold. For example, if the flag is true but read access was later
        // granted in system settings, execution falls through and a new request is made.
        if(!permissionRequester.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)&& isRefuseWritePermission){
            AppUtils2.showSettingsDialog(this.view.getViewContext(), this.view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
            return;
        }
        if (applyHintPop == null) {
            // Built with the same permission list as the storage dialog and reused on later calls.
            applyHintPop = new PermissionApplyHintPop(this.view.getViewContext(), PermissionCatalog.getStoragePermissionList());
        }
        // The request is started before the popup is shown so the popup sits over the system
        // prompt until onNext dismisses it.
        requestPermissions(view);
        applyHintPop.showPopupWindow();
    }

    /**
     * A new dialog is built on every call and replaces hitDialog.
     */
    public void showPermissionHitDialog(final View view) {
        // this.view is the presenter's view and supplies context and strings, while the parameter
        // is the clicked View handed on to requestPermissions.
        hitDialog = new BaseHitDialog(this.view.getViewContext(),
                this.view.getViewContext().getString(R.string.permission_write_and_read),
                "不允许", "允许");
        hitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                // The dialog is dismissed before the request so that it does not cover the system
                // prompt.
                hitDialog.dismiss();
                requestPermissions(view);
            }

            @Override
            public void onCancel() {
                hitDialog.dismiss();
            }
        });
        hitDialog.show();
    }
    /**
     * Only the event type matters; the imported files are reloaded by the view.
     */
    private void onImportFile(ImportFileEvent importFileEvent) throws Exception {
        view.refreshImportedFiles();
    }

    private void onFileEdit(FileEditEvent fileEditEvent) throws Exception {
        // The edit flag from the event is forwarded unchanged.
        view.setEditMode(fileEditEvent.isEdit());
    }

    private void onSelectNumUpdate(UpdateSelectNumEvent event) throws Exception {
        // The selection count carried by the event is passed straight to the view.
        view.updateSelectNum(event.getNum());
    }

    private void onUpdateServiceConfig(UpdateServiceConfigEvent event) throws Exception {
        view.refreshServiceConfig();
    }

    /**
     * Runs off the main thread. A path equal to the target is skipped with a toast; every moved
     * file or directory is emitted under its new path.
     */
    private void moveFilesTask(List<String> pathList, String tagetPath, ObservableEmitter<List<String>> emitter) throws Exception {
        // Only moved entries are added, so a skipped entry makes the result shorter than the
        // input, and an empty input emits an empty list.
        List<String> newPathList = new ArrayList<>();
        for (int i = 0; i < pathList.size(); i++) {
            File f = FileUtils4.getFileByPath(pathList.get(i));
            // Computed before the checks. For example, "/sdcard/a/b" moved into "/sdcard/c" gives
            // "/sdcard/c/b".
            String toPath = tagetPath + "/" + f.getName();
            // Compares exact strings, so only an entry whose path equals the target text is
            // skipped, as when "/sdcard/out" is moved into "/sdcard/out".
            if (f.getPath().equals(tagetPath)) {
                view.showToast(view.getViewContext().getString(R.string.can_not_move_there));
            } else if (f.isDirectory()) {
                // moveDir is given the parent target, while the recorded path is target plus the
                // directory's own name.
                DirUtils.moveDir(pathList.get(i), tagetPath);
                newPathList.add(toPath);
            } else {
                FileUtils4.moveFile(pathList.get(i), toPath);
                newPathList.add(toPath);
            }
        }
        // The list is emitted once after the loop; an exception thrown earlier goes to onError
        // instead, and no list is emitted for the moves already done.
        emitter.onNext(newPathList);
        emitter.onComplete();
    }

    /**
     * Runs off the main thread. Both files and directories are added as target plus "/" plus name,
     * for example "/sdcard/a.txt" into "/sdcard/out" gives "/sdcard/out/a.txt".
     */
    public static void copyFilesTask(List<String> pathList, String targetPath, ObservableEmitter<List<String>> emitter) throws Exception {
        List<String> newPathList = new ArrayList<>();
        for (int i = 0; i < pathList.size(); i++) {
            // Unlike the move task, this has no check for an entry equal to the target and touches
            // no view, which lets it be static.
            File f = FileUtils4.getFileByPath(pathList.get(i));
            String toPath = targetPath + "/" + f.getName();
            if (f.isDirectory()) {
                // copyDir receives the parent target, and the recorded path appends the
                // directory's name to it.
                DirUtils.copyDir(pathList.get(i), targetPath);
                newPathList.add(toPath);
            } else {
                FileUtils4.copyFile(pathList.get(i), toPath);
                newPathList.add(toPath);
            }
        }
        // A single emission after all copies; a thrown exception ends the stream with onError.
        emitter.onNext(newPathList);
        emitter.onComplete();
    }

    /**
     * Uri-style paths go through AndroidDataWarnDialog with the application context; others are deleted as
     * plain files. PathDelEvent is posted with the whole input list after the loop, whatever each
     * delete did.
     */
    public static void deleteFilesTask(List<String> pathList, ObservableEmitter<Boolean> emitter) throws Exception {
        for (int i = 0; i < pathList.size(); i++) {
            // isRestrictedPath alone decides which deletion route each path takes.
            if (AppUtils2.isRestrictedPath(pathList.get(i))) {
                AndroidDataWarnDialog.deleteFromAndroidData(AppContext.getContext(), pathList.get(i));
            } else {
                FileUtils4.deleteFile(pathList.get(i));
            }
        }
        // Posted before the emitter signals, so PathDelEvent subscribers hear of the deletion no
        // later than the view's onNext.
        RxBus.getDefault().post(new PathDelEvent(pathList));
        // Always emits true, whatever each individual delete returned.
        emitter.onNext(true);
        emitter.onComplete();
    }

    @Override
    public void moveFiles(List<String> pathList, String tagetPath) {
        // Every path below dismisses the loading dialog, both on success and on error.
        view.showLoadingDialog();
        // The emitter lambda captures the method's arguments, and the observer's onNext parameter,
        // despite reusing the name pathList, receives the new destination paths.
        addSubscribe(Observable.create((ObservableOnSubscribe<List<String>>) emitter -> moveFilesTask(pathList, tagetPath, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<List<String>>(view) {
                    @Override
                    public void onNext(List<String> pathList) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.move_success));
                        // The view receives only the destination paths of entries that were
                        // actually moved.
                        view.showMoveFiles(pathList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // BaseObserver's own error handling runs first, then the loading dialog is
                        // closed.
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    @Override
    public void copyFiles(List<String> pathList, String targetPath) {
        view.showLoadingDialog();
        // Same pipeline as moveFiles, with copyFilesTask supplying the destination paths.
        addSubscribe(Observable.create((ObservableOnSubscribe<List<String>>) emitter -> copyFilesTask(pathList, targetPath, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<List<String>>(view) {
                    @Override
                    public void onNext(List<String> pathList) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.copy_success));
                        // The paths passed here are the copies' paths under the target, not the
                        // source paths.
                        view.showCopyFiles(pathList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    @Override
    public void deleteFiles(List<String> pathList) {
        // The deletion result is always true, so onNext only signals that the task finished.
        view.showLoadingDialog();
        // deleteFilesTask emits a Boolean only, so the view gets no list of deleted paths from
        // this call.
        addSubscribe(Observable.create((ObservableOnSubscribe<Boolean>) emitter -> deleteFilesTask(pathList, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<Boolean>(view) {
                    @Override
                    public void onNext(Boolean deleted) {
                        view.dismissLoadingDialog();
                        // The view refreshes after deletion and then shows the success toast.
                        view.showDelFile();
                        view.showToast(view.getViewContext().getString(R.string.del_success));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // In addition to BaseObserver's handling, the stack trace is printed for
                        // delete failures only.
                        e.printStackTrace();
                        view.dismissLoadingDialog();
                    }
                }));
    }
}
