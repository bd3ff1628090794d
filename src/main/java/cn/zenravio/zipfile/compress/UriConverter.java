/*
 * Translates between File paths and Android Uris in both directions. toFile resolves an incoming
 * Uri in this order: the path inside a storage-document id, then a media query, then the raw Uri
 * path. getUriForFile builds a content Uri under the app's FileProvider authority. fileToUri
 * builds a tree Uri only for paths under FileUriUtils.ROOT_PATH. toFile and getUriForFile read the
 * application context from AppContext, so it must be available before either is called.
 */
package cn.zenravio.zipfile.compress;

import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;

/**
 * Conversions between files and the Uris the app hands out or receives.
 */
public class UriConverter {

    /**
     * The file a Uri stands for: file Uris by path, storage-provider documents by their id
     * ("primary:Android/data/..."), media content by its data column. Other Uris give a file at
     * the Uri's path, which need not exist.
     */
    public static File toFile(Uri uri) {
        if ("content".equals(uri.getScheme())) {
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                List<String> segments = uri.getPathSegments();
                // A tree document Uri decodes to segments such as [tree, primary:Download,
                // document, primary:Download/a.zip]. There "document" sits at index 2, so index 3
                // is the id; any other shape takes the last segment.
                String documentId = segments.size() >= 4 && "document".equals(segments.get(2))
                        ? segments.get(3) : segments.get(segments.size() - 1);
                String relative = documentId.substring(documentId.indexOf(':') + 1);
                // An id with no ':' gives indexOf -1, so relative is the whole id and the volume
                // defaults to "primary". "ABCD-1234:Music" maps to /storage/ABCD-1234/Music.
                String volume = documentId.indexOf(':') > 0
                        ? documentId.substring(0, documentId.indexOf(':')) : "primary";
                if (!"primary".equalsIgnoreCase(volume)) {
                    return new File(new File("/storage", volume), relative);
                }
                return new File(Environment.getExternalStorageDirectory(), relative);
            }
            try (Cursor cursor = AppContext.getContext().getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                // A missing row or a null data column falls through to the raw-path fallback
                // below, and so does any exception from the query.
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                    return new File(cursor.getString(0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new File(uri.getPath());
    }

    /**
     * A content Uri of the app's FileProvider, for handing the file to another app.
     */
    public static Uri getUriForFile(File file) {
        return FileProvider.getUriForFile(AppContext.getContext(),
                AppContext.getContext().getPackageName() + ".fileprovider", file);
    }

    /**
     * The tree Uri of a folder on external storage, or null for a path outside it.
     */
    public static Uri fileToUri(File file) {
        if (!file.getPath().startsWith(FileUriUtils.ROOT_PATH)) {
            return null;
        }
        return Uri.parse(FileUriUtils.toTreeUri(file.getPath()));
    }
}
