/*
 * Caches the application's asset manager statically so later code can open assets without a
 * Context.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class AssetLoader {

    public static AssetManager assetManager;

    public static void init(Context context) {
        assetManager = context.getApplicationContext().getAssets();
    }

    public static boolean isInitialized() {
        return assetManager != null;
    }

    public static InputStream openAsset(String path) throws IOException {
        // Fails with a NullPointerException until init has run, which isInitialized reports.
        return assetManager.open(path);
    }
}
