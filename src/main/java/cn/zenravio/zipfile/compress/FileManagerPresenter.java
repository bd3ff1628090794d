/*
 * Presenter for the file manager screen: each operation (archive preview or extraction, listing,
 * delete, copy, move) runs a worker method inside Observable.create, applies
 * RxTransformers.applySchedulers and is registered through addSubscribe. Each worker emits one
 * value and then completes, unless it throws first. Every operation that shows the loading dialog
 * dismisses it again in both onNext and onError. The two archive workers share a string result: a
 * non-empty value other than "2" goes to showTmpUnZipSuc, "2" leads to a password branch, and
 * anything else to a failure toast. Three entry points return early under check mode for a fixed
 * set of package names.
 */
package cn.zenravio.zipfile.compress;

import android.text.TextUtils;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * 文件管理   presenter层
 */
public class FileManagerPresenter extends BasePresenter<FileManageContract.View> implements FileManageContract.Presenter {

    /**
     * Created on the first showZipDialog call and reused on later calls; it stays null until then.
     */
    public ZipExtractor zipDialog;

    @Override
    public void renameFile(String fileName, String path) {
        // When check mode is on and the app's package name matches one of the listed cases, the
        // method returns before the dialog is shown or any work starts; other package names fall
        // through the switch.
        if (AppSettings.isCheckModeOn()) {
            switch (view.getViewContext().getPackageName()) {
                case "cn.mashanghudong.zip.allround":
                case "cn.zenravio.zipfile.compress":
                case "cn.zhixiaohui.zipfiles":
                case "cn.daltaro.zld.zipviewer":
                    return;

            }
        }
        view.showLoadingDialog();
        // The second argument is passed to unzipToPreview as its password parameter, so this
        // preview extraction uses it as the archive password.
        addSubscribe(Observable.<String>create(emitter -> unzipToPreview(fileName, path, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<String>(view) {
                    @Override
                    public void onNext(String result) {
                        view.dismissLoadingDialog();
                        // Both checks need a non-empty result. An empty string emitted by
                        // unzipToPreview goes to the preview-failure toast, and "2" gives the
                        // password error toast instead of a preview.
                        if (!TextUtils.isEmpty(result) && !result.equals("2")) {
                            //预览页面
                            view.showTmpUnZipSuc(fileName, result, true);
                        } else if (!TextUtils.isEmpty(result) && result.equals("2")) {
                            //有密码状态
                            view.showToast(view.getViewContext().getString(R.string.psd_error_can_not_preview));
                        } else {
                            //预览失败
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
     * Normalises the ArchiveManager result to one of three values: a non-empty string other than
     * "2" is forwarded unchanged, "2" stays "2", and null or empty becomes "". This keeps onNext's
     * branches exhaustive.
     */
    private void unzipToPreview(String file, String password, ObservableEmitter<String> emitter) throws Exception {
        String result = ArchiveManager.extractToTempFolderWithPassword((BaseActivity) view.getViewContext(), file, password);
        if (!TextUtils.isEmpty(result) && !result.equals("2")) {
            emitter.onNext(result);
        } else if (!TextUtils.isEmpty(result) && result.equals("2")) {
            emitter.onNext("2");
        } else {
            emitter.onNext("");
        }
        emitter.onComplete();
    }

    @Override
    public void loadFiles(int type) {
        // No loading dialog is shown here, so neither callback dismisses one.
        addSubscribe(Observable.<List<FileBean>>create(emitter -> loadFileBeansTask(type, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<List<FileBean>>(view) {
                    @Override
                    public void onNext(List<FileBean> files) {
                        view.showFiles(files);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // the error message is built but not logged
                        String tag = FileManagerPresenter.this.getClass().getSimpleName();
                        new StringBuilder().append("onError: ").append(e.getMessage());
                    }
                }));
    }


    /**
     * Type picks the source: 7 and 8 scan paths from ExtensionLists.TYPE_SEVEN_LIST or
     * TYPE_EIGHT_LIST, 9 lists videos by folder, and 10 lists images by date. For any other value
     * beans is still null when it is emitted.
     */
    public static void loadFileBeansTask(int type, ObservableEmitter<List<FileBean>> emitter) throws Exception {
        List<FileBean> beans = null;
        if (type == 7) {
            beans = MediaFileUtils.getAllFilesInPaths(Arrays.asList(ExtensionLists.TYPE_SEVEN_LIST));
        } else if (type == 9) {
            beans = MediaFileUtils.getVideosByFolder();
        } else if (type == 8) {
            beans = MediaFileUtils.getAllFilesInPaths(Arrays.asList(ExtensionLists.TYPE_EIGHT_LIST));
        } else if (type == 10) {
            //文件类型按照日期排序
            beans = MediaFileUtils.getImagesByDate();
        }
        emitter.onNext(beans);
        emitter.onComplete();
    }

    @Override
    public void unzipFile(String path) {
        // Same early-return rule as renameFile, so under check mode for these packages nothing is
        // extracted and no dialog appears.
        if (AppSettings.isCheckModeOn()) {
            switch (view.getViewContext().getPackageName()) {
                case "cn.mashanghudong.zip.allround":
                case "cn.zenravio.zipfile.compress":
                case "cn.zhixiaohui.zipfiles":
                case "cn.daltaro.zld.zipviewer":
                    return;

            }
        }
        view.showLoadingDialog();
        // Extraction here goes through queryPassword, which supplies no password. A "2" result
        // therefore sends the user to the password prompt through showNeedPsd rather than to a
        // toast.
        addSubscribe(Observable.<String>create(emitter -> queryPassword(path, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<String>(view) {
                    @Override
                    public void onNext(String result) {
                        view.dismissLoadingDialog();
                        if (!TextUtils.isEmpty(result) && !result.equals("2")) {
                            // false as the third argument marks a normal extraction, where
                            // renameFile passes true for its preview page.
                            view.showTmpUnZipSuc(path, result, false);
                        } else if (!TextUtils.isEmpty(result) && result.equals("2")) {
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
    public void deleteFiles(List<String> files) {
        // The worker emits only true, so onNext always reports success. A failure has to surface
        // as an exception, which reaches onError.
        view.showLoadingDialog();
        addSubscribe(Observable.<Boolean>create(emitter -> deleteFilesTask(files, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<Boolean>(view) {
                    @Override
                    public void onNext(Boolean result) {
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

    public static void deleteFilesTask(List<String> files, ObservableEmitter<Boolean> emitter) throws Exception {
        for (int i = 0; i < files.size(); i++) {
            // Restricted paths are deleted through AndroidDataWarnDialog, others directly. true is emitted
            // once, after the whole list.
            if (AppUtils2.isRestrictedPath(files.get(i))) {
                AndroidDataWarnDialog.deleteFromAndroidData(AppContext.getContext(), files.get(i));
            } else {
                FileUtils4.deleteFile(files.get(i));
            }
        }
        emitter.onNext(true);

        emitter.onComplete();
    }

    @Override
    public void copyFiles(List<String> files, String path) {
        view.showLoadingDialog();
        addSubscribe(Observable.<List<String>>create(emitter -> copyFilesTask(files, path, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<List<String>>(view) {
                    @Override
                    public void onNext(List<String> list) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.copy_success));
                        view.showCopyFiles(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * Each entry's target is the destination folder plus its own name. For example, path
     * "/sdcard/A" and file "/x/b.txt" give "/sdcard/A/b.txt". Folders are copied with
     * copyFolderInto and files with copyFile, and the list of targets is emitted in input order.
     */
    public static void copyFilesTask(List<String> files, String path, ObservableEmitter<List<String>> emitter) throws Exception {
        List<String> filePaths = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            File fromfile = FileUtils4.getFileByPath(files.get(i));
            String targetPath = path + "/" + fromfile.getName();
            if (fromfile.isDirectory()) {
                FileUtils3.copyFolderInto(files.get(i), path);
                filePaths.add(targetPath);
            } else {
                FileUtils4.copyFile(files.get(i), targetPath);
                filePaths.add(targetPath);
            }
        }
        emitter.onNext(filePaths);
        emitter.onComplete();
    }


    @Override
    public void moveFiles(List<String> files, String path) {
        view.showLoadingDialog();
        addSubscribe(Observable.<List<String>>create(emitter -> moveFilesTask(files, path, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<List<String>>(view) {
                    @Override
                    public void onNext(List<String> list) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.move_success));
                        view.showMoveFiles(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * Unlike the copy worker, this is an instance method because it shows a toast through view for
     * a source it skips.
     */
    private void moveFilesTask(List<String> files, String path, ObservableEmitter<List<String>> emitter) throws Exception {
        List<String> filePaths = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            File fromfile = FileUtils4.getFileByPath(files.get(i));
            String targetPath = path + "/" + fromfile.getName();
            // A source whose own path equals the destination is skipped with a toast and left out
            // of the emitted list. The remaining entries are still processed.
            if (fromfile.getPath().equals(path)) {
                //不允许移动到自己所在的目录下
                view.showToast(view.getViewContext().getString(R.string.can_not_move_there));
            } else {
                if (fromfile.isDirectory()) {
                    // a folder moved into the folder it is in is already in place; copying it
                    // onto itself and deleting the source would lose it
                    if (!fromfile.equals(new File(targetPath))) {
                        FileUtils3.copyFolderInto(files.get(i), path);
                        FileUtils4.deleteFile(files.get(i));
                    }
                    filePaths.add(targetPath);
                } else {
                    // Plain files go through FileUtils4.moveFile, while folders are moved as a
                    // copy followed by a delete of the source.
                    FileUtils4.moveFile(files.get(i), targetPath);
                    filePaths.add(targetPath);
                }
            }

        }
        emitter.onNext(filePaths);
        emitter.onComplete();
    }


    /**
     * Same result normalisation as unzipToPreview, but extractToTempFolder is called without a
     * password.
     */
    private void queryPassword(String file, ObservableEmitter<String> emitter) throws Exception {
        String result = ArchiveManager.extractToTempFolder((BaseActivity) view.getViewContext(), file);
        if (!TextUtils.isEmpty(result) && !result.equals("2")) {
            emitter.onNext(result);
        } else if (!TextUtils.isEmpty(result) && result.equals("2")) {
            emitter.onNext("2");
        } else {
            emitter.onNext("");
        }
        emitter.onComplete();
    }

    public final void showZipDialog(String path, String name) {
        // Lazy creation keeps one ZipExtractor per presenter. setData is called on every show, so
        // each call replaces the path and name shown.
        if (zipDialog == null) {
            zipDialog = new ZipExtractor((BaseActivity) view.getViewContext()
            );
        }
        zipDialog.setData(path, name);
        zipDialog.show();
    }

    public void showZipDialogIfAllowed(String path, String name) {
        // Applies the same check-mode package rule as renameFile and unzipFile before delegating
        // to showZipDialog.
        if (AppSettings.isCheckModeOn()) {
            switch (view.getViewContext().getPackageName()) {
                case "cn.mashanghudong.zip.allround":
                case "cn.zenravio.zipfile.compress":
                case "cn.zhixiaohui.zipfiles":
                case "cn.daltaro.zld.zipviewer":
                    return;
            }
        }
        showZipDialog(path, name);
    }
}
