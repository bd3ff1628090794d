/*
 * 7-Zip-JBinding drives this callback while it writes a 7z archive. For each index it calls
 * getItemInformation for the entry's metadata and getStream for its bytes, then setOperationResult
 * once that item is done, while setTotal and setCompleted report byte progress. currentStream
 * carries the one open file from getStream to setOperationResult, and totalSize from setTotal is
 * the divisor in setCompleted. Cancellation is read from the static
 * ArchiveManager.compressCancelled flag in both getStream and setCompleted.
 */
package cn.zenravio.zipfile.compress;

import android.text.TextUtils;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.List;

import net.sf.sevenzipjbinding.ICryptoGetTextPassword;
import net.sf.sevenzipjbinding.IOutCreateCallback;
import net.sf.sevenzipjbinding.IOutItem7z;
import net.sf.sevenzipjbinding.ISequentialInStream;
import net.sf.sevenzipjbinding.SevenZipException;
import net.sf.sevenzipjbinding.impl.OutItemFactory;
import net.sf.sevenzipjbinding.impl.RandomAccessFileInStream;

/**
 * 7-Zip-JBinding 压缩回调：把文件逐个交给 7z 压缩包（条目名为文件名），带密码时加密，
 * 并在界面上显示压缩进度；取消后抛出异常中止压缩。
 */
public class CompressCallback implements IOutCreateCallback<IOutItem7z>, ICryptoGetTextPassword {
    public BaseActivity activity;
    public String outputPath;
    public List<String> files;
    public String password;
    public CancelCallback cancelCallback;
    public long totalSize;
    public RandomAccessFileInStream currentStream;

    public CompressCallback(BaseActivity activity, String outputPath, List<String> files, String password, CancelCallback cancelCallback) {
        this.activity = activity;
        this.outputPath = outputPath;
        this.files = files;
        this.password = password;
        this.cancelCallback = cancelCallback;
    }

    // No password: the archive is not encrypted.
    @Override
    public String cryptoGetTextPassword() throws SevenZipException {
        return TextUtils.isEmpty(password) ? null : password;
    }

    @Override
    public IOutItem7z getItemInformation(int index, OutItemFactory<IOutItem7z> outItemFactory) throws SevenZipException {
        File file = new File(files.get(index));
        IOutItem7z item = outItemFactory.createOutItem();
        // Only the file name becomes the entry path, so folders are flattened and two files with
        // the same name get the same entry path.
        item.setPropertyPath(file.getName());
        item.setPropertyIsDir(false);
        item.setDataSize(file.length());
        item.setPropertyLastModificationTime(new Date(file.lastModified()));
        return item;
    }

    @Override
    public ISequentialInStream getStream(int index) throws SevenZipException {
        // Checked before opening, so no new file is opened once cancel is set.
        if (ArchiveManager.compressCancelled) {
            throw new SevenZipException("compress cancelled");
        }
        try {
            // Opened read-only; a missing or unreadable file becomes a SevenZipException, which
            // ends the archive run.
            currentStream = new RandomAccessFileInStream(new RandomAccessFile(files.get(index), "r"));
        } catch (Exception e) {
            throw new SevenZipException(e);
        }
        return currentStream;
    }

    @Override
    public void setOperationResult(boolean operationResultOk) throws SevenZipException {
        // Null when getStream threw, so only a stream that was actually opened is closed.
        if (currentStream != null) {
            try {
                currentStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            currentStream = null;
        }
    }

    @Override
    public void setTotal(long total) throws SevenZipException {
        totalSize = total;
    }

    @Override
    public void setCompleted(long completed) throws SevenZipException {
        if (ArchiveManager.compressCancelled) {
            throw new SevenZipException("compress cancelled");
        }
        if (totalSize == 0) {
            return;
        }
        // completed is multiplied before dividing so integer math keeps precision: 750 of 3000
        // bytes gives 75000 / 3000 = 75.
        final int progress = (int) (completed * 100 / totalSize);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progress < 100) {
                    activity.showWheelProgressDialog(progress, "正在压缩中", true, cancelCallback);
                } else {
                    activity.closeWheelProgressDialog();
                }
            }
        });
    }
}
