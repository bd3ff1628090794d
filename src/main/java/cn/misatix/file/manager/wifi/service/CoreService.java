/*
 * Builds an AndServer HTTP server once in onCreate on the static port. It serves a generated HTML
 * page at "/" and passes upload, download and delete requests to their handler classes.
 * onStartCommand starts the server if it is not running, and onDestroy shuts it down. On start,
 * the server broadcasts action "lyy" with the address extra, which MybroadcastReceiver reads.
 */
package cn.misatix.file.manager.wifi.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.misatix.file.manager.wifi.handler.FileDeleteHandler;
import cn.misatix.file.manager.wifi.handler.FileListHandler;
import cn.misatix.file.manager.wifi.handler.FileUploadHandler;
import cn.misatix.file.manager.wifi.utils.FileUtils;
import cn.misatix.file.manager.wifi.utils.NetUtils;

import com.yanzhenjie.andserver.AndServer;
import com.yanzhenjie.andserver.Server;

import org.apache.http.entity.StringEntity;

import java.io.File;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

/**
 * WIFI传输服务：在本机端口上运行 HTTP 服务，浏览器可上传、下载、删除文件
 */
public class CoreService extends Service {
    /**
     * Read in onCreate for the server and again in onStarted for the address, so both reads should
     * see the same value.
     */
    public static int port = 8080;
    /**
     * The extra key that MybroadcastReceiver reads.
     */
    public static final String EXTRA_ADDRESS = "address";

    private Server server;

    @Override
    public void onCreate() {
        super.onCreate();
        server = AndServer.serverBuilder()
                .port(port)
                .timeout(10, TimeUnit.SECONDS)
                .registerHandler("/", (request, response, context) -> {
                    // The page is rebuilt on every request, so it lists the directory's current
                    // files.
                    response.setEntity(new StringEntity(buildPage(), "utf-8"));
                    response.setHeader("Content-Type", "text/html;charset=utf-8");
                })
                .registerHandler("/upload", new FileUploadHandler())
                .registerHandler("/download", new FileListHandler())
                .registerHandler("/delete", new FileDeleteHandler())
                .listener(new Server.ServerListener() {
                    @Override
                    public void onStarted() {
                        // Only receivers registered for the action "lyy" get this broadcast.
                        Intent intent = new Intent("lyy");
                        intent.putExtra(EXTRA_ADDRESS, "http://" + NetUtils.getLocalIPAddress() + ":" + port + "/");
                        sendBroadcast(intent);
                    }

                    @Override
                    public void onStopped() {
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                })
                .build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated start commands do not start a second server.
        if (!server.isRunning()) {
            server.startup();
        }
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // not read, so a null one is harmless here.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (server != null && server.isRunning()) {
            server.shutdown();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns null, so the service is only used in started form.
        return null;
    }

    /**
     * 首页：上传表单，以及目录中每个文件的下载链接和删除按钮
     */
    private static String buildPage() throws java.io.UnsupportedEncodingException {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>WIFI导入</title></head><body>")
                .append("<form action=\"/upload\" method=\"post\" enctype=\"multipart/form-data\">")
                .append("<input type=\"file\" name=\"file\"><input type=\"submit\" value=\"上传\"></form><ul>");
        // listFiles returns null when the directory is missing or unreadable; the page then shows
        // an empty list.
        File[] files = new File(FileUtils.fileDirectory).listFiles();
        if (files != null) {
            for (File file : files) {
                // Subdirectories are skipped; only plain files get links.
                if (!file.isFile()) {
                    continue;
                }
                // The link uses URLEncoder form encoding, e.g. "a b.txt" becomes "a+b.txt"; the
                // visible name and the delete form's value are HTML-escaped instead.
                String name = URLEncoder.encode(file.getName(), "utf-8");
                html.append("<li><a href=\"/download/").append(name).append("\">").append(escape(file.getName())).append("</a>")
                        .append("<form action=\"/delete\" method=\"post\"><input type=\"hidden\" name=\"name\" value=\"")
                        .append(escape(file.getName())).append("\"><input type=\"submit\" value=\"删除\"></form></li>");
            }
        }
        return html.append("</ul></body></html>").toString();
    }

    private static String escape(String text) {
        // "&" is replaced first, so the entities added by the later replacements are not escaped
        // again; e.g. "<a&b>" becomes "&lt;a&amp;b&gt;".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
