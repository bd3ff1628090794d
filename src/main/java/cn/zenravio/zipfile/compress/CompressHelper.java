/*
 * Static file helpers for Android: copying streams, null-tolerant existence and type checks built
 * on toFile, resolving a content Uri to a path or display name, and copying a Uri's content into a
 * temp file named after it. The constructor throws, so the class is used only through its static
 * methods.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CompressHelper {
    public static final String TAG = "CompressHelper";
    /**
     * Same value that copyStreamInt returns, written there as a literal, when the copied length
     * does not fit in an int.
     */
    public static final int INVALID_LENGTH = -1;
    /**
     * Matches the 4096-byte buffer that copyStream allocates on each call.
     */
    public static final int BUFFER_SIZE = 4096;

    public CompressHelper() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static boolean isDirectory(String path) {
        return isDirectory(toFile(path));
    }

    /**
     * The whole stream is copied before the size check, so on -1 the bytes are already written;
     * for example, 3,000,000,000 copied bytes exceed 2147483647 and give -1.
     */
    public static int copyStreamInt(InputStream inputStream, OutputStream outputStream) throws IOException {
        long copied = copyStream(inputStream, outputStream);
        if (copied > 2147483647L) {
            return -1;
        }
        return (int) copied;
    }

    public static long copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        return copyStreamWithBuffer(inputStream, outputStream, new byte[4096]);
    }

    /**
     * Reads until read returns -1, so a read of 0 bytes just loops again; neither stream is closed
     * here, which leaves closing to the caller.
     */
    public static long copyStreamWithBuffer(InputStream inputStream, OutputStream outputStream, byte[] buffer) throws IOException {
        boolean done = false;
        long total = 0;
        while (!done) {
            int read = inputStream.read(buffer);
            if (-1 == read) {
                done = true;
            } else {
                total += (long) read;
                outputStream.write(buffer, 0, read);
            }
        }
        return total;
    }

    /**
     * Returns null for a path that FileNameUtils.isBlank reports as blank. The is/exists helpers
     * below then answer false.
     */
    public static File toFile(String path) {
        if (FileNameUtils.isBlank(path)) {
            return null;
        }
        return new File(path);
    }

    /**
     * When the resolver returns no cursor, the Uri's own path is used; otherwise the "_data"
     * column of the first row is returned.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        cursor.moveToFirst();
        String string = cursor.getString(cursor.getColumnIndex("_data"));
        cursor.close();
        return string;
    }

    /**
     * Only content Uris are queried; a failed column read is printed and ignored, and the finally
     * block closes the cursor in either case.
     */
    public static String getFileNameFromUri(Context context, Uri uri) {
        String string = null;
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    try {
                        if (cursor.moveToFirst()) {
                            string = cursor.getString(cursor.getColumnIndex("_display_name"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        // Fallback takes the last path segment, so a path of "/a/b/report.pdf" yields
        // "report.pdf", and a path with no separator is returned whole.
        if (string == null) {
            String path = uri.getPath();
            int lastIndex = path.lastIndexOf(File.separator);
            return lastIndex != -1 ? path.substring(lastIndex + 1) : path;
        }
        return string;
    }

    public static File copyUriToTempFile(Context context, Uri uri) throws IOException {
        InputStream inputStream = context.getContentResolver().openInputStream(uri);
        // getName drops any directory part, so the temp file stays in the temp directory.
        String fileNameFromUri = new File(getFileNameFromUri(context, uri)).getName();
        FileOutputStream fileOutputStream = null;
        // createTempFile rejects a prefix shorter than three characters with
        // IllegalArgumentException, so the prefix is padded before use.
        String[] nameParts = splitFileName(fileNameFromUri);
        // For "report.pdf" this gives prefix "report___" and suffix ".pdf"; the randomly named
        // temp file is then renamed to "report.pdf" in the same directory, replacing an existing
        // file of that name.
        nameParts[0] = nameParts[0] + "___";
        File tempFile = renameToName(File.createTempFile(nameParts[0], nameParts[1]), fileNameFromUri);
        tempFile.deleteOnExit();
        try {
            fileOutputStream = new FileOutputStream(tempFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // openInputStream can return null, in which case no bytes are copied and an empty file is
        // returned.
        if (inputStream != null) {
            copyStreamInt(inputStream, fileOutputStream);
            inputStream.close();
        }
        if (fileOutputStream != null) {
            fileOutputStream.close();
        }
        return tempFile;
    }

    public static boolean isDirectory(File file) {
        return exists(file) && file.isDirectory();
    }

    public static boolean isFile(File file) {
        return exists(file) && file.isFile();
    }

    public static boolean isFile(String path) {
        return isFile(toFile(path));
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    /**
     * Returns false for a null or missing file or a blank name, and true without touching the disk
     * when the name is unchanged; an existing target is never overwritten.
     */
    public static boolean renameFile(File file, String newName) {
        if (file == null) {
            return false;
        }
        if (!file.exists()) {
            return false;
        }
        if (FileNameUtils.isBlank(newName)) {
            return false;
        }
        if (newName.equals(file.getName())) {
            return true;
        }
        File target = new File(file.getParent() + File.separator + newName);
        return !target.exists() && file.renameTo(target);
    }

    public static boolean exists(String path) {
        return exists(toFile(path));
    }

    public static boolean renameFile(String path, String newName) {
        return renameFile(toFile(path), newName);
    }

    /**
     * Unlike renameFile, this deletes an existing target first and returns the target path whether
     * or not renameTo succeeded.
     */
    public static File renameToName(File file, String name) {
        File target = new File(file.getParent(), name);
        if (!target.equals(file)) {
            if (target.exists() && target.delete()) {
                new StringBuilder().append("Delete old ").append(name).append(" file");
            }
            if (file.renameTo(target)) {
                new StringBuilder().append("Rename file to ").append(name);
            }
        }
        return target;
    }

    /**
     * Splits at the last dot and keeps the dot with the extension: "a.tar.gz" gives {"a.tar",
     * ".gz"}, ".bashrc" gives {"", ".bashrc"}, and a name without a dot gives {name, ""}.
     */
    public static String[] splitFileName(String name) {
        int lastIndex = name.lastIndexOf(".");
        String extension = "";
        if (lastIndex != -1) {
            String baseName = name.substring(0, lastIndex);
            extension = name.substring(lastIndex);
            name = baseName;
        }
        return new String[]{name, extension};
    }
}
