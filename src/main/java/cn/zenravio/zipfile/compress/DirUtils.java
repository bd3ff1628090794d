package cn.zenravio.zipfile.compress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Folder operations of the file screens: a folder is copied or moved into a target folder under its
 * own name, e.g. "/sdcard/a" into "/sdcard/out" gives "/sdcard/out/a".
 */
public class DirUtils {

    public static boolean copyDir(String srcPath, String targetDirPath) {
        File src = new File(srcPath);
        return copy(src, new File(targetDirPath, src.getName()));
    }

    /** Renames when it can, else copies and deletes the source. */
    public static boolean moveDir(String srcPath, String targetDirPath) {
        File src = new File(srcPath);
        File dest = new File(targetDirPath, src.getName());
        if (src.renameTo(dest)) {
            return true;
        }
        return copy(src, dest) && delete(src);
    }

    public static boolean copyFolderInto(String srcPath, String targetDirPath) {
        return copyDir(srcPath, targetDirPath);
    }

    public static boolean moveFolderInto(String srcPath, String targetDirPath) {
        return moveDir(srcPath, targetDirPath);
    }

    public static boolean pathExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean exists(String path) {
        return pathExists(path);
    }

    /** Bytes of all the files at the paths, folders counted with everything in them. */
    public static long getTotalSize(List<String> paths) {
        long total = 0;
        for (String path : paths) {
            total += size(new File(path));
        }
        return total;
    }

    /** Number of files at the paths, the files inside folders included. */
    public static int getFileCount(List<String> paths) {
        int count = 0;
        for (String path : paths) {
            count += count(new File(path));
        }
        return count;
    }

    private static long size(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += size(child);
            }
        }
        return total;
    }

    private static int count(File file) {
        if (file.isFile()) {
            return 1;
        }
        int total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += count(child);
            }
        }
        return total;
    }

    private static boolean copy(File src, File dest) {
        if (src.isDirectory()) {
            if (!dest.exists() && !dest.mkdirs()) {
                return false;
            }
            File[] children = src.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!copy(child, new File(dest, child.getName()))) {
                        return false;
                    }
                }
            }
            return true;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
