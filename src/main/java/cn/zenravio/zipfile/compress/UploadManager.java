/*
 * Holds a list of UploadTasks that reset empties and addTasks extends. start walks the list in
 * order: for each task it opens a connection, rejects non-2xx answers, streams the body into the
 * task's path, and reports start, progress, then success or error. A failing task is reported, and
 * the loop goes on to the next one.
 */
package cn.zenravio.zipfile.compress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches its tasks' files over HTTP, one after the other, on the calling thread, and reports
 * each to the listener.
 */
public class UploadManager {
    private final UploadListener listener;
    private final List<UploadTask> tasks = new ArrayList<>();

    public UploadManager(UploadListener listener) {
        this.listener = listener;
    }

    public void reset() {
        tasks.clear();
    }

    /** Tasks always run one at a time. */
    public void setThreadCount(int threadCount) {
    }

    public void addTasks(List<UploadTask> list) {
        tasks.addAll(list);
    }

    public void start() {
        for (UploadTask task : tasks) {
            listener.onStart(task);
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(task.url).openConnection();
                // Any status outside 200–299, such as 404, becomes an exception that is caught
                // below, so the task ends in onError with the status in the message.
                if (connection.getResponseCode() / 100 != 2) {
                    throw new IllegalStateException("HTTP " + connection.getResponseCode() + " for " + task.url);
                }
                // getContentLength gives -1 when the server sends no length, so total can be -1 in
                // onProgress.
                int total = connection.getContentLength();
                File out = new File(task.getPath());
                out.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    int soFar = 0;
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                        soFar += n;
                        listener.onProgress(task, soFar, total);
                    }
                } finally {
                    connection.disconnect();
                }
                listener.onSuccess(task);
            } catch (Exception e) {
                listener.onError(task, e);
            }
        }
    }
}
