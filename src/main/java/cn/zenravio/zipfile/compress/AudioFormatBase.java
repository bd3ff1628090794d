/*
 * Serves as the base for format handlers, each holding a public FileType list and an enabled flag,
 * with subclasses supplying decodeWith, parseItem and buildBundle. The static helpers search byte
 * arrays, read big- and little-endian integers, reverse byte order, copy data in chunks of up to
 * 64 KiB through the shared copyBuffer, and decode images. Every image decoder except
 * decodeFullBitmap runs two passes: a bounds-only pass measures the image, then a pixel pass
 * decodes it with a power-of-two sample size. loadStreamImage and loadFileImage store their result
 * in the static currentBitmap while holding a lock on copyBuffer; the other decoders return
 * bitmaps to the caller.
 */
package cn.zenravio.zipfile.compress;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.documentfile.provider.DocumentFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public abstract class AudioFormatBase {

    /**
     * getItems returns this same list object, so callers that edit it change this handler's state
     * directly.
     */
    public List<FileType> items = new ArrayList<>();
    /**
     * Starts true and is read back unchanged by isEnabled.
     */
    public boolean enabled = true;

    // Bitmap decoded by the last loadStreamImage / loadFileImage call
    public static Bitmap currentBitmap;

    /**
     * Shared 64 KiB buffer that copyDiskData and copyStream read into. loadStreamImage and
     * loadFileImage hold its monitor while they replace currentBitmap. Because it is static, every
     * handler instance shares it.
     */
    public static final byte[] copyBuffer = new byte[65536];

    public static final byte[] scratchBuffer = new byte[65536];

    /**
     * Longest-side limit, in pixels, that decodeThumbnail, decodeFileThumbnail and
     * decodeDocumentBitmap use to choose a sample size.
     */
    public static int thumbSize = 200;

    /**
     * Longest-side limit that loadStreamImage and loadFileImage use to choose a sample size.
     */
    public static int maxDimension = 800;

    /**
     * Subclass hook that dispatch calls by default.
     */
    public abstract void decodeWith(DiskReader random, DecodeOptions decodeOptions);

    /**
     * Subclass hook that takes a byte array, the reader and an offset and returns a FileType;
     * nothing in this class calls it.
     */
    public abstract FileType parseItem(byte[] data, DiskReader random, long offset);

    /**
     * Scans for the first index i with start <= i <= end - pattern.length at which the whole
     * pattern matches data, and returns -1 when there is none. Because end is exclusive, a match
     * must finish before index end. Example: data "xxabc", pattern "ab", start 0 and end 5 give a
     * scan limit of 4 and return 2. An empty pattern matches at start whenever start <= end.
     */
    public static int indexOf(byte[] data, byte[] pattern, int start, int end) {
        // One past the last start position at which the whole pattern still fits before end.
        int length = (end - pattern.length) + 1;
        while (start < length) {
            int matched = 0;
            while (matched < pattern.length && data[start + matched] == pattern[matched]) {
                matched++;
            }
            if (matched == pattern.length) {
                return start;
            }
            start++;
        }
        return -1;
    }

    /**
     * Subclass hook that returns an Android Bundle built from the reader and options.
     */
    public abstract Bundle buildBundle(DiskReader random, DecodeOptions decodeOptions);

    /**
     * Returns null unless a subclass overrides it.
     */
    public Bitmap createBitmap(DiskReader random, DecodeOptions decodeOptions) {
        return null;
    }

    /**
     * Returns null unless a subclass overrides it.
     */
    public Bitmap createPreview(DiskReader random, DecodeOptions decodeOptions) {
        return null;
    }

    /**
     * Ignores the second options argument and passes only the reader and the first options to
     * decodeWith; a subclass that needs both must override this.
     */
    public void dispatch(DiskReader random, DecodeOptions decodeOptions, DecodeOptions decodeOptions2) {
        decodeWith(random, decodeOptions);
    }

    /**
     * Converts pattern to ASCII bytes, where Java turns unmappable characters into '?', and
     * delegates to indexOf. Any exception, including an unsupported charset, yields -1, the same
     * as no match.
     */
    public static int indexOfAscii(byte[] data, String pattern, int start, int end) {
        try {
            return indexOf(data, pattern.getBytes("ASCII"), start, end);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Decodes the stream into currentBitmap, scaled by a power-of-two sample size so its longest
     * side moves toward maxDimension, and returns the unscaled size as "width×height". The
     * previous bitmap is recycled first, so callers must stop using an earlier getBitmap result. A
     * null stream returns "" and a failed bounds pass returns null; both leave currentBitmap null.
     */
    public static String loadStreamImage(InputStream inputStream) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Holding this lock keeps this method and loadFileImage from recycling or replacing
        // currentBitmap at the same time.
        synchronized (copyBuffer) {
            Bitmap bitmap = currentBitmap;
            if (bitmap != null) {
                bitmap.recycle();
            }
            currentBitmap = null;
            if (inputStream == null) {
                return "";
            }
            int sampleSize = 1;
            // The first pass reads only the header to fill outWidth and outHeight; no pixel memory
            // is allocated.
            options.inJustDecodeBounds = true;
            options.inPurgeable = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            int height = options.outHeight;
            int limit = maxDimension;
            if (height > limit || options.outWidth > limit) {
                // Takes 2 to the power round(log2(longest side / limit)). Example: a 3200 px side
                // with limit 800 gives log2(4) = 2, so the sample size is 4 and the result is 800
                // px. A 1000 px side gives log2(1.25) ≈ 0.32, which rounds to 0, so the sample
                // size stays 1.
                sampleSize = (int) Math.pow(2.0d, (int) Math.round(Math.log((double) limit / Math.max(height, options.outWidth)) / Math.log(0.5d)));
            }
            if (options.outHeight > 0 && options.outWidth > 0) {
                try {
                    // The bounds pass consumed bytes, so the stream must return to where decoding
                    // began. This needs a stream with a mark set that supports reset; a failed
                    // reset is ignored.
                    inputStream.reset();
                } catch (Exception ignored) {
                }
                BitmapFactory.Options options2 = new BitmapFactory.Options();
                options2.inSampleSize = sampleSize;
                options2.inPurgeable = false;
                currentBitmap = BitmapFactory.decodeStream(inputStream, null, options2);
                // Reports the unscaled size from the bounds pass, not the size of the sampled
                // bitmap; currentBitmap can still be null here if the pixel pass fails.
                return Integer.toString(options.outWidth) + "×" + Integer.toString(options.outHeight);
            }
            return null;
        }
    }

    /**
     * Runs the same two-pass decode as loadStreamImage but limits the size by thumbSize. It takes
     * no lock, leaves currentBitmap alone and hands the bitmap to the caller. It returns null for
     * a null stream or when no bounds are found, and the stream needs mark/reset support for the
     * second pass to start at the image.
     */
    public static Bitmap decodeThumbnail(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sampleSize = 1;
        options.inJustDecodeBounds = true;
        options.inPurgeable = true;
        BitmapFactory.decodeStream(inputStream, null, options);
        int height = options.outHeight;
        int limit = thumbSize;
        if (height > limit || options.outWidth > limit) {
            // Example with thumbSize 200: a 1000 px side gives log2(5) ≈ 2.32, which rounds to 2,
            // so the sample size is 4 and the result is 250 px.
            sampleSize = (int) Math.pow(2.0d, (int) Math.round(Math.log((double) limit / Math.max(height, options.outWidth)) / Math.log(0.5d)));
        }
        if (options.outHeight > 0 && options.outWidth > 0) {
            try {
                inputStream.reset();
            } catch (Exception ignored) {
            }
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = sampleSize;
            options2.inPurgeable = false;
            new StringBuilder().append("i:").append(sampleSize);
            new StringBuilder().append("options.outWidth:").append(options2.outWidth);
            new StringBuilder().append("options.outHeight:").append(options2.outHeight);
            return BitmapFactory.decodeStream(inputStream, null, options2);
        }
        return null;
    }

    /**
     * Decodes the image starting offset bytes into the file, at sample size 1.
     */
    public static Bitmap decodeFullBitmap(File file, long offset) throws Throwable {
        BitmapFactory.Options options = new BitmapFactory.Options();
        boolean failed = true;
        int sampleSize = 1;
        options.inJustDecodeBounds = true;
        options.inPurgeable = true;
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inSampleSize = sampleSize;
        options2.inPurgeable = false;
        try {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
            // IOUtils.skip keeps skipping until offset bytes are passed or the stream ends,
            // whereas the other file decoders make a single skip call.
            IOUtils.skip(bufferedInputStream, offset);
            // Only this pixel pass runs, at original resolution; it yields null if the bytes at
            // offset are not a decodable image.
            Bitmap decodeStream = BitmapFactory.decodeStream(bufferedInputStream, null, options2);
            IoUtils.closeQuietly(bufferedInputStream);
            StringBuilder append = new StringBuilder().append("decodeStream:");
            if (decodeStream != null) {
                failed = false;
            }
            append.append(failed);
            return decodeStream;
        } catch (Throwable t) {
            IoUtils.closeQuietly(null);
            t.printStackTrace();
            // The error is printed and then rethrown unchanged to the caller.
            throw t;
        }
    }

    /**
     * Opens the file twice: once for the bounds pass and once for the pixel pass. Both passes skip
     * the same offset bytes so they read the same embedded image.
     */
    public static Bitmap decodeFileThumbnail(File file, long offset) throws Throwable {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPurgeable = true;
        try {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
            // An offset of zero or less decodes from the start of the file.
            if (offset > 0) {
                try {
                    bufferedInputStream.skip(offset);
                } catch (Throwable t) {
                    IoUtils.closeQuietly(bufferedInputStream);
                    throw t;
                }
            }
            BitmapFactory.decodeStream(bufferedInputStream, null, options);
            IoUtils.closeQuietly(bufferedInputStream);
            int height = options.outHeight;
            int limit = thumbSize;
            int sampleSize = 1;
            if (height > limit || options.outWidth > limit) {
                // The sample size is computed here and applied to the second decode
                sampleSize = (int) Math.pow(2.0d, (int) Math.round(Math.log((double) limit / Math.max(height, options.outWidth)) / Math.log(0.5d)));
            }
            // Bounds of zero or less mean no image was recognised at offset, so the file is not
            // opened a second time.
            if (options.outHeight <= 0 || options.outWidth <= 0) {
                return null;
            }
            IoUtils.closeQuietly(bufferedInputStream);
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = sampleSize;
            options2.inPurgeable = false;
            // The first stream is closed and consumed, so a fresh stream and the same skip are
            // needed to reach the image start again.
            BufferedInputStream bufferedInputStream2 = new BufferedInputStream(new FileInputStream(file));
            if (offset > 0) {
                try {
                    bufferedInputStream2.skip(offset);
                } catch (Throwable t) {
                    IoUtils.closeQuietly(bufferedInputStream2);
                    throw t;
                }
            }
            Bitmap decodeStream = BitmapFactory.decodeStream(bufferedInputStream2, null, options2);
            IoUtils.closeQuietly(bufferedInputStream2);
            return decodeStream;
        } catch (Throwable t) {
            IoUtils.closeQuietly(null);
            throw t;
        }
    }

    /**
     * File counterpart of loadStreamImage. While holding the copyBuffer lock it recycles the
     * previous currentBitmap and decodes the image found offset bytes into the file, using
     * maxDimension as the limit. It stores the result in currentBitmap and returns the unscaled
     * "width×height", or null with currentBitmap null when the bounds pass finds no image.
     */
    public static String loadFileImage(File file, long offset) throws Throwable {
        BitmapFactory.Options options = new BitmapFactory.Options();
        synchronized (copyBuffer) {
            Bitmap bitmap = currentBitmap;
            if (bitmap != null) {
                bitmap.recycle();
            }
            currentBitmap = null;
            int sampleSize = 1;
            options.inJustDecodeBounds = true;
            options.inPurgeable = true;
            try {
                BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
                if (offset > 0) {
                    try {
                        bufferedInputStream.skip(offset);
                    } catch (Throwable t) {
                        IoUtils.closeQuietly(bufferedInputStream);
                        throw t;
                    }
                }
                BitmapFactory.decodeStream(bufferedInputStream, null, options);
                IoUtils.closeQuietly(bufferedInputStream);
                new StringBuilder().append("options.outWidth:").append(options.outWidth);
                new StringBuilder().append("options.outHeight:").append(options.outHeight);
                new StringBuilder().append("f2018e:").append(thumbSize);
                int height = options.outHeight;
                int limit = maxDimension;
                if (height > limit || options.outWidth > limit) {
                    sampleSize = (int) Math.pow(2.0d, (int) Math.round(Math.log((double) limit / Math.max(height, options.outWidth)) / Math.log(0.5d)));
                }
                if (options.outHeight > 0 && options.outWidth > 0) {
                    BitmapFactory.Options options2 = new BitmapFactory.Options();
                    options2.inSampleSize = sampleSize;
                    options2.inPurgeable = false;
                    // The pixel pass reads through a newly opened, unbuffered FileInputStream and
                    // skips the same offset as the bounds pass.
                    FileInputStream fileInputStream = new FileInputStream(file);
                    if (offset > 0) {
                        try {
                            fileInputStream.skip(offset);
                        } catch (Throwable t) {
                            IoUtils.closeQuietly(fileInputStream);
                            throw t;
                        }
                    }
                    currentBitmap = BitmapFactory.decodeStream(fileInputStream, null, options2);
                    IoUtils.closeQuietly(fileInputStream);
                    return Integer.toString(options.outWidth) + "×" + Integer.toString(options.outHeight);
                }
                return null;
            } catch (Throwable t) {
                IoUtils.closeQuietly(null);
                throw t;
            }
        }
    }

    /**
     * The next loadStreamImage or loadFileImage call recycles this bitmap, so the reference must
     * not be kept across loads.
     */
    public static Bitmap getBitmap() {
        return currentBitmap;
    }

    /**
     * Drops the reference without recycling it and without taking the copyBuffer lock, so the next
     * load call has nothing to recycle.
     */
    public static void clearBitmap() {
        currentBitmap = null;
    }

    /**
     * Hands out the shared buffer itself, so a caller writing into it shares that space with the
     * copy helpers.
     */
    public static byte[] getCopyBuffer() {
        return copyBuffer;
    }

    /**
     * Big-endian: data[offset] is the high byte. Example: bytes 0x12 0x34 give 0x1234 = 4660.
     */
    public static int readUint16BE(byte[] data, int offset) {
        return ((data[offset + 1] & 255) | ((data[offset] & 255) << 8)) & 65535;
    }

    /**
     * Little-endian: the same bytes 0x12 0x34 give 0x3412 = 13330.
     */
    public static int readUint16LE(byte[] data, int offset) {
        return (data[offset] & 255) | ((data[offset + 1] & 255) << 8);
    }

    /**
     * Returns a long so that values at or above 2^31 stay positive; bytes FF FF FF FF give
     * 4294967295.
     */
    public static long readUint32BE(byte[] data, int offset) {
        long value = (((((long) (data[offset] & 255)) << 8 | (data[offset + 1] & 255)) << 8) | (data[offset + 2] & 255)) << 8;
        return (data[offset + 3] & 255) | value;
    }

    /**
     * Little-endian: data[offset] is the lowest byte, so bytes 01 00 00 00 give 1.
     */
    public static long readUint32LE(byte[] data, int offset) {
        long value = (((((long) (data[offset + 3] & 255)) << 8 | (data[offset + 2] & 255)) << 8) | (data[offset + 1] & 255)) << 8;
        return (data[offset] & 255) | value;
    }

    /**
     * data[offset + 7] is the most significant byte; if its top bit is set, the signed long result
     * is negative.
     */
    public static long readUint64LE(byte[] data, int offset) {
        long value = (((((((((long) (data[offset + 7] & 255)) << 8 | (data[offset + 6] & 255)) << 8 | (data[offset + 5] & 255)) << 8
                | (data[offset + 4] & 255)) << 8 | (data[offset + 3] & 255)) << 8 | (data[offset + 2] & 255)) << 8 | (data[offset + 1] & 255)))
                << 8;
        return (data[offset] & 255) | value;
    }

    /**
     * Content-resolver counterpart of decodeFileThumbnail for DocumentFile URIs. It opens the URI
     * twice and skips offset bytes each time.
     */
    public static Bitmap decodeDocumentBitmap(DocumentFile documentFile, long offset) throws Throwable {
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sampleSize = 1;
        options.inJustDecodeBounds = true;
        options.inPurgeable = true;
        try {
            // The same resolver instance serves both opens of the URI.
            ContentResolver contentResolver = AppContext.getContext().getContentResolver();
            BufferedInputStream bufferedInputStream = new BufferedInputStream(contentResolver.openInputStream(documentFile.getUri()));
            if (offset > 0) {
                try {
                    bufferedInputStream.skip(offset);
                } catch (Throwable t) {
                    IoUtils.closeQuietly(bufferedInputStream);
                    throw t;
                }
            }
            BitmapFactory.decodeStream(bufferedInputStream, null, options);
            IoUtils.closeQuietly(bufferedInputStream);
            int height = options.outHeight;
            int limit = thumbSize;
            if (height > limit || options.outWidth > limit) {
                sampleSize = (int) Math.pow(2.0d, (int) Math.round(Math.log((double) limit / Math.max(height, options.outWidth)) / Math.log(0.5d)));
            }
            // Bounds of zero or less mean no image was recognised, so the URI is not opened a
            // second time.
            if (options.outHeight <= 0 || options.outWidth <= 0) {
                return null;
            }
            IoUtils.closeQuietly(bufferedInputStream);
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = sampleSize;
            options2.inPurgeable = false;
            AppContext.getContext().getContentResolver();
            BufferedInputStream bufferedInputStream2 = new BufferedInputStream(contentResolver.openInputStream(documentFile.getUri()));
            if (offset > 0) {
                try {
                    bufferedInputStream2.skip(offset);
                } catch (Throwable t) {
                    IoUtils.closeQuietly(bufferedInputStream2);
                    throw t;
                }
            }
            Bitmap decodeStream = BitmapFactory.decodeStream(bufferedInputStream2, null, options2);
            IoUtils.closeQuietly(bufferedInputStream2);
            return decodeStream;
        } catch (Throwable t) {
            IoUtils.closeQuietly(null);
            throw t;
        }
    }

    /**
     * Reverses the first length bytes in place, only for length of 2, 4 or 8. Any other length leaves data
     * unchanged.
     */
    public static void reverseBytes(byte[] data, int length) {
        // Only indices 0 to length - 1 are swapped, so the value must sit at the start of the
        // array.
        if (length == 2) {
            byte b = data[0];
            data[0] = data[1];
            data[1] = b;
        } else if (length == 4) {
            byte b2 = data[0];
            data[0] = data[3];
            data[3] = b2;
            byte b3 = data[1];
            data[1] = data[2];
            data[2] = b3;
        } else if (length == 8) {
            byte b4 = data[0];
            data[0] = data[7];
            data[7] = b4;
            byte b5 = data[1];
            data[1] = data[6];
            data[6] = b5;
            byte b6 = data[2];
            data[2] = data[5];
            data[5] = b6;
            byte b7 = data[3];
            data[3] = data[4];
            data[4] = b7;
        }
    }

    /**
     * Copies bytesRemaining bytes from position in chunks of at most 65536. It locks the reader so
     * the seek and the reads are not interleaved with other users. A null output only advances the
     * reader. Errors are printed and rethrown.
     */
    public static void copyDiskData(DiskReader sequentialDiskReader, long position, OutputStream outputStream, long bytesRemaining) throws IOException {
        try {
            synchronized (sequentialDiskReader) {
                sequentialDiskReader.seek(position);
                while (bytesRemaining > 0) {
                    // Values of 2^31 or more would overflow the int cast, so they go straight to
                    // 65536; smaller values are cast and then capped. Example: 200000 bytes are
                    // copied as 65536, 65536, 65536 and 3392.
                    int chunk = bytesRemaining >= 2147483648L ? 65536 : (int) bytesRemaining;
                    if (chunk > 65536) {
                        chunk = 65536;
                    }
                    // bytesRemaining drops by the full requested chunk, so the reader is expected
                    // to fill all chunk bytes on each read.
                    sequentialDiskReader.read(copyBuffer, 0, chunk);
                    if (outputStream != null) {
                        outputStream.write(copyBuffer, 0, chunk);
                    }
                    bytesRemaining -= chunk;
                }
            }
            // The flush happens after the reader lock has been released.
            if (outputStream != null) {
                outputStream.flush();
            }
        } catch (Exception e) {
            new StringBuilder().append("Failed to save file at position ").append(Long.toString(position)).append(":");
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Copies up to bytesRemaining bytes in chunks of at most 65536. It stops early when read
     * returns 0 or less. Read and write errors are printed and rethrown, and the flush is then
     * skipped.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream, long bytesRemaining) throws IOException {
        try {
            while (bytesRemaining > 0) {
                // Uses the same overflow guard and 65536 cap as copyDiskData.
                int chunk = bytesRemaining >= 2147483648L ? 65536 : (int) bytesRemaining;
                if (chunk > 65536) {
                    chunk = 65536;
                }
                byte[] buffer = copyBuffer;
                // chunk now holds the count actually read, which can be less than requested; only
                // that many bytes are written and subtracted.
                chunk = inputStream.read(buffer, 0, chunk);
                if (chunk <= 0) {
                    break;
                } else if (outputStream != null) {
                    outputStream.write(buffer, 0, chunk);
                }
                bytesRemaining -= chunk;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        if (outputStream != null) {
            outputStream.flush();
        }
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public List<FileType> getItems() {
        return this.items;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
