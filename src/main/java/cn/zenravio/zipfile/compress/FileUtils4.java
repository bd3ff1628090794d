/*
 * Wraps java.io.File calls in static helpers that tolerate null, with FileUtils3 doing the byte
 * copying, moving, folder deletion and stream writing. Every String overload goes through
 * getFileByPath, so for a null or empty path most helpers answer false, 0 or "" instead of
 * throwing. Most other methods are thin aliases of one core method per operation, so changing a
 * core method changes every alias. The last two methods resolve paths through a caller-supplied
 * FileLocator instead.
 */
package cn.zenravio.zipfile.compress;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File and folder operations on paths or Files: existence, create, copy, move, rename, delete,
 * and name, size and date details. The byte-level work is FileUtils3's.
 */
public class FileUtils4 {

    public static File getFileByPath(String path) {
        // TextUtils.isEmpty treats null and "" alike, so both give null; a path of only spaces is
        // not empty and still becomes a File.
        return TextUtils.isEmpty(path) ? null : new File(path);
    }

    public static File getFile(String path) {
        return getFileByPath(path);
    }

    public static File toFile(String path) {
        return getFileByPath(path);
    }

    // ---- existence and kind

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    public static boolean isFileExists(String path) {
        return isFileExists(getFileByPath(path));
    }

    public static boolean exists(File file) {
        return isFileExists(file);
    }

    public static boolean exists(String path) {
        return isFileExists(path);
    }

    public static boolean fileExists(String path) {
        return isFileExists(path);
    }

    public static boolean isExistPath(String path) {
        return isFileExists(path);
    }

    /** A listed media path is usable when the file is still there. */
    public static boolean isUsablePath(String path) {
        return isFileExists(path);
    }

    public static boolean isDirectory(File file) {
        return file != null && file.isDirectory();
    }

    public static boolean isDir(String path) {
        return isDirectory(getFileByPath(path));
    }

    public static boolean isDirectoryPath(String path) {
        return isDir(path);
    }

    /** Folders are left out of the size checks that drop empty files. */
    public static boolean isExcludedPath(String path) {
        return isDir(path);
    }

    /**
     * A plain file is required, so a readable folder gives false.
     */
    public static boolean isReadable(String path) {
        File file = getFileByPath(path);
        return file != null && file.isFile() && file.canRead();
    }

    public static boolean isValidImage(String path) {
        // inJustDecodeBounds reads only the header to fill outWidth and outHeight without
        // allocating pixels. A missing or undecodable file leaves them non-positive, giving false.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    // ---- create

    public static boolean createOrExistsDir(File dir) {
        // An existing entry counts only if it is a folder: "/a/b" already present as a plain file
        // gives false, not a new folder; otherwise mkdirs also creates every missing parent.
        return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }

    public static boolean createOrExistsDir(String path) {
        return createOrExistsDir(getFileByPath(path));
    }

    public static boolean createOrExistsDirByPath(String path) {
        return createOrExistsDir(path);
    }

    public static boolean createDir(String path) {
        return createOrExistsDir(path);
    }

    public static boolean createDirectory(String path) {
        return createOrExistsDir(path);
    }

    public static boolean createFolder(String path) {
        return createOrExistsDir(path);
    }

    public static boolean ensureDir(String path) {
        return createOrExistsDir(path);
    }

    public static boolean prepareDirectory(String path) {
        return createOrExistsDir(path);
    }

    public static boolean makeDir(File dir) {
        return createOrExistsDir(dir);
    }

    public static boolean createDirIfAbsent(File dir) {
        return createOrExistsDir(dir);
    }

    /** Creates the file (and its folders) if it is not there yet. */
    public static boolean createFile(File file) {
        if (file == null) {
            return false;
        }
        // An existing folder at the path gives false, since isFile is what is checked.
        if (file.exists()) {
            return file.isFile();
        }
        // The parent folder is made first. A bare name such as "x.txt" has no parent File, so
        // createOrExistsDir(null) fails and no file is created.
        return createOrExistsDir(file.getParentFile()) && FileUtils3.createFileIfAbsent(file);
    }

    public static boolean createFile(String path) {
        return createFile(getFileByPath(path));
    }

    public static boolean createFileInDirectory(File file) {
        return createFile(file);
    }

    /** Makes the folder for a file about to be written and removes an old file of that name. */
    public static boolean prepareFile(String path) {
        File file = getFileByPath(path);
        if (file == null || !createOrExistsDir(file.getParentFile())) {
            return false;
        }
        // Succeeds when nothing is at the path or the old entry deletes. File.delete refuses a
        // non-empty folder, so a folder with content there gives false. The file itself is not
        // created here.
        return !file.exists() || file.delete();
    }

    // ---- delete

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteFileOrDirectory(File file) {
        // Nothing there gives false, so the deleteIfExists and deleteQuietly aliases also report
        // false for a missing path rather than treating it as done.
        if (file == null || !file.exists()) {
            return false;
        }
        // Folders go to FileUtils3.deleteDirectory because File.delete alone removes only an empty
        // folder.
        return file.isDirectory() ? FileUtils3.deleteDirectory(file) : file.delete();
    }

    public static boolean deleteFileOrDirectory(String path) {
        return deleteFileOrDirectory(getFileByPath(path));
    }

    public static boolean deleteFile(File file) {
        return deleteFileOrDirectory(file);
    }

    public static boolean deleteFile(String path) {
        return deleteFileOrDirectory(path);
    }

    public static boolean removeFile(File file) {
        return deleteFileOrDirectory(file);
    }

    public static boolean deleteDir(File dir) {
        return deleteFileOrDirectory(dir);
    }

    public static boolean deleteDir(String path) {
        return deleteFileOrDirectory(path);
    }

    public static boolean deleteTempDir(String path) {
        return deleteFileOrDirectory(path);
    }

    public static boolean deleteIfExists(File file) {
        return deleteFileOrDirectory(file);
    }

    public static boolean deleteIfExists(String path) {
        return deleteFileOrDirectory(path);
    }

    public static boolean deleteQuietly(File file) {
        return deleteFileOrDirectory(file);
    }

    public static boolean deleteQuietly(String path) {
        return deleteFileOrDirectory(path);
    }

    public static boolean deleteFileSafe(File file) {
        return deleteFileOrDirectory(file);
    }

    public static boolean deleteFileSafe(String path) {
        return deleteFileOrDirectory(path);
    }

    // ---- copy, move, rename

    /** Copies a file, making the target's folder first. */
    public static boolean copyFile(File src, File dest) {
        // A dest with no parent, such as a bare name, makes createOrExistsDir fail, so the copy
        // stops before FileUtils3 is reached.
        if (src == null || dest == null || !createOrExistsDir(dest.getParentFile())) {
            return false;
        }
        return FileUtils3.copyFile(src, dest);
    }

    public static boolean copyFile(File src, String destPath) {
        return copyFile(src, getFileByPath(destPath));
    }

    public static boolean copyFile(String srcPath, String destPath) {
        return copyFile(getFileByPath(srcPath), getFileByPath(destPath));
    }

    /** Copies a file into a folder under a new name. */
    public static boolean copyFile(String srcPath, String destDir, String newName) {
        // A newName with separators such as "sub/a.zip" lands in destDir/sub, which copyFile
        // creates first.
        return copyFile(getFileByPath(srcPath), new File(destDir, newName));
    }

    public static boolean copyFileByPath(String srcPath, String destPath) {
        return copyFile(srcPath, destPath);
    }

    public static boolean moveFile(File src, File dest) {
        // the same file under two spellings (a doubled '/'): already in place, and copying it
        // onto itself and deleting the source would lose it
        if (src != null && src.equals(dest)) {
            // Reports whether the file exists, so a missing source still gives false.
            return src.exists();
        }
        if (src == null || dest == null || !createOrExistsDir(dest.getParentFile())) {
            return false;
        }
        return FileUtils3.moveFile(src, dest);
    }

    public static boolean moveFile(String srcPath, String destPath) {
        return moveFile(getFileByPath(srcPath), getFileByPath(destPath));
    }

    /** Moves a file into a folder under a new name and puts a copy of the logo file beside it. */
    public static boolean moveFile(String srcPath, String destDir, String logoPath, String newName) {
        File logo = getFileByPath(logoPath);
        // The logo is copied only when it is a plain file, and its copy result is ignored, so the
        // return value reflects only the move.
        if (logo != null && logo.isFile()) {
            copyFile(logo, new File(destDir, logo.getName()));
        }
        // The move runs after the logo copy, so a failed move still leaves the logo in destDir.
        return moveFile(getFileByPath(srcPath), new File(destDir, newName));
    }

    /** Renames a file or folder in place; newName is the new last path segment. */
    public static boolean renameFile(File file, String newName) {
        if (file == null || !file.exists() || TextUtils.isEmpty(newName)) {
            return false;
        }
        // The same name short-circuits to true without touching the disk.
        if (newName.equals(file.getName())) {
            return true;
        }
        File target = new File(file.getParent(), newName);
        // An existing target is never overwritten: renaming "a.zip" to "b.zip" fails if b.zip is
        // already in that folder, and renameTo's own false is passed on.
        return !target.exists() && file.renameTo(target);
    }

    public static boolean renameFile(String path, String newName) {
        return renameFile(getFileByPath(path), newName);
    }

    public static boolean rename(String path, String newName) {
        return renameFile(path, newName);
    }

    public static boolean writeStream(String path, InputStream stream) {
        File file = getFileByPath(path);
        // Only the folder is prepared here; FileUtils3.writeStreamToFile receives the original
        // path string, not the File built from it.
        if (file == null || stream == null || !createOrExistsDir(file.getParentFile())) {
            return false;
        }
        return FileUtils3.writeStreamToFile(stream, path);
    }

    public static boolean writeStreamToFile(String path, InputStream stream) {
        return writeStream(path, stream);
    }

    // ---- names

    public static String getFileName(File file) {
        // File.getName takes the last segment, and File drops a trailing separator, so
        // "/sdcard/Download/" gives "Download"; null gives "".
        return file == null ? "" : file.getName();
    }

    public static String getFileName(String path) {
        return getFileName(getFileByPath(path));
    }

    public static String getFileNameNoExtension(String path) {
        String name = getFileName(path);
        // lastIndexOf keeps the earlier dots: "backup.tar.gz" gives "backup.tar", and ".nomedia"
        // gives "" because its only dot is at index 0.
        int dot = name.lastIndexOf('.');
        return dot == -1 ? name : name.substring(0, dot);
    }

    public static String getFileNameNoExtension(File file) {
        // A null File passes a null path, which getFileByPath and getFileName turn into "".
        return getFileNameNoExtension(file == null ? null : file.getPath());
    }

    /** The text after the name's last dot, "" when it has none. */
    public static String getFileExtension(String path) {
        // Only the name is searched, so a dot in a folder does not count: "/sdcard/a.b/readme"
        // gives "", and "backup.tar.gz" gives "gz".
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot == -1 ? "" : name.substring(dot + 1);
    }

    public static String getFileExtension(File file) {
        return getFileExtension(file == null ? null : file.getPath());
    }

    public static String getExtension(String path) {
        return getFileExtension(path);
    }

    public static String getExtension(File file) {
        return getFileExtension(file);
    }

    public static String getFileSuffix(String path) {
        return getFileExtension(path);
    }

    public static String getFileSuffix(File file) {
        return getFileExtension(file);
    }

    public static String getSuffix(String name) {
        return getFileExtension(name);
    }

    /** The extension in lower case, as the archive format or file type is reported. */
    public static String getFileType(String path) {
        // Locale.ROOT keeps the lower-casing independent of the locale. Under a Turkish default
        // locale, "ZIP".toLowerCase() would give a dotless ı and fail comparisons with "zip".
        return getFileExtension(path).toLowerCase(Locale.ROOT);
    }

    public static String getFileFormat(String path) {
        return getFileType(path);
    }

    public static String getFileTypeName(String path) {
        return getFileType(path);
    }

    /** The name of the folder at the path, as shown in the path bar. */
    public static String getParentDir(String path) {
        // Same result as getFileName: "/storage/emulated/0/Download" gives "Download", the
        // folder's own name rather than its parent's.
        return getFileName(path);
    }

    // ---- size and dates

    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        // Folders are summed recursively: a folder holding 3- and 5-byte files and a subfolder
        // with a 2-byte file gives 10. listFiles returns null for an unreadable folder, which then
        // adds 0.
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += getFileSize(child);
            }
        }
        return total;
    }

    public static long getFileSize(String path) {
        return getFileSize(getFileByPath(path));
    }

    public static long getFileLength(String path) {
        File file = getFileByPath(path);
        // Unlike getFileSize, a folder gives 0 here rather than the size of its contents.
        return file != null && file.isFile() ? file.length() : 0;
    }

    public static long getLength(String path) {
        return getFileLength(path);
    }

    /** Last-modified time in milliseconds (Android keeps no creation time). */
    public static long getCreateTime(File file) {
        // lastModified returns 0 for a missing file, so getFileDate and getFileModified then
        // format time 0 rather than failing.
        return file == null ? 0 : file.lastModified();
    }

    public static long getCreateTime(String path) {
        return getCreateTime(getFileByPath(path));
    }

    public static String getFileDate(String path) {
        // A new SimpleDateFormat is made for each call because the class is not thread-safe; it
        // uses the device's default time zone and locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(getCreateTime(path)));
    }

    public static String getFileModified(String path) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(getCreateTime(path)));
    }

    /** "type | size | modified" for the analytics events. */
    public static String getFileInfo(String path) {
        // Composes three separate disk lookups on the same path. A missing path still yields all
        // three fields, with the extension from the name and size and time both taken as 0.
        return getFileType(path) + " | " + FileSizeFormatter.formatFileSize(getFileSize(path)) + " | " + getFileModified(path);
    }

    /** "width*height" of a picture or video, "" when it cannot be read. */
    public static String getDimensionText(File file) {
        if (file == null) {
            return "";
        }
        // Pictures are tried first through a decode that reads only the bounds; anything that
        // decodes returns before MediaMetadataRetriever is created.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        if (options.outWidth > 0 && options.outHeight > 0) {
            return options.outWidth + "*" + options.outHeight;
        }
        // Otherwise the video width and height tags are read. A file without video, such as audio,
        // returns null for them and gives "".
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            String w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            return w == null || h == null ? "" : w + "*" + h;
        } catch (RuntimeException e) {
            return "";
        } finally {
            // Release runs on every path, and any exception it throws is swallowed so it cannot
            // replace the text already being returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    // ---- 文件操作工具类: files found through a FileLocator

    /**
     * 获取已存在的文件
     *
     * @param path     文件路径
     * @param provider 文件的提供者
     * @return 文件存在时返回该文件，否则返回 null
     */
    public static File getExistingFile(final String path, final FileLocator provider) {
        // The locator decides how a path maps to a File; this method adds only the existence
        // check.
        File file = provider.get(path);
        // A null from the locator and a missing file both give null.
        return file != null && file.exists() ? file : null;
    }

    /**
     * 删除文件
     *
     * @param path     删除的文件路径
     * @param provider 文件的提供者
     * @return 如果删除成功，返回 true，反之返回 false
     */
    public static boolean deleteFile(final String path, final FileLocator provider) {
        // Uses plain File.delete, unlike deleteFileOrDirectory, so a non-empty folder is not
        // removed and gives false.
        File file = provider.get(path);
        // False covers a null from the locator, a missing file and a failed delete alike.
        return file != null && file.exists() && file.delete();
    }
}
