/*
 * Presenter for a file manager screen. Each file operation (listing files for an archive,
 * temporary extraction for preview, delete, copy, move) does its work in a helper called inside
 * Observable.create. The result is composed with RxTransformers.applySchedulers, registered
 * through addSubscribe, and reported to the attached view, which dismisses the loading dialog in
 * both onNext and onError. attachView has to run first, because it subscribes to
 * UnzipListUpdataEvent on the RxBus and the instance methods all read view. Storage permission
 * takes one of two paths depending on scoped storage, and a refusal flag kept in SpConfigHelper
 * decides whether to ask again or send the user to settings.
 */
package cn.zenravio.zipfile.compress;

import android.Manifest;
import android.text.TextUtils;
import android.view.View;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UnzipListUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import com.tbruyelle.rxpermissions2.Permission;

public class ZipFilePresenter extends BasePresenter<FileManagerContract.FileManagerView> implements FileManagerContract.FileOperations {

    /**
     * Created on the first showPermissionDialog and reused afterwards. Its click listener is
     * replaced on every show.
     */
    public StoragePermissionDialog storageDialog;
    public ZipExtractor extractor;
    /**
     * Created on the first requestStoragePermission that passes the refusal check. It is dismissed
     * when the combined permission result arrives.
     */
    public PermissionApplyHintPop permissionHintPop;

    /**
     * Dismisses the loading dialog on both outcomes, though this method does not show it.
     */
    @Override
    public void listEntries(final File zip) {
        String zipPath = zip.getPath();

        Observable<List<FileBean>> observable = Observable.create(new ObservableOnSubscribe<List<FileBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<FileBean>> emitter) throws Exception {
                // An exception thrown while listing is routed by Observable.create to onError
                // below.
                listZipEntries(zip, emitter);
            }
        });

        addSubscribe(observable.compose(RxTransformers.<List<FileBean>>applySchedulers()).subscribeWith(new BaseObserver<List<FileBean>>(view) {
            @Override
            public void onNext(List<FileBean> list) {
                view.dismissLoadingDialog();
                view.showFileList(list);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.dismissLoadingDialog();
                view.showFileList(new ArrayList<FileBean>());
                // On failure the list is cleared before the error is shown, so old entries are
                // not left on screen.
                ToastUtils.showError(view.getViewContext(), "解压列表获取文件失败：" + e.getMessage());
            }
        }));
    }


    /**
     * 获取文件列表--内部执行
     */
    public static void listZipEntries(File zipFilePath, ObservableEmitter<List<FileBean>> emitter) throws Exception {
        // The flag true is passed straight to MediaFileUtils.listFilesInPath. The whole list is
        // emitted once and the stream then completes.
        List<FileBean> zipfiles = MediaFileUtils.listFilesInPath(zipFilePath.getAbsolutePath(),true);
        emitter.onNext(zipfiles);
        emitter.onComplete();
    }


    @Override
    public void attachView(FileManagerContract.FileManagerView view) {
        super.attachView(view);
        observeUnzipEvents(); // 订阅事件
    }

    public final void observeUnzipEvents() {
        // Each event is delivered on the main thread. The method reference works because RxJava's
        // Consumer.accept may throw Exception, as refreshUnzipList declares.
        addSubscribe(RxBus.getInstance().toObservable(UnzipListUpdataEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::refreshUnzipList));
    }

    private void refreshUnzipList(UnzipListUpdataEvent refreshListEvent) throws Exception {
        view.refreshList(refreshListEvent.isFromUnzipFragment);
    }


    @Override
    public void previewFile(String zipPath) {

        // 判断系列应用的包名开启查看模式
        if (AppSettings.isCheckModeOn()){
            String packageName = view.getViewContext().getPackageName();
            switch (packageName) {
                case "cn.daltaro.zld.zipviewer":
                case "cn.zhixiaohui.zipfiles":
                case "cn.zenravio.zipfile.compress":
                case "cn.mashanghudong.zip.allround":
                    return;
            }
        }

        // Shown before subscribing. Both onNext and onError below dismiss it.
        view.showLoadingDialog();
        Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                checkPreviewState(zipPath, emitter);
            }
        });

        addSubscribe(observable.compose(RxTransformers.<String>applySchedulers()).subscribeWith(new BaseObserver<String>(view) {
            @Override
            public void onNext(String saveFolderPath) {
                view.dismissLoadingDialog();
                // Three results are possible. A non-empty value other than "2" is a folder that is
                // shown as extracted. "2" shows the psd_error_can_not_preview text. An empty
                // string shows zip_preview_fail.
                if (!TextUtils.isEmpty(saveFolderPath) && !saveFolderPath.equals("2")) {
                    view.showTmpUnZipSuc(zipPath, saveFolderPath, false);
                } else if (!TextUtils.isEmpty(saveFolderPath) && saveFolderPath.equals("2")) {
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

    private void checkPreviewState(String zipPath, ObservableEmitter<String> emitter) throws Exception {
        // The view's context must be a BaseActivity; otherwise the cast throws inside subscribe
        // and the error ends in onError. TextUtils.isEmpty treats null as empty, so a null result
        // is emitted as "" instead of null, which RxJava's onNext would reject.
        String saveFolderPath = ArchiveManager.extractToTempFolder((BaseActivity) view.getViewContext(), zipPath);
        if (!TextUtils.isEmpty(saveFolderPath) && !saveFolderPath.equals("2")) {
            emitter.onNext(saveFolderPath);
        } else if (!TextUtils.isEmpty(saveFolderPath) && saveFolderPath.equals("2")) {
            emitter.onNext("2");
        } else {
            emitter.onNext("");
        }
        emitter.onComplete();
    }

    @Override
    public void deleteFiles(final List<String> pathList) {
        view.showLoadingDialog();
        Observable<Boolean> observable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // With two arguments this call resolves to the static deleteFiles overload, not
                // back to this method.
                deleteFiles(pathList, emitter);
            }
        });

        addSubscribe(observable.compose(RxTransformers.<Boolean>applySchedulers()).subscribeWith(new BaseObserver<Boolean>(view) {
            @Override
            public void onNext(Boolean moveSucc) {
                view.dismissLoadingDialog();
                view.showToast(view.getViewContext().getString(R.string.del_success));
                view.showDelFile();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.dismissLoadingDialog();
            }
        }));
    }

    @Override
    public void copyFiles(final List<String> pathList, final String dirPath) {
        view.showLoadingDialog();
        Observable<List<String>> observable = Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception {
                copyToDirectory(pathList, dirPath, emitter);
            }
        });

        addSubscribe(observable.compose(RxTransformers.<List<String>>applySchedulers()).subscribeWith(new BaseObserver<List<String>>(view) {
            @Override
            public void onNext(List<String> moveSucc) {
                view.dismissLoadingDialog();
                view.showToast(view.getViewContext().getString(R.string.copy_success));
                // Receives the destination paths built by copyToDirectory, in the same order as
                // pathList.
                view.showCopyFiles(moveSucc);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.dismissLoadingDialog();
            }
        }));
    }

    @Override
    public void moveFiles(final List<String> pathList, final String dirPath) {
        view.showLoadingDialog();
        Observable<List<String>> observable = Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception {
                moveToDirectory(pathList, dirPath, emitter);
            }
        });

        addSubscribe(observable.compose(RxTransformers.<List<String>>applySchedulers()).subscribeWith(new BaseObserver<List<String>>(view) {
            @Override
            public void onNext(List<String> moveSucc) {
                view.dismissLoadingDialog();
                view.showToast(view.getViewContext().getString(R.string.move_success));
                view.showMoveFiles(moveSucc);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.dismissLoadingDialog();
            }
        }));
    }

    /**
     * 删除文件--内部执行
     */
    public static void deleteFiles(List<String> pathList, ObservableEmitter<Boolean> emitter) throws Exception {
        // Paths are handled in order. An exception on one path stops the loop: earlier paths are
        // already done, later ones are untouched, and the error goes to onError.
        for (int i = 0; i < pathList.size(); i++) {
            // Media files go through AndroidDataWarnDialog with the app context. Other files are deleted
            // directly by path.
            if (AppUtils2.isRestrictedPath(pathList.get(i))) {
                AndroidDataWarnDialog.deleteFromAndroidData(AppContext.getContext(), pathList.get(i));
            } else {
                FileUtils4.deleteFile(pathList.get(i));
            }
        }
        emitter.onNext(true);
        emitter.onComplete();
    }

    /**
     * 批量复制文件到指定文件夹--内部执行
     */
    public static void copyToDirectory(List<String> pathList, String dirPath, ObservableEmitter<List<String>> emitter) throws Exception {
        List<String> targetPathList = new ArrayList<>();
        for (int i = 0; i < pathList.size(); i++) {
            File currentFile = FileUtils4.toFile(pathList.get(i));
            // The destination keeps the source's last name segment, for example "/a/b.txt" into
            // "/out" gives "/out/b.txt".
            String newFilePath = dirPath + "/" + currentFile.getName();
            if (currentFile.isDirectory()) {
                // For a folder, DirUtils receives the destination directory rather than
                // newFilePath, yet newFilePath is what gets reported.
                DirUtils.copyFolderInto(pathList.get(i), dirPath);
                targetPathList.add(newFilePath);
            } else {
                FileUtils4.copyFile(pathList.get(i), newFilePath);
                targetPathList.add(newFilePath);
            }
        }
        emitter.onNext(targetPathList);
        emitter.onComplete();
    }

    /**
     * 批量移动文件到指定文件夹--内部执行
     */
    public static void moveToDirectory(List<String> pathList, String dirPath, ObservableEmitter<List<String>> emitter) throws Exception {
        List<String> targetPathList = new ArrayList<>();
        for (int i = 0; i < pathList.size(); i++) {
            File currentFile = FileUtils4.toFile(pathList.get(i));
            // The same path rule as copyToDirectory: the reported list holds dirPath plus each
            // item's name.
            String newFilePath = dirPath + "/" + currentFile.getName();
            if (currentFile.isDirectory()) {
                DirUtils.moveFolderInto(pathList.get(i), dirPath);
                targetPathList.add(newFilePath);
            } else {
                FileUtils4.moveFile(pathList.get(i), newFilePath);
                targetPathList.add(newFilePath);
            }
        }
        emitter.onNext(targetPathList);
        emitter.onComplete();
    }

    /**
     * 检查存储权限，未授权时申请
     *
     */
    public void onRequestPermissionClick(final View view) {
        // With scoped storage, AppUtils3 decides and a denial opens the all-files dialog.
        // Otherwise PermissionCatalog decides and a denial starts the runtime request.
        if (FileOpenUtils.isScopedStorage()) {
            if (!AppUtils3.hasStoragePermission()) {
                showPermissionDialog();
            } else {
                // this.view is the presenter's view. The parameter is only handed back to it.
                this.view.showRegisteReadWritePermissionSucc(view);
            }
        } else {
            boolean isGranted = PermissionCatalog.hasStoragePermission();
            if (isGranted) {
                this.view.showRegisteReadWritePermissionSucc(view);
            } else {
                requestStoragePermission(view);
            }
        }
    }


    public final void showPermissionDialog() {
        if (storageDialog == null) {
            storageDialog = new StoragePermissionDialog(view.getViewContext(), PermissionCatalog.getRecordPermissionList());
        }
        // The listener is set on every call, so the latest one applies. Cancel does nothing, and
        // confirm hands off to AppUtils3.requestAllFilesAccess.
        storageDialog.setOnDialogClickListener(new StoragePermissionDialog.DialogClickListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                AppUtils3.requestAllFilesAccess(view.getViewContext());
            }
        });
        storageDialog.show();
    }


    /**
     * 申请存储权限
     *
     */
    public void requestStoragePermission(final View view) {
        // Defaults to false when never stored. It is written only in requestReadWritePermission.
        boolean is_refuse = (boolean) SpConfigHelper.getPref("is_refuse_write_permission", false);
        // Only when read access is still missing and a past refusal is stored does this open the
        // settings dialog and stop. Otherwise it shows the hint popup and makes the system
        // request.
        if (!rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && is_refuse) {
            AppUtils2.showSettingsDialog(this.view.getViewContext(), this.view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
            return;
        }
        if (permissionHintPop == null) {
            permissionHintPop = new PermissionApplyHintPop(this.view.getViewContext(), PermissionCatalog.getStoragePermissionList());
        }

        permissionHintPop.showPopupWindow();
        // The popup stays up during the system prompt and is dismissed when the result arrives.
        requestReadWritePermission(view);
    }


    /**
     * 请求读写权限-只申请读写权限即可
     *
     */
    public final void requestReadWritePermission(final View view) {
        // requestEachCombined emits one result for read and write together, granted only when
        // both are.
        addSubscribe(rxPermissions.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxTransformers.<Permission>applySchedulers()).subscribeWith(new BaseObserver<Permission>(this.view) {
                    @Override
                    public void onNext(Permission fg) {
                        if (permissionHintPop != null) {
                            permissionHintPop.dismiss();
                        }
                        // A grant clears the refusal flag. A plain denial only stores the flag, so
                        // the next click goes to the settings dialog in requestStoragePermission.
                        // A denial without rationale shows that dialog at once.
                        if (fg.granted) {
                            // ZipFilePresenter.this is needed because the parameter named view
                            // shadows the presenter's field.
                            ZipFilePresenter.this.view.showRegisteReadWritePermissionSucc(view);
                            SpConfigHelper.putPref("is_refuse_write_permission", false);
                        } else if (fg.shouldShowRequestPermissionRationale) {
                            // 拒绝
                            SpConfigHelper.putPref("is_refuse_write_permission", true);
                        } else {
                            // 彻底拒绝了，不在询问，需要引导手动打开存储权限
                            AppUtils2.showSettingsDialog(ZipFilePresenter.this.view.getViewContext(), ZipFilePresenter.this.view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            SpConfigHelper.putPref("is_refuse_write_permission", true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The failure is reported for the same widget, and the refusal flag is
                        // left unchanged.
                        ZipFilePresenter.this.view.showRegisteReadWritePermissionErro(view);
                    }
                }));
    }

    public void extractIfAllowed(String zipPath, String zipName) {

        // 判断系列应用的包名开启查看模式
        if (AppSettings.isCheckModeOn()){
            String packageName = view.getViewContext().getPackageName();
            switch (packageName) {
                case "cn.daltaro.zld.zipviewer":
                case "cn.zhixiaohui.zipfiles":
                case "cn.zenravio.zipfile.compress":
                case "cn.mashanghudong.zip.allround":
                    return;
            }
        }

        startExtract(zipPath, zipName);
    }

    public final void startExtract(String zipPath, String zipName) {
        // One ZipExtractor is kept and reused. setData is called again with the new path and the
        // unzip screen's class name before each show.
        if (extractor == null) {
            // The cast requires the view's context to be a BaseActivity.
            extractor = new ZipExtractor((BaseActivity) view.getViewContext());
        }
        // Only the latest path and name are kept, so each call overwrites the previous ones on the
        // shared instance.
        extractor.setData(zipPath, zipName);
        extractor.show();
    }
}
