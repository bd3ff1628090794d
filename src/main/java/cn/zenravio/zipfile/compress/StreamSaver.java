package cn.zenravio.zipfile.compress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamSaver {

    /**
     * Copies the stream into the file at path (its folder is created) and closes the stream;
     * false when that fails.
     */
    public static boolean save(String path, InputStream in) {
        File file = new File(path);
        // A bare file name has no parent, so no folder is created.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // Declaring in here closes the caller's stream on every path, failure included. An
        // existing file is overwritten, and a failed copy can leave part of the data behind.
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
