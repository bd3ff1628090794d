package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * In-app update (status 5): downloads the APK at the given URL into the app's download folder,
 * then hands it to the installer. A failed download installs nothing.
 */
public class DownloadTask extends AsyncTask<String, Void, File> {
    private final Context context;
    private final UpdateInfo updateInfo;

    public DownloadTask(Context context, UpdateInfo updateInfo) {
        this.context = context;
        this.updateInfo = updateInfo;
    }

    @Override
    protected File doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            File apk = new File(dir, Uri.parse(urls[0]).getLastPathSegment());
            try (InputStream in = connection.getInputStream()) {
                return FileUtils3.writeStreamToFile(in, apk.getPath()) ? apk : null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(File apk) {
        if (apk != null) {
            PathUtils.installApk(context, apk);
        }
    }
}
