/*
 * Compresses a generated clip through VideoCompressActivity and checks the encoded output. Before
 * each test, setUp has the host ffmpeg binary render a one-second 640x480 test pattern into
 * external storage. It then registers a bitrate for that path with ShadowMediaMetadataRetriever,
 * since the shadow answers only with metadata registered this way. Tests pick a mode, start and
 * confirm, then read the output dimensions back from COMPRESS_TEMP_DIR under the name shown in
 * tv_name. One test runs the job on a real worker thread to cancel it mid-encode; another
 * registers a duration but no bitrate to reach the fallback path.
 */
package cn.misatix.imagetotext.module_pic_compress;

import static cn.misatix.imagetotext.module_pic_compress.PicTestSupport.confirmHitDialog;
import static cn.misatix.imagetotext.module_pic_compress.PicTestSupport.freeQuota;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.util.Pair;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.misatix.imagetotext.module_pic_compress.ui.activity.VideoCompressActivity;
import cn.zenravio.zipfile.compress.AppConstants;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.VideoInfoUtils;
import cn.zenravio.zipfile.compress.VideoSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** A short video re-encoded by ffmpeg at the resolution chosen on the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoCompressJobTest {
    /**
     * The source clip made in setUp. The cancel test overwrites it with a longer one, and the
     * no-bitrate test copies it.
     */
    private File video;

    @Before
    public void setUp() throws Exception {
        PicTestSupport.syncRx();
        // mkdirs makes the folder under the emulated external storage, so ffmpeg has somewhere to
        // write.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Test");
        dir.mkdirs();
        video = new File(dir, "clip.mp4");
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=size=640x480:rate=25", "-t", "1", "-pix_fmt", "yuv420p", video.getPath())
                .redirectErrorStream(true).start();
        // A non-zero exit means no clip, so the test stops here instead of failing later on an
        // unreadable file.
        assertEquals(0, ffmpeg.waitFor());
        // The shadow retriever returns only metadata registered here; without this entry the clip
        // would have no bitrate.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video.getPath()),
                MediaMetadataRetriever.METADATA_KEY_BITRATE, "800000");
    }

    /**
     * Starts the screen with the extras that createArgs builds from the clip path, the same way
     * callers of the screen pass them.
     */
    private VideoCompressActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCompressActivity.class)
                .putExtras(VideoCompressActivity.createArgs(video.getPath()));
        return Robolectric.buildActivity(VideoCompressActivity.class, intent).setup().get();
    }

    @Test
    public void customModeReencodesAt480p() throws Exception {
        freeQuota("video", 5, 0);
        VideoCompressActivity screen = open();
        screen.findViewById(R.id.mCustomCompressRb).performClick();
        // The 480P choice gives 720 by 480 in the asserts below, wider than the 640 by 480 source.
        screen.findViewById(R.id.m480PRb).performClick();
        screen.findViewById(R.id.mStartCompressTv).performClick();
        confirmHitDialog();
        // Lets queued main-thread work finish so the output file is complete before its size is
        // read.
        ShadowLooper.idleMainLooper();

        String name = ((TextView) screen.findViewById(R.id.tv_name)).getText().toString();
        Pair<Integer, Integer> size = VideoInfoUtils.getVideoSize(
                new VideoSource.FileSource(AppConstants.COMPRESS_TEMP_DIR + name + ".mp4"));
        assertEquals(720, (int) size.first);
        assertEquals(480, (int) size.second);
    }

    @Test
    public void cancelWhileCompressingReportsTheCancelOnce() throws Exception {
        // a clip long enough that the compression is still running when the cancel is confirmed
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=size=640x480:rate=25", "-t", "30", "-pix_fmt", "yuv420p", video.getPath())
                .redirectErrorStream(true).start();
        // The longer clip replaces clip.mp4 at the same path, so the bitrate registered in setUp
        // still applies.
        assertEquals(0, ffmpeg.waitFor());
        freeQuota("video", 5, 0);
        VideoCompressActivity screen = open();
        screen.findViewById(R.id.mStartCompressTv).performClick();
        // the compression runs on its own thread, as on a device, so the cancel meets it running
        ExecutorService worker = Executors.newSingleThreadExecutor();
        // as YzmApp's global handler, which reports each undeliverable error as a crash
        List<Throwable> undelivered = new CopyOnWriteArrayList<>();
        // I/O work now runs on the single worker thread, while the other Rx overrides from syncRx
        // stay in place.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.from(worker));
        // Clears only the main-thread override, so main-thread work goes back to the Android main
        // thread and runs when the looper idles.
        RxAndroidPlugins.setMainThreadSchedulerHandler(null);
        // Collects any error Rx cannot deliver, so the final assert can show them.
        RxJavaPlugins.setErrorHandler(undelivered::add);
        try {
            confirmHitDialog();
            // iv_close on the progress dialog asks to cancel; the confirm dialog it opens is
            // answered below.
            ShadowDialog.getLatestDialog().findViewById(R.id.iv_close).performClick();
            File out = new File(AppConstants.COMPRESS_TEMP_DIR
                    + ((TextView) screen.findViewById(R.id.tv_name)).getText() + ".mp4");
            // the output appears once ffmpeg runs; the cancel is confirmed while it encodes
            long end = System.currentTimeMillis() + 30000;
            // Polls every millisecond, for up to 30 s, until the output file appears, so the
            // cancel comes while ffmpeg is encoding.
            while (!out.exists() && System.currentTimeMillis() < end) {
                Thread.sleep(1);
            }
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            // The executor is single-threaded and runs tasks in order, so this empty task finishes
            // only after the compression task has ended. The one-minute limit bounds the wait.
            worker.submit(() -> { }).get(1, TimeUnit.MINUTES);
            // Delivers whatever the worker posted back to the main thread, including the cancel
            // toast.
            ShadowLooper.idleMainLooper();
            // The cancel toast must be the latest one, and the undelivered list must be empty: a
            // second report would land there.
            assertEquals("取消压缩", ShadowToast.getTextOfLatestToast());
            assertTrue(undelivered.toString(), undelivered.isEmpty());
        } finally {
            RxJavaPlugins.setErrorHandler(null);
            // Stops the worker thread so it does not outlive the test.
            worker.shutdown();
        }
    }

    @Test
    public void usedUpFreeCountStopsAGuest() {
        // Both quota values are 1, the used-up state for video.
        freeQuota("video", 1, 1);
        VideoCompressActivity screen = open();
        screen.findViewById(R.id.mStartCompressTv).performClick();
        // The refused start writes nothing to the temp folder.
        assertEquals(0, PicTestSupport.fileCount(new File(AppConstants.COMPRESS_TEMP_DIR)));
    }

    @Test
    public void videoWithoutBitrateIsHalvedInAiMode() throws Exception {
        File plain = new File(video.getParentFile(), "plain.mp4");
        java.nio.file.Files.copy(video.toPath(), plain.toPath());
        // The copy has only a duration registered, no bitrate, so the screen takes its no-bitrate
        // path.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(plain.getPath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        freeQuota("video", 5, 0);
        VideoCompressActivity screen = Robolectric.buildActivity(VideoCompressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoCompressActivity.class)
                        .putExtras(VideoCompressActivity.createArgs(plain.getPath()))).setup().get();
        // No mode is clicked, so the screen's default AI mode runs.
        screen.findViewById(R.id.mStartCompressTv).performClick();
        confirmHitDialog();
        ShadowLooper.idleMainLooper();

        String name = ((TextView) screen.findViewById(R.id.tv_name)).getText().toString();
        Pair<Integer, Integer> size = VideoInfoUtils.getVideoSize(
                new VideoSource.FileSource(AppConstants.COMPRESS_TEMP_DIR + name + ".mp4"));
        // Without a bitrate the AI mode halves each side: 640 by 480 becomes 320 by 240.
        assertEquals(320, (int) size.first);
        assertEquals(240, (int) size.second);
    }
}
