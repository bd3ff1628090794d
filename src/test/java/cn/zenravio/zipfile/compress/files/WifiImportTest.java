/*
 * Robolectric tests for the Wi-Fi import screen and for the HTTP file server service it starts.
 * Screen tests build the activity and read its address label, the clipboard and the service
 * intents its shadows record. Server tests pick a free port and store it in the static
 * CoreService.port before creating the service, then wait until the port accepts connections and
 * talk to the service over real loopback HTTP through request(). The service is destroyed in
 * finally, so the server is shut down even when an assertion fails. Uploaded files are read
 * straight from FileUtils.fileDirectory.
 */
package cn.zenravio.zipfile.compress.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;


import cn.misatix.file.manager.ui.activity.WifiImportActivity;
import cn.misatix.file.manager.wifi.service.CoreService;
import cn.misatix.file.manager.wifi.utils.FileUtils;
import cn.zenravio.zipfile.compress.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WifiImportTest {

    @Test
    public void screenShowsTheAddressStartsTheServerAndCopiesTheAddress() {
        // setup() takes the screen through create, start and resume, so the address is already
        // shown and the server start already requested before the checks.
        WifiImportActivity activity = Robolectric.buildActivity(WifiImportActivity.class).setup().get();
        String address = ((TextView) activity.findViewById(R.id.tv_wifi_address)).getText().toString();
        assertTrue(address, address.matches("http://[0-9.]+:" + CoreService.port + "/"));
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(CoreService.class.getName(), service.getComponent().getClassName());

        // Clicking the copy view must put exactly the on-screen address into the first clip item.
        activity.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(address, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void serverTakesAnUploadServesItAndDeletesItButNothingOutsideItsFolder() throws Exception {
        // Binding port 0 lets the OS choose a free port; the socket is closed again so that the
        // service can bind that number.
        try (ServerSocket free = new ServerSocket(0)) {
            // The port is static and read by both the service and request(), so it has to be set
            // before create().
            CoreService.port = free.getLocalPort();
        }
        ServiceController<CoreService> controller = Robolectric.buildService(CoreService.class).create().startCommand(0, 1);
        try {
            // Requests only start once a TCP connect to the port succeeds.
            waitForPort(CoreService.port);
            assertTrue(request("GET", "/", null, null).contains("multipart/form-data"));

            String boundary = "----wifi";
            // Hand-built multipart body: each part opens with -- plus the boundary and CRLF, its
            // headers end with a blank line, and the closing boundary has a trailing --.
            String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"note.txt\"\r\n"
                    + "Content-Type: text/plain\r\n\r\nhello\r\n--" + boundary + "--\r\n";
            assertTrue(request("POST", "/upload", "multipart/form-data; boundary=" + boundary, body).contains("完成"));
            File uploaded = new File(FileUtils.fileDirectory, "note.txt");
            assertEquals("hello", new String(Files.readAllBytes(uploaded.toPath()), StandardCharsets.UTF_8));
            // After the upload, the index page must list the file with its download link.
            assertTrue(request("GET", "/", null, null).contains("/download/note.txt"));
            assertEquals("hello", request("GET", "/download/note.txt", null, null));

            // keep.txt sits in the parent of the upload folder, so ..%2Fkeep.txt (the URL-encoded
            // ../keep.txt) names it relative to that folder; the delete must be refused and the
            // file must still exist.
            File outside = new File(new File(FileUtils.fileDirectory).getParentFile(), "keep.txt");
            Files.write(outside.toPath(), "keep".getBytes(StandardCharsets.UTF_8));
            assertTrue(request("POST", "/delete", "application/x-www-form-urlencoded", "name=..%2Fkeep.txt").contains("失败"));
            assertTrue(outside.exists());

            // A plain name inside the folder is deleted, and the file is gone afterwards.
            assertTrue(request("POST", "/delete", "application/x-www-form-urlencoded", "name=note.txt").contains("成功"));
            assertFalse(uploaded.exists());
        } finally {
            controller.destroy();
        }
    }

    /**
     * Tries up to 100 connects 50 ms apart, about five seconds; on timeout it returns quietly, so
     * a server that never starts shows up as a failed request.
     */
    private static void waitForPort(int port) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception e) {
                Thread.sleep(50);
            }
        }
    }

    /**
     * Sends one request to the loopback server and returns the whole reply body decoded as UTF-8;
     * the Content-Type header and a body are sent only when body is not null.
     */
    private static String request(String method, String path, String type, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + CoreService.port + path).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", type);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Replies with codes of 400 and above carry their body in the error stream, so their texts
        // can be checked as well.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads 4096 bytes at a time until the end of the stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    @Test
    public void twoFilesInOneUploadAreBothKept() throws Exception {
        try (ServerSocket free = new ServerSocket(0)) {
            CoreService.port = free.getLocalPort();
        }
        ServiceController<CoreService> controller = Robolectric.buildService(CoreService.class).create().startCommand(0, 1);
        try {
            waitForPort(CoreService.port);
            String boundary = "----wifi";
            // Two parts under one boundary, each with its own filename; both must be saved as
            // separate files with their own content.
            String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"one.txt\"\r\n"
                    + "Content-Type: text/plain\r\n\r\nfirst\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"two.txt\"\r\n"
                    + "Content-Type: text/plain\r\n\r\nsecond\r\n--" + boundary + "--\r\n";
            assertTrue(request("POST", "/upload", "multipart/form-data; boundary=" + boundary, body).contains("完成"));
            assertEquals("first", new String(Files.readAllBytes(new File(FileUtils.fileDirectory, "one.txt").toPath()), StandardCharsets.UTF_8));
            assertEquals("second", new String(Files.readAllBytes(new File(FileUtils.fileDirectory, "two.txt").toPath()), StandardCharsets.UTF_8));
        } finally {
            controller.destroy();
        }
    }

    @Test
    public void leavingTheScreenStopsTheServer() {
        ActivityController<WifiImportActivity> screen = Robolectric.buildActivity(WifiImportActivity.class).setup();
        // Destroying the screen must request a stop of the service, which the application's shadow
        // records.
        screen.pause().stop().destroy();
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertNotNull("the server was left running", stopped);
        assertEquals(CoreService.class.getName(), stopped.getComponent().getClassName());
    }
}
