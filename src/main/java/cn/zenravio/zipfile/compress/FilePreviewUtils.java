package cn.zenravio.zipfile.compress;

import android.content.Intent;
import android.os.Bundle;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the scan/list screens (archives, documents, audio, app folders, photo and video deep
 * scan) and the image and video preview screens, with the extras those screens read. An empty
 * path list makes a list screen scan the whole external storage.
 */
public class FilePreviewUtils {
    /**
     * Screens are named by class name. A renamed or moved screen fails only when started, not at
     * build time.
     */
    private static final String RECOVER = "cn.misatix.data.recover.core.mvp.reccover.";
    private static final String ARCHIVE_LIST = RECOVER + "zip.ZipRecoverListNewActivity";
    private static final String DOCUMENT_LIST = RECOVER + "document.DocRecoverListNewActivity";
    private static final String AUDIO_LIST = RECOVER + "aduio.AudioRecoverListNewActivity";
    private static final String APP_FILE_LIST = RECOVER + "all.AllRecoverListNewActivity";
    private static final String PHOTO_SCAN = RECOVER + "photo.PhotoRecoverListNewActivity";
    private static final String VIDEO_SCAN = RECOVER + "video.VideoRecoverListNewActivity";
    private static final String PHOTO_PREVIEW = RECOVER + "photopreview.PhotoPreviewNewActivity";
    private static final String VIDEO_PREVIEW = RECOVER + "videopreview.VideoPreviewNewActivity";

    /**
     * Purchases are offered (not the store-review check mode), so paid features stay behind login
     * and VIP.
     */
    public static boolean isPayEnabled() {
        return !AppSettings.isCheckModeOn();
    }

    /**
     * The archive list; with isUnzip the chosen archive goes on to be extracted.
     */
    public static void openFileSelector(BaseActivity activity, List<String> paths, String title, int type,
            boolean isStatusDark, boolean showFrom, int fileType, int sourceType, boolean isUnzip) {
        Bundle bundle = listBundle(paths, title, type, isStatusDark, showFrom, fileType, sourceType);
        bundle.putBoolean("key_for_isunzip", isUnzip);
        start(activity, ARCHIVE_LIST, bundle);
    }

    public static void openArchives(BaseActivity activity, String title, int type) {
        // Empty paths, so the whole external storage is scanned. fileType and sourceType are fixed
        // here, as the archive list expects them.
        start(activity, ARCHIVE_LIST, listBundle(new ArrayList<>(), title, type, false, true, 4, 2));
    }

    public static void openDocuments(BaseActivity activity, String title, int type) {
        // The documents and audio lists take the same fixed fileType and sourceType, and both scan
        // the whole storage.
        start(activity, DOCUMENT_LIST, listBundle(new ArrayList<>(), title, type, false, true, 3, 2));
    }

    public static void openAudio(BaseActivity activity, String title, int type) {
        start(activity, AUDIO_LIST, listBundle(new ArrayList<>(), title, type, false, true, 3, 2));
    }

    /**
     * Files of one app's folders (WeChat, QQ, netdisks); fileType and childFileType name the
     * source as the scan-path settings do.
     */
    public static void openAppFiles(BaseActivity activity, List<String> paths, String title, int type,
            String fileType, String childFileType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_for_paths", new ArrayList<>(paths));
        bundle.putString("key_title", title);
        bundle.putInt("key_type", type);
        bundle.putString("key_file_type", fileType);
        bundle.putString("key_child_type", childFileType);
        start(activity, APP_FILE_LIST, bundle);
    }

    public static void openAppFiles(BaseActivity activity, List<String> paths, String title) {
        // The defaults are type 1, no fileType and the child type "clear_all", the same child type
        // listBundle always sets.
        openAppFiles(activity, paths, title, 1, null, "clear_all");
    }

    /**
     * The photo and video deep scans, and the audio and document searches, pass every extra
     * through unchanged. An empty paths list means the whole storage.
     */
    public static void startImageDeepScan(BaseActivity activity, List<String> paths, String title, int type,
            boolean isStatusDark, boolean showFrom, int fileType, int sourceType) {
        start(activity, PHOTO_SCAN, listBundle(paths, title, type, isStatusDark, showFrom, fileType, sourceType));
    }

    public static void startVideoDeepScan(BaseActivity activity, List<String> paths, String title, int type,
            boolean isStatusDark, boolean showFrom, int fileType, int sourceType) {
        start(activity, VIDEO_SCAN, listBundle(paths, title, type, isStatusDark, showFrom, fileType, sourceType));
    }

    public static void startAudioSearch(BaseActivity activity, List<String> paths, String title, int type,
            boolean isStatusDark, boolean showFrom, int fileType, int sourceType) {
        start(activity, AUDIO_LIST, listBundle(paths, title, type, isStatusDark, showFrom, fileType, sourceType));
    }

    public static void startDocumentSearch(BaseActivity activity, List<String> paths, String title, int type,
            boolean isStatusDark, boolean showFrom, int fileType, int sourceType) {
        start(activity, DOCUMENT_LIST, listBundle(paths, title, type, isStatusDark, showFrom, fileType, sourceType));
    }

    /**
     * The photo preview reads "key_path" and "key_type", while the video preview reads
     * "key_for_path" and "key_for_type". Keep each screen's own keys.
     */
    public static void previewImage(BaseActivity activity, String path, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("key_path", path);
        bundle.putInt("key_type", type);
        start(activity, PHOTO_PREVIEW, bundle);
    }

    public static void previewVideo(BaseActivity activity, String path, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("key_for_path", path);
        bundle.putInt("key_for_type", type);
        start(activity, VIDEO_PREVIEW, bundle);
    }

    /**
     * Images and videos open in the app's preview screens; other files go to another app.
     */
    public static void previewFile(BaseActivity activity, String path, int type) {
        String extension = FileNameUtils.getExtension(path);
        // contains() compares exactly, so the extension must be spelled the way the lists spell
        // it. Anything not matched goes to the system chooser.
        if (Arrays.asList(FileExtensions.IMAGE_EXTENSIONS).contains(extension)) {
            previewImage(activity, path, type);
        } else if (Arrays.asList(FileExtensions.VIDEO_EXTENSIONS).contains(extension)) {
            previewVideo(activity, path, type);
        } else {
            FileOpenUtils.openFile(activity, new File(path));
        }
    }

    /**
     * The extras the list screens read (their own bundle builders use the same keys).
     */
    private static Bundle listBundle(List<String> paths, String title, int type, boolean isStatusDark,
            boolean showFrom, int fileType, int sourceType) {
        Bundle bundle = new Bundle();
        // Copied into an ArrayList because putSerializable needs a Serializable list and a List in
        // general is not one. A null paths list throws here.
        bundle.putSerializable("key_for_paths", new ArrayList<>(paths));
        bundle.putString("key_title", title);
        bundle.putInt("key_type", type);
        bundle.putBoolean("key_for_dark", isStatusDark);
        bundle.putBoolean("key_show_from", showFrom);
        bundle.putInt("key_file_type", fileType);
        bundle.putInt("key_source_type", sourceType);
        // Always "clear_all"; only openAppFiles lets a caller choose the child type.
        bundle.putString("key_child_type", "clear_all");
        return bundle;
    }

    /**
     * The screens are named, not linked, so this helper builds before the recovery screens do.
     */
    private static void start(BaseActivity activity, String screen, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClassName(activity, screen);
        intent.putExtras(bundle);
        // The screen is started without a result; callers learn of changes through events.
        activity.startActivity(intent);
    }

    /**
     * The link of the picture tools' banner, as the server's config stores it ("" when none).
     */
    public static String getBannerUrl() {
        // The stored preference is cast to String, so it must have been saved as a String.
        return (String) SpConfigHelper.getPref("pic_tool_banner_url", "");
    }
}
