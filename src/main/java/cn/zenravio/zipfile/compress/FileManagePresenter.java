/*
 * Runs a file-management screen. It keeps the selected entries of a list; copies, moves and
 * deletes files or raw paths; exports or restores them behind a progress wheel; extracts archives
 * into a temporary folder for preview; asks for storage permission; scans folders by extension;
 * and filters and sorts lists by format, size, modification time and path source. Most public
 * actions wrap their work in an RxJava Observable, compose it with RxTransformers.ioToMain,
 * register it through addSubscribe and report back to the view from a BaseObserver, closing any
 * dialog they opened. The filter fields are shared state: applyFilter and applyFilterWithSource
 * write them before scheduling work, and the range and match checks read them while the list is
 * processed. attachView subscribes to selection, refresh and path-deletion events on RxBus, so the
 * delete helpers that post PathDelEvent also feed back into this presenter through onPathDeleted.
 */
package cn.zenravio.zipfile.compress;

import android.text.TextUtils;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.PathDelEvent;
import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;
import cn.misatix.data.recover.core.utils.FileDirUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ForkJoinPool;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import com.tbruyelle.rxpermissions2.Permission;

public class FileManagePresenter extends BasePresenter<FileContract.FileManageView> implements FileContract.FileManageCallback {
    /**
     * Extension filter read by matchesFormat. It holds a single lowercase extension, a
     * comma-separated list, or one of two special labels. It stays null until applyFilter or
     * applyFilterWithSource assigns it, and matchesFormat calls equals on it, so one of those must
     * run before any filtering.
     */
    public String formatFilter;
    /**
     * Lower bound of an open interval on File.lastModified() in milliseconds. A file stamped
     * exactly at timeMin is rejected by isModifiedInRange.
     */
    public long timeMin = 0;
    /**
     * Upper bound, captured when the presenter is constructed. Until a filter call replaces it, a
     * file modified after that moment fails isModifiedInRange.
     */
    public long timeMax = System.currentTimeMillis();
    /**
     * Inclusive lower size bound in bytes, used by isSizeInRange.
     */
    public long sizeMin = 0;
    /**
     * Exclusive upper size bound in bytes. The value -1 means no upper limit, and it is the
     * starting value, so by default only sizeMin applies.
     */
    public long sizeMax = -1;
    /**
     * Created lazily in checkPermissionThenShow and reused on later calls.
     * requestStoragePermission dismisses it as soon as a permission result arrives.
     */
    public PermissionApplyHintPop permissionHintPop;
    /**
     * Stored by both filter entry points alongside the other filter settings.
     */
    public boolean isAddTitle;
    /**
     * Created on first use in openPreviewFile, then reused so later previews only call setData and
     * show.
     */
    public ZipExtractor fileOpener;

    /**
     * Narrows the rule chosen by fromFilter inside matchesSource. For example, with fromFilter 1,
     * value 1 keeps matching paths and value 2 drops them.
     */
    public int sourceType = 0;
    /**
     * Selects the switch branch in matchesSource. 0 applies no source rule, 1 and 2 build keyword
     * lists, 3 to 5 test one fixed fragment, 6 to 9 use looked-up or fixed lists, and any other
     * value rejects every file.
     */
    public int fromFilter = 0;
    /**
     * Path fragments shared by collectByTypeAndSort and matchesSource. Both reassign or extend it
     * during a filtering run, so it describes only the run in progress.
     */
    public List<String> filterKeywords = new ArrayList<>();

    /**
     * Picks a label from operateStyle (2, 3 or anything else) for the toasts. It then keeps only
     * the selected, non-null beans through selectedOnly and hands them to dispatchOperation with
     * the same code. The label mapping here and the dialog mapping in dispatchOperation must stay
     * in step.
     */
    public void operateSelected(List<FileSelectBean> adapterList, int operateStyle) {
        String opTxt;
        if (operateStyle == 2) {
            opTxt = "删除";
        } else if (operateStyle == 3) {
            opTxt = "分享";
        } else {
            opTxt = "导出";
        }
        // When ListUtils reports the incoming list as empty, a toast says there is nothing to act
        // on. The pipeline below is still built afterwards.
        if (ListUtils.isEmpty(adapterList)) {
            view.showToast("暂无可" + opTxt + "的照片");
        }
        // The selection pass runs inside map, so an exception thrown by selectedOnly reaches
        // onError below as a data-error toast that carries the exception message.
        addSubscribe(Observable.just(adapterList)
                .map(FileManagePresenter::selectedOnly)
                .compose(RxTransformers.<List<FileSelectBean>>ioToMain())
                .subscribeWith(new BaseObserver<List<FileSelectBean>>(view) {
                    @Override
                    public void onNext(List<FileSelectBean> infos) {
                        // This is a second check, on the filtered result. A non-empty list in
                        // which no bean is selected ends here with a hint to select files first.
                        if (ListUtils.isEmpty(infos)) {
                            view.showToast("请先选中需要" + opTxt + "的文件");
                            return;
                        }
                        dispatchOperation(infos, operateStyle);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showToast("数据异常：" + e.getMessage());
                    }
                }));
    }

    /**
     * Turns the operation code into a dialog: 2 opens the delete dialog, 3 the share dialog, and
     * every other value the export dialog, matching the label choice in operateSelected.
     */
    public final void dispatchOperation(List<FileSelectBean> selectList, int opType) {
        if (opType == 2) {
            view.showDeleteDialog(selectList);
        } else if (opType == 3) {
            view.showShareDialog(selectList);
        } else {
            view.showExportDialog(selectList);
        }
    }

    /**
     * When check mode is on and the app runs under one of the four listed package names, the
     * method returns before showing any dialog. Otherwise it extracts the archive with the
     * password in the background and routes on the returned string: an existing path opens the
     * temporary result with the flag true, "2" shows the wrong-password message, and anything else
     * ends in the code switch.
     */
    public void previewWithPassword(String pathUn, String password) {
        if (AppSettings.isCheckModeOn()) {
            switch (view.getViewContext().getPackageName()) {
                case "cn.daltaro.zld.zipviewer":
                case "cn.zhixiaohui.zipfiles":
                case "cn.zenravio.zipfile.compress":
                case "cn.mashanghudong.zip.allround":
                    return;
                default:
                    break;
            }
        }
        // The loading dialog is opened only after the guard, so the early return above leaves no
        // dialog to dismiss.
        view.showLoadingDialog();
        // unzipWithPassword turns every result that is neither an existing path nor "2" into "",
        // so a failed extraction reaches the switch below as "" and shows the generic failure
        // text.
        addSubscribe(Observable.<String>create(emitter -> unzipWithPassword(pathUn, password, emitter))
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<String>(view) {
                    @Override
                    public void onNext(String unZipFilePath) {
                        // The dialog is dismissed before branching, so each of the three outcomes
                        // leaves the screen without a spinner.
                        view.dismissLoadingDialog();
                        // The path is checked for existence again here, after the background step,
                        // before it is handed to the view.
                        if (!TextUtils.isEmpty(unZipFilePath) && FileUtils4.isExistPath(unZipFilePath)) {
                            view.showTmpUnZipSuc(pathUn, unZipFilePath, true);
                        } else if (!TextUtils.isEmpty(unZipFilePath) && unZipFilePath.equals("2")) {
                            view.showToast(view.getViewContext().getString(R.string.psd_error_can_not_preview));
                        } else {
                            // Reached with "" or a non-path code string. A non-empty code is parsed
                            // as an integer before the switch, and "" gets the generic failure text.
                            switch (TextUtils.isEmpty(unZipFilePath) ? 0 : Integer.valueOf(unZipFilePath)) {
                                // Each known code appends its ExtensionLists constant after a
                                // colon. For example, "7" becomes 7 and produces the failure text,
                                // ":", then ERROR_CODE_7. Any other number falls to the default
                                // text.
                                case 1:
                                    view.showToast(view.getViewContext().getString(R.string.zip_preview_fail) + ":" + ExtensionLists.ERROR_CODE_1);
                                    break;
                                case 7:
                                    view.showToast(view.getViewContext().getString(R.string.zip_preview_fail) + ":" + ExtensionLists.ERROR_CODE_7);
                                    break;
                                case 8:
                                    view.showToast(view.getViewContext().getString(R.string.zip_preview_fail) + ":" + ExtensionLists.ERROR_CODE_8);
                                    break;
                                case 255:
                                    view.showToast(view.getViewContext().getString(R.string.zip_preview_fail) + ":" + ExtensionLists.ERROR_CODE_255);
                                    break;
                                default:
                                    view.showToast(view.getViewContext().getString(R.string.zip_preview_fail));
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs first so that BaseObserver's own error handling
                        // happens before the dialog is closed.
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * Moves the selected beans into targetFolder on the background side through moveFilesTo. On
     * success it toasts and passes the list of new paths to showMoveFiles. On failure it only
     * closes the dialog after BaseObserver's handling.
     */
    public void moveSelected(List<FileSelectBean> selecList, String targetFolder) {
        view.showLoadingDialog();
        // moveFilesTo needs the view, so this runs only while a view is attached.
        addSubscribe(Observable.<List<String>>create(emitter -> moveFilesTo(selecList, targetFolder, emitter))
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<List<String>>(view) {

                    @Override
                    public void onNext(List<String> movepath) {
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
     * Copies the selected beans into targetFolder through copyFilesTo. The new paths that the
     * helper records are what showCopyFiles receives.
     */
    public void copySelected(List<FileSelectBean> selecList, String targetFolder) {
        view.showLoadingDialog();
        addSubscribe(Observable.<List<String>>create(emitter -> copyFilesTo(selecList, targetFolder, emitter))
                .compose(RxTransformers.ioToMain())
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
     * With storage permission already granted the list is refreshed at once. Otherwise the
     * permission flow decides between asking again and sending the user to settings.
     */
    @Override
    public void onStart() {
        if (PermissionCatalog.hasStoragePermission()) {
            view.refreshFiles();
        } else {
            checkPermissionThenShow();
        }

    }

    /**
     * Deletes each selected bean by absolute path through deleteSelectedFiles. Unlike
     * deleteSelectedPaths and confirmDelete, this path posts no PathDelEvent, so the view learns
     * of the change only through showDelFile.
     */
    public void deleteFiles(List<FileSelectBean> selecList) {
        view.showLoadingDialog();
        // The Boolean carries no information: the helper always emits TRUE after its loop, and a
        // failure arrives through onError instead.
        addSubscribe(Observable.<Boolean>create(emitter -> deleteSelectedFiles(selecList, emitter))
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<Boolean>(view) {

                    @Override
                    public void onNext(Boolean b) {
                        view.dismissLoadingDialog();
                        view.showDelFile();
                        view.showToast(view.getViewContext().getString(R.string.del_success));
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
     * Sends content and relation to apiService.submitRecord. The service takes content first and
     * relation second, the reverse of this method's parameter order.
     */
    public void unzipPreviewFromContent(String relation, String content) {
        view.showLoadingDialog();
        addSubscribe(apiService.submitRecord(content, relation)
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<BaseResponse>(view) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        view.dismissLoadingDialog();
                        // Status 1 counts as success: the server message is shown and
                        // onRelationBound lets the view react. Every other status shows only the
                        // server message.
                        if (baseResponse.getStatus() == 1) {
                            view.showToast(baseResponse.getMsg());
                            view.onRelationBound();
                        } else {
                            view.showToast(baseResponse.getMsg());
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
     * Same check-mode guard as previewWithPassword, then an extraction without a password. A "2"
     * result asks the view for a password through showNeedPsd; previewWithPassword is the method
     * that then retries with one.
     */
    public void previewUnzipped(String pathUn) {
        if (AppSettings.isCheckModeOn()) {
            switch (view.getViewContext().getPackageName()) {
                case "cn.daltaro.zld.zipviewer":
                case "cn.zhixiaohui.zipfiles":
                case "cn.zenravio.zipfile.compress":
                case "cn.mashanghudong.zip.allround":
                    return;
                default:
                    break;
            }
        }
        view.showLoadingDialog();
        // unzipForPreview passes non-path results through unchanged, unlike unzipWithPassword.
        // Numeric codes therefore reach the switch below: for example "8" produces the failure
        // text followed by ":" and ERROR_CODE_8.
        addSubscribe(Observable.<String>create(emitter -> unzipForPreview(pathUn, emitter))
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<String>(view) {
                    @Override
                    public void onNext(String unZipFilePath) {
                        // The shared dismiss covers the success and code-switch branches. The
                        // false flag given to showTmpUnZipSuc marks a preview opened without a
                        // password.
                        view.dismissLoadingDialog();
                        if (!TextUtils.isEmpty(unZipFilePath) && FileUtils4.isExistPath(unZipFilePath)) {
                            view.showTmpUnZipSuc(pathUn, unZipFilePath, false);
                        } else if (!TextUtils.isEmpty(unZipFilePath) && unZipFilePath.equals("2"))  {
                            view.dismissLoadingDialog();
                            // Hands the archive path back so the view can prompt for a password
                            // and later call previewWithPassword with the same path.
                            view.showNeedPsd(pathUn);
                        } else {
                            // Here the result is neither an existing path nor "2", so a non-empty
                            // one is parsed as a numeric code. Codes 1, 7, 8 and 255 get a specific
                            // suffix, and any other number or "" gets the generic failure text.
                            switch (TextUtils.isEmpty(unZipFilePath) ? 0 : Integer.valueOf(unZipFilePath)) {
                                case 1:
                                    view.showToast(view.getViewContext().getString(R.string.zip_preview_fail) + ":" + ExtensionLists.ERROR_CODE_1);
                                    break;
                                case 7:
                                    view.showToast(view.getViewContext().getString(R.string.zip_preview_fail) + ":" + ExtensionLists.ERROR_CODE_7);
                                    break;
                                case 8:
                                    view.showToast(view.getViewContext().getString(R.string.zip_preview_fail) + ":" + ExtensionLists.ERROR_CODE_8);
                                    break;
                                case 255:
                                    view.showToast(view.getViewContext().getString(R.string.zip_preview_fail) + ":" + ExtensionLists.ERROR_CODE_255);
                                    break;
                                default:
                                    view.showToast(view.getViewContext().getString(R.string.zip_preview_fail));
                                    break;
                            }
                        }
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
     * Despite its name, this reports how many beans are selected, not their sizes. countSelected
     * counts the non-null beans whose isSelected() is true, and errors are only printed.
     */
    @Override
    public void countSelectedSizes(List<FileSelectBean> list) {
        addSubscribe(Observable.just(list)
                .map(FileManagePresenter::countSelected)
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<Integer>(view) {
                    @Override
                    public void onNext(Integer total) {
                        view.showSelectedCount(total);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                }));
    }

    /**
     * Type 1 selects the export label and every other value the restore label. Only the text
     * differs; the work is exportEachFile in both cases.
     */
    @Override
    public void exportOrRestore(List<FileSelectBean> list, int type) {
        String opTxt;

        if (type == 1) {
            opTxt = "导出";
        } else {
            opTxt = "恢复";
        }

        view.showWheelProgressDialog(0, "正在努力" + opTxt + "，请稍等......");
        // exportEachFile catches failures file by file, so one bad file still counts toward
        // progress and the run goes on to the final true.
        addSubscribe(Observable.<Object>create(emitter -> exportEachFile(list, emitter))
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<Object>(null) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o) {
                        // The stream carries an Integer count after each file and then a single
                        // Boolean true. Type checks separate progress updates from completion.
                        if (o instanceof Integer) {
                            int count = (int) o;
                            // Integer arithmetic truncates. For example, 3 done out of 8 gives 300
                            // / 8 = 37, and the last file gives exactly 100.
                            int progress = (count * 100) / list.size();
                            view.showWheelProgressDialog(progress, "正在努力" + opTxt + "，已" + opTxt + count + "个文件");
                        } else if (o instanceof Boolean) {
                            view.closeWheelProgressDialog();
                            // showTaskDone receives the size of the input list, not a count of
                            // files that copied without error.
                            view.showTaskDone(list.size());
                        }
                    }
                }));
    }

    /**
     * Sums the sizes of all given paths through calculateTotalSize and shows the total. A failure
     * closes any loading dialog and shows the scan-failure toast.
     */
    @Override
    public void scanPaths(List<String> pathes) {
        new StringBuilder().append("开始:").append(System.currentTimeMillis());
        // calculateTotalSize blocks on a ForkJoinPool per path, so the whole sum arrives in a
        // single onNext.
        addSubscribe(Observable.<Integer>create(emitter -> calculateTotalSize(pathes, emitter))
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<Integer>(view) {
                    @Override
                    public void onNext(Integer total) {
                        new StringBuilder().append("结束():").append(System.currentTimeMillis());
                        new StringBuilder().append("total:").append(total);
                        view.showScanResult(total);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.scan_file_fail));
                    }
                }));
    }

    /**
     * Keeps the selected, non-null beans and returns them together with the unchanged tabIndex, so
     * the view knows which tab the list belongs to.
     */
    @Override
    public void filterSelectedByType(List<FileSelectBean> list, int tabIndex) {
        addSubscribe(Observable.just(list)
                .map(FileManagePresenter::selectedOnlyB)
                .compose(RxTransformers.<List<FileSelectBean>>ioToMain())
                .subscribeWith(new BaseObserver<List<FileSelectBean>>(view) {
                    @Override
                    public void onNext(List<FileSelectBean> infos) {
                        view.showListByType(infos, tabIndex);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                }));
    }

    /**
     * Keeps only the selected, non-null beans through selectedOnlyC. It applies no size rule of
     * its own.
     */
    public void filterBySize(List<FileSelectBean> list) {
        addSubscribe(Observable.just(list)
                .map(FileManagePresenter::selectedOnlyC)
                .compose(RxTransformers.<List<FileSelectBean>>ioToMain())
                .subscribeWith(new BaseObserver<List<FileSelectBean>>(view) {
                    @Override
                    public void onNext(List<FileSelectBean> infos) {
                        view.showSizeFiltered(infos);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                }));
    }

    /**
     * Walks the given folders for files whose lowercase extension is in typeList. Matches reach
     * the view one at a time through addScannedPath during the walk; onNext only closes the dialog
     * and signals the end.
     */
    @Override
    public void scanFilesByTypeAndShow(List<String> pathes, List<String> typeList) {
        addSubscribe(Observable.<List<File>>create(emitter -> scanFilesByType(pathes, typeList, emitter))
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<List<File>>(view) {

                    @Override
                    public void onNext(List<File> fileBeans) {
                        view.dismissLoadingDialog();
                        view.showScanDone();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.scan_file_fail));
                    }
                }));
    }

    /**
     * Copies each bean's file through FileTaskUtils.copyAndScanFile and emits the running count
     * after each one, then true, then completes. An exception from a copy is not caught here, so
     * it ends the stream with onError and exportSelected closes the wheel there.
     */
    private void applyWriteToAll(List<FileSelectBean> list, ObservableEmitter<Object> emitter) throws Exception {
        int process = 0;
        for (FileSelectBean info: list
        ) {
            FileTaskUtils.copyAndScanFile(view.getViewContext(), info.getFile(),
                    aBoolean -> notifyIfTrueC(aBoolean));
            process += 1;
            emitter.onNext(process);
        }
        // The trailing true is the completion signal that the observer distinguishes from the
        // Integer counts.
        emitter.onNext(true);
        emitter.onComplete();
    }

    /**
     * Callback passed to copyAndScanFile by applyWriteToAll. On true it only calls
     * AppSettings.isCheckModeOn().
     */
    public static void notifyIfTrueC(boolean aBoolean) {
        if (aBoolean) {
            AppSettings.isCheckModeOn();
        }
    }

    /**
     * Same loop shape as applyWriteToAll, but it goes through FileTaskUtils.copyAndScanFileAlt.
     * exportWithProgress is the caller.
     */
    private void applyOpenAll(List<FileSelectBean> list, ObservableEmitter<Object> emitter) throws Exception {
        int process = 0;
        for (FileSelectBean info: list
        ) {
            FileTaskUtils.copyAndScanFileAlt(view.getViewContext(), info.getFile(),
                    aBoolean -> notifyIfTrueB(aBoolean));
            process += 1;
            emitter.onNext(process);
        }
        emitter.onNext(true);
        emitter.onComplete();
    }

    /**
     * Callback passed to copyAndScanFileAlt by applyOpenAll. On true it only calls
     * AppSettings.isCheckModeOn().
     */
    public static void notifyIfTrueB(boolean aBoolean) {
        if (aBoolean) {
            AppSettings.isCheckModeOn();
        }
    }

    /**
     * Unlike the other copy loops, each copy is wrapped in try/catch. A failure shows its message
     * through ToastUtils, and the count still advances, so progress reaches 100.
     */
    private void exportEachFile(List<FileSelectBean> list, ObservableEmitter<Object> emitter) throws Exception {
        int process = 0;
        for (FileSelectBean info: list
        ) {
            try {
                FileTaskUtils.copyAndScanFile(view.getViewContext(), info.getFile(), aBoolean -> notifyIfTrueD(aBoolean));
            } catch (Exception e) {
                ToastUtils.showMessage(view.getViewContext(), e.getMessage());
            }
            process += 1;
            emitter.onNext(process);
        }
        emitter.onNext(true);
        emitter.onComplete();
    }

    /**
     * Callback passed by exportEachFile. It ignores the flag.
     */
    public static void notifyIfTrueD(boolean aBoolean) {
    }

    /**
     * Same loop shape, using FileTaskUtils.copyAndScanFileOther. restoreWithProgress is the
     * caller, and uncaught copy errors end the stream.
     */
    private void applyCloseAll(List<FileSelectBean> list, ObservableEmitter<Object> emitter) throws Exception {
        int process = 0;
        for (FileSelectBean info: list
        ) {
            FileTaskUtils.copyAndScanFileOther(view.getViewContext(), info.getFile(), aBoolean -> notifyIfTrue(aBoolean));
            process += 1;
            emitter.onNext(process);
        }
        emitter.onNext(true);
        emitter.onComplete();
    }

    /**
     * Callback for copyAndScanFileOther. On true it only calls AppSettings.isCheckModeOn().
     */
    public static void notifyIfTrue(boolean aBoolean) {
        if (aBoolean) {
            AppSettings.isCheckModeOn();
        }
    }

    /**
     * Applies the same check-mode guard as the preview methods, then resolves the path through
     * AppUtils2.resolveFilePath before opening it with the given class name.
     */
    public void openUnzipped(String unPath, String classname) {
        if (AppSettings.isCheckModeOn()) {
            switch (view.getViewContext().getPackageName()) {
                case "cn.daltaro.zld.zipviewer":
                case "cn.zhixiaohui.zipfiles":
                case "cn.zenravio.zipfile.compress":
                case "cn.mashanghudong.zip.allround":
                    return;
                default:
                    break;
            }
        }
        unPath = AppUtils2.resolveFilePath(unPath);
        openPreviewFile(unPath, classname);
    }

    /**
     * The view context is cast to BaseActivity when the opener is first built, so the view must be
     * hosted in a BaseActivity or a ClassCastException follows.
     */
    public final void openPreviewFile(String path, String className) {
        if (fileOpener == null) {
            fileOpener = new ZipExtractor((BaseActivity) view.getViewContext());
        }
        // setData must come before show, because the cached opener still holds the previous file
        // until it is given the new one.
        fileOpener.setData(path, className);
        fileOpener.show();
    }

    /**
     * Requests read and write storage together. requestEachCombined yields one Permission that
     * merges both, and the hint popup is dismissed on any outcome. Granted refreshes the list and
     * clears the refusal flag. A denial that may still show a rationale sets the flag. A permanent
     * denial also shows a toast. Errors are swallowed by the empty onError.
     */
    public final void requestStoragePermission() {
        addSubscribe(rxPermissions.requestEachCombined("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<Permission>(view) {
                    @Override
                    public void onNext(Permission permission) {
                        if (permissionHintPop != null) {
                            permissionHintPop.dismiss();
                        }
                        // The flag written in each branch is read by checkPermissionThenShow on
                        // the next attempt to choose between asking again and opening settings.
                        if (permission.granted) {
                            view.refreshFiles();
                            SpConfigHelper.putPref("is_refuse_write_permission", Boolean.FALSE);
                        } else if (permission.shouldShowRequestPermissionRationale){
                            // The user declined but can still be asked, so only the refusal flag
                            // is stored and no toast is shown.
                            SpConfigHelper.putPref("is_refuse_write_permission", Boolean.TRUE);
                        } else {
                            // This is the remaining case: denied without a rationale, which is how
                            // rxpermissions reports a permanent denial. The toast explains that
                            // read and write access were refused.
                            ToastUtils.showMessage(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            SpConfigHelper.putPref("is_refuse_write_permission", Boolean.TRUE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }));
    }

    public void checkPermissionThenShow() {
        // The stored preference is cast to boolean, with FALSE as the default, so a user who was
        // never asked counts as not having refused.
        boolean isRefuseReadPer = (boolean) SpConfigHelper.getPref("is_refuse_write_permission", Boolean.FALSE);
        new StringBuilder().append("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):")
                .append(rxPermissions.isGranted("android.permission.READ_EXTERNAL_STORAGE"));
        // Asks again when read access is already granted or the user has not refused before. Only
        // a stored refusal combined with missing read access sends the user to the system settings
        // dialog instead.
        if (rxPermissions.isGranted("android.permission.READ_EXTERNAL_STORAGE") || !isRefuseReadPer) {
            if (permissionHintPop == null) {
                permissionHintPop = new PermissionApplyHintPop(view.getViewContext(), PermissionCatalog.getStoragePermissionList());
            }
            // The request is registered before the hint popup is shown. Its first result dismisses
            // the popup through the permissionHintPop field.
            requestStoragePermission();
            permissionHintPop.showPopupWindow();
        } else {
            AppUtils2.showSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
        }
    }

    @Override
    public void attachView(FileContract.FileManageView view) {
        // super.attachView runs first so that the view reference exists before the event handlers,
        // which call view, can fire.
        super.attachView(view);
        // Each attach adds three more RxBus subscriptions through addSubscribe.
        subscribeEvents();
    }

    /**
     * Listens for selection, refresh and path-deletion events and handles each on the Android main
     * thread, because every handler touches the view.
     */
    public final void subscribeEvents() {
        addSubscribe(RxBus.getDefault().toObservable(FileSelectEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onShowEvent));
        addSubscribe(RxBus.getDefault().toObservable(FileRefreshEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRefreshEvent));
        addSubscribe(RxBus.getDefault().toObservable(PathDelEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPathDeleted));
    }

    /**
     * A refresh event makes the view reload its list.
     */
    private void onRefreshEvent(FileRefreshEvent event) throws Exception {
        view.reloadList();
    }

    /**
     * Wraps the single bean from the event in a one-item list, because onFileSelected takes a
     * list.
     */
    private void onShowEvent(FileSelectEvent event) throws Exception {
        List<FileSelectBean> list = new ArrayList<>();
        list.add(event.getSelectBean());
        view.onFileSelected(list);
    }

    /**
     * Reached after deletePaths or deleteSelected post their event, which lets the view drop the
     * removed entries.
     */
    private void onPathDeleted(PathDelEvent event) throws Exception {
        view.removeFromList(event.getPath());
    }

    /**
     * Deletes raw paths through deletePaths, which also posts a PathDelEvent. The view is
     * therefore updated both here and through onPathDeleted.
     */
    public void deleteSelectedPaths(List<String> selecList) {
        view.showLoadingDialog();
        // The Boolean is always TRUE when it arrives; any failure inside the loop comes through
        // onError instead.
        addSubscribe(Observable.<Boolean>create(emitter -> deletePaths(selecList, emitter))
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<Boolean>(view) {

                    @Override
                    public void onNext(Boolean b) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.del_success));
                        view.showDelFile();
                    }

                    @Override
                    public void onError(Throwable e) {
                        new StringBuilder().append("onError:").append(e.getMessage());
                        super.onError(e);
                        e.printStackTrace();
                        view.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * Uses the same labels as exportOrRestore but runs applyWriteToAll. Unlike that method, it
     * also closes the wheel when an error ends the stream.
     */
    public void exportSelected(List<FileSelectBean> list, int type) {
        String opTxt;

        if (type == 1) {
            opTxt = "导出";
        } else {
            opTxt = "恢复";
        }

        view.showWheelProgressDialog(0, "正在努力" + opTxt + "，请稍等......");
        // applyWriteToAll lets a failed copy end the whole run, so the files after it are not
        // processed.
        addSubscribe(Observable.<Object>create(emitter -> applyWriteToAll(list, emitter))
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<Object>(null) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        // Without this call the progress wheel would stay open after a failed
                        // copy, because no Boolean would arrive.
                        view.closeWheelProgressDialog();
                    }

                    @Override
                    public void onNext(Object o) {
                        if (o instanceof Integer) {
                            int count = (int) o;
                            int progress = (count * 100) / list.size();
                            view.showWheelProgressDialog(progress, "正在努力" + opTxt + "，已" + opTxt + count + "个文件");
                        } else if (o instanceof Boolean) {
                            view.closeWheelProgressDialog();
                            view.showTaskDone(list.size());
                        }
                    }
                }));
    }

    /**
     * Copies raw paths into targetFolder through copyPathsTo and passes the recorded destination
     * paths to the view.
     */
    public void copyPathsToFolder(List<String> selecList, String targetFolder) {
        view.showLoadingDialog();
        addSubscribe(Observable.<List<String>>create(emitter -> copyPathsTo(selecList, targetFolder, emitter))
                .compose(RxTransformers.ioToMain())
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
     * Moves raw paths into targetFolder through movePathsTo. Only plain files appear in the list
     * that reaches showMoveFiles.
     */
    public void movePathsToFolder(List<String> selecList, String targetFolder) {
        view.showLoadingDialog();
        addSubscribe(Observable.<List<String>>create(emitter -> movePathsTo(selecList, targetFolder, emitter))
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<List<String>>(view) {
                    @Override
                    public void onNext(List<String> movepath) {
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
     * Here type 0 selects the restore label and any other value the export label, the reverse of
     * the methods that test for 1. Progress is pushed from restoreWithFiles through runOnUiThread,
     * and onNext arrives only once at the end.
     */
    public void restoreFiles(List<File> files, int type) {
        String opTxt;

        if (type == 0) {
            opTxt = "恢复";
        } else {
            opTxt = "导出";
        }

        view.showWheelProgressDialog(0, "正在努力" + opTxt + "，请稍等......");
        // restoreWithFiles emits only TRUE after the loop, so onNext below is the completion step
        // and closes the wheel.
        addSubscribe(Observable.<Boolean>create(emitter -> restoreWithFiles(files, opTxt, emitter))
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<Boolean>(null) {
                    @Override
                    public void onNext(Boolean s) {
                        view.closeWheelProgressDialog();
                        view.onRestoreFinished();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                    }
                }));
    }

    /**
     * Same labels and progress handling as exportOrRestore, but the work runs through
     * applyOpenAll. Copy failures are not caught per file.
     */
    public void exportWithProgress(List<FileSelectBean> list, int type) {
        String opTxt;

        if (type == 1) {
            opTxt = "导出";
        } else {
            opTxt = "恢复";
        }

        view.showWheelProgressDialog(0, "正在努力" + opTxt + "，请稍等......");
        addSubscribe(Observable.<Object>create(emitter -> applyOpenAll(list, emitter))
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<Object>(null) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o) {
                        if (o instanceof Integer) {
                            int count = (int) o;
                            int progress = (count * 100) / list.size();
                            view.showWheelProgressDialog(progress, "正在努力" + opTxt + "，已" + opTxt + count + "个文件");
                        } else if (o instanceof Boolean) {
                            view.closeWheelProgressDialog();
                            view.showTaskDone(list.size());
                        }
                    }
                }));
    }

    /**
     * Same pattern again, with applyCloseAll doing the work.
     */
    public void restoreWithProgress(List<FileSelectBean> list, int type) {
        String opTxt;

        if (type == 1) {
            opTxt = "导出";
        } else {
            opTxt = "恢复";
        }

        view.showWheelProgressDialog(0, "正在努力" + opTxt + "，请稍等......");
        addSubscribe(Observable.<Object>create(emitter -> applyCloseAll(list, emitter))
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<Object>(null) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o) {
                        if (o instanceof Integer) {
                            int count = (int) o;
                            int progress = (count * 100) / list.size();
                            view.showWheelProgressDialog(progress, "正在努力" + opTxt + "，已" + opTxt + count + "个文件");
                        } else if (o instanceof Boolean) {
                            view.closeWheelProgressDialog();
                            view.showTaskDone(list.size());
                        }
                    }
                }));
    }

    /**
     * Shows a dialog that cannot be cancelled while deleteSelected removes each file and posts a
     * PathDelEvent. On success it closes that dialog and hands the same input list to
     * onFileSelected.
     */
    public void confirmDelete(List<FileSelectBean> list) {
        view.showLoadingCustomMsgDialogOfNoCancelable("正在删除");
        addSubscribe(Observable.<Object>create(emitter -> deleteSelected(list, emitter))
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<Object>(view) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        view.showToast("删除失败");
                        view.dismissLoadingCustomMsgDialogOfNoCancelable();
                    }

                    @Override
                    public void onNext(Object o) {
                        view.dismissLoadingCustomMsgDialogOfNoCancelable();
                        // The list handed over is the caller's list, not one rebuilt from the
                        // files that actually remain.
                        view.onFileSelected(list);
                    }
                }));
    }

    /**
     * Stores every filter bound in the shared fields before scheduling the work, because
     * filterAndSort reads them through matchesFilter while it runs. For example, sizemin 0,
     * sizemax -1, format set to the match-all label and sorttype 2 keeps every file modified
     * inside the time window, newest first.
     */
    public void applyFilter(List<FileSelectBean> fileSelectBeans, int sorttype, long timemin, long timemax, long sizemin, long sizemax, String format, boolean isAddTitle) {
        this.timeMin = timemin;
        this.timeMax = timemax;
        this.sizeMin = sizemin;
        this.sizeMax = sizemax;
        formatFilter = format;
        this.isAddTitle = isAddTitle;
        new StringBuilder().append("this.sizemin:").append(this.sizeMin);
        new StringBuilder().append("this.sizemax:").append(this.sizeMax);
        // showFilterLoading pairs with hideFilterLoading in both onNext and onError, so the
        // indicator closes either way.
        view.showFilterLoading();

        // The work operates on fileSelectBeans, which is the same list the Observable emits.
        addSubscribe(Observable.just(fileSelectBeans)
                .map(info -> (List<FileSelectBean>) filterAndSort(fileSelectBeans, sorttype, info))
                .compose(RxTransformers.<List<FileSelectBean>>ioToMain())
                .subscribeWith(new BaseObserver<List<FileSelectBean>>(view) {
                    @Override
                    public void onNext(List<FileSelectBean> infos) {
                        view.hideFilterLoading();
                        new StringBuilder().append("infos:").append(infos.size());
                        view.showFilteredResult(infos);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideFilterLoading();
                        view.showToast("筛选异常");
                        e.printStackTrace();
                    }
                }));
    }

    /**
     * Keeps the beans whose absolute path contains one of the given fragments, through
     * retainByKeywords. An empty fragment list returns the whole input list.
     */
    public void scanByPaths(List<FileSelectBean> list, List<String> pathes) {
        view.showLoadingDialog();

        // A bean whose path contains two fragments is added once per fragment, so it can appear
        // more than once in the result.
        addSubscribe(Observable.just(list)
                .map(info -> retainByKeywords(pathes, list, info))
                .compose(RxTransformers.<List<FileSelectBean>>ioToMain())
                .subscribeWith(new BaseObserver<List<FileSelectBean>>(view) {
                    @Override
                    public void onNext(List<FileSelectBean> infos) {
                        view.dismissLoadingDialog();
                        new StringBuilder().append("infos:").append(infos.size());
                        view.showFilteredResult(infos);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoadingDialog();
                        view.showToast("筛选异常");
                        e.printStackTrace();
                    }
                }));
    }

    /**
     * Stores the same bounds as applyFilter plus sourceType and fromFilter, which matchesSource
     * reads. The type argument travels through collectByTypeAndSort to matchesSource, where it is
     * the lookup key for FileTypeUtils.queryPaths.
     */
    public void applyFilterWithSource(List<FileSelectBean> fileSelectBeans, int sorttype, long timemin, long timemax, long sizemin, long sizemax, String format, boolean isAddTitle, int souceType, int fromFilter, String type) {
        this.timeMin = timemin;
        this.timeMax = timemax;
        this.sizeMin = sizemin;
        // These two fields must be set before the map step runs, because matchesSource reads the
        // fields, not the lambda's arguments.
        this.sourceType = souceType;
        this.fromFilter = fromFilter;
        this.sizeMax = sizemax;
        formatFilter = format;
        this.isAddTitle = isAddTitle;
        view.showFilterLoading();

        // The lambda passes the local fromFilter and souceType along as well. collectByTypeAndSort
        // uses those for its own keyword setup.
        addSubscribe(Observable.just(fileSelectBeans)
                .map(info -> (List<FileSelectBean>) collectByTypeAndSort(fromFilter, souceType, fileSelectBeans, type, sorttype, info))
                .compose(RxTransformers.<List<FileSelectBean>>ioToMain())
                .subscribeWith(new BaseObserver<List<FileSelectBean>>(view) {
                    @Override
                    public void onNext(List<FileSelectBean> infos) {
                        view.hideFilterLoading();
                        new StringBuilder().append("infos:").append(infos.size());
                        view.showFilteredResult(infos);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideFilterLoading();
                        view.showToast("筛选异常");
                        e.printStackTrace();
                    }
                }));
    }

    /**
     * Example with sizeMin 1024 and sizeMax 1048576: a 1024-byte file passes and a 1048576-byte
     * file fails. With sizeMax -1, any file of at least 1024 bytes passes.
     */
    public final boolean isSizeInRange(File file) {
        long size = file.length();
        // -1 is the no-upper-limit marker. Any other value, including 0, is used as an exclusive
        // bound, so sizeMax 0 rejects everything.
        if (sizeMax == -1) {
            return size >= sizeMin;
        } else {
            return size >= sizeMin && size < sizeMax;
        }
    }

    /**
     * Both ends are strict. File.lastModified() returns 0 for a missing file, so with timeMin 0
     * such a file never passes.
     */
    public final boolean isModifiedInRange(File file) {
        return file.lastModified() > timeMin && file.lastModified() < timeMax;
    }

    /**
     * Only the file's extension is lowercased; formatFilter is compared as stored. A list value
     * therefore must be lowercase with no spaces: "zip,rar" matches a.RAR, but "zip, rar" does
     * not.
     */
    public final boolean matchesFormat(File file) {
        String ext = FileUtils4.getExtension(file).toLowerCase();
        // The first special label passes every file, whatever its extension.
        if (formatFilter.equals("全部")) {
            return true;
        } else if (formatFilter.equals("其他")) {
            // The second special label passes any extension other than zip, rar, 7z and tar,
            // including files with no extension.
            return !"zip".equals(ext) && !"rar".equals(ext) && !"7z".equals(ext) && !"tar".equals(ext);
        } else {
            if (formatFilter.contains(",")) {
                // A comma-separated value such as "zip,7z" is split and compared entry by entry;
                // the first exact match returns true.
                String[] formatArr = formatFilter.split(",");
                for (String s : formatArr) {
                    if (ext.equals(s)) {
                        return true;
                    }
                }
                return false;
            } else {
                // A single value is one exact comparison, for example "zip" against "zip".
                return ext.equals(formatFilter);
            }
        }
    }

    /**
     * A null bean is rejected before getFile is called. The three checks short-circuit in order,
     * so a wrong format skips the size and time reads.
     */
    public final boolean matchesFilter(FileSelectBean info) {
        if (info == null) {
            return false;
        }
        File file = info.getFile();
        // All three checks read the shared filter fields, so this result depends on the latest
        // applyFilter or applyFilterWithSource call.
        return matchesFormat(file) && isSizeInRange(file) && isModifiedInRange(file);
    }

    /**
     * Adds matchesSource as the last test. Its side effects on filterKeywords happen only for
     * files that already passed format, size and time.
     */
    public final boolean matchesFilter(String type, FileSelectBean info) {
        if (info == null) {
            return false;
        }
        File file = info.getFile();
        return matchesFormat(file) && isSizeInRange(file) && isModifiedInRange(file) && matchesSource(type, file);
    }

    /**
     * Counts the beans that are non-null and selected. An empty list gives 0.
     */
    public static Integer countSelected(List<FileSelectBean> list) throws Exception {
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null && list.get(i).isSelected()) {
                count ++;
            }
        }
        return count;
    }


    /**
     * Creates a new ForkJoinPool on every call and runs one FileDirUtils task per path. invoke
     * blocks until that path's result is ready, and each result is added to an int total that is
     * emitted once.
     */
    public static void calculateTotalSize(List<String> scaPaths, ObservableEmitter<Integer> emitter) throws Exception {
        ForkJoinPool pool = new ForkJoinPool();
        int totaSize = 0;
        for (String path: scaPaths
        ) {
            File file = new File(path);
            // The paths are processed one after another; parallelism, if any, happens only inside
            // each FileDirUtils task.
            totaSize += pool.invoke(new FileDirUtils(file));
        }
        emitter.onNext(totaSize);
        emitter.onComplete();
    }

    /**
     * Builds each destination as targetDirPath + "/" + name. For example, "/a/photos" copied to
     * "/c" is recorded as "/c/photos". A folder is handed to DirUtils.copyDir with the target
     * folder, and a file is copied to the full new path.
     */
    public static void copyPathsTo(List<String> selist, String targetDirPath, ObservableEmitter<List<String>> emitter) throws Exception {
        List<String> copypath = new ArrayList<>();
        for (int i = 0; i < selist.size(); ++i) {
            File file = FileUtils4.toFile(selist.get(i));
            String newFilePath = targetDirPath + "/" + file.getName();
            if (file.isDirectory()){
                // copyDir receives the target folder, not newFilePath, yet newFilePath is what
                // gets recorded for the view.
                DirUtils.copyDir(selist.get(i), targetDirPath);
                copypath.add(newFilePath);
            } else {
                FileUtils4.copyFile(selist.get(i), newFilePath);
                copypath.add(newFilePath);
            }
        }
        emitter.onNext(copypath);
        emitter.onComplete();
    }

    /**
     * Deletes each path, routing paths that FileTaskUtils.isAndroidDataPath flags through
     * AndroidDataWarnDialog and the rest through FileUtils4.deleteFile. An exception stops the
     * loop before the event is posted.
     */
    public static void deletePaths(List<String> selist, ObservableEmitter<Boolean> emitter) throws Exception {
        for (int i = 0; i < selist.size(); i++) {
            if (FileTaskUtils.isAndroidDataPath(selist.get(i))) {
                AndroidDataWarnDialog.deleteFromAndroidData(AppContext.get(), selist.get(i));
            } else {
                FileUtils4.deleteFile(selist.get(i));
            }
        }
        // The event carries the whole input list, and onPathDeleted hands it to the view for
        // removal.
        RxBus.getDefault().post(new PathDelEvent(selist));
        emitter.onNext(Boolean.TRUE);
        emitter.onComplete();
    }

    /**
     * Same per-path routing as deletePaths, but driven by the beans' absolute paths. It posts no
     * PathDelEvent.
     */
    public static void deleteSelectedFiles(List<FileSelectBean> selist, ObservableEmitter<Boolean> emitter) throws Exception {
        for (int i = 0; i < selist.size(); i++) {
            String absolutePath = selist.get(i).getFile().getAbsolutePath();
            if (FileTaskUtils.isAndroidDataPath(absolutePath)) {
                AndroidDataWarnDialog.deleteFromAndroidData(AppContext.get(), absolutePath);
            } else {
                FileUtils4.deleteFile(absolutePath);
            }
        }
        emitter.onNext(Boolean.TRUE);
        emitter.onComplete();
    }

    /**
     * Uses AppUtils2.isRestrictedPath, not FileTaskUtils.isAndroidDataPath, to pick the restricted
     * branch, and passes AppContext.getContext() to it. The other files go through
     * FileUtils4.removeFile.
     */
    public static void deleteSelected(List<FileSelectBean> selist, ObservableEmitter<Object> emitter) throws Exception {
        List<String> deletedPaths = new ArrayList<>();
        for (FileSelectBean bean : selist) {
            if (AppUtils2.isRestrictedPath(bean.getFile().getPath())) {
                AndroidDataWarnDialog.deleteFromAndroidData(AppContext.getContext(), bean.getFile().getPath());
            } else {
                FileUtils4.removeFile(bean.getFile());
            }
            // The path is recorded whichever branch ran, so the posted event lists every input
            // bean in order.
            deletedPaths.add(bean.getFile().getPath());
        }
        RxBus.getDefault().post(new PathDelEvent(deletedPaths));
        // The emitted 0 is only a completion signal; confirmDelete's onNext ignores the value.
        emitter.onNext(0);
        emitter.onComplete();
    }

    /**
     * Keeps the selected, non-null beans in their original order. It has the same logic as
     * selectedOnly and selectedOnlyC, so a change to the selection rule has to be made in all
     * three.
     */
    public static List<FileSelectBean> selectedOnlyB(List<FileSelectBean> list) throws Exception {
        List<FileSelectBean> allOfThem = new ArrayList<>();
        for (int i = 0;i < list.size();i++) {
            if (list.get(i) != null && list.get(i).isSelected()) {
                allOfThem.add(list.get(i));
            }
        }

        return allOfThem;
    }

    /**
     * Same selection rule as selectedOnlyB. filterBySize is the caller.
     */
    public static List<FileSelectBean> selectedOnlyC(List<FileSelectBean> list) throws Exception {
        List<FileSelectBean> allOfThem = new ArrayList<>();
        for (int i = 0;i < list.size();i++) {
            if (list.get(i) != null && list.get(i).isSelected()) {
                allOfThem.add(list.get(i));
            }
        }
        return allOfThem;
    }


    /**
     * Same selection rule again. operateSelected is the caller.
     */
    public static List<FileSelectBean> selectedOnly(List<FileSelectBean> list) throws Exception {
        List<FileSelectBean> allOfThem = new ArrayList<>();
        for (int i = 0;i < list.size();i++) {
            if (list.get(i) != null && list.get(i).isSelected()) {
                allOfThem.add(list.get(i));
            }
        }

        return allOfThem;
    }

    /**
     * Moves each bean's file into targetDirPath. Only plain files moved through
     * FileUtils4.moveFile are added to the result; Android/data moves and folder moves are not
     * recorded.
     */
    private void moveFilesTo(List<FileSelectBean> selist, String targetDirPath, ObservableEmitter<List<String>> emitter) throws Exception {
        List<String> movepath = new ArrayList<>();
        for (int i = 0; i < selist.size(); ++i) {
            String path = selist.get(i).getFile().getPath();
            File file = FileUtils4.toFile(path);
            String newFilePath = targetDirPath + "/" + file.getName();
            // This is an exact string comparison, so a bean that is the target folder itself is
            // refused with a toast, while "/x/y/" against "/x/y" does not count as equal.
            if (file.getPath().equals(targetDirPath)) {
                view.showToast(view.getViewContext().getString(R.string.can_not_move_there));
            } else if (FileTaskUtils.isAndroidDataPath(path)) {
                // Paths under Android/data go through AndroidDataWarnDialog with the target
                // folder, not the computed newFilePath.
                AndroidDataWarnDialog.moveFromAndroidData(AppContext.get(), path, targetDirPath);
            } else if (file.isDirectory()) {
                // DirUtils.moveDir gets the target folder and decides the final name itself.
                DirUtils.moveDir(path, targetDirPath);
            } else {
                // Only this branch records its destination, for example "/sd/a.zip" moved to
                // "/sd/out" gives "/sd/out/a.zip".
                FileUtils4.moveFile(path, newFilePath);
                movepath.add(newFilePath);
            }
        }
        emitter.onNext(movepath);
        emitter.onComplete();
    }

    /**
     * Same routing as moveFilesTo, without the Android/data branch, for callers that only have raw
     * path strings.
     */
    private void movePathsTo(List<String> selist, String targetDirPath, ObservableEmitter<List<String>> emitter) throws Exception {
        List<String> movepath = new ArrayList<>();
        for (int i = 0; i < selist.size(); ++i) {
            File file = FileUtils4.toFile(selist.get(i));
            String newFilePath = targetDirPath + "/" + file.getName();
            // This is the same exact-string guard against moving a folder into itself.
            if (file.getPath().equals(targetDirPath)) {
                view.showToast(view.getViewContext().getString(R.string.can_not_move_there));
            } else if (file.isDirectory()) {
                DirUtils.moveDir(selist.get(i), targetDirPath);
            } else {
                FileUtils4.moveFile(selist.get(i), newFilePath);
                movepath.add(newFilePath);
            }
        }
        emitter.onNext(movepath);
        emitter.onComplete();
    }

    /**
     * Copies each bean's file into targetDirPath. An Android/data source is read through a
     * DocumentFile from DocumentFileUtils and written to the new File, but it is not added to the
     * returned list.
     */
    public static void copyFilesTo(List<FileSelectBean> selist, String targetDirPath, ObservableEmitter<List<String>> emitter) throws Exception {
        List<String> copypath = new ArrayList<>();
        for (int i = 0; i < selist.size(); ++i) {
            String path = selist.get(i).getFile().getPath();
            File file = FileUtils4.toFile(path);
            String newFilePath = targetDirPath + "/" + file.getName();
            if (FileTaskUtils.isAndroidDataPath(path)) {
                // AppContext.get() is used here both for the dialog helper and for building the
                // DocumentFile.
                AndroidDataWarnDialog.copyFromAndroidData(AppContext.get(), DocumentFileUtils.getDocumentFile(AppContext.get(), path), new File(newFilePath));
            } else if (file.isDirectory()) {
                DirUtils.copyDir(path, targetDirPath);
                copypath.add(newFilePath);
            } else {
                FileUtils4.copyFile(path, newFilePath);
                copypath.add(newFilePath);
            }
        }
        emitter.onNext(copypath);
        emitter.onComplete();
    }

    /**
     * Keeps the beans that pass matchesFilter, then sorts by sortType: 0 largest first, 1 smallest
     * first, 2 newest first, 3 oldest first. Any other value keeps the input order.
     */
    private List filterAndSort(List<FileSelectBean> infoList, int sortType, List info) throws Exception {
        new StringBuilder().append("infoList.size():").append(info.size());
        List<FileSelectBean> list =  new ArrayList();
        for ( FileSelectBean fileSelectBean: infoList) {
            if (matchesFilter(fileSelectBean)) {
                list.add(fileSelectBean);
            }
        }
        new StringBuilder().append("list.size():").append(list.size());

        // Collections.sort is stable, so files of equal size or time keep their relative order
        // from the input list.
        switch (sortType) {
            case 0:
                Collections.sort(list, sizeDescComparator);
                break;
            case 1:
                Collections.sort(list, sizeAscComparator);
                break;
            case 2:
                Collections.sort(list, timeDescComparator);
                break;
            case 3:
                Collections.sort(list, timeAscComparator);
                break;
            default:
                break;
        }

        return list;
    }

    /**
     * Builds filterKeywords from stateAnalyzeFilter and sourceStyle, then filters through
     * matchesFilter(rootPath, bean). That call reaches matchesSource, which reads the fromFilter
     * and sourceType fields and may replace or extend the same list, then the result is sorted as
     * in filterAndSort.
     */
    private List collectByTypeAndSort(int stateAnalyzeFilter, int sourceStyle, List<FileSelectBean> infoList, String rootPath, int sortType, List info) throws Exception {
        List<FileSelectBean> list = new ArrayList<>();
        // The list is rebuilt at the start of each run, so keywords added during an earlier run do
        // not carry over.
        filterKeywords = new ArrayList<>();
        // Rule numbers here mirror the cases in matchesSource. Cases 6, 8 and 9 replace the list
        // with an Arrays.asList view of a PathRules array.
        switch (stateAnalyzeFilter) {
            case 1:
                // For rule 1, sourceStyle 1 adds the chat-picture fragment, 2 adds the favorites
                // fragment, and any other value adds nothing.
                if (sourceStyle == 1) {
                    filterKeywords.add("/chatpic/");
                } else if (sourceStyle == 2) {
                    filterKeywords.add("/favorite/");
                }
                break;
            case 2:
                // For rule 2, sourceStyle 1 adds two fragments, 4 adds four PathRules groups, 2
                // adds nothing, and every other value adds five groups.
                if (sourceStyle == 1) {
                    filterKeywords.add("/chatpic/");
                    filterKeywords.add("/qzone/");
                } else if (sourceStyle == 4) {
                    // sourceStyle 4 uses WX_SOURCE_DIRS where the general branch below uses
                    // WX_ALL_DIRS, and it leaves out XHS_DIRS.
                    filterKeywords.addAll(Arrays.asList(PathRules.WX_SOURCE_DIRS));
                    filterKeywords.addAll(Arrays.asList(PathRules.DD_DIRS));
                    filterKeywords.addAll(Arrays.asList(PathRules.QQ_DIRS));
                    filterKeywords.addAll(Arrays.asList(PathRules.OTHER_APP_DIRS));
                } else if (sourceStyle != 2) {
                    // This branch covers every sourceStyle except 1, 2 and 4.
                    filterKeywords.addAll(Arrays.asList(PathRules.WX_ALL_DIRS));
                    filterKeywords.addAll(Arrays.asList(PathRules.DD_DIRS));
                    filterKeywords.addAll(Arrays.asList(PathRules.QQ_DIRS));
                    filterKeywords.addAll(Arrays.asList(PathRules.OTHER_APP_DIRS));
                    filterKeywords.addAll(Arrays.asList(PathRules.XHS_DIRS));
                }
                break;
            case 6:
                // Rule 6 swaps in the QQ_DIRS view instead of appending to the fresh list.
                filterKeywords = Arrays.asList(PathRules.QQ_DIRS);
                break;
            case 7:
                // With sourceStyle 4, rule 7 appends WX_SOURCE_DIRS to the fresh list and leaves
                // the switch. Any other value replaces the list with WX_DIRS.
                if (sourceStyle == 4) {
                    filterKeywords.addAll(Arrays.asList(PathRules.WX_SOURCE_DIRS));
                    break;
                }
                filterKeywords = Arrays.asList(PathRules.WX_DIRS);
                break;
            case 8:
                filterKeywords = Arrays.asList(PathRules.XHS_DIRS);
                break;
            case 9:
                filterKeywords = Arrays.asList(PathRules.DD_DIRS);
                break;
            default:
                break;
        }

        // Each bean goes through matchesFilter with rootPath as the type key, so the format, size,
        // time and source rules all apply.
        for ( FileSelectBean fileSelectBean: infoList) {
            boolean shouldAdd = matchesFilter(rootPath, fileSelectBean);
            if (shouldAdd) {
                list.add(fileSelectBean);
            }
        }

        // This sort mapping matches filterAndSort, so the same sortType gives the same order from
        // both entry points.
        switch (sortType) {
            case 0:
                Collections.sort(list, sizeDescComparator);
                break;
            case 1:
                Collections.sort(list, sizeAscComparator);
                break;
            case 2:
                Collections.sort(list, timeDescComparator);
                break;
            case 3:
                Collections.sort(list, timeAscComparator);
                break;
            default:
                break;
        }

        return list;
    }

    // fromFilter selects the rule, sourceType narrows it; some rules keep files whose path
    // matches a keyword, others drop them.
    public final boolean matchesSource(String type, File file) {
        // Rules that break out of the switch return shouldAdd, which starts true and can only turn
        // false. Rules that return directly use matched, which starts false unless set otherwise.
        boolean matched = false;
        boolean shouldAdd = true;

        // Keywords appended in cases 1 and 2 stay in filterKeywords for the following files of the
        // same run, so later checks also see every fragment added for earlier files.
        switch (fromFilter) {
            // Rule 0 applies no source restriction and every file passes.
            case 0:
                break;
            case 1: {
                // sourceType 1 is inclusive: a file passes only if its absolute path contains at
                // least one keyword.
                if (sourceType == 1) {
                    filterKeywords.add("/chatpic/");
                    for (String keyword: filterKeywords) {
                        if (file.getAbsolutePath().contains(keyword)) {
                            matched = true;
                        }
                    }
                    return matched;
                }
                // sourceType 2 is exclusive: a file whose path contains any keyword is dropped.
                // The "/cache/" fragment is added only when isCachePath matches the current file.
                if (sourceType == 2) {
                    filterKeywords.add("/favorite/");
                    if (isCachePath(file.getAbsolutePath())) {
                        filterKeywords.add("/cache/");
                    }
                    for (String keyword: filterKeywords) {
                        if (file.getAbsolutePath().contains(keyword)) {
                            shouldAdd = false;
                        }
                    }
                    break;
                }
                // Any sourceType other than 1 or 2 rejects every file under rule 1.
                return matched;
            }
            // Rule 2 is exclusive throughout: keywords are gathered by sourceType and any path
            // containing one is dropped. For example, with sourceType 1, ".../qzone/a.jpg" fails
            // and "/DCIM/a.jpg" passes unless an earlier keyword matches it.
            case 2: {
                if (sourceType == 1) {
                    filterKeywords.add("/chatpic/");
                    filterKeywords.add("/qzone/");
                } else if (sourceType == 2) {
                    // With sourceType 2 the result starts false and the loop can only set false
                    // again, so every file is rejected.
                    shouldAdd = false;
                } else if (sourceType == 4) {
                    filterKeywords.addAll(Arrays.asList(PathRules.WX_SOURCE_DIRS));
                    filterKeywords.addAll(Arrays.asList(PathRules.DD_DIRS));
                    filterKeywords.addAll(Arrays.asList(PathRules.QQ_DIRS));
                    filterKeywords.addAll(Arrays.asList(PathRules.OTHER_APP_DIRS));
                } else {
                    filterKeywords.addAll(Arrays.asList(PathRules.WX_ALL_DIRS));
                    filterKeywords.addAll(Arrays.asList(PathRules.DD_DIRS));
                    filterKeywords.addAll(Arrays.asList(PathRules.QQ_DIRS));
                    filterKeywords.addAll(Arrays.asList(PathRules.OTHER_APP_DIRS));
                    // XHS_DIRS are added only when the current path lies under "/Android/data/".
                    if (isAppDataPath(file.getAbsolutePath())) {
                        filterKeywords.addAll(Arrays.asList(PathRules.XHS_DIRS));
                    }
                }
                for (String keyword: filterKeywords) {
                    if (file.getAbsolutePath().contains(keyword)) {
                        shouldAdd = false;
                    }
                }
                break;
            }
            // Rules 3, 4 and 5 each keep only paths containing one fixed fragment: "/cache/",
            // "/favorite/" and "/qzone/" in turn. break returns the untouched true, and the other
            // branch returns false.
            case 3:
                if (file.getAbsolutePath().contains("/cache/")) {
                    break;
                }
                return matched;
            case 4:
                if (file.getAbsolutePath().contains("/favorite/")) {
                    break;
                }
                return matched;
            case 5:
                if (file.getAbsolutePath().contains("/qzone/")) {
                    break;
                }
                return matched;
            case 6: {
                // Rule 6 replaces filterKeywords for each file with the QQ entries looked up for
                // this type. Rules 7 and 9 do the same with their own keys.
                filterKeywords = FileTypeUtils.queryPaths(type, "scan_qq");
                // When the lookup is empty by ListUtils, matched starts true, so every file
                // passes. Otherwise a file passes only if its path contains one of the returned
                // fragments.
                matched = ListUtils.isEmpty(filterKeywords);
                for (String keyword: filterKeywords) {
                    if (file.getAbsolutePath().contains(keyword)) {
                        matched = true;
                    }
                }
                return matched;
            }
            case 7: {
                filterKeywords = FileTypeUtils.queryPaths(type, "scan_wx");
                matched = ListUtils.isEmpty(filterKeywords);
                for (String keyword: filterKeywords) {
                    if (file.getAbsolutePath().contains(keyword)) {
                        matched = true;
                    }
                }
                return matched;
            }
            // Rule 8 uses the fixed XHS_DIRS list with no lookup. Because matched starts false, an
            // empty array would reject every file, unlike rules 6, 7 and 9.
            case 8: {
                filterKeywords = Arrays.asList(PathRules.XHS_DIRS);
                for (String keyword: filterKeywords) {
                    if (file.getAbsolutePath().contains(keyword)) {
                        matched = true;
                    }
                }
                return matched;
            }
            case 9: {
                filterKeywords = FileTypeUtils.queryPaths(type, "scan_dd");
                matched = ListUtils.isEmpty(filterKeywords);
                for (String keyword: filterKeywords) {
                    if (file.getAbsolutePath().contains(keyword)) {
                        matched = true;
                    }
                }
                return matched;
            }
            // Any fromFilter value outside 0 to 9 rejects every file.
            default:
                return matched;
        }
        // Reached by rule 0, rule 1 with sourceType 2, rule 2, and rules 3 to 5 when their
        // fragment is present.
        return shouldAdd;
    }

    /**
     * Accepts every folder, so scanFilesByType descends into all subfolders, hidden ones included.
     */
    public final boolean acceptDirectory(File f) {
        return true;
    }

    /**
     * For each existing root, goes through its top-level entries. Hidden top-level files are
     * skipped; other files whose lowercase extension is in typeLists are reported through
     * view.addScannedPath, and folders are queued. Files found deeper are checked for extension
     * only. The emitted list is the one created at the top, and matches are reported only through
     * addScannedPath.
     */
    private void scanFilesByType(List<String> strings, List<String> typeLists, ObservableEmitter<List<File>> emitter) throws Exception {
        List<File> list = new ArrayList<>();
        File file;
        for (String spath: strings
        ) {
            file = new File(spath);
            // Roots that do not exist are skipped without an error.
            if (FileUtils4.exists(file)) {
                // A FIFO queue: removeFirst takes the oldest entry and add appends, so subfolders
                // are visited level by level.
                LinkedList linkedList = new LinkedList();
                File[] content = file.listFiles();

                for (File f : content) {
                    if (f.isDirectory()) {
                        if (acceptDirectory(f)) {
                            linkedList.add(f);
                        }
                    } else {
                        if (f.isHidden()) {
                            continue;
                        }
                        // typeLists entries must be lowercase, because only the file's extension
                        // is lowercased before contains.
                        if (typeLists.contains(FileUtils4.getExtension(f).toLowerCase())) {
                            if (view != null) {
                                view.addScannedPath(f.getAbsolutePath());
                            }
                        }
                    }

                    // Walks the queued subfolders before going on with the next top-level entry.
                    while (!linkedList.isEmpty()) {
                        File di = (File) linkedList.removeFirst();

                        // Subfolders found here join the same queue, and plain files are matched
                        // by extension with no hidden-file test.
                        for (File child : di.listFiles()) {
                            if (child.isDirectory()) {
                                if (acceptDirectory(child)) {
                                    linkedList.add(child);
                                }
                            } else {
                                if (typeLists.contains(FileUtils4.getExtension(child).toLowerCase())) {
                                    if (view != null) {
                                        view.addScannedPath(child.getAbsolutePath());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Sent once the walk has finished, so scanFilesByTypeAndShow's onNext marks the end of the
        // scan.
        emitter.onNext(list);
        emitter.onComplete();
    }


    /**
     * Emits one of three values: the extracted folder path when it exists, "2" when extraction
     * reports that code, or "" for anything else. Other codes are not passed on.
     */
    private void unzipWithPassword(String pathUn, String psd, ObservableEmitter<String> emitter) throws Exception {
        String path = ArchiveManager.extractToTempFolderWithPassword((BaseActivity) view.getViewContext(), pathUn, psd);
        // The existence check ensures a path string is forwarded only when the extraction folder
        // is really there.
        if (!TextUtils.isEmpty(path) && FileUtils4.isExistPath(path)) {
            emitter.onNext(path);
        } else {
            // Folds every result other than "2", empty or not, into "". This is why
            // previewWithPassword's code switch lands in its default text.
            if (TextUtils.isEmpty(path) || !path.equals("2")) {
                path = "";
            }
            emitter.onNext(path);
        }
        emitter.onComplete();
    }

    /**
     * Extracts without a password and forwards the result, so an existing path, "2" or any other
     * code such as "7" reaches previewUnzipped unchanged.
     */
    private void unzipForPreview(String pathUn, ObservableEmitter<String> emitter) throws Exception {
        String path = ArchiveManager.extractToTempFolder((BaseActivity) view.getViewContext(), pathUn);
        if (!TextUtils.isEmpty(path) && FileUtils4.isExistPath(path)) {
            emitter.onNext(path);
        } else if (!TextUtils.isEmpty(path) && path.equals("2")){
            // Forwards the literal "2" so previewUnzipped can ask for a password.
            emitter.onNext("2");
        } else {
            emitter.onNext(path);
        }
        emitter.onComplete();
    }

    /**
     * Copies each file through FileTaskUtils.copyAndScanFile and, after each one, posts a progress
     * update to the UI thread through runOnUiThread. A single TRUE then tells restoreFiles to
     * close the wheel.
     */
    private void restoreWithFiles(List<File> list, String opTxt, ObservableEmitter<Boolean> emitter) throws Exception {
        int process = 0;
        for (File file : list) {
            FileTaskUtils.copyAndScanFile(view.getViewContext(), file, aBoolean -> notifyIfRestored(aBoolean));
            // Progress is computed before the counter advances. For 4 files the updates read 0,
            // 25, 50 and 75, and the wheel is closed by the final onNext instead of showing 100.
            int progress = process * 100 / list.size();
            // The values are copied into fresh locals because the lambda below needs effectively
            // final variables, while process changes on every pass.
            int count = process;
            // The view is updated on the UI thread here because this loop is not driven through
            // onNext.
            view.getViewContext().runOnUiThread(() -> showRestoreProgress(progress, opTxt, count));
            process += 1;
        }
        emitter.onNext(Boolean.TRUE);
        emitter.onComplete();
    }

    /**
     * Builds the same progress text as the onNext handlers, but count here is the number of files
     * finished before the current one.
     */
    private void showRestoreProgress(int progress, String opTxt, int count) {
        view.showWheelProgressDialog(progress, "正在努力" + opTxt + "，已" + opTxt + count + "个文件");
    }

    /**
     * Callback given to copyAndScanFile by restoreWithFiles. On true it only calls
     * AppSettings.isCheckModeOn().
     */
    public static void notifyIfRestored(boolean aBoolean) {
        if (aBoolean) {
            AppSettings.isCheckModeOn();
        }
    }

    /**
     * The four comparators are instance fields that delegate to the static methods below.
     * filterAndSort and collectByTypeAndSort pick one by sortType.
     */
    public Comparator<FileSelectBean> sizeDescComparator = (o1, o2) -> compareSizeDesc(o1, o2);

    public Comparator<FileSelectBean> sizeAscComparator = (o1, o2) -> compareSizeAsc(o1, o2);

    public Comparator<FileSelectBean> timeDescComparator = (o1, o2) -> compareTimeDesc(o1, o2);

    public Comparator<FileSelectBean> timeAscComparator = (o1, o2) -> compareTimeAsc(o1, o2);

    /**
     * Larger files sort first. The method compares with > and < instead of subtracting, so a large
     * difference between two long lengths cannot overflow an int result.
     */
    public static int compareSizeDesc(FileSelectBean o1, FileSelectBean o2) {
        if (o1.getFile().length() > o2.getFile().length()) {
            return -1;
        } else if (o1.getFile().length() < o2.getFile().length()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * The reverse of compareSizeDesc: smaller files sort first, and equal lengths return 0.
     */
    public static int compareSizeAsc(FileSelectBean o1, FileSelectBean o2) {
        if (o1.getFile().length() > o2.getFile().length()) {
            return 1;
        } else if (o1.getFile().length() < o2.getFile().length()) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Older files sort first, by lastModified in milliseconds.
     */
    public static int compareTimeAsc(FileSelectBean o1, FileSelectBean o2) {
        if (o1.getFile().lastModified() > o2.getFile().lastModified()) {
            return 1;
        } else if (o1.getFile().lastModified() < o2.getFile().lastModified()) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Newer files sort first. A missing file reports 0 and therefore sorts last.
     */
    public static int compareTimeDesc(FileSelectBean o1, FileSelectBean o2) {
        if (o1.getFile().lastModified() > o2.getFile().lastModified()) {
            return -1;
        } else if (o1.getFile().lastModified() < o2.getFile().lastModified()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * When words is non-empty, checks every bean in all against every fragment and adds it once
     * for each fragment its absolute path contains. When words is empty, all is returned as it is.
     * Null beans are skipped.
     */
    public static List<FileSelectBean> retainByKeywords(List<String> words, List<FileSelectBean> all, List<FileSelectBean> list) throws Exception {
        List<FileSelectBean> retained = new ArrayList<>();

        // An empty fragment list means no narrowing, so the caller receives the same list object
        // it passed in.
        if (!words.isEmpty()) {
            for (FileSelectBean fileSelectBean: all) {
                for (String word : words) {
                    if (fileSelectBean != null && fileSelectBean.getFile().getAbsolutePath().contains(word)) {
                        retained.add(fileSelectBean);
                    }
                }
            }

            // Swaps in the collected list. Beans that match no fragment are dropped, and the input
            // order of beans is kept.
            all = retained;
        }


        return all;
    }



    /** A path under one of the cache folders of PathRules.excludedCachePaths ("/cache/", "/.thumbnails/"). */
    private static boolean isCachePath(String path) {
        // A null path is never treated as a cache path.
        if (path == null) return false;
        for (String dir : PathRules.excludedCachePaths) {
            if (path.contains(dir)) return true;
        }
        return false;
    }

    /** A path under some app's private folder, "/Android/data/". */
    private static boolean isAppDataPath(String path) {
        // The match is a plain substring test, so any path containing "/Android/data/" counts,
        // wherever it appears.
        return path != null && path.contains("/Android/data/");
    }
}
