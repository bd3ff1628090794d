/*
 * Runs a root helper process and talks to it through a line-based text protocol. startShell copies
 * the helper binary for the device's CPU out of the app assets, makes it executable, launches it
 * through su, and stores the process and its streams in static fields that every other method
 * shares. startShell must therefore succeed before getSize, readBytes, openFile or exit are used.
 * Requests are newline-terminated commands, and replies are text lines. The one exception is file
 * data, which readBytes takes straight from the process output stream.
 */
package cn.zenravio.zipfile.compress;

import android.os.Build;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class RootShell {

    public static Process process;
    public static BufferedReader reader;
    public static DataOutputStream writer;

    /**
     * Asks the helper to quit. Any failure, including a shell that was never started, is
     * swallowed.
     */
    public static void exit() {
        try {
            writer.writeBytes("exit\n");
            writer.flush();
        } catch (Exception ex) {
        }
    }

    public static long getSize() throws IOException, InterruptedException {
        writer.writeBytes("size\n");
        writer.flush();
        // Polls readiness 22 times at 50 ms, about 1.1 seconds, before giving up.
        int ii = 0;
        while (!reader.ready()) {
            Thread.sleep(50);
            if (ii++ > 20) {
                break;
            }
        }
        if (!reader.ready()) {
            throw new IOException("Failed to get size.");
        }
        String line = reader.readLine();
        if (line.contains("error")) {
            throw new IOException(line);
        }
        // The reply must be a decimal number, otherwise parseLong throws NumberFormatException.
        return Long.parseLong(line);
    }

    /**
     * Sends offset and length as separate lines, then blocks until length bytes have been copied
     * into bytes starting at startindex.
     */
    public static void readBytes(long offset, byte[] bytes, int startindex, int length) throws IOException {
        writer.writeBytes("read\n");
        writer.writeBytes(Long.toString(offset) + "\n");
        writer.writeBytes(Integer.toString(length) + "\n");
        writer.flush();

        while (length > 0) {
            int read = process.getInputStream().read(bytes, startindex, length);
            length -= read;
            startindex += read;
        }
    }

    /**
     * Calling it again sends exit to any previous helper before replacing the static process and
     * streams.
     */
    public static void startShell(ScanController controller) throws IOException, InterruptedException {
        if (process != null) {
            exit();
        }

        String localDir = Environment.getDataDirectory().toString();
        String PATH_BINARY = localDir + "/data/" + controller.getContext().getPackageName() + "/diskdiggerd";

        // An os.arch containing "86" selects x86 and one containing "mip" selects mips. Any other
        // value, such as aarch64 or armv7l, falls back to armeabi.
        String abi = System.getProperty("os.arch").toLowerCase(Locale.ENGLISH);
        String libPrefix = "armeabi";
        String libName = "diskdiggerd";
        if (abi.contains("86")) {
            libPrefix = "x86";
        } else if (abi.contains("mip")) {
            libPrefix = "mips";
        }


        InputStream inputStream = null;
        // API levels below 19 load the asset with the "-nopie" suffix.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            inputStream = controller.getContext().getAssets().open(libPrefix + "/" + libName); // use normal binary for >= 4.4
        } else {
            // use the non-PIE binary below API 19
            inputStream = controller.getContext().getAssets().open(libPrefix + "/" + libName + "-nopie");
        }
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int count;
        while ((count = inputStream.read(chunk)) != -1) {
            byteStream.write(chunk, 0, count);
        }
        inputStream.close();
        byte[] buffer = byteStream.toByteArray();

        // Any old copy is deleted first so the new write fully replaces it.
        final File file = new File(PATH_BINARY);
        try {
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        final FileOutputStream fileOutputStream = new FileOutputStream(new File(PATH_BINARY));
        fileOutputStream.write(buffer);
        fileOutputStream.flush();
        fileOutputStream.close();

        Runtime.getRuntime().exec("chmod 755 " + PATH_BINARY);

        // launch the helper binary through su
        process = Runtime.getRuntime().exec("su -c " + PATH_BINARY);
        reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        writer = new DataOutputStream(process.getOutputStream());

        // Waits up to about 151 polls at 100 ms, roughly 15 seconds, for the first output line.
        // The su prompt may keep the helper waiting.
        int ii = 0;
        while (!reader.ready()) {
            Thread.sleep(100);
            if (ii++ > 150) {
                break;
            }
        }
        if (!reader.ready()) {
            throw new IOException("Superuser process failed to launch.");
        }
        // The first line only signals that the helper is running, so it is discarded.
        reader.readLine();
    }

    /**
     * Returns true only when the reply line contains "success". Any other reply is thrown as an
     * IOException with that text.
     */
    public static boolean openFile(String filename) throws IOException, InterruptedException {
        writer.writeBytes("open\n");
        writer.writeBytes(filename + "\n");
        writer.flush();
        int ii = 0;
        while (!reader.ready()) {
            Thread.sleep(50);
            if (ii++ > 20) {
                break;
            }
        }
        if (!reader.ready()) {
            throw new IOException("Failed to open " + filename);
        }
        final String result = reader.readLine();
        if (!result.contains("success")) {
            throw new IOException(result);
        }
        return true;
    }
}
