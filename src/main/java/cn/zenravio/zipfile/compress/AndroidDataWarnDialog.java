/*
 * Reaches files in other apps' Android/data folders through the folder's document grant instead of
 * plain File access. show only informs the user; openStream turns a DocumentFile into a
 * content-resolver stream, and copyFromAndroidData drains that stream into an ordinary file.
 * moveFromAndroidData chains the copy with deleteFromAndroidData, so the source is removed only
 * after the copy has succeeded. No state is kept between calls.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.documentfile.provider.DocumentFile;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files in other apps' Android/data folders: under scoped storage they are reached only as
 * documents of the folder grant. The warning shown when such a file can't be handed on, and the
 * stream, copy, move and delete that go through the grant.
 */
public class AndroidDataWarnDialog {

    /**
     * The message names only the last path segment, and the single button has no listener, so
     * confirming just closes the dialog.
     */
    public static void show(BaseActivity activity, String path) {
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("“" + new File(path).getName() + "”位于其他应用的 Android/data 目录，受系统限制无法直接打开或分享，请先复制到其他目录。")
                .setPositiveButton("知道了", null)
                .show();
    }

    /**
     * Returns null instead of throwing when the resolver cannot open the document, so every caller
     * has to be ready for a null stream.
     */
    public static InputStream openStream(Context context, DocumentFile documentFile) {
        try {
            return context.getContentResolver().openInputStream(documentFile.getUri());
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    public static boolean copyFromAndroidData(Context context, DocumentFile source, File target) {
        // The target is created or truncated before any byte is read. If openStream gave null, the
        // first read throws, and the catch below turns that into false.
        try (InputStream in = openStream(context, source); OutputStream out = new FileOutputStream(target)) {
            // Copies in 8 KB chunks. A 20,000-byte file takes reads of 8192, 8192 and 3616 bytes
            // before read returns -1.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Try-with-resources has already closed both streams by now, so the partly written
            // target can be removed and a failed copy leaves no truncated file behind.
            target.delete();
            return false;
        }
    }

    /**
     * The copy keeps the source's file name inside targetDirPath and overwrites any file of that
     * name already there.
     */
    public static void moveFromAndroidData(Context context, String path, String targetDirPath) {
        File target = new File(targetDirPath, new File(path).getName());
        // The source is deleted only after a successful copy. A failed copy leaves it untouched.
        if (copyFromAndroidData(context, DocumentFileUtils.getDocumentFile(context, path), target)) {
            deleteFromAndroidData(context, path);
        }
    }

    /**
     * A restricted path is deleted as a document of the grant; any other file from disk and from
     * the media index.
     */
    public static void deleteFromAndroidData(Context context, String path) {
        try {
            if (AppUtils2.isRestrictedPath(path)) {
                DocumentsContract.deleteDocument(context.getContentResolver(),
                        DocumentFileUtils.getDocumentFile(context, path).getUri());
            } else {
                new File(path).delete();
                // Also removes the media-index row keyed by the same absolute path, so the index
                // does not keep listing a file that is gone from disk.
                context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                        MediaStore.MediaColumns.DATA + "=?", new String[]{path});
            }
        } catch (Exception e) {
            // Failures are only logged and the method returns nothing, so after a move the source
            // can still be present even though the copy exists.
            e.printStackTrace();
        }
    }
}
