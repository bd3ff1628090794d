/*
 * Classifies files by name suffix into category strings, tests extensions against the
 * FileExtensions arrays, counts directory entries, formats byte counts, and starts activities that
 * view or share a file. The three category methods apply the same ordered suffix lists.
 * endsWithExtension does the list matching, so a name also counts when its suffix is followed by
 * .001. Extensions come from getExtension and getExtensionOf. The open and share helpers hand a
 * file URI to whichever app handles the given MIME type.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ZipFileChecker {

    /**
     * Category returned for .apk names. The value carries a trailing space, and getCategoryOf
     * returns an equal literal, so compare against this constant rather than plain apk.
     */
    public static final String TYPE_APK = "apk ";

    /**
     * Orders directories before regular files, then compares names with the case-sensitive
     * String.compareTo: B.txt sorts before a.txt because B is 66 and a is 97. Entries that are
     * neither file nor directory go straight to the name comparison.
     */
    public static Comparator FILE_ORDER = new Comparator<File>() {

        @Override
        public int compare(File file, File other) {
            if (file.isDirectory() && other.isFile())
                return -1;
            if (file.isFile() && other.isDirectory())
                return 1;
            return file.getName().compareTo(other.getName());
        }
    };

    /**
     * Prefixes a dot, so zip becomes .zip; an argument that already starts with a dot gets a
     * second one.
     */
    public static String withDot(String s) {
        return "." + s;
    }

    /**
     * Counts every entry listFiles reports, subdirectories included. Returns 0 when the path is
     * not a directory or listFiles gives null.
     */
    public static int countChildren(File file) {
        int count = 0;
            File[] children = file.listFiles();
            if (file.isDirectory() && children != null) {
                for (File f : children) {
                    count++;
                }

        } return count;
    }

    /**
     * Same count as countChildren: all entries, not only regular files, and 0 for a non-directory
     * or a null listing.
     */
    public static int countChildFiles(File file) {
        int count = 0;
        File[] children = file.listFiles();
        if(file.isDirectory() && children != null) {
            for (File f : children) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts all entries of a directory; a non-directory gives 0 without being listed.
     */
    public static int countFileEntries(File file) {
        int count = 0;
        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                count++;
            }
        }

        return count ;
    }



        /**
         * Returns the text after the last dot of the name. For example, a.tar.gz gives gz, and
         * .bashrc gives bashrc because the dot sits at index 0. notes. gives an empty string
         * because the dot is last. Null, directories (checked on disk) and names without a dot
         * also give an empty string.
         */
        public static String getExtension(File file) {
            if (file == null || file.isDirectory()) {
                return "";
            }
            String fileName = file.getName();
            if (fileName != null && fileName.length() > 0) {
                int i = fileName.lastIndexOf('.');

                if (i > -1 && i < fileName.length() - 1) {
                    return fileName.substring(i + 1);
                }
            }
            return "";
        }

        // 根据文件名称后缀获取文件类型
        public static String getFileCategory(DocumentFile file) {
            // Tests run in a fixed order and the first match wins, so a suffix placed in two lists
            // gets the earlier category. The name is lowercased first, which makes each list check
            // case-insensitive through endsWithExtension.
            if (file.isDirectory()) {
                return "directory";
            } else {
                String fileName = file.getName().toLowerCase();
                if (endsWithExtension(fileName, "mp3") || endsWithExtension(fileName, "wav") || endsWithExtension(fileName, "m4a") || endsWithExtension(fileName, "aac") || endsWithExtension(fileName, "amr") || endsWithExtension(fileName, "flac") || endsWithExtension(fileName, "opus") || endsWithExtension(fileName, "wma") || endsWithExtension(fileName, "ogg")) {
                    return "audio";
                } else if (endsWithExtension(fileName, "mp4") || endsWithExtension(fileName, "avi") || endsWithExtension(fileName, "3gp") || endsWithExtension(fileName, "mpeg") || endsWithExtension(fileName, "wmv") || endsWithExtension(fileName, "rm") || endsWithExtension(fileName, "rmvb") || endsWithExtension(fileName, "mov") || endsWithExtension(fileName, "mkv") || endsWithExtension(fileName, "f4v") || endsWithExtension(fileName, "vob") || endsWithExtension(fileName, "flv")) {
                    return "video";
                } else if (endsWithExtension(fileName, "pdf") || endsWithExtension(fileName, "doc") || endsWithExtension(fileName, "docx") || endsWithExtension(fileName, "xls") || endsWithExtension(fileName, "xlsx") || endsWithExtension(fileName, "ppt") || endsWithExtension(fileName, "pptx") || endsWithExtension(fileName, "txt")) {
                    return "document";
                } else if (endsWithExtension(fileName, "zip") || endsWithExtension(fileName, "rar") || endsWithExtension(fileName, "7z") || endsWithExtension(fileName, "tar") || endsWithExtension(fileName, "wim") || endsWithExtension(fileName, "swm") || endsWithExtension(fileName, "zipx") || endsWithExtension(fileName, "jar") || endsWithExtension(fileName, "xpi") || endsWithExtension(fileName, "odt") || endsWithExtension(fileName, "ods") || endsWithExtension(fileName, "epub")) {
                    // 排除分卷压缩文件中的第一个分卷以外的分卷
                    if (!(fileName.endsWith(".rar") && fileName.contains(".part") && !fileName.contains(".part1") && !fileName.contains(".part01") && !fileName.contains(".part001"))) {
                        // For example, a.part2.rar is a later RAR volume and becomes other, while
                        // a.part1.rar and plain a.rar stay archive. a.rar.001 also stays archive
                        // because it does not end in .rar.
                        return "archive";
                    } else {
                        return "other";
                    }
                } else if (endsWithExtension(fileName, "jpg") || endsWithExtension(fileName, "JPG") || endsWithExtension(fileName, "png") || endsWithExtension(fileName, "PNG") || endsWithExtension(fileName, "jpeg") || endsWithExtension(fileName, "JPEG") || endsWithExtension(fileName, "heif") || endsWithExtension(fileName, "heic") || endsWithExtension(fileName, "webp") || endsWithExtension(fileName, "gif")) {
                    return "image";
                } else if (fileName.endsWith(".apk")) {
                    // Only the exact .apk suffix counts; unlike the list checks, apk.001 is not
                    // accepted.
                    return TYPE_APK;
                } else {
                    return "other";
                }
            }
        }

    /**
     * A null or empty path gives an empty string without touching the file system. Otherwise
     * getExtension checks the path on disk, so a path naming an existing directory also gives an
     * empty string.
     */
    public static String getExtensionOf(String absolutePath) {
        if (TextUtils.isEmpty(absolutePath)) {
            return "";
        } else {
            return getExtension(new File(absolutePath));
        }
    }

    /**
     * java.io.File twin of getFileCategory, with the same ordered lists and the same RAR-volume
     * rule; keep the two in step when changing a list.
     */
    public static String getFileCategoryOf(File file) {
        if (file.isDirectory()) {
            return "directory";
        } else {
            String fileName = file.getName().toLowerCase();
            if (endsWithExtension(fileName, "mp3") || endsWithExtension(fileName, "wav") || endsWithExtension(fileName, "m4a") || endsWithExtension(fileName, "aac") || endsWithExtension(fileName, "amr") || endsWithExtension(fileName, "flac") || endsWithExtension(fileName, "opus") || endsWithExtension(fileName, "wma") || endsWithExtension(fileName, "ogg")) {
                return "audio";
            } else if (endsWithExtension(fileName, "mp4")
                    || endsWithExtension(fileName, "avi") || endsWithExtension(fileName, "3gp") || endsWithExtension(fileName, "mpeg") || endsWithExtension(fileName, "wmv") || endsWithExtension(fileName, "rm") || endsWithExtension(fileName, "rmvb") || endsWithExtension(fileName, "mov") || endsWithExtension(fileName, "mkv") || endsWithExtension(fileName, "f4v") || endsWithExtension(fileName, "vob") || endsWithExtension(fileName, "flv")) {
                return "video";
            } else if (endsWithExtension(fileName, "pdf") || endsWithExtension(fileName, "doc") || endsWithExtension(fileName, "docx") || endsWithExtension(fileName, "xls") || endsWithExtension(fileName, "xlsx") || endsWithExtension(fileName, "ppt") || endsWithExtension(fileName, "pptx") || endsWithExtension(fileName, "txt")) {
                return "document";
            } else if (endsWithExtension(fileName, "zip") || endsWithExtension(fileName, "rar") || endsWithExtension(fileName, "7z") || endsWithExtension(fileName, "tar") || endsWithExtension(fileName, "wim") || endsWithExtension(fileName, "swm") || endsWithExtension(fileName, "zipx") || endsWithExtension(fileName, "jar") || endsWithExtension(fileName, "xpi") || endsWithExtension(fileName, "odt") || endsWithExtension(fileName, "ods") || endsWithExtension(fileName, "epub")) {
                // RAR分卷文件的处理
                if (!(fileName.endsWith(".rar") && fileName.contains(".part") && !fileName.contains(".part1") && !fileName.contains(".part01") && !fileName.contains(".part001"))) {
                    return "archive";
                } else {
                    return "other";
                }
            } else if (endsWithExtension(fileName, "jpg") || endsWithExtension(fileName, "JPG") || endsWithExtension(fileName, "png") || endsWithExtension(fileName, "PNG") || endsWithExtension(fileName, "jpeg") || endsWithExtension(fileName, "JPEG") || endsWithExtension(fileName, "heif") || endsWithExtension(fileName, "heic") || endsWithExtension(fileName, "webp") || endsWithExtension(fileName, "gif")) {
                return "image";
            } else if (fileName.endsWith(".apk")) {
                return TYPE_APK;
            } else {
                return "other";
            }
        }
    }


    /**
     * Classifies a bare path without any directory check. endsWithExtension lowercases internally,
     * but the RAR-volume and .apk tests use the path as given, so they are case-sensitive: X.APK
     * gives other, and A.PART2.RAR gives archive.
     */
    public static String getCategoryOf(String filePath) {
        if (endsWithExtension(filePath, "mp3") || endsWithExtension(filePath, "wav") || endsWithExtension(filePath, "m4a") || endsWithExtension(filePath, "aac") || endsWithExtension(filePath, "amr") || endsWithExtension(filePath, "flac") || endsWithExtension(filePath, "opus") || endsWithExtension(filePath, "wma") || endsWithExtension(filePath, "ogg")) {
            return "audio";
        } else if (endsWithExtension(filePath, "mp4") || endsWithExtension(filePath, "avi") || endsWithExtension(filePath, "3gp") || endsWithExtension(filePath, "mpeg") || endsWithExtension(filePath, "wmv") || endsWithExtension(filePath, "rm") || endsWithExtension(filePath, "rmvb") || endsWithExtension(filePath, "mov") || endsWithExtension(filePath, "mkv") || endsWithExtension(filePath, "f4v") || endsWithExtension(filePath, "vob") || endsWithExtension(filePath, "flv")) {
            return "video";
        } else if (endsWithExtension(filePath, "pdf") || endsWithExtension(filePath, "doc") || endsWithExtension(filePath, "docx") || endsWithExtension(filePath, "xls") || endsWithExtension(filePath, "xlsx") || endsWithExtension(filePath, "ppt") || endsWithExtension(filePath, "pptx") || endsWithExtension(filePath, "txt")) {
            return "document";
        } else if (endsWithExtension(filePath, "zip") || endsWithExtension(filePath, "rar") || endsWithExtension(filePath, "7z") || endsWithExtension(filePath, "tar") || endsWithExtension(filePath, "wim") || endsWithExtension(filePath, "swm") || endsWithExtension(filePath, "zipx") || endsWithExtension(filePath, "jar") || endsWithExtension(filePath, "xpi") || endsWithExtension(filePath, "odt") || endsWithExtension(filePath, "ods") || endsWithExtension(filePath, "epub")) {
            // RAR分卷文件的处理
            if (!(filePath.endsWith(".rar") && filePath.contains(".part") && !filePath.contains(".part1") && !filePath.contains(".part01") && !filePath.contains(".part001"))) {
                return "archive";
            } else {
                return "other";
            }
        } else if (endsWithExtension(filePath, "jpg") || endsWithExtension(filePath, "JPG") || endsWithExtension(filePath, "png") || endsWithExtension(filePath, "PNG") || endsWithExtension(filePath, "jpeg") || endsWithExtension(filePath, "JPEG") || endsWithExtension(filePath, "heif") || endsWithExtension(filePath, "heic") || endsWithExtension(filePath, "webp") || endsWithExtension(filePath, "gif")) {
            return "image";
        } else if (filePath.endsWith(".apk")) {
            return "apk ";
        } else {
            return "other";
        }
    }

    /**
     * The extension is lowercased before the lookup, so it must be non-null, and it matches only
     * an array entry in lowercase form; for example, MP3 is looked up as mp3.
     */
    public static boolean isAudioExtension(String extension) {
        List<String> extensions = Arrays.asList(FileExtensions.AUDIO_EXTENSIONS);
        String lowercase = extension.toLowerCase();
        return extensions.contains(lowercase);
    }


    /** An extension (as FileNameUtils.getExtension gives it) is the wanted one, in any case. */
    public static boolean matchExtension(String extension, String wanted) {
        // A null extension returns false before equalsIgnoreCase runs, and a null wanted value
        // also gives false.
        return extension != null && extension.equalsIgnoreCase(wanted);
    }

    // 同时匹配分卷文件的 .001 后缀
    public static boolean endsWithExtension(String fileName, String extension) {
        // The dot before the suffix keeps partial matches out: x.arm and x.rmvb do not match rm.
        // The second candidate accepts split volumes, so archive.zip.001 matches zip. Only the
        // name is lowercased, so an uppercase extension argument never matches.
        for (String ext : new String[]{extension, extension + ".001"}) {
            if (fileName.toLowerCase().endsWith("." + ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same lowercase lookup as isAudioExtension, against the document array; a null extension
     * throws NullPointerException.
     */
    public static boolean isDocumentExtension(String extension) {
        List<String> extensions = Arrays.asList(FileExtensions.DOCUMENT_EXTENSIONS);
        String lowercase = extension.toLowerCase();
        return extensions.contains(lowercase);
    }

    /**
     * Derives the extension with getExtensionOf, so a directory path or a name without a dot is
     * looked up as an empty string.
     */
    public static boolean isImageFile(String path) {
        List<String> extensions = Arrays.asList(FileExtensions.IMAGE_EXTENSIONS);
        String extension = ZipFileChecker.getExtensionOf(path);
        String lowercase = extension.toLowerCase();
        return extensions.contains(lowercase);
    }

    public static boolean isImageExtension(String extension) {
        List<String> extensions = Arrays.asList(FileExtensions.IMAGE_EXTENSIONS);
        String lowercase = extension.toLowerCase();
        return extensions.contains(lowercase);
    }
    /**
     * Exact, case-sensitive comparison: PDF, .pdf and null all return false.
     */
    public static boolean isPdf(String extension) {
        return "pdf".equals(extension);
    }

    public static boolean isVideoExtension(String extension) {
        List<String> extensions = Arrays.asList(FileExtensions.VIDEO_EXTENSIONS);
        String lowercase = extension.toLowerCase();
        return extensions.contains(lowercase);
    }

    /**
     * Returns true for 001 in any case or for any entry of the archive array, so a plain archive
     * extension held in that array also returns true.
     */
    public static boolean isSplitArchivePart(String extension) {
        List<String> splitArchiveExtensions = Arrays.asList(FileExtensions.ARCHIVE_EXTENSIONS);
        if(extension.toLowerCase().equals("001") || splitArchiveExtensions.contains(extension.toLowerCase())){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Video counterpart of isImageFile, with the same way of deriving the extension.
     */
    public static boolean isVideoFile(String path) {
        List<String> extensions = Arrays.asList(FileExtensions.VIDEO_EXTENSIONS);
        String extension = ZipFileChecker.getExtensionOf(path);
        String lowercase = extension.toLowerCase();
        return extensions.contains(lowercase);
    }

    /**
     * Builds a file URI and asks for an app that views package archives. startActivity throws
     * ActivityNotFoundException when no app handles the intent, so callers must be ready for it.
     */
    public static void openApk(Context context, File file) {
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Data and type are set in one call because setData and setType each clear the other.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
    /**
     * Replaces any intent flags with FLAG_ACTIVITY_CLEAR_TOP before asking for a video viewer.
     */
    public static void openVideo(Context context, File file) {
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP;
        intent.setFlags(flags);
        intent.setDataAndType(uri, "video/*");
        context.startActivity(intent);

    }
    public static void openImage(Context context, File file) {
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setDataAndType(uri, "image/*");
        // setFlags replaces only the flags; the DEFAULT category added above stays on the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);

    }

    public static void openAppFile(Context context, File file) {
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setDataAndType(uri, "application/*");
        context.startActivity(intent);
    }

    public static void  openAudio(Context context, File file){
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP;
        intent.setFlags(flags);
        intent.setDataAndType(uri, "audio/*");
        context.startActivity(intent);

    }
    public static void openText(Context context, File file) {
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setDataAndType(uri, "text/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    /**
     * Divides by 1024 per step and uses the largest unit whose value is at least 1: 1536 gives
     * 1.50 KB, 1048576 gives 1.00 MB, and 1023 gives 1023 B with no decimals. Zero or negative
     * sizes fall through to the byte branch. Since the chosen value is at least 1, the #.00
     * pattern never drops a leading zero. The decimal separator follows the default locale.
     */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        double KB = (size * 1.0) / 1024.0;
        double MB = KB/1024.0;
        double GB = MB/1024.0;
        if (GB >= 1) {
            fileSizeString = df.format(GB) + " GB";
        } else if (MB >= 1) {
            fileSizeString = df.format(MB) + " MB";
        } else if (KB >= 1) {
            fileSizeString = df.format(KB) + " KB";
        } else {
            fileSizeString = size + " B";
        }
        return fileSizeString;

    }



    /**
     * Sends the file as a stream extra with a wildcard type through a system chooser, so the user
     * picks the target app each time. The chooser title is the fixed string passed to
     * createChooser.
     */
    public static void shareFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri uri = Uri.fromFile(file);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("*/*");//此处可发送多种文件  
        context.startActivity(Intent.createChooser(intent, "发送"));
    }
}
