/*
 * Finds images on device storage and records each as an ImageInfo in one shared list, reporting
 * progress through a LiveData of ImageScan. startScan queues a ScanRunnable that the single
 * consumer thread runs. The ScanRunnable resolves the storage roots and calls scanDirectories2,
 * which feeds DirectoryScanTask or DocumentScanTask walkers into a fixed pool and blocks until
 * ScanTimeoutWaiter sees the walk go idle. Each walker classifies files with buildImageInfo or
 * buildDocumentInfo. Then handleFile2 or handleDocumentFile2 either records an ordinary image once
 * its dimensions read as positive, or streams a cache-style file through scanFileStream2 or
 * scanDocumentStream to carve out embedded JPEGs. The setters fill filter fields that the workers
 * read, and the static stopped flag set by stopScan is polled by the walkers and filters to end a
 * scan early.
 */
package cn.misatix.data.recover.core.recover.dao;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;
import androidx.lifecycle.MutableLiveData;

import cn.zenravio.zipfile.compress.AppContext;
import cn.zenravio.zipfile.compress.ImageFileInfo;
import cn.zenravio.zipfile.compress.DecodeOptions;
import cn.zenravio.zipfile.compress.FileType;
import cn.zenravio.zipfile.compress.ListUtils;
import cn.zenravio.zipfile.compress.UriConverter;
import cn.zenravio.zipfile.compress.FileOpenUtils;
import cn.zenravio.zipfile.compress.RecoverContext;
import cn.zenravio.zipfile.compress.IoUtils;
import cn.zenravio.zipfile.compress.DocumentFileUtils;
import cn.zenravio.zipfile.compress.EnvUtils;
import cn.zenravio.zipfile.compress.ImageSuffixDetector;
import cn.zenravio.zipfile.compress.ToastUtils;
import cn.zenravio.zipfile.compress.FileSizeFormatter;
import cn.zenravio.zipfile.compress.FileUtils4;
import cn.zenravio.zipfile.compress.ThreadUtils;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.entity.ImageScan;
import cn.misatix.data.recover.core.recover.recover.FileType.JpegFallbackFileType;
import cn.misatix.data.recover.core.recover.util.ImageSuffix;
import cn.misatix.data.recover.core.recover.util.ImageType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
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
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.AbstractFileFilter;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.libjpeg.Image;

/**
 * Obtained through getInstance, so callers share one instance. Every scan reuses the same result
 * list, counters and LiveData, and ScanRunnable empties the list when a new scan begins.
 */
public class ImageScanDataDaoYp extends ImageScanDataDao {
    public static final String logTag = "打印22222"
            ;

    /**
     * Initial value of waitTimeoutMs. With 2000, ScanTimeoutWaiter lets the scan thread go only
     * after two seconds pass with no new task and with the file pool idle.
     */
    public static final long DEFAULT_TIMEOUT_MS = 2000;

    // 扫描时跳过的目录名
    public static final String excludedDirName = "文件中心";

    public static byte[] cachedBytes;

    public static JpegFallbackFileType jpegFileType;

    /**
     * Created lazily by getInstance and returned by every later call.
     */
    public static ImageScanDataDaoYp instance2;

    /**
     * Gives ScanRunnable the context it passes to getStorageRoots.
     */
    public final Application application2;

    /**
     * Runs the TaskQueueConsumer started by the constructor, so queued scans run one after another
     * on this single thread, never side by side.
     */
    public ExecutorService queueExecutor = Executors.newSingleThreadExecutor();

    /**
     * Read by buildFileInfo and isJpegOrPngCandidate. While true, a file named .jpg or .jpeg, or
     * whose content is detected as JPEG, counts as a JPEG candidate.
     */
    public AtomicBoolean jpegScanEnabled = new AtomicBoolean(true);

    /**
     * Off by default. Until it is set true, isJpegOrPngCandidate ignores both PNG names and PNG
     * content, and buildFileInfo marks .png files invalid.
     */
    public AtomicBoolean pngScanEnabled = new AtomicBoolean(false);

    /**
     * Byte floor set by setMinFileSize. handleFile2 and handleDocumentFile2 skip ordinary files
     * shorter than it, and SizeFileFilter needs a length strictly above it, so with the default 0
     * an empty file is still rejected there.
     */
    public AtomicLong minFileSize2 = new AtomicLong(0);

    /**
     * Both pools are built per scan in scanDirectories2 with the same thread count. fileScanPool
     * runs the directory walkers and is shut down and set to null once the scan is released; after
     * that, submitScanTask runs no more tasks and isFileScanBusy reports idle.
     */
    public ExecutorService fileScanPool = null;
    public ExecutorService imageScanPool = null;

    /**
     * True while a ScanRunnable is running; isScanning returns it.
     */
    public AtomicBoolean scanning2 = new AtomicBoolean(false);

    public int scanProgress;
    /**
     * Raised for each recorded image and each carved JPEG. After the walk, ScanRunnable compares
     * it with scanProgress to decide whether to keep waiting.
     */
    public int foundCount;

    /**
     * Holds queued scans for TaskQueueConsumer. The queue is unbounded, so enqueueScanTask never
     * blocks.
     */
    public LinkedBlockingQueue<Runnable> taskQueue2 = new LinkedBlockingQueue<>();

    public LinkedBlockingQueue<Runnable> fileTaskQueue = new LinkedBlockingQueue<>();

    /**
     * ScanRunnable, startScan and the selection methods post new ImageScan objects. postScanState2
     * and notifyScanChanged instead change the state of the current value and post it again.
     */
    public MutableLiveData<ImageScan> scanState = new MutableLiveData<>();

    /**
     * Static so MyDirectoryFileFilter, a static nested class, can read it. scanDirectories2 clears
     * it at the start of each scan, and stopScan sets it.
     */
    public static AtomicBoolean stopped = new AtomicBoolean(false);

    /**
     * Counts images whose dimensions read as positive in handleFile2 and handleDocumentFile2. Each
     * multiple of 30 triggers one CHANGE post, so the LiveData is not posted for every file.
     */
    public AtomicInteger processedCount2 = new AtomicInteger(0);
    /**
     * Replaced with a zero-permit semaphore at the start of each scan. scanDirectories2 blocks on
     * it until ScanTimeoutWaiter releases the single permit.
     */
    public Semaphore doneSignal = new Semaphore(0);
    /**
     * Time of the last task submission or file hand-off; ScanTimeoutWaiter measures idleness from
     * it.
     */
    public AtomicLong lastActivityTime = new AtomicLong(0);
    public AtomicLong lastTickTime = new AtomicLong(0);
    /**
     * Selected-item count kept by selectAll, deselectAll and onItemSelected, and reported by
     * getSelectedCount.
     */
    public AtomicInteger selectedCount2 = new AtomicInteger(0);
    /**
     * Counts the tasks passed to submitScanTask and submitImageTask. It is posted as the progress
     * value, and clearResults sets it back to zero.
     */
    public int pendingTasks = 0;
    public long waitTimeoutMs = DEFAULT_TIMEOUT_MS;

    /**
     * Exclusive bounds on lastModified in milliseconds, checked by isInModifiedRange. The defaults
     * admit anything modified after the epoch and before the latest check.
     */
    public long minModifiedTime = 0;
    public long maxModifiedTime = System.currentTimeMillis();
    public boolean sizeMaxSet = false;
    private boolean modifiedBeforeSet = false;
    /**
     * Exclusive size bounds in bytes for isInSizeRange; a maxSizeLimit of -1 means there is no
     * upper bound.
     */
    public long minSizeLimit = 0;
    public long maxSizeLimit = -1;

    /**
     * The default value matches every format in matchesFormat2. Any other value must equal the
     * file's extension, and carved cache entries pass only for "jpg".
     */
    public String formatFilter2 = "全部";
    /**
     * Scan roots. getStorageRoots fills this list once and afterwards returns it unchanged;
     * setScanDirs replaces it with the caller's list.
     */
    public List<String> storagePaths = new ArrayList<>();
    /**
     * Shared result list, handed out as-is by getImageList. handleFile2, handleDocumentFile2 and
     * the two stream scanners add to it inside synchronized(imageInfos).
     */
    public List<ImageInfo> imageInfos = new ArrayList<>();

    /**
     * Under scoped storage, scanDirectories2 fills this with the roots that contain Android/data.
     * While it is empty, hasMatchingPath lets every directory through.
     */
    public List<String> androidDataDirs2 = new ArrayList<>();
    /**
     * Empty means no path filter. Otherwise matchesSearchPath keeps only absolute paths that
     * contain this substring.
     */
    public String pathFilter = "";

    /**
     * Double-checked creation under the class lock. Only the Application from the first call is
     * kept; the arguments of later calls are ignored.
     */
    public static ImageScanDataDaoYp getInstance(Application application) {
        if (instance2 == null) {
            synchronized (ImageScanDataDaoYp.class) {
                if (instance2 == null) {
                    instance2 = new ImageScanDataDaoYp(application);
                }
            }
        }
        return instance2;
    }

    // --- ScanRunnable：处理文件扫描 ---
    public class ScanRunnable implements Runnable {
        /**
         * Runs on the consumer thread. It resets the counters and the result list before the walk,
         * so the previous scan's results are gone once a new scan starts. It then blocks in
         * scanDirectories2 until the walk is idle.
         */
        @Override
        public void run() {
            try {
                scanning2.set(true);
                getLiveData().postValue(new ImageScan().setScanState(ImageScan.ImageScanState.SCANNING));
                scanProgress = 0;
                foundCount = 0;
                imageInfos.clear();
                List<String> dirs = getStorageRoots(application2.getApplicationContext());
                scanDirectories2(dirs);

                try {
                    // Waits for work still running after the walk. On entry scanProgress is 0, so
                    // with foundCount above 0 the loop sets both counters to the list size S and
                    // sleeps 3 s. If nothing raised foundCount in the meantime, S < S is false and
                    // the loop exits. With foundCount 0 there is no wait at all.
                    while (scanProgress < foundCount) {
                        scanProgress = imageInfos.size();
                        foundCount = imageInfos.size();
                        Thread.sleep(3000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(AppContext.getContext(), e.getMessage());
                }
                // STOP is reported when stopScan ran during the scan, END_SCAN otherwise.
                getLiveData().postValue(new ImageScan().setScanState(stopped.get() ? ImageScan.ImageScanState.STOP : ImageScan.ImageScanState.END_SCAN));
            } catch (Exception e) {
                scanning2.set(false);
                e.printStackTrace();
            }
            scanning2.set(false);
        }
    }

    // --- TaskQueueConsumer：处理任务队列 ---
    public class TaskQueueConsumer implements Runnable {
        /**
         * Takes queued tasks one at a time and runs each on this thread, so a scan occupies the
         * thread until its ScanRunnable returns.
         */
        @Override
        public void run() {
            try {
                while (true) {
                    Runnable task = taskQueue2.take();
                    if (task != null) {
                        task.run();
                    }
                    // Discards the oldest waiting entries until one is left. Several startScan
                    // calls made during a scan therefore collapse into a single follow-up run of
                    // the newest.
                    while (taskQueue2.size() > 1) {
                        taskQueue2.poll();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The file test reduces to this: a regular file whose name contains "cache", "thumb" and
     * "gallery3d" and which isJpegOrPngCandidate rejects. Because the candidate check appears both
     * negated and inside the alternative, only the gallery3d branch can pass. The two-argument
     * form rejects entries whose parent path contains excludedDirName or a second fixed substring,
     * compared case-insensitively.
     */
    public class CacheFileFilter implements IOFileFilter {
        @Override
        public boolean accept(File file) {
            return file.isFile() && file.getName().contains("cache") && file.getName().contains("thumb")
                    && file.getName().contains("cache") && (file.getName().contains("gallery3d") || isJpegOrPngCandidate(file)) && !stopped.get() && !isJpegOrPngCandidate(file);
        }

        @Override
        public boolean accept(File dir, String name) {
            String dirPath = dir.getAbsolutePath();
            return !stopped.get() && !dirPath.toLowerCase().contains(excludedDirName.toLowerCase()) && !dirPath.toLowerCase().contains("tencent".toLowerCase());
        }
    }

    /**
     * Accepts regular files strictly longer than minFileSize2 while no stop is requested. The
     * two-argument form applies the same parent-path exclusions as CacheFileFilter.
     */
    public class SizeFileFilter implements IOFileFilter {
        @Override
        public boolean accept(File file) {
            return !stopped.get() && file.isFile() && file.length() > minFileSize2.get();
        }

        @Override
        public boolean accept(File dir, String name) {
            String dirPath = dir.getAbsolutePath();
            return !stopped.get() && !dirPath.toLowerCase().contains(excludedDirName.toLowerCase()) && !dirPath.toLowerCase().contains("tencent".toLowerCase());
        }
    }

    /**
     * Walks a tree with Commons IO listFiles, descending through MyDirectoryFileFilter and
     * choosing CacheFileFilter or SizeFileFilter for files by the cache flag. The whole file
     * collection is gathered before the first file is handled. Each file then goes through
     * buildFileInfo and, if valid, handleFile2 on this same thread, and one CHANGE post follows
     * the whole walk.
     */
    public class FileListScanTask implements Runnable {
        public final File dir;
        public final boolean cache;

        public FileListScanTask(File file, boolean cache) {
            this.dir = file;
            this.cache = cache;
        }

        @Override
        public void run() {
            for (File file : FileUtils.listFiles(dir,
                    cache ? new CacheFileFilter() : new SizeFileFilter(),
                    MyDirectoryFileFilter.INSTANCE(cache))) {
                ImageFileInfo info = buildFileInfo(file, cache);
                if (info.isValid()) {
                    handleFile2(file, cache, info);
                }
            }
            notifyChanged2();
        }
    }

    // 超过等待时间没有新任务时放行扫描线程
    public class ScanTimeoutWaiter implements Runnable {
        /**
         * Checks every 500 ms. It keeps waiting while less than waitTimeoutMs has passed since
         * lastActivityTime, or while the file pool still has running or queued walkers. It ends
         * within one step of stopped being set. Example: with 2000 ms and the last submission at
         * time T, the permit is released no earlier than T + 2000, and only once the pool is idle.
         * Each waiter releases exactly one permit.
         */
        @Override
        public void run() {
            while ((System.currentTimeMillis() - lastActivityTime.get() < waitTimeoutMs || isFileScanBusy()) && !stopped.get()) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            doneSignal.release();
        }
    }

    /**
     * Lists one directory level. Files are handled inline on the current pool thread. Each
     * subdirectory that passes isPathAllowed becomes a new task, so the walk spreads across the
     * pool, and one matched path prunes its whole subtree. An unreadable or empty directory, where
     * listFiles gives null or nothing, ends the task.
     */
    public class DirectoryScanTask implements Runnable {
        public File dir;

        public DirectoryScanTask(File directory) {
            this.dir = directory;
        }

        @Override
        public void run() {
            if (stopped.get()) return;
            File[] cand = dir.listFiles();
            if (cand == null || cand.length == 0) return;
            for (File f : cand) {
                if (stopped.get()) return;
                if (f.isFile()) {
                    if (isAllowedDir(f)) {
                        ImageFileInfo info = buildImageInfo(f);
                        if (info.isValid()) {
                            FileImageTask fileImageTask = new FileImageTask(f, info);
                            // Counts each accepted file as activity for ScanTimeoutWaiter, the
                            // same as a new submission.
                            lastActivityTime.set(System.currentTimeMillis());
                            fileImageTask.run();
                        }
                    }
                } else if (f.isDirectory() && isPathAllowed(f.getPath())) {
                    submitScanTask(new DirectoryScanTask(f));
                }
            }
        }

        /**
         * Always true, so every regular file reaches buildImageInfo, where the real filtering
         * happens.
         */
        public final boolean isAllowedDir(File f) {
            return true;
        }

        public final boolean isAllowedFile(File f) {
            if (FileOpenUtils.isScopedStorage()) {
                return !f.getAbsolutePath().toLowerCase().contains(excludedDirName.toLowerCase());
            } else {
                return !f.getName().equalsIgnoreCase("DCIM") && !f.getAbsolutePath().toLowerCase().contains(excludedDirName.toLowerCase());
            }
        }
    }

    /**
     * Storage Access Framework counterpart of DirectoryScanTask, walking a DocumentFile tree. A
     * subdirectory is submitted only when its converted file path passes isPathAllowed and
     * hasMatchingPath accepts it. A file is handled only when buildDocumentInfo returns a
     * non-null, valid result; null means the document no longer exists.
     */
    public class DocumentScanTask implements Runnable {
        public DocumentFile file;

        public DocumentScanTask(DocumentFile file) {
            this.file = file;
        }

        @Override
        public void run() {
            if (stopped.get()) return;
            DocumentFile[] cand = file.listFiles();
            if (cand == null || cand.length == 0) return;
            for (DocumentFile f : cand) {
                if (stopped.get()) return;
                if (f.isFile()) {
                    ImageFileInfo info = buildDocumentInfo(f);
                    if (info != null && info.isValid()) {
                        DocumentImageTask documentImageTask = new DocumentImageTask(f, info);
                        lastActivityTime.set(System.currentTimeMillis());
                        documentImageTask.run();
                    }
                } else if (f.isDirectory() && isPathAllowed(DocumentFileUtils.toFilePath(f.getUri().toString())) && new DocumentScanTask(f).hasMatchingPath()) {
                    submitScanTask(new DocumentScanTask(f));
                }
            }
        }

        public final boolean isAllowedDir(File f) {
            return true;
        }

        public final boolean isAllowedFile(File f) {
            if (FileOpenUtils.isScopedStorage()) {
                return !f.getAbsolutePath().toLowerCase().contains(excludedDirName.toLowerCase());
            } else {
                return !f.getName().equalsIgnoreCase("DCIM") && !f.getAbsolutePath().toLowerCase().contains(excludedDirName.toLowerCase());
            }
        }

        /**
         * Containment is tested both ways, so a directory is walked when it lies above a target
         * root or inside one. Example: with androidDataDirs2 holding
         * /storage/emulated/0/Android/data/pkg, the path /storage/emulated/0/Android/data passes
         * because the entry contains it. A sibling .../data/other fails both tests, while
         * .../data/pkg2 passes because it contains the entry.
         */
        public final boolean hasMatchingPath() {
            String path = UriConverter.toFile(file.getUri()).getPath();
            if (ListUtils.isListEmpty(androidDataDirs2)) return true;
            for (String d : androidDataDirs2) {
                if (path.contains(d) || d.contains(path)) return true;
            }
            return false;
        }
    }

    /**
     * Handles one document synchronously for DocumentScanTask and does nothing once a stop is
     * requested. hideScanning posts a CHANGE state with the current task count.
     */
    public class DocumentImageTask implements Runnable {
        public DocumentFile file;
        public ImageFileInfo imageFileInfo;

        public DocumentImageTask(DocumentFile file, ImageFileInfo imageFileInfo) {
            this.file = file;
            this.imageFileInfo = imageFileInfo;
        }

        public void hideScanning() {
            postScanState2(false);
        }

        @Override
        public void run() {
            if (stopped.get()) return;
            handleDocumentFile2(file, imageFileInfo.isCache(), imageFileInfo);
        }
    }

    /**
     * Unlike DocumentImageTask, run does not check stopped itself; DirectoryScanTask checks it
     * before each file. After handleFile2, the task wraps itself in an ImageScanYpRunnable and
     * hands that to ThreadUtils.execute.
     */
    public class FileImageTask implements Runnable {
        public File file;
        public ImageFileInfo imageFileInfo;

        public FileImageTask(File file, ImageFileInfo imageFileInfo) {
            this.file = file;
            this.imageFileInfo = imageFileInfo;
        }

        public void hideScanning() {
            postScanState2(false);
        }

        @Override
        public void run() {

            handleFile2(file, imageFileInfo.isCache(), imageFileInfo);
            ThreadUtils.execute(new ImageScanYpRunnable(this));
        }

    }

    /**
     * Directory filter for FileUtils.listFiles. Any directory is descended into until the static
     * stopped flag is set; after that, listFiles enters no new directories.
     */
    public static final class MyDirectoryFileFilter extends AbstractFileFilter implements Serializable {

        private static final long serialVersionUID = -991394813941491234L;

        public static IOFileFilter INSTANCE(boolean cache) {
            return new MyDirectoryFileFilter(cache);
        }

        private boolean cache;

        public MyDirectoryFileFilter(boolean cache) {
            this.cache = cache;
        }

        public MyDirectoryFileFilter() {
        }

        @Override
        public boolean accept(File file) {
            String path = file.getAbsolutePath();
            return !stopped.get() && file.isDirectory();
        }
    }

    /**
     * Starting the consumer here means the first getInstance call already leaves a thread blocked
     * on taskQueue2, ready for enqueueScanTask.
     */
    public ImageScanDataDaoYp(Application application) {
        this.application2 = application;
        startQueueConsumer();
    }

    private void startQueueConsumer() {
        queueExecutor.execute(new TaskQueueConsumer());
    }

    /**
     * Entry point for walker tasks. A requested stop drops the task before anything else happens.
     * Otherwise lastActivityTime is refreshed even when the pool is gone. The task is executed and
     * counted in pendingTasks only while fileScanPool exists and is not shut down.
     */
    private void submitScanTask(Runnable task) {
        if (stopped.get()) return;
        lastActivityTime.set(System.currentTimeMillis());
        ExecutorService pool = fileScanPool;
        if (pool != null && !pool.isShutdown()) {
            pendingTasks++;
            pool.execute(task);
        }
    }

    /**
     * Busy means at least one walker is running or waiting in the queue. With no pool, as after a
     * scan ends, it reports idle, so ScanTimeoutWaiter relies on the time check alone.
     */
    private boolean isFileScanBusy() {
        ExecutorService pool = fileScanPool;
        if (!(pool instanceof ThreadPoolExecutor)) return false;
        ThreadPoolExecutor tpe = (ThreadPoolExecutor) pool;
        return tpe.getActiveCount() > 0 || !tpe.getQueue().isEmpty();
    }

    /**
     * Unlike submitScanTask, no stop or shutdown check is made here; only a null pool skips the
     * task.
     */
    public final void submitImageTask(Runnable task) {
        lastActivityTime.set(System.currentTimeMillis());
        ExecutorService pool = imageScanPool;
        if (pool != null) {
            pendingTasks++;
            pool.execute(task);
        }
    }

    /**
     * Marks every non-null entry, then sets selectedCount2 to the full list size, nulls included,
     * and posts CHECK with pendingTasks as the progress value.
     */
    private void setAllSelected2(boolean selected) {

        if (selected) {
            for (int i = 0; i < imageInfos.size(); i++) {
                if (imageInfos.get(i) != null) {
                    imageInfos.get(i).setSelect(true);
                }
            }
            selectedCount2.set(imageInfos.size());
            getLiveData().postValue(new ImageScan().setScanState(ImageScan.ImageScanState.CHECK).setProgress(pendingTasks));
        } else {
            for (int i = 0; i < imageInfos.size(); i++) {
                if (imageInfos.get(i) != null) {
                    imageInfos.get(i).setSelect(false);
                }
            }
            selectedCount2.set(0);
            getLiveData().postValue(new ImageScan().setScanState(ImageScan.ImageScanState.CHECK).setProgress(pendingTasks));
        }
    }

    /**
     * Synchronized so concurrent workers post one at a time. It reuses the ImageScan currently
     * held by scanState, sets CHANGE and the pendingTasks count, and posts it again. Nothing is
     * posted after a stop.
     */
    private synchronized void postScanState2(boolean push) {
        if (stopped.get()) return;
        int count = pendingTasks;
        scanState.postValue(scanState.getValue().setScanState(ImageScan.ImageScanState.CHANGE).setProgress(count));
    }

    private void notifyAddData() {
        if (stopped.get()) return;
        scanState.postValue(scanState.getValue().setScanState(ImageScan.ImageScanState.ADD_DATA));
    }

    /**
     * Runs on the consumer thread and returns only after the walk is idle. The thread count is the
     * processor count capped at 5: eight cores give two pools of five threads, four cores give two
     * pools of four. The idle waiter gets its own single-thread executor, so the blocking acquire
     * below cannot starve it.
     */
    private void scanDirectories2(List<String> paths) {
        stopped.set(false);
        doneSignal = new Semaphore(0);
        int coreCount = Runtime.getRuntime().availableProcessors();
        if (coreCount > 5) coreCount = 5;
        fileScanPool = Executors.newFixedThreadPool(coreCount);
        imageScanPool = Executors.newFixedThreadPool(coreCount);
        ((ThreadPoolExecutor) imageScanPool).setKeepAliveTime(1, TimeUnit.SECONDS);
        Executors.newSingleThreadExecutor().execute(new ScanTimeoutWaiter());
        lastActivityTime.set(System.currentTimeMillis());
        if (FileOpenUtils.isScopedStorage()) {

            // Under scoped storage, roots containing "Android/data" are kept out of the plain File
            // walk (notContainingAndroidData). They go into androidDataDirs2 instead, which
            // DocumentScanTask.hasMatchingPath uses to limit the DocumentFile walk.
            List<String> notContainingAndroidData = new ArrayList<>();
            List<String> containingAndroidData = new ArrayList<>();
            for (String p : paths) {
                if (p.contains("Android/data")) {
                    containingAndroidData.add(p);
                } else {
                    notContainingAndroidData.add(p);
                }
            }

            if (!ListUtils.isListEmpty(notContainingAndroidData)) {
                for (String p : notContainingAndroidData) {
                    File f = new File(p);
                    if (f.exists() && f.isDirectory()) {
                        submitScanTask(new DirectoryScanTask(f));
                    }
                }
            }
            androidDataDirs2 = containingAndroidData;

            // Android/data 只能通过 DocumentFile 访问
            String dif = DocumentFileUtils.ROOT_PATH + "Android/data";

            // Only one tree URI is walked here, the Android/data folder under
            // DocumentFileUtils.ROOT_PATH. Entries from containingAndroidData only narrow it through
            // hasMatchingPath.
            DocumentFile documentFile = DocumentFile.fromTreeUri(AppContext.getContext(), Uri.parse(DocumentFileUtils.toTreeUriString(dif)));
            DocumentScanTask documentScanTask = new DocumentScanTask(documentFile);
            submitScanTask(documentScanTask);

        } else {
            // Without scoped storage, each root that exists as a directory is walked with the
            // plain File API, Android/data included.
            for (String p : paths) {
                File f = new File(p);
                if (f.exists() && f.isDirectory()) {
                    submitScanTask(new DirectoryScanTask(f));
                }
            }
        }
        // Blocks until ScanTimeoutWaiter releases its permit. An interrupt is only logged, and the
        // scan then ends as if idle.
        try {
            doneSignal.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // shutdown lets walkers that are already queued finish but accepts no new ones. Clearing
        // the field makes submitScanTask drop late subdirectories and makes isFileScanBusy report
        // idle.
        fileScanPool.shutdown();
        fileScanPool = null;
        postScanState2(true);
    }

    /**
     * Rejects a path that contains "emoji" or any entry in a fixed list of app folder fragments,
     * or that ends in .db or .idx. Matching is a case-sensitive substring search, so "/Scribble/"
     * does not exclude "/scribble/". The test runs on files in buildImageInfo and
     * buildDocumentInfo and on directories before descent, where one match prunes the subtree.
     */
    private boolean isPathAllowed(String p) {
        return !p.contains("emoji") && !p.contains("/DoutuRes/") && !p.contains("/wallet_images/") && !p.contains("/sns_ad_landingpages/") && !p.contains("/wallet/mall/") && !p.contains("/MobileQQ/pddata/") && !p.contains("/Tim/pddata/") && !p.contains("/MobileQQ/newpoke/") && !p.contains("/MobileQQ/poke/") && !p.contains("/Tim/newpoke/") && !p.contains("/Tim/poke/") && !p.contains("/dov_doodle_template/") && !p.contains("/qzone/zip_cache/") && !p.contains("/qzone/avatar/") && !p.contains("/qzone/imageV2/") && !p.contains("/qzone/head_drop_operaion/") && !p.contains("/qzone/rapid_comment/") && !p.contains("/pttPanelAnimations/") && !p.contains("/QWallet/") && !p.contains("/.emotionsm/") && !p.contains("/Scribble/") && !p.contains("/Tencent/mini/") && !p.contains("/gamecaches/") && !p.endsWith(".db") && !p.endsWith(".idx") && !p.contains("/GlideCache/") && !p.contains("/com.tencent.qqmusic-ext/cache/blob/") && !p.contains("/com.bocai.zhuose/") && !p.contains("/musicLake/cache/") && !p.contains("/com.oppo.market/files/cache/image_manager_disk_cache/") && !p.contains("/Mindmaster/user/") && !p.contains("/Tencent/MpApp/image/") && !p.contains("/yayun/image.0") && !p.contains("/com.tencent.android.qqdownloader/files/tassistant/mediaCache/") && !p.contains("/netease/163mail/.img/.fmailAvatar/") && !p.contains("/nubiaStore/cache/") && !p.contains("/autohomemain/img/") && !p.contains("/hsa/image/") && !p.contains("/com.huawei.intelligent/cache/") && !p.contains("/com.huawei.browser/files/glide/") && !p.contains("/Huawei/Themes/") && !p.contains("/Android/data/com.ss.android.article.news/") && !p.contains("/Android/data/com.ss.android.ugc.aweme/cache/picture/fresco_cache/") && !p.contains("/Android/data/com.ss.android.ugc.aweme/splashCache/") && !p.contains("/Android/data/com.baidu.input_huawei/huawei/") && !p.contains("/Huawei/CloudDrive/.thumbnail/category/") && !p.contains("/Android/data/com.tencent.qqlive/") && !p.contains("/cache/splash_ad_cache/") && !p.contains("/Movies/.thumbnails/") && !p.contains("/Browser/安装包/") && !p.contains("/com.yipiao/cache/") && !p.contains("/com.wandoujia.phoenix2/cache/") && !p.contains("/tad/.spi/") && !p.contains("/tad/.sph/") && !p.contains("/qqmusic/rsconfig_res/") && !p.contains("/Tencent/MobileQQ/.emojiSticker_v2.1/") && !p.contains("/Tencent/MobileQQ/medal/") && !p.contains("/Tencent/QQmail/imagecache/") && !p.contains("/alipay/com.eg.android.AlipayGphone/applogic/") && !p.contains("/Android/data/com.tencent.news/") && !p.contains("/Android/data/com.youku.phone/files/danmaku/") && !p.contains("/Ted/photoCache/") && !p.contains("/cache/splash_image/") && !p.contains("/gifshow/") && !p.contains("/NtAdCache/") && !p.contains("/Tencent/QQmail/emailIcon/") && !p.contains("/Tencent/Tim/QQmail/emailIcon/") && !p.contains("/Tencent/Tim/QQmail/nickIcon/") && !p.contains("/Tencent/Tim/head/_hd/") && !p.contains("/alipay/multimedia/") && !p.contains("/Android/data/com.qiyi.video/cache/emotions/") && !p.contains("/Android/data/com.chinamworld.bocmbci/files/themes/") && !p.contains("/nebula/.emotion_images/");
    }

    /**
     * Cache-style files go to the stream scanner whatever their size. Ordinary files need a length
     * of at least minFileSize2 and dimensions read from the header; a file whose width or height
     * reads as zero or less is dropped without being counted.
     */
    private void handleFile2(File file, boolean cache, ImageFileInfo info) {
        if (cache) {
            scanFileStream2(file);
        } else if (file.length() >= minFileSize2.get()) {
            ImageInfo img = new ImageInfo();
            img.setCache(0);
            img.setImgPath(file.getAbsolutePath());
            img.setItemType(ImageInfo.ITEMTYPE_IMG);
            img.setCreateTime(FileUtils4.getCreateTime(file.getAbsoluteFile()));
            img.setImageType(ImageType.IMAGE);
            img.setImgSize(file.length());
            img.setImgSizeStr(FileSizeFormatter.formatFileSize(file.length()));
            img.setImageSuffix(info.getSuffix());
            int size[] = ImageSuffixDetector.getImageSizeFromPath(img.getImgPath());
            img.setImgWidth(size[0]);
            img.setImgHeight(size[1]);
            if (img.getImgWidth() > 0 && img.getImgHeight() > 0) {
                try {
                    // The counter and the post on every 30th run for each image with positive
                    // dimensions, including images that isInSizeRange turns away. The post rate
                    // therefore follows images seen, not images kept.
                    if (!stopped.get() && isInSizeRange(img)) {
                        synchronized (imageInfos) {
                            imageInfos.add(img);
                            foundCount++;
                        }
                    }
                    if (processedCount2.incrementAndGet() % 30 == 0) notifyChanged2();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same steps as handleFile2, except that the path comes from the document's URI, the
     * dimensions are read through the DocumentFile, and the create time is looked up by the
     * converted path.
     */
    private void handleDocumentFile2(DocumentFile file, boolean cache, ImageFileInfo info) {
        String realPath = UriConverter.toFile(file.getUri()).getPath();
        if (cache) {
            new StringBuilder().append("缓存文件:").append(realPath);
            scanDocumentStream(file);
        } else if (file.length() >= minFileSize2.get()) {
            ImageInfo img = new ImageInfo();
            img.setCache(0);
            img.setImgPath(realPath);
            img.setItemType(ImageInfo.ITEMTYPE_IMG);
            img.setCreateTime(FileUtils4.getCreateTime(realPath));
            img.setImageType(ImageType.IMAGE);
            img.setImgSize(file.length());
            img.setImgSizeStr(FileSizeFormatter.formatFileSize(file.length()));
            img.setImageSuffix(info.getSuffix());
            int size[] = ImageSuffixDetector.getImageSize(file);
            img.setImgWidth(size[0]);
            img.setImgHeight(size[1]);
            if (img.getImgWidth() > 0 && img.getImgHeight() > 0) {
                try {
                    if (!stopped.get() && isInSizeRange(img)) {
                        synchronized (imageInfos) {
                            imageInfos.add(img);
                            foundCount++;
                        }
                    }
                    if (processedCount2.incrementAndGet() % 30 == 0) notifyChanged2();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Carved cache entries are always JPEG, so for them only the default value and "jpg" pass. An
     * ordinary file passes under the default, or when FileUtils4's extension for it equals the
     * filter string exactly.
     */
    private boolean matchesFormat2(boolean cache, File file) {
        if (cache) {
            if (formatFilter2.equals("全部")) {
                return true;
            } else if (formatFilter2.equals("jpg")) {
                return true;
            }
            return false;
        } else {
            if (formatFilter2.equals("全部")) {
                return true;
            } else {
                return FileUtils4.getExtension(file).equals(formatFilter2);
            }
        }
    }

    /**
     * maxModifiedTime is reset to the current time on every call unless setSizeMax or
     * setModifiedBefore has been called. Both bounds are exclusive.
     */
    private boolean isInModifiedRange(File file) {
        if (!sizeMaxSet && !modifiedBeforeSet) {
            maxModifiedTime = System.currentTimeMillis();
        }
        return file.lastModified() > minModifiedTime && file.lastModified() < maxModifiedTime;
    }

    /**
     * A 5 KiB floor (5 * 1024 = 5120 bytes) applies before the configurable bounds, and both of
     * those are exclusive. Example with minSizeLimit 0 and maxSizeLimit 6000: 4000 bytes fails the
     * floor, 5500 passes, and 6000 fails the upper bound. With maxSizeLimit -1 there is no upper
     * bound.
     */
    private boolean isInSizeRange(ImageInfo img) {

        if (img.getImgSize() < 5 * 1024) {
            return false;
        }

        if (img.getImgSize() > minSizeLimit && (maxSizeLimit == -1 ? true : img.getImgSize() < maxSizeLimit)) {
            return true;
        }
        return false;
    }

    private void notifyChanged2() {
        postScanState2(false);
    }

    /**
     * Asks the Image helper whether the file is recognised and how many entries it holds. It then
     * builds one entry per index from the head and tail offsets, with size tail - head + 2, so
     * head 1000 and tail 5998 give 5000. Each entry's bytes are read back through a
     * RandomAccessFile to get its dimensions, and only positive dimensions lead to a recorded
     * entry. The file is closed in finally.
     */
    private void scanImageCache(File file) {
        Image image2 = new Image();
        image2.open(file.getAbsolutePath());
        file.getAbsolutePath();
        new StringBuilder().append("image2.isImage()").append(image2.isImage());
        RandomAccessFile randomAccessFile = null;
        if (image2.isImage()) {
            long entryCount = image2.total();
            try {
                randomAccessFile = new RandomAccessFile(file.getAbsolutePath(), "r");
                int index = 0;
                long fileSize = randomAccessFile.length();
                for (; (long) index < entryCount; index++) {
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.setCache(1);
                    imageInfo.setImgPath(file.getAbsolutePath());
                    imageInfo.setCreateTime(FileUtils4.getCreateTime(file.getAbsoluteFile()));
                    imageInfo.setItemType(ImageInfo.ITEMTYPE_IMG);
                    imageInfo.setHeadIndex(image2.headOffset(index));
                    imageInfo.setTailIndex(image2.tailOffset(index));
                    imageInfo.setImageType(ImageType.IMAGECACHE);
                    imageInfo.setImgSize((imageInfo.getTailIndex() - imageInfo.getHeadIndex() + 2));

                    if (imageInfo.getImgSize() >= minFileSize2.get()) {

                        imageInfo.setImgSizeStr(FileSizeFormatter.formatFileSize(imageInfo.getImgSize()));
                        imageInfo.setImageSuffix(ImageSuffix.JPEG);

                        // 超出文件末尾时截断到文件长度
                        int temLenght= (int) imageInfo.getImgSize();
                        long leftLength = 0;
                        // Example: with file length 8000, head 6000 and computed size 3000, 9000
                        // exceeds 8000, so only 2000 bytes are read and the size becomes 2000.
                        if ((temLenght + imageInfo.getHeadIndex()) > fileSize) {
                            leftLength = fileSize - imageInfo.getHeadIndex();
                            temLenght= (int) leftLength;
                            imageInfo.setImgSize(temLenght);
                        }
                        byte[] temp = new byte[temLenght];
                        randomAccessFile.seek(imageInfo.getHeadIndex());
                        randomAccessFile.readFully(temp, 0, temLenght);
                        int size[] = ImageSuffixDetector.getImageSizeFromBytes(temp);
                        imageInfo.setImgWidth(size[0]);
                        imageInfo.setImgHeight(size[1]);
                        if (imageInfo.getImgWidth() > 0 && imageInfo.getImgHeight() > 0) {

                            if (!stopped.get() && isInSizeRange(imageInfo)) {
                                imageInfos.add(imageInfo);
                                foundCount++;
                            }
                            if (processedCount2.incrementAndGet() % 30 != 0) notifyChanged2();
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        image2.release();
    }

    /**
     * Same carving as scanImageCache, done for a document. The RandomAccessFile opens the path
     * converted from the URI, so that path must be readable through the plain file API; otherwise
     * the IOException is logged and no entries are added.
     */
    public final void scanDocumentCache(DocumentFile file) {
        Image image2 = new Image();
        String realPath = UriConverter.toFile(file.getUri()).getPath();
        image2.open(realPath);
        RandomAccessFile randomAccessFile = null;
        if (image2.isImage()) {
            long entryCount = image2.total();
            try {
                randomAccessFile = new RandomAccessFile(realPath, "r");
                int index = 0;
                long fileSize = randomAccessFile.length();
                new StringBuilder().append("fileSize:").append(fileSize);
                for (; (long) index < entryCount; index++) {
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.setCache(1);
                    imageInfo.setImgPath(realPath);
                    imageInfo.setCreateTime(FileUtils4.getCreateTime(realPath));
                    imageInfo.setItemType(ImageInfo.ITEMTYPE_IMG);
                    imageInfo.setHeadIndex(image2.headOffset(index));
                    imageInfo.setTailIndex(image2.tailOffset(index));
                    imageInfo.setImageType(ImageType.IMAGECACHE);
                    imageInfo.setImgSize((imageInfo.getTailIndex() - imageInfo.getHeadIndex() + 2));
                    if (imageInfo.getImgSize() >= minFileSize2.get()) {

                        imageInfo.setImgSizeStr(FileSizeFormatter.formatFileSize(imageInfo.getImgSize()));
                        imageInfo.setImageSuffix(ImageSuffix.JPEG);

                        int temLenght= (int) imageInfo.getImgSize();
                        long leftLength = 0;
                        if ((temLenght + imageInfo.getHeadIndex()) > fileSize) {
                            leftLength = fileSize - imageInfo.getHeadIndex();
                            temLenght= (int) leftLength;
                            imageInfo.setImgSize(temLenght);
                        }
                        byte[] temp = new byte[temLenght];
                        randomAccessFile.seek(imageInfo.getHeadIndex());
                        randomAccessFile.readFully(temp, 0, temLenght);
                        int size[] = ImageSuffixDetector.getImageSizeFromBytes(temp);
                        imageInfo.setImgWidth(size[0]);
                        imageInfo.setImgHeight(size[1]);
                        if (imageInfo.getImgWidth() > 0 && imageInfo.getImgHeight() > 0) {

                            if (!stopped.get() && isInSizeRange(imageInfo)) {
                                imageInfos.add(imageInfo);
                                foundCount++;
                            }
                            if (processedCount2.incrementAndGet() % 30 != 0) notifyChanged2();
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        image2.release();
    }

    /**
     * Carves JPEGs out of an arbitrary file using a 1 MiB buffer (1 << 10 << 10 = 1048576 bytes)
     * split into 512 KiB halves. total is the file offset of buffer[0], so a hit at index i sits
     * at total + i. Hits are collected in a local list and added to imageInfos in one step at the
     * end. If an exception leaves the outer try, none of this file's hits are kept, although
     * foundCount has already counted them.
     */
    private void scanFileStream2(File file) {
        JpegFallbackFileType fileType = new JpegFallbackFileType();
        int chunkSize = 1 << 10 << 10;
        byte[] buffer = new byte[chunkSize];
        FileInputStream fis = null;
        List<ImageInfo> fileImageInfos = new ArrayList<>();
        Integer candidate = null;
        try {
            long total = 0;
            int lastLength = 0;
            fis = new FileInputStream(file);
            // 后半块移到前半块，再读入新的后半块；只在上一轮读到的数据里查找 JPEG 头
            while (true) {
                System.arraycopy(buffer, chunkSize >> 1, buffer, 0, chunkSize >> 1);
                int length = fis.read(buffer, chunkSize >> 1, chunkSize >> 1);
                for (int i = 0; i < lastLength; i++) {
                    if (fileType.isJpegStartAt(buffer, i)) {
                        // decodeWith runs before getFileSize is read. A non-null bitmap from
                        // createBitmap is taken to mean the data decodes, and the bitmap is
                        // recycled at once because only offsets and size are stored.
                        DecodeOptions finallyBean = new DecodeOptions(fileType, fileType.getItems().get(0), 0L);
                        finallyBean.setPath(file.getAbsolutePath());
                        finallyBean.setPosition(total + i);
                        new StringBuilder().append("Found file within ").append(file.getAbsolutePath()).append(" at position ").append(finallyBean.getPosition());
                        fileType.decodeWith(getRecoverContext().getScanConfig(), finallyBean);
                        new StringBuilder().append("finallyBean.getFileSize():").append((finallyBean.getFileSize()));
                        try {
                            Bitmap result = finallyBean.getFileTypeBase().createBitmap(getRecoverContext().getScanConfig(), finallyBean);
                            if (result != null) {
                                ImageInfo imageInfo = new ImageInfo();
                                imageInfo.setCache(1);
                                imageInfo.setImgPath(file.getAbsolutePath());
                                imageInfo.setCreateTime(FileUtils4.getCreateTime(file.getAbsoluteFile()));
                                imageInfo.setItemType(ImageInfo.ITEMTYPE_IMG);
                                imageInfo.setHeadIndex(finallyBean.getPosition());
                                imageInfo.setImgSize(finallyBean.getFileSize());
                                // Tail is position + size - 2, the inverse of the size rule in
                                // scanImageCache: position 1000 and size 5000 give tail 5998.
                                imageInfo.setTailIndex(imageInfo.getImgSize() + (finallyBean.getPosition()) - 2);
                                imageInfo.setImgSizeStr(FileSizeFormatter.formatFileSize(imageInfo.getImgSize()));
                                imageInfo.setImageType(ImageType.IMAGECACHE);
                                imageInfo.setImageSuffix(ImageSuffix.JPEG);

                                fileImageInfos.add(imageInfo);
                                foundCount++;
                                result.recycle();
                            }
                            // After a hit whose bitmap step did not throw, this extra increment
                            // plus the loop's own makes the search resume two bytes past the hit.
                            i++;
                        } catch (Exception e) {
                            e.getMessage();
                            e.printStackTrace();
                        }
                    }
                }
                total += lastLength;
                if (candidate != null) {
                    IoUtils.close(fis);
                    synchronized (imageInfos) {
                        imageInfos.addAll(fileImageInfos);
                    }
                    notifyScanChanged();
                    return;
                }
                // A read shorter than half the buffer marks the last chunk, and the loop runs once
                // more to search it before publishing. Example for a 700000-byte file: round one
                // reads 524288 bytes and searches nothing. Round two reads 175712 bytes and
                // searches offsets 0 to 524287. Round three searches offsets 524288 to 699999 and
                // returns.
                candidate = length != (chunkSize >> 1) ? 1 : null;
                lastLength = length;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(fis);
        }
    }

    /**
     * Document version of scanFileStream2, with the same buffer halves, offsets and end-of-stream
     * handling. The stream comes from the ContentResolver for the document's URI, and each hit's
     * path is that URI converted to a file path.
     */
    private void scanDocumentStream(DocumentFile file) {
        JpegFallbackFileType fileType = new JpegFallbackFileType();
        int chunkSize = 1 << 10 << 10;
        byte[] buffer = new byte[chunkSize];
        Integer candidate = null;
        List<ImageInfo> fileImageInfos = new ArrayList<>();
        InputStream fis = null;
        try {

            long total = 0;
            int lastLength = 0;
            ContentResolver resolver = AppContext.getContext().getContentResolver();
            fis = resolver.openInputStream(file.getUri());
            while (true) {
                System.arraycopy(buffer, chunkSize >> 1, buffer, 0, chunkSize >> 1);
                int length = ((FileInputStream) fis).read(buffer, chunkSize >> 1, chunkSize >> 1);
                for (int i = 0; i < lastLength; i++) {
                    if (fileType.isJpegStartAt(buffer, i)) {
                        DecodeOptions finallyBean = new DecodeOptions(fileType, fileType.getItems().get(0), 0L);
                        String realPath = UriConverter.toFile(file.getUri()).getPath();
                        finallyBean.setPath(realPath);
                        finallyBean.setPosition(total + i);
                        new StringBuilder().append("Found file within ").append(realPath).append(" at position ").append(finallyBean.getPosition());
                        fileType.decodeWith(getRecoverContext().getScanConfig(), finallyBean);
                        new StringBuilder().append("finallyBean.getFileSize():").append((finallyBean.getFileSize()));
                        try {
                            Bitmap result = finallyBean.getFileTypeBase().createBitmap(getRecoverContext().getScanConfig(), finallyBean);
                            if (result != null) {
                                ImageInfo imageInfo = new ImageInfo();
                                imageInfo.setCache(1);
                                imageInfo.setImgPath(realPath);
                                imageInfo.setCreateTime(FileUtils4.getCreateTime(realPath));
                                imageInfo.setItemType(ImageInfo.ITEMTYPE_IMG);
                                imageInfo.setHeadIndex(finallyBean.getPosition());
                                imageInfo.setImgSize(finallyBean.getFileSize());
                                imageInfo.setTailIndex(imageInfo.getImgSize() + (finallyBean.getPosition()) - 2);
                                imageInfo.setImgSizeStr(FileSizeFormatter.formatFileSize(imageInfo.getImgSize()));
                                imageInfo.setImageType(ImageType.IMAGECACHE);
                                imageInfo.setImageSuffix(ImageSuffix.JPEG);
                                fileImageInfos.add(imageInfo);
                                foundCount++;
                                result.recycle();
                            }
                            i++;

                        } catch (Exception e) {
                            e.getMessage();
                            e.printStackTrace();
                        }
                    }
                }
                total += lastLength;
                if (candidate != null) {
                    IoUtils.close(fis);
                    synchronized (imageInfos) {
                        imageInfos.addAll(fileImageInfos);
                    }
                    notifyScanChanged();
                    return;
                }
                candidate = length != (chunkSize >> 1) ? 1 : null;
                lastLength = length;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(fis);
        }
    }

    /**
     * Classifies by lower-cased extension. jpg, jpeg, png, gif, webp and heic are ordinary images.
     * Other names ending in .0 or .1, such as cache_1.1, are cache files to be carved as JPEG, and
     * anything else gets the suffix detected from its content. Validity ignores the suffix and
     * requires the format, modified-time, path and search-path checks to all pass. A file of
     * unknown type can therefore reach handleFile2, which keeps it only if its dimensions read as
     * positive.
     */
    private ImageFileInfo buildImageInfo(File file) {
        ImageFileInfo info = new ImageFileInfo();
        String path = file.getAbsolutePath();
        String ext = FileUtils4.getExtension(path.toLowerCase());
        String name = file.getName();
        switch (ext) {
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
            case "heic":
                info.setSuffix(ImageSuffix.HEIC).setCache(false);
                break;
            default:
                if (name.toLowerCase().endsWith(".0") || name.toLowerCase().endsWith(".1")) {
                    info.setSuffix(ImageSuffix.JPEG).setCache(true);
                } else {
                    ImageSuffix s = ImageSuffixDetector.detectImageSuffixFromPath(path);
                    boolean accept = (jpegScanEnabled.get() && s == ImageSuffix.JPEG);
                    if (!accept && pngScanEnabled.get()) {
                        accept = (s == ImageSuffix.PNG);
                    }
                    info.setSuffix(s);
                }
                break;
        }
        info.setValid(matchesFormat2(info.isCache(), file) && isInModifiedRange(file) && isPathAllowed(file.getPath()) && matchesSearchPath(file));
        return info;
    }

    /**
     * Returns null when the document no longer exists, which DocumentScanTask checks.
     * Classification follows buildImageInfo, except that the extension and the .0 test use the
     * converted path while the .1 test uses the display name.
     */
    private ImageFileInfo buildDocumentInfo(DocumentFile file) {
        if (!file.exists()) return null;
        ImageFileInfo info = new ImageFileInfo();
        String path = UriConverter.toFile(file.getUri()).getPath();
        String ext = FileUtils4.getExtension(path.toLowerCase());
        String name = file.getName();
        switch (ext) {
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
            case "heic":
                info.setSuffix(ImageSuffix.HEIC).setCache(false);
                break;
            default:
                if (path.toLowerCase().endsWith(".0") || name.toLowerCase().endsWith(".1")) {
                    info.setSuffix(ImageSuffix.JPEG).setCache(true);
                } else {
                    ImageSuffix ig = ImageSuffixDetector.detectImageSuffixFromDocument(file);
                    boolean flag = (jpegScanEnabled.get() && ig == ImageSuffix.JPEG);
                    if (!flag && pngScanEnabled.get()) {
                        flag = (ig == ImageSuffix.PNG);
                    }
                    info.setSuffix(ig);
                }
                break;
        }
        // The checks run on a File built from the converted path, so the modified time comes from
        // the plain file API rather than from the document.
        File realFile = new File(path);

        boolean result = (matchesFormat2(info.isCache(), realFile) && isInModifiedRange(realFile) &&
                isPathAllowed(realFile.getPath()) && matchesSearchPath(realFile));

        new StringBuilder().append("result:").append(result);

        info.setValid(result);
        return info;
    }

    /**
     * Classifier used by FileListScanTask. Any path containing excludedDirName, in any case, is
     * invalid. In cache mode, a path containing thumb, cache or gallery3d that
     * isJpegOrPngCandidate rejects is taken as JPEG and is valid while jpegScanEnabled is set.
     * Otherwise .jpg and .jpeg need jpegScanEnabled, .png needs pngScanEnabled, .gif and .webp are
     * never valid, and other names depend on the detected content.
     */
    private ImageFileInfo buildFileInfo(File file, boolean cache) {
        ImageFileInfo info = new ImageFileInfo();
        String path = file.getAbsolutePath();
        String lower = path.toLowerCase();
        if (lower.contains(excludedDirName.toLowerCase())) {
            info.setSuffix(ImageSuffix.UNKNOWN);
            info.setValid(false);
            return info;
        }
        boolean accept = false;
        if (cache) {
            if ((lower.contains("thumb") || lower.contains("cache") || lower.contains("gallery3d")) && !isJpegOrPngCandidate(file)) {
                info.setSuffix(ImageSuffix.JPEG);
                accept = jpegScanEnabled.get();
            }
        } else {
            if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
                info.setSuffix(ImageSuffix.JPEG);
                accept = jpegScanEnabled.get();
            } else if (lower.endsWith(".png")) {
                info.setSuffix(ImageSuffix.PNG);
                accept = pngScanEnabled.get();
            } else if (lower.endsWith(".gif")) {
                info.setSuffix(ImageSuffix.GIF);
            } else if (lower.endsWith(".webp")) {
                info.setSuffix(ImageSuffix.WEBP);
            } else {
                ImageSuffix s = ImageSuffixDetector.detectImageSuffixFromPath(path);
                boolean flag = (jpegScanEnabled.get() && s == ImageSuffix.JPEG);
                if (!flag && pngScanEnabled.get()) {
                    flag = (s == ImageSuffix.PNG);
                }
                accept = flag;
                info.setSuffix(s);
            }
        }
        info.setValid(accept);
        return info;
    }

    /**
     * Checks the name first and detected content second. With the defaults, JPEG on and PNG off:
     * a.jpg is a candidate, a.png is not, and an extensionless file is a candidate only if its
     * content is detected as JPEG.
     */
    private boolean isJpegOrPngCandidate(File file) {
        String path = file.getAbsolutePath();

        String lower = path.toLowerCase();
        boolean flag = (jpegScanEnabled.get() && (lower.endsWith(".jpg") || lower.endsWith(".jpeg")));
        if (pngScanEnabled.get() && !flag && lower.endsWith(".png")) flag = true;
        if (flag) return true;
        ImageSuffix s = ImageSuffixDetector.detectImageSuffixFromPath(path);
        flag = (jpegScanEnabled.get() && s == ImageSuffix.JPEG);
        if (pngScanEnabled.get()) flag = (flag || s == ImageSuffix.PNG);
        return flag;
    }

    private boolean matchesSearchPath(File file) {
        if (TextUtils.isEmpty(pathFilter)) return true;
        return file.getAbsolutePath().contains(pathFilter);
    }

    /**
     * Case-insensitive substring test against a list of filesystem type names, so ext4 matches
     * through "ext" and vfat through "fat".
     */
    private boolean isFileSystemType2(String type) {
        String t = type.toLowerCase(Locale.ROOT);
        return t.contains("fat") || t.contains("ext") || t.contains("ntfs") || t.contains("btrfs") || t.contains("yaffs") || t.contains("fuseblk") || t.contains("usbfs") || t.contains("iso9660") || t.contains("f2fs") || t.contains("hfs");
    }

    @Override
    public RecoverContext getRecoverContext() {
        return RecoverContext.getInstance();
    }

    @Override
    public MutableLiveData<ImageScan> getLiveData() {
        return scanState;
    }

    @Override
    public List<ImageInfo> getImageList() {
        // Returns the live list rather than a copy. Callers see entries as workers add them, and
        // see the list emptied when a new scan starts.
        return imageInfos;
    }

    @Override
    public int getSelectedCount() {
        return selectedCount2.get();
    }

    @Override
    public void selectAll() {
        setAllSelected2(true);
    }

    @Override
    public void deselectAll() {
        setAllSelected2(false);
    }

    /**
     * Only raises the flag. Walkers return at their next check, the directory filters stop
     * descent, ScanTimeoutWaiter releases the scan thread within about 500 ms, and ScanRunnable
     * then reports STOP. A file already inside handleFile2 is processed to its end.
     */
    @Override
    public void stopScan() {
        stopped.set(true);
    }

    /**
     * Empties the shared list in place, so holders of getImageList see it empty, and resets the
     * progress count posted with later states.
     */
    @Override
    public void clearResults() {
        if (imageInfos != null) imageInfos.clear();
        pendingTasks = 0;
    }

    /**
     * Returns the cached list once it has entries. Otherwise it calls StorageManager's
     * getVolumePaths through reflection, and if that fails or yields nothing, falls back to the
     * primary external storage directory. Results are appended to storagePaths itself, so after
     * setScanDirs with an empty list the detected volumes land in the caller's list.
     */
    @Override
    public List<String> getStorageRoots(Context context) {
        if (!ListUtils.isListEmpty(storagePaths)) {
            return storagePaths;
        }
        try {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            Method m2 = StorageManager.class.getMethod("getVolumePaths");
            String[] paths = (String[]) m2.invoke(sm);
            if (paths != null && paths.length > 0) {
                storagePaths.addAll(Arrays.asList(paths));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (storagePaths.size() == 0 && Environment.getExternalStorageDirectory() != null) {
            storagePaths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        return storagePaths;
    }

    @Override
    public void enqueueScanTask() {
        try {
            taskQueue2.put(new ScanRunnable());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * START_SCAN is posted right away. SCANNING follows only when the consumer thread picks up the
     * queued ScanRunnable, which waits behind any scan already running.
     */
    @Override
    public void startScan() {
        getLiveData().postValue(new ImageScan().setScanState(ImageScan.ImageScanState.START_SCAN));
        enqueueScanTask();
    }

    @Override
    public boolean isScanning() {
        return scanning2.get();
    }

    /**
     * Only stops the scan; the result list is kept.
     */
    @Override
    public void clear2() {
        stopScan();
    }

    /**
     * The count is clamped at zero: deselecting with the count at 0 gives -1, which is reset to 0.
     * A CLICK state is posted on every call.
     */
    @Override
    public void onItemSelected(boolean checked, ImageInfo imgInfo) {
        imgInfo.setSelect(checked);
        if (checked) selectedCount2.incrementAndGet();
        else {
            selectedCount2.decrementAndGet();
            if (selectedCount2.get() < 0) selectedCount2.set(0);
        }
        getLiveData().postValue(new ImageScan().setScanState(ImageScan.ImageScanState.CLICK));
    }

    @Override
    public void setPathFilter(String path) {
        pathFilter = path;
    }

    @Override
    public void setFormatFilter(String format) {
        formatFilter2 = format;
    }

    @Override
    public void setMinFileSize(long min) {
        minFileSize2.set(min);
    }

    @Override
    public void setModifiedAfter(long time) {
        minModifiedTime = time;
    }

    /**
     * Also marks the bound as set, so isInModifiedRange stops replacing it with the current time.
     */
    @Override
    public void setModifiedBefore(long time) {
        maxModifiedTime = time;
        modifiedBeforeSet = true;
    }

    @Override
    public void setSizeMin(long min) {
        minSizeLimit = min;
    }

    @Override
    public void setSizeMax(long max) {
        maxSizeLimit = max;
        sizeMaxSet = true;
    }

    /**
     * The given list is used as-is, not copied. When it is non-empty, getStorageRoots returns it
     * for the next scan.
     */
    @Override
    public void setScanDirs(List<String> listPath) {
        storagePaths = listPath;
    }

    /**
     * Called by the stream scanners after they publish a file's hits. It posts CHANGE on the
     * current ImageScan during a scan and ADD_DATA after a stop.
     */
    public final void notifyScanChanged() {
        MutableLiveData<ImageScan> liveData = scanState;
        if (!stopped.get()) {
            liveData.postValue(liveData.getValue().setScanState(ImageScan.ImageScanState.CHANGE));
        } else {
            liveData.postValue(liveData.getValue().setScanState(ImageScan.ImageScanState.ADD_DATA));
        }
    }
}
