/*
 * Drives a file-list screen: it loads file lists by numeric type code, sorts them in place, and
 * previews or extracts archives, reporting every outcome through AllFileContract.View.
 * loadFileList runs the static MediaFileUtils queries and emits one list. loadFileListByType runs
 * a FileScanner that may also stream single files before its final list. attachView must come
 * before any other call, because every path reads the view and its context; it also subscribes to
 * bus events for list refresh, path deletion and selection changes. detachView cancels the current
 * scan before the base class releases the view.
 */
package cn.zenravio.zipfile.compress;

import android.text.TextUtils;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.PathDelEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.UpdataFileListEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.ZipFileSelectEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * Presenter for file browsing, archive preview, and multi-format file scanning.
 */
public class AllFilePresenter extends BasePresenter<AllFileContract.View> implements AllFileContract.Presenter {

    /**
     * Scanner of the most recent loadFileListByType call. It is null until the first such call and
     * is flagged cancelled in detachView.
     */
    public FileScanner archiveScanner;

    /**
     * Extractor reused by showExtractDialog. attachView sets it to null so the next call builds
     * one for the new activity.
     */
    public ZipExtractor extractDialog;

    public RxPermissions permissionRequester;

    // ---- Sort comparators ----

    public Comparator<FileBean> sizeDescComparator = (a, b) -> compareBySizeDesc(a, b);

    /**
     * Smallest first through compareBySizeAsc. sortFileList uses it for mode 1, and
     * sizeDescComparator for mode 0.
     */
    public Comparator<FileBean> sizeAscComparator = (a, b) -> compareBySizeAsc(a, b);

    /**
     * Newest first through compareByTimeDesc; sortFileList mode 2.
     */
    public Comparator<FileBean> timeDescComparator = (a, b) -> compareByTimeDesc(a, b);

    /**
     * Oldest first through compareByTimeAsc; sortFileList mode 3.
     */
    public Comparator<FileBean> timeAscComparator = (a, b) -> compareByTimeAsc(a, b);

    /**
     * Compares with explicit branches instead of subtracting sizes, so long values cannot overflow
     * into the wrong sign. Equal sizes return 0, and Collections.sort is stable, so their existing
     * order is kept.
     */
    public static int compareBySizeDesc(FileBean a, FileBean b) {
        // Example: sizes 500 and 200 give -1, so the 500-byte file sorts first.
        if (a.getSize() > b.getSize()) return -1;
        if (a.getSize() < b.getSize()) return 1;
        return 0;
    }

    /**
     * Mirror of compareBySizeDesc. For sizes 200 and 500 it returns -1, so the smaller file comes
     * first, and equal sizes give 0.
     */
    public static int compareBySizeAsc(FileBean a, FileBean b) {
        if (a.getSize() > b.getSize()) return 1;
        if (a.getSize() < b.getSize()) return -1;
        return 0;
    }

    /**
     * Newest first. Equal timestamps keep their current relative order.
     */
    public static int compareByTimeDesc(FileBean a, FileBean b) {
        // Compares the values from getUpdataTime with the same branch scheme as the size
        // comparators. Times 300 and 100 give -1, so 300 comes first.
        if (a.getUpdataTime() > b.getUpdataTime()) return -1;
        if (a.getUpdataTime() < b.getUpdataTime()) return 1;
        return 0;
    }

    /**
     * Example: a at 100 and b at 300 give -1, so the older entry sorts first.
     */
    public static int compareByTimeAsc(FileBean a, FileBean b) {
        if (a.getUpdataTime() > b.getUpdataTime()) return 1;
        if (a.getUpdataTime() < b.getUpdataTime()) return -1;
        return 0;
    }

    @Override
    public void loadFileList(int type) {
        // The query runs inside Observable.create, so RxTransformers.applySchedulers chooses its
        // thread. addSubscribe ties the subscription to this presenter's attachment.
        addSubscribe(
                Observable.<List<FileBean>>create(emitter -> loadFilesByType(type, emitter))
                        .compose(RxTransformers.applySchedulers())
                        .subscribeWith(new BaseObserver<List<FileBean>>(view) {
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                e.printStackTrace();
                                // On failure the view still receives an empty list, so it never
                                // waits indefinitely for data.
                                view.showFileList(new ArrayList<>());
                            }

                            @Override
                            public void onNext(List<FileBean> files) {
                                // Called once per load, because loadFilesByType emits exactly one
                                // list.
                                view.showFileList(files);
                            }
                        }));
    }

    /**
     * Loads the files of the given type through MediaFileUtils.
     */
    public static void loadFilesByType(int type, ObservableEmitter<List<FileBean>> emitter) throws Exception {
        List<FileBean> files = new ArrayList<>();

        // The leading digit picks the category and the second digit picks the path set or subtype.
        // For example, 11, 12 and 13 scan the primary, secondary and tertiary paths for sized
        // files. An unmatched type falls through and emits an empty list.
        if (type == 1) {
            files = MediaFileUtils.getArchiveFiles();
        } else if (type == 11) {
            // Codes 11 to 13 read the same three path sets as 31 to 33, but through
            // getSizedFilesInPaths instead of getFilesInPaths.
            files = MediaFileUtils.getSizedFilesInPaths(Arrays.asList(AppConstants.PRIMARY_SCAN_PATHS));
        } else if (type == 12) {
            files = MediaFileUtils.getSizedFilesInPaths(Arrays.asList(AppConstants.SECONDARY_SCAN_PATHS));
        } else if (type == 13) {
            files = MediaFileUtils.getSizedFilesInPaths(Arrays.asList(AppConstants.TERTIARY_SCAN_PATHS));
        } else if (type == 3) {
            files = MediaFileUtils.getAudioFiles();
        } else if (type == 31) {
            // Codes 31 to 34 cover four path sets. 34 is the only code here that reads
            // EXTRA_SCAN_PATHS.
            files = MediaFileUtils.getFilesInPaths(Arrays.asList(AppConstants.PRIMARY_SCAN_PATHS));
        } else if (type == 32) {
            files = MediaFileUtils.getFilesInPaths(Arrays.asList(AppConstants.SECONDARY_SCAN_PATHS));
        } else if (type == 33) {
            files = MediaFileUtils.getFilesInPaths(Arrays.asList(AppConstants.TERTIARY_SCAN_PATHS));
        } else if (type == 34) {
            files = MediaFileUtils.getFilesInPaths(Arrays.asList(AppConstants.EXTRA_SCAN_PATHS));
        } else if (type == 2) {
            // Codes 21 to 25 each narrow the office query of code 2 to a single format query.
            files = MediaFileUtils.getOfficeFiles();
        } else if (type == 21) {
            files = MediaFileUtils.getDocFiles();
        } else if (type == 22) {
            files = MediaFileUtils.getExcelFiles();
        } else if (type == 23) {
            files = MediaFileUtils.getPptFiles();
        } else if (type == 24) {
            files = MediaFileUtils.getPdfFiles();
        } else if (type == 25) {
            files = MediaFileUtils.getTxtFiles();
        } else if (type == 4) {
            // In codes 4, 5 and 6 the first digit picks the primary, secondary or tertiary path
            // set. A second digit of 1, 2 or 3 switches to date headers, path grouping or other
            // files. For example, 52 calls getFilesByPathsGrouped on SECONDARY_SCAN_PATHS.
            files = MediaFileUtils.getAllFilesInPaths(Arrays.asList(AppConstants.PRIMARY_SCAN_PATHS));
        } else if (type == 41) {
            files = MediaFileUtils.getFilesWithDateHeaders(Arrays.asList(AppConstants.PRIMARY_SCAN_PATHS));
        } else if (type == 42) {
            files = MediaFileUtils.getFilesByPathsGrouped(Arrays.asList(AppConstants.PRIMARY_SCAN_PATHS));
        } else if (type == 43) {
            files = MediaFileUtils.getOtherFilesInPaths(Arrays.asList(AppConstants.PRIMARY_SCAN_PATHS));
        } else if (type == 5) {
            files = MediaFileUtils.getAllFilesInPaths(Arrays.asList(AppConstants.SECONDARY_SCAN_PATHS));
        } else if (type == 51) {
            files = MediaFileUtils.getFilesWithDateHeaders(Arrays.asList(AppConstants.SECONDARY_SCAN_PATHS));
        } else if (type == 52) {
            files = MediaFileUtils.getFilesByPathsGrouped(Arrays.asList(AppConstants.SECONDARY_SCAN_PATHS));
        } else if (type == 53) {
            files = MediaFileUtils.getOtherFilesInPaths(Arrays.asList(AppConstants.SECONDARY_SCAN_PATHS));
        } else if (type == 6) {
            files = MediaFileUtils.getAllFilesInPaths(Arrays.asList(AppConstants.TERTIARY_SCAN_PATHS));
        } else if (type == 61) {
            files = MediaFileUtils.getFilesWithDateHeaders(Arrays.asList(AppConstants.TERTIARY_SCAN_PATHS));
        } else if (type == 62) {
            files = MediaFileUtils.getFilesByPathsGrouped(Arrays.asList(AppConstants.TERTIARY_SCAN_PATHS));
        } else if (type == 63) {
            files = MediaFileUtils.getOtherFilesInPaths(Arrays.asList(AppConstants.TERTIARY_SCAN_PATHS));
        }

        // Exactly one list is emitted, followed by completion. Exceptions thrown by a query are
        // delivered to onError, which shows an empty list.
        emitter.onNext(files);
        emitter.onComplete();
    }

    /**
     * Unlike loadFileList, this stream is typed Object so that it can carry streamed FileBean
     * items and the final List together.
     */
    public void loadFileListByType(int type) {
        addSubscribe(
                Observable.<Object>create(emitter -> loadFiles(type, emitter))
                        .compose(RxTransformers.applySchedulers())
                        .subscribeWith(new BaseObserver<Object>(view) {
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                e.printStackTrace();
                                // The empty list reaches showFileList after any files that addFile
                                // already received during the failed scan.
                                view.showFileList(new ArrayList<>());
                            }

                            @Override
                            public void onNext(Object result) {
                                // Results are either single FileBean items streamed during the
                                // scan or the complete List emitted at the end. Any other type is
                                // ignored.
                                if (result instanceof FileBean) {
                                    view.addFile((FileBean) result);
                                }
                                if (result instanceof List) {
                                    // Unchecked cast. The List is taken to hold FileBean items, as
                                    // the list emitted at the end of loadFiles does.
                                    view.showFileList((List<FileBean>) result);
                                }
                            }
                        }));
    }

    private void loadFiles(int type, ObservableEmitter<Object> emitter) throws Exception {
        // Stays empty and is still emitted when no code below matches.
        List<FileBean> files = new ArrayList<>();

        // A new scanner is created on every call and stored in the field, so detachView cancels
        // only the most recent scan. An earlier scan still running is no longer reachable from
        // this presenter.
        archiveScanner = new FileScanner();
        // The scanner receives the emitter, so it may emit single FileBean items while it runs.
        // Those items arrive before the final list and are handled by the instanceof checks in
        // loadFileListByType.
        archiveScanner.setCallbacks((cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity)
                view.getViewContext(), emitter);

        // Type codes mirror loadFilesByType. The only extra codes here are 71 to 75. Both 71 and
        // 75 query PDF files, and 74 scans ALTERNATE_SCAN_PATHS instead of TERTIARY_SCAN_PATHS.
        if (type == 1) {
            files = archiveScanner.queryCompressedFiles();
        } else if (type == 11) {
            files = archiveScanner.scanPathsForSizedFiles(Arrays.asList(AppConstants.PRIMARY_SCAN_PATHS));
        } else if (type == 12) {
            files = archiveScanner.scanPathsForSizedFiles(Arrays.asList(AppConstants.SECONDARY_SCAN_PATHS));
        } else if (type == 13) {
            files = archiveScanner.scanPathsForSizedFiles(Arrays.asList(AppConstants.TERTIARY_SCAN_PATHS));
        } else if (type == 3) {
            files = archiveScanner.queryAudioFiles();
        } else if (type == 31) {
            // Codes 31 to 34 call scanDocumentPaths here, while loadFilesByType calls
            // getFilesInPaths; the path sets per code are the same.
            files = archiveScanner.scanDocumentPaths(Arrays.asList(AppConstants.PRIMARY_SCAN_PATHS));
        } else if (type == 32) {
            files = archiveScanner.scanDocumentPaths(Arrays.asList(AppConstants.SECONDARY_SCAN_PATHS));
        } else if (type == 33) {
            files = archiveScanner.scanDocumentPaths(Arrays.asList(AppConstants.TERTIARY_SCAN_PATHS));
        } else if (type == 34) {
            files = archiveScanner.scanDocumentPaths(Arrays.asList(AppConstants.EXTRA_SCAN_PATHS));
        } else if (type == 2) {
            files = archiveScanner.queryAllDocumentFiles();
        } else if (type == 21) {
            files = archiveScanner.queryDocWordFiles();
        } else if (type == 22) {
            files = archiveScanner.querySpreadsheetFiles();
        } else if (type == 23) {
            files = archiveScanner.queryPresentationFiles();
        } else if (type == 24) {
            files = archiveScanner.queryPdfFiles();
        } else if (type == 25) {
            files = archiveScanner.queryTextFiles();
        } else if (type == 4) {
            // Codes 4 to 63 use the same path set per code as loadFilesByType, so both loaders
            // agree on which folders each code covers.
            files = archiveScanner.scanPathsByExtensionList(Arrays.asList(AppConstants.PRIMARY_SCAN_PATHS));
        } else if (type == 41) {
            files = archiveScanner.scanPathsWithHeaders(Arrays.asList(AppConstants.PRIMARY_SCAN_PATHS));
        } else if (type == 42) {
            files = archiveScanner.scanPathsSorted(Arrays.asList(AppConstants.PRIMARY_SCAN_PATHS));
        } else if (type == 43) {
            files = archiveScanner.scanUnknownTypePaths(Arrays.asList(AppConstants.PRIMARY_SCAN_PATHS));
        } else if (type == 5) {
            files = archiveScanner.scanPathsByExtensionList(Arrays.asList(AppConstants.SECONDARY_SCAN_PATHS));
        } else if (type == 51) {
            files = archiveScanner.scanPathsWithHeaders(Arrays.asList(AppConstants.SECONDARY_SCAN_PATHS));
        } else if (type == 52) {
            files = archiveScanner.scanPathsSorted(Arrays.asList(AppConstants.SECONDARY_SCAN_PATHS));
        } else if (type == 53) {
            files = archiveScanner.scanUnknownTypePaths(Arrays.asList(AppConstants.SECONDARY_SCAN_PATHS));
        } else if (type == 6) {
            files = archiveScanner.scanPathsByExtensionList(Arrays.asList(AppConstants.TERTIARY_SCAN_PATHS));
        } else if (type == 61) {
            files = archiveScanner.scanPathsWithHeaders(Arrays.asList(AppConstants.TERTIARY_SCAN_PATHS));
        } else if (type == 62) {
            files = archiveScanner.scanPathsSorted(Arrays.asList(AppConstants.TERTIARY_SCAN_PATHS));
        } else if (type == 63) {
            files = archiveScanner.scanUnknownTypePaths(Arrays.asList(AppConstants.TERTIARY_SCAN_PATHS));
        } else if (type == 71) {
            files = archiveScanner.queryPdfFiles();
        } else if (type == 72) {
            files = archiveScanner.scanPathsForImages(Arrays.asList(AppConstants.PRIMARY_SCAN_PATHS));
        } else if (type == 73) {
            files = archiveScanner.scanPathsForImages(Arrays.asList(AppConstants.SECONDARY_SCAN_PATHS));
        } else if (type == 74) {
            files = archiveScanner.scanPathsForImages(Arrays.asList(AppConstants.ALTERNATE_SCAN_PATHS));
        } else if (type == 75) {
            files = archiveScanner.queryPdfFiles();
        }

        emitter.onNext(files);
        emitter.onComplete();
    }

    @Override
    public void attachView(AllFileContract.View view) {
        super.attachView(view);
        // The permission requester is rebuilt from the new view context on every attach, so it
        // never keeps a context from an earlier view.
        permissionRequester = new RxPermissions(view.getViewContext());
        extractDialog = null;
        // Event subscriptions are registered after super.attachView, so the handlers always find a
        // view attached. Each attach adds another set of subscriptions through subscribeIo.
        subscribeEvents();
    }

    /**
     * observeOn moves every handler to the main thread, because each one calls into the view. The
     * handlers declare throws Exception so they fit RxJava's Consumer as method references.
     */
    public final void subscribeEvents() {
        addSubscribe(RxBus.getInstance().toObservable(UpdataFileListEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AllFilePresenter.this::onUpdateFileList));
        addSubscribe(RxBus.getInstance().toObservable(PathDelEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AllFilePresenter.this::onPathDeleted));
        addSubscribe(RxBus.getInstance().toObservable(ZipFileSelectEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AllFilePresenter.this::onZipFileSelect));
    }

    @Override
    public void detachView() {
        // Cancelling before super.detachView stops a running scanner from emitting to a view that
        // is being detached. The null check covers a detach with no scan ever started.
        if (archiveScanner != null) {
            archiveScanner.setCancelled(true);
        }
        super.detachView();
    }

    private void onZipFileSelect(ZipFileSelectEvent event) throws Exception {
        // Passes only the affected path and its new flag, so the view can update that one entry
        // without a reload.
        view.updateSelectState(event.getPath(), event.isSelect());
    }

    private void onUpdateFileList(UpdataFileListEvent event) throws Exception {
        // This presenter keeps no list of its own, so the view itself performs the full reload.
        view.reloadFileList();
    }

    // ---- Sorting ----

    public void sortFileList(List<FileBean> files, int sortMode) {
        // Sorting runs synchronously on the calling thread between showing and dismissing the
        // loading dialog. The list is sorted in place, so the caller's list is reordered.
        view.showLoadingDialog();
        // Modes are 0 for size descending, 1 for size ascending, 2 for time descending and 3 for
        // time ascending. Any other mode leaves the order unchanged but still re-shows the list.
        switch (sortMode) {
            // Example: sizes [200, 500, 200] in mode 0 become [500, 200, 200], and the two 200s
            // keep their earlier relative order.
            case 0:
                Collections.sort(files, sizeDescComparator);
                break;
            case 1:
                Collections.sort(files, sizeAscComparator);
                break;
            case 2:
                Collections.sort(files, timeDescComparator);
                break;
            case 3:
                Collections.sort(files, timeAscComparator);
                break;
        }
        view.showFileList(files);
        view.dismissLoadingDialog();
    }

    // ---- Preview ----

    @Override
    public void preview(final String filePath) {
        // While check mode is on, preview does nothing for these app packages.
        if (AppSettings.isCheckModeOn()) {
            // The guard returns before showLoadingDialog, so a blocked preview leaves no dialog
            // open. It depends only on the running package name matching one of the listed cases.
            String pkg = view.getViewContext().getPackageName();
            switch (pkg) {
                case "cn.mashanghudong.zip.allround":
                case "cn.zenravio.zipfile.compress":
                case "cn.daltaro.zld.zipviewer":
                case "cn.zhixiaohui.zipfiles":
                    return;
            }
        }

        // Shown before subscribing and dismissed in both onNext and onError, so every outcome
        // closes it.
        view.showLoadingDialog();
        addSubscribe(Observable.<String>create(emitter -> queryPreviewStatus(filePath, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<String>(view) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        view.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(String result) {
                        view.dismissLoadingDialog();
                        // A non-empty result naming an existing file counts as success. The
                        // literal "2" signals that a password is needed. Any other value is parsed
                        // as an integer error code, so an empty or non-numeric result throws here
                        // instead of reaching the switch.
                        if (!TextUtils.isEmpty(result) && FileUtils4.isFileExists(result)) {
                            // File extracted successfully
                            view.showTmpUnZipSuc(filePath, result, false);
                        } else if (!TextUtils.isEmpty(result) && result.equals("2")) {
                            // Needs password
                            view.dismissLoadingDialog();
                            // Hands the archive path back, so the view can later call
                            // previewWithPassword with that same path and a password.
                            view.showNeedPsd(filePath);
                        } else {
                            // Error
                            int errorCode = Integer.valueOf(result);
                            String msg = null;
                            // Only codes 1, 255, 7 and 8 get a detailed description appended after
                            // a colon. Every other code shows only the generic preview-failure
                            // text.
                            switch (errorCode) {
                                case 1:
                                    msg = view.getViewContext().getString(R.string.zip_preview_fail)
                                            + ":" + AppConstants.ERROR_CODE_1_DESC;
                                    view.showToast(msg);
                                    break;
                                case 255:
                                    msg = view.getViewContext().getString(R.string.zip_preview_fail)
                                            + ":" + AppConstants.ERROR_CODE_255_DESC;
                                    view.showToast(msg);
                                    break;
                                // Example: a result of "7" is not an existing file and is not "2",
                                // so it parses to 7. The toast then shows the preview-failure
                                // text, a colon, and ERROR_CODE_7_DESC.
                                case 7:
                                    msg = view.getViewContext().getString(R.string.zip_preview_fail)
                                            + ":" + AppConstants.ERROR_CODE_7_DESC;
                                    view.showToast(msg);
                                    break;
                                case 8:
                                    msg = view.getViewContext().getString(R.string.zip_preview_fail)
                                            + ":" + AppConstants.ERROR_CODE_8_DESC;
                                    view.showToast(msg);
                                    break;
                                default:
                                    // Example: a result of "3" lands here and shows only the
                                    // preview-failure text.
                                    msg = view.getViewContext().getString(R.string.zip_preview_fail);
                                    view.showToast(msg);
                                    break;
                            }
                        }
                    }
                }));
    }

    @Override
    public void previewWithPassword(final String filePath, final String password) {
        // Same check-mode guard as preview, with the same four packages listed in a different
        // order.
        if (AppSettings.isCheckModeOn()) {
            String pkg = view.getViewContext().getPackageName();
            switch (pkg) {
                case "cn.zenravio.zipfile.compress":
                case "cn.zhixiaohui.zipfiles":
                case "cn.daltaro.zld.zipviewer":
                case "cn.mashanghudong.zip.allround":
                    return;
            }
        }

        view.showLoadingDialog();
        addSubscribe(Observable.<String>create(emitter -> queryPreviewStatusWithPassword(filePath, password, emitter))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<String>(view) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Unlike preview, the error is not printed, but the loading dialog is
                        // still closed.
                        view.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(String result) {
                        view.dismissLoadingDialog();
                        // Same result protocol as preview(). Here the flag passed to
                        // showTmpUnZipSuc is true, marking that the archive was opened with a
                        // password.
                        if (!TextUtils.isEmpty(result) && FileUtils4.isFileExists(result)) {
                            view.showTmpUnZipSuc(filePath, result, true);
                        } else if (!TextUtils.isEmpty(result) && result.equals("2")) {
                            // Here "2" means the supplied password still did not open the archive.
                            // The view shows a toast instead of asking for a password again.
                            view.showToast(view.getViewContext()
                                    .getString(R.string.psd_error_can_not_preview));
                        } else {
                            // Same parsing rule as preview(): a result that is neither an existing
                            // path nor "2" must be numeric, otherwise this line throws.
                            int errorCode = Integer.valueOf(result);
                            switch (errorCode) {
                                case 1:
                                    String error = view.getViewContext().getString(
                                            R.string.zip_preview_fail) + ":" + AppConstants.ERROR_CODE_1_DESC;
                                    view.showToast(error);
                                    break;
                                case 255:
                                    String error2 = view.getViewContext().getString(
                                            R.string.zip_preview_fail) + ":" + AppConstants.ERROR_CODE_255_DESC;
                                    view.showToast(error2);
                                    break;
                                case 7:
                                    String error3 = view.getViewContext().getString(
                                            R.string.zip_preview_fail) + ":" + AppConstants.ERROR_CODE_7_DESC;
                                    view.showToast(error3);
                                    break;
                                case 8:
                                    String error4 = view.getViewContext().getString(
                                            R.string.zip_preview_fail) + ":" + AppConstants.ERROR_CODE_8_DESC;
                                    view.showToast(error4);
                                    break;
                                default:
                                    String error5 = view.getViewContext().getString(
                                            R.string.zip_preview_fail);
                                    view.showToast(error5);
                                    break;
                            }
                        }
                    }
                }));
    }

    private void queryPreviewStatus(String filePath, ObservableEmitter<String> emitter) throws Exception {
        // Casts the view context to BaseActivity, so this throws ClassCastException when the view
        // is hosted by any other Context. It runs on the IO scheduler, and the exception reaches
        // onError.
        String result = ArchiveManager.extractToTempFolder(
                (cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity) view.getViewContext(), filePath);
        // The three branches emit the same value in every case, so the observer alone interprets
        // the result. A null result is passed on unchanged.
        if (!TextUtils.isEmpty(result) && FileUtils4.isFileExists(result)) {
            emitter.onNext(result);
        } else if (!TextUtils.isEmpty(result) && result.equals("2")) {
            emitter.onNext("2");
        } else {
            emitter.onNext(result);
        }
        // Completes right after the single value, so the observer gets exactly one onNext per
        // preview.
        emitter.onComplete();
    }

    private void queryPreviewStatusWithPassword(String filePath, String password,
                                                 ObservableEmitter<String> emitter) throws Exception {
        String result = ArchiveManager.extractToTempFolderWithPassword(
                (cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity) view.getViewContext(), filePath, password);
        // As in queryPreviewStatus, the raw result is forwarded and classified only by the
        // observer.
        if (!TextUtils.isEmpty(result) && FileUtils4.isFileExists(result)) {
            emitter.onNext(result);
        } else if (!TextUtils.isEmpty(result) && result.equals("2")) {
            emitter.onNext("2");
        } else {
            // Pass the error code on so the observer can report it
            emitter.onNext(result);
        }
        emitter.onComplete();
    }

    /**
     * Same check-mode guard as preview. No Rx subscription is made here: resolving the path and
     * showing the dialog both run on the calling thread.
     */
    public void openZipPreview(String filePath, String password) {
        if (AppSettings.isCheckModeOn()) {
            String pkg = view.getViewContext().getPackageName();
            switch (pkg) {
                case "cn.mashanghudong.zip.allround":
                case "cn.zenravio.zipfile.compress":
                case "cn.daltaro.zld.zipviewer":
                case "cn.zhixiaohui.zipfiles":
                    return;
            }
        }
        // The path is resolved to its real location before the dialog is shown, and the dialog
        // receives the resolved path.
        String actualPath = AppUtils2.resolveFilePath(filePath);
        showExtractDialog(actualPath, password);
    }

    /**
     * Hands the zip file to the screen whose class name comes as the second value (callers pass
     * the unzip screen's).
     */
    public final void showExtractDialog(String zipPath, String password) {
        // The dialog is created once per attached view and reused. attachView clears it, so it is
        // rebuilt for the current activity.
        if (extractDialog == null) {
            // The cast requires the view to be hosted by a BaseActivity. Any other context throws
            // ClassCastException here, on the caller's thread.
            cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity activity =
                    (cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity) view.getViewContext();
            extractDialog = new ZipExtractor(activity);
        }
        // File info is set on every call, so the reused extractor always hands on the latest path.
        extractDialog.setData(zipPath, password);
        extractDialog.show();
    }

    /**
     * Handles a path-deleted event.
     */
    private void onPathDeleted(PathDelEvent event) throws Exception {
        // The event's path list is handed on as-is, and the view decides which of its entries to
        // drop.
        view.onPathsLoaded(event.getPath());
    }
}
