package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Utility class for Java file access
 */
public class PathUtils {
    /**
     * The value ends in a space, so a caller matching the label from getFileType must compare
     * against this constant, not against a literal "apk".
     */
    public static final String APK_TYPE = "apk ";

    /**
     * Compare two pathnames such that directories are first,
     * and then alphabetical ordering.
     */
    public static Comparator DIRECTORY_FIRST_COMPARATOR = new Comparator<File>() {
        public int compare(File file1, File file2) {
            if (file1.isDirectory() && file2.isFile()) {
                return -1;
            } else if (file1.isFile() && file2.isDirectory()) {
                return 1;
            }
            return file1.getName().compareTo(file2.getName());
        }
    };

    /**
     * Exact, case-sensitive membership test in FileExtensions.APK_EXTENSIONS. The argument is
     * compared as given, so whether it needs a dot depends on how that array is spelled.
     */
    public static boolean isApkType(String fileType) {
        if(Arrays.asList(FileExtensions.APK_EXTENSIONS).contains(fileType)){
            return true;
        }else{
            return false;
        }
    }

    public static int countVisibleChildren(File directory) {
        int count = 0;
        // listFiles returns null for a non-directory or on an I/O error, and the null check keeps
        // the loop from running then. An empty or unreadable directory yields 0.
        File[] children = directory.listFiles();
        if (directory.isDirectory() && children != null) {
            for (File file :
                    children) {
                if (!file.isHidden()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Compare two pathnames such that that most modified come first
     */
    public static Comparator MODIFIED_NEWEST_FIRST_COMPARATOR = new Comparator<File>() {
        // Returns -1 when file1 was modified later, so a sort puts the newest first. For example,
        // times 2000 and 1000 give diff 1000 and -1; equal times keep their relative order in a
        // stable sort.
        public int compare(File file1, File file2) {
            long diff = file1.lastModified() - file2.lastModified();
            if (diff > 0) {
                return -1;
            } else if (diff == 0) {
                return 0;
            } else {
                return 1;
            }
        }
    };

    /**
     * The extra conditions inside the loop repeat checks already made, so the count equals what
     * countVisibleChildren returns.
     */
    public static int countVisibleChildrenIfDirectory(File directory) {
        int count = 0;
        File[] children = directory.listFiles();
        if (directory.isDirectory() && children != null) {
            for (File file :
                    children) {
                if (!file.isHidden() && directory.isDirectory() && !file.isHidden()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * The doubled isHidden test changes nothing, so this also counts the non-hidden entries and
     * returns 0 when listing fails.
     */
    public static int countNonHiddenChildren(File directory) {
        int count = 0;
        File[] children = directory.listFiles();
        if (directory.isDirectory() && children != null) {
            for (File file :
                    children) {
                if (!file.isHidden() && !file.isHidden()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * @param path path to file
     * @return file extension (without dot) or empty if a file has no extension.
     */
    public static String getFileExtension(File path) {
        // A directory has no extension here even if its name contains a dot. A path that does not
        // exist is not a directory, so it is judged by its name alone.
        if (path == null || path.isDirectory()) {
            return "";
        }
        String filename = path.getName();
        if (filename != null && filename.length() > 0) {
            int dot = filename.lastIndexOf('.');
            // The dot must exist and must not be the last character. So "a.tar.gz" gives "gz" and
            // "notes." gives "", while ".bashrc" gives "bashrc" because a dot at index 0 still
            // counts.
            if (dot > -1 && dot < (filename.length() - 1)) {
                return filename.substring(dot + 1);
            }
        }

        return "";
    }

    public static String getFileType(File file){
        if(file.isDirectory()){
            return "directory";
        }else{
            // Lower-casing first makes "SONG.MP3" count as audio. The branches are tried in order
            // and the first match wins, and since each suffix includes its dot, "rm" does not
            // catch ".rmvb".
            String lowercaseName = file.getName().toLowerCase();
            if (hasExtension(lowercaseName, "mp3") || hasExtension(lowercaseName, "wav") || hasExtension(lowercaseName, "m4a") || hasExtension(lowercaseName, "aac") ||
                    hasExtension(lowercaseName, "amr") || hasExtension(lowercaseName, "flac") || hasExtension(lowercaseName, "opus") || hasExtension(lowercaseName, "wma") || hasExtension(lowercaseName, "ogg")) {
                return "audio";
            } else if (hasExtension(lowercaseName, "mp4") || hasExtension(lowercaseName, "avi") || hasExtension(lowercaseName, "3gp") || hasExtension(lowercaseName, "mpeg") || hasExtension(lowercaseName, "wmv")
                    || hasExtension(lowercaseName, "rm") || hasExtension(lowercaseName, "rmvb") || hasExtension(lowercaseName, "mov") || hasExtension(lowercaseName, "mkv") || hasExtension(lowercaseName, "f4v") || hasExtension(lowercaseName, "vob") || hasExtension(lowercaseName, "flv")) {
                return "video";
            } else if (hasExtension(lowercaseName, "pdf") || hasExtension(lowercaseName, "doc") || hasExtension(lowercaseName, "docx") || hasExtension(lowercaseName, "xls") ||
                    hasExtension(lowercaseName, "xlsx") || hasExtension(lowercaseName, "ppt") || hasExtension(lowercaseName, "pptx") || hasExtension(lowercaseName, "txt")) {
                return "document";
            } else if (hasExtension(lowercaseName, "zip") || hasExtension(lowercaseName, "rar") || hasExtension(lowercaseName, "7z") || hasExtension(lowercaseName, "tar") || hasExtension(lowercaseName, "wim") || hasExtension(lowercaseName, "swm")
                    || hasExtension(lowercaseName, "zipx") || hasExtension(lowercaseName, "jar") || hasExtension(lowercaseName, "xpi") || hasExtension(lowercaseName, "odt") || hasExtension(lowercaseName, "ods") || hasExtension(lowercaseName, "epub")) {
                return "archive";
            }else if (hasExtension(lowercaseName, "jpg") || hasExtension(lowercaseName, "png") || hasExtension(lowercaseName, "jpeg") || hasExtension(lowercaseName, "gif")) {
                return "image";
            }else if(lowercaseName.endsWith(".apk")){
                return APK_TYPE;
            }else{
                return "other";
            }
        }

    }

    /**
     * A null or empty name returns "" without touching the file system. Otherwise the name is
     * wrapped in a File, so a path naming an existing directory also yields "".
     */
    public static String getFileExtension(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        } else {
            return getFileExtension(new File(fileName));
        }
    }

    /**
     * Unlike getFileType, this neither lower-cases the name nor checks for directories. "SONG.MP3"
     * gives "other", and a null name throws NullPointerException from endsWith.
     */
    public static String getFileTypeByName(String fileName){
        if (hasExtension(fileName, "mp3") || hasExtension(fileName, "wav") || hasExtension(fileName, "m4a") || hasExtension(fileName, "aac") ||
                hasExtension(fileName, "amr") || hasExtension(fileName, "flac") || hasExtension(fileName, "opus") || hasExtension(fileName, "wma") || hasExtension(fileName, "ogg")) {
            return "audio";
        } else if (hasExtension(fileName, "mp4") || hasExtension(fileName, "avi") || hasExtension(fileName, "3gp") || hasExtension(fileName, "mpeg") || hasExtension(fileName, "wmv")
                || hasExtension(fileName, "rm") || hasExtension(fileName, "rmvb") || hasExtension(fileName, "mov") || hasExtension(fileName, "mkv") || hasExtension(fileName, "f4v") || hasExtension(fileName, "vob") || hasExtension(fileName, "flv")) {
            return "video";
        } else if (hasExtension(fileName, "pdf") || hasExtension(fileName, "doc") || hasExtension(fileName, "docx") || hasExtension(fileName, "xls") ||
                hasExtension(fileName, "xlsx") || hasExtension(fileName, "ppt") || hasExtension(fileName, "pptx") || hasExtension(fileName, "txt")) {
            return "document";
        } else if (hasExtension(fileName, "zip") || hasExtension(fileName, "rar") || hasExtension(fileName, "7z") || hasExtension(fileName, "tar") || hasExtension(fileName, "wim") || hasExtension(fileName, "swm")
                || hasExtension(fileName, "zipx") || hasExtension(fileName, "jar") || hasExtension(fileName, "xpi") || hasExtension(fileName, "odt") || hasExtension(fileName, "ods") || hasExtension(fileName, "epub")) {
            return "archive";
        }else if (hasExtension(fileName, "jpg") || hasExtension(fileName, "png") || hasExtension(fileName, "jpeg") || hasExtension(fileName, "gif")) {
            return "image";
        }else if(fileName.endsWith(".apk")){
            return APK_TYPE;
        }else{
            return "other";
        }
    }

    public static String withDot(String extension) {
        // For example, "mp3" becomes ".mp3" and an empty extension gives ".".
        return "." + extension;
    }

    public static boolean hasExtension(String s, String extension) {
        // Case-sensitive and requires the dot, so a name that is exactly "mp3" returns false.
        return s.endsWith("." + extension);
    }



    /**
     * Like isApkType, these type checks build a list from the array on each call and test exact,
     * case-sensitive equality with the given string.
     */
    public static boolean isAudioType(String fileType){
        if(Arrays.asList(FileExtensions.AUDIO_EXTENSIONS).contains(fileType)){
            return true;
        }else{
            return false;
        }
    }
    public static boolean isVideoType(String fileType){
        if(Arrays.asList(FileExtensions.VIDEO_EXTENSIONS).contains(fileType)){
            return true;
        }else{
            return false;
        }
    }
    public static boolean isDocumentType(String fileType){
       if(Arrays.asList(FileExtensions.DOCUMENT_EXTENSIONS).contains(fileType)){
           return true;
        }else{
          return false;
       }
    }

    public static boolean isVideoFile(String filePath) {
        // The extension is compared without its dot and in its original case, so the match depends
        // on how VIDEO_EXTENSIONS is spelled.
        if (Arrays.asList(FileExtensions.VIDEO_EXTENSIONS).contains(getFileExtension(filePath))) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isDocumentFile(String filePath) {
        // Matches the same way as isVideoFile, but against DOCUMENT_EXTENSIONS; a path naming a
        // directory never matches unless that array holds "".
        if (Arrays.asList(FileExtensions.DOCUMENT_EXTENSIONS).contains(getFileExtension(filePath))) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isImageType(String fileType){
        if(Arrays.asList(FileExtensions.IMAGE_EXTENSIONS).contains(fileType)){
            return true;
        }else{
            return false;
        }
    }


    /**
     * Opens the file with a generic application MIME type
     */
    public static void openApplicationFile(Context context, File file) {
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // setFlags replaces any earlier flags, leaving FLAG_ACTIVITY_CLEAR_TOP alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setDataAndType(uri, "application/*");
        // startActivity throws ActivityNotFoundException when no installed app handles the intent.
        // Nothing here catches it, so it reaches the caller.
        context.startActivity(intent);
    }

    /*
    安装apk
     */
    public static void installApk(Context context, File file){
        // Unlike the other openers, no flags are set before launching.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        //设置intent的data和Type属性
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        //跳转
        context.startActivity(intent);
    }

    /*
    打开图片
     */
    public static void openImage(Context context, File file){
        //获取文件file的Uri
        Uri uri = Uri.fromFile(file);
        //创建跳转到图片查看器的意图
        Intent intent = new Intent();
        //设置动作
        intent.setAction(Intent.ACTION_VIEW);
        //设置类别为默认
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        //设置uri和类型
        intent.setDataAndType(uri, "image/*");
        // Coming after setDataAndType, setFlags overwrites only the flags, not the category or
        // data already set.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        //跳转
        context.startActivity(intent);
    }

    public static String formatFileSize(long bytes) {
        final DecimalFormat df = new DecimalFormat("#.00");
        // Each unit divides the previous one by 1024, so the thresholds are binary.
        double sizeInBytes = bytes * 1.000;
        double sizeInKB = sizeInBytes / 1024.000;
        double sizeInMB = sizeInKB / 1024.000;
        final double fileSizeInGB = (sizeInMB / 1024F);
        // The largest unit reaching 1 wins, and "#.00" always shows two decimals. 1073741824 bytes
        // gives "1.00 GB", 1048576 gives "1.00 MB" and 1536 gives "1.50 KB".
        if (fileSizeInGB >= 1) {
            return df.format(fileSizeInGB) + " GB";
        } else {
            final double fileSizeInMB = sizeInMB;
            if (fileSizeInMB >= 1) {
                return df.format(fileSizeInMB) + " MB";
            } else if (sizeInKB >= 1) {
                final double fileSizeInKB = sizeInKB;
                return df.format(fileSizeInKB) + " KB";
            } else {
                // Below 1024 the raw integer is printed unformatted, e.g. "500 B". Zero and
                // negative counts land here too, e.g. "-5 B".
                return bytes + " B";
            }
        }
    }

    /*
        打开文本
    */
    public static void openText(Context context, File file){
        //获取文件file的Uri
        Uri uri = Uri.fromFile(file);
        //创建打开文本的意图
        Intent intent = new Intent();
        //设置动作
        intent.setAction(Intent.ACTION_VIEW);
        //设置类别为默认
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        //设置uri和类型
        intent.setDataAndType(uri, "text/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        //跳转
        context.startActivity(intent);
    }

    /*
      打开音频
    */
    public static void openAudio(Context context, File file){
        //获取文件file的Uri
        Uri uri = Uri.fromFile(file);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Here the flag is set before the data and type, which makes no difference, since
        // setDataAndType does not touch flags.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        //设置uri和类型，"audio/*"代表所有音频类型
        intent.setDataAndType(uri, "audio/*");
        context.startActivity(intent);

    }

    /*
  打开视频
  */
    public static void openVideo(Context context, File file){
        //获取文件file的Uri
        Uri uri = Uri.fromFile(file);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        //设置uri和类型，"video/*"代表所有视频类型
        intent.setDataAndType(uri, "video/*");
        context.startActivity(intent);
    }

    public static void shareFile(Context context,File f){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
        intent.setType("*/*"); // 此处可发送多种文件
        // createChooser shows a picker every time, titled with the fixed string, instead of
        // reusing a default app.
        context.startActivity(Intent.createChooser(intent, "发送"));
    }
}
