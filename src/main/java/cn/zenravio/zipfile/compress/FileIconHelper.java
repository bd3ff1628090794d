package cn.zenravio.zipfile.compress;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

/**
 * The icon of a file by its extension (archive, image, video, audio, document, apk, other), and
 * putting it into an ImageView: a folder shows the folder icon, an image or a video its own
 * thumbnail.
 */
public class FileIconHelper {

    public static int getFileIcon(String path) {
        String ext = getExtension(path);
        if (Arrays.asList(FileExtensions.ARCHIVE_EXTENSIONS).contains(ext)) {
            return R.drawable.file_icon_zip;
        } else if (Arrays.asList(FileExtensions.IMAGE_EXTENSIONS).contains(ext)) {
            return R.drawable.file_icon_image;
        } else if (Arrays.asList(FileExtensions.VIDEO_EXTENSIONS).contains(ext)) {
            return R.drawable.file_icon_video;
        } else if (Arrays.asList(FileExtensions.AUDIO_EXTENSIONS).contains(ext)) {
            return R.drawable.file_icon_audio;
        } else if (Arrays.asList(FileExtensions.DOCUMENT_EXTENSIONS).contains(ext)) {
            return R.drawable.file_icon_doc;
        } else if ("apk".equals(ext)) {
            return R.drawable.file_icon_apk;
        }
        return R.drawable.file_icon_other;
    }

    public static void setIcon(ImageView imageView, String path) {
        String ext = getExtension(path);
        if (new File(path).isDirectory()) {
            imageView.setImageResource(R.drawable.common_folder);
        } else if (Arrays.asList(FileExtensions.IMAGE_EXTENSIONS).contains(ext)
                || Arrays.asList(FileExtensions.VIDEO_EXTENSIONS).contains(ext)) {
            Glide.with(imageView).load(new File(path)).placeholder(getFileIcon(path)).error(getFileIcon(path)).into(imageView);
        } else {
            imageView.setImageResource(getFileIcon(path));
        }
    }

    /** An image's or a video's thumbnail. */
    public static void loadImage(ImageView imageView, String path) {
        Glide.with(imageView).load(new File(path)).placeholder(R.drawable.ic_def).error(R.drawable.ic_def).into(imageView);
    }

    private static String getExtension(String path) {
        int dot = path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    // Other names the callers use for the two methods above

    public static int getIconRes(String path) {
        return getFileIcon(path);
    }

    public static int getIcon(String path) {
        return getFileIcon(path);
    }

    public static int getDetail(String path) {
        return getFileIcon(path);
    }

    public static int getFileType(String path) {
        return getFileIcon(path);
    }

    public static int getFolderInfo(String path) {
        return getFileIcon(path);
    }

    public static int describe(String path) {
        return getFileIcon(path);
    }

    public static void setFileIcon(ImageView imageView, String path) {
        setIcon(imageView, path);
    }

    public static void loadFileIcon(ImageView imageView, String path) {
        setIcon(imageView, path);
    }

    public static void loadIcon(ImageView imageView, String path) {
        setIcon(imageView, path);
    }
}
