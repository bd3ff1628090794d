package cn.zenravio.zipfile.compress;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

/**
 * Opens a found file in another app (a viewer, a player) through the app's FileProvider.
 */
public class FileOpenHelper {
    private final Activity activity;

    public FileOpenHelper(Activity activity) {
        this.activity = activity;
    }

    /** mimeType may be empty; it is then taken from the file's extension. */
    public void openFile(String name, String path, String mimeType) {
        File file = new File(path);
        if (TextUtils.isEmpty(mimeType)) {
            String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()).toLowerCase(Locale.ROOT);
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        // The authority must match the FileProvider declared as package name plus ".fileprovider".
        // Files outside its configured paths cannot be given a URI.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, TextUtils.isEmpty(mimeType) ? "*/*" : mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser's title is the file's name.
        activity.startActivity(Intent.createChooser(intent, name));
    }
}
