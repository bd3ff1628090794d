/*
 * Finds files under a set of storage directories, keeps the ones that pass suffix, size and path
 * filters in a shared list, and reports progress through LiveData. postStartScan puts a ScanTask
 * on taskQueue, and the worker thread started by the constructor takes it and runs it. ScanTask
 * resolves the directories with getScanDirs and calls scanDirectories. That call fills a bounded
 * thread pool with recursive DirectoryScanTask or DocumentTreeScanTask jobs and blocks until
 * ScanWaitTask sees no activity for waitMillis or sees the static searchStop flag. Filter settings
 * such as setScanDirs, setFileTypes, setFileSuffixes and setMinFileSize must be applied before the
 * scan starts, because the tasks read those fields while they run.
 */
package cn.misatix.data.recover.core.recover.dao;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.storage.StorageManager;

import androidx.documentfile.provider.DocumentFile;
import androidx.lifecycle.MutableLiveData;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.zenravio.zipfile.compress.AppContext;
import cn.zenravio.zipfile.compress.ImageFileInfo;
import cn.zenravio.zipfile.compress.ListUtils;
import cn.zenravio.zipfile.compress.UriConverter;
import cn.zenravio.zipfile.compress.FileOpenUtils;
import cn.zenravio.zipfile.compress.DocumentFileUtils;
import cn.zenravio.zipfile.compress.FileTypeUtils;
import cn.zenravio.zipfile.compress.EnvUtils;
import cn.zenravio.zipfile.compress.DoneCallbackRunnable;
import cn.zenravio.zipfile.compress.ImageSuffixDetector;
import cn.zenravio.zipfile.compress.ToastUtils;
import cn.zenravio.zipfile.compress.FileUtils4;
import cn.zenravio.zipfile.compress.ThreadUtils;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.entity.ImageScan;
import cn.misatix.data.recover.core.recover.util.ImageSuffix;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.io.filefilter.AbstractFileFilter;
import org.apache.commons.io.filefilter.IOFileFilter;

public class FileScanDataDao {
    /**
     * Paths containing this value, compared case-insensitively, are rejected by classifyImage and
     * by the directory-name checks of ThumbCacheFilter and SizeLimitFilter.
     */
    public static final String fileCenterName = "文件中心";
    public static final String printKeyword = "打印";

    public static FileScanDataDao instance;


    public final Application application;
    /**
     * A single thread that runs TaskQueueWorker for the life of the instance, so queued scans run
     * one after another and never overlap.
     */
    public ExecutorService initExecutor = Executors.newSingleThreadExecutor();
    /**
     * Static, so stopSearch on any instance stops scans, filters and progress posts in all
     * instances. It is cleared only at the start of scanDirectories.
     */
    public static AtomicBoolean searchStop = new AtomicBoolean(false);   //搜索终止标志
    public AtomicBoolean enableJpg = new AtomicBoolean(true);
    public AtomicBoolean enablePng = new AtomicBoolean(false);
    /**
     * Default 30 * 1024 = 30720 bytes. The isCandidateFile methods use it only when fileSuffixes
     * is empty, and only with a strict greater-than, so a file of exactly 30720 bytes is skipped.
     */
    public AtomicLong minFileSize = new AtomicLong(30 * 1024);
    /**
     * Created anew for each scan and set back to null when the scan ends; submitTask drops work
     * while it is null or shut down.
     */
    public ExecutorService searchPool = null;
    public AtomicBoolean searchRunning = new AtomicBoolean(false);
    /**
     * Unbounded queue read by TaskQueueWorker, which trims it to at most one pending scan after
     * each run.
     */
    public LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
    public MutableLiveData<ImageScan> scanState = new MutableLiveData<>();      //搜索状态live data
    public AtomicInteger fileCount = new AtomicInteger(0);
    /**
     * Starts with zero permits so acquire in scanDirectories blocks until the one release done by
     * ScanWaitTask.
     */
    public Semaphore finishLatch = new Semaphore(0);
    public boolean scanFinished;
    /**
     * Refreshed by every submitTask call and before every candidate file is handled; the watcher
     * ends the scan once this is older than waitMillis.
     */
    public AtomicLong lastActivityMillis = new AtomicLong(0L);
    public AtomicLong scannedBytes = new AtomicLong(0L);
    public static final long defaultWaitMillis = 2_000L;
    /**
     * Idle window in milliseconds; with the 500 ms polling in ScanWaitTask, a scan ends between
     * 2000 and 2500 ms after the last activity by default.
     */
    public long waitMillis = defaultWaitMillis;

    public static FileScanDataDao create(Application application) {
        return new FileScanDataDao(application);
    }

    public FileScanDataDao(Application application) {
        this.application = application;
        // Each instance starts its own worker thread here, so creating several instances leaves
        // several threads blocked on their own queues.
        startTaskWorker();
    }

    /**
     * Set to the list size by setAllSelected and moved by one by setImageSelected, which keeps it
     * from going below zero.
     */
    public AtomicInteger selectedCount = new AtomicInteger(0);



    /**
     * Counts submitted directory tasks and is posted as the progress value. It is incremented
     * without synchronization from pool threads and reset only by clearFiles.
     */
    public int taskCount = 0;
    /**
     * An empty list means no format filter, with only the minFileSize rule applied. Entries are
     * compared against lowercased suffixes, so only lowercase entries can match.
     */
    public List<String> fileSuffixes = new ArrayList<>();
    public List<String> scanDirs = new ArrayList<>();
    public List<FileSelectBean> selectedFiles = new ArrayList<>();
    /**
     * Android/data directories of other apps collected under scoped storage;
     * DocumentTreeScanTask.isInSelectedDirs uses them to decide which subtrees to enter, and an
     * empty list lets every subtree through.
     */
    public List<String> androidDataPaths = new ArrayList<>();
    /**
     * Substrings loaded by setFileTypes; any file whose path contains one of them is rejected in
     * addFile and addDocumentFile.
     */
    public List<String> excludePaths = new ArrayList<>();
    public String fileType;
    public String childFileType;


    /**
     * Runs on the TaskQueueWorker thread and blocks it until the watcher releases finishLatch.
     * Pool size is the processor count capped at 5: 8 cores give 5 threads, 4 cores give 4.
     */
    public final void scanDirectories(List<String> supportFileDirs) {

        // Clears a stop left by an earlier stopSearch call; without this every task and submitTask
        // call would return at once.
        searchStop.set(false);
        supportFileDirs.toString();
        // A fresh semaphore per scan, so a permit left over from an earlier scan cannot end this
        // one early.
        finishLatch = new Semaphore(0);
        int coreNum = Runtime.getRuntime().availableProcessors();
        int maxCount = 5;
        if (coreNum > maxCount) {
            coreNum = maxCount;
        }
        new StringBuilder().append("availableProcessors: ").append(coreNum);
        searchPool = Executors.newFixedThreadPool(coreNum);
        // The watcher runs on its own thread, outside searchPool, so it can release the latch
        // while pool threads are still busy.
        // Refreshing the timestamp before any task is submitted lets the watcher allow a full
        // waitMillis window for the first tasks to start (set before the watcher starts, which
        // would otherwise read the old value and end the scan at once).
        lastActivityMillis.set(System.currentTimeMillis());
        Executors.newSingleThreadExecutor().execute(new ScanWaitTask());
        // Under scoped storage, other apps' Android/data folders go through the document tree API
        // and everything else is read with File.
        if (FileOpenUtils.isScopedStorage()) {
            List<String> other = new ArrayList<>();
            List<String> root = new ArrayList<>();
            for (String supportFileDir : supportFileDirs) {
                // For example, "/storage/emulated/0/Android/data/com.a.b" goes to root when this
                // app's package name is not com.a.b; this app's own folder and paths outside
                // Android/data go to other.
                if (supportFileDir.contains("Android/data") && !supportFileDir.contains(AppContext.getContext().getPackageName())) {
                    root.add(supportFileDir);
                } else {
                    other.add(supportFileDir);
                }
            }

            if (!ListUtils.isListEmpty(other)) {
                for (String scanDir : other) {
                    File file = new File(scanDir);
                    if (file.exists() && file.isDirectory()) {
                        submitTask(new DirectoryScanTask(file));
                    }
                }
            }
            other.toString();

            // Kept so that the single document-tree scan below enters only subtrees that lead to
            // or lie inside these entries.
            androidDataPaths = root;

            // One tree scan is started for the whole Android/data folder rather than one per
            // entry; subdirectories are then filtered by isInSelectedDirs.
            String root1 = DocumentFileUtils.ROOT_PATH + "Android/data";
            new StringBuilder().append("root:").append(root1);
            new StringBuilder().append("new File(root).exists():").append(new File(root1).exists());
            // Any exception here, including one raised on a null DocumentFile, is shown as a
            // toast; File-based tasks already submitted keep running and the watcher still ends
            // the scan.
            try {
                Uri parseUri = Uri.parse(DocumentFileUtils.toTreeUriString(root1));
                parseUri.toString();
                DocumentFile documentFile = DocumentFile.fromTreeUri(AppContext.getContext(), parseUri);
                new StringBuilder().append("documentFile.exists():").append(documentFile.exists());
                new StringBuilder().append("documentFile.listFiles():").append(documentFile.listFiles().length);
                submitTask(new DocumentTreeScanTask(documentFile));
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show(AppContext.getContext(), e.getMessage());
            }

        } else {
            for (String scanDir : supportFileDirs) {
                File file = new File(scanDir);
                if (file.exists() && file.isDirectory()) {
                    submitTask(new DirectoryScanTask(file));
                }
            }
        }


        try {
            // Returns only after ScanWaitTask releases the permit, which happens after the idle
            // window or a stop.
            finishLatch.acquire();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // shutdownNow interrupts tasks that are still running; nulling the field makes late
        // submitTask calls from those tasks return without executing.
        searchPool.shutdownNow();
        searchPool = null;
        notifyChanged(true);
    }

    public void doNothing() {
    }

    /**
     * Order matters: a stopped scan neither refreshes the timestamp nor counts the task. A running
     * scan refreshes lastActivityMillis before the pool check, which keeps the watcher waiting
     * while directories are still being found.
     */
    public final void submitTask(Runnable task) {
        new StringBuilder().append("searchStop.get():").append(searchStop.get());
        if (searchStop.get()) {
            return;
        }
        lastActivityMillis.set(System.currentTimeMillis());
        if (searchPool == null || searchPool.isShutdown()) {
            return;
        }
        taskCount++;
        searchPool.execute(task);
    }

    /**
     * Called on pool threads for files that passed isCandidateFile. File.length() is 0 both for
     * empty and for vanished files, so both are dropped before the path filters run.
     */
    public final void addFile(File f) {
        try {
            FileSelectBean fileSelectBean = new FileSelectBean();
            fileSelectBean.setFile(f);
            fileSelectBean.setSelected(false);
            if (searchStop.get()) {
                return;
            }
            if (f.length() <= 0) {
                return;
            }
            if (!isPathAllowed(f.getPath())) {
                return;
            }
            if (!isTencentPathAllowed(f.getPath())) {
                return;
            }

            // Several pool threads add at once, so the add is guarded by the list's own lock; each
            // accepted file also posts a progress update.
            synchronized (selectedFiles) {
                selectedFiles.add(fileSelectBean);
            }
            notifyChanged();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(AppContext.getContext(), e.getMessage());
        }
    }

    //路径不包含任何排除路径时返回true
    public final boolean isPathAllowed(String path) {
        for (String excludePath : excludePaths) {
            if (path.contains(excludePath)) {
                return false;
            }
        }
        return true;
    }

    //微信、QQ、TIM路径只接受选中的子目录，未选择子目录时全部接受
    public final boolean isTencentPathAllowed(String path) {
        if (path.contains("/com.tencent.mm")) {
            if (ListUtils.isListEmpty(tencentMmPaths)) {
                return true;
            }
            for (String tencentMmPath : tencentMmPaths) {
                if (path.contains(tencentMmPath)) {
                    return true;
                }
            }
            return false;
        }
        // Paths outside these package folders are not restricted by this check.
        if (!path.contains("/com.tencent.mobileqq") && !path.contains("/com.tencent.tim")) {
            return true;
        }
        if (ListUtils.isListEmpty(tencentQqPaths)) {
            return true;
        }
        for (String tencentQqPath : tencentQqPaths) {
            if (path.contains(tencentQqPath)) {
                return true;
            }
        }
        return false;
    }


    //检查扫描到的文档文件（结果不加入列表）
    public final void addDocumentFile(DocumentFile f) {
        try {
            if (!f.exists()) {
                return;
            }
            FileSelectBean fileSelectBean = new FileSelectBean();
            Uri originalUri = f.getUri();
            File file = UriConverter.toFile(originalUri);
            fileSelectBean.setFile(file);
            fileSelectBean.setSelected(false);
            if (searchStop.get()) {
                return;
            }
            if (file.length() <= 0) {
                return;
            }
            if (!isPathAllowed(file.getAbsolutePath())) {
                return;
            }
            isTencentPathAllowed(file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(AppContext.getContext(), e.getMessage());
        }
    }

    /**
     * Runs on the DocumentTreeScanTask thread, which calls run directly instead of submitting it,
     * so files add no pool tasks and do not change taskCount.
     */
    public class DocumentSearchTask implements Runnable {

        public DocumentFile document;

        public DocumentSearchTask(DocumentFile document) {
            this.document = document;
        }

        @Override
        public void run() {
            addDocumentFile(document);
            ThreadUtils.execute(new DoneCallbackRunnable(this));
        }

        /**
         * Posts a progress update without the stop flag argument having any effect on the result.
         */
        public void notifyDone() {
            notifyChanged(false);
        }
    }

    /**
     * Both branches post a CHECK state that carries taskCount as progress. selectedCount becomes
     * the full list size when selecting all, and 0 when clearing all.
     */
    public final void setAllSelected(boolean select) {
        if (select) {
            for (int i = 0; i < selectedFiles.size(); i++) {
                {
                    if (selectedFiles.get(i) != null) {
                        selectedFiles.get(i).setSelected(true);
                    }
                }
            }
            selectedCount.set(selectedFiles.size());
            scanState.postValue(new ImageScan().setScanState(ImageScan.ImageScanState.CHECK).setProgress(taskCount));
        } else {
            for (int i = 0; i < selectedFiles.size(); i++) {
                if (selectedFiles.get(i) != null) {
                    selectedFiles.get(i).setSelected(false);
                }
            }
            selectedCount.set(0);
            scanState.postValue(new ImageScan().setScanState(ImageScan.ImageScanState.CHECK).setProgress(taskCount));
        }
    }

    public void selectAll() {
        setAllSelected(true);
    }

    public void deselectAll() {
        setAllSelected(false);
    }

    /**
     * Empties the result list and progress counter before a new scan; selectedCount is left as it
     * is.
     */
    public void clearFiles() {
        List<FileSelectBean> files = selectedFiles;
        if (files != null) {
            files.clear();
        }
        taskCount = 0;
    }

    public class FileSearchTask implements Runnable {

        public File file;

        public FileSearchTask(File file) {
            this.file = file;
        }

        /**
         * addFile runs first, then a FileScanRunnable built from this task is handed to
         * ThreadUtils.
         */
        @Override
        public void run() {
            addFile(file);
            ThreadUtils.execute(new FileScanRunnable(this));
        }

        public void notifyDone() {
            notifyChanged(false);
        }
    }

    //扫描目录的线程
    public class DocumentTreeScanTask implements Runnable {

        /**
         * The directory whose direct children this task lists; deeper levels become new tasks in
         * the pool.
         */
        public DocumentFile directory;

        public DocumentTreeScanTask(DocumentFile dir) {

            this.directory = dir;


        }

        /**
         * Rejects paths containing ImageScanDataDaoYp.excludedDirName in any case. When the
         * gallery setting reports disabled, paths ending in "DCIM" are also rejected; that check
         * is case-sensitive.
         */
        public final boolean isAllowedPath(String path) {
            if (!EnvUtils.isScannerVideoGalleryDisabled()) {
                return !path.toLowerCase().contains(ImageScanDataDaoYp.excludedDirName.toLowerCase());
            } else {
                return !path.endsWith("DCIM") && !path.toLowerCase().contains(ImageScanDataDaoYp.excludedDirName.toLowerCase());
            }
        }

        /**
         * Two ways to qualify: with no suffix filter, size must exceed minFileSize; with a filter,
         * the lowercased suffix must be listed, whatever the size. For example, filter ["pdf"]
         * accepts a 10-byte "a.PDF", and an empty filter rejects a 20000-byte file.
         */
        public final boolean isCandidateFile(DocumentFile file) {
            String suffix = FileUtils4.getSuffix(file.getName()).toLowerCase();
            if (!file.exists()) {//文件不存在
                return false;
            }
            if (fileSuffixes.isEmpty() && file.length() > minFileSize.get() && file.length() > 0) {//不筛选格式且文件大于最小文件大小
                return true;
            }
            if (fileSuffixes.contains(suffix)) {//文件类型匹配
                return true;
            }
            return false;
        }

        /**
         * Tests this task's own directory, not the child being considered, in both directions.
         * With a selected path ".../Android/data/com.a.b", the parent ".../Android/data" passes
         * because the selected path contains it, and ".../com.a.b/files" passes because it
         * contains the selected path.
         */
        public final boolean isInSelectedDirs() {
            Uri uri = directory.getUri();
            File file = UriConverter.toFile(uri);
            String path = file.getPath();
            boolean result = false;
            if (ListUtils.isListEmpty(androidDataPaths)) {
                result = true;
            } else {
                for (String androidDataPath : androidDataPaths) {
                    if (path.contains(androidDataPath) || androidDataPath.contains(path)) {
                        result = true;
                        break;
                    }
                }
            }


            return result;
        }

        @Override
        public void run() {
            if (searchStop.get()) {
                return;
            }
            DocumentFile[] list = directory.listFiles();
            new StringBuilder().append("list.length:").append(list.length);
            if (list.length == 0) {
                return;
            }
            for (DocumentFile file : list) {
                if (searchStop.get()) {
                    return;
                }
                if (file.isFile()) {//文件
                    if (!isCandidateFile(file)) {
                        continue;
                    }
                    // Files are handled inline and refresh the timestamp each time, so a long run
                    // of files in one folder keeps the watcher from ending the scan.
                    DocumentSearchTask task = new DocumentSearchTask(file);
                    lastActivityMillis.set(System.currentTimeMillis());
                    task.run();
                } else if (file.isDirectory()) {//文件夹
                    Uri originalUri = file.getUri();
                    File file1 = UriConverter.toFile(originalUri);
                    // Subfolders go back through submitTask, which counts them in taskCount and
                    // queues them in the pool.
                    if (isAllowedPath(file1.getPath()) && isInSelectedDirs()) {
                        DocumentTreeScanTask task = new DocumentTreeScanTask(file);
                        submitTask(task);
                    }
                }
            }
        }
    }

    //扫描目录的线程
    public class DirectoryScanTask implements Runnable {

        public File directory;

        public DirectoryScanTask(File dir) {
            this.directory = dir;
        }

        /**
         * Rejects folders whose absolute path contains ImageScanDataDao.fileCenterKeyword in any
         * case, and, when the gallery setting reports disabled, folders named DCIM in any case.
         */
        public final boolean isAllowedDir(File dir) {
            if (!EnvUtils.isScannerVideoGalleryDisabled()) {
                return !dir.getAbsolutePath().toLowerCase().contains(ImageScanDataDao.fileCenterKeyword.toLowerCase());
            } else {
                return !dir.getName().equalsIgnoreCase("DCIM") && !dir.getAbsolutePath().toLowerCase().contains(ImageScanDataDao.fileCenterKeyword.toLowerCase());
            }
        }

        /**
         * Same rules as the document-tree version: no suffix filter means size above minFileSize,
         * and otherwise the lowercased suffix must be in fileSuffixes.
         */
        public final boolean isCandidateFile(File file) {

            String suffix = FileUtils4.getFileSuffix(file).toLowerCase();
            if (!file.exists()) {//文件不存在
                return false;
            }
            if (fileSuffixes.isEmpty() && file.length() > minFileSize.get() && file.length() > 0) {//不筛选格式且文件大于最小文件大小
                return true;
            }
            if (fileSuffixes.contains(suffix)) {//文件类型匹配
                return true;
            }
            return false;
        }

        @Override
        public void run() {
            if (searchStop.get()) {
                return;
            }

            // File.listFiles returns null for unreadable folders or on an I/O error, so the check
            // below covers both null and empty results.
            File[] list = directory.listFiles();

            if ((list == null) || (list.length == 0)) {
                return;
            }

            for (File file : list) {
                if (searchStop.get()) {
                    return;
                }

                if (file.isFile()) {//文件
                    if (!isCandidateFile(file)) {
                        continue;
                    }
                    FileSearchTask task = new FileSearchTask(file);
                    lastActivityMillis.set(System.currentTimeMillis());
                    // Runs addFile on this pool thread rather than as a new pool task.
                    task.run();
                } else if (file.isDirectory()) {//文件夹
                    if (isAllowedDir(file)) {
                        DirectoryScanTask task = new DirectoryScanTask(file);
                        submitTask(task);
                    }
                }
            }
        }
    }

    /**
     * Subpaths recorded by splitTencentPaths, each starting with "/", and tested as substrings by
     * isTencentPathAllowed.
     */
    public List<String> tencentMmPaths = new ArrayList<>();
    public List<String> tencentQqPaths = new ArrayList<>();

    public final void splitTencentPaths() {
        List<String> remove = new ArrayList<>();
        List<String> remove1 = new ArrayList<>();
        for (String s : scanDirs) {
            if (s.contains("com.tencent.mm") && s.contains("/*/")) {
                int i = s.indexOf("/*/");
                String substring = s.substring(i + 2);
                tencentMmPaths.add(substring);
                remove.add(s);
            }
            if (s.contains("com.tencent.mobileqq") && s.contains("/*/")) {
                int i = s.indexOf("/*/");
                String substring = s.substring(i + 2);
                tencentQqPaths.add(substring);
                remove1.add(s);
            }
        }
        if (!ListUtils.isListEmpty(remove)) {
            scanDirs.removeAll(remove);
            String mmPath = Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.mm";
            scanDirs.add(mmPath);
        }
        if (!ListUtils.isListEmpty(remove1)) {
            scanDirs.removeAll(remove1);
            String qqPath = Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.mobileqq";
            scanDirs.add(qqPath);
        }
    }

    /**
     * The format comes from EnvUtils.getScannerPicFormat. A cache file is accepted only when the
     * format is "全部" or "jpg"; any other file is accepted for "全部" or when its suffix equals the
     * format exactly.
     */
    public final boolean acceptsFileType(boolean isCache, File file) {
        String fileType;
        fileType = EnvUtils.getScannerPicFormat().toLowerCase();
        if (isCache) {
            if (fileType.equals("全部")) {
                return true;
            } else if (fileType.equals("jpg")) {
                return true;
            }
        } else {
            if (fileType.equals("全部")) {
                return true;
            } else if (FileUtils4.getFileSuffix(file).equals(fileType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false only when the lowercased suffix is listed in fileSuffixes; an empty list or an
     * unlisted suffix gives true.
     */
    public final boolean acceptsSuffix(File file) {
        String suffix = FileUtils4.getFileSuffix(file).toLowerCase();


        if (fileSuffixes.isEmpty()) {
            return true;
        }
        if (fileSuffixes.contains(suffix)) {
            return false;
        }
        return true;
    }


    //只接受目录的筛选器
    public static final class MyDirectoryFileFilter extends AbstractFileFilter implements Serializable {

        private static final long serialVersionUID = -991394813941491234L;
        private boolean cache;

        @Override
        public boolean accept(File file) {
            String filePath = file.getAbsolutePath();
            // Accepts every directory until the static searchStopped flag of ImageScanDataDao is
            // set, after which it accepts nothing.
            return (!ImageScanDataDao.searchStopped.get() && file.isDirectory());
        }

        public MyDirectoryFileFilter(boolean cache) {
            this.cache = cache;
        }

        /**
         * Returns a new filter on each call rather than a shared one.
         */
        public static IOFileFilter INSTANCE(boolean cache) {
            return new MyDirectoryFileFilter(cache);
        }

        public MyDirectoryFileFilter() {
        }

    }

    //筛选缩略图缓存文件
    public class ThumbCacheFilter implements IOFileFilter {
        @Override
        public boolean accept(File file) {
            // Because the result also requires that the file is not a wanted image, the
            // wanted-image branch here never leads to acceptance. A file passes only if its name
            // contains "cache", "thumb" and "gallery3d" and isWantedImage is false.
            boolean isCache = file.isFile() && file.getName().contains("cache") && file.getName().contains("thumb")
                    && file.getName().contains("cache") && (file.getName().contains("gallery3d") || isWantedImage(file));
            return isCache && !searchStop.get() && !isWantedImage(file);
        }

        @Override
        public boolean accept(File file, String s) {
            String filePath = file.getAbsolutePath();
            return !searchStop.get() && !filePath.toLowerCase().contains(fileCenterName.toLowerCase()) && !filePath.toLowerCase().contains("tencent".toLowerCase());
        }
    }

    public class SizeLimitFilter implements IOFileFilter {
        @Override
        public boolean accept(File file) {
            // Strictly larger than minFileSize: with the default, 30720 bytes fails and 30721
            // passes.
            return !searchStop.get() && file.isFile() && file.length() > minFileSize.get();
        }

        @Override
        public boolean accept(File file, String s) {
            String filePath = file.getAbsolutePath();
            return !searchStop.get() && !filePath.toLowerCase().contains(fileCenterName.toLowerCase()) && !filePath.toLowerCase().contains("tencent".toLowerCase());
        }
    }


    public MutableLiveData<ImageScan> getScanLiveData() {
        return scanState;
    }

    //添加搜索任务线程
    public void enqueueScan() {
        // 将任务放入阻塞队列
        try {
            // taskQueue is unbounded, so put does not block the caller.
            taskQueue.put(new ScanTask());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public int getSelectedCount() {
        return selectedCount.get();
    }

    public List<FileSelectBean> getSelectedFiles() {
        return selectedFiles;
    }

    //查看被获取好的路径集合
    public List<String> getScanDirs(Context paramContext) {

        // A list already given by setScanDirs is split for wildcard entries and returned as the
        // field itself, so callers share and can change it.
        if (!ListUtils.isListEmpty(scanDirs)) {
            splitTencentPaths();
            return scanDirs;
        }

        try {
            // Calls the hidden StorageManager.getVolumePaths through reflection; any failure is
            // only logged and leads to the fallback below.
            StorageManager local = (StorageManager) paramContext.getSystemService("storage");
            Method localMethod = StorageManager.class.getMethod("getVolumePaths");
            String[] localCollection = (String[]) localMethod.invoke(local, new Object[0]);
            if (localCollection != null && localCollection.length > 0) {
                scanDirs.addAll(Arrays.asList(localCollection));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If no volume was found, the primary external storage root becomes the only directory to
        // scan.
        if ((scanDirs.size() == 0) && (Environment.getExternalStorageDirectory() != null)) {
            scanDirs.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        return scanDirs;
    }

    /**
     * Extension test first, without reading the file; for example, with only JPEG enabled, "A.JPG"
     * returns true at once. Anything else, such as "a.png" or "blob", goes to ImageSuffixDetector
     * and counts only if the detected type is enabled.
     */
    public final boolean isWantedImage(File file) {
        String path = file.getAbsolutePath();
        path = path.toLowerCase();
        boolean isJpg = false;
        boolean isPng = false;
        if (enableJpg.get()) {
            if (path.endsWith(".jpg") || path.endsWith(".jpeg")) {
                isJpg = true;
            }
        }
        if (enablePng.get()) {
            if ((!isJpg) && path.endsWith(".png")) {
                isPng = true;
            }
        }
        isJpg |= isPng;
        if (isJpg) {
            return isJpg;
        }
        ImageSuffix suffix = ImageSuffixDetector.detectImageSuffixFromPath(file.getAbsolutePath());
        isJpg = (enableJpg.get() && suffix == ImageSuffix.JPEG);
        isPng = (enablePng.get() && suffix == ImageSuffix.PNG);
        isJpg |= isPng;
        return isJpg;
    }

    //按路径判断图片类型及是否需要
    public final ImageFileInfo classifyImage(File file, boolean cache) {
        ImageFileInfo info = new ImageFileInfo();
        String absolutePath = file.getAbsolutePath();
        String path = absolutePath.toLowerCase();
        boolean matched = false;
        if (path.contains(fileCenterName.toLowerCase())) {
            info.setSuffix(ImageSuffix.UNKNOWN);
            info.setValid(false);
            return info;
        }
        if (cache) {
            if ((path.contains("thumb") || path.contains("cache") || path.contains("gallery3d")) && !isWantedImage(file)) {
                info.setSuffix(ImageSuffix.JPEG);
                matched = enableJpg.get();
            }
        } else if (path.endsWith(".jpg") || path.endsWith(".jpeg")) {
            info.setSuffix(ImageSuffix.JPEG);
            matched = enableJpg.get();
        } else if (path.endsWith(".png")) {
            info.setSuffix(ImageSuffix.PNG);
            matched = enablePng.get();
        } else if (path.endsWith(".gif")) {
            info.setSuffix(ImageSuffix.GIF);
        } else if (path.endsWith(".webp")) {
            info.setSuffix(ImageSuffix.WEBP);
        } else {
            ImageSuffix suffix = ImageSuffixDetector.detectImageSuffixFromPath(absolutePath);
            boolean isJpeg = enableJpg.get() && suffix == ImageSuffix.JPEG;
            if (!isJpeg) {
                if (enablePng.get() && suffix == ImageSuffix.PNG) {
                    matched = true;
                }
            } else {
                matched = isJpeg;
            }
            info.setSuffix(suffix);
        }
        info.setValid(matched);
        return info;
    }

    //按扩展名判断图片类型，无已知扩展名时按内容或缓存名判断
    public final ImageFileInfo classifyByExtension(File file) {
        ImageFileInfo info = new ImageFileInfo();
        String absolutePath = file.getAbsolutePath();
        String suffix = FileUtils4.getSuffix(absolutePath.toLowerCase());
        String name = file.getName();
        switch (suffix) {
            case "jpg":
            case "jpeg":
                info.setSuffix(ImageSuffix.JPEG).setCache(false);
                break;
            case "png":
                info.setSuffix(ImageSuffix.PNG).setCache(false);
                break;
            case "gif":
                info.setSuffix(ImageSuffix.GIF).setCache(false);
                break;
            case "webp":
                info.setSuffix(ImageSuffix.WEBP).setCache(false);
                break;
            default:
                // Names without a known extension and without cache markers are classified by
                // reading the content through ImageSuffixDetector.
                if (!name.toLowerCase().contains("cache") && !name.toLowerCase().contains(".thumb")
                        && !name.toLowerCase().contains("gallery3d")) {
                    ImageSuffix detected = ImageSuffixDetector.detectImageSuffixFromPath(absolutePath);
                    if (!(enableJpg.get() && detected == ImageSuffix.JPEG) && enablePng.get()) {
                        ImageSuffix pngSuffix = ImageSuffix.PNG;
                    }
                    info.setSuffix(detected);
                } else {
                    info.setSuffix(ImageSuffix.JPEG).setCache(true);
                }
                break;
        }
        info.setValid(acceptsFileType(info.isCache(), file));
        return info;
    }

    //扫描任务是否正在执行
    public boolean isSearchRunning() {
        return searchRunning.get();
    }


    //任务队列线程
    public class TaskQueueWorker implements Runnable {

        @Override
        public void run() {
            // 不断从任务队列中取出任务并执行
            try {
                // After each scan, queued tasks are removed until at most one is left, so several
                // start requests made during a scan lead to only one more scan. Any exception,
                // including an interrupt in take, ends the loop and this instance then runs no
                // more scans.
                while (true) {
                    Runnable task = taskQueue.take();
                    if (task != null) {
                        task.run();
                    }
                    while (taskQueue.size() > 1) {
                        taskQueue.poll();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    //实际执行的搜索任务线程
    public class ScanTask implements Runnable {

        @Override
        public void run() {
            try {
                // searchRunning stays true for the whole blocking scan and is cleared on both
                // normal and failed exits.
                searchRunning.set(true);
                scanFinished = false;
                scanState.postValue(new ImageScan().setScanState(ImageScan.ImageScanState.SCANNING));
                scanDirectories(getScanDirs(application.getApplicationContext()));
                new StringBuilder().append("poststop:").append(scanState.toString());
                // scanFinished is set only by ScanWaitTask, so the final STOP or END_SCAN state is
                // posted only when the watcher ended the scan; STOP is chosen when stopSearch was
                // called.
                if (scanFinished) {
                    scanState.postValue(new ImageScan().setScanState(searchStop.get() ? ImageScan.ImageScanState.STOP : ImageScan.ImageScanState.END_SCAN));
                }
            } catch (Exception e) {
                searchRunning.set(false);
            }
            searchRunning.set(false);
        }

    }

    public boolean isScanFinished() {
        return scanFinished;
    }

    /**
     * Substring match on the lowercased type: "vfat" matches "fat", "ext4" matches "ext", and
     * "tmpfs" matches none of them.
     */
    public final boolean isRemovableFileSystem(String fileSystemType) {
        String fsType = fileSystemType.toLowerCase(Locale.ROOT);
        return fsType.contains("fat")
                || fsType.contains("ext")
                || fsType.contains("ntfs")
                || fsType.contains("btrfs")
                || fsType.contains("yaffs")
                || fsType.contains("fuseblk")
                || fsType.contains("usbfs")
                || fsType.contains("iso9660")
                || fsType.contains("f2fs")
                || fsType.contains("hfs");
    }

    public final void notifyChanged() {
        notifyChanged(false);
    }

    /**
     * START_SCAN is posted before the task is queued so observers see the start before any
     * progress from the scan.
     */
    public void postStartScan() {

        scanState.postValue(new ImageScan().setScanState(ImageScan.ImageScanState.START_SCAN));
        enqueueScan();
    }

    //通知扫描进度变化
    public final void notifyChanged(boolean stop) {
        if (searchStop.get()) {
            return;
        }
        int curProgress = taskCount;

        if (scanState.getValue() == null) {
            // nothing delivered yet (files found before the screen saw the scan start): a new state
            scanState.postValue(new ImageScan().setScanState(ImageScan.ImageScanState.CHANGE).setProgress(curProgress));
            return;
        }
        scanState.postValue(scanState.getValue().setScanState(ImageScan.ImageScanState.CHANGE).setProgress(curProgress));
    }

    //通知已添加扫描结果
    public final void postAddData() {
        if (searchStop.get()) {
            return;
        }
        scanState.postValue(scanState.getValue().setScanState(ImageScan.ImageScanState.ADD_DATA));
    }

    public void setScanFinished(boolean scanFinished) {
        this.scanFinished = scanFinished;
    }

    /**
     * The exclude list is replaced entirely by the paths FileTypeUtils returns for the type pair.
     */
    public void setFileTypes(String fileType, String childFileType) {
        this.fileType = fileType;
        this.childFileType = childFileType;
        List<String> excludePaths = FileTypeUtils.queryPaths(fileType, childFileType);
        this.excludePaths = excludePaths;
    }



    /**
     * The count is kept at zero or above: deselecting with a count of 0 gives -1, which is reset
     * to 0. Each call posts a fresh CLICK state.
     */
    public void setImageSelected(boolean isSelected, ImageInfo target) {
        target.setSelect(isSelected);
        if (isSelected) {
            selectedCount.incrementAndGet();
        } else {
            selectedCount.decrementAndGet();
            if (selectedCount.get() < 0) {
                selectedCount.set(0);
            }
        }
        scanState.postValue(new ImageScan().setScanState(ImageScan.ImageScanState.CLICK));
    }

    public void setMinFileSize(long size) {
        this.minFileSize.set(size);
    }

    /**
     * Stores the caller's list itself, so later changes by the caller affect a running scan.
     */
    public void setFileSuffixes(List<String> listFormat) {
        this.fileSuffixes = listFormat;
    }

    public final void startTaskWorker() {
        initExecutor.execute(new TaskQueueWorker());
    }

    /**
     * Tasks return at their next check, and the watcher leaves its loop within about 500 ms,
     * releasing the latch so scanDirectories can shut the pool down.
     */
    public void stopSearch() {
        searchStop.set(true);
    }

    /**
     * Copies the given paths, so later changes to the caller's list do not affect the scan.
     */
    public void setScanDirs(List<String> listPath) {
        this.scanDirs = new ArrayList<>();
        this.scanDirs.addAll(listPath);
    }


    public class ScanWaitTask implements Runnable {

        public ScanWaitTask() {
        }

        @Override
        public void run() {

            // Polls every 500 ms. If the last activity was at t=10000 with waitMillis 2000, the
            // check at 11500 sees 1500 and sleeps again, and the first check at or after 12000
            // exits. An interrupt is only logged and polling continues.
            while ((System.currentTimeMillis() - lastActivityMillis.get() < waitMillis) && !searchStop.get()) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Set before the latch is released: releasing it unblocks scanDirectories, after which
            // ScanTask reads scanFinished to post the end of the scan.
            scanFinished = true;
            finishLatch.release();
        }
    }


}
