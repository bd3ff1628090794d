/*
 * Drives a file list screen. It counts and extracts selected items, filters and sorts them by
 * path, extension, size, modification time and path category, and copies, moves or deletes files
 * while showing progress. It also walks directories to total up entries or to report files with
 * given extensions. Each public action builds an RxJava Observable, composes
 * RxTransformers.applySchedulers, registers the subscription with addSubscribe and answers through
 * view callbacks in onNext and onError. Filter criteria live in public fields that
 * applyBasicFilter and applyFilter write before starting their chain, and the match predicates
 * read those fields while the chain runs. attachView subscribes to FileSelectEvent on RxBus and
 * passes each event's bean to view.onFilesRemoved.
 */
package cn.zenravio.zipfile.compress;

import android.Manifest;
import android.os.Environment;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.misatix.data.recover.core.recover.dao.ImageScanDataDao;
import cn.misatix.data.recover.core.utils.FileDirUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ForkJoinPool;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import com.tbruyelle.rxpermissions2.Permission;

public class ScanResultPresenter extends BasePresenter<FileContract.FileManageView> implements FileContract.FileManageCallback {

    /**
     * Bounds for matchesTime, both exclusive. maxTime starts at the moment the presenter is
     * constructed, so a file modified later fails the time check until a filter call replaces the
     * value.
     */
    public long minTime = 0, maxTime = System.currentTimeMillis();
    /**
     * matchesSize treats maxSize -1 as no upper limit. minSize is exclusive, so with the default 0
     * an empty file of length 0 is rejected.
     */
    public long minSize = 0, maxSize = -1;
    /**
     * sourceType and fromFilter pick the path rule in acceptsCategory. Only applyFilter sets them,
     * and only matchesFilterWithCategory reads them through acceptsCategory.
     */
    public int sourceType = 0;
    public int fromFilter = 0;
    /**
     * Read by matchesFormat without a null check, so applyBasicFilter or applyFilter must set it
     * before any match predicate runs.
     */
    public String format;
    public boolean addTitle;

    /**
     * Decides whether scanFilesByType may descend into a directory. Any path whose absolute form
     * contains fileCenterKeyword, compared case-insensitively, is refused in both modes. Without
     * scoped storage a directory named DCIM is also refused, at any depth. Example:
     * /storage/emulated/0/DCIM is skipped in that mode but walked under scoped storage.
     */
    public final boolean isAllowedPath(File file) {
        if (EnvUtils.isScopedStorage()) {
            return !file.getAbsolutePath().toLowerCase().contains(ImageScanDataDao.fileCenterKeyword.toLowerCase());
        } else {
            return !file.getName().equalsIgnoreCase(Environment.DIRECTORY_DCIM) &&
                    !file.getAbsolutePath().toLowerCase().contains(ImageScanDataDao.fileCenterKeyword.toLowerCase());
        }
    }

    /**
     * Left empty, so list changes reported through this callback start no work in this presenter.
     */
    @Override
    public void onListChanged(List<FileSelectBean> list, int opType) {
    }

    /**
     * Requests read and write storage access and stores the outcome under the preference key
     * is_refuse_write_permission: false when granted, true otherwise.
     */
    @Override
    public void checkStoragePermission() {
        addSubscribe(rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<Permission>(view) {
                    @Override
                    public void onNext(Permission permission) {
                        // Only the granted branch notifies the view, so a denial leaves the screen
                        // waiting without the granted callback.
                        if (permission.granted) {
                            view.onStoragePermissionGranted();
                            SpConfigHelper.putPref("is_refuse_write_permission", false);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            SpConfigHelper.putPref("is_refuse_write_permission", true);
                        } else {
                            // Denied with no rationale available, which Android reports once the
                            // user has chosen not to be asked again. This is the only branch that
                            // shows a toast.
                            FileTaskUtils.showToast(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            SpConfigHelper.putPref("is_refuse_write_permission", true);
                        }
                    }

                    // The error is swallowed without calling super, so BaseObserver's own error
                    // handling does not run here.
                    @Override
                    public void onError(Throwable e) {

                    }
                }));
    }

    /**
     * Note that submitRecord receives content first and relation second, the reverse of this
     * method's parameter order.
     */
    public void submitContent(String relation, String content) {
        view.showLoadingDialog();
        addSubscribe(apiService.submitRecord(content, relation)
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<BaseResponse>(view) {
                    @Override
                    public void onNext(BaseResponse bean) {
                        view.dismissLoadingDialog();
                        // Status 1 counts as success and also triggers onSubmitSuccess. Any other
                        // status only shows the server's message, and the loading dialog is closed
                        // on both paths and in onError.
                        if (bean.getStatus() == 1) {
                            view.showToast(bean.getMsg());
                            view.onSubmitSuccess();
                        } else {
                            view.showToast(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                })
        );
    }


    /**
     * 统计选中数量
     */
    @Override
    public void reportSelectedCount(List<FileSelectBean> list) {
        // The count is computed inside the chain by countSelected and delivered to
        // showSelectedCount. onError only prints the stack trace and does not call super, so the
        // view gets no error signal.
        addSubscribe(Observable.just(list)
                .map(ScanResultPresenter::countSelected)
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<Integer>(view) {
                    @Override
                    public void onNext(Integer selectedCount) {
                        view.showSelectedCount(selectedCount);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        String message = errorMessage;
                    }
                }));
    }

    /**
     * Null entries are skipped and an empty list gives 0. Example: [selected, null, unselected,
     * selected] returns 2.
     */
    public static Integer countSelected(List<FileSelectBean> allFileBeans) throws Exception {
        int selectedCount = 0;
        for (int i = 0; i < allFileBeans.size(); i++) {
            if (allFileBeans.get(i) != null && allFileBeans.get(i).isSelected()) {
                selectedCount++;
            }
        }
        return selectedCount;
    }
    /**
     * 文件操作
     */
    @Override
    public void recoverOrExport(List<FileSelectBean> imageInfos, int type) {
        // Type 1 means export and any other value means restore. exportOrRestoreFiles tests type
        // == 0 instead, so type 2 reads as restore here but as export there. The label is reused
        // in the dialog text and in the failure toast.
        String action = type == 1 ? "导出" : "恢复";
        // The wheel dialog opens at 0 before any file is touched. The progress updates posted by
        // recoverFiles replace its text, and onNext or onError closes it.
        view.showWheelProgressDialog(0, "正在努力" + action + "，请稍等......");

        // The observer gets null instead of the view, so onError closes the wheel dialog and
        // notifies the view itself.
        addSubscribe(Observable.<Integer>create(okSubscriber -> recoverFiles(imageInfos, action, okSubscriber))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<Integer>(null) {
                    @Override
                    public void onNext(Integer size) {
                        view.closeWheelProgressDialog();
                        // The size passed on is the number of files attempted, not the number that
                        // succeeded. Successes are only tallied through OperationStats in the copy
                        // callback.
                        view.onFilesProcessed(size);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        // After the error is logged, the wheel dialog is closed before the failure
                        // toast shows the same action label.
                        view.closeWheelProgressDialog();
                        view.showToast(action + "失败");
                    }
                }));
    }

    /**
     * 文件操作（移动方式）
     */
    public void moveSelectedFiles(List<FileSelectBean> imageInfos, int type) {
        // Same flow as recoverOrExport, but moveFiles moves each file, and successes are counted
        // through onDeleteCallback.
        String action = type == 1 ? "导出" : "恢复";
        view.showWheelProgressDialog(0, "正在努力" + action + "，请稍等......");

        // As in recoverOrExport, the observer is built without the view, so these callbacks close
        // the wheel dialog and toast on their own.
        addSubscribe(Observable.<Integer>create(okSubscriber -> moveFiles(imageInfos, action, okSubscriber))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<Integer>(null) {
                    @Override
                    public void onNext(Integer size) {
                        view.closeWheelProgressDialog();
                        // Receives the number of files attempted by moveFiles, equal to the list
                        // size when no exception interrupts the loop.
                        view.onFilesProcessed(size);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        view.closeWheelProgressDialog();
                        view.showToast(action + "失败");
                    }
                }));
    }

    /**
     * Takes plain File objects rather than beans. Type 0 means restore and any other value means
     * export. Completion goes to onCopyFinished with no count, because copyFiles only emits true.
     */
    public void exportOrRestoreFiles(List<File> files, int type) {
        String action = type == 0 ? "恢复" : "导出";
        view.showWheelProgressDialog(0, "正在努力" + action + "，请稍等......");
        addSubscribe(Observable.<Boolean>create(okSubscriber -> copyFiles(files, action, okSubscriber))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<Boolean>(null) {
                    @Override
                    public void onNext(Boolean ok) {
                        view.closeWheelProgressDialog();
                        view.onCopyFinished();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        view.closeWheelProgressDialog();
                        view.showToast(action + "失败");
                    }
                }));
    }

    /**
     * 【删除相关】
     */
    public void deleteSelected(List<FileSelectBean> selectedList) {
        // The dialog is shown before deletion starts and is dismissed in both onNext and onError.
        view.showLoadingCustomMsgDialogOfNoCancelable("正在删除");

        // deleteFiles emits a single 0 after the loop. onNext then hands the original selectedList
        // to onFilesRemoved, whatever each individual delete returned.
        addSubscribe(Observable.<Object>create(okSubscriber -> deleteFiles(selectedList, okSubscriber))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<Object>(view) {
                    @Override
                    public void onError(Throwable e) {
                        // Runs when deleteFile throws. Files deleted before the failure stay
                        // deleted, and the view is not told which ones were removed.
                        super.onError(e);
                        e.printStackTrace();
                        view.showToast("删除失败");
                        view.dismissLoadingCustomMsgDialogOfNoCancelable();
                    }

                    @Override
                    public void onNext(Object o) {
                        view.dismissLoadingCustomMsgDialogOfNoCancelable();
                        view.onFilesRemoved(selectedList);
                    }
                }));
    }

    /**
     * Extracts the selected beans inside the chain and hands them to showSelectedFiles in their
     * original order. Errors are only printed.
     */
    public void applySelection(List<FileSelectBean> list) {
        addSubscribe(Observable.just(list)
                .map(ScanResultPresenter::getSelectedFiles)
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<List<FileSelectBean>>(view) {
                    @Override
                    public void onNext(List<FileSelectBean> selectedList) {
                        view.showSelectedFiles(selectedList);
                    }
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        String message = errorMessage;
                    }
                }));
    }

    /**
     * Returns a new list, so the caller's list is left unchanged. Nulls and unselected entries are
     * dropped and the order is kept. Example: [A(sel), null, B, C(sel)] gives [A, C].
     */
    public static List<FileSelectBean> getSelectedFiles(List<FileSelectBean> allFileBeans) throws Exception {
        List<FileSelectBean> selectedList = new ArrayList<>();
        for (int i = 0; i < allFileBeans.size(); i++) {
            if (allFileBeans.get(i) != null && allFileBeans.get(i).isSelected()) {
                selectedList.add(allFileBeans.get(i));
            }
        }
        return selectedList;
    }

    /**
     * The same list serves as both the source and the fallback result, so an empty pathes list
     * shows the unfiltered input.
     */
    public void filterByPaths(List<FileSelectBean> list, List<String> pathes) {
        view.showLoadingDialog();
        addSubscribe(Observable.just(list)
                .map(results -> filterByPathKeywords(pathes, list, results))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<List<FileSelectBean>>(view) {
                    @Override
                    public void onNext(List<FileSelectBean> infos) {
                        view.dismissLoadingDialog();
                        new StringBuilder().append("infos:").append(infos.size());
                        view.showFilterResult(infos);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoadingDialog();
                        view.showToast("筛选异常");
                        e.printStackTrace();
                        String message = errorMessage;

                    }
                }));
    }

    /**
     * Matches each keyword as a plain substring of the absolute path. A bean is added once per
     * matching keyword, so with keywords /DCIM/ and /Camera/ the file /sdcard/DCIM/Camera/a.jpg
     * appears twice. Null beans are skipped. With no keywords, resultBean is returned as passed.
     */
    public static List<FileSelectBean> filterByPathKeywords(List<String> keywords, List<FileSelectBean> allFileBeans, List<FileSelectBean> resultBean) {
        List<FileSelectBean> tempBeans = new ArrayList<>();
        if (!keywords.isEmpty()) {
            for (FileSelectBean fileSelectBean : allFileBeans) {
                for (String path : keywords) {
                    if (fileSelectBean != null && fileSelectBean.getFile().getAbsolutePath().contains(path)) {
                        tempBeans.add(fileSelectBean);
                    }
                }
            }
            resultBean = tempBeans;
        }
        return resultBean;
    }

    /**
     * 文件搜索
     */
    public void applyBasicFilter(List<FileSelectBean> fileSelectBeans, int sorttype, long timemin, long timemax, long sizemin, long sizemax, String format, boolean isAddTitle) {
        // The criteria are stored on the presenter before the chain starts, because
        // filterAndSortByMeta reads them through matchesFilter while it runs. A second call before
        // the first run ends changes the criteria that run is reading. sourceType and fromFilter
        // are not touched here.
        this.minTime = timemin;
        this.maxTime = timemax;
        this.minSize = sizemin;
        this.maxSize = sizemax;
        this.format = format;
        addTitle = isAddTitle;
        new StringBuilder().append("this.sizemin:").append(minSize);
        new StringBuilder().append("this.sizemax:").append(maxSize);
        // Uses the second loading dialog, closed by dismissLoadingDialog2 in both callbacks.
        view.showLoadingDialog2();
        addSubscribe(Observable.just(fileSelectBeans)
                .map(results -> filterAndSortByMeta(fileSelectBeans, sorttype, results))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<List<FileSelectBean>>(view) {
                    @Override
                    public void onNext(List<FileSelectBean> infos) {
                        view.dismissLoadingDialog2();
                        new StringBuilder().append("infos:").append(infos.size());
                        view.showFilterResult(infos);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoadingDialog2();
                        view.showToast("筛选异常");
                        e.printStackTrace();
                        String message = errorMessage;
                    }
                }));
    }

    /**
     * 高级文件搜索
     */
    public void applyFilter(List<FileSelectBean> fileSelectBeans, int sorttype, long timemin, long timemax, long sizemin, long sizemax, String format, boolean isAddTitle, int souceType, int fromFilter) {
        // Unlike applyBasicFilter, this also stores sourceType and fromFilter, which
        // acceptsCategory needs once filterAndSortStrict runs matchesFilterWithCategory.
        this.minTime = timemin;
        this.maxTime = timemax;
        this.minSize = sizemin;
        this.sourceType = souceType;
        this.fromFilter = fromFilter;
        this.maxSize = sizemax;
        this.format = format;
        addTitle = isAddTitle;
        new StringBuilder().append("this.sizemin:").append(minSize);
        new StringBuilder().append("this.sizemax:").append(maxSize);
        view.showLoadingDialog2();
        addSubscribe(Observable.just(fileSelectBeans)
                .map(results -> filterAndSortStrict(fileSelectBeans, sorttype, results))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<List<FileSelectBean>>(view) {
                    @Override
                    public void onNext(List<FileSelectBean> infos) {
                        view.dismissLoadingDialog2();
                        new StringBuilder().append("infos:").append(infos.size());
                        view.showFilterResult(infos);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoadingDialog2();
                        view.showToast("筛选异常");
                        e.printStackTrace();
                        String message = errorMessage;
                    }
                }));
    }

    /**
     * Checks format, then size, then time. Because && short-circuits, a file that fails the
     * extension check never has its length or modification time read.
     */
    public final boolean matchesFilter(FileSelectBean bean) {
        if (bean == null) return false;
        File file = bean.getFile();
        return matchesFormat(file) && matchesSize(file) && matchesTime(file);
    }

    /**
     * The category rule is evaluated last, so its path lists are only built for files that already
     * pass the format, size and time checks.
     */
    public final boolean matchesFilterWithCategory(FileSelectBean bean) {
        if (bean == null) return false;
        File file = bean.getFile();
        return matchesFormat(file) &&
                matchesSize(file) &&
                matchesTime(file) &&
                acceptsCategory(file);
    }

    /**
     * The file's extension is lowercased but format is not. Entries must therefore be lowercase
     * with no spaces around commas. Example: format "jpg,png" and file a.PNG gives extension png,
     * which equals the second part. With "jpg, png", the part " png" matches nothing.
     */
    public final boolean matchesFormat(File file) {
        String extension = FileUtils4.getExtension(file).toLowerCase();
        if (format.equals("全部")) return true;

        if (format.contains(",")) {
            String[] formatParts = format.split(",");
            for (String part : formatParts) {
                if (extension.equals(part)) return true;
            }
            return false;
        }
        return extension.equals(format);
    }

    /**
     * Both bounds are exclusive. Example: with minSize 1024 and maxSize 4096, a 2048-byte file
     * passes while 1024 and 4096 fail. With maxSize -1 only the lower bound applies.
     */
    public final boolean matchesSize(File file) {
        long size = file.length();
        return maxSize == -1 ? size > minSize : size > minSize && size < maxSize;
    }

    /**
     * A file whose lastModified equals minTime or maxTime exactly is rejected.
     */
    public final boolean matchesTime(File file) {
        return file.lastModified() > minTime && file.lastModified() < maxTime;
    }

    /**
     * fromFilter picks the rule and sourceType refines it for cases 1 and 2. Each path fragment is
     * tested as a substring of the absolute path. Case 0 accepts everything, and cases 3 to 9
     * accept only paths containing a listed fragment.
     */
    public final boolean acceptsCategory(File file) {
        List<String> filterPaths = new ArrayList<>();
        boolean isValid = true;

        switch (fromFilter) {
            case 0:
                break;

            // Inclusion or exclusion depends on sourceType. With 1, only /chatpic/ paths are kept.
            // With 2, /favorite/ paths are excluded, and so are /cache/ paths when
            // PathUtils.isCacheRoot accepts the path. Any other sourceType rejects the file.
            case 1:
                if (sourceType == 1) {
                    filterPaths.add("/chatpic/");
                    isValid = filterPaths.stream().anyMatch(path -> file.getAbsolutePath().contains(path));
                } else if (sourceType == 2) {
                    filterPaths.add("/favorite/");
                    if (PathUtils.isCacheRoot(file.getAbsolutePath())) {
                        filterPaths.add("/cache/");
                    }
                    isValid = !filterPaths.stream().anyMatch(path -> file.getAbsolutePath().contains(path));
                } else {
                    isValid = false;
                }
                break;

            // Builds an exclusion list. With sourceType 1 the list is /chatpic/ and /qzone/. With
            // sourceType 2 the file is rejected outright. Otherwise it is the media, qq, video and
            // doc fragments, plus the cache fragments when PathUtils.isPathInScope accepts the
            // path.
            case 2:
                if (sourceType == 1) {
                    filterPaths.add("/chatpic/");
                    filterPaths.add("/qzone/");
                } else if (sourceType == 2) {
                    isValid = false;
                } else {
                    filterPaths.addAll(Arrays.asList(PathRules.mediaPaths));
                    filterPaths.addAll(Arrays.asList(PathRules.qqPaths));
                    filterPaths.addAll(Arrays.asList(PathRules.videoPaths));
                    filterPaths.addAll(Arrays.asList(PathRules.docPaths));
                    if (PathUtils.isPathInScope(file.getAbsolutePath())) {
                        filterPaths.addAll(Arrays.asList(PathRules.cachePaths));
                    }
                }
                // Runs for every sourceType. With sourceType 2 the list is empty, so anyMatch is
                // false and the earlier false stands.
                if (filterPaths.stream().anyMatch(path -> file.getAbsolutePath().contains(path))) {
                    isValid = false;
                }
                break;

            // Cases 3 to 5 keep only paths containing one fixed fragment and ignore sourceType.
            case 3: // 缓存相关
                isValid = file.getAbsolutePath().contains("/cache/");
                break;

            case 4: // 收藏相关
                isValid = file.getAbsolutePath().contains("/favorite/");
                break;

            case 5:
                isValid = file.getAbsolutePath().contains("/qzone/");
                break;

            // Cases 6 to 9 keep a file when its path contains any fragment from the matching
            // PathRules array. An empty array would reject every file, because anyMatch on an
            // empty stream is false.
            case 6:
                isValid = Arrays.asList(PathRules.videoPaths).stream()
                        .anyMatch(path -> file.getAbsolutePath().contains(path));
                break;

            case 7:
                isValid = Arrays.asList(PathRules.audioPaths).stream()
                        .anyMatch(path -> file.getAbsolutePath().contains(path));
                break;

            case 8:
                isValid = Arrays.asList(PathRules.cachePaths).stream()
                        .anyMatch(path -> file.getAbsolutePath().contains(path));
                break;

            case 9:
                isValid = Arrays.asList(PathRules.qqPaths).stream()
                        .anyMatch(path -> file.getAbsolutePath().contains(path));
                break;

            // An unknown fromFilter value rejects every file, so the result is an empty list
            // rather than the unfiltered one.
            default:
                isValid = false;
                break;
        }

        return isValid;
    }

    /**
     * Compares with explicit tests rather than subtraction and returns -1, 1 or 0. Example: for
     * lengths 10 and 20 it returns 1, so the 20-byte file sorts first.
     */
    public static int compareBySizeDesc(FileSelectBean o1, FileSelectBean o2) {
        return o1.getFile().length() > o2.getFile().length() ? -1 :
                (o1.getFile().length() < o2.getFile().length() ? 1 : 0);
    }

    public static int compareBySizeAsc(FileSelectBean o1, FileSelectBean o2) {
        return o1.getFile().length() > o2.getFile().length() ? 1 :
                (o1.getFile().length() < o2.getFile().length() ? -1 : 0);
    }

    /**
     * Newest first, by lastModified. compareByTimeAsc gives the reverse order, oldest first.
     */
    public static int compareByTimeDesc(FileSelectBean o1, FileSelectBean o2) {
        return o1.getFile().lastModified() > o2.getFile().lastModified() ? -1 :
                (o1.getFile().lastModified() < o2.getFile().lastModified() ? 1 : 0);
    }

    public static int compareByTimeAsc(FileSelectBean o1, FileSelectBean o2) {
        return o1.getFile().lastModified() > o2.getFile().lastModified() ? 1 :
                (o1.getFile().lastModified() < o2.getFile().lastModified() ? -1 : 0);
    }

    /**
     * Instance wrappers around the static comparisons, used by both sort switches.
     * Collections.sort is stable, so files with equal size or time keep their filtered order.
     */
    public Comparator<FileSelectBean> sizeDescComparator = (o1, o2) -> compareBySizeDesc(o1, o2);
    public Comparator<FileSelectBean> sizeAscComparator = (o1, o2) -> compareBySizeAsc(o1, o2);
    public Comparator<FileSelectBean> timeDescComparator = (o1, o2) -> compareByTimeDesc(o1, o2);
    public Comparator<FileSelectBean> timeAscComparator = (o1, o2) -> compareByTimeAsc(o1, o2);

    /**
     * Filters with matchesFilter, then sorts by sorttype: 0 size descending, 1 size ascending, 2
     * time descending, 3 time ascending. Any other sorttype leaves the filtered list in input
     * order.
     */
    private List<FileSelectBean> filterAndSortByMeta(List<FileSelectBean> allFileBeans, int sorttype, List<FileSelectBean> results) throws Exception {
        List<FileSelectBean> tempBeans = new ArrayList<>();

        // 基础过滤
        for (FileSelectBean bean : allFileBeans) {
            if (matchesFilter(bean)) {
                tempBeans.add(bean);
            }
        }
        // 排序处理
        switch (sorttype) {
            case 0:
                Collections.sort(tempBeans, sizeDescComparator);
                break;
            case 1:
                Collections.sort(tempBeans, sizeAscComparator);
                break;
            case 2:
                Collections.sort(tempBeans, timeDescComparator);
                break;
            case 3:
                Collections.sort(tempBeans, timeAscComparator);
                break;
        }
        return tempBeans;
    }

    /**
     * Identical to filterAndSortByMeta except that each bean must also pass acceptsCategory, which
     * needs fromFilter and sourceType set by applyFilter.
     */
    private List<FileSelectBean> filterAndSortStrict(List<FileSelectBean> allFileBeans, int sorttype, List<FileSelectBean> results) throws Exception {
        List<FileSelectBean> tempBeans = new ArrayList<>();

        // 严格过滤
        for (FileSelectBean bean : allFileBeans) {
            if (matchesFilterWithCategory(bean)) {
                tempBeans.add(bean);
            }
        }

        // 排序处理
        switch (sorttype) {
            case 0:
                Collections.sort(tempBeans, sizeDescComparator);
                break;
            case 1:
                Collections.sort(tempBeans, sizeAscComparator);
                break;
            case 2:
                Collections.sort(tempBeans, timeDescComparator);
                break;
            case 3:
                Collections.sort(tempBeans, timeAscComparator);
                break;
        }
        return tempBeans;
    }

    /**
     * The label appears twice in the message, and successCount is the index before increment. So
     * the update for the first file reports 0 files and the update for the second reports 1.
     */
    private void showCopyProgress(int currentProgress, String action, int successCount) {
        view.showWheelProgressDialog(currentProgress,
                "正在努力" + action + "，已" + action + successCount + "个文件");
    }

    /**
     * 文件操作
     */
    private void copyFiles(List<File> files, String action, ObservableEmitter<Boolean> emitter) throws Exception {
        int index = 0;
        for (File file : files) {
            // The loop takes no result from copyFile. A success is only tallied through
            // onRecoverCallback, and a thrown exception ends the loop and reaches onError through
            // Observable.create.
            FileTaskUtils.copyFile(view.getViewContext(), file, ScanResultPresenter::onRecoverCallback);

            // The progress value is computed before the increment, so it runs from 0 to
            // (n-1)*100/n and never reaches 100. Example: with 4 files it shows 0, 25, 50 and 75.
            // Like recoverFiles, the update is posted through runOnUiThread.
            int progress = index * 100 / files.size();
            // progress and count are copied into locals so that the lambda captures fixed values.
            // index itself changes on every pass and cannot be captured.
            int count = index;
            view.getViewContext().runOnUiThread(() ->
                    showCopyProgress(progress, action, count));
            index++;
        }

        // Emits true once the loop ends, whatever the individual copies reported. An empty list
        // emits true without reaching the division.
        emitter.onNext(true);
        emitter.onComplete();
    }

    /**
     * Copies each bean's file and tallies successes through onExportCallback. The counter emitted
     * at the end equals the list size, and an empty list emits 0 without dividing.
     */
    private void recoverFiles(List<FileSelectBean> imageInfos, String action,
                              ObservableEmitter<Integer> emitter) throws Exception {
        int index = 0;
        for (FileSelectBean info : imageInfos) {
            FileTaskUtils.copyFile(view.getViewContext(), info.getFile(),
                    ScanResultPresenter::onExportCallback);

            // Example: with 3 files the dialog shows 0, 33 and 66, using integer division.
            int progress = index * 100 / imageInfos.size();
            int count = index;
            view.getViewContext().runOnUiThread(() ->
                    showCopyProgress(progress, action, count));
            index++;
        }
        emitter.onNext(index);
        emitter.onComplete();
    }

    private void moveFiles(List<FileSelectBean> imageInfos, String action,
                           ObservableEmitter<Integer> emitter) throws Exception {
        // Same loop as recoverFiles, but files are moved, and the emitted count is again the
        // number of files attempted.
        int index = 0;
        for (FileSelectBean info : imageInfos) {
            FileTaskUtils.moveFile(view.getViewContext(), info.getFile(),
                    ScanResultPresenter::onDeleteCallback);
            int progress = index * 100 / imageInfos.size();
            int count = index;
            view.getViewContext().runOnUiThread(() ->
                    showCopyProgress(progress, action, count));
            index++;
        }
        emitter.onNext(index);
        emitter.onComplete();
    }

    /**
     * Callback passed by copyFiles. A success is tallied in OperationStats and a failure is
     * dropped.
     */
    public static void onRecoverCallback(boolean isSuccess) {
        if (isSuccess) {
            OperationStats.recordSuccess();
        }
    }

    /**
     * Callback passed by moveFiles to moveFile. It tallies successes the same way.
     */
    public static void onDeleteCallback(boolean isSuccess) {
        if (isSuccess) {
            OperationStats.recordSuccess();
        }
    }

    /**
     * Callback passed by recoverFiles to copyFile. It tallies successes the same way.
     */
    public static void onExportCallback(boolean isSuccess) {
        if (isSuccess) {
            OperationStats.recordSuccess();
        }
    }

    /**
     * Deletes in list order and ignores what deleteFile returns. The emitted 0 only marks the end.
     * An exception stops the loop and goes to onError.
     */
    public static void deleteFiles(List<FileSelectBean> selectedList, ObservableEmitter<Object> emitter) throws Exception {
        for (FileSelectBean fileSelectBean : selectedList) {
            FileUtils4.deleteFile(fileSelectBean.getFile());
        }
        emitter.onNext(0);
        emitter.onComplete();
    }

    @Override
    public void scanPaths(List<String> pathes) {
        new StringBuilder().append("开始:").append(System.currentTimeMillis());
        // calculateTotalSize runs inside the chain and sends back one summed integer, which the
        // view shows through showScanTotal.
        addSubscribe(Observable.<Integer>create(it -> calculateTotalSize(pathes, it))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<Integer>(view) {
                    @Override
                    public void onNext(Integer total) {
                        new StringBuilder().append("结束():").append(System.currentTimeMillis());
                        new StringBuilder().append("total:").append(total);
                        view.showScanTotal(total);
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
     * A new ForkJoinPool is made on each call. pool.invoke blocks until each root's FileDirUtils
     * task finishes, and the integers it returns are added in root order. The total is an int, so
     * it wraps past Integer.MAX_VALUE.
     */
    public static void calculateTotalSize(List<String> filteList, ObservableEmitter<Integer> it) throws Exception {
        ForkJoinPool pool = new ForkJoinPool();
        int total = 0;
        for (String selectdisk : filteList) {
            File file = new File(selectdisk);
            FileDirUtils task = new FileDirUtils(file);
            total += pool.invoke(task);
        }
        it.onNext(total);
        it.onComplete();
    }

    /**
     * 扫描特定后缀
     */
    @Override
    public void scanByTypes(List<String> pathes, List<String> typeList) {
        // Matches reach the view during the walk through onFileFound. onNext ignores the emitted
        // list and only closes the dialog and calls onScanFinished.
        addSubscribe(Observable.<List<File>>create(it -> scanFilesByType(pathes, typeList, it))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<List<File>>(view) {
                    @Override
                    public void onNext(List<File> fileBeans) {
                        view.dismissLoadingDialog();
                        view.onScanFinished();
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
     * Breadth-first walk: the top-level entries of each root are checked, and directories are
     * queued when isAllowedPath accepts them. Matches are reported through onFileFound, so the
     * list emitted at the end stays empty. Hidden files are skipped only at the top level. A null
     * result from listFiles, such as an unreadable directory, is skipped.
     */
    private void scanFilesByType(List<String> filteList, List<String> filterlist, ObservableEmitter<List<File>> it) throws Exception {
        List<File> list = new ArrayList<>();
        for (String selectdisk : filteList) {
            File file = new File(selectdisk);
            // Roots that are not directories are skipped with no report.
            if (FileUtils4.isDirectory(file)) {
                File[] files = file.listFiles();
                if (files == null) {
                    continue;
                }
                Queue<File> q = new LinkedList<>();
                for (File f : files) {
                    if (f.isDirectory()) {//判断是文件还是文件夹
                        if (isAllowedPath(f)) {
                            q.add(f);
                        }
                    } else {
                        if (f.isHidden()) {
                            continue;
                        }
                        String extension = FileUtils4.getExtension(f).toLowerCase();
                        // typeList must hold lowercase extensions, because the file's extension is
                        // lowercased before contains is checked.
                        if (filterlist.contains(extension)) {
                            // When no view is attached, matches are dropped but the walk carries
                            // on.
                            if (view != null) {
                                view.onFileFound(f.getAbsolutePath());
                            }
                        }
                    }
                    // The drain sits inside the loop over top-level entries. Each top-level
                    // directory's whole subtree is walked before the next top-level entry is
                    // examined.
                    while (!q.isEmpty()) {
                        File pollfile = q.poll();
                        File[] children = pollfile.listFiles();
                        if (children == null) {
                            continue;
                        }
                        for (File file1 : children) {
                            if (file1.isDirectory()) {
                                if (isAllowedPath(file1)) {
                                    q.add(file1);
                                }
                            } else {
                                if (filterlist.contains(FileUtils4.getExtension(file1).toLowerCase())) {
                                    if (view != null) {
                                        view.onFileFound(file1.getAbsolutePath());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        it.onNext(list);
        it.onComplete();
    }

    /**
     * Wraps the event's single bean in a new list and passes it to onFilesRemoved, so each event
     * removes one item.
     */
    private void onFileSelected(FileSelectEvent event) throws Exception {
        List<FileSelectBean> infos = new ArrayList<>();
        infos.add(event.getBean());
        view.onFilesRemoved(infos);
    }

    /**
     * Events are observed on the Android main thread. Each call adds another subscription, so
     * calling this outside attachView would deliver every event twice.
     */
    public final void subscribeSelectEvents() {
        addSubscribe(RxBus.getDefault()
                .toObservable(FileSelectEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFileSelected));
    }

    @Override
    public void attachView(FileContract.FileManageView view) {
        // super.attachView runs first so the view is in place before any select event reaches
        // onFileSelected.
        super.attachView(view);
        subscribeSelectEvents();
    }
}
