/*
 * Drives the compress screen: it gates file selection and compression behind storage permission,
 * builds archives inside an Observable and reports the outcome to the view, and forwards ad and
 * account events from RxBus to the view. Compression enters through compressFiles or
 * compressFilesWithName, which wrap compressInBackground or compressWithRename; those call
 * ArchiveManager.compressFiles and turn its integer result into a path, an empty string for a
 * cancel, or an error. Both observers close the progress dialogs and delete the compress cache
 * directory on each outcome. The "is_refuse_write_permission" preference is shared state:
 * requestStoragePermission writes it, and checkPermissionAndShow reads it to choose between asking
 * again and opening settings. Events reach the view only after attachView, which calls
 * subscribeEvents, and every subscription here is registered through addSubscribe.
 */
package cn.zenravio.zipfile.compress;

import android.Manifest;
import android.text.TextUtils;
import android.view.View;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.VideoAdCompleteEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.InsertAwardEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import com.tbruyelle.rxpermissions2.Permission;

public class ZipCompressPresenter extends BasePresenter<CompressContract.CompressView> implements CompressContract.CompressPresenterContract {

    /**
     * Hint popup shown while the runtime storage request is pending; it is created on first use in
     * checkPermissionAndShow and dismissed in requestStoragePermission's onNext, so it is null
     * until then.
     */
    public PermissionApplyHintPop permissionHintPop;

    /**
     * Fetches the user details and stores them through UserPrefs; the observer gets a null view,
     * and its onError only defers to BaseObserver.
     */
    public void loadUserDetail() {
        BaseObserver<UserDetailBean> refreshSubscribe = apiService.getUserDetail()
                .compose(RxTransformers.ioToMain()).compose(RxTransformers.handleResult())
                .subscribeWith(new BaseObserver<UserDetailBean>(null) {
                    @Override
                    public void onNext(UserDetailBean data) {

                        UserPrefs.saveUserDetail(data);

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
        addSubscribe(refreshSubscribe);
    }

    /**
     * Chooses the check by storage mode. Under scoped storage the all-files-access check from
     * AppUtils3 applies, and a missing grant opens the storage dialog; otherwise the runtime
     * read/write grant is checked and requested if missing. When access is already held, the
     * clicked View goes straight to the view's success callback.
     */
    public void onCompressClick(View view) {
        if(FileOpenUtils.isScopedStorage()){
            boolean b = AppUtils3.hasStoragePermission();
            if(!b){
                showStoragePermissionDialog();
            }else{
                ZipCompressPresenter.this.view.showRegisteReadWritePermissionSucc(view);
            }
        }else{
            boolean hasStoragePermission = PermissionCatalog.hasStoragePermission();
            if(hasStoragePermission){
                ZipCompressPresenter.this.view.showRegisteReadWritePermissionSucc(view);
            }else {
                checkPermissionAndShow(view);
            }
        }


    }

    /**
     * Shows the progress dialog at 0, then builds the archive through compressInBackground inside
     * Observable.create, so the work starts only when subscribeWith subscribes.
     */
    @Override
    public void compressFiles(List<String> files, String zipfilename, String password, String password2, int level, int splitSize) {
        view.showWheelProgressDialog(0,"正在压缩中，请稍后..");
        BaseObserver<String> disposable = Observable.<String>create(e -> {
                compressInBackground(zipfilename,files,level,splitSize,e);
        }).compose(RxTransformers.ioToMain()).subscribeWith(new BaseObserver<String>(view) {
            @Override
            public void onNext(String data) {

                new StringBuilder().append(data).append(FileUtils3.pathExists(data));
                new StringBuilder().append("zippath:").append(data);
                // A non-empty path means the archive was written; an empty string is how
                // compressInBackground reports a user cancel (result 4 or 5). Both branches close
                // both dialogs and delete the compress cache directory before reporting.
                if(!TextUtils.isEmpty(data)){
                    view.dismissLoadingCustomDialog();
                    view.closeWheelProgressDialog();
                    FileUtils4.deleteDir(CacheDirUtils.getCompressCacheDir());
                    view.showCompressSuccess(data);
                    ToastUtils.reportResult(
                            view.getViewContext(),files,"压缩成功");
                }else{
                    view.dismissLoadingCustomDialog();
                    view.closeWheelProgressDialog();
                    FileUtils4.deleteDir(CacheDirUtils.getCompressCacheDir());
                    view.showToast("取消压缩成功");
                    ToastUtils.reportResult(
                            view.getViewContext(),files,"压缩失败：用户取消压缩");
                }

            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                view.dismissLoadingCustomDialog();
                view.closeWheelProgressDialog();
                FileUtils4.deleteDir(CacheDirUtils.getCompressCacheDir());
                // More than 50 files adds a toast about the file count before the general failure
                // message; this threshold is checked only here, not in compressFilesWithName.
                if (files.size() > 50) {
                    view.showToast("压缩失败，压缩文件个数超限");
                }
                view.showCompressFailure(throwable.getMessage());
                ToastUtils.reportResult(
                        view.getViewContext(),files,"压缩失败："+throwable.getMessage());
            }
        });

        addSubscribe(disposable);

    }

    /**
     * Follows the same flow as compressFiles, but the archive is built by compressWithRename,
     * which passes name on to ArchiveManager and first renames clashing file names, so files may
     * be changed in place.
     */
    @Override
    public void compressFilesWithName(List<String> files, String zipfilename, String name, String password, String password2,  int level, int splitSize) {

        view.showWheelProgressDialog(0,"正在压缩中，请稍后..");
        BaseObserver<String> disposable = Observable.<String>create(e -> {
            compressWithRename(zipfilename, files, name, level, splitSize, e);
        }).compose(RxTransformers.ioToMain()).subscribeWith(new BaseObserver<String>(view) {
            @Override
            public void onNext(String data) {

                new StringBuilder().append(data).append(FileUtils3.pathExists(data));
                if(!TextUtils.isEmpty(data)){
                    view.dismissLoadingCustomDialog();
                    view.closeWheelProgressDialog();
                    FileUtils4.deleteDir(CacheDirUtils.getCompressCacheDir());
                    view.showCompressSuccess(data);
                    ToastUtils.reportResult(
                            view.getViewContext(),files,"压缩成功"
                    );
                }else{
                    view.dismissLoadingCustomDialog();
                    view.closeWheelProgressDialog();
                    FileUtils4.deleteDir(CacheDirUtils.getCompressCacheDir());
                    view.showToast("取消压缩成功");
                    ToastUtils.reportResult(
                            view.getViewContext(),files,"压缩失败：用户取消压缩"
                    );
                }

            }

            @Override
            public void onError(Throwable throwable) {
                // Like compressFiles, this path closes the wheel progress dialog on error.
                super.onError(throwable);

                throwable.printStackTrace();
                view.dismissLoadingCustomDialog();
                view.closeWheelProgressDialog();
                FileUtils4.deleteDir(CacheDirUtils.getCompressCacheDir());
                view.showCompressFailure(throwable.getMessage());
                ToastUtils.reportResult(
                        view.getViewContext(),files,"压缩失败："+throwable.getMessage()
                );
            }
        });
        addSubscribe(disposable);

    }
    /**
     * Emits the archive path on result 0 and an empty string on result 4 or 5 (cancelled); any
     * other result is a failure and goes to the subscriber's onError.
     */
    private void compressInBackground(String zipfilename, List<String> files, int level, int splitSize, ObservableEmitter<String> e) throws Exception {
        // zipfilename must include a parent directory: getParentFile returns null for a bare file
        // name, and the getPath call that follows would then throw.
        File zpfile = new File(zipfilename);
        File parentfile = zpfile.getParentFile();
        new StringBuilder().append("parentfile:").append(parentfile.getPath());
        FileUtils4.createOrExistsDir(parentfile);

        // The view's context must be a BaseActivity for this cast to succeed; an empty string goes
        // in the name argument, where compressWithRename passes its name.
        int result = ArchiveManager.compressFiles((BaseActivity) view.getViewContext(), files, zipfilename, "",level,splitSize);

        // 0: finished, 4 or 5: cancelled by the user (reported as an empty path), other: failed
        if(result == 0){
            e.onNext(zipfilename);
            e.onComplete();
        } else if(result == 4 || result == 5){
            e.onNext("");
            e.onComplete();
        } else {
            e.onError(new Exception("压缩失败，错误码：" + result));
        }
    }
    /**
     * Builds the archive like compressInBackground, passing name through, after making the file
     * names in files distinct; both branches map the result codes the same way.
     */
    private void compressWithRename(String zipfilename, List<String> files,String name, int level, int splitSize, ObservableEmitter<String> e) throws Exception {
        File zpfile = new File(zipfilename);
        File parentfile = zpfile.getParentFile();
        new StringBuilder().append("parentfile:").append(parentfile.getPath());
        FileUtils4.createOrExistsDir(parentfile);

        // A single file cannot clash with another, so the rename pass runs only for two or more
        // files.
        if (files.size() > 1){
            // files sharing a name are copied to the cache dir under a unique name
            for (String pathA: files){
                // Every ordered pair with distinct paths and equal names is visited, and pathB is
                // replaced. For example, with [/a/x.txt, /b/x.txt] and pathA=/a/x.txt, /b/x.txt is
                // copied to the cache dir as x_<millis>.txt and index 1 is set to that copy; when
                // the outer loop reaches index 1 it reads the copy, whose name no longer matches,
                // so /a/x.txt keeps its path.
                for (String pathB: files){
                    if(!(pathA.equals(pathB)) && FileNameUtils.getFileName(pathA).equals(FileNameUtils.getFileName(pathB))){
                        // The new name is the base name, an underscore, the current time in
                        // milliseconds, then pathB's extension, so report.pdf becomes
                        // report_<millis>.pdf.
                        String newfilename = FileNameUtils.getNameWithoutExtension(FileNameUtils.getFileName(pathB)) + "_"+ System.currentTimeMillis() + "." + FileNameUtils.getExtension(pathB);
                        String sandboxPath = CacheDirUtils.getCompressCacheDir();
                        FileUtils4.createOrExistsDirByPath(sandboxPath);
                        String sandboxnewPath = sandboxPath+newfilename;
                        FileUtils4.copyFile(pathB,sandboxnewPath);
                        // Writes back into the caller's list, so the list must be mutable, and
                        // afterwards the caller's files, also passed to reportResult, hold the
                        // cache copy; indexOf replaces the first entry equal to pathB. The copy
                        // sits in the compress cache dir, which the observers delete after the
                        // run.
                        files.set(files.indexOf(pathB),sandboxnewPath);
                    }
                }
            }
            int compressedlevel = level;
            int result = ArchiveManager.compressFiles((BaseActivity) view.getViewContext(), files, zipfilename, name,compressedlevel,splitSize);
            if(result == 0){
                e.onNext(zipfilename);
                e.onComplete();
            } else if(result == 4 || result == 5){
                e.onNext("");
                e.onComplete();
            } else {
                e.onError(new Exception("压缩失败，错误码：" + result));
            }
        }else{
            int result = ArchiveManager.compressFiles((BaseActivity) view.getViewContext(), files, zipfilename, name,level,splitSize);
            if(result == 0){
                e.onNext(zipfilename);
                e.onComplete();
            } else if(result == 4 || result == 5){
                e.onNext("");
                e.onComplete();
            } else {
                e.onError(new Exception("压缩失败，错误码：" + result));
            }
        }
    }



    private void onVideoAdCompleteEvent(VideoAdCompleteEvent event) throws
            Exception {
        view.showRewardUnlocked();

    }

    /**
     * Passes the closed insert ad's location to the view; the filter in subscribeEvents lets
     * through only events whose activity is this view's context.
     */
    private void onInsertAwardEvent(InsertAwardEvent event) throws Exception {
        view.onInsertAdClosed(event.getAdLocation());
    }

    /**
     * Created once and reused; each showStoragePermissionDialog call replaces its click listener.
     */
    public StoragePermissionDialog storageDialog;
    /**
     * Confirm sends the user to the all-files-access request and cancel does nothing; no result
     * comes back here, so the user has to trigger the action again after granting.
     */
    public final void showStoragePermissionDialog() {
        if (storageDialog == null) {
            storageDialog = new StoragePermissionDialog(view.getViewContext(), PermissionCatalog.getRecordPermissionList());
        }
        storageDialog.setOnDialogClickListener(new StoragePermissionDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                AppUtils3.requestAllFilesAccess(view.getViewContext());
            }

            @Override
            public void onCancel() {

            }
        });
        storageDialog.show();
    }
    /**
     * Login and user-info updates both refresh the VIP info shown by the view.
     */
    private void onLoginEvent(LoginEvent event) throws Exception {
        view.showUserVipInfo();

    }
    private void onUserInfoUpdatedEvent(UpdataUserInfoEvent event) throws Exception {
        view.showUserVipInfo();

    }
    /**
     * Registers four RxBus subscriptions, each observed on the main thread; attachView calls this,
     * and each call adds a new set of four.
     */
    public final void subscribeEvents(){
        addSubscribe(RxBus.getInstance()
                .toObservable(VideoAdCompleteEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onVideoAdCompleteEvent));

        // The filter compares activity instances by reference, so an insert-ad event raised for
        // another activity is dropped.
        addSubscribe(RxBus.getInstance()
                .toObservable(InsertAwardEvent.class)
                .filter(event -> event.getActivity() == view.getViewContext())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onInsertAwardEvent));

        addSubscribe(RxBus.getInstance()
                .toObservable(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoginEvent));

        addSubscribe(RxBus.getInstance()
                .toObservable(UpdataUserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUserInfoUpdatedEvent));
    }

    /**
     * Subscribes to bus events right after the base attach, so the handlers can use the attached
     * view.
     */
    @Override
    public void attachView(CompressContract.CompressView zipCompressTypeActivity) {
        super.attachView(zipCompressTypeActivity);
        subscribeEvents();
    }
    /**
     * Maps an extension to an archive type name by checking the lists in turn, and later matches
     * override earlier ones: zip wins over XZ, which wins over WIM, then TAR, GZIP, BZIP2 and 7z.
     * An extension found in none of the lists yields an empty string.
     */
    public final String getArchiveExtension(String extension) {
        String archiveType = Arrays.asList(ExtensionLists.SEVEN_Z_EXTENSIONS).contains(extension)
                ? "7z"
                : "";
        if (
                Arrays.asList(ExtensionLists.BZIP2_EXTENSIONS).contains(extension)) {
            archiveType = "BZIP2";
        }
        if (
                Arrays.asList(ExtensionLists.GZIP_EXTENSIONS).contains(extension)) {
            archiveType = "GZIP";
        }
        if (
                Arrays.asList(ExtensionLists.TAR_EXTENSIONS).contains(extension)) {
            archiveType = "TAR";
        }
        if (
                Arrays.asList(ExtensionLists.WIM_EXTENSIONS).contains(extension)) {
            archiveType = "WIM";
        }
        if (
                Arrays.asList(ExtensionLists.XZ_EXTENSIONS).contains(extension)) {
            archiveType = "XZ";
        }
        return
                Arrays.asList(ExtensionLists.ZIP_EXTENSIONS).contains(extension) ? "zip" : archiveType;
    }


    /**
     * Unlike onCompressClick, this has no scoped-storage branch and always goes through the
     * runtime read/write permission check.
     */
    public void onSelectClick(View view) {
        boolean hasStoragePermission = PermissionCatalog.hasStoragePermission();
        if (hasStoragePermission) {
            ZipCompressPresenter.this.view.showRegisteReadWritePermissionSucc(view);
        } else {
            checkPermissionAndShow(view);
        }
    }

    /**
     * If read access is not granted and the stored refusal flag is set, no new request is made and
     * the settings dialog is shown instead. Otherwise the request starts and the hint popup is
     * shown; the popup is dismissed when the request reports its result.
     */
    public void checkPermissionAndShow( View view) {
        boolean reject = (boolean) SpConfigHelper.getPref("is_refuse_write_permission", false);
        boolean readenable = rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE);
        new StringBuilder().append("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):").append(readenable);
        if ((!(readenable)) && reject) {

            AppUtils2.showSettingsDialog(ZipCompressPresenter.this.view.getViewContext(), ZipCompressPresenter.this.view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
            return;
        }
        if (permissionHintPop == null) {
            permissionHintPop = new PermissionApplyHintPop(ZipCompressPresenter.this.view.getViewContext(), PermissionCatalog.getStoragePermissionList());
        }
        requestStoragePermission(view);
        permissionHintPop.showPopupWindow();
    }



    /**
     * requestEachCombined merges both permissions into one Permission: granted only if both are
     * granted, shouldShowRequestPermissionRationale if a denial can still be asked again, and
     * otherwise a permanent denial.
     */
    public final void requestStoragePermission(View view) {
        BaseObserver<Permission> subscribe = rxPermissions.requestEachCombined(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).compose(RxTransformers.ioToMain()).subscribeWith(new BaseObserver<Permission>(ZipCompressPresenter.this.view) {
            @Override
            public void onNext(Permission data) {
                if (permissionHintPop != null) {
                    permissionHintPop.dismiss();
                }

                // A grant clears the refusal flag so later checks request normally; a rationale
                // denial sets it, so the next checkPermissionAndShow goes straight to settings
                // while read access is missing.
                if (data.granted) {
                    ZipCompressPresenter.this.view.showRegisteReadWritePermissionSucc(view);
                    SpConfigHelper.putPref("is_refuse_write_permission", false);

                } else if (data.shouldShowRequestPermissionRationale) {
                    SpConfigHelper.putPref("is_refuse_write_permission", true);

                } else {  //permission denied & no ask

                    // After a permanent denial the system prompt no longer appears, so the user is
                    // sent to settings and the flag is set.
                    AppUtils2.showSettingsDialog(ZipCompressPresenter.this.view.getViewContext(), ZipCompressPresenter.this.view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));

                    SpConfigHelper.putPref("is_refuse_write_permission", true);


                }
            }

            // Errors are dropped: the hint popup is not dismissed and the flag is unchanged.
            @Override
            public void onError(Throwable throwable) {

            }
        });

        addSubscribe(subscribe);
    }
}
