/*
 * Runs archive extraction for an unzip screen and turns each integer code from
 * ArchiveManager.extractArchive into view callbacks, optionally deleting the source archive
 * afterwards. Each extraction runs inside an RxJava Observable, and its observer closes the
 * progress dialogs and reports the result. Batch extraction blocks inside the Observable on the
 * static passwordLock while showPasswordDialog runs on the UI thread. The dialog's confirm or
 * cancel sets the static currentPassword and wakes the blocked loop, which then retries the
 * archive or counts a failure. Storage access is checked either as all-files access or as runtime
 * read/write permission, and RxBus events subscribed in attachView are forwarded to the view.
 */
package cn.zenravio.zipfile.compress;

import android.Manifest;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UnzipPartEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.VideoAdCompleteEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.InsertAwardEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import com.tbruyelle.rxpermissions2.Permission;

public class UnzipPresenter extends BasePresenter<UnzipContract.View> implements UnzipContract.Presenter {

    /**
     * Size, name and extension of the current archive joined with " | ". It is rewritten before
     * every extractArchive call and read through getFileInfo.
     */
    public String fileInfo;
    public PermissionApplyHintPop permissionHintPop;
    
    public PasswordDialog passwordDialog;
    /**
     * Hands the entered password from the dialog listener to the blocked batch loop, where null
     * means no password or a cancelled dialog. It is static, so every presenter instance shares
     * it.
     */
    public static String currentPassword;
    /**
     * Monitor that the batch loop waits on and that both password dialog callbacks notify.
     */
    public static Object passwordLock = new Object();
    public StoragePermissionDialog permissionDialog;

    /**
     * Fetches the user detail from the API and stores it with UserPrefs.saveUserDetail; errors get
     * only BaseObserver's default handling.
     */
    public void loadUserInfo() {
        addSubscribe(apiService.getUserDetail().compose(RxTransformers.handleResult())
                .compose(RxTransformers.ioToMain())
                .compose(RxTransformers.mainThread())
                .subscribeWith(new BaseObserver<UserDetailBean>(null) {

                    @Override
                    public void onNext(UserDetailBean userDetailBean) {
                        UserPrefs.saveUserDetail(userDetailBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));
    }

    /**
     * On scoped storage the check is all-files access, and a missing grant opens
     * showPermissionDialog. Otherwise the runtime read/write grant is checked, and a missing grant
     * goes through showPermissionHint. In both cases a granted state calls
     * showRegisteReadWritePermissionSucc with the clicked view.
     */
    public void handleViewClick(View v) {
        if (FileOpenUtils.isScopedStorage()) {
            if (!AppUtils3.hasStoragePermission()) {
                showPermissionDialog();
            } else {
                view.showRegisteReadWritePermissionSucc(v);
            }
        } else {
            if (PermissionCatalog.hasStoragePermission()) {
                view.showRegisteReadWritePermissionSucc(v);
            } else {
                showPermissionHint(v);
            }
        }
    }

    @Override
    public void unzipSingleFile(final String filePath, final boolean deleteSourceFile, String filePathTarget) {
        // verifyPassword emits exactly one result code and then completes, so onNext below runs
        // once per call.
        addSubscribe(Observable.<Integer>create(emitter -> {
            verifyPassword(filePath, filePathTarget, emitter);
        }).compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<Integer>(view) {
                    @Override
                    public void onNext(Integer code) {
                        view.dismissLoadingCustomDialog();
                        view.closeWheelProgressDialog();
                        // Codes 0 and 3 both count as success and delete the source when
                        // deleteSourceFile is set, and 3 also posts UnzipPartEvent. Code 2 sends
                        // the same arguments back to the view so it can ask for a password. Code 5
                        // shows a cancel toast, and any other code reports failure with the
                        // unzip_fail string.
                        if (code == 0) {
                            handleExtractedFile(filePath, deleteSourceFile);
                            view.onUnzipSuccess();
                        } else if (code == 2) {
                            view.closeWheelProgressDialog();
                            view.onNeedPassword(filePath, deleteSourceFile, filePathTarget);
                        } else if (code == 3) {
                            handleExtractedFile(filePath, deleteSourceFile);
                            view.onUnzipSuccess();
                            RxBus.getDefault().post(new UnzipPartEvent());
                        } else if (code == 5) {
                            view.showToast("取消解压");
                        } else {
                            view.onUnzipFailed(filePath, view.getViewContext().getString(R.string.unzip_fail));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An exception thrown by extractArchive arrives here, so both dialogs are
                        // closed before the failure is reported with the exception message.
                        super.onError(e);
                        e.printStackTrace();
                        view.dismissLoadingCustomDialog();
                        view.closeWheelProgressDialog();
                        view.onUnzipFailed(filePath, e.getMessage());
                    }
                }));
    }

    @Override
    public void unzipMultipleFiles(List<String> archivePaths, boolean shouldUnzip, String extractionPath) {
        // The counters and currentFilePath are written inside the Observable and read by the
        // observer, so they are atomic holders that the lambdas can capture.
        AtomicInteger failCfiles = new AtomicInteger();
        AtomicInteger sucFiles = new AtomicInteger();
        // Cleared so that a password left over from an earlier batch is not tried on the first
        // archive.
        currentPassword = null; 
        final AtomicReference<String> currentFilePath = new AtomicReference<>("");
        addSubscribe(Observable.<Integer>create(emitter->{
            unzipFiles(archivePaths,currentFilePath,extractionPath,failCfiles,shouldUnzip,sucFiles,emitter);

        }).compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<Integer>(view) {
                    @Override
                    public void onNext(Integer code) {
                        // Runs once after the whole list; the emitted 0 or -1 is ignored and the
                        // totals come from the shared counters.
                        view.closeWheelProgressDialog();
                        view.onUnzipResult(sucFiles.get(), failCfiles.get());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        view.dismissLoadingCustomDialog();
                        view.closeWheelProgressDialog();
                        // currentFilePath names the archive that was in progress when the stream
                        // failed.
                        view.onUnzipFailed(currentFilePath.get(), e.getMessage());
                    }
                }));
    }

    /**
     * Tries each archive in order with currentPassword. For example, with [a.zip, b.zip] where
     * a.zip is encrypted, the first try returns 2 and the dialog opens. The user enters "x", so
     * i-- repeats a.zip with "x", which returns 0. "x" is then saved under a.zip's path and
     * cleared, and b.zip starts with null.
     */
    private void unzipFiles(final List<String> archivePaths, final AtomicReference<String> currentFilePath, final String extractionPath, final AtomicInteger failedFiles, final boolean shouldUnzip, final AtomicInteger successfulFiles, final ObservableEmitter<Integer> emitter) throws Exception {
        int code;
        boolean isSuc = false;
        for (int i = 0; i < archivePaths.size(); i++) {
            final String filePath = archivePaths.get(i);
            currentFilePath.set(filePath);
            fileInfo = 
                    DensityUtils.formatFileSize(FileUtils4.getFileSize(filePath)) + " | " + 
                            FileUtils4.getFileName(filePath) + " | " + 
                            FileUtils4.getFileExtension(filePath);

            try {
                // An exception from one archive counts as one failure, shows its message as a
                // toast and moves on to the next archive.
                code = ArchiveManager.extractArchive((BaseActivity) view.getViewContext(), filePath, extractionPath, currentPassword);
            } catch (Exception e) {
                e.printStackTrace();
                failedFiles.getAndIncrement();
                ToastUtils.showError(AppContext.getContext(), e.getMessage());
                continue;
            }
            new StringBuilder().append("code:").append(code);
            if (code == 2) {
                // A non-null password here means a dialog entry was just tried, so the second 2
                // for the same archive means that password was wrong.
                if (currentPassword != null) {
                    view.showToast("输入密码错误");
                }
                final BaseActivity activity = (BaseActivity) view.getViewContext();
                // The dialog is posted to the activity's UI thread, and the loop then blocks on
                // passwordLock until a callback notifies it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPasswordDialog(activity, FileNameUtils.getFileName(filePath), filePath);
                    }
                });

                // Block this worker until the password dialog is confirmed or cancelled
                synchronized (passwordLock) {
                    try {
                        passwordLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Retry the same archive with the entered password
                if (currentPassword != null) {
                    // Together with the loop's i++ this repeats the same index; a cancelled dialog
                    // leaves the password null and the archive counts as failed.
                    i--;
                } else {
                    failedFiles.getAndIncrement();
                }
            } else if (code == 0 || code == 3) {
                // The password that worked is stored in preferences keyed by the archive path, and
                // showPasswordDialog uses it to prefill the field next time.
                if (currentPassword != null) {
                    SpConfigHelper.putPref(filePath, currentPassword);
                }
                handleExtractedFile(archivePaths.get(i), shouldUnzip);
                successfulFiles.getAndIncrement();
                // Reset so that the next archive is first tried without a password.
                currentPassword = null;
                isSuc = true;
            } else {
                failedFiles.getAndIncrement(); 
            }
        }
        // Emits 0 if at least one archive succeeded, otherwise -1, then completes.
        if (isSuc) {
            emitter.onNext(0);
        } else {
            emitter.onNext(-1);
        }
        emitter.onComplete();
    }

    /**
     * Deletes extractionPath, then moves sourcePath to extractionPath followed directly by its
     * file name, so "/out/" and "a.zip" give "/out/a.zip". It then applies handleExtractedFile to
     * filePath and emits TRUE.
     */
    private void prepareExtractedFile(String extractionPath, String sourcePath, String filePath, boolean shouldUnzip, ObservableEmitter<Boolean> emitter) throws Exception {
        FileUtils4.deleteFile(extractionPath);
        FileUtils4.moveFile(sourcePath, extractionPath + FileNameUtils.getFileName(sourcePath));
        handleExtractedFile(filePath, shouldUnzip);
        emitter.onNext(Boolean.TRUE);
        emitter.onComplete();

    }

    @Override
    public void extractFileToTarget(String filePath, boolean unzipOrCreatDir, String extractionPath, String sourcePath) {
        view.showLoadingDialog();
        addSubscribe(Observable.<Boolean>create(emitter -> {
            // This method's filePath is passed as the moved source, and its sourcePath is the path
            // handed to handleExtractedFile.
            prepareExtractedFile(extractionPath, filePath, sourcePath, unzipOrCreatDir, emitter);
        }).compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<Boolean>(view) {
                    @Override
                    public void onNext(Boolean isSuc) {
                        view.dismissLoadingDialog();
                        view.onUnzipSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error only the loading dialog is closed; the view gets no success or
                        // failure callback.
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * Makes the first attempt with an empty password and emits the raw code; a 2 is how the caller
     * learns that the archive needs a password.
     */
    private void verifyPassword(String filePath, String extractionPath, ObservableEmitter<Integer> emitter) throws Exception {
        fileInfo = 
                DensityUtils.formatFileSize(FileUtils4.getFileSize(filePath)) + " | " + 
                        FileUtils4.getFileName(filePath) + " | " + 
                        FileUtils4.getFileExtension(filePath);

        final int code = ArchiveManager.extractArchive((BaseActivity) view.getViewContext(), filePath, extractionPath, "");
        new StringBuilder().append("code:").append(code);
        emitter.onNext(code);
        emitter.onComplete();
    }

    @Override
    public void unzipEncryptedFile(final String filePath, final boolean deleteSourceFile, String filePathTarget, String password) {
        final String target = filePathTarget;

        // unzipWithPassword emits a single code from one extraction attempt with the given
        // password.
        addSubscribe(Observable.<Integer>create(emitter -> unzipWithPassword(filePath, target, password, emitter))
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<Integer>(view) {
                    @Override
                    public void onNext(Integer code) {
                        view.dismissLoadingCustomDialog();
                        view.closeWheelProgressDialog();
                        new StringBuilder().append("code:").append(code);
                        // Unlike unzipSingleFile, success with code 0 saves the password under the
                        // archive path and shows a toast, and code 2 shows psd_error before asking
                        // again. Code 3 deletes the source and posts UnzipPartEvent but does not
                        // save the password.
                        if (code == 0) {
                            handleExtractedFile(filePath, deleteSourceFile);
                            view.onUnzipSuccess();
                            SpConfigHelper.putPref(filePath, password);
                            view.showToast("解压成功");
                        } else if (code == 2) {
                            view.showToast(view.getViewContext().getString(R.string.psd_error));
                            view.onNeedPassword(filePath, deleteSourceFile, target);
                        } else if (code == 3) {
                            handleExtractedFile(filePath, deleteSourceFile);
                            view.onUnzipSuccess();
                            RxBus.getDefault().post(new UnzipPartEvent());
                        } else if (code == 5) {
                            view.showToast("取消解压");
                        } else {
                            view.onUnzipFailed(filePath, view.getViewContext().getString(R.string.unzip_fail));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingCustomDialog();
                        view.closeWheelProgressDialog();
                        view.onUnzipFailed(filePath, e.getMessage());
                    }
                }));
    }

    private void unzipWithPassword(String filePath, String fileTarget, String password, ObservableEmitter<Integer> emitter) throws Exception {
        fileInfo = 
                DensityUtils.formatFileSize(FileUtils4.getFileSize(filePath)) + " | " + 
                        FileUtils4.getFileName(filePath) + " | " + 
                        FileUtils4.getFileExtension(filePath);
        // The code goes to the observer unchanged, and any exception ends up in onError.
        emitter.onNext(ArchiveManager.extractArchive((BaseActivity) view.getViewContext(), filePath, fileTarget, password));
        emitter.onComplete();
    }

    public String getFileInfo() {
        return fileInfo;
    }

    /** Stops a running extraction; a split archive then reports the cancel (5). */
    public void cancelUnzip() {
        ArchiveManager.extractCancelled = true;
    }

    @Override
    public void attachView(UnzipContract.View view) {
        // Events are subscribed after super.attachView so that the InsertAwardEvent filter can
        // compare against the attached view's context.
        super.attachView(view);
        subscribeEvents();
    }

    public final void handleExtractedFile(String filePath, boolean shouldUnzip) {
        // For split archives (.001) the whole parent folder is removed
        if (filePath.endsWith(".001") && shouldUnzip) {
            FileUtils3.deleteDirectory(new File(filePath).getParentFile());
        } else if (shouldUnzip) {
            FileUtils4.deleteFile(filePath);
        }
    }

    /**
     * Same check as the non-scoped branch of handleViewClick, without the all-files access path.
     */
    public void requestWritePermission(View v) {
        if (PermissionCatalog.hasStoragePermission()) {
            view.showRegisteReadWritePermissionSucc(v);
        } else {
            showPermissionHint(v);
        }
    }

    public final void requestStoragePermission(final View v) {
        // requestEachCombined emits one combined Permission for both read and write.
        addSubscribe(rxPermissions.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<Permission>(view) {
                    @Override
                    public void onNext(Permission permissionResult) {
                        // The hint popup opened by showPermissionHint is dismissed whatever the
                        // result.
                        if (permissionHintPop != null) {
                            permissionHintPop.dismiss();
                        }
                        // A grant clears the stored refusal flag. A denial that still allows a
                        // rationale sets the flag. Any other denial sets the flag and opens the
                        // settings dialog, because asking again would not show the system prompt.
                        if (permissionResult.granted) {
                            view.showRegisteReadWritePermissionSucc(v);
                            SpConfigHelper.putPref("is_refuse_write_permission", Boolean.FALSE);
                        } else if (permissionResult.shouldShowRequestPermissionRationale) {
                            SpConfigHelper.putPref("is_refuse_write_permission", Boolean.TRUE);
                        } else {
                            AppUtils2.showSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            SpConfigHelper.putPref("is_refuse_write_permission", Boolean.TRUE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }));
    }

    public final void showPasswordDialog(final BaseActivity activity, String fileName, String filePath) {
        // One dialog is created and reused, but its file name, text and listener are reset on
        // every call.
        if (passwordDialog == null) {
            passwordDialog = new PasswordDialog(activity);
        }
        passwordDialog.setFileName(fileName);
        // Prefills the password last stored for this archive path, or "" if none was stored.
        String pref = (String) SpConfigHelper.getPref(filePath, "");
        MyXeditText editText = passwordDialog.getEditText();
        editText.setText(pref);
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setShowPwd(true);
        // Each callback changes currentPassword before notifyAll, so the woken loop reads the new
        // value.
        passwordDialog.setListener(new PasswordDialog.PasswordDialogListener() {
            @Override
            public void onCancel() {
                currentPassword = null;
                synchronized (passwordLock) {
                    passwordLock.notifyAll();
                }
                passwordDialog.dismiss();
            }

            @Override
            public void onConfirm(String password) {
                // An empty entry keeps the dialog open and leaves the batch loop waiting.
                if (TextUtils.isEmpty(password)) {
                    activity.showToast(activity.getString(R.string.toast_password_empty));
                    return;
                }
                currentPassword = password;
                synchronized (passwordLock) {
                    passwordLock.notifyAll();
                }
                passwordDialog.dismiss();
            }
        });
        passwordDialog.show();
    }

    /**
     * Confirming requests all-files access through AppUtils3; cancelling does nothing.
     */
    public final void showPermissionDialog() {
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

    public void showPermissionHint(View v) {
        // The flag is written by requestStoragePermission after a denial.
        boolean isRefusePermission = (Boolean) SpConfigHelper.getPref("is_refuse_write_permission", Boolean.FALSE);
        new StringBuilder().append("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):").append(rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE));
        // If read access is still missing after an earlier refusal, the settings dialog is shown
        // instead of a new request. Otherwise the request starts and the hint popup is shown above
        // it.
        if (!rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && isRefusePermission) {
            AppUtils2.showSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
        } else {
            if (permissionHintPop == null) {
                permissionHintPop = new PermissionApplyHintPop(view.getViewContext(), PermissionCatalog.getStoragePermissionList());
            }
            requestStoragePermission(v);
            permissionHintPop.showPopupWindow();
        }
    }

    public final void subscribeEvents() {
        // The video ad and user info events are forwarded to the view on the main thread with no
        // filtering.
        addSubscribe(RxBus.getDefault().toObservable(VideoAdCompleteEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onVideoAdComplete));

        addSubscribe(RxBus.getDefault().toObservable(UpdataUserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUserInfoUpdated));

        addSubscribe(RxBus.getDefault().toObservable(InsertAwardEvent.class)
                .filter(event -> event.getActivity() == view.getViewContext())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onInsertAward));
    }

    private void onVideoAdComplete(VideoAdCompleteEvent event) throws Exception {
        // A finished video ad starts the unzip through the view.
        view.onStartUnzipClick();
    }

    private void onUserInfoUpdated(UpdataUserInfoEvent event) throws Exception {
        view.onUnzipAvailable();
    }

    private void onInsertAward(InsertAwardEvent event) throws Exception {
        // Passes the event's ad location on to the view.
        view.onAdRewarded(event.getAdLocation());
    }
}
