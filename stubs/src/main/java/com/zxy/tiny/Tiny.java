// Stands in for Tiny 1.1 (com.zxy.tiny.Tiny): image compression over BitmapFactory and
// Bitmap.compress. Tiny.getInstance().source(path).asFile().withOptions(o).compressSync().
package com.zxy.tiny;

import android.graphics.Bitmap;

import com.zxy.tiny.core.CompressEngine;

public final class Tiny {
    private static final Tiny INSTANCE = new Tiny();

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public CompressEngine source(String path) {
        return new CompressEngine(path);
    }

    public static class BitmapCompressOptions {
        public Bitmap.Config config = Bitmap.Config.ARGB_8888;
        /** Target width and height in px; 0 keeps the source's. */
        public int width;
        public int height;
    }

    public static class FileCompressOptions extends BitmapCompressOptions {
        /** JPEG quality, 0-100. */
        public int quality = 76;
        /** true keeps the source's dimensions (width and height are ignored). */
        public boolean isKeepSampling;
        /** Largest file size in KB; 0 means no limit. */
        public float size;
        /** The file to write; null writes a new file in the cache folder. */
        public String outfile;
    }

    public static class BatchFileCompressOptions extends FileCompressOptions {
    }
}
