/*
 * Static helpers for files and folders on Android storage: they build app folders under external
 * storage, create, copy, move, merge and delete files, read and write text and bytes, list and
 * sort folder contents, and resolve content URIs. Path-based methods wrap a File and hand it to
 * the File-based variant, as copyFileByPath does with copyFile, and moveFile is copyFile followed
 * by deleteFile. Folder walkers either recurse (copyDirectory, moveDirectory, deleteDirectory, and
 * moveDirectoryContents with moveFolder) or drain a LinkedList queue breadth-first (listFilePaths,
 * getTotalSize, countFiles). The class keeps no fields, so calls share no state. Most failures
 * come back as false, null or -1, but the folder move and copy methods declare IOException.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class FileUtils3 {
    public FileUtils3() {
    }

    public static String getAppRootPath() {
        // Concatenating the File with a String uses the File's path text, so the result is the
        // external storage path followed by "/musicLake/"; every app folder getter below builds on
        // this prefix.
        return Environment.getExternalStorageDirectory() + "/musicLake/";
    }

    /**
     * Returns the given path whether or not mkdirs succeeded, so callers get a path even when the
     * folder could not be created; mkdirs also creates any missing parents.
     */
    public static String ensureDirectory(String path) {
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
        return path;
    }

    /**
     * Each folder getter creates its folder on demand through ensureDirectory, so calling it has
     * the side effect of touching external storage.
     */
    public static String getCacheDir() {
        return ensureDirectory(getAppRootPath() + "cache/");
    }

    public static String getLogDir() {
        return ensureDirectory(getAppRootPath() + "Log/");
    }

    /**
     * sd卡
     */
    public static String getMusicCacheDir() {
        return ensureDirectory(getAppRootPath() + "MusicCache/");
    }

    public static String getLyricDir() {
        return ensureDirectory(getAppRootPath() + "Lyric/");
    }

    /**
     * sd卡
     */
    public static String getMusicDir() {
        return ensureDirectory(getAppRootPath() + "Music/");
    }

    public static String getHkMusicDir() {
        // Built from the storage root directly rather than getAppRootPath, so it sits beside
        // "musicLake", not inside it.
        return ensureDirectory(Environment.getExternalStorageDirectory() + "/hkMusic" + "/Music/");
    }

    /**
     * Converts through UriConverter.toFile and returns that file's path.
     */
    public static String uriToPath(Context activity, Uri uri) {
        String strUri = UriConverter.toFile(uri).getPath();
        return strUri;
    }

    public static boolean fileExistsFile(File file) {
        // A null File counts as absent, which lets pathExists pass the result of toFileOrNull
        // straight in.
        return (file != null) && file.exists();
    }

    public static boolean pathExists(String path) {
        // A null, empty or all-whitespace path gives false without touching the filesystem,
        // because toFileOrNull returns null for it.
        return fileExistsFile(toFileOrNull(path));
    }

    /**
     * Returns true for null, for "" and for strings made only of whitespace as
     * Character.isWhitespace judges it; for example "  \t" is blank while " a " is not.
     */
    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }

        int stopStrL = str.length();
        for (int i = 0; i < stopStrL; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Blank paths map to null, so callers must handle a null File.
     */
    public static File toFileOrNull(String path) {
        return isBlank(path) ? null : new File(path);
    }

    /**
     * Delegates to deleteDirectory, which returns false when the path is missing or is a file.
     */
    public static boolean deleteDirectoryByPath(String path) {
        return deleteDirectory(new File(path));
    }

    /**
     * Only deletes regular files; a folder or a missing path gives false, so false does not tell
     * the caller which case applied.
     */
    public static boolean deleteFileByPath(String path) {
        File f = new File(path);
        if (f.exists() && !f.isDirectory()) {
            return f.delete();
        }
        return false;
    }

    public static boolean fileExists(String path) {
        File f = new File(path);
        if (f.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Returns false both when the file already exists and when creation fails, since createNewFile
     * is only tried for a missing file; parent folders are not created, so a missing parent makes
     * createNewFile throw and the result false.
     */
    public static boolean createFile(String path) {
        File f = new File(path);
        boolean result = false;
        if (!f.exists()) {
            try {
                result = f.createNewFile();
            } catch (IOException e) {
                result = false;
            }
        }
        return result;
    }

    public static boolean deleteFileInDirectory(String folderPath, String fileName) {
        // The two-argument File constructor joins folderPath and fileName, so fileName may be a
        // bare name without a leading separator.
        File f = new File(folderPath, fileName);
        if (f.exists() && !f.isDirectory()) {
            return f.delete();
        }
        return false;
    }

    public static boolean createFileInDirectory(String folderPath, String fileName) {
        File f = new File(folderPath, fileName);
        boolean result = false;
        if (!f.exists()) {
            try {
                result = f.createNewFile();
            } catch (IOException e) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Unlike createFile, this prints the stack trace on failure; appendToFile and writeTextToFile
     * call it first and ignore its result.
     */
    public static boolean createFileIfAbsent(File f) {
        boolean result = false;
        if (!f.exists()) {
            try {
                result = f.createNewFile();
            } catch (IOException e) {
                result = false;
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Splits on "/" and creates one level at a time with mkdir. For "/sdcard/a" the pieces are "",
     * "sdcard", "a", giving "/", "//sdcard" and "//sdcard/a", which File normalises to "/",
     * "/sdcard" and "/sdcard/a". The result is that of the last mkdir attempted, so it is false
     * when every level already existed.
     */
    public static boolean createDirectories(String path) {

        File file = null;
        String[] dirs = path.split("/");//分开  原字符串每次等于源字符串+现在拼接的目录
        String folderPath = "";
        boolean result = false;
        //循环依次创建对应的文件夹
        for (int i = 0; i < dirs.length; i++) {
            folderPath = folderPath + "/" + dirs[i];
            file = new File(dirs[0] + folderPath);
            if (!file.exists()) {
                result = file.mkdir(); //创建文件夹
            }

        }
        return result;
    }

    public static long getFileLength(String path) {
        return getFileLength(new File(path));
    }

    /**
     * Returns -1 for a missing file, so callers can tell it apart from an existing empty file,
     * whose length is 0.
     */
    public static long getFileLength(File f) {
        if (!f.exists()) {
            return -1;
        }
        return f.length();
    }

    /**
     * Refuses a missing or folder source and a folder destination. Any existing destination file
     * is truncated by FileOutputStream. Data moves in 1024-byte chunks, and any exception during
     * copying turns the result into false.
     */
    public static boolean copyFile(File src, File dst) {
        boolean result = false;
        if (!src.exists() || src.isDirectory() || dst.isDirectory()) {
            return result;
        }

        FileInputStream is = null;
        FileOutputStream os = null;
        try {
            is = new FileInputStream(src);
            os = new FileOutputStream(dst);
            //读取数据
            byte data[] = new byte[1024];
            int length = -1;
            //读出数据
            while ((length = is.read(data)) > 0) {
                //写入到要输出的文件中
                os.write(data, 0, length);
            }
            // Only reached once read returns end of stream, so true means the whole source was
            // written.
            result = true;
        } catch (Exception e) {
            result = false;

        } finally {
            //关闭输入流
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            //关闭输出流
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static boolean copyFileByPath(String srcPath, String dstPath) {
        return copyFile(new File(srcPath), new File(dstPath));
    }

    /**
     * Returns true once the preconditions hold and the listing has been walked; the results of the
     * individual copyFile calls and mkdir calls do not change the return value.
     */
    public static boolean copyDirectory(File srcDir, File dstDir) {
        boolean result = false;
        // dstDir must already exist as a directory; nested source folders map to subdirectories
        // that are created here before the recursive call.
        if (!srcDir.exists() || !srcDir.isDirectory() || !dstDir.isDirectory()) {
            return result;
        }
        File[] files = srcDir.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                //将文件复制到目标目录中
                File dstFile = new File(dstDir.getAbsolutePath(), files[i].getName());
                copyFile(files[i], dstFile);
            } else {
                File subDstDir = new File(dstDir.getAbsolutePath(), files[i].getName());
                // mkdir creates a single level, which is enough here because dstDir is known to
                // exist and each recursion adds exactly one level under it.
                subDstDir.mkdir();
                copyDirectory(files[i], subDstDir);//递归的复制每一个目录
            }
        }
        return true;
    }

    /**
     * Writes the sources into dst in list order through one buffered stream, so the output is
     * their plain concatenation; for sources of 3 and 5 bytes, dst holds 8 bytes.
     */
    public static boolean mergeFiles(File dst, List<String> srcFilePaths) {
        if (dst == null || srcFilePaths == null || srcFilePaths.size() <= 0) {
            return false;
        }

        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        byte[] data = new byte[1024];
        boolean result = false;
        try {

            // dst is truncated before the first source is read, so an existing dst is replaced,
            // not appended to.
            fileOutputStream = new FileOutputStream(dst);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            for (int i = 0; i < srcFilePaths.size(); i++) {
                BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(srcFilePaths.get(i))));
                int length = -1;
                //读出数据
                while ((length = in.read(data)) > 0) {
                    bufferedOutputStream.write(data, 0, length);
                }
                in.close();
            }
            result = true;
        } catch (Exception e) {
            result = false;
        } finally {
            try {
                // the buffered stream is closed first so that its pending data is flushed
                if (null != bufferedOutputStream) {
                    bufferedOutputStream.close();
                }
                if (null != fileOutputStream) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Sources are deleted only after every source was copied and the streams closed, so a
        // failed merge leaves them in place.
        if (result) {
            deleteFiles(srcFilePaths);
        }

        return result;
    }

    /**
     * 删除一组文件
     */
    public static void deleteFiles(List<String> paths) {
        // Missing paths are skipped; the result of each delete is not checked.
        for (int i = 0; i < paths.size(); i++) {
            File f = new File(paths.get(i));
            if (f.exists()) {
                f.delete();
            }
        }
    }

    /**
     * FileWriter opened with true appends to the end, and it encodes text with the platform
     * default charset.
     */
    public static boolean appendToFile(File dst, String text) {
        createFileIfAbsent(dst);

        boolean result = false;
        FileWriter fw = null;
        try {
            fw = new FileWriter(dst, true);
            fw.write(text);
            result = true;
        } catch (IOException e) {
            result = false;
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Copies the bytes from pos onward into a temp file, overwrites from pos with the text, then
     * writes the saved bytes after it. For file "abc", text "X" and end false: the temp file gets
     * "abc", the file becomes "Xbc", then "Xabc". Errors are printed, not thrown, so the caller
     * cannot see a failure.
     */
    public static void insertIntoFile(String fileName, String text, boolean end) {
        RandomAccessFile r = null;
        FileOutputStream fos = null;
        FileInputStream fis = null;
        try {
            // createTempFile with a null suffix uses ".tmp"; deleteOnExit removes it only when the
            // JVM exits, not when this method returns.
            File f = File.createTempFile("tmp", null);
            f.deleteOnExit();
            r = new RandomAccessFile(fileName, "rw");
            fos = new FileOutputStream(f);
            // fis reads the same temp file that fos writes; FileOutputStream is unbuffered, so
            // every byte written above is already readable when the second loop starts.
            fis = new FileInputStream(f);
            long pos = 0l;
            // When end is true the seek position is the file length, so the read loop copies
            // nothing and the text is appended; when end is false the position is 0, the whole file
            // is copied to the temp file and the text is inserted at the front.
            if (end) {
                pos = r.length();
            }
            r.seek(pos);
            byte[] buf = new byte[1024];
            int n = -1;

            // writing temp file
            while ((n = r.read(buf)) > 0) {
                fos.write(buf, 0, n);
            }

            // writing text to file
            r.seek(pos);
            // getBytes uses the platform default charset, so the number of bytes inserted can
            // differ from the text's character count.
            r.write(text.getBytes());

            // appending temp file after the inserted text
            while ((n = fis.read(buf)) > 0) {
                r.write(buf, 0, n);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null for a null file; a missing file makes the FileInputStream constructor throw
     * FileNotFoundException to the caller.
     */
    public static byte[] readBytes(File f) throws IOException {
        if (f == null) {
            return null;
        }
        InputStream in = new FileInputStream(f);
        int fileLength = (int) f.length();
        if (fileLength > Integer.MAX_VALUE) {
            System.out.println("this file is max ");
            in.close();
            return null;
        }
        byte[] tempBytes = new byte[fileLength];
        int byteRead = 0;
        int len = 0;
        // read may return fewer bytes than asked, so the loop keeps reading at the offset byteRead
        // until the buffer is full or read returns -1.
        while (byteRead < tempBytes.length && len >= 0) {
            len = in.read(tempBytes, byteRead, tempBytes.length
                    - byteRead);
            if (len >= 0) {
                byteRead += len;
            }
        }
        in.close();
        // A stream that ends before f.length() bytes arrive gives null instead of a partly filled
        // array.
        if (byteRead < tempBytes.length) {
            System.out.println("file length is error");
            return null;
        }
        return tempBytes;
    }

    /**
     * 查找特定文件
     *
     * @param dir      目录
     * @param endsWith 文件名中包含的字符串
     */
    public static File[] listFilesContaining(File dir, final String endsWith) {
        // Returns null, not an empty array, when dir is not a folder.
        if (!dir.isDirectory()) {
            return null;
        }
        return dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String name = pathname.getName();
                // Matches the string anywhere in the name, so ".mp3" accepts both "a.mp3" and
                // "a.mp3.bak".
                if (name.contains(endsWith)) {
                    return true;
                }
                return false;
            }
        });
    }

    public static boolean deleteFile(File f) {
        // Folders are refused, so this never deletes a folder even if it is empty.
        if (f == null || !f.exists() || f.isDirectory()) {
            return false;
        }
        return f.delete();
    }

    /**
     * 递归删除目录下的所有文件及子目录下所有文件
     *
     * @param dir 将要删除的文件目录
     * @return whether the directory itself was deleted
     */
    public static boolean deleteDirectory(File dir) {
        // Post-order delete: children go first because File.delete cannot remove a folder that
        // still has entries. Results of child deletes are ignored, so the return value is false
        // whenever anything inside could not be removed.
        boolean result = false;
        if (dir != null && dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    files[i].delete();
                } else if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                }
            }
            result = dir.delete();
        }
        return result;
    }

    /**
     * A null array gives an empty list; as with listFilesContaining the test is a substring match,
     * not a suffix match.
     */
    public static List<File> filterFilesContaining(File[] fs, String endsWith) {
        List<File> result = new ArrayList<File>();
        if (fs != null) {
            for (int i = 0; i < fs.length; i++) {
                if (fs[i].getName().contains(endsWith)) {
                    result.add(fs[i]);
                }
            }
        }
        return result;
    }

    /**
     * [移动文件夹中的所有文件作为一个子目录]
     *
     * @param fromPath 文件夹所在位置
     * @param toPath   文件移动到的位置
     */
    public static void moveFolderInto(String fromPath, String toPath) throws IOException {
        // The target becomes toPath plus a separator plus the name returned for fromPath; the
        // contents are moved into it and then FileUtils4.deleteDir is called on fromPath.
        String rootFolder = FileUtils4.getFileByPath(fromPath).getName();
        String toPath1 = toPath + File.separator + rootFolder;
        FileUtils4.createOrExistsDir(toPath1);
        moveDirectoryContents(fromPath, toPath1);
        FileUtils4.deleteDir(fromPath);
    }

    /**
     * [移动文件夹中的所有文件到目标文件夹]
     * 若目标文件夹不存在，则先创建
     *
     * @param fromPath 文件夹所在位置
     * @param toPath   文件移动到的位置
     */
    public static void moveFolder(String fromPath, String toPath) throws IOException {
        // mkdirs creates the whole chain, so a nested target such as "/a/b/c" works even when "/a"
        // is missing.
        File f = new File(toPath);
        if (!f.exists()) {
            f.mkdirs();
        }
        moveDirectoryContents(fromPath, toPath);
    }

    /**
     * [复制文件夹中的所有文件作为一个子目录]
     *
     * @param fromPath 要复制的文件夹所在位置
     * @param toPath   目标文件夹
     */
    public static void copyFolderInto(String fromPath, String toPath) throws IOException {
        // Same target naming as moveFolderInto, but fromPath is left in place because nothing
        // deletes it afterward.
        String rootFolder = FileUtils4.getFileByPath(fromPath).getName();
        String toPath1 = toPath + File.separator + rootFolder;
        FileUtils4.createOrExistsDir(toPath1);
        copyDirectoryContents(fromPath, toPath1);
    }

    /**
     * [复制文件夹中的所有文件到目标文件夹]
     * 若目标文件夹不存在，则先创建
     *
     * @param fromPath 要复制的文件夹所在位置
     * @param toPath   目标文件夹
     */
    public static void copyFolder(String fromPath, String toPath) throws IOException {
        File f = new File(toPath);
        if (!f.exists()) {
            f.mkdirs();
        }
        copyDirectoryContents(fromPath, toPath);
    }

    /**
     * 移动文件夹中的所有文件至目标文件夹<br>
     * <b>若目标文件夹不存在则会创建</b> </BR> 例如：移动“/test/”下的所有文件至 “/music/”, 相当于“mv
     * /test/* /music/”
     * <p>
     *
     * @param fromPath 文件夹所在位置
     * @param toPath   文件移动到的位置
     * @throws IOException
     */
    public static void moveDirectoryContents(String fromPath, String toPath) throws IOException {

        // fromPath must name a readable folder: listFiles returns null otherwise, and the for-each
        // loop would throw NullPointerException.
        File dir = new File(fromPath);
        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                FileUtils4.moveFile(file.getPath(), toPath + "/" + file.getName());
            } else if (file.isDirectory()) {
                // moveFolder creates the sub-target and calls back into this method, so each
                // nesting level costs two stack frames; the emptied source subfolder itself is not
                // deleted here.
                moveFolder(file.getPath(), toPath + "/" + file.getName());
            }
        }
    }

    /**
     * 复制文件夹中的所有文件至目标文件夹<br>
     * <b>若目标文件夹不存在则会创建</b> </BR> 例如：复制“/test/”下的所有文件至 “/music/”, 相当于“cp /test/*
     * /music/”
     * <p>
     *
     * @param fromPath 文件夹所在位置
     * @param toPath   文件复制到的位置
     * @throws IOException
     */
    public static void copyDirectoryContents(String fromPath, String toPath) throws IOException {
        File dir = new File(fromPath);
        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                FileUtils4.copyFile(file.getPath(), toPath + "/" + file.getName());
            } else if (file.isDirectory()) {
                // copyFolder and this method recurse into each other the same way, creating each
                // sub-target with mkdirs before its contents are copied.
                copyFolder(file.getPath(), toPath + "/" + file.getName());
            }
        }
    }

    /**
     * [移动目录里面的所有文件到目标目录]
     *
     * @param fromDirPath 文件夹所在位置
     * @param toDirPath   文件移动到的位置
     */
    public static boolean moveDirectory(File fromDirPath, File toDirPath) {
        // Files are moved through moveFile, which deletes each source file after copying it, but
        // source subfolders are left behind, empty if every move succeeded; the return value is
        // true once the preconditions hold.
        boolean result = false;
        // As with copyDirectory, toDirPath must already be a directory; a subfolder whose
        // counterpart does not exist gets it created before recursing.
        if (!fromDirPath.exists() || !fromDirPath.isDirectory() || !toDirPath.isDirectory()) {
            return result;
        }
        File[] files = fromDirPath.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                //将文件移动到目标目录中
                File dstFile = new File(toDirPath.getAbsolutePath(), files[i].getName());
                moveFile(files[i], dstFile);
            } else {
                File subDstDir = new File(toDirPath.getAbsolutePath(), files[i].getName());
                subDstDir.mkdir();
                moveDirectory(files[i], subDstDir);//递归的移动每一个目录
            }
        }
        return true;
    }

    /**
     * [移动文件]
     *
     * @param srcFile 源文件
     * @param dstFile 目标文件
     * @return
     */
    public static boolean moveFile(File srcFile, File dstFile) {
        // A destination that is an existing folder is refused rather than moving the file inside
        // it, so callers pass the full target file name.
        if (!srcFile.exists() || srcFile.isDirectory() || dstFile.isDirectory()) {
            return false;
        }
        boolean copyFlag = copyFile(srcFile, dstFile);
        if (!copyFlag) {
            return false;
        }
        // The source is removed only after a successful copy; the delete result is ignored, so
        // true can still leave the source in place.
        deleteFile(srcFile);
        return true;
    }




    /**
     * 按文件修改日期排序文件
     *
     * @param fs            要排序的文件所在目录
     * @param isReverse     是否逆序
     * @return 排序结果
     */
    public static File[] sortFilesByModified(File fs, boolean isReverse) {
        // fs must be a readable folder, since Arrays.sort throws NullPointerException on the null
        // that listFiles returns otherwise.
        File[] files = fs.listFiles();
        Arrays.sort(files, new Comparator<File>() {
            public int compare(File o1, File o2) {
                // Mapping the sign of the long difference to -1, 0 or 1 avoids overflow from
                // casting a large long difference to int.
                long diff = o1.lastModified() - o2.lastModified();
                if (diff > 0) {
                    return 1;
                } else if (diff == 0) {
                    return 0;
                } else {
                    return -1;
                }
            }

            public boolean equals(Object obj) {
                return true;
            }

        });
        if (isReverse) {
            // Builds a reversed copy after the ascending sort; for sorted [a, b, c], i = 2 gives
            // result[0] = c, ending as [c, b, a].
            File[] result = new File[files.length];
            for (int i = files.length - 1; i > -1; i--) {
                result[files.length - 1 - i] = files[i];
            }
            return result;
        } else {
            return files;
        }

    }

    /**
     * 按文件大小排序文件
     *
     * @param fs            要排序的文件所在目录
     * @param isReverse 是否逆序
     * @return 排序结果
     */
    public static File[] sortFilesBySize(File fs, boolean isReverse) {
        File[] files = fs.listFiles();
        Arrays.sort(files, new Comparator<File>() {
            public int compare(File o1, File o2) {
                // length() is 0 for folders, so subfolders sort among the smallest files.
                long diff = o1.length() - o2.length();
                if (diff > 0) {
                    return 1;
                } else if (diff == 0) {
                    return 0;
                } else {
                    return -1;
                }
            }

            public boolean equals(Object obj) {
                return true;
            }

        });
        if (isReverse) {
            File[] result = new File[files.length];
            for (int i = files.length - 1; i > -1; i--) {
                result[files.length - 1 - i] = files[i];
            }
            return result;
        } else {
            return files;
        }

    }

    /**
     * 按文件名称排序文件
     *
     * @param fs            要排序的文件所在目录
     * @param isReverse 是否逆序
     * @return 排序结果
     */
    public static File[] sortFilesByName(File fs, boolean isReverse) {
        File[] files = fs.listFiles();
        Arrays.sort(files, new Comparator<File>() {
            public int compare(File o1, File o2) {
                // Folders sort before files, then names compare with String.compareTo, which is
                // case-sensitive by UTF-16 value, so "B.mp3" comes before "a.mp3"; reversing also
                // moves folders to the end.
                if (o1.isDirectory() && o2.isFile())
                    return -1;
                if (o1.isFile() && o2.isDirectory())
                    return 1;
                return o1.getName().compareTo(o2.getName());
            }
        });
        if (isReverse) {
            File[] result = new File[files.length];
            for (int i = files.length - 1; i > -1; i--) {
                result[files.length - 1 - i] = files[i];
            }
            return result;
        } else {
            return files;
        }

    }

    /**
     * Overwrites any existing file at the canonical form of the path; any exception, including a
     * failed canonical lookup, gives false.
     */
    public static boolean writeBytesToFile(byte[] aBytes, String outFilePath) {
        boolean result = true;
        FileOutputStream oFStream;
        String path = outFilePath;
        try {
            File f = new File(path);
            oFStream = new FileOutputStream(f.getCanonicalPath());
            oFStream.write(aBytes);
            oFStream.close();
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    public static boolean writeTextToFile(File f, String text) {
        createFileIfAbsent(f);
        boolean result = false;
        BufferedWriter bw = null;

        try {
            // FileWriter without the append flag truncates the file, so the text replaces earlier
            // content; closing the BufferedWriter in finally flushes it.
            bw = new BufferedWriter(new FileWriter(f));
            bw.write(text);
            result = true;
        } catch (IOException e1) {
            result = false;
            e1.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Thin wrapper turning a path into a File for writeTextToFile.
     */
    public static boolean writeText(String outFileName, String text) {
        return writeTextToFile(new File(outFileName), text);
    }

    public static boolean writeStreamToFile(InputStream stream, String fileName) {
        boolean result = false;
        FileOutputStream oFStream = null;
        try {
            // The target is opened and truncated before the stream is read, so if reading fails
            // the file is left empty and false is returned.
            oFStream = new FileOutputStream(fileName, false);
            // readStreamToBytes closes the stream on both success and failure, so the caller's
            // stream cannot be reused afterward.
            byte[] data = readStreamToBytes(stream);
            if (data == null) {
                throw new IOException("stream read failed");
            }
            oFStream.write(data);
            result = true;
        } catch (IOException ex) {
            ex.printStackTrace();
            result = false;
        } finally {
            if (oFStream != null) {
                try {
                    oFStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Returns null for a missing file, a folder or a read error, and "" for an empty file.
     */
    public static String readFileText(File f) {
        StringBuilder text = new StringBuilder();
        if (!f.exists() || f.isDirectory()) {
            return null;
        }
        BufferedReader bis = null;
        try {
            bis = new BufferedReader(
                    new FileReader(f));
            String line = null;
            while ((line = bis.readLine()) != null) {
                // readLine strips "\n", "\r" or "\r\n", and each line gets "\n" back, so "a\r\nb"
                // is returned as "a\nb\n", with a newline after the last line even if the file had
                // none.
                text.append(line).append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
            text = null;
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return text == null ? null : text.toString();
    }

    public static String readFileTextByPath(String path) {
        return readFileText(new File(path));
    }

    /**
     * The whole stream is buffered in memory, so its size is bounded by available heap.
     */
    public static byte[] readStreamToBytes(InputStream inStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            while ((len = inStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            // Closing the input here means the caller's stream is consumed and closed; on an
            // IOException the stream is closed and null is returned.
            outputStream.close();
            inStream.close();
        } catch (IOException e) {
            try {
                inStream.close();
            } catch (IOException ignored) {
            }
            return null;
        }
        return outputStream.toByteArray();
    }

    /**
     * IOExceptions are swallowed, so on failure the bytes read so far are returned; toString
     * decodes with the platform default charset.
     */
    public static String readStreamText(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            inputStream.close();
            outputStream.close();
        } catch (IOException e) {
        }
        return outputStream.toString();
    }

    /**
     * Line breaks are dropped, so "a\nb" becomes "ab"; an error returns null, and the reader is
     * closed in every case.
     */
    public static String readLinesConcatenated(BufferedReader reader) {
        String result = "";
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                result += line;
            }
        } catch (Exception ex) {
            result = null;
            ex.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return result;
    }

    public static boolean renameFile(String oldPath, String newPath) {
        File oldFile = new File(oldPath);
        File newFile = new File(newPath);
        // renameTo reports failure only as false, for example when the target already exists on
        // some platforms or lies on another file system.
        return oldFile.renameTo(newFile);
    }

    /**
     * Paths that FileUtils4 reports as absent add nothing; the rest add the length FileUtils4
     * gives for them.
     */
    public static long sumFileSizes(List<String> paths) {
        long totalLen = 0;
        for (int i = 0; i < paths.size(); i++) {
            if (FileUtils4.isFileExists(paths.get(i))) {
                totalLen += FileUtils4.getFileLength(paths.get(i));
            }
        }
        return totalLen;
    }

    /**
     * Returns only file paths, never folder paths, from a breadth-first walk of the tree; a
     * missing path or a plain file gives an empty list.
     */
    public static List<String> listFilePaths(String path) {
        List<String> result = new ArrayList<String>();
        File f = new File(path);
        if (!fileExistsFile(f) || !f.isDirectory()) {
            return result;
        }

        File listFile[] = f.listFiles();
        // get the file list.

        LinkedList<File> folderList = new LinkedList<File>();
        for (int i = 0; i < listFile.length; i++) {

            if (listFile[i].isDirectory()) {
                folderList.add(listFile[i]);
            } else {
                result.add(listFile[i].getPath());
            }
            // The queue is drained inside the loop over top-level entries, so each top-level
            // folder's whole subtree is listed before the next top-level entry is looked at.
            while (!folderList.isEmpty()) {
                File[] temp_fs = folderList.removeFirst().listFiles();
                for (File temp_f : temp_fs) {
                    if (temp_f.isDirectory()) {
                        folderList.add(temp_f);
                    } else {
                        result.add(temp_f.getPath());
                    }
                }
            }
        }
        return result;
    }

    /**
     * An entry that is not an existing folder adds f.length(), which is 0 for a missing path.
     * Inside a folder, hidden files lying directly in it are skipped, while files found deeper
     * through the queue are counted whether hidden or not.
     */
    public static long getTotalSize(List<String> fileList) {
        long totalSize = 0;
        File f = null;
        for (String entry : fileList) {
            f = new File(entry);
            if (!fileExistsFile(f) || !f.isDirectory()) {
                totalSize += f.length();
                continue;
            }

            File listFile[] = f.listFiles();
            LinkedList<File> folderList = new LinkedList<File>();
            for (int i = 0; i < listFile.length; i++) {

                if (listFile[i].isDirectory()) {
                    folderList.add(listFile[i]);
                } else {
                    if (listFile[i].isHidden()) {
                        continue;
                    }
                    totalSize += listFile[i].length();
                }

                while (!folderList.isEmpty()) {
                    File[] temp_fs = folderList.removeFirst().listFiles();
                    for (File temp_f : temp_fs) {
                        if (temp_f.isDirectory()) {
                            folderList.add(temp_f);
                        } else {
                            totalSize += temp_f.length();
                        }
                    }
                }
            }
        }
        return totalSize;
    }

    /**
     * Counts the same way getTotalSize sums: each entry that is not an existing folder counts as
     * one, even when missing, and folders contribute their files, not themselves.
     */
    public static long countFiles(List<String> fileList) {
        long totalFiles = 0;
        File f = null;
        for (String entry : fileList) {
            f = new File(entry);
            if (!fileExistsFile(f) || !f.isDirectory()) {
                ++totalFiles;
                continue;
            }

            // get the file list.
            File listFile[] = f.listFiles();
            LinkedList<File> folderList = new LinkedList<File>();
            for (int i = 0; i < listFile.length; i++) {

                if (listFile[i].isDirectory()) {
                    folderList.add(listFile[i]);
                } else {
                    if (listFile[i].isHidden()) {
                        continue;
                    }
                    ++totalFiles;
                }

                while (!folderList.isEmpty()) {
                    File[] temp_fs = folderList.removeFirst().listFiles();
                    for (File temp_f : temp_fs) {
                        if (temp_f.isDirectory()) {
                            folderList.add(temp_f);
                        } else {
                            ++totalFiles;
                        }
                    }
                }
            }
        }
        return totalFiles;
    }

    /**
     * Returns an empty array for a non-folder, but File.listFiles can still return null for a
     * folder that cannot be read.
     */
    public static File[] listFilesOrEmpty(File folder) {
        if (!folder.isDirectory()) {
            return new File[0];
        }
        return folder.listFiles();
    }

    public static File[] listFilesInPath(String path) {
        return listFilesOrEmpty(new File(path));
    }

    public static String getSplashDir(Context context) {
        return ensureDirectory(context.getFilesDir() + "/splash/");
    }

    /**
     * Only the fully mounted state counts; a read-only mount returns false.
     */
    public static boolean isExternalStorageMounted() {
        boolean isSdcardAvaliable = false;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            isSdcardAvaliable = true;
        }
        return isSdcardAvaliable;
    }



    /**
     * Each authority check compares against a constant, so a Uri with a null authority gives false
     * rather than throwing.
     */
    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isWeChatFileProvider(Uri uri) {
        return "com.tencent.mm.external.fileprovider".equals(uri.getAuthority());
    }

    /**
     * Returns null for a missing path; otherwise the last name element, e.g. "song.mp3" for
     * "/music/song.mp3".
     */
    public static String getFileName(String filePath) {
        File f = new File(filePath);
        if (!f.exists()) {
            return null;
        } else {
            return f.getName();
        }
    }

    /**
     * Returns null for a missing path and also when opening fails, such as for a folder; a
     * returned stream must be closed by the caller.
     */
    public static InputStream openBufferedInputStream(String path) {
        File file = new File(path);

        if (!file.exists()) {
            return null;
        }

        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bis;
    }

    public static String queryDataColumn(Context context, Uri uri, String selection,
                                         String[] selectionArgs) {
        Cursor cursor = null;
        // Queries only the "_data" column and returns its value from the first row; an empty or
        // null cursor gives null, and the cursor is closed in finally even when
        // getColumnIndexOrThrow throws IllegalArgumentException because the column is absent.
        final String column = "_data";
        final String[] projection = {
                column
        };

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }
}
