package cn.zenravio.zipfile.compress;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Path and document-URI helpers for the folder grant on Android/data (Android 11 and 12), on top
 * of StoragePathUtils, and the system file picker.
 */
public class FileUriUtils {
    /**
     * External storage root as the document provider names it, with a trailing slash.
     */
    public static final String ROOT_PATH = "/storage/emulated/0/";

    /**
     * Document URI of a path below Android/data, inside the Android/data tree grant.
     */
    public static String toDocumentUri(String path) {
        return StoragePathUtils.pathToAndroidDataUri(path);
    }

    /**
     * A tree URI for the folder at path, as the folder picker expects it.
     */
    public static String toTreeUri(String path) {
        return StoragePathUtils.pathToTreeUri(path);
    }

    /**
     * Whether the user has granted the Android/data folder.
     */
    public static boolean hasDataAccess(Context context) {
        // This only says whether the grant is there. Asking for it is requestDataAccess.
        return StoragePathUtils.hasAndroidDataPermission(context);
    }

    /**
     * Opens the folder picker on Android/data; the grant comes back in onActivityResult under
     * requestCode.
     */
    public static void requestDataAccess(Activity activity, int requestCode) {
        StoragePathUtils.requestAndroidDataAccess(activity, requestCode);
    }

    /**
     * Opens the system picker for any one file; the result comes back under requestCode.
     */
    public static void openFilePicker(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(intent, requestCode);
    }
}
