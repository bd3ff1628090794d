/*
 * Extracts the entries of a 7-Zip-JBinding archive under destDir and shows progress on the
 * activity. The library drives the calls: setTotal first, then for each entry getStream, whose
 * stream saves file chunks through write, then setOperationResult, with setCompleted reporting
 * bytes done along the way. currentIndex and lastPath carry one entry's state between these calls.
 * The cancelled flag, set from the cancel dialog, makes later getStream, write and setCompleted
 * calls return early.
 */
package cn.zenravio.zipfile.compress;

import android.text.TextUtils;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;

import net.sf.sevenzipjbinding.ExtractAskMode;
import net.sf.sevenzipjbinding.ExtractOperationResult;
import net.sf.sevenzipjbinding.IArchiveExtractCallback;
import net.sf.sevenzipjbinding.ICryptoGetTextPassword;
import net.sf.sevenzipjbinding.IInArchive;
import net.sf.sevenzipjbinding.ISequentialOutStream;
import net.sf.sevenzipjbinding.PropID;
import net.sf.sevenzipjbinding.SevenZipException;

/**
 * 7-Zip-JBinding 解压回调：把条目写入目标目录，并在界面上显示解压进度和取消对话框。
 */
public class ExtractCallback implements IArchiveExtractCallback, ICryptoGetTextPassword {
    public BaseActivity activity ;
    public ConfirmDialog progressDialog;
    /**
     * Set only by the cancel dialog's confirm button; once true it stays true for this callback.
     */
    public boolean cancelled = false;
    public IInArchive archive;
    public String password;
    /**
     * Index from the latest getStream call; setOperationResult reads the entry's properties
     * through it.
     */
    public int currentIndex;
    /**
     * Total and done byte counts from setTotal and setCompleted, divided in setCompleted to get a
     * percentage.
     */
    public long totalSize;
    public long completedSize;
    public ExtractOperationResult operationResult;
    public String destDir;
    public String lastPath;
    public ExtractOperationResult getOperationResult() {
        return operationResult;
    }


    /**
     * 判断字符串是否无法用 GBK 编码，用于避免乱码
     */
    public static boolean isNotGbkEncodable(String pString) {
        // A new encoder is made on each call; canEncode is false when any character of the path
        // has no GBK form.
        CharsetEncoder encoder = Charset.forName("GBK").newEncoder();
        return !encoder.canEncode(pString);
    }
    /**
     * 将字节写入文件，必要时创建父目录和文件
     */
    public  boolean writeFile(File file, byte[] bytes, boolean append) {
        // Returns false when the parent folder can't be made or writing throws, showing a toast in
        // the second case; callers treat false as a failed write.
        OutputStream out = null;
        try {
            // Check if parent exists, else make dirs
            if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
                return false;
            }
            if (!file.exists()) {
                FileUtils4.createFile(file);
            }
            // append false truncates any existing file, and true adds the bytes after its current
            // end.
            out = new FileOutputStream(file, append);
            out.write(bytes);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(AppContext.getContext(), "解压文件过程中生成文件："+e.getMessage());
            return false;
        } finally {
            if (out != null)
                try {
                    out.close();
                } catch (Exception e) {
                    ToastUtils.show(AppContext.getContext(), "解压文件过程中生成文件："+e.getMessage());
                }
        }
        return true;
    }
    public ExtractCallback(BaseActivity activity, IInArchive inArchive, String destDir, String password){
        this.activity = activity ;
        this.archive = inArchive ;
        this.destDir = destDir ;
        this.password =password ;
    }
    public final void showCancelDialog() {
        if(progressDialog == null){
            // Built once and reused, so repeated cancel taps show the same dialog; the listener
            // below is set again on each call.
            progressDialog = new ConfirmDialog(activity, "文件正在解压中", "确定要取消吗？","暂不","确定");
        }
        progressDialog.setOnDialogClickListener(new ConfirmDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                progressDialog.dismissDialog();
                cancelled = true;
                // Removes the whole destination folder, so entries already extracted are lost as
                // well.
                FileUtils4.deleteDir(destDir);
                // The progress dialogs are closed 200 ms later, on the UI thread through the
                // window's decor view.
                activity.getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.closeWheelProgressDialog();
                        activity.dismissLoadingCustomDialog();
                    }
                },200);

            }

            @Override
            public void onCancel() {
                progressDialog.dismissDialog();
            }
        });
        progressDialog.showDialog();
    }
    /**
     * Gives the library the stored password, turning null or empty into the empty string.
     */
    @Override
    public String cryptoGetTextPassword() throws SevenZipException {
        if(TextUtils.isEmpty(password)){
            password = "" ;
        }
        password.toString();
        return password;
    }
    /**
     * Returns the first charset in the list whose encode-then-decode round trip gives back the
     * same string, or Unknown if none does; a charset that throws is skipped.
     */
    public static String detectEncoding(String input) {
        String[] charsets = { "UTF-8", "ISO-8859-1", "GBK", "GB2312", "ASCII" };
        for (String charset : charsets) {
            try {
                String decodedInput = new String(input.getBytes(Charset.forName(charset)), charset);
                if (input.equals(decodedInput)) {
                    return charset;
                }
            } catch (Exception e) {
                // ignore
            }
        }
        return "Unknown";
    }

    /**
     * Returns false only when getBytes throws, which includes a null argument.
     */
    public static boolean isUtf8Encodable(String pString) {
        try {
            pString.getBytes("utf-8");
        } catch (Exception e) {
            return false;
        }
        return true;
    }
    /**
     * Returns null when cancelled or when the entry's path would fall outside destDir; otherwise
     * returns a stream bound to this entry's path and folder flag.
     */
    @Override
    public ISequentialOutStream getStream(int index, ExtractAskMode extractAskMode) throws SevenZipException {
        if(cancelled){
            return null;
        }
        ISequentialOutStream iSequentialOutStream = null;

        currentIndex = index ;
        String path = (String)archive.getProperty(index, PropID.PATH);

        // 无法用 GBK 编码、但能用 ISO-8859-1 编码时，按 ISO-8859-1 取回原始字节再以 UTF-8 解码
        if(isNotGbkEncodable(path) && StandardCharsets.ISO_8859_1.newEncoder().canEncode(path)){
            // Example: the characters Ã© become the bytes C3 A9, which decode as UTF-8 to é.
            byte []bytes = path.getBytes(StandardCharsets.ISO_8859_1);
            String path1 = new String(bytes, StandardCharsets.UTF_8);
            path = path1;
        }
        boolean isFolder = (Boolean)archive.getProperty(index, PropID.IS_FOLDER);
        // Cleaning happens before the containment check, so the check sees the name as it will be
        // written.
        path = FileNameUtils.replaceIllegalChars(path) ;
        String filePath = destDir + File.separator +path ;
        // Stops entries such as ../x, which would resolve outside destDir; such entries get no
        // stream.
        if(!isInsideDir(destDir, filePath)){
            return null;
        }
        if(isFolder){
            // Folders are created here, and their stream ignores any data.
            new File(filePath).mkdirs();
        }
        // Set until the entry's first chunk is written; setOperationResult reads it.
        lastPath = isFolder ? null : filePath;
        iSequentialOutStream = new ISequentialOutStream(){
            @Override
            public int write(byte[] bytes) throws SevenZipException {
                // 当我们获得这个歌时候一般会有两种
                // 第一文件夹   第二文件
                if(!isFolder){
                    File file = new File(filePath);
                    // A write after cancelling reports 0 bytes taken and leaves the file
                    // unchanged.
                    if(cancelled){
                        return 0;
                    }
                    // The library may call write several times for one entry: the first chunk
                    // replaces an older file of the same name, later chunks are appended.
                    if(!writeFile(file, bytes, lastPath == null)){
                        // A failed write is raised to the library as a SevenZipException.
                        throw new SevenZipException("解压文件写入失败");
                    }
                    lastPath = null;
                }
                return bytes.length;
            }
        };
        return iSequentialOutStream;

    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first. The prefix
     * ends in a separator: with base /out, /out2/a is rejected while /out/a passes. An IOException
     * counts as outside.
     */
    private static boolean isInsideDir(String baseDir, String filePath) {
        try {
            String base = new File(baseDir + File.separator).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void prepareOperation(ExtractAskMode extractAskMode) throws SevenZipException {

    }

    /**
     * Records the result, writes an empty file for an OK entry that never got a write call, then
     * clears lastPath for the next entry.
     */
    @Override
    public void setOperationResult(ExtractOperationResult extractOperationResult) throws SevenZipException {
        String path = (String)archive.getProperty(currentIndex, PropID.PATH);
        boolean isFolder = (Boolean)archive.getProperty(currentIndex, PropID.IS_FOLDER);
        operationResult = extractOperationResult;
        // A file extracted without a single chunk, a zero-length file, is written empty here.
        if(!cancelled && lastPath != null && extractOperationResult == ExtractOperationResult.OK){
            writeFile(new File(lastPath), new byte[0], false);
        }
        lastPath = null;
    }




    @Override
    public void setTotal(long l) throws SevenZipException {
        totalSize = l ;
    }

    @Override
    public void setCompleted(long l) throws SevenZipException {
        if(cancelled){
            return;
        }
        // The UI-thread task below reads this field when it runs, not the value passed in here.
        completedSize = l;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(totalSize == 0){
                    return;
                }
                // Multiplies before dividing: 250 of 1000 bytes gives 25000 / 1000 = 25.
                int progress = (int) (completedSize * 100 / totalSize);

                if(progress < 100){
                    // The wheel dialog is requested only while the cancel dialog is not showing;
                    // its cancel button opens that dialog.
                    if(progressDialog == null || !progressDialog.isDialogShowing()){
                        activity.showWheelProgressDialog(progress, "正在解压中", true,
                                new CancelCallback() {
                                    @Override
                                    public void onCancel() {
                                        showCancelDialog();
                                    }
                                });
                    }
                }else{
                    activity.closeWheelProgressDialog();
                }
            }
        });

    }
}
