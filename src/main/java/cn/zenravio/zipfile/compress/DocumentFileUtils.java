package cn.zenravio.zipfile.compress;

import android.content.Context;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.List;

/**
 * DocumentFile access to paths below Android/data, which under scoped storage are reachable only
 * through the folder grant.
 */
public class DocumentFileUtils {
    public static final String ROOT_PATH = FileUriUtils.ROOT_PATH;

    public static DocumentFile getDocumentFile(Context context, String path) {
        return StoragePathUtils.getSingleDocumentFile(context, path);
    }

    public static String toTreeUriString(String path) {
        return StoragePathUtils.pathToTreeUri(path);
    }

    /**
     * The file path of a document URI below the Android/data grant.
     */
    public static String toFilePath(String documentUri) {
        return StoragePathUtils.documentUriToPath(documentUri);
    }

    public static void shareFiles(Context context, List<File> files) {
        StoragePathUtils.shareFiles(context, files);
    }
}
