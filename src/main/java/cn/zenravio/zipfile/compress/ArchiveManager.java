/*
 * Packs and unpacks archives through static calls, and runs the dialogs and progress polling
 * around them. 7z archives are created with 7-Zip-JBinding, which also opens and extracts single
 * archives in process. Split volumes, split compression and the unzip helpers run CommandBuilder
 * command strings through P7ZipApi. In the unzip helpers, names that AppUtils2.isArchiveFileName
 * accepts go through RarJni instead, and unzipEntries uses java.util.zip. Results come back as int
 * codes whose meaning differs per method. The static fields are shared state: cancel flags set by
 * dialogs and callbacks and read after a run, reusable dialogs, and the password with the lock
 * that wakes threads waiting for it.
 */
package cn.zenravio.zipfile.compress;

import android.text.InputType;
import android.text.TextUtils;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;

import com.hzy.libp7zip.P7ZipApi;
import com.ralnevex.rar.ListItem;
import com.ralnevex.rar.RarJni;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import net.sf.sevenzipjbinding.ArchiveFormat;
import net.sf.sevenzipjbinding.ExtractOperationResult;
import net.sf.sevenzipjbinding.IInArchive;
import net.sf.sevenzipjbinding.IOutCreateArchive7z;
import net.sf.sevenzipjbinding.SevenZip;
import net.sf.sevenzipjbinding.impl.RandomAccessFileInStream;
import net.sf.sevenzipjbinding.impl.RandomAccessFileOutStream;
import net.sf.sevenzipjbinding.simple.ISimpleInArchiveItem;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;

/**
 * 管理类
 */
public class ArchiveManager {

    // 输入密码对话框
    public static InputDialog passwordDialog;
    // 创建7z压缩包的对象
    public static IOutCreateArchive7z outArchive;
    // 打开待解压压缩包的对象
    public static IInArchive inArchive;
    // 压缩是否已取消
    public static boolean compressCancelled;
    // 输入的密码
    public static String password = "";
    // 错误信息
    public static String errorMessage = "";
    // 用于锁定密码对话框的同步
    public static Object lock = new Object();

    // 压缩对话框
    public static ConfirmDialog compressDialog;
    // 解压缩对话框
    public static ConfirmDialog extractDialog;
    // 解压是否已取消
    public static boolean extractCancelled;
    /**
     * Stores the dialog and returns it; passing null makes the next createExtractDialog build a
     * new dialog instead of reusing the old one.
     */
    public static ConfirmDialog setExtractDialog(ConfirmDialog extractDialog) {
        ArchiveManager.extractDialog = extractDialog;
        return ArchiveManager.extractDialog;
    }

    public static InputDialog getPasswordDialog() {
        return passwordDialog;
    }

    /**
     * Returns the value just stored. showPasswordDialog calls this before notifying the lock, so a
     * thread woken on getLock() reads the new password.
     */
    public static String setPassword(String password) {
        ArchiveManager.password = password;
        return ArchiveManager.password;
    }

    /**
     * Monitor used by the password dialog: its confirm stores the password and then calls
     * notifyAll on this object inside a synchronized block.
     */
    public static Object getLock() {
        return lock;
    }

    /**
     * Passing null makes the next createCompressDialog build a fresh dialog.
     */
    public static ConfirmDialog setCompressDialog(ConfirmDialog compressDialog) {
        ArchiveManager.compressDialog = compressDialog;
        return ArchiveManager.compressDialog;
    }

    public static ConfirmDialog getCompressDialog() {
        return compressDialog;
    }

    /**
     * Reached from CompressCancelCallback when the user cancels the compress wheel; it only
     * forwards to createCompressDialog.
     */
    public static void startCompressDialog(BaseActivity activity, String outPutPath, Timer timer) {
        createCompressDialog(activity, outPutPath, timer);
    }

    public static ConfirmDialog getExtractDialog() {
        return extractDialog;
    }

    public static void startExtractDialog(BaseActivity activity, String outPutPath, Timer timer) {
        createExtractDialog(activity, outPutPath, timer);
    }

    /**
     * 压缩文件
     *
     * @param context
     * @param zipEntry      要压缩的文件的列表
     * @param zipOutputFile 压缩包保存的路径
     * @param password
     * @param level
     * @param sfx_size      最后多少M
     * @return
     * @throws Exception
     */

    public static int compressFiles(BaseActivity context, List<String> zipEntry, String zipOutputFile, String password, int level, int sfx_size) throws Exception {
        // Returns 0 when the 7z file exists after the run, 2 when it does not, and 4 when the run
        // was cancelled; with a non-zero sfx_size it returns compressSplit's result instead.
        int code = 0;
        // The flag is static and stays true after a cancel, so it is reset here before each run;
        // compressSplit does not clear it itself and relies on this reset.
        compressCancelled = false;
        List<String> tmp = new ArrayList<>();

        // Directories are expanded into file paths so the 7z writer gets one item per file, and
        // tmp's size becomes the item count. For example, if listFilePaths returns three paths for
        // a folder, one file plus that folder gives four items.
        for (String item : zipEntry) {
            if (FileUtils4.isDirectoryPath(item)) {
                List<String> tmpList = FileUtils3.listFilePaths(item);
                tmp.addAll(tmpList);
            } else {
                tmp.add(item);
            }
        }

        // 压缩最后多少M 分卷压缩
        if (sfx_size != 0) {

            // Split compression takes the original entries, folders included, not the expanded
            // list, and returns before the 7z writer is created.
            return  compressSplit(context, zipEntry, zipOutputFile, password, level, sfx_size);

        }


        // An old archive at this path is removed first, so the existence check after the run
        // reflects only this run.
        FileUtils4.deleteIfExists(zipOutputFile);
        RandomAccessFile randomAccessFile = new RandomAccessFile(zipOutputFile, "rw");
        // This local is separate from the static outArchive field, which is the one
        // closeOutArchive closes.
        IOutCreateArchive7z outArchive = net.sf.sevenzipjbinding.SevenZip.openOutArchive7z();
        outArchive.setLevel(level);

        if (sfx_size != 0) {
            outArchive.setLevel(5);
            outArchive.setSolid(true);
            outArchive.setSolidSize(sfx_size * 1024 * 1024);
            outArchive.setSolidExtension(true);
            outArchive.setSolidFiles(1);
        }

        RandomAccessFileOutStream randomAccessFileOutStream = new RandomAccessFileOutStream(randomAccessFile);

        // Errors during creation are logged and the partial output is removed; the result code is
        // then decided by the cancel flag and whether the output file exists.
        try {
            // CompressCallback gets the same expanded list and the password; its cancel callback
            // sets compressCancelled, the same flag that cancelTask and the compress dialog's
            // confirm set.
            outArchive.createArchive(randomAccessFileOutStream, tmp.size(),
                    new CompressCallback(context, zipOutputFile, tmp, password, new CancelCallback() {
                        @Override
                        public void onCancel() {
                            compressCancelled = true;
                        }
                    }));
        } catch (Exception e) {
            //将异常信息输出
            e.printStackTrace();
            FileUtils4.deleteIfExists(zipOutputFile);
        } finally {
            // The writer and the file are closed after success, after a caught exception and after
            // a cancel alike.
            outArchive.close();
            randomAccessFile.close();
        }

        // A cancel is checked before the existence check, so a cancelled run reports 4 even if an
        // output file was left behind.
        if (compressCancelled) {
            code = 4;
        } else if (!FileUtils4.isFileExists(zipOutputFile)) {
            code = 2;
        } else {
            code = 0;
        }
        return code;
    }

    /**
     * 解压缩
     *
     * @param context
     * @param zipInputFile  压缩包路径
     * @param outPutPath    解压后的文件夹
     * @param password
     * @return 0 正常  -1 失败 2 需要密码 4 密码错误
     * @throws Exception
     */
    public static int extractArchive(BaseActivity context, String zipInputFile, String outPutPath, String password) throws Exception {

        // Cleared so a later read reflects only this call; only some failure paths fill it again
        // (open failure, wrong password, extract exception, bad result).
        errorMessage = "";
        // Loads the native 7-Zip-JBinding library before any archive is opened.
        SevenZip.initSevenZipFromPlatformJAR();

        if (FileUtils4.isFileExists(outPutPath)) {
            new File(outPutPath).setLastModified(System.currentTimeMillis());
        }
        String archiveFileName = FileNameUtils.getFileName(zipInputFile);
        RandomAccessFile randomAccessFile = new RandomAccessFile(new File(zipInputFile), "r");
        RandomAccessFile randomAccessFileRead = new RandomAccessFile(new File(zipInputFile), "r");
        IInArchive inArchive = null;
        try {

            File zipFile = new File(zipInputFile);

            // Volume names go to extractSplitArchive before any 7-Zip handle is opened, for
            // example 'data.zip.001' through isMultiVolume or 'photos.part2.rar' through the part
            // check, and that method's code is returned unchanged.
            if (isMultiVolume(archiveFileName) || (archiveFileName.endsWith(".rar") && archiveFileName.contains("part"))) {
                return extractSplitArchive(context, zipInputFile, outPutPath, password);
            } else {
                // Without a password the archive is opened plainly, and the open error's message
                // decides between "needs a password" and a hard failure.
                if (TextUtils.isEmpty(password)) {

                    try {
                        inArchive = net.sf.sevenzipjbinding.SevenZip.openInArchive(null, new RandomAccessFileInStream(randomAccessFileRead));
                    }
                    catch (Exception e) {
                        e.printStackTrace();

                        // Both messages map to 2, so an archive that no codec recognizes is also
                        // reported as needing a password; any other message is toasted, kept in
                        // errorMessage and returns -1.
                        if(e.getMessage().contains("No password was provided for opening protected archive")
                        || e.getMessage().contains("Archive file can't be opened with any of the registered codecs")
                        ){
                            return  2;
                        }else {
                            String content="解压失败："+e.getMessage();
                            ToastUtils.showMessage(context,new File(zipInputFile),content);
                            errorMessage =e.getMessage();
                            return -1;
                        }

                    }
                } else {
                    // A failed open with a password is logged and toasted, and returns 4.
                    try {
                        inArchive = net.sf.sevenzipjbinding.SevenZip.openInArchive(null, new RandomAccessFileInStream(randomAccessFileRead), password);
                    } catch (Exception e) {
                        errorMessage = e.getMessage();

                        String content="解压失败：密码错误"+ "密码：" + password;
                        ToastUtils.showMessage(context,new File(zipInputFile),content);
                        e.printStackTrace();
                        return 4;
                    }

                }
                int count_items = inArchive.getNumberOfItems();
                int[] arr = new int[count_items];
                for (int i = 0; i < count_items; i++) {

                    arr[i] = i;
                }
                // An archive can open without a password yet hold encrypted entries; one encrypted
                // file entry with no password returns 2 before anything is written.
                for (ISimpleInArchiveItem item : inArchive.getSimpleInterface().getArchiveItems()) {
                    // 跳过目录项
                    if (!item.isFolder()) {
                        if (item.isEncrypted() && TextUtils.isEmpty(password)) {
                            inArchive.close();
                            randomAccessFileRead.close();
                            return 2;
                        }
                    }
                }

                //解压文件的根目录
                String folderName = outPutPath + FileNameUtils.removeExtension(zipFile.getName());
                // An earlier extraction into this folder is deleted, so the new output does not
                // mix with an earlier run's files.
                if (FileUtils4.isFileExists(folderName)) {
                    FileUtils4.deleteFileOrDirectory(folderName);
                }
                String folderPath = FileNameUtils.uniquePath(folderName);
                // 解压到以zip文件命名的文件夹
                ExtractCallback mExtractCallback = new ExtractCallback(context, inArchive, folderPath, password);
                try {
                    // Test mode is off, so entries are written to folderPath; any exception here
                    // returns 5 with its message in errorMessage.
                    inArchive.extract(null, false, mExtractCallback);//解压缩
                } catch (Exception e) {

                    e.printStackTrace();
                    errorMessage = e.getMessage();
                    return 5;
                }
                ExtractOperationResult result = mExtractCallback.getOperationResult();//代表当前归档项提取结果
                // OK and CRCERROR both count as success, but 0 comes back only when the output
                // folder exists. Otherwise a toast and an analytics event are sent and the method
                // falls through to -1.
                if ((result == ExtractOperationResult.OK)
                        || (result == ExtractOperationResult.CRCERROR)) {
                    ToastUtils.showMessage(context,new File(zipInputFile),"解压成功");
                    inArchive.close();
                    randomAccessFileRead.close();

                    if (FileUtils4.isFileExists(folderPath)) {
                        return 0;
                    } else {
                        String content="解压成功 但是输出文件不存在 失败:"+ result+ "密码：" + password;
                        ToastUtils.showMessage(context,new File(zipInputFile),content);
                        // The event carries size, type, modified time, user id and current time,
                        // with the password reduced to asterisks or empty.
                        AnalyticsTracker.trackEvent(context, "Um_Key_SUCCESS_NOFILE", "Um_Key_Info",
                                StorageFileUtils.formatSize(FileUtils4.getFileSize(zipInputFile)) + " | " + FileUtils4.getFileType(zipInputFile) + " | " + FileUtils4.getFileModified(zipInputFile) + " | " + AppSettings.getUserId() + " | " + TimeUtils.getCurrentTime() + " | " + "P:" + (TextUtils.isEmpty(password) ? "" : "******"));
                    }

                } else if ((result == ExtractOperationResult.WRONG_PASSWORD)
                        || (result == ExtractOperationResult.DATAERROR)) {

                    inArchive.close();
                    randomAccessFileRead.close();

                    // A DATAERROR with an existing output folder returns 0 before the
                    // wrong-password toast is shown.
                    if (result == ExtractOperationResult.DATAERROR) {
                        if (FileUtils4.isFileExists(folderPath)) {
                            return 0;
                        }
                    }

                    String content="解压失败：密码错误"+ "密码：" + password;
                    ToastUtils.showMessage(context,new File(zipInputFile),content);
                    // With a password given the failure counts as a wrong password (4); without
                    // one it counts as needing a password (2) and the result goes to errorMessage.
                    if (!TextUtils.isEmpty(password)) {
                        return 4;
                    } else {
                        errorMessage = "解压失败：" + result;
                        return 2;
                    }
                } else {
                    // Any other result is toasted, stored in errorMessage and falls through to -1.
                    String content="解压失败:"+ result+ "密码：" + password;
                    ToastUtils.showMessage(context,new File(zipInputFile),content);

                    inArchive.close();
                    randomAccessFileRead.close();
                    errorMessage = "解压失败：" + result;
                }
            }
            // Reached after an unrecognised result or after a success whose output folder is
            // missing.
            return -1;
        } finally {
            // Each call closes the archive it opened and both files, on every path.
            if (inArchive != null) {
                inArchive.close();
            }
            randomAccessFile.close();
            randomAccessFileRead.close();
        }
    }

    /**
     * 解压缩
     *
     * @param context
     * @param zipInputFile  压缩包路径
     * @param outPutPath    解压后的文件夹
     * @param password
     * @return 0 正常 2 需要密码
     * @throws Exception
     */

    public static int extractArchiveQuietly(BaseActivity context, String zipInputFile, String outPutPath, String password) throws Exception {

        if (FileUtils4.isFileExists(outPutPath)) {
            new File(outPutPath).setLastModified(System.currentTimeMillis());
        }

        File zipFile = new File(zipInputFile);

        RandomAccessFile randomAccessFile = new RandomAccessFile(new File(zipInputFile), "rw");
        RandomAccessFile randomAccessFileRead = new RandomAccessFile(new File(zipInputFile), "rw");
        IInArchive inArchive = null;
        try {

            // Unlike extractArchive, no volume check, toast or errorMessage is used, and an
            // existing output folder is kept; uniquePath picks a free name instead.
            if (TextUtils.isEmpty(password)) {
                try {
                    inArchive = net.sf.sevenzipjbinding.SevenZip.openInArchive(null, new RandomAccessFileInStream(randomAccessFileRead));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Only the no-password message maps to 2; every other open error returns -1.
                    if(e.getMessage().contains("No password was provided for opening protected archive")){
                        return  2;
                    }
                    return -1;
                }
            } else {
                // An open failure with a password is not caught here and reaches the caller as an
                // exception; extractToTempFolderWithPassword turns it into "2".
                inArchive = net.sf.sevenzipjbinding.SevenZip.openInArchive(null, new RandomAccessFileInStream(randomAccessFileRead), password);
            }
            // Same pre-scan as extractArchive: an encrypted file entry with no password returns 2
            // before extracting.
            for (ISimpleInArchiveItem item : inArchive.getSimpleInterface().getArchiveItems()) {
                // 跳过目录项
                if (!item.isFolder()) {
                    if (item.isEncrypted() && TextUtils.isEmpty(password)) {
                        inArchive.close();
                        randomAccessFileRead.close();
                        return 2;
                    }
                }
            }

            //解压文件的根目录
            String folderPath = FileNameUtils.uniquePath(outPutPath + FileNameUtils.removeExtension(zipFile.getName()));
            // 解压到以zip文件命名的文件夹
            ExtractCallback mExtractCallback = new ExtractCallback(context, inArchive, folderPath, password);
            inArchive.extract(null, false, mExtractCallback);
            ExtractOperationResult result = mExtractCallback.getOperationResult();//代表当前归档项提取结果

            // A non-OK result still returns 3 (partial) when the output folder's first listed
            // entry is a non-empty file. listFiles gives no set order, so which entry is checked
            // depends on the file system. For example, DATAERROR with a 10-byte file listed first
            // gives 3, while a subfolder listed first falls through.
            if (FileUtils4.isFileExists(folderPath)) {
                File outputFolder = new File(folderPath);
                if (result != ExtractOperationResult.OK) {
                    if (outputFolder.isDirectory() && outputFolder.listFiles().length > 0) {
                        File[] files = outputFolder.listFiles();

                        if (files[0].isFile() && files[0].length() > 0) {
                            return 3;
                        }
                    }
                }
            }


            // CRCERROR may already have returned 3 above; it reaches 0 only when the partial test
            // did not match.
            if ((result == ExtractOperationResult.OK)
                    || (result == ExtractOperationResult.CRCERROR)) {

                inArchive.close();
                randomAccessFileRead.close();
                return 0;
            } else if ((result == ExtractOperationResult.WRONG_PASSWORD)) {

                inArchive.close();
                randomAccessFileRead.close();

                return 2;
            } else {
                // Every other result, DATAERROR included, ends as -1 here, unlike in
                // extractArchive.
                inArchive.close();
                randomAccessFileRead.close();

            }
            return -1;
        } finally {
            // Each call closes the archive it opened and both files, on every path.
            if (inArchive != null) {
                inArchive.close();
            }
            randomAccessFile.close();
            randomAccessFileRead.close();
        }
    }

    /**
     * (判断是否分卷压文件)
     *
     * @return boolean
     */
    public static boolean isMultiVolume(String zipInputFile) {
        // Matches a known extension followed by a dot anywhere in the name, such as
        // 'backup.zip.001' or 'movie.7z.002', or a name ending in .rar that contains 'part', such
        // as 'photos.part1.rar'. Matching is case-sensitive, so 'BACKUP.ZIP.001' does not match.
        return zipInputFile.contains(".zip.") || zipInputFile.contains(".rar.") || zipInputFile.contains(".7z.")
                || zipInputFile.contains(".wim.") || zipInputFile.contains(".zipx.") || zipInputFile.contains(".xpi.")
                || zipInputFile.contains(".ods.") || zipInputFile.contains(".tar.") || zipInputFile.contains(".swm.")
                || zipInputFile.contains(".jar.") || zipInputFile.contains(".odt.") || zipInputFile.contains(".epub.")
                || (zipInputFile.endsWith(".rar") && zipInputFile.contains("part"));
    }

    /**
     * Sums file lengths recursively. A non-directory argument gives 0, and a folder whose
     * listFiles returns null adds 0.
     */
    public static long getDirectorySize(File dir) {
        long length = 0;
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        length += getDirectorySize(file);
                    } else {
                        length += file.length();
                    }
                }
            }
        }
        return length;
    }

    /**
     * 判断是否需要密码
     *
     * @param filePath 文件路径
     * @return true 需要密码 false 不需要
     */
    public static boolean isPasswordRequired(String filePath) {
        // Only the first entry is checked, with Commons Compress's streaming zip reader; if it
        // cannot read that entry's data, for example an encrypted entry, the file counts as
        // needing a password.
        try {
            File zipFile = new File(filePath);

            try (FileInputStream fis = new FileInputStream(zipFile);
                 ZipArchiveInputStream zis = new ZipArchiveInputStream(fis)) {

                ArchiveEntry zfh = zis.getNextEntry();

                return !zis.canReadEntryData(zfh);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure counts as needing a password only when its message contains 'Unexpected
            // record signature'; any other failure returns false.
            if(e.getMessage().contains("Unexpected record signature")){
                return  true;
            }else {
                return  false;
            }

        }
    }

    /**
     * Opens every file in the archive's folder as a split volume with VolumeCallback and extracts
     * each item through SplitExtractCallback. Nothing is returned, and a file that fails to open
     * or extract is logged while the loop moves on to the next.
     */
    public static void verifySplitArchives(File zipFile) {
        // 获取文件夹中的所有文件

        File folder = zipFile.getParentFile();
        File[] files = folder.listFiles();

        for (File splitZipFile : files) {


            try {
                // 创建 RandomAccessFile 对象用于读取分卷压缩文件
                RandomAccessFile randomAccessFile = new RandomAccessFile(splitZipFile, "r");
                RandomAccessFileInStream randomAccessFileInStream = new RandomAccessFileInStream(randomAccessFile);

                // 打开分卷压缩文件
                VolumeCallback volume = new VolumeCallback();
                IInArchive inArchive = SevenZip.openInArchive(ArchiveFormat.SPLIT, randomAccessFileInStream, volume);

                // 获取分卷压缩文件中的条目数量
                int itemCount = inArchive.getNumberOfItems();
                // 验证每个条目
                SplitExtractCallback extractCallback = new SplitExtractCallback();
                for (int i = 0; i < itemCount; i++) {
                    ExtractOperationResult result = inArchive.extractSlow(i, extractCallback);
                    if (result != ExtractOperationResult.OK) {
                        result.toString();
                    }
                }

                // 关闭分卷压缩文件
                inArchive.close();
                randomAccessFileInStream.close();
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

    }


    // 关闭解压用的压缩包对象
    public static void closeInArchive() {
        // The field is cleared only after a successful close, so a failed close leaves it set and
        // a later call tries again.
        if (inArchive != null) {
            try {
                inArchive.close();
                inArchive = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops the running compression: the 7z callback aborts at its next step, and compressFiles /
     * compressSplit report the cancel.
     */
    public static void cancelTask() {
        compressCancelled = true;
    }

    // 关闭压缩用的压缩包对象
    public static void closeOutArchive() {
        // Unlike closeInArchive, the field is not cleared after closing.
        if (outArchive != null) {
            try {
                outArchive.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The dialog is built once and reused while the static field is set. The listener is replaced
     * on every call so it uses this call's activity, output path and timer.
     */
    public static void createCompressDialog(BaseActivity activity, String outPutPath, Timer timer) {
        if (compressDialog == null) {
            compressDialog = new ConfirmDialog(activity, "文件正在压缩中",
                    "确定要取消吗？", "暂不", "确定");
        }

        compressDialog.setOnDialogClickListener(new ConfirmDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                // Confirm deletes the partial output, stops the polling timer, closes both
                // progress dialogs, clears the static dialog and sets compressCancelled, which
                // compressFiles turns into 4 and compressSplit into 5.
                ArchiveManager.getCompressDialog().dismiss();
                FileUtils4.deleteFileOrDirectory(outPutPath);
                timer.cancel();
                activity.closeWheelProgressDialog();
                activity.dismissLoadingCustomDialog();

                FileUtils4.deleteFileOrDirectory(outPutPath);
                ArchiveManager.setCompressDialog(null);
                compressCancelled =true;

            }

            @Override
            public void onCancel() {
                // Only dismisses and clears the dialog; the running task and its timer carry on.
                ArchiveManager.getCompressDialog().dismiss();
                ArchiveManager.setCompressDialog(null);
            }
        });
        compressDialog.show();
    }

    /**
     * Same reuse rule as createCompressDialog: one dialog while the field is set, with a fresh
     * listener per call.
     */
    public static void createExtractDialog(BaseActivity activity, String outPutPath, Timer timer) {
        if (extractDialog == null) {
            extractDialog = new ConfirmDialog(activity, "文件正在解压中",
                    "确定要取消吗？", "暂不", "确定");
        }

        extractDialog.setOnDialogClickListener(new ConfirmDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                ArchiveManager.getExtractDialog().dismiss();
                // extractSplitArchive reads this flag after its command ends and returns 5, unless
                // its partial-output check has already returned 3.
                extractCancelled =true;
                FileUtils4.deleteFileOrDirectory(outPutPath);
                // Timer cancel, dialog cleanup, a second delete of the output and clearing the
                // static dialog run 200 ms later on the activity's decor view.
                activity.getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        timer.cancel();
                        activity.closeWheelProgressDialog();
                        activity.dismissLoadingCustomDialog();
                        FileUtils4.deleteFileOrDirectory(outPutPath);
                        ArchiveManager.setExtractDialog(null);
                    }

                },200);


            }

            @Override
            public void onCancel() {
                ArchiveManager.getExtractDialog().dismiss();
                ArchiveManager.setExtractDialog(null);
            }
        });
        extractDialog.show();
    }


    /**
     * 输入密码对话框
     */
    public static void showPasswordDialog(BaseActivity activity, String zipInputFile, String outPutPath) {
        // The dialog is reused. Each call clears the text, sets the password input type and
        // replaces the listener with one bound to this archive and output path.
        if (passwordDialog == null) {
            passwordDialog = new InputDialog(activity, activity.getString(R.string.dialog_title_password), null, null);
        }

        passwordDialog.setTitle(activity.getString(R.string.dialog_title_password));
        final MyXeditText passwordInput = passwordDialog.getEditText();
        passwordInput.setText("");
        passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setShowPwd(true);
        passwordDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm() {
                // Input that is empty after trimming keeps the dialog open with a toast, so three
                // spaces are rejected.
                String pwd = passwordInput.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    activity.showToast(activity.getString(R.string.toast_password_empty));
                    return;
                }

                // The stored password keeps the untrimmed text, while extraction below gets the
                // trimmed pwd; the two differ when the input has surrounding spaces.
                setPassword(passwordInput.getText().toString());
                // Waiters on the lock wake after the password is stored. Extraction then also runs
                // here directly, and its result code is not used.
                synchronized (getLock()) {
                    getLock().notifyAll();
                }
                getPasswordDialog().dismiss();
                try {
                    extractArchive(activity, zipInputFile, outPutPath, pwd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                getPasswordDialog().dismiss();
            }
        });
        passwordDialog.show();
    }

    /**
     * Returns the P7ZipApi exit code, except 3 for a partial result, 4 when the command returns 2
     * but isPasswordRequired says no password is needed, and -1 when an exception is thrown. A
     * cancel turns any code that reaches the end into 5.
     */
    public static int extractSplitArchive(BaseActivity context, String zipInputFile, String outPutPath, String password) {
        int code = 0;

        try {
            File file = new File(zipInputFile);

            // The folder name is the text before the first dot, so 'photos.part1.rar' gives
            // 'photos'; the same text picks the volumes counted below.
            String dirName = file.getName().split("\\.")[0];
            String unzipFolder = outPutPath + dirName;
            FileUtils4.createDirectory(unzipFolder); //在目标目录下创建解压文件夹

            long total = 0;
            //获取压缩包分卷的大小
            for (File volume : file.getParentFile().listFiles()) {

                // Each sibling whose path contains that text adds its length to the progress
                // total, so photos.part1.rar and photos.part2.rar are summed together.
                String name = volume.getPath();
                if (name.contains(dirName)) {
                    total += volume.length();
                }
            }
            File dir = new File(unzipFolder);
            FileUtils4.deleteDir(dir);
            FileUtils4.deleteQuietly(dir);

            Timer progressTimer = new Timer();
            extractCancelled =false;
            // extractCancelled is reset just before, so an earlier cancel does not end this run as
            // 5. The timer polls the output folder every 500 ms, starting at once.
            progressTimer.schedule(new ExtractProgressTask(dir, total, context,unzipFolder,progressTimer), 0, 500);

            // The password decides which command builder is used; P7ZipApi runs the command and
            // its exit code becomes code.
            if (TextUtils.isEmpty(password)) {
                String cmd = CommandBuilder.buildExtractCommand(zipInputFile, unzipFolder);
                code = P7ZipApi.executeCommand(cmd);
            } else {
                String cmd = CommandBuilder.buildExtractCommandWithPassword(zipInputFile, unzipFolder, password);
                code = P7ZipApi.executeCommand(cmd);
            }
            // Polling stops once the command returns, and the wheel is closed through
            // runOnUiThread.
            progressTimer.cancel();
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    context.closeWheelProgressDialog();
                }
            });

            // A non-zero code still returns 3, with a toast, when the output folder's first listed
            // entry is a non-empty file.
            if (FileUtils4.isFileExists(unzipFolder)) {
                File outputFolder = new File(unzipFolder);
                if (code != 0) {
                    if (outputFolder.isDirectory() && outputFolder.listFiles().length > 0) {
                        File[] files = outputFolder.listFiles();

                        if (files[0].isFile() && files[0].length() > 0) {
                            ToastUtils.showMessage(context,new File(zipInputFile),"分卷解压：部分解压成功");
                            return 3;
                        }
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(AppContext.getContext() ,e.getMessage());
            code = -1;
        }

        // A result toast is shown only when a password was given.
        if(!TextUtils.isEmpty(password)){
            ToastUtils.showMessage(context,new File(zipInputFile),code==0? "分卷解压：解压成功" : "分卷解压：解压失败p:"+password);
        }

        // Exit code 2 becomes 4 (wrong password) when the first zip entry is readable without a
        // password. For example, code 2 with an encrypted first entry stays 2.
        int result = !isPasswordRequired(zipInputFile) && code == 2 ? 4 : code;
        if(extractCancelled){
            // 强行取消
            return 5;
        }else {
            return result;
        }

    }

    public static int compressSplit(BaseActivity context, List<String> zipEntry, String zipOutputFile, String password, int level, int sfx_size) {

        File file = new File(zipOutputFile);
        File fu_file = file.getParentFile();
        // Volumes go into a folder next to the output, named from removeExtension of the output's
        // name, and volumePath inside it keeps the output's own file name.
        File dir = new File(fu_file.getAbsolutePath() + File.separator + FileNameUtils.removeExtension(file.getName()));

        String volumePath = dir + File.separator + file.getName();
        // An existing volume folder is removed first; the progress task sums the files in it, so
        // leftovers would count toward the total.
        if (FileUtils4.exists(dir)) {
            FileUtils4.deleteFileSafe(dir);
        }

        // The input size is the divisor for progress; with a total of 0 the progress task reports
        // done at once.
        long total = 0;
        //获取压缩包的大小
        for (String name : zipEntry) {
            // Folders are measured with getDirectorySize and files by length, giving the input
            // total for progress.
            File entryFile = new File(name);
            if (entryFile.isDirectory()) {
                total += getDirectorySize(entryFile);
            } else {
                total += entryFile.length();
            }

        }

        Timer progressTimer = new Timer();
        // Progress compares bytes written into the volume folder with the input total every 500
        // ms, starting at once.
        progressTimer.schedule(new CompressProgressTask(dir, total, context, volumePath, progressTimer), 0, 500);

        // The original entries go into the command with sfx_size, which is also reported to
        // analytics with an 'M' suffix, so 100 is sent as '100M'.
        String cmd = CommandBuilder.buildCompressCommand(zipEntry, volumePath, password, level, sfx_size);
        int code = P7ZipApi.executeCommand(cmd);
        progressTimer.cancel();

        AnalyticsTracker.trackEvent(AppContext.getContext(), "Um_Event_FenJuan_Size", "Um_Key_Size", sfx_size+"M");

        // Returns 5 if compressCancelled was set during the run, else the command's exit code; a
        // previous cancel is cleared only by compressFiles' reset.
        if(compressCancelled){
            // 强行取消
            return 5;
        }else {
            return code;
        }

    }

    /**
     * Entries whose resolved path falls outside outputDir are skipped. Directory entries become
     * folders, and parent folders are created as needed.
     */
    public static void unzipEntries(String zipFilePath, String outputDir) throws IOException {
        FileInputStream fileInputStream = new FileInputStream(zipFilePath);
        ZipInputStream zipInputStream = new ZipInputStream(fileInputStream);
        // The separator is appended so a sibling such as '/data/out2' fails the prefix test for
        // '/data/out'. For example, with outputDir '/data/out', entry '../x' resolves to '/data/x'
        // and is skipped, while 'a/b.txt' becomes '/data/out/a/b.txt'.
        String outputRoot = new File(outputDir).getCanonicalPath() + File.separator;
        ZipEntry entry;
        while ((entry = zipInputStream.getNextEntry()) != null) {
            // 跳过会写到输出目录之外的条目
            if (!new File(outputDir + "/" + entry.getName()).getCanonicalPath().startsWith(outputRoot)) {
                zipInputStream.closeEntry();
                continue;
            }
            File outFile = new File(outputDir + "/" + entry.getName());
            if (entry.isDirectory()) {
                outFile.mkdirs();
                zipInputStream.closeEntry();
                continue;
            }
            // Parents are created because a file entry can come before, or without, its
            // directory's own entry.
            outFile.getParentFile().mkdirs();
            byte[] buffer = new byte[1024];
            FileOutputStream fileOutputStream = new FileOutputStream(outFile);
            int len = 0;
            // Copies the entry in 1 KB chunks until read reports the end of the entry.
            while ((len = zipInputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, len);
            }
            fileOutputStream.close();
            zipInputStream.closeEntry();
        }
        zipInputStream.close();
        fileInputStream.close();
    }

    /**
     * If the target folder already exists, extraction goes to a cache folder of the same name and
     * replaces the target only when the code is 0, so a failed run leaves the old folder in place.
     * The cache folder is deleted at the end.
     */
    public static int unzipWithPassword(String zipInputFile, String root, String password) {
        String dirName = FileNameUtils.removeExtension(FileNameUtils.getFileName(zipInputFile));
        String unzipFolder = root + dirName;

        String cachePath = CacheDirUtils.getCacheDir() + dirName;

        boolean exists = FileUtils4.isFileExists(unzipFolder);
        String output = exists ? cachePath : unzipFolder;

        int code = 0;
        // Names that AppUtils2.isArchiveFileName rejects go through a P7ZipApi command. The others
        // go through RarJni, which lists entries first and returns -1 for an empty list before
        // extracting.
        if (!AppUtils2.isArchiveFileName(zipInputFile)) {
            String cmd = CommandBuilder.buildUnzipCommandWithPassword(zipInputFile, output, password);
            code = P7ZipApi.executeCommand(cmd);
        } else {
            RarJni rarJni = new RarJni();
            RarJni.LibCmdData libCmdData = rarJni.getUnZipLibCmdData(zipInputFile, output, password);
            List<ListItem> fileListItems = rarJni.getFileListItems(libCmdData);
            for (ListItem fileListItem : fileListItems) {
                String fileName = fileListItem.name;
            }
            if (ListUtils.isListEmpty(fileListItems)) {
                return -1;
            }
            rarJni.libExtract(libCmdData);
            code = libCmdData.code;
        }
        // With an existing target and code 0, the old target is deleted and the cache folder
        // renamed to its path; with code 2 into a new folder, that folder is removed.
        if (code == 0 && exists) {
            String name = new File(unzipFolder).getPath();
            FileUtils3.deleteDirectoryByPath(unzipFolder);
            FileUtils4.renameFile(cachePath, name);
        }
        if (code == 2 && !exists) {
            FileUtils4.deleteFileOrDirectory(unzipFolder);
        }
        FileUtils4.deleteFileOrDirectory(cachePath);

        return code;
    }

    /**
     * 解压缩
     *
     * @param zipInputFile
     * @param root
     * @return code  2需要密码   0正常解压缩
     */

    public static int unzipArchive(String zipInputFile, String root) throws ZipException {
        String dirName = FileNameUtils.removeExtension(FileNameUtils.getFileName(zipInputFile));
        String unzipFolder = root + dirName;

        // This branch uses the same cache-folder swap as unzipNoPassword: an existing target is
        // replaced only after a 0 exit code.
        if (!AppUtils2.isArchiveFileName(zipInputFile)) {
            String cachePath = CacheDirUtils.getCacheDir() + dirName;

            boolean exists = FileUtils4.isFileExists(unzipFolder);
            String output = exists ? cachePath : unzipFolder;
            FileUtils4.createDirectory(output);

            String cmd = CommandBuilder.buildUnzipCommand(zipInputFile, output);
            int code = P7ZipApi.executeCommand(cmd);
            if (code == 0 && exists) {
                String name = new File(unzipFolder).getPath();
                FileUtils3.deleteDirectoryByPath(unzipFolder);
                FileUtils4.renameFile(cachePath, name);
            }
            if (code == 2 && !exists) {
                FileUtils4.deleteFileOrDirectory(unzipFolder);
            }

            FileUtils4.deleteFileOrDirectory(cachePath);
            return code;
        } else {
            unzipFolder = AppUtils2.resolveFilePath(unzipFolder);

            FileUtils4.createDirectory(unzipFolder);
            RarJni rarJni = new RarJni();
            RarJni.LibCmdData libCmdData = rarJni.getUnZipLibCmdData(zipInputFile, unzipFolder, null);
            List<ListItem> fileListItems = rarJni.getFileListItems(libCmdData);

            // An entry with an empty name sends the whole archive to unzipNoPassword, the P7ZipApi
            // path, before the empty-list and encryption checks run.
            for (ListItem fileListItem : fileListItems) {
                if (TextUtils.isEmpty(fileListItem.name)) {
                    return unzipNoPassword(zipInputFile, root);
                }
            }

            if (ListUtils.isListEmpty(fileListItems)) {
                return -1;
            }

            // Any encrypted entry returns 2 without extracting.
            for (ListItem fileListItem : fileListItems) {
                if (fileListItem.encrypted) {
                    return 2;
                }
            }

            // The file name pattern '*' is set before libExtract runs; its result code is read
            // back from libCmdData.code.
            libCmdData.fileNames = new String[]{"*"};
            rarJni.libExtract(libCmdData);
            int code = libCmdData.code;
            File file = new File(unzipFolder);
            // Success needs a zero result code from the library and a non-empty output folder; a
            // non-zero result code is returned as it is.
            if (code == 0 && (!FileUtils4.isFileExists(unzipFolder) || file.listFiles().length <= 0)) {
                code = -1;
            }
            return code;
        }
    }

    /**
     * Same cache-folder swap as unzipWithPassword's command path, without a password.
     * createDirectory makes the output folder before the command runs.
     */
    public static int unzipNoPassword(String zipInputFile, String root) {
        String dirName = FileNameUtils.removeExtension(FileNameUtils.getFileName(zipInputFile));
        String unzipFolder = root + dirName;

        String cachePath = CacheDirUtils.getCacheDir() + dirName;

        boolean exists = FileUtils4.isFileExists(unzipFolder);
        String output = exists ? cachePath : unzipFolder;
        FileUtils4.createDirectory(output);

        String cmd = CommandBuilder.buildUnzipCommand(zipInputFile, output);
        int code = P7ZipApi.executeCommand(cmd);
        if (code == 0 && exists) {
            String name = new File(unzipFolder).getPath();
            FileUtils3.deleteDirectoryByPath(unzipFolder);
            FileUtils4.renameFile(cachePath, name);
        }
        if (code == 2 && !exists) {
            FileUtils4.deleteFileOrDirectory(unzipFolder);
        }
        FileUtils4.deleteFileOrDirectory(cachePath);
        return code;
    }

    /**
     * Delegates with an empty password, so an encrypted archive yields "2" through
     * extractArchiveQuietly's pre-scan or open failure.
     */
    public static String extractToTempFolder(BaseActivity context, String zipInputFile) {
        String dirName = FileNameUtils.removeExtension(FileNameUtils.getFileName(zipInputFile));
        String root = CacheDirUtils.getCacheDir();

        String password = "";
        return extractToTempFolderWithPassword(context, zipInputFile, password);
    }

    public static String extractToTempFolderWithPassword(BaseActivity context, String zipInputFile, String password) {
        String dirName = FileNameUtils.removeExtension(FileNameUtils.getFileName(zipInputFile));

        // extractArchiveQuietly writes into the first free name of this folder
        String folderOutPutPath = FileNameUtils.uniquePath(CacheDirUtils.getCacheDir() + dirName);
        try {
            // Passing the cache root lets extractArchiveQuietly build the same path as
            // folderOutPutPath, provided no folder with that name appears between the two
            // uniquePath calls.
            int code = extractArchiveQuietly(context, zipInputFile, CacheDirUtils.getCacheDir(), password);
            // The folder path once extraction worked (3: partly), "2" when a password is needed
            // or wrong (also when an exception is thrown), "" when it failed.
            if (code == 2) {
                return "2";
            }
            return code == 0 || code == 3 ? folderOutPutPath + "" : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 2 + "";
    }

}
