// Stands in for Tiny 1.1's FileCompressEngine: decodes the source image, scales it to the options'
// width and height, and writes it as JPEG at the options' quality, lowering the quality step by
// step while the file is larger than options.size KB.
package com.zxy.tiny.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zxy.tiny.Tiny;
import com.zxy.tiny.common.FileResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Decodes the source, using a power-of-two sample and exact scaling only when width and height are
 * both set, and encodes it as JPEG. While the file is over the size limit it lowers the quality by
 * 6, so 76 ends at 10 at the lowest. It then writes the bytes out, and any failure goes into the
 * result rather than being thrown.
 */
public class FileCompressEngine {
    private final String source;
    private Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();

    FileCompressEngine(String source) {
        this.source = source;
    }

    public FileCompressEngine withOptions(Tiny.FileCompressOptions options) {
        if (options != null) {
            this.options = options;
        }
        return this;
    }

    public FileResult compressSync() {
        FileResult result = new FileResult();
        try {
            Bitmap bitmap = decode();
            if (bitmap == null) {
                throw new IllegalArgumentException("cannot decode " + source);
            }
            int quality = Math.max(0, Math.min(100, options.quality));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            while (options.size > 0 && bytes.size() > options.size * 1024 && quality > 10) {
                quality -= 6;
                bytes.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            }
            bitmap.recycle();
            File out = options.outfile != null ? new File(options.outfile)
                    : File.createTempFile("tiny-", ".jpg");
            if (out.getParentFile() != null) {
                out.getParentFile().mkdirs();
            }
            try (OutputStream os = new FileOutputStream(out)) {
                bytes.writeTo(os);
            }
            result.success = true;
            // as Tiny does, the out file is reported in the form it was asked for
            result.outfile = options.outfile != null ? options.outfile : out.getAbsolutePath();
        } catch (Exception e) {
            result.success = false;
            result.throwable = e;
        }
        return result;
    }

    private Bitmap decode() {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        boolean resize = !options.isKeepSampling && options.width > 0 && options.height > 0;
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inPreferredConfig = options.config;
        if (resize) {
            int sample = 1;
            while (bounds.outWidth / (sample * 2) >= options.width && bounds.outHeight / (sample * 2) >= options.height) {
                sample *= 2;
            }
            decode.inSampleSize = sample;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source, decode);
        if (bitmap != null && resize && (bitmap.getWidth() != options.width || bitmap.getHeight() != options.height)) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, options.width, options.height, true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }
}
