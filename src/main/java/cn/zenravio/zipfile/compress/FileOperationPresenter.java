/*
 * Runs move, copy and delete of selected paths off the main thread and reports the results to the
 * view. Each public operation shows a loading dialog, wraps a helper that does the file work in an
 * Observable, applies the io-to-main transformer and registers the subscription through
 * addSubscribe. The helper emits one result (a path list or true) and then completes. onNext hides
 * the dialog, shows a success toast and hands the result to the view, while onError defers to the
 * base observer and also hides the dialog.
 */
package cn.zenravio.zipfile.compress;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class FileOperationPresenter extends BasePresenter<FileOperationContract.View> implements FileOperationContract.Presenter {

    @Override
    public void moveFiles(List<String> selecList, String targetFolder) {
        view.showLoadingDialog();
        // The helper runs inside the emitter, so an exception it throws reaches onError instead of
        // onNext.
        addSubscribe(Observable.create((ObservableEmitter<List<String>> e) -> {
            moveFiles(selecList, targetFolder, e);
        }).compose(RxTransformers.ioToMainThread())
                .subscribeWith(new BaseObserver<List<String>>(view) {
                    @Override
                    public void onNext(List<String> movepath) {
                        // The dialog is hidden here on success and in onError on failure, so it
                        // does not stay up either way.
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.move_success));
                        view.showMoveFiles(movepath);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * Builds each destination as target folder + "/" + source name, so "/a/b.txt" moved into "/c"
     * gives "/c/b.txt". Only plain files are added to the returned list: a directory is moved with
     * DirUtils without being recorded, and an item equal to the target folder is skipped with a
     * toast.
     */
    private void moveFiles(List<String> list, String movePashString, ObservableEmitter<List<String>> e) throws Exception {
        List<String> movepath = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            File selecFile = FileUtils4.getFile(list.get(i));
            String readyFile = movePashString + "/" + selecFile.getName();
            // The selected item is the target folder itself
            if (selecFile.getPath().equals(movePashString)) {
                view.showToast(view.getViewContext().getString(R.string.can_not_move_there));
            } else if (selecFile.isDirectory()) {
                DirUtils.moveFolderInto(list.get(i), movePashString);
            } else {
                FileUtils4.moveFile(list.get(i), readyFile);
                movepath.add(readyFile);
            }
        }
        // Emits only once, after every item is handled, so an exception on any item stops the loop
        // and no partial list is emitted.
        e.onNext(movepath);
        e.onComplete();
    }

    @Override
    public void copyFiles(List<String> selecList, String targetFolder) {
        view.showLoadingDialog();
        addSubscribe(Observable.create((ObservableEmitter<List<String>> e) -> {
            copyFiles(selecList, targetFolder, e);
        }).compose(RxTransformers.ioToMainThread())
                .subscribeWith(new BaseObserver<List<String>>(view) {
                    @Override
                    public void onNext(List<String> copypath) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.copy_success));
                        view.showCopyFiles(copypath);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * Unlike moveFiles, both folders and files add their destination path, so the list has one
     * entry per selected item.
     */
    public static void copyFiles(List<String> list, String movePashString, ObservableEmitter<List<String>> e) throws Exception {
        List<String> copypath = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            File selecFile = FileUtils4.getFile(list.get(i));
            String readyFile = movePashString + "/" + selecFile.getName();
            if (selecFile.isDirectory()) {
                DirUtils.copyFolderInto(list.get(i), movePashString);
                copypath.add(readyFile);
            } else {
                FileUtils4.copyFile(list.get(i), readyFile);
                copypath.add(readyFile);
            }
        }
        e.onNext(copypath);
        e.onComplete();

    }

    @Override
    public void deleteFiles(List<String> selecList) {
        view.showLoadingDialog();
        addSubscribe(Observable.create((ObservableEmitter<Boolean> e) -> {
            deleteFiles(selecList, e);
        }).compose(RxTransformers.ioToMainThread())
                .subscribeWith(new BaseObserver<Boolean>(view) {
                    @Override
                    public void onNext(Boolean deleted) {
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

    /**
     * Paths that AppUtils reports as document URIs are deleted through AndroidDataWarnDialog with
     * the app context, and other paths go to FileUtils4. The emitted value is always true and is
     * sent only after the loop finishes; a thrown exception skips it.
     */
    public static void deleteFiles(List<String> list, ObservableEmitter<Boolean> e) throws Exception {
        for (int i = 0; i < list.size(); i++) {
            if (AppUtils.isDocumentUri(list.get(i))) {
                AndroidDataWarnDialog.deleteFromAndroidData(AppContext.getContext(), list.get(i));
            } else {
                FileUtils4.deleteFile(list.get(i));
            }
        }
        e.onNext(true);
        e.onComplete();
    }
}
