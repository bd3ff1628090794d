/*
 * A content provider that answers MediaStore queries from the static files list a test fills.
 * query builds a MatrixCursor with exactly the requested columns and one row per listed file, in
 * list order. A path containing /images/ skips non-images, and one containing /video/ skips
 * non-videos. Selection, arguments and sort order are ignored, and each value is worked out from
 * the File itself. Writes change nothing: insert returns null, and delete and update report zero
 * rows.
 */
package cn.zenravio.zipfile.compress.files;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media index (MediaStore) for the files a test made: any projection, one row per
 * file; the images and video tables hold only files of their kind.
 */
public class MediaIndex extends ContentProvider {
    /**
     * Static, so it is shared by every instance and every test; fixtures clear it before
     * registering the provider.
     */
    public static final List<File> files = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // Only the path picks the table; the authority is never checked.
        String table = uri.getPath();
        for (int i = 0; i < files.size(); i++) {
            File f = files.get(i);
            String name = f.getName().toLowerCase();
            // The kind comes from the lower-cased name's extension alone, so file contents are
            // never read.
            boolean image = name.endsWith(".jpg") || name.endsWith(".png");
            boolean video = name.endsWith(".mp4");
            if ((table.contains("/images/") && !image) || (table.contains("/video/") && !video)) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                switch (projection[c]) {
                    // Ids are list position plus one, so a skipped file still uses up its id; the
                    // third file is always id 3.
                    case "_id": row[c] = i + 1; break;
                    case "_data": row[c] = f.getPath(); break;
                    case "_display_name": case "title": row[c] = f.getName(); break;
                    case "bucket_display_name": row[c] = f.getParentFile().getName(); break;
                    // Files in the same folder share a bucket id, because it is the parent path's
                    // hashCode.
                    case "bucket_id": row[c] = f.getParent().hashCode(); break;
                    // Every image, .png included, is reported as image/jpeg; a file of neither
                    // kind gets an empty string.
                    case "mime_type": row[c] = image ? "image/jpeg" : video ? "video/mp4" : ""; break;
                    case "_size": row[c] = f.length(); break;
                    // lastModified is in milliseconds and these columns are read in seconds, hence
                    // the division by 1000.
                    case "date_added": case "date_modified": row[c] = f.lastModified() / 1000; break;
                    // Any other requested column reads as 0.
                    default: row[c] = 0;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
