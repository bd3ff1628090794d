/*
 * Copies a file into one of the PathRules folders and tells the media scanner about the copy. It
 * also resolves URIs to paths, downloads an image, builds spacer views and dialogs, and probes for
 * Harmony OS. The copy methods share one flow: make the target folder, pick a destination, then
 * copy. Under scoped storage a source with Android/data in its path is copied through a
 * DocumentFile stream; any other source gets a plain file copy. Each then broadcasts
 * ACTION_MEDIA_SCANNER_SCAN_FILE for the destination and hands the result to the
 * CopyResultListener. They differ in target folder, in how a name clash is handled, and in whether
 * the broadcast is posted to the UI thread.
 */
package cn.zenravio.zipfile.compress;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;

import com.blankj.utilcode.util.ImageUtils;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileTaskUtils {
    /**
     * Receives the copy outcome. Most copy methods call it on the thread they run on; the
     * overwrite path calls it from the dialog's confirm callback.
     */
    public interface CopyResultListener{
        void onCopyResult(boolean isSuccess);
    }
    /**
     * Copies into PATH_PRIMARY and returns the same flag it passes to the listener. Only the
     * plain-copy branch renames on a clash: an existing "a.zip" makes the copy "a" +
     * System.currentTimeMillis() + ".zip". The stream branch writes to the original name.
     */
    public static boolean copyAndScanFile(Activity activity,File file,CopyResultListener listener){
        File picDir;
        File copy;
        picDir = new File(PathRules.PATH_PRIMARY);
        if (!picDir.exists()) {
            picDir.mkdirs();
        }
        copy = new File(picDir, file.getName());
        boolean isSuccess;
        StringBuilder builder = new StringBuilder();
        builder.append("file:").append(file);
        // Reads the source through a DocumentFile opened by AndroidDataWarnDialog.openStream
        // instead of through java.io.File.
        if (FileOpenUtils.isScopedStorage() && file.getPath().contains("Android/data")) {
            isSuccess = FileUtils4.writeStream(copy.getPath(), AndroidDataWarnDialog
                    .openStream(activity, DocumentFileUtils.getDocumentFile(activity,
                            file.getPath())));
        } else {
            if(copy.exists()){
                copy = new File(picDir,FileNameUtils.removeExtension(copy.getName())+System.currentTimeMillis()+"."+FileNameUtils.getExtension(copy.getName()));
            }
            isSuccess = FileUtils4.copyFile(file, copy);
        }
        StringBuilder builder1 = new StringBuilder();
        builder1.append("copy:").append(isSuccess);
        File finalCopy = copy;
        // finalCopy exists because copy may be reassigned above, and a lambda may only capture
        // effectively final locals. The scan is posted to the UI thread, so it can run after the
        // listener call below.
        activity.runOnUiThread(() -> notifyMediaScanner(activity, finalCopy));

        listener.onCopyResult(isSuccess);
        return isSuccess;
    }
    /**
     * Copies into PATH_PICTURES with no DocumentFile branch. On a name clash it returns true at
     * once and defers to the overwrite dialog, so true then only means the dialog was shown. The
     * real outcome arrives through the listener, which is never called if the user cancels.
     */
    public static boolean copyFileWithPrompt(Activity activity, File file, CopyResultListener listener) {
        File targetDir = new File(PathRules.PATH_PICTURES);
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }

        File destFile = new File(targetDir, file.getName());
        if (destFile.exists()) {
            showOverwriteConfirmDialog(activity, file, destFile, listener);
            return true;
        } else {
            // The scan broadcast goes out on the calling thread whether or not the copy succeeded.
            boolean isSuccess = FileUtils4.copyFile(file, destFile);
            // Add the new file to the MediaStore database
            activity.sendBroadcast(
                    new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(destFile)));
            listener.onCopyResult(isSuccess);
            return isSuccess;
        }
    }

    /**
     * Same flow as copyAndScanFile, but the target is PATH_VIDEOS and the scan goes through
     * notifyMediaScannerAlt.
     */
    public static boolean copyAndScanFileAlt(Activity activity, File file, CopyResultListener listener) {
        File targetDir = new File(PathRules.PATH_VIDEOS);
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }

        File destFile = new File(targetDir, file.getName());
        boolean isSuccess;
        StringBuilder builder = new StringBuilder();
        builder.append("file:").append(file);
        if (FileOpenUtils.isScopedStorage() && file.getPath().contains("Android/data")) {
            isSuccess = FileUtils4.writeStream(destFile.getPath(), AndroidDataWarnDialog
                    .openStream(activity, DocumentFileUtils.getDocumentFile(activity,
                            file.getPath())));
        } else {
            if(destFile.exists()){
                // The timestamp goes between the base name and the extension, so the extension a
                // scanner sees is kept.
                destFile = new File(targetDir,FileNameUtils.removeExtension(destFile.getName())+System.currentTimeMillis()+"."+FileNameUtils.getExtension(destFile.getName()));
            }
            isSuccess = FileUtils4.copyFile(file, destFile);
        }
        StringBuilder builder1 = new StringBuilder();
        builder1.append("copy:").append(isSuccess);
        File finalCopy = destFile;
        activity.runOnUiThread(() -> notifyMediaScannerAlt(activity, finalCopy));

        listener.onCopyResult(isSuccess);
        return isSuccess;
    }

    /**
     * Same flow as copyAndScanFile, but the target is PATH_DOCUMENTS and the scan goes through
     * notifyMediaScannerFallback.
     */
    public static boolean copyAndScanFileOther(Activity activity, File file, CopyResultListener listener) {
        File targetDir = new File(PathRules.PATH_DOCUMENTS);
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }

        File destFile = new File(targetDir, file.getName());
        boolean isSuccess;
        StringBuilder builder = new StringBuilder();
        builder.append("file:").append(file);
        if (FileOpenUtils.isScopedStorage() && file.getPath().contains("Android/data")) {
            isSuccess = FileUtils4.writeStream(destFile.getPath(), AndroidDataWarnDialog
                    .openStream(activity, DocumentFileUtils.getDocumentFile(activity,
                            file.getPath())));
        } else {
            if(destFile.exists()){
                destFile = new File(targetDir,FileNameUtils.removeExtension(destFile.getName())+System.currentTimeMillis()+"."+FileNameUtils.getExtension(destFile.getName()));
            }
            isSuccess = FileUtils4.copyFile(file, destFile);
        }
        StringBuilder builder1 = new StringBuilder();
        builder1.append("copy:").append(isSuccess);
        File finalCopy = destFile;
        activity.runOnUiThread(() -> notifyMediaScannerFallback(activity, finalCopy));

        listener.onCopyResult(isSuccess);
        return isSuccess;
    }
    /**
     * The three notify methods send the same broadcast. Each copy method calls its own, so editing
     * one does not change the others.
     */
    public static void notifyMediaScannerAlt(Activity activity,File copy) {
        activity.sendBroadcast(
                new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(copy)));
    }
    public static void notifyMediaScanner(Activity activity,File copy) {
        activity.sendBroadcast(
                new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(copy)));
    }
    public static void notifyMediaScannerFallback(Activity activity,File copy) {
        activity.sendBroadcast(
                new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(copy)));
    }
    /**
     * Fetches the URL and saves the decoded bitmap as a PNG at destinationPath, whatever the
     * source format. It does network I/O on the calling thread, which Android forbids on the main
     * thread. Every exception is caught and dropped, including the one that a null bitmap from a
     * failed decode leads to, so the caller gets no sign of failure.
     */
    public static void downloadImage(String urlString, String destinationPath) {
        try {

            HttpURLConnection urlConnection = (HttpURLConnection) new URL(urlString).
                    openConnection();
//            连接建立超时的时限，单位：毫秒
            urlConnection.setConnectTimeout(6000);
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
//            得到输入流
            InputStream inputStream = urlConnection.getInputStream();
//            得到图片位图
            Bitmap bm = BitmapFactory.decodeStream(inputStream);
            ImageUtils.save(bm, destinationPath, Bitmap.CompressFormat.
                    PNG);
            inputStream.close();
            bm.recycle();

        } catch (Exception e) {
            StringBuilder builder1=new StringBuilder();
            builder1.append("saveImg: ").append(e.getMessage());
        }
    }
    /**
     * Uses LinearLayout.LayoutParams, full parent width and heightPx pixels tall, so the view is
     * meant for a LinearLayout parent.
     */
    public static View createSpacerViewWithHeight(Context context, int heightPx) {
        View spacer = new View(context);
        spacer.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                heightPx // Set the desired height
        ));
        return spacer;
    }
    /**
     * Asks whether to overwrite destFile. Confirm dismisses the dialog, copies over the existing
     * file, broadcasts a scan and reports the result. Cancel only dismisses, leaving the listener
     * uncalled.
     */
    public static void showOverwriteConfirmDialog(Activity activity,File file,File destFile,CopyResultListener listener ){

        BaseHitDialog baseHitDialog=new BaseHitDialog(activity,
                "保存目录下已存在同名文件，是否覆盖？",
                null,
                null);
        baseHitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                baseHitDialog.dismiss();
                boolean isSuccess = FileUtils4.copyFile(file, destFile);
                // Add the new file to the MediaStore database
                activity.sendBroadcast(
                        new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(destFile)));
                listener.onCopyResult(isSuccess);
            }

            @Override
            public void onCancel() {
                baseHitDialog.dismiss();
            }
        });
        baseHitDialog.show();
    }

    /**
     * Copies into PATH_PICTURES with the same clash renaming as copyAndScanFile. It calls the
     * listener first, then sends the scan broadcast directly on the calling thread rather than
     * posting it.
     */
    public static boolean copyFileAndNotify(Activity activity,File file,CopyResultListener listener) {
        File picDir = new File(PathRules.PATH_PICTURES);
        if (!picDir.exists()) {
            picDir.mkdirs();
            // A second attempt at creating the folder after mkdirs.
            FileUtils4.createOrExistsDir(picDir);
        }
        StringBuilder builder = new StringBuilder();
        builder.append("picDir.exists()").append(":").append(picDir.exists());
        File copy = new File(picDir, file.getName());
        boolean isSuccess;
        if (FileOpenUtils.isScopedStorage() && file.getPath().contains("Android/data")) {
            isSuccess = FileUtils4.writeStream(copy.getPath(), AndroidDataWarnDialog
                    .openStream(activity, DocumentFileUtils.getDocumentFile(activity,
                            file.getPath())));
        }else {
            if(copy.exists()){
                copy = new File(picDir,FileNameUtils.removeExtension(copy.getName())+System.currentTimeMillis()+"."+FileNameUtils.getExtension(copy.getName()));
            }
            isSuccess = FileUtils4.copyFile(file, copy);

        }
        StringBuilder builder1 = new StringBuilder();
        builder1.append("copy:").append(isSuccess);
        listener.onCopyResult(isSuccess);
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(copy)));
        return isSuccess;
    }
    /**
     * Only a positive button is set, labelled from R.string.dialog_go_setting. Choosing it builds
     * a SettingsLauncher for the same context and calls launch.
     */
    public static void showGoToSettingsDialog(Context context,String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setPositiveButton(context.getResources().getString(R.string.dialog_go_setting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                SettingsLauncher settingsLauncher = new SettingsLauncher(context);
                settingsLauncher.launch();
            }
        });
        builder.show();
    }

    /**
     * Reads the DATA column of the first row. It returns an empty string, never null, when the
     * cursor is null or empty or lacks the column. The cursor comes from managedQuery, so the
     * activity manages it and it is not closed here.
     */
    public static String getVideoPathFromUri(Uri uri, Activity activity) {
        String[] projection = {MediaStore.Video.Media.DATA};
        Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
        String path = "";
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndex(projection[0]);
                if (column_index > -1) {
                    path = cursor.getString(column_index);
                }
            }
        }
        return path;
    }
    /**
     * A URI with no scheme or the file scheme yields its path part, and a content URI yields the
     * DATA column of its first row. Null input, any other scheme, or a missing row or column
     * yields null. Unlike getVideoPathFromUri, this closes its cursor itself.
     */
    public static String getRealPathFromUri(final Context context, final Uri imageUri) {
        if (imageUri == null) {
            return null;
        }

        String path = null;
        String scheme = imageUri.getScheme();
        if (scheme == null) {
            path = imageUri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = imageUri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(imageUri, proj, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (column_index > -1) {
                        path = cursor.getString(column_index);
                    }
                }
                cursor.close();
            }
        }

        return path;
    }
    public static final String OS_BRAND_HARMONY = "harmony";
    /**
     * Looks up com.huawei.system.BuildEx by reflection, and any lookup or invocation failure
     * returns false. The class counts only if its loader exists and has no parent. getOsBrand is
     * then invoked with the Class object as receiver, which is ignored if the method is static and
     * otherwise throws, giving false. Its result is compared with OS_BRAND_HARMONY.
     */
    public static boolean isHarmonyOs() {
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Method osBrand = buildExClass.getMethod("getOsBrand");
            ClassLoader classLoader=buildExClass.getClassLoader();
            System.out.println("classLoader: " + classLoader);
            if(classLoader==null|| classLoader.getParent()!=null){
                return false;
            }
            return OS_BRAND_HARMONY.equals(osBrand.invoke(buildExClass));
        } catch (Exception e) {
            return false;
        }
    }
    public static View createSpacerView(Context context) {
        // Converts 85 dp to pixels with DensityUtils, so the spacer height scales with screen
        // density.
        return createSpacerViewWithHeight(context, DensityUtils.dpToPx(85.0F));
    }


    /**
     * Tests for "/Android/data" with a leading slash, while the copy methods test for
     * "Android/data" without one.
     */
    public static boolean isAndroidDataPath(String path) {
        return FileOpenUtils.isScopedStorage() && path.contains("/Android/data");
    }

}
