/*
 * Converts between file paths under primary external storage and externalstorage document and tree
 * content URI strings by plain string replacement. It uses those URIs to share or open files, look
 * up DocumentFiles, and request or check persisted access to Android/data. Several operations go
 * through pathToAndroidDataUri, so they build document URIs inside the Android/data tree.
 */
package cn.zenravio.zipfile.compress;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StoragePathUtils {
    /**
     * Computed once at class load, with a trailing slash so that documentUriToPath yields a full
     * path.
     */
    public static String EXTERNAL_STORAGE_ROOT = Environment.getExternalStorageDirectory().getPath() + "/";

    /**
     * 分享文件
     */
    public static void shareFiles(Context context, List<File> files) {
        ArrayList<Uri> imageUris = new ArrayList<>();
        for (File file : files) {
            // Each file becomes a single-document URI inside the Android/data tree through
            // getSingleDocumentFile, whatever its location.
            imageUris.add(getSingleDocumentFile(context,file
                    . getPath()).getUri());
        }
        Intent shareFileIntent = IntentUtils.createMultipleUriIntent("", imageUris);
        context.startActivity(shareFileIntent);
    }

    public static String treeUriToPath(String documentFileUri) {
        // For example, .../tree/primary%3ADCIM%2FCamera becomes /storage/emulated/0/DCIM/Camera;
        // only %2F is decoded.
        return documentFileUri.replace("content://com.android.externalstorage.documents/tree/primary%3A", "/storage/emulated/0/").replace("%2F", "/");
    }

    /**
     * 路径转uri
     */
    public static String pathToAndroidDataUri(String path) {
        // Dropping one trailing slash keeps the id free of a trailing %2F, so
        // /storage/emulated/0/Android/data/x/ ends as ...document/primary%3AAndroid%2Fdata%2Fx.
        path = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        path = "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata/document/primary%3A" + path.replace("/storage/emulated/0/", "").replace("/", "%2F");
        return path;
    }

    /**
     * Android/data 下的路径转uri
     */
    public static String androidDataPathToTreeUri(String androidDataPath) {
        String path = "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata/document/primary%3AAndroid%2Fdata";
        // After the prefix is removed, /storage/emulated/0/Android/data/a/b splits into "", "a",
        // "b". Empty segments are skipped, so the result ends in Android%2Fdata%2Fa%2Fb.
        String[] paths = androidDataPath.replaceAll("/storage/emulated/0/Android/data", "").split("/");
        for (String file : paths) {
            if (file.length() == 0) {
                continue;
            }
            path += "%2F" + file;
        }
        return path;
    }

    public static String pathToTreeUri(String path) {
        // Only the prefix with its trailing slash is removed; the rest becomes the tree id with
        // each slash encoded as %2F.
        path = "content://com.android.externalstorage.documents/tree/primary%3A" + path.replace("/storage/emulated/0/", "").replace("/", "%2F");
        return path;
    }

    public static DocumentFile getSingleDocumentFile(Context context, String path) {
        return DocumentFile.fromSingleUri(context, Uri.parse(pathToAndroidDataUri(path)));
    }

    public static DocumentFile findDocumentFile(Context context, String documentFileUri, String documentFileTreeUri) {
        DocumentFile parentDocumentFile = DocumentFile.fromTreeUri(context, Uri.parse(documentFileTreeUri));
        String[] paths = documentFileUri.split("/");
        for (int i = 3; i < paths.length && parentDocumentFile != null; i++) {
            parentDocumentFile = parentDocumentFile.findFile(paths[i]);
        }
        return parentDocumentFile;
    }

    /**
     * 是否已持久授权读取 Android/data
     */
    public static boolean hasAndroidDataPermission(Context context) {
        new StringBuilder().append("context.getContentResolver().getPersistedUriPermissions().size():")
                .append(context.getContentResolver().getPersistedUriPermissions().size());
        List<UriPermission> permissions = context.getContentResolver().getPersistedUriPermissions();
        // Returns true only for a read grant on exactly the Android/data tree URI; grants on other
        // trees or on subfolders do not count.
        for (UriPermission persistedUriPermission : permissions) {
            new StringBuilder().append("persistedUriPermission.getUri():").append(persistedUriPermission.getUri());
            if (persistedUriPermission.isReadPermission() && (persistedUriPermission.getUri().toString().equals("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata"))) {
                return true;
            }
        }
        return false;
    }

    public static void viewFile(Context context, String path) {
        DocumentFile documentFile = StoragePathUtils.getSingleDocumentFile(context, path);
        Intent intent = IntentUtils.createUriIntent("", documentFile.getUri());
        context.startActivity(intent);
    }

    public static void requestFolderAccess(String path, Activity activity, int code) {
        String folderUri = pathToAndroidDataUri(path);
        Uri targetUri = Uri.parse(folderUri);
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        // The initial-location extra is attached only on API 26 and above.
        if (Build.VERSION.SDK_INT >= 26) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, targetUri);
        }
        activity.startActivityForResult(intent, code);
    }

    public static void requestAndroidDataAccess(Activity activity, int code) {
        Uri folderUri = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata");
        Uri targetUri = Uri.parse(pathToAndroidDataUri(Environment.getExternalStorageDirectory().getPath()) + "/document/primary%3A" + Environment.getExternalStorageDirectory().getPath().replace("/storage/emulated/0/", "").replace("/", "%2F"));

        // The picker starts at the Android/data tree URI, taken from the DocumentFile built from
        // it.
        DocumentFile df = DocumentFile.fromTreeUri(activity, folderUri);
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, df.getUri());
        activity.startActivityForResult(intent, code);
    }

    public static String documentUriToPath(String documentUri) {
        // Reverses pathToAndroidDataUri when EXTERNAL_STORAGE_ROOT is /storage/emulated/0/: the
        // document prefix becomes that root and each %2F becomes a slash.
        return documentUri.replace("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata/document/primary%3A", EXTERNAL_STORAGE_ROOT).replace("%2F", "/");
    }
}
