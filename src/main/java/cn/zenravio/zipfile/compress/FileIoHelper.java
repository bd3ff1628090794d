package cn.zenravio.zipfile.compress;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Path-based file operations of the extractors.
 */
public class FileIoHelper {

    /**
     * Checked on every call, so a file removed since the last check reads as absent.
     */
    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean delete(String path) {
        return FileUtils4.deleteFileOrDirectory(path);
    }

    /**
     * A path that already exists as a folder counts as success; an existing plain file there does
     * not.
     */
    public static boolean createDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Copies the folder's content into dest (created if missing), replacing files there. */
    public static boolean copyDir(String src, String dest) {
        File[] children = new File(src).listFiles();
        if (children == null || !createDir(dest)) {
            return false;
        }
        boolean ok = true;
        for (File child : children) {
            File target = new File(dest, child.getName());
            if (child.isDirectory()) {
                ok &= copyDir(child.getPath(), target.getPath());
            } else {
                try {
                    Files.copy(child.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    e.printStackTrace();
                    ok = false;
                }
            }
        }
        return ok;
    }
}
