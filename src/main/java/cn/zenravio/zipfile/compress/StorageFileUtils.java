/*
 * Static Android helpers for reporting storage space, copying and reading files, deleting images
 * described by ImageInfo, cutting an image's byte range out of a larger file, and saving bitmaps.
 * Each space query runs StatFs on a directory, using the long getters from API 18 and the int ones
 * before that, and passes the byte product to formatSize. Under scoped storage, paths containing
 * Android/data go through DocumentFile and the content resolver instead of plain java.io streams.
 * deleteImages reports every path it was given in one PathDelEvent on the RxBus.
 */
package cn.zenravio.zipfile.compress;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

import cn.daltaro.zld.zip.zipcommonlib.core.event.file.PathDelEvent;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.util.ImageType;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class StorageFileUtils {

    /**
     * Returned instead of a size when external storage is not mounted.
     */
    public final static String UNKNOWN_SIZE = "- -";


    /**
     * Size of the whole external storage volume, with used space included.
     */
    public static String getTotalStorage() {
        if (!isExternalStorageMounted()) {
            return UNKNOWN_SIZE;
        }
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize, totalBlocks;
        // The long getters are used from API 18. Older releases only offer the int versions.
        if (Build.VERSION.SDK_INT >= 18) {
            blockSize = statFs.getBlockSizeLong();
            totalBlocks = statFs.getBlockCountLong();
        } else {
            blockSize = statFs.getBlockSize();
            totalBlocks = statFs.getBlockCount();
        }
        return formatSize(totalBlocks * blockSize);

    }


    /**
     * Picks the first unit the size stays under. For example, 512 gives 512.00BT, 1536 gives 1536
     * / 1024.0 = 1.5 and so 1.50KB, and 3221225472 gives 3.00GB. GB is the top unit, so any larger
     * size is still shown in GB.
     */
    public static String formatSize(long size) {
        String suffix = null;
        // Negative sizes skip formatting and show as zero bytes.
        if (size < 0){
            return "0BT";
        }

        // "#.00" always prints two decimals and drops a zero integer part, so a size of 0 formats
        // as .00BT.
        DecimalFormat decimalFormat = new DecimalFormat("#.00");

        if (size < 1024) {
            suffix = "BT";
            return decimalFormat.format((double) size) + suffix;
        } else if (size < 1024 * 1024) {
            suffix = "KB";
            return decimalFormat.format(size / 1024.0) + suffix;
        } else if (size < 1024 * 1024 * 1024) {
            suffix = "MB";
            return decimalFormat.format(size / (1024 * 1024.0)) + suffix;
        } else {
            suffix = "GB";
            return decimalFormat.format(size / (1024 * 1024 * 1024.0)) + suffix;
        }
    }

    /**
     * Does nothing when the source is missing. Copy errors are printed and reach the caller as an
     * IOException after the streams are closed.
     */
    public static void copyFile(File src, File des) throws IOException {
        if (!src.exists()) {
            return;
        }
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            // Under scoped storage, files under Android/data are copied through their
            // DocumentFile. The method returns before any stream here is opened.
            if (FileOpenUtils.isScopedStorage() && src.getPath().contains("Android/data")) {
                AndroidDataWarnDialog.copyFromAndroidData(AppContext.getContext(), DocumentFileUtils.getDocumentFile(AppContext.getContext(), src.getPath()), des);
                return;
            }

            fileInputStream = new FileInputStream(src);
            fileOutputStream = new FileOutputStream(des);
            // Copies in 1 KB chunks until read reports the end of the stream.
            byte[] b = new byte[1024];
            int len;
            while ((len = fileInputStream.read(b)) > 0) {
                fileOutputStream.write(b, 0, len);
            }
            fileInputStream.close();
            fileOutputStream.close();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // Streams opened before the failure are closed here and the cause is rethrown inside
            // an IOException. A failure in the Android/data branch is wrapped the same way.
            if (fileInputStream != null) {
                fileInputStream.close();
            }
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
            throw new IOException(throwable);
        }
    }


    /**
     * Only entries of type IMAGE are deleted. Under scoped storage, Android/data paths go through
     * DocumentsContract and all others through FileUtils4.
     */
    public static void deleteImages(List<ImageInfo> removeShowImages) {
        List<ImageInfo> unImages = new ArrayList<>();

        List<String> filePaths = new ArrayList<>();


        for (ImageInfo imageInfo : removeShowImages) {
            if (imageInfo.getImageType() == ImageType.IMAGE) {

                if (FileOpenUtils.isScopedStorage()) {
                    //Android/data 目录下的文件通过 DocumentsContract 删除
                    if (imageInfo.getImgPath().contains("Android/data")) {
                        DocumentFile documentFile = DocumentFileUtils.getDocumentFile(AppContext.getContext(), imageInfo.getImgPath());
                        try {
                            // An exception from deleting the document is printed, and the loop
                            // goes on to the next entry.
                            DocumentsContract.deleteDocument(AppContext.getContext().getContentResolver(), documentFile.getUri());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        FileUtils4.deleteFile(imageInfo.getImgPath());
                    }
                } else {
                    FileUtils4.deleteFile(imageInfo.getImgPath());
                }

            } else {
                unImages.add(imageInfo);
            }

            // Every entry's path is listed, whatever its type, and all paths go out together in
            // one event after the loop.
            filePaths.add(imageInfo.getImgPath());

        }
        RxBus.getInstance().post(new PathDelEvent(filePaths));
    }

    /**
     * Only the fully mounted state counts. A read-only mount gives false, so the external size
     * getters return UNKNOWN_SIZE.
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Uses the blocks available to the app, which can be fewer than the volume's free blocks.
     */
    public static String getAvailableExternalStorage() {
        if (!isExternalStorageMounted()) {
            return UNKNOWN_SIZE;
        }
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize, totalBlocks;
        if (Build.VERSION.SDK_INT >= 18) {
            blockSize = statFs.getBlockSizeLong();
            totalBlocks = statFs.getAvailableBlocksLong();
        } else {
            blockSize = statFs.getBlockSize();
            totalBlocks = statFs.getAvailableBlocks();
        }
        return formatSize(totalBlocks * blockSize);
    }

    /**
     * Returns the whole file as bytes, or null when it cannot be opened or read. The error is
     * printed, not thrown.
     */
    public static byte[] readFileBytes(File filePath) {
        byte[] read2Bytes = null;
        try {
            FileInputStream fio = new FileInputStream(filePath);
            ByteArrayOutputStream bis = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int index;
            while ((index = fio.read(buff)) != -1) {
                bis.write(buff, 0, index);
            }
            fio.close();
            bis.close();
            // ByteArrayOutputStream keeps its contents after close, so toByteArray still returns
            // everything written.
            read2Bytes = bis.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return read2Bytes;
    }

    /**
     * Unlike the external storage getters, this has no mounted check; it formats
     * getAvailableDataBytes directly.
     */
    public static String getAvailableDataStorage() {
        long totalBlocks;
        totalBlocks = getAvailableDataBytes();
        return formatSize(totalBlocks);
    }

    /**
     * Bytes on the data partition available to the app, returned as a raw long without formatting.
     */
    public static long getAvailableDataBytes() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize, totalBlocks;
        if (Build.VERSION.SDK_INT >= 18) {
            blockSize = statFs.getBlockSizeLong();
            totalBlocks = statFs.getAvailableBlocksLong();
        } else {
            blockSize = statFs.getBlockSize();
            totalBlocks = statFs.getAvailableBlocks();
        }
        return totalBlocks * blockSize;
    }

    /**
     * Total size of the data partition, including used space.
     */
    public static String getTotalDataStorage() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize, totalBlocks;
        if (Build.VERSION.SDK_INT >= 18) {
            blockSize = statFs.getBlockSizeLong();
            totalBlocks = statFs.getBlockCountLong();
        } else {
            blockSize = statFs.getBlockSize();
            totalBlocks = statFs.getBlockCount();
        }
        return formatSize(totalBlocks * blockSize);
    }


    /**
     * Copies the byte range that starts at the head index into desPath. An exception during the
     * copy or while closing is printed and false is returned.
     */
    public static boolean extractImage(ImageInfo image, String desPath) {
        // Both branches copy the same range. Scoped storage reads through the content resolver,
        // and otherwise the file is opened directly with RandomAccessFile.
        if (FileOpenUtils.isScopedStorage()) {
            long bufferSize = 8092;
            OutputStream tempos = null;
            InputStream inputStream = null;
            // The length to copy is tail minus head plus 2. For example, head 100 and tail 199
            // give 101 bytes.
            long needSize = image.getTailIndex() - image.getHeadIndex() + 2;
            byte[] buffer = new byte[(int) bufferSize];
            long readBytes = 0;
            int size;
            try {
                tempos = new FileOutputStream(desPath);
                DocumentFile documentFile = DocumentFileUtils.getDocumentFile(AppContext.getContext(), image.getImgPath());
                inputStream = AppContext.getContext().getContentResolver().openInputStream(documentFile.getUri());

                // The cap uses available() on the new stream before the skip, not the number of
                // bytes left after the head index.
                if (needSize > inputStream.available()) {
                    needSize = inputStream.available();
                }
                // Moves to the head index before copying.
                IOUtils.skip(inputStream, image.getHeadIndex());
                while ((size = inputStream.read(buffer, 0, (int) bufferSize)) != -1) {
                    tempos.write(buffer, 0, size);
                    readBytes += size;// 每次累加读取的实际字节数
                    if (readBytes >= needSize) {//如果累加的已读取字节数已经大于等于需要读取的字节数,则就可以退出while循环了。
                        break;// 结束读取
                    } else if ((bufferSize + readBytes) > needSize) {//下次读取不超过剩余的字节数
                        bufferSize = (int) (needSize - readBytes);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                try {
                    if (tempos != null) {
                        tempos.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                    return false;
                }
            }
            return true;
        } else {
            long bufferSize = 8092;
            OutputStream tempos = null;
            RandomAccessFile accessFile = null;
            long needSize = image.getTailIndex() - image.getHeadIndex() + 2;
            byte[] buffer = new byte[(int) bufferSize];
            long readBytes = 0;
            int size;
            try {
                tempos = new FileOutputStream(desPath);
                accessFile = new RandomAccessFile(image.getImgPath(), "r");
                // Caps the length at the whole file length, not at what is left after the head
                // index, so reading can also stop at end of file.
                if (needSize > accessFile.length()) {
                    needSize = accessFile.length();
                }
                accessFile.seek(image.getHeadIndex());
                while ((size = accessFile.read(buffer, 0, (int) bufferSize)) != -1) {
                    tempos.write(buffer, 0, size);
                    readBytes += size;// 每次累加读取的实际字节数
                    if (readBytes >= needSize) {//如果累加的已读取字节数已经大于等于需要读取的字节数,则就可以退出while循环了。
                        break;// 结束读取
                    } else if ((bufferSize + readBytes) > needSize) {//下次读取不超过剩余的字节数
                        bufferSize = (int) (needSize - readBytes);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                try {
                    if (tempos != null) {
                        tempos.close();
                    }
                    if (accessFile != null) {
                        accessFile.close();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                    return false;
                }
            }
            return true;
        }

    }


    /**
     * @param format JPEG,PNG 文件格式
     * @param file   输出文件路径
     * @des 将bitmap保存到指定路径的文件中
     */
    public static void saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, File file)
            throws IOException {
        // A null bitmap returns without creating or truncating the file.
        if (bitmap == null) {
            return;
        }
        //将Bitmap对象写入本地路径中
        OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));
        // Quality 100 is the highest setting. PNG is lossless and ignores it.
        bitmap.compress(format, 100, outputStream);
        // Closing flushes the buffered bytes to the file.
        outputStream.close();
    }

}
