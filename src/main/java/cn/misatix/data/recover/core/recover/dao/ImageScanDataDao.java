/*
 * Finds image files for recovery under the storage roots, collects them in imageList and reports
 * progress through scanLiveData. startScan queues a ScanStartTask on a single consumer thread,
 * which resolves the roots and calls scanDirectories. That method feeds DirScanTask and
 * DocumentScanTask into a fixed pool, where each directory task handles its files inline and
 * submits its subdirectories as new tasks. Every submission and every accepted file refreshes
 * lastScanTime, and IdleWaitTask releases the semaphore scanDirectories blocks on once nothing has
 * happened for idleTimeout or a stop is requested. Filter fields are read as each file is visited,
 * so changing them mid-scan affects only files visited afterwards.
 */
package cn.misatix.data.recover.core.recover.dao;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;
import androidx.lifecycle.MutableLiveData;

import cn.zenravio.zipfile.compress.AppContext;
import cn.zenravio.zipfile.compress.StoragePathUtils;
import cn.zenravio.zipfile.compress.EnvUtils;
import cn.zenravio.zipfile.compress.DecodeOptions;
import cn.zenravio.zipfile.compress.FileType;
import cn.zenravio.zipfile.compress.FileTypeUtils;
import cn.zenravio.zipfile.compress.FileUtils4;
import cn.zenravio.zipfile.compress.ImageFileInfo;
import cn.zenravio.zipfile.compress.ImageSuffixDetector;
import cn.zenravio.zipfile.compress.IoUtils;
import cn.zenravio.zipfile.compress.ListUtils;
import cn.zenravio.zipfile.compress.RecoverContext;
import cn.zenravio.zipfile.compress.FileSizeFormatter;
import cn.zenravio.zipfile.compress.FileOpenUtils;
import cn.zenravio.zipfile.compress.ThreadUtils;
import cn.zenravio.zipfile.compress.UriConverter;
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
import java.util.Collection;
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
 * 图片扫描：目录任务提交到固定线程池递归遍历，逐个文件识别格式并收集 ImageInfo，
 * 通过 LiveData 通知扫描状态；空闲超时后结束扫描。
 */

public class ImageScanDataDao {

    // -------------------------------------------------------------------------------
    // 常量与静态字段
    // -------------------------------------------------------------------------------

    public final static String scanCodeTag = "打印1111";
    /**
     * Lowercased and matched as a substring of lowercased paths; a path containing it is rejected
     * by buildCacheFileInfo, by both file filters and by DirScanTask.isAllowedFile.
     */
    public final static String fileCenterKeyword = "文件中心";
    /**
     * Static, so one stop flag is shared by every instance and by the static
     * MyDirectoryFileFilter; scanDirectories clears it at the start of each scan and stopScan sets
     * it.
     */
    public static AtomicBoolean searchStopped = new AtomicBoolean(false);
    // 默认空闲超时：2 秒
    public static final long defaultTimeout = 2_000L;
    /**
     * Singleton slot filled by init, which overwrites any instance already stored here.
     */
    public static ImageScanDataDao instance;

    // -------------------------------------------------------------------------------
    // 成员变量
    // -------------------------------------------------------------------------------

    public final Application application;
    /**
     * Instance-level twin of searchStopped; both are set together in stopScan and cleared together
     * in scanDirectories, and most loops check both.
     */
    public boolean stopRequested = false;

    /**
     * 任务队列消费线程
     */
    public ExecutorService scanExecutor = Executors.newSingleThreadExecutor();
    /**
     * Read only by buildCacheFileInfo and isCacheFile, where it decides whether JPEG candidates
     * count on the FileScanTask path.
     */
    public AtomicBoolean jpgEnabled = new AtomicBoolean(true);
    /**
     * Same role for PNG on that path; it starts off, so PNG files pass there only after it is
     * turned on.
     */
    public AtomicBoolean pngEnabled = new AtomicBoolean(false);
    /**
     * Minimum byte size. handleFile and handleDocumentFile keep files of at least this size,
     * LargeFileFilter only strictly larger ones, and scanJpegCache applies it to each carved
     * segment.
     */
    public AtomicLong minFileSize = new AtomicLong(0L);

    /**
     * Non-null only between pool creation and shutdown in scanDirectories; submitTask drops any
     * task while it is null or shut down.
     */
    public ExecutorService fixedExecutor = null;

    /**
     * 是否正在扫描
     */
    public AtomicBoolean scanning = new AtomicBoolean(false);
    /**
     * 扫描任务队列
     */
    public LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();

    /**
     * Both the state channel and shared state: postScanState and postAddData mutate the object it
     * currently holds and post it again.
     */
    public MutableLiveData<ImageScan> scanLiveData = new MutableLiveData<>();
    /**
     * Counts images with positive dimensions that reached the notify check, whether or not they
     * were kept; nothing resets it, so the every-30 cadence carries across scans.
     */
    public AtomicInteger processedCount = new AtomicInteger(0);
    /**
     * Replaced per scan with a zero-permit semaphore; IdleWaitTask releases the single permit that
     * scanDirectories waits for.
     */
    public Semaphore scanSemaphore = new Semaphore(0);
    /**
     * Time of the last submission or accepted file; IdleWaitTask ends the scan once it is older
     * than idleTimeout.
     */
    public AtomicLong lastScanTime = new AtomicLong(0);
    public AtomicLong scanStartTime = new AtomicLong(0);
    /**
     * Number of selected items, kept by onItemSelected and setAllSelected and clamped at zero on
     * deselection.
     */
    public AtomicInteger selectedCount = new AtomicInteger(0);
    /**
     * Images added by handleFile, handleDocumentFile and scanFileStream; ScanStartTask resets it,
     * but the list itself is only emptied by clearResults.
     */
    public int imageCount;
    public int cachedImageCount;
    /**
     * Number of tasks accepted by submitTask, which counts directories queued rather than images
     * found; it is posted as progress and reset only by clearResults.
     */
    public int resultCount = 0;
    public long idleTimeout = defaultTimeout; // ms，连续空闲 2 s
    // 筛选 / 统计参数
    public long modifiedAfter = 0;
    /**
     * Exclusive upper bound; isModifiedInRange moves it to the current time on each check until
     * setSizeMax or setModifiedBefore has been called.
     */
    public long modifiedBefore = System.currentTimeMillis();
    /**
     * Set by setSizeMax; besides marking the size range it also stops isModifiedInRange from
     * refreshing modifiedBefore.
     */
    public boolean sizeRangeSet = false;
    private boolean modifiedBeforeSet = false;
    /**
     * Exclusive lower size bound used by isSizeAllowed.
     */
    public long sizeLowerBound = 0;
    /**
     * Exclusive upper size bound for isSizeAllowed; while it is -1 only the lower bound applies.
     */
    public long sizeUpperBound = -1;    // -1 表示未设
    /**
     * Stored by setFileType, which derives excludedPaths from it.
     */
    public int fileType = 0;
    /**
     * Compared by matchesFormat: the literal 全部 turns the format check off, any other value must
     * equal the file extension, or be jpg for cache-flagged files.
     */
    public String formatFilter = "全部";

    /**
     * Set to true by IdleWaitTask when its wait ends; only setScanFinished clears it.
     */
    public boolean scanFinished;
    /**
     * 扫描起始目录
     */
    public List<String> scanDirs = new ArrayList<>();
    /**
     * 扫描结果
     */
    public List<ImageInfo> imageList = new ArrayList<>();
    /**
     * android/data过滤目录
     */
    public List<String> androidDataDirs = new ArrayList<>();
    /**
     * Substring every accepted path must contain; an empty value applies no path filter.
     */
    public String pathKeyword = "";
    /**
     * Substrings that reject a path in isNotExcluded and stop DocumentScanTask from descending
     * into a matching directory; setFileType replaces the whole list.
     */
    public List<String> excludedPaths = new ArrayList<>();
    /**
     * Fragments taken from wildcard scan dirs by mergeAndroidDataPaths; when non-empty, paths
     * inside the first app package checked by isAppPathAllowed must contain one of them.
     */
    public List<String> wechatPaths = new ArrayList<>();
    /**
     * Same for the second and third packages checked in isAppPathAllowed, though
     * mergeAndroidDataPaths fills it only from entries of the second.
     */
    public List<String> qqPaths = new ArrayList<>();


    /**
     * Only this constructor starts the TaskConsumer, so on an instance built with the no-argument
     * constructor queued scans wait until startTaskConsumer is called.
     */
    public ImageScanDataDao(Application application) {
        this.application = application;
        startTaskConsumer();
    }

    /**
     * Takes the application from AppContext and leaves the consumer thread unstarted.
     */
    public ImageScanDataDao() {
        this.application = AppContext.getApplication();
    }

    /**
     * Always builds a new instance with its own consumer thread and stores it, replacing whatever
     * instance was there.
     */
    public static ImageScanDataDao init(Application app) {
        instance = new ImageScanDataDao(app);
        return instance;
    }

    /** The current instance, made on first use. */
    public static ImageScanDataDao getInstance(Application app) {
        if (instance == null) {
            init(app);
        }
        return instance;
    }
    // -------------------------------------------------------------------------------
    // 扫描流程入口
    // -------------------------------------------------------------------------------

    public final void submitTask(Runnable task) {
        // A stopped scan accepts no new work, so the recursion dies out as running tasks finish
        // their current directory.
        if (searchStopped.get()) {
            return;
        }
        // Refreshed before the executor check, so even a dropped task postpones the idle deadline.
        lastScanTime.set(System.currentTimeMillis());
        // 线程池未创建或已关闭时丢弃任务
        if (fixedExecutor == null || fixedExecutor.isShutdown()) {
            return;
        }
        // Counted only once the pool is known to accept work, so dropped tasks never appear in the
        // progress figure.
        ++resultCount;
        fixedExecutor.execute(task);
    }

    /**
     * Goes through setAllSelected, which sets selectedCount to the list size and posts a CHECK
     * state.
     */
    public void selectAll() {
        setAllSelected(true);
    }

    public void deselectAll() {
        setAllSelected(false);
    }

    /**
     * 遍历多个起始目录，把扫描任务提交到线程池并发执行，空闲超时后结束。
     *
     * @param scanDirs 起始扫描目录集合
     */
    public final void scanDirectories(List<String> scanDirs) {
        scanDirs.toString();
        // Both stop flags are cleared first, because a stop left over from an earlier scan would
        // make submitTask drop every root.
        searchStopped.set(false);
        stopRequested = false;
        // Zero permits, so the acquire at the end blocks until IdleWaitTask releases one.
        scanSemaphore = new Semaphore(0);
        // 根据 CPU 核心数决定工作线程数，最多5
        int cores = Runtime.getRuntime().availableProcessors();
        // Worker count is the core count capped at five: 8 cores give 5 threads, 4 cores give 4.
        int corePoolSize = cores > 5 ? 5 : cores;
        fixedExecutor = Executors.newFixedThreadPool(corePoolSize);
        ((ThreadPoolExecutor) fixedExecutor).setKeepAliveTime(2, TimeUnit.SECONDS);

        // 启动单线程池给IdleWaitTask.run使用
        ExecutorService idleExecutor = Executors.newSingleThreadExecutor();
        // Runs on its own single-thread executor so it can watch lastScanTime while this thread
        // blocks on the semaphore.
        IdleWaitTask idleWaitTask = new IdleWaitTask();
        // The start time is set first: an idle check reading the old value would end the scan at once.
        lastScanTime.set(System.currentTimeMillis());
        // 启动空闲检测线程
        idleExecutor.execute(idleWaitTask);

        // On scoped storage, roots containing Android/data are split off and reached through a
        // DocumentFile tree, while the rest are walked through File.
        if (FileOpenUtils.isScopedStorage()) {
            // 创建一个空的List来存储包含"Android/data"的字符串
            List<String> containingAndroidData = new ArrayList<>();

            // 创建一个空的List来存储不包含"Android/data"的字符串
            List<String> notContainingAndroidData = new ArrayList<>();

            // 遍历原始List中的每个字符串
            for (String s : scanDirs) {
                // 检查当前字符串是否包含"Android/data"
                if (s.contains("Android/data")) {
                    // 如果包含，将字符串添加到containingAndroidData列表中
                    containingAndroidData.add(s);
                } else {
                    // 如果不包含，将字符串添加到notContainingAndroidData列表中
                    notContainingAndroidData.add(s);
                }
            }

            if (!ListUtils.isListEmpty(notContainingAndroidData)) {
                // 遍历每个起始目录，若存在且为目录则创建 DirScanTask 递归扫描
                for (String dir : notContainingAndroidData) {
                    File iosProject = new File(dir);
                    // Roots that are missing or are plain files are skipped without notice.
                    if (iosProject.exists() && iosProject.isDirectory()) {
                        submitTask(new DirScanTask(iosProject));
                    }
                }
            }
            // Android/data 通过 DocumentFile 递归扫描
            androidDataDirs = containingAndroidData;
            // The whole Android/data tree is submitted in this branch even when no root named it;
            // androidDataDirs is then empty and matchesSupportDirs lets every subdirectory
            // through.
            String androidDataPath = StoragePathUtils.EXTERNAL_STORAGE_ROOT + "Android/data";
            String androidDataUri = StoragePathUtils.pathToTreeUri(androidDataPath);
            DocumentFile androidData = DocumentFile.fromTreeUri(AppContext.getContext(), Uri.parse(androidDataUri));
            DocumentScanTask documentScanTask = new DocumentScanTask(androidData);
            submitTask(documentScanTask);
        } else {
            // 若存在且为目录则创建 DirScanTask 递归扫描
            for (String dir : scanDirs) {
                File iosProject = new File(dir);
                if (iosProject.exists() && iosProject.isDirectory()) {
                    submitTask(new DirScanTask(iosProject));
                }
            }
        }

        // 阻塞等待，直到空闲检测任务释放信号量
        try {
            // Blocks the calling thread, the TaskConsumer when started through startScan, until
            // the idle task releases the permit; an interrupt skips the wait and ends the scan at
            // once.
            scanSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // shutdown lets running tasks finish but takes no more, and with the field nulled
        // submitTask drops any subdirectory those tasks still find.
        fixedExecutor.shutdown();
        fixedExecutor = null;
        // Posts a last CHANGE state with the task count before ScanStartTask posts END_SCAN or
        // STOP.
        postScanState(true);
    }

    /**
     * Cache-flagged documents are carved by scanDocumentFileStream; others become one ImageInfo
     * when they reach minFileSize and have readable dimensions.
     */
    public final void handleDocumentFile(DocumentFile file, boolean cache, ImageFileInfo imageFileInfo) {
        if (stopRequested || searchStopped.get()) {
            return;
        }
        // Resolved up front so the record stores a file path rather than the content URI.
        String path = UriConverter.toFile(file.getUri()).getPath();
        if (cache) {
            scanDocumentFileStream(file);
        } else if (file.length() >= minFileSize.get()) {
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.setCache(0);
            imageInfo.setImgPath(path);
            imageInfo.setItemType(ImageInfo.ITEMTYPE_IMG);
            imageInfo.setCreateTime(FileUtils4.getCreateTime(path));
            imageInfo.setImageType(ImageType.IMAGE);
            imageInfo.setImgSize(file.length());
            imageInfo.setImgSizeStr(FileSizeFormatter.formatFileSize(file.length()));
            imageInfo.setImageSuffix(imageFileInfo.getSuffix());
            // Width and height come back as a two-element array; a zero or negative value in
            // either drops the file below without counting it.
            int[] resolution = ImageSuffixDetector.getImageSize(file);
            imageInfo.setImgWidth(resolution[0]);
            imageInfo.setImgHeight(resolution[1]);
            if (imageInfo.getImgWidth() > 0 && imageInfo.getImgHeight() > 0) {
                try {
                    if (!searchStopped.get() && isSizeAllowed(imageInfo)) {
                        // Several pool threads reach this point at once, so the append and the
                        // counter update share the instance lock.
                        synchronized (this) {
                            imageList.add(imageInfo);
                            ++imageCount;
                        }
                    }
                    // Progress is posted on every 30th image with dimensions, such as the 30th and
                    // 60th; the others wait for the next multiple or a later post.
                    if (processedCount.incrementAndGet() % 30 == 0) {
                        notifyChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * File-based twin of handleDocumentFile, reached from FileResultTask and FileScanTask; it
     * reads dimensions from the path rather than from a document.
     */
    public final void handleFile(File file, boolean cache, ImageFileInfo imageFileInfo) {
        if (stopRequested || searchStopped.get()) {
            return;
        }
        if (cache) {
            scanFileStream(file);
        } else if (file.length() >= minFileSize.get()) {
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.setCache(0);
            imageInfo.setImgPath(file.getAbsolutePath());
            imageInfo.setItemType(ImageInfo.ITEMTYPE_IMG);
            imageInfo.setCreateTime(FileUtils4.getCreateTime(file.getAbsoluteFile()));
            imageInfo.setImageType(ImageType.IMAGE);
            imageInfo.setImgSize(file.length());
            imageInfo.setImgSizeStr(FileSizeFormatter.formatFileSize(file.length()));
            imageInfo.setImageSuffix(imageFileInfo.getSuffix());
            int[] resolution = ImageSuffixDetector.getImageSizeFromPath(imageInfo.getImgPath());
            imageInfo.setImgWidth(resolution[0]);
            imageInfo.setImgHeight(resolution[1]);
            if (imageInfo.getImgWidth() > 0 && imageInfo.getImgHeight() > 0) {
                try {
                    if (!searchStopped.get() && isSizeAllowed(imageInfo)) {
                        synchronized (this) {
                            imageList.add(imageInfo);
                            ++imageCount;
                        }
                    }
                    if (processedCount.incrementAndGet() % 30 == 0) {
                        notifyChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Empties the results and the progress count; imageCount, selectedCount and per-item flags are
     * left as they are.
     */
    public void clearResults() {
        if (imageList != null) {
            imageList.clear();
        }
        resultCount = 0;
    }

    /**
     * START_SCAN is posted before queueing, so observers see it even while an earlier scan still
     * holds the consumer thread.
     */
    public void startScan() {
        scanLiveData.postValue(new ImageScan().setScanState(ImageScan.ImageScanState.START_SCAN));
        enqueueScanTask();
    }

    /**
     * Paths outside the listed app package directories always pass; inside them an empty fragment
     * list admits everything, otherwise a substring match is needed, so with wechatPaths holding
     * "/images" a path in the first package containing /images passes and one containing only
     * /video fails.
     */
    public final boolean isAppPathAllowed(String path) {
        if (path.contains("/com.tencent.mm")) {
            if (ListUtils.isListEmpty(wechatPaths)) {
                return true;
            }
            for (String p : wechatPaths) {
                if (path.contains(p)) {
                    return true;
                }
            }
            return false;
        } else if (path.contains("/com.tencent.mobileqq") || path.contains("/com.tencent.tim")) {
            if (ListUtils.isListEmpty(qqPaths)) {
                return true;
            }
            for (String p : qqPaths) {
                if (path.contains(p)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Rejects a path when any excluded entry is a substring of it; an empty list rejects nothing.
     */
    public final boolean isNotExcluded(String path) {
        for (String excluded : excludedPaths) {
            if (path.contains(excluded)) {
                return false;
            }
        }
        return true;
    }

    public final boolean matchesPathFilter(File file) {
        if (TextUtils.isEmpty(pathKeyword)) {
            return true; // no filter applied
        }
        // Plain case-sensitive substring test on the absolute path.
        return file.getAbsolutePath().contains(pathKeyword);
    }

    /**
     * Cache-flagged files are always carved as JPEG, so they pass only for the all value or "jpg";
     * other files need an extension equal to formatFilter, compared with equals against whatever
     * getFileExtension returns.
     */
    public final boolean matchesFormat(boolean iscahce, File file) {
        if (iscahce) {
            if (formatFilter.equals("全部")) {
                return true;
            }
            if (formatFilter.equals("jpg")) {
                return true;
            }
            return false;
        } else {
            if (formatFilter.equals("全部")) {
                return true;
            }
            return FileUtils4.getFileExtension(file).equals(formatFilter);
        }
    }

    /**
     * Non-cache images under 5120 bytes always fail; after that both bounds are exclusive, so with
     * lower 0 and upper -1 a 6000-byte image passes, but with upper 6000 it fails because 6000 is
     * not below 6000.
     */
    public final boolean isSizeAllowed(ImageInfo file) {
        if (!file.getImageType().equals(ImageType.IMAGECACHE)) {
            if (file.getImgSize() < 5120L) {
                return false;
            }
        }
        long len = file.getImgSize();
        return sizeUpperBound == -1 ? (len > sizeLowerBound) : (len > sizeLowerBound && len < sizeUpperBound);
    }

    public final boolean isModifiedInRange(File file) {
        // With no size range or upper time bound set, the upper modification bound follows the
        // current time, so files written during the scan still qualify. Once setSizeMax or
        // setModifiedBefore has been called, the modifiedBefore value is kept.
        if (!sizeRangeSet && !modifiedBeforeSet) {
            modifiedBefore = System.currentTimeMillis();
        }
        // Both ends are exclusive: a file modified exactly at modifiedAfter is rejected.
        return file.lastModified() > modifiedAfter && file.lastModified() < modifiedBefore;
    }

    /**
     * The queue is unbounded, so put returns without waiting; TaskConsumer runs the task later and
     * may discard it if newer ones pile up behind it.
     */
    public void enqueueScanTask() {
        try {
            // 把扫描任务加入队列
            taskQueue.put(new ScanStartTask());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public RecoverContext getRecoverContext() {
        return RecoverContext.getInstance();
    }

    public MutableLiveData<ImageScan> getLiveData() {
        return scanLiveData;
    }

    /**
     * Returns scanDirs itself, not a copy. Preset directories only get their wildcard entries
     * rewritten; otherwise volume paths come from a StorageManager method looked up by reflection,
     * falling back to the primary external storage directory.
     */
    public List<String> getStorageRoots(Context paramContext) {
        if (!ListUtils.isListEmpty(scanDirs)) {
            mergeAndroidDataPaths();
            return scanDirs;
        }
        try {
            StorageManager storageManager;
            // "storage" is the Context.STORAGE_SERVICE name.
            storageManager = (StorageManager) paramContext.getSystemService("storage");

            Class<StorageManager> clazz = StorageManager.class;
            Method method = clazz.getMethod("getVolumePaths");
            String[] paths = (String[]) method.invoke(storageManager, new Object[0]);
            if (paths != null && paths.length > 0) {
                // Appended to the field, so the next call sees a non-empty list and returns early
                // without querying again.
                scanDirs.addAll(Arrays.asList(paths));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fallback when reflection fails or returns no paths.
        if (scanDirs.size() == 0 && Environment.getExternalStorageDirectory() != null) {
            scanDirs.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        return scanDirs;
    }

    /**
     * Uses the native Image to list JPEG segments inside one file and records each as a cache
     * ImageInfo with head and tail offsets, reading each segment's bytes only to get its
     * dimensions.
     */
    public final void scanJpegCache(File file) {
        Image image = new Image();
        image.open(file.getAbsolutePath());
        Image image2 = image;
        file.getAbsolutePath();
        image2.isImage();
        if (image2.isImage()) {
            long s = image.total();
            RandomAccessFile raf = null;
            try {
                // Opened once for all segments and closed in finally, where release also runs.
                raf = new RandomAccessFile(file.getAbsolutePath(), "r");
                long length = raf.length();
                for (int i = 0; i < s; i++) {
                    long head = image.headOffset(i);
                    long tail = image.tailOffset(i);
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.setCache(1);
                    imageInfo.setImgPath(file.getAbsolutePath());
                    imageInfo.setCreateTime(FileUtils4.getCreateTime(file.getAbsoluteFile()));
                    imageInfo.setItemType(ImageInfo.ITEMTYPE_IMG);
                    imageInfo.setHeadIndex(head);
                    imageInfo.setTailIndex(tail);
                    imageInfo.setImageType(ImageType.IMAGECACHE);
                    // The size counts the two bytes starting at the tail offset: head 1000 and
                    // tail 5998 give 5000 bytes.
                    long fileLen = 2 + imageInfo.getTailIndex() - imageInfo.getHeadIndex();
                    imageInfo.setImgSize(fileLen);
                    // Segments under minFileSize are skipped before any bytes are read.
                    if (imageInfo.getImgSize() < minFileSize.get()) {
                        continue;
                    }
                    imageInfo.setImgSizeStr(FileSizeFormatter.formatFileSize(imageInfo.getImgSize()));
                    imageInfo.setImageSuffix(ImageSuffix.JPEG);
                    // Clamped to what is left in the file: head 1000 with size 5000 in a 4000-byte
                    // file gives 3000.
                    if (imageInfo.getImgSize() + imageInfo.getHeadIndex() > length) {
                        imageInfo.setImgSize((int) (length - imageInfo.getHeadIndex()));
                    }
                    // The whole segment is read into memory, so the array length follows the
                    // segment size cast to int.
                    byte[] bytes = new byte[(int) imageInfo.getImgSize()];
                    raf.seek(imageInfo.getHeadIndex());
                    raf.readFully(bytes, 0, (int) imageInfo.getImgSize());
                    int[] resolution = ImageSuffixDetector.getImageSizeFromBytes(bytes);
                    imageInfo.setImgWidth(resolution[0]);
                    imageInfo.setImgHeight(resolution[1]);

                    if (imageInfo.getImgWidth() > 0 && imageInfo.getImgHeight() > 0) {
                        if (!searchStopped.get()) {
                            if (isSizeAllowed(imageInfo)) {
                                imageList.add(imageInfo);
                            }
                        }
                        if (processedCount.incrementAndGet() % 30 != 0) {
                            notifyChanged();
                        }
                    }
                }
            } catch (IOException e) {
                // 读取失败时跳过该文件
            } finally {
                image2.release();
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            image2.release();
        }
    }

    /**
     * Scans a document's bytes with a two-half sliding buffer and tries a JPEG decode at every
     * offset where the JPEG start test matches.
     */
    public final void scanDocumentFileStream(DocumentFile file) {
        JpegFallbackFileType fileType = new JpegFallbackFileType();
        byte[] bytes = new byte[1048576]; // 双倍缓冲区，1 MB
        InputStream stream = null;
        try {
            stream = AppContext.getContext().getContentResolver().openInputStream(file.getUri());
            try {
                // bytesRead is the size of the chunk now in the lower half and totalRead the file
                // offset of bytes[0]; both start at zero, so the first pass only fills the upper
                // half.
                int bytesRead = 0;
                long totalRead = 0;
                // Set once a short read marks the last chunk; the loop then runs one more pass to
                // scan that chunk before closing.
                Integer len = null;
                while (true) {
                    // 将后512KB移动到前512KB位置
                    System.arraycopy(bytes, 524288, bytes, 0, 524288);
                    // 新读取的512KB数据填充到后512KB位置
                    int read = ((FileInputStream) stream).read(bytes, 524288, 524288);
                    // 扫描上一轮读入的数据，后半部分用于跨块匹配
                    for (int i = 0; i < bytesRead; i++) {
                        // A match near the end of the lower half can look into the upper half,
                        // which already holds the next chunk, so a marker split across two reads
                        // is still found.
                        if (fileType.isJpegStartAt(bytes, i)) {
                            FileType type = fileType.getItems().get(0);
                            DecodeOptions finallyBean = new DecodeOptions(fileType, type, 0L);
                            String fileName = UriConverter.toFile(file.getUri()).getPath();
                            finallyBean.setPath(fileName);
                            // Absolute file offset: on the second pass totalRead is still 0 and i
                            // indexes the first chunk, on the third pass it is 524288.
                            finallyBean.setPosition(totalRead + i);
                            fileType.decodeWith(getRecoverContext().getScanConfig(), finallyBean);
                            try {
                                // A non-null bitmap confirms a decodable image at that offset; its
                                // size comes from getFileSize and the tail sits 2 bytes before its
                                // end, the same head/tail rule as scanJpegCache.
                                Bitmap bitmap = finallyBean.getFileTypeBase().createBitmap(getRecoverContext().getScanConfig(), finallyBean);
                                if (bitmap != null) {
                                    ImageInfo imageInfo = new ImageInfo();
                                    imageInfo.setCache(1);
                                    imageInfo.setImgPath(fileName);
                                    imageInfo.setCreateTime(FileUtils4.getCreateTime(fileName));
                                    imageInfo.setItemType(ImageInfo.ITEMTYPE_IMG);
                                    imageInfo.setHeadIndex(finallyBean.getPosition());
                                    imageInfo.setImgSize(finallyBean.getFileSize());
                                    imageInfo.setTailIndex(finallyBean.getPosition() + imageInfo.getImgSize() - 2L);
                                    imageInfo.setImgSizeStr(FileSizeFormatter.formatFileSize(imageInfo.getImgSize()));
                                    imageInfo.setImageType(ImageType.IMAGECACHE);
                                    imageInfo.setImageSuffix(ImageSuffix.JPEG);
                                    searchStopped.get();
                                    bitmap.recycle();
                                }
                                // Together with the loop increment this moves two offsets on after
                                // a decode attempt.
                                i++;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    totalRead += bytesRead;
                    // The flag set on the previous pass means this pass scanned the final chunk,
                    // so the stream is closed and progress posted.
                    if (len != null) {
                        IoUtils.closeQuietly(stream);
                        notifyChanged();
                        return;
                    }
                    // A read shorter than the half, including -1 at end of stream, marks the last
                    // chunk: a 600000-byte file reads 524288 then 75712, which sets the flag, and
                    // the next pass scans those 75712 bytes and returns.
                    if (read != 524288) {
                        len = 1;
                    }
                    bytesRead = read;
                }

            } catch (Exception e) {
                e.printStackTrace();
                IoUtils.closeQuietly(stream);
            }
        } catch (Exception e) {
            e.printStackTrace();
            IoUtils.closeQuietly(stream);
        } catch (Throwable e) {
            IoUtils.closeQuietly(stream);
            e.printStackTrace();
        }
    }

    /**
     * File twin of scanDocumentFileStream that also keeps each decoded image in imageList, with
     * the bitmap's width and height as its dimensions.
     */
    public final void scanFileStream(File file) {
        JpegFallbackFileType fileType = new JpegFallbackFileType();
        byte[] bytes = new byte[1048576]; // 双倍缓冲区，1 MB
        InputStream stream = null;
        try {
            stream = new FileInputStream(file);
            try {
                int bytesRead = 0;
                long totalRead = 0;
                Integer len = null;
                while (true) {
                    // 将后512KB移动到前512KB位置
                    System.arraycopy(bytes, 524288, bytes, 0, 524288);
                    // 新读取的512KB数据填充到后512KB位置
                    int read = stream.read(bytes, 524288, 524288);

                    // 扫描上一轮读入的数据，后半部分用于跨块匹配
                    for (int i = 0; i < bytesRead; i++) {
                        if (fileType.isJpegStartAt(bytes, i)) {
                            FileType type = fileType.getItems().get(0);
                            DecodeOptions finallyBean = new DecodeOptions(fileType, type, 0L);
                            finallyBean.setPath(file.getAbsolutePath());
                            finallyBean.setPosition(totalRead + i);
                            fileType.decodeWith(getRecoverContext().getScanConfig(), finallyBean);
                            try {
                                Bitmap bitmap = fileType.createBitmap(getRecoverContext().getScanConfig(), finallyBean);
                                if (bitmap != null) {
                                    ImageInfo imageInfo = new ImageInfo();
                                    imageInfo.setCache(1);
                                    imageInfo.setImgPath(file.getAbsolutePath());
                                    imageInfo.setCreateTime(FileUtils4.getCreateTime(file.getAbsoluteFile()));
                                    imageInfo.setItemType(ImageInfo.ITEMTYPE_IMG);
                                    imageInfo.setHeadIndex(finallyBean.getPosition());
                                    imageInfo.setImgSize(finallyBean.getFileSize());
                                    // Same tail rule: position 1000 and size 5000 give tail 5998.
                                    imageInfo.setTailIndex(finallyBean.getFileSize() + finallyBean.getPosition() - 2L);
                                    imageInfo.setImageType(ImageType.IMAGECACHE);
                                    imageInfo.setImgSizeStr(FileSizeFormatter.formatFileSize(imageInfo.getImgSize()));
                                    imageInfo.setImageSuffix(ImageSuffix.JPEG);
                                    // 分辨率取自解码出的 bitmap
                                    imageInfo.setImgWidth(bitmap.getWidth());
                                    imageInfo.setImgHeight(bitmap.getHeight());
                                    // Checked per image, so after a stop nothing more is kept,
                                    // though the read loop itself runs on to the file's end.
                                    if (!searchStopped.get() && !stopRequested) {
                                        synchronized (ImageScanDataDao.this) {
                                            imageList.add(imageInfo);
                                            ++imageCount;
                                        }
                                    }
                                    // Recycled once the dimensions are copied, since only metadata
                                    // is kept.
                                    bitmap.recycle();
                                }
                                i++;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    totalRead += bytesRead;
                    if (len != null) {
                        IoUtils.closeQuietly(stream);
                        // Leaves the loop without posting progress; FileResultTask and
                        // FileScanTask post it afterwards.
                        break;
                    }
                    if (read != 524288) {
                        len = 1;
                    }
                    bytesRead = read;
                }

            } catch (Exception e) {
                e.printStackTrace();
                IoUtils.closeQuietly(stream);
            }
        } catch (Exception e) {
            e.printStackTrace();
            IoUtils.closeQuietly(stream);
        } catch (Throwable e) {
            IoUtils.closeQuietly(stream);
            e.printStackTrace();
        }
    }

    /**
     * Returns the live list that pool threads append to under the instance lock.
     */
    public List<ImageInfo> getImageList() {
        return imageList;
    }

    public final void notifyChanged() {
        postScanState(false);
    }

    /**
     * The extension picks the suffix; names ending in .0 or .1 are flagged cache so handleFile
     * carves them, and anything else gets its suffix from ImageSuffixDetector. The result is valid
     * only when the format, time, exclusion, path keyword and app-path checks all pass.
     */
    public final ImageFileInfo buildFileInfo(File file) {
        ImageFileInfo imageFileInfo = new ImageFileInfo();
        String absolutePath = file.getAbsolutePath();
        String extension = FileUtils4.getExtension(absolutePath.toLowerCase());
        String lowerCase2 = file.getName();
        switch (extension) {
            case "gif":
                imageFileInfo.setSuffix(ImageSuffix.GIF).setCache(false);
                break;
            case "jpeg":
            case "jpg":
                imageFileInfo.setSuffix(ImageSuffix.JPEG).setCache(false);
                break;
            case "png":
                imageFileInfo.setSuffix(ImageSuffix.PNG).setCache(false);
                break;
            case "heic":
                imageFileInfo.setSuffix(ImageSuffix.HEIC).setCache(false);
                break;
            case "webp":
                imageFileInfo.setSuffix(ImageSuffix.WEBP).setCache(false);
                break;
            default:
                // Case-insensitive name test: photo.1 is carved as cache, while photo.10 falls
                // through to detection.
                if (!lowerCase2.toLowerCase().endsWith(".0") && !lowerCase2.toLowerCase().endsWith(".1")) {
                    ImageSuffix type = ImageSuffixDetector.detectImageSuffixFromPath(absolutePath);
                    imageFileInfo.setSuffix(type);
                } else {
                    // 以 .0/.1 结尾的文件按 JPEG 缓存处理
                    imageFileInfo.setSuffix(ImageSuffix.JPEG).setCache(true);
                }
                break;
        }

        boolean matchesFormat = this.matchesFormat(imageFileInfo.isCache(), file);
        // The checks short-circuit left to right, so a format mismatch skips isModifiedInRange and
        // its refresh of modifiedBefore.
        boolean res = matchesFormat && this.isModifiedInRange(file) && this.isNotExcluded(file.getPath()) && this.matchesPathFilter(file) && this.isAppPathAllowed(file.getPath());

        imageFileInfo.setValid(res);

        return imageFileInfo;
    }

    /**
     * Paths containing fileCenterKeyword are rejected. In cache mode a path naming thumb, cache or
     * gallery3d that isCacheFile does not recognise is taken as a JPEG container; otherwise the
     * extension or detected type decides, and only JPEG and PNG can be valid, each gated by its
     * flag.
     */
    public final ImageFileInfo buildCacheFileInfo(File file, boolean iscache) {
        ImageFileInfo imageFileEntityVo = new ImageFileInfo();
        String absolutePath = file.getAbsolutePath();
        String lowerCase = absolutePath.toLowerCase();
        if (lowerCase.contains(fileCenterKeyword.toLowerCase())) {
            imageFileEntityVo.setSuffix(ImageSuffix.UNKNOWN);
            imageFileEntityVo.setValid(false);
            return imageFileEntityVo;
        }
        boolean ret = false;
        if (iscache) {
            if ((lowerCase.contains("thumb") || lowerCase.contains("cache") || lowerCase.contains("gallery3d"))
                    && !isCacheFile(file)) {
                imageFileEntityVo.setSuffix(ImageSuffix.JPEG);
                ret = jpgEnabled.get();
            }
        } else if (!lowerCase.endsWith(".jpg") && !lowerCase.endsWith(".jpeg")) {
            if (lowerCase.endsWith(".png")) {
                imageFileEntityVo.setSuffix(ImageSuffix.PNG);
                ret = pngEnabled.get();
            } else if (lowerCase.endsWith(".gif")) {
                imageFileEntityVo.setSuffix(ImageSuffix.GIF);
            } else if (lowerCase.endsWith(".webp")) {
                imageFileEntityVo.setSuffix(ImageSuffix.WEBP);
            } else {
                ImageSuffix imageSuffix = ImageSuffixDetector.detectImageSuffixFromPath(absolutePath);
                ret = jpgEnabled.get() && imageSuffix == ImageSuffix.JPEG;
                if (!ret && pngEnabled.get() && imageSuffix == ImageSuffix.PNG) {
                    ret = true;
                }
                imageFileEntityVo.setSuffix(imageSuffix);
            }
        } else {
            imageFileEntityVo.setSuffix(ImageSuffix.JPEG);
            ret = jpgEnabled.get();
        }
        imageFileEntityVo.setValid(ret);
        return imageFileEntityVo;
    }

    /**
     * True when the file is an enabled format: .jpg/.jpeg or a detected JPEG with jpgEnabled, .png
     * or a detected PNG with pngEnabled. ImageSuffixDetector runs only when the extension test has
     * not already succeeded.
     */
    public final boolean isCacheFile(File file) {
        String absolutePath = file.getAbsolutePath();
        String lowerCase2 = absolutePath.toLowerCase();
        boolean lowerCase = jpgEnabled.get() && (lowerCase2.endsWith(".jpg") || lowerCase2.endsWith(".jpeg"));
        if (pngEnabled.get() && !lowerCase && lowerCase2.endsWith(".png")) {
            lowerCase = true;
        }
        if (lowerCase) {
            return lowerCase;
        }
        ImageSuffix detectedType = ImageSuffixDetector.detectImageSuffixFromPath(absolutePath);
        if (jpgEnabled.get() && detectedType == ImageSuffix.JPEG) {
            lowerCase = true;
        }
        if (pngEnabled.get() && detectedType == ImageSuffix.PNG) {
            return true;
        }
        return lowerCase;
    }

    public int getSelectedCount() {
        return selectedCount.get();
    }

    /**
     * DocumentFile counterpart of buildFileInfo; it returns null for a document that no longer
     * exists, which DocumentScanTask checks, and builds a File from the resolved path so the
     * File-based checks can run on it.
     */
    public final ImageFileInfo buildDocumentFileInfo(DocumentFile file) {
        if (!file.exists()) {
            return null;
        }
        ImageFileInfo imageFileInfo = new ImageFileInfo();
        String absolutePath = UriConverter.toFile(file.getUri()).getPath();
        String extension = FileUtils4.getExtension(absolutePath.toLowerCase());
        String lowerCase2 = file.getName();
        switch (extension) {
            case "gif":
                imageFileInfo.setSuffix(ImageSuffix.GIF).setCache(false);
                break;
            case "jpeg":
            case "jpg":
                imageFileInfo.setSuffix(ImageSuffix.JPEG).setCache(false);
                break;
            case "png":
                imageFileInfo.setSuffix(ImageSuffix.PNG).setCache(false);
                break;
            case "heic":
                imageFileInfo.setSuffix(ImageSuffix.HEIC).setCache(false);
                break;
            case "webp":
                imageFileInfo.setSuffix(ImageSuffix.WEBP).setCache(false);
                break;
            default:
                if (!absolutePath.toLowerCase().endsWith(".0") && !lowerCase2.toLowerCase().endsWith(".1")) {
                    ImageSuffix type = ImageSuffixDetector.detectImageSuffixFromDocument(file);
                    imageFileInfo.setSuffix(type);
                } else {
                    imageFileInfo.setSuffix(ImageSuffix.JPEG).setCache(true);
                }
                break;
        }
        File iosFile = new File(absolutePath);
        boolean matchesFormat = this.matchesFormat(imageFileInfo.isCache(), iosFile);
        boolean result = matchesFormat && this.isModifiedInRange(iosFile) && this.isNotExcluded(iosFile.getPath()) && this.matchesPathFilter(iosFile) && this.isAppPathAllowed(iosFile.getPath());

        imageFileInfo.setValid(result);
        return imageFileInfo;
    }

    public final void mergeAndroidDataPaths() {
        List<String> wechatWildcardDirs = new ArrayList<>();
        List<String> qqWildcardDirs = new ArrayList<>();
        for (String s : scanDirs) {
            if (s.contains("com.tencent.mm") && s.contains("/*/")) {
                String right = s.substring(s.indexOf("/*/") + 2);
                wechatPaths.add(right);
                wechatWildcardDirs.add(s);
            }
            if (s.contains("com.tencent.mobileqq") && s.contains("/*/")) {
                String right = s.substring(s.indexOf("/*/") + 2);
                qqPaths.add(right);
                qqWildcardDirs.add(s);
            }
        }
        if (!ListUtils.isListEmpty(wechatWildcardDirs)) {
            scanDirs.removeAll(wechatWildcardDirs);
            scanDirs.add(Environment.getExternalStorageDirectory() + "/Android/data/" + "com.tencent.mm");
        }
        if (!ListUtils.isListEmpty(qqWildcardDirs)) {
            scanDirs.removeAll(qqWildcardDirs);
            scanDirs.add(Environment.getExternalStorageDirectory() + "/Android/data/" + "com.tencent.mobileqq");
        }
        wechatPaths.toString();
    }

    public boolean isScanFinished() {
        return scanFinished;
    }

    /**
     * Case-insensitive substring test against a fixed set of filesystem type names, so "ext" also
     * matches ext2, ext3 and ext4.
     */
    public final boolean isFileSystemType(String paramAnonymousString) {
        paramAnonymousString = paramAnonymousString.toLowerCase(Locale.ROOT);
        return paramAnonymousString.contains("fat") || paramAnonymousString
                .contains("ext") || paramAnonymousString
                .contains("ntfs") || paramAnonymousString
                .contains("btrfs") || paramAnonymousString
                .contains("yaffs") || paramAnonymousString
                .contains("fuseblk") || paramAnonymousString
                .contains("usbfs") || paramAnonymousString
                .contains("iso9660") || paramAnonymousString
                .contains("f2fs") || paramAnonymousString
                .contains("hfs");
    }

    /**
     * Sets the select flag on every non-null item, makes selectedCount the list size or zero, then
     * posts CHECK carrying resultCount.
     */
    public final void setAllSelected(boolean select) {
        if (select) {
            for (int i = 0; i < imageList.size(); i++) {
                if (imageList.get(i) != null) {
                    imageList.get(i).setSelect(true);
                }
            }
            selectedCount.set(imageList.size());
            scanLiveData.postValue(new ImageScan().setScanState(ImageScan.ImageScanState.CHECK).setProgress(resultCount));
        } else {
            for (int i = 0; i < imageList.size(); i++) {
                if (imageList.get(i) != null) {
                    imageList.get(i).setSelect(false);
                }
            }
            selectedCount.set(0);
            scanLiveData.postValue(new ImageScan().setScanState(ImageScan.ImageScanState.CHECK).setProgress(resultCount));
        }
    }

    /**
     * Synchronized on the instance so concurrent posts from pool threads take turns at reading and
     * reposting the shared state object; after a stop it posts nothing.
     */
    public final synchronized void postScanState(boolean finished) {
        if (!searchStopped.get()) {
            int fc = resultCount;
            if (scanLiveData.getValue() == null) {
                // nothing delivered yet (images found before the screen saw the scan start): a new state
                scanLiveData.postValue(new ImageScan().setScanState(ImageScan.ImageScanState.CHANGE).setProgress(fc));
                return;
            }
            // Reuses and mutates the object last set, so whatever state it held, such as SCANNING,
            // is overwritten with CHANGE.
            scanLiveData.postValue(
                    scanLiveData.getValue().setScanState(ImageScan.ImageScanState.CHANGE).setProgress(fc));
        }
    }

    /**
     * 通知 UI 有新增数据。
     */
    public final void postAddData() {
        // Mutates the current state object to ADD_DATA and reposts it; nothing is posted after a
        // stop.
        if (!searchStopped.get()) {
            ImageScan scan = scanLiveData.getValue().setScanState(ImageScan.ImageScanState.ADD_DATA);
            scanLiveData.postValue(scan);
        }
    }

    /**
     * Updates one item and the counter, clamping at zero so extra deselects cannot drive it
     * negative, then posts CLICK.
     */
    public void onItemSelected(boolean selected, ImageInfo imageInfo) {
        imageInfo.setSelect(selected);
        if (selected) {
            selectedCount.incrementAndGet();
        } else {
            selectedCount.decrementAndGet();
            if (selectedCount.get() < 0) {
                selectedCount.set(0);
            }
        }
        scanLiveData.postValue(new ImageScan().setScanState(ImageScan.ImageScanState.CLICK));
    }

    /**
     * Picks the exclusion list for the category from FileTypeUtils for values 0 to 5; any other
     * value changes fileType but leaves excludedPaths as it was.
     */
    public void setFileType(int type) {
        this.fileType = type;
        switch (type) {
            case 0: // 全部
                excludedPaths = FileTypeUtils.queryPaths("img", "clear_all");
                break;
            case 1: // QQ
                excludedPaths = FileTypeUtils.queryPaths("img", "clear_qq");
                break;
            case 2: // 微信
                excludedPaths = FileTypeUtils.queryPaths("img", "clear_wx");
                break;
            case 3:
                excludedPaths = FileTypeUtils.queryPaths("img", "clear_dd");
                break;
            case 4: // 其他
                excludedPaths = FileTypeUtils.queryPaths("img", "clear_other");
                break;
            case 5: // 系统应用
                excludedPaths = FileTypeUtils.queryPaths("img", "clear_system_app");
                break;
        }
    }

    public void setPathFilter(String pathKeyword) {
        this.pathKeyword = pathKeyword;
    }

    // =============================== 设置方法 ===============================

    public void setFormatFilter(String format) {
        this.formatFilter = format;
    }

    public void setMinFileSize(long byteSize) {
        this.minFileSize.set(byteSize);
    }

    public void setScanFinished(boolean isScanFinish) {
        this.scanFinished = isScanFinish;
    }

    /**
     * Also sets sizeRangeSet, which stops isModifiedInRange from moving modifiedBefore.
     */
    public void setSizeMax(long sizemax) {
        sizeUpperBound = sizemax;
        sizeRangeSet = true;
    }

    public void clear2() {

    }

    public boolean isScanning() {
        return scanning.get();
    }

    /**
     * 启动 TaskConsumer，从队列依次取出 Runnable 执行
     */
    public final void startTaskConsumer() {
        // TaskConsumer loops until an exception, so it holds the one scanExecutor thread for as
        // long as the instance is in use.
        scanExecutor.execute(new TaskConsumer());
    }

    /**
     * Only sets flags: running tasks notice at their next check, IdleWaitTask exits within about
     * 500 ms and releases the scan, and ScanStartTask then posts STOP.
     */
    public void stopScan() {
        this.searchStopped.set(true);
        this.stopRequested = true;
    }

    /**
     * Also stops isModifiedInRange from replacing this bound with the current time.
     */
    public void setModifiedBefore(long timemax) {
        this.modifiedBefore = timemax;
        modifiedBeforeSet = true;
    }

    public void setModifiedAfter(long timemin) {
        this.modifiedAfter = timemin;
    }

    public void setSizeMin(long sizemin) {
        this.sizeLowerBound = sizemin;
    }

    /**
     * Copies the list, so later changes by the caller, or by mergeAndroidDataPaths here, do not
     * reach the other list.
     */
    public void setScanDirs(List<String> listPath) {
        scanDirs = new ArrayList<>();
        scanDirs.addAll(listPath);
    }

    // =============================== 扫描线程 ===============================

    /**
     * 扫描触发任务：负责正式启动整套扫描流程
     */
    public class ScanStartTask implements Runnable {
        @Override
        public void run() {
            try {
                scanning.set(true);
                scanLiveData.postValue(new ImageScan().setScanState(ImageScan.ImageScanState.SCANNING));
                cachedImageCount = 0;
                imageCount = 0;
                List<String> roots = getStorageRoots(application.getApplicationContext());
                scanDirectories(roots);
                scanLiveData.postValue(new ImageScan().setScanState(searchStopped.get() || stopRequested ? ImageScan.ImageScanState.STOP :
                        ImageScan.ImageScanState.END_SCAN));
            } catch (Exception e) {
                // On an exception no end state is posted; scanning is cleared either way.
                scanning.set(false);
            }
            scanning.set(false);
        }
    }

    /**
     * 遍历目录：文件就地处理，子目录作为新任务提交。
     */
    public class DirScanTask implements Runnable {
        public File dir;

        public DirScanTask(File dir) {
            this.dir = dir;
        }

        @Override
        public void run() {
            if (searchStopped.get() || stopRequested) {
                return;
            }
            // listFiles gives null for an unreadable directory; null and empty both end the task.
            File[] children = dir.listFiles();
            if (children == null || children.length == 0) {
                return;
            }
            for (File f : children) {
                // Checked per entry, so a stop takes effect inside large directories.
                if (searchStopped.get() || stopRequested) {
                    return;
                }
                if (f.isFile()) {
                    if (isExistingFile(f)) {
                        ImageFileInfo info = buildFileInfo(f);
                        if (info.isValid()) {
                            FileResultTask resultTask = new FileResultTask(f, info);
                            // Marked before handling, so processing that runs past idleTimeout
                            // with no other activity lets the idle wait finish.
                            lastScanTime.set(System.currentTimeMillis());
                            // Run inline on this pool thread rather than submitted, so a
                            // directory's files are handled before its task ends while its
                            // subdirectories run in parallel.
                            resultTask.run();
                        }
                    }
                } else if (f.isDirectory()) {
                    DirScanTask task = new DirScanTask(f);
                    submitTask(task);
                }
            }
        }

        public final boolean isExistingFile(File f) {
            return f.exists();
        }

        /**
         * Rejects paths containing fileCenterKeyword and, when EnvUtils reports gallery scanning
         * disabled, entries named DCIM in any case.
         */
        public final boolean isAllowedFile(File f) {
            if (!EnvUtils.isScannerPicGalleryDisabled()) {
                return !f.getAbsolutePath().toLowerCase().contains(fileCenterKeyword.toLowerCase());
            }
            return !f.getName().equalsIgnoreCase("DCIM")
                    && !f.getAbsolutePath().toLowerCase().contains(fileCenterKeyword.toLowerCase());
        }
    }

    /**
     * DocumentFile 级别扫描：Android/data 目录。
     */
    public class DocumentScanTask implements Runnable {
        public DocumentFile dir;

        public DocumentScanTask(DocumentFile dir) {
            this.dir = dir;
        }

        @Override
        public void run() {
            if (searchStopped.get()) {
                return;
            }
            DocumentFile[] children = dir.listFiles();
            if (children == null || children.length == 0) {
                return;
            }
            for (DocumentFile f : children) {
                if (searchStopped.get() || stopRequested) {
                    return;
                }
                if (f.isFile()) {
                    if (isExistingFile(f)) {
                        ImageFileInfo info = buildDocumentFileInfo(f);
                        if (info != null && info.isValid()) {
                            DocumentResultTask resultTask = new DocumentResultTask(f, info);
                            lastScanTime.set(System.currentTimeMillis());
                            resultTask.run();
                        }
                    }
                } else if (f.isDirectory()) {
                    // A subdirectory is descended only when its path is not excluded and this
                    // task's directory relates to a chosen Android/data dir.
                    if (isNotExcluded(StoragePathUtils.documentUriToPath(f.getUri().toString())) && matchesSupportDirs()) {
                        DocumentScanTask task = new DocumentScanTask(f);
                        submitTask(task);
                    }
                }
            }
        }

        public final boolean isAllowedFile(File f) {
            if (!EnvUtils.isScannerPicGalleryDisabled()) {
                return !f.getAbsolutePath().toLowerCase().contains(ImageScanDataDaoYp.excludedDirName.toLowerCase());
            }
            return !f.getName().equalsIgnoreCase("DCIM")
                    && !f.getAbsolutePath().toLowerCase().contains(ImageScanDataDaoYp.excludedDirName.toLowerCase());
        }

        public final boolean isExistingFile(DocumentFile f) {
            return f.exists();
        }

        /**
         * Tests this task's own directory, so every subdirectory listed here gets the same answer.
         * A match in either direction counts: with a chosen dir .../Android/data/pkg,
         * .../Android/data passes because the chosen path contains it, and
         * .../Android/data/pkg/files passes because it contains the chosen path.
         */
        public final boolean matchesSupportDirs() {
            String uri = UriConverter.toFile(dir.getUri()).getPath();
            if (ListUtils.isListEmpty(androidDataDirs)) {
                return true;
            }
            for (String s : androidDataDirs) {
                if (uri.contains(s) || s.contains(uri)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** Handles DocumentFile results */
    public class DocumentResultTask implements Runnable {
        public DocumentFile file;
        public ImageFileInfo info;

        public DocumentResultTask(DocumentFile f, ImageFileInfo info) {
            this.file = f;
            this.info = info;
        }

        @Override
        public void run() {
            if (searchStopped.get()) {
                return;
            }
            handleDocumentFile(file, info.isCache(), info);
            // Posts a CHANGE after every handled document, on top of the every-30 posts inside
            // handleDocumentFile.
            ThreadUtils.execute(() -> finishScan());
        }

        /**
         * 通知 UI 刷新扫描进度。
         */
        public void finishScan() {
            postScanState(false);
        }
    }

    /**
     * File filter for FileScanTask's non-cache listing: regular files strictly larger than
     * minFileSize, so with 5000 a 5000-byte file is refused even though handleFile would keep it.
     */
    public class LargeFileFilter implements IOFileFilter {
        @Override
        public boolean accept(File file) {
            if (searchStopped.get()) {
                return false;
            } else if (!file.isFile()) {
                return false;
            } else if (file.length() <= minFileSize.get()) {
                return false;
            }
            return true;
        }

        @Override
        public boolean accept(File dir, String name) {
            // The name-based form tests only the parent path: a directory whose path contains
            // fileCenterKeyword or the second literal, both compared lowercase, refuses every name
            // in it.
            String dirPath = dir.getAbsolutePath();
            if (searchStopped.get()) {
                return false;
            } else if (dirPath.toLowerCase().contains(fileCenterKeyword.toLowerCase())) {
                return false;
            } else {
                return !dirPath.toLowerCase().contains("tencent".toLowerCase());
            }
        }
    }

    public class CacheFileFilter implements IOFileFilter {
        @Override
        public boolean accept(File file) {
            if (!file.isFile()) {
                return false;
            } else if (!file.getName().contains("cache") || !file.getName().contains("thumb") || !file.getName().contains("cache") || !file.getName().contains("gallery3d") && !isCacheFile(file)
                    || searchStopped.get() || isCacheFile(file)) {
                return false;
            }
            return true;
        }

        @Override
        public boolean accept(File dir, String name) {
            String dirPath = dir.getAbsolutePath();
            if (searchStopped.get()) {
                return false;
            } else if (dirPath.toLowerCase().contains(fileCenterKeyword.toLowerCase())) {
                return false;
            } else {
                return !dirPath.toLowerCase().contains("tencent".toLowerCase());
            }
        }
    }

    /**
     * Directory filter that lets FileUtils.listFiles recurse into every directory until a stop is
     * requested, after which no further directories are entered.
     */
    public static final class MyDirectoryFileFilter
            extends AbstractFileFilter
            implements Serializable {
        private static final long serialVersionUID = -991394813941491234L;
        private boolean iscache;

        public MyDirectoryFileFilter(boolean iscache) {
            this.iscache = iscache;
        }

        /**
         * Returns a new filter on each call.
         */
        public static IOFileFilter INSTANCE(boolean iscache) {
            return new MyDirectoryFileFilter(iscache);
        }

        @Override
        public boolean accept(File paramAnonymousFile) {
            paramAnonymousFile.getAbsolutePath();
            return !searchStopped.get() && paramAnonymousFile.isDirectory();
        }

        public MyDirectoryFileFilter() {
        }
    }

    /**
     * 用 FileUtils 列出目录下符合条件的文件并逐个处理。
     */
    public class FileScanTask implements Runnable {
        public final File file;
        public final boolean cache;

        /**
         * @param file  要扫描的目录
         * @param cache 是否启用缓存扫描
         */
        public FileScanTask(File file, boolean cache) {
            this.file = file;
            this.cache = cache;
        }

        @Override
        public void run() {
            // listFiles walks the whole tree into a collection first, so no file is handled until
            // the listing is complete.
            Collection<File> files = FileUtils.listFiles(file, cache ? new CacheFileFilter() : new LargeFileFilter(), MyDirectoryFileFilter.INSTANCE(cache));
            for (File f : files) {
                ImageFileInfo imageFileInfo = buildCacheFileInfo(f, cache);
                if (imageFileInfo.isValid()) {
                    handleFile(f, cache, imageFileInfo);
                }
            }
            // One progress post after the whole tree, besides the every-30 posts in handleFile.
            notifyChanged();
        }
    }

    /**
     * Each task runs to completion before the next take, so a ScanStartTask holds this thread for
     * its whole scan.
     */
    public class TaskConsumer implements Runnable {
        @Override
        public void run() {
            try {
                while (true) {
                    Runnable runnable = taskQueue.take(); // 阻塞方法
                    if (runnable != null) {
                        runnable.run();
                    }
                    // Pending tasks are trimmed to the newest one: three startScan calls during a
                    // scan leave three ScanStartTasks, the two oldest are polled away and one more
                    // scan follows.
                    while (taskQueue.size() > 1) {
                        taskQueue.poll();
                    }
                }
            } catch (Exception e) {
                // An interrupt in take or an exception escaping a task ends the loop, and queued
                // scans no longer run.
                e.printStackTrace();
            }
        }
    }

    /**
     * Polls every 500 ms. With the last activity at t=10.0 s and the default 2000 ms timeout, a
     * check at 11.5 s keeps waiting and one at or after 12.0 s exits; a stop exits at the next
     * check.
     */
    public class IdleWaitTask implements Runnable {

        @Override
        public void run() {
            while (System.currentTimeMillis() - lastScanTime.get() < idleTimeout && !searchStopped.get()) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The permit is released first so scanDirectories can resume; scanFinished is set just
            // after.
            scanSemaphore.release();
            scanFinished = true;
        }
    }

    /** Handles file results and posts state updates */
    public class FileResultTask implements Runnable {
        public File file;
        public ImageFileInfo info;

        public FileResultTask(File f, ImageFileInfo info) {
            this.file = f;
            this.info = info;
        }

        @Override
        public void run() {
            // No stop check here, because handleFile begins with one.
            handleFile(file, info.isCache(), info);
            // Posts a CHANGE after every handled file, on top of the every-30 posts inside
            // handleFile.
            ThreadUtils.execute(() -> finishScan());
        }

        /**
         * 通知 UI 刷新扫描进度。
         */
        public void finishScan() {
            postScanState(false);
        }
    }
}
