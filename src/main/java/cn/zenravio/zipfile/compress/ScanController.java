/*
 * Runs a background scan for recoverable files, one task at a time, on a minimum-priority worker
 * thread. The folder task walks storage folders, while the read task reads a RandomAccessReader in
 * 512-byte blocks and offers each block to every enabled format. init must run first, because it
 * builds the format lists and the main-thread Handler. executeTask stops any earlier task and
 * closes its reader before choosing a task: an empty first string gives the folder task, otherwise
 * the read task. Tasks add hits to foundFiles under its lock and report progress through
 * sendMessage, which hands a typed Bundle to the listener.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.misatix.data.recover.core.recover.recover.FileType.FileTypeTiff;
import cn.misatix.data.recover.core.recover.recover.FileType.JpgFileType;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ScanController {

    /**
     * The pause and stop flags are volatile so that pauseTask, resumeTask and stopTask calls on
     * the controller's thread become visible to the worker loop without locking.
     */
    public abstract class BaseScanTask implements Runnable{
        public long offset = 0;
        public volatile boolean isPaused=false;
        public volatile boolean isStopped =false;

        public long getOffset() {
            return offset;
        }

        public void setPaused(boolean z) {
            this.isPaused = z;
        }

        public boolean isPaused() {
            return this.isPaused;
        }

        public void stop() {
            this.isStopped = true;
        }

        public boolean isStopped() {
            return this.isStopped;
        }
    }
    public class FolderScanTask extends BaseScanTask {

        /**
         * Suffixes are matched with endsWith against the lowercased path, so only lowercase
         * entries can ever match.
         */
        public String[] skippedExtensions = new String[]{
                ".png",
                ".tif", ".tiff",
                ".3gp", ".mp3", ".wma",
                ".mp4", ".m4v", ".mov",
                ".avi", ".wav",
                ".flv", ".f4v", ".m4v",
                ".ogg", ".ogv"};
        public long lastUpdateTime;

        public FolderScanTask() {
            super();
        }

        /**
         * The match is case-sensitive, so callers pass the lowercased path. Example: "/x/clip.MP4"
         * becomes "/x/clip.mp4", which matches ".mp4".
         */
        public final boolean hasSkippedExtension(String str) {
            for (String endsWith : this.skippedExtensions) {
                if (str.endsWith(endsWith)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Both substrings may appear anywhere in the lowercased absolute path. scanFolder does not
         * descend into matching directories.
         */
        public final boolean isGoogleMapsPath(File file) {
            String toLowerCase = file.getAbsolutePath().toLowerCase(Locale.ROOT);
            return toLowerCase.contains("com.google") && toLowerCase.contains("maps");
        }

        /**
         * Parameter i is the depth, counted from 0 at each volume root. With z true, every file is
         * searched for signatures, and a path containing ".thumb" or "imgcache" with a positive
         * result is recorded in list, up to 100 entries. With z false, paths already in list are
         * skipped, jpg and jpeg files go to the fallback format, and other files that are not
         * skipped get a signature search.
         */
        public final void scanFolder(File file, int i, List<String> list,boolean z) {
            new StringBuilder().append("scanFolder:").append(file.getAbsolutePath());
            // Recursion depth is limited to 12 levels.
            if (i <= 12 && !this.isStopped) {
                try {
                    File[] listFiles = file.listFiles();
                    // listFiles returns null for unreadable folders and non-directories, so such
                    // folders are passed over silently.
                    if (listFiles != null) {
                        for (File file2 : listFiles) {
                            if (this.isStopped) {
                                return;
                            }

                            // A paused task polls every 250 ms. The stop check inside the wait
                            // lets stopTask's join finish even while the task is paused.
                            while (this.isPaused && !this.isStopped) {
                                Thread.sleep(250);
                            }

                            // Status messages of type 6 are throttled to at most one every 500 ms,
                            // and they carry the folder being listed rather than the file.
                            if (System.currentTimeMillis() - lastUpdateTime > 500) {
                                lastUpdateTime = System.currentTimeMillis();
                                ScanController.this.sendMessage(6, "Scanning " + file.getPath());
                                Thread.sleep(10);
                            }

                            if (!file2.isDirectory()) {
                                String absolutePath = file2.getAbsolutePath();
                                String toLowerCase = absolutePath.toLowerCase(Locale.ROOT);
                                if (z) {
                                    int i3 = FileSignatureSearcher.searchFileSignatures(file2,ScanController.this,this);
                                    if ((toLowerCase.contains(".thumb") || toLowerCase.contains("imgcache")) && i3 > 0 && list.size() < 100) {
                                        list.add(absolutePath);
                                    }
                                }else if (!list.contains(absolutePath)){
                                    if (toLowerCase.endsWith(".jpg") || toLowerCase.endsWith(".jpeg")) {
                                        // The entry is built from the fallback format's first item
                                        // at offset 0 and decoded from its path. It is kept only
                                        // when decoding yields a positive size, and it is added
                                        // under the foundFiles lock because readers on other
                                        // threads share the list.
                                        FileEntry fk = new FileEntry(ScanController.this.fallbackFormat,(FileType) ScanController.this.fallbackFormat.getItems().get(0),0);
                                        fk.setPath(absolutePath);
                                        ScanController.this.fallbackFormat.decodeWith(null,fk);
                                        if (fk.getFileSize() > 0) {
                                            synchronized (ScanController.this.foundFiles) {
                                                ScanController.this.foundFiles.add(fk);
                                            }
                                        }
                                    }else if (!hasSkippedExtension(toLowerCase)) {
                                        String tempLabel = label;
                                        new StringBuilder().append("scanFolder:toLowerCase : ").append(toLowerCase);
                                        FileSignatureSearcher.searchFileSignatures(file2,ScanController.this,this);
                                    }

                                }
                            } else if (!isGoogleMapsPath(file2)) {
                                scanFolder(file2, i + 1, list,z);
                            }
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }

        /**
         * Every volume is scanned with z true. A stopped task sends no completion message, but it
         * always clears currentTask so that isTaskRunning turns false.
         */
        @Override
        public void run() {
            try {
                ScanController.this.setTaskDone(false);
                lastUpdateTime = System.currentTimeMillis();
                List<String> volumes = IoUtils.getVolumePaths(ScanController.this.getContext());
                String mediaFolderPath = ScanController.this.getScanFolderPath();
                if (!TextUtils.isEmpty(mediaFolderPath)) {
                    // When a scan folder is configured, it replaces all detected volumes.
                    volumes.clear();
                    volumes.add(mediaFolderPath);
                }
                for (String str : volumes) {
                    new StringBuilder().append(">>> Volume detected: ").append(str);
                }
                List<String> list = new ArrayList<>();
                for (String str2 : volumes) {
                    scanFolder(new File(str2), 0, list,true);
                }
                new StringBuilder().append(">>> Thumb DBs found: ").append(list.size());
            } catch (Exception e) {
                ScanController.logException(e);
                e.printStackTrace();
            }
            if (!this.isStopped) {
                ScanController.this.setTaskDone(true);
                ScanController.this.sendMessage(3, null);
            }
            ScanController.this.currentTask = null;
        }
    }

    public class ReadScanTask extends BaseScanTask {
        public long lastUpdateTime;

        /**
         * Example: a requested start of 1300 becomes (1300 / 512) * 512 = 1024.
         */
        public ReadScanTask(long j) {
            super();
            // Align the start offset to a 512-byte block.
            this.offset = (j / 512) * 512;
        }

        @Override
        public void run() {
            try {
                byte[] bArr = new byte[512];
                ScanController.this.setTaskDone(false);
                this.lastUpdateTime = System.currentTimeMillis();
                // Each format is enabled only if at least one of its items is enabled. Formats
                // whose items are all disabled are skipped for every block.
                Iterator it = ScanController.this.fileFormats.iterator();
                while (it.hasNext()) {
                    AudioFormatBase zh = (AudioFormatBase) it.next();
                    Iterator it2 = zh.getItems().iterator();
                    boolean anyEnabled = false;
                    while (it2.hasNext()) {
                        FileType descriptor = (FileType) it2.next();
                        new StringBuilder().append("g.mo2846g():").append(descriptor.isEnabled());
                        if (descriptor.isEnabled()) {
                            anyEnabled = true;
                            break;
                        }
                    }
                    zh.setEnabled(anyEnabled);
                }
                JpegFormat.reset();
                String tempLabel = label;
                new StringBuilder().append("this.f2088d:").append(this.isStopped);
                while (!this.isStopped) {
                    if (this.isPaused) {
                        Thread.sleep(250);
                    } else {
                        try {
                            // Seek and read are done under the reader's lock so that another
                            // thread locking the same reader cannot move its position between the
                            // two calls.
                            synchronized (ScanController.this.getSession()) {
                                ScanController.this.getSession().seek(this.offset);
                                ScanController.this.getSession().read(bArr, 0, bArr.length);
                                Iterator it3 = ScanController.this.fileFormats.iterator();
                                while (it3.hasNext()) {
                                    AudioFormatBase zh2 = (AudioFormatBase) it3.next();
                                    if (zh2.isEnabled()) {
                                        // Each enabled format sees the same block and offset. On a
                                        // hit with an enabled item, dispatch fills two entries.
                                        // The first is kept when its size is positive, and the
                                        // second goes to scanResults only when both sizes are
                                        // positive.
                                        FileType p = zh2.parseItem(bArr, ScanController.this.getSession(), this.offset);
                                        if (p != null && p.isEnabled()) {
                                            FileEntry fk = new FileEntry(zh2, p, this.offset);
                                            FileEntry c0794f2 = new FileEntry(zh2, p, this.offset);
                                            zh2.dispatch(ScanController.this.getSession(), fk, c0794f2);
                                            new StringBuilder().append("c0794f2.getFileSize():").append(c0794f2.getFileSize());
                                            if (fk.getFileSize() > 0) {
                                                synchronized (ScanController.this.getFoundFiles()) {
                                                    ScanController.this.getFoundFiles().add(fk);
                                                    if (c0794f2.getFileSize() > 0) {
                                                        ScanController.this.getScanResults().add(c0794f2);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // The loop ends once the next block would reach the length. Example:
                            // for a length of 2048, after the block at 1024 the offset becomes
                            // 1536, and 1536 + 512 >= 2048 ends the scan.
                            this.offset += (long) bArr.length;
                            if (this.offset + ((long) bArr.length) >= ScanController.this.getSession().length()) {
                                break;
                            } else if (System.currentTimeMillis() - this.lastUpdateTime > 500) {
                                this.lastUpdateTime = System.currentTimeMillis();
                                ScanController.this.sendMessage(2, null);
                                Thread.sleep(10);
                            }
                        } catch (Exception e2) {
                            ScanController.logException(e2);
                            e2.printStackTrace();
                            Thread.sleep(400);
                            ScanController.this.sendMessage(4, e2.getMessage());
                            this.offset += (long) bArr.length;
                            if (this.offset + ((long) bArr.length) >= ScanController.this.getSession().length()) {
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e3) {
                ScanController.logException(e3);
                e3.printStackTrace();
            }
            if (!this.isStopped) {
                ScanController.this.setTaskDone(true);
                ScanController.this.sendMessage(3, null);
            }
            ScanController.this.currentTask = null;
        }
    }

    /**
     * Set by getInstance and recreate.
     */
    public static ScanController instance;
    public boolean isIdle = true;
    public long timeLimit = 100000;
    public boolean hasError = false;
    public boolean isCancelled = false;
    public boolean isPro = false;
    public boolean isScanFinished = false;
    public StateSaver scanListener = null;
    public BaseScanTask currentTask;
    public RandomAccessReader currentSession = null;
    /**
     * Ranges from 0 to 100 after setProgress. executeTask turns it into the read task's starting
     * offset.
     */
    public float progressPercent = 0;
    public boolean isTaskDone = false;
    /**
     * init appends every item of every format in format order and does not clear the list first.
     */
    public final List<FileType> matchers = new ArrayList<>();
    /**
     * Workers add to this list while holding its own lock, so readers on other threads should take
     * the same lock. executeTask clears it, but it does not clear scanResults.
     */
    public final List<FileEntry> foundFiles = new ArrayList<>();
    public List<AudioFormatBase> fileFormats  ;
    public AudioFormatBase fallbackFormat ;
    public List<FileEntry> scanResults ;
    public long startTime = new Date().getTime();
    public long endTime = new Date().getTime();
    public Thread workerThread;
    public FileEntry currentFile;
    public String label = "打印";
    public String scanFolderPath;
    public Context context;
    public Handler mainHandler;

    /**
     * Static, so the log outlives instances. init replaces it with an empty buffer.
     */
    public static StringBuilder logBuffer = new StringBuilder();

    public static ScanController getInstance() {
        if (instance == null) {
            instance = recreate();
        }
        return instance;
    }

    /**
     * The previous instance is released before it is replaced: its task is stopped and joined, and
     * its reader is closed.
     */
    public static ScanController recreate() {
        if (instance != null) instance.release();
        instance = new ScanController();
        return instance;
    }

    /**
     * The StringWriter is reused, so when a cause exists the second append writes the main trace
     * again, followed by the cause's trace.
     */
    public static void logException(Throwable th) {
        logBuffer.append(">>> ");
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        th.printStackTrace(printWriter);
        logBuffer.append(stringWriter.toString());
        if (th.getCause() != null) {
            th.getCause().printStackTrace(printWriter);
            logBuffer.append(stringWriter.toString());
        }
        logBuffer.append("<<<\n");
    }

    public static void logLine(String str) {
        logBuffer.append(str);
        logBuffer.append("\n");
    }

    public static String getLog() {
        return logBuffer.toString();
    }

    /**
     * The start offset is length / 100 * progress. Example: with a length of 1,000,000 and
     * progress 25, the offset is 250,000, which ReadScanTask aligns to 249,856. An offset at or
     * past the length is clamped to length - 1. Any failure here is reported as type 5.
     */
    public void executeTask(String str,String str2) {
        try{
            // Stopping first joins the old worker and closes the old reader before a new reader is
            // opened, so two tasks never run at once.
            stopTask();
            foundFiles.clear();
            isTaskDone = false;
            if (TextUtils.isEmpty(str))
            {
                new StringBuilder().append("executeTask: ---> str:").append(str).append("str2:").append(str2);
                currentTask = new FolderScanTask();
            }else {
                currentSession = new RandomAccessReader(str,str2);
                currentSession.open();
                long offset = (long) ((((double) currentSession.length()) / 100)* ((double) progressPercent));
                if (offset < 0) {
                    offset = 0;
                }
                if (offset >= currentSession.length()) {

                    offset = currentSession.length() - 1;
                }
                currentTask = new ReadScanTask(offset);
            }
            workerThread = new Thread(currentTask);
            workerThread.setPriority(Thread.MIN_PRIORITY);
            workerThread.start();
        }catch (Exception e){
            e.printStackTrace();
            logException(e);
            sendMessage(5,e.getMessage());

        }
    }

    public FileEntry getCurrentFile() {
        return currentFile;
    }

    public List<FileEntry> getFoundFiles() {
        return foundFiles;
    }

    public List<FileEntry> getScanResults() {
        return scanResults;
    }

    public String getScanFolderPath() {
        return scanFolderPath;
    }

    /**
     * Must run before executeTask or post, because it creates the main-thread Handler and the
     * format lists. The order of fileFormats is the order in which ReadScanTask tries formats on
     * each block.
     */
    public  void init(Context context) {
        this.context = context;
        mainHandler = new Handler(context.getMainLooper());
        logBuffer = new StringBuilder();
        logLine(("Package name: " + context.getPackageName()));
        if (context.getPackageName().contains("pro")) {
            isPro = true;
        }
        fileFormats  = new ArrayList<>();
        fileFormats.add(new JpgFileType());
        fileFormats.add(new JpegFormat());
        fileFormats.add(new PngThumbnailGenerator());
        fileFormats.add(new Mp3ThumbnailProvider());
        fileFormats.add(new GifFileHandler());
        fileFormats.add(new WavFileHandler());
        fileFormats.add(new AmrFormat());
        fileFormats.add(new FileTypeTiff());
        fileFormats.add(new OleOfficeFormatHandler());
        fileFormats.add(new PsdFormat());
        fileFormats.add(new ZipBasedFormatDetector());
        fileFormats.add(new RarFormat());
        fileFormats.add(new VcardPreviewHandler());
        fallbackFormat = new FallbackFormat();
        for (int zh = 0; zh < fileFormats.size(); zh++) {
            for(int g = 0; g < fileFormats.get(zh).getItems().size(); g++){
                matchers.add((FileType) fileFormats.get(zh).getItems().get(g));
            }
        }

        // Only the first item, the first item of JpgFileType, is switched on here. This throws if
        // no format has items.
        matchers.get(0).setEnabled(true);
        scanResults = new ArrayList<>();
    }

    public  void setCurrentFile(FileEntry fileEntry) {
        this.currentFile = fileEntry;
    }

    /**
     * Calls the listener directly on the calling thread, often the worker, and does not post to
     * mainHandler. With no listener set, the message is dropped.
     */
    public void sendMessage(int i, String str) {
        Bundle bundle = new Bundle();
        bundle.putInt("msgtype", i);
        if (str != null) {
            bundle.putString("message", str);
        }
        if (scanListener != null) {
            scanListener.saveState(bundle);
        }
    }

    public void setProgress(float f, boolean z) {
        // The negated test also catches NaN. Example: NaN fails f >= 0, so it becomes 0, while 150
        // is capped at 100.
        if (!(f >= 0.0f)) {
            f = 0.0f;
        }
        if (f > 100.0f) {
            f = 100.0f;
        }
        progressPercent = f;
    }

    public void setStartTime(long j) {
        startTime = j;
    }

    public void setScanListener(StateSaver c1480a) {
        scanListener = c1480a;
    }

    public void postEmpty(final String broadcastMessage, final boolean showMessage) {
        post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void setScanFinished(boolean z) {
        isScanFinished = z;
    }

    public void setEndTime(long j) {
        endTime = j;
    }

    public boolean isPro() {
        return isPro;
    }

    public void setTaskDone(boolean z) {
        isTaskDone = z;
    }

    public StateSaver getScanListener() {
        return scanListener;
    }

    public void resumeTask() {
        if (currentTask != null) {
            currentTask.setPaused(false);
        }
    }

    public boolean isTaskDone() {
        return isTaskDone;
    }

    public Context getContext() {
        return context;
    }

    public RandomAccessReader getSession() {
        return currentSession;
    }

    public float getProgress() {
        return progressPercent;
    }

    public List<FileType> getMatchers() {
        return matchers;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * join blocks the caller until the worker leaves its loop. An interrupt while waiting is
     * swallowed, and the reader is closed only after the worker has stopped using it.
     */
    public void stopTask() {
        try {
            if (currentTask != null) {
                currentTask.stop();
                try {
                    workerThread.join();
                } catch (InterruptedException e) {
                }
                currentTask = null;
            }
            if (currentSession != null) {
                currentSession.close();
                currentSession = null;
            }
        } catch (Exception e) {
            logException(e);
            e.printStackTrace();
        }
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isTaskRunning() {
        return currentTask != null;
    }

    public void pauseTask() {
        if (currentTask != null) {
            currentTask.setPaused(true);
        }
    }

    public void release() {
        stopTask();
        RootShell.process();
    }

    /**
     * For the read task this is the current byte offset. The folder task never moves it from 0.
     */
    public long getTaskProgress() {
        return currentTask == null ? 0 : currentTask.getOffset();
    }

    public boolean isTaskPaused() {
        return currentTask != null && currentTask.isPaused();
    }

    public void setScanFolderPath(String str) {
        scanFolderPath = str;
    }
}
