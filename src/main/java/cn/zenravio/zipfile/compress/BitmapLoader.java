/*
 * Decodes a bitmap from a byte range inside a larger file, reading it either through a
 * RandomAccessFile on a path or through a content stream for a DocumentFile. loadBitmap picks the
 * route with FileOpenUtils.isScopedStorage() and passes SAMPLE_SIZE to either route. Both routes
 * trim the range to the file's length, read it fully into memory and decode it with BitmapFactory,
 * returning null if reading or decoding throws.
 */
package cn.zenravio.zipfile.compress;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.documentfile.provider.DocumentFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.commons.io.IOUtils;

public class BitmapLoader {
    /**
     * An inSampleSize of 2 halves width and height, so the decoded bitmap holds about a quarter of
     * the pixels.
     */
    private static final int SAMPLE_SIZE = 2;

    public static void doNothing() {
    }

    //加载出图片
    public static Bitmap loadBitmap(String imagePath, long offset, long compressLength, Bitmap.Config config) {
        // Under scoped storage the path is resolved as a document and read through a content
        // stream instead of being opened directly.
        if (FileOpenUtils.isScopedStorage()) {
            return loadBitmapFromStream(imagePath, offset, compressLength, config, SAMPLE_SIZE);
        } else {
            return loadBitmapFromFile(imagePath, offset, compressLength, config, SAMPLE_SIZE);
        }
    }

    public static Bitmap loadBitmapFromFile(String imagePath, long offset, long compressLength, Bitmap.Config config, int sampleSize) {
        RandomAccessFile randomAccessFile = null;
        Bitmap bitmap = null;
        try {
            // bytes from offset up to two past compressLength
            int length = (int) (compressLength - offset + 2);
            randomAccessFile = new RandomAccessFile(imagePath, "r");
            randomAccessFile.seek(offset);
            new StringBuilder().append("randomAccessFile").append(":").append(randomAccessFile.length());

            long availableLength = randomAccessFile.length();
            // Trims the range at the end of the file: with offset 100, compressLength 1000 and a
            // 1001-byte file, length falls from 902 to 901.
            if (compressLength + 2 > availableLength) {
                length = (int) (availableLength - offset);
            }

            // Caps the read at the whole file size, so the byte array is never larger than the
            // file.
            if (length > availableLength) {
                length = (int) availableLength;
            }
            byte[] data = new byte[length];
            // If fewer than length bytes remain, readFully throws, the catch logs it and null is
            // returned.
            randomAccessFile.readFully(data, 0, length);

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = config;
            options.inSampleSize = sampleSize;
            // decodeByteArray returns null when the bytes are not a decodable image.
            bitmap = BitmapFactory.decodeByteArray(data, 0, length, options);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure, so the file is closed either way.
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    public static Bitmap loadBitmapFromStream(String imagePath, long offset, long compressLength, Bitmap.Config config, int sampleSize) {
        // bytes from offset up to two past compressLength
        int length = (int) (compressLength - offset + 2);
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            DocumentFile file = DocumentFileUtils.getDocumentFile(AppContext.getContext(), imagePath);

            ContentResolver contentResolver = AppContext.getContext().getContentResolver();
            inputStream = contentResolver.openInputStream(file.getUri());

            // The document's reported size is taken as the whole stream length.
            long availableLength = file.length();
            new StringBuilder().append("randomAccessFile").append(":").append(inputStream.available());

            if (compressLength + 2 > availableLength) {
                length = (int) (availableLength - offset);
            }
            if (length > availableLength) {
                length = (int) availableLength;
            }
            byte[] data = new byte[length];

            // IOUtils.skip keeps skipping until offset bytes are passed or the stream ends, and
            // readFully then throws if the stream runs short.
            IOUtils.skip(inputStream, offset);
            IOUtils.readFully(inputStream, data, 0, length);

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = config;
            options.inSampleSize = sampleSize;
            bitmap = BitmapFactory.decodeByteArray(data, 0, length, options);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether decoding succeeded or threw.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }
}
