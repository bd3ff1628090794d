package cn.misatix.imagetotext.module_pic_compress;

import static cn.misatix.imagetotext.module_pic_compress.PicTestSupport.confirmHitDialog;
import static cn.misatix.imagetotext.module_pic_compress.PicTestSupport.freeQuota;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.util.Pair;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** Job 17: a short video re-encoded by ffmpeg at the resolution chosen on the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoCompressJobTest {
    private File video;

    @Before
    public void setUp() throws Exception {
        PicTestSupport.syncRx();
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Test");
        dir.mkdirs();
        video = new File(dir, "clip.mp4");
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=size=640x480:rate=25", "-t", "1", "-pix_fmt", "yuv420p", video.getPath())
                .redirectErrorStream(true).start();
        assertEquals(0, ffmpeg.waitFor());
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video.getPath()),
                MediaMetadataRetriever.METADATA_KEY_BITRATE, "800000");
    }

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
        screen.findViewById(R.id.m480PRb).performClick();
        screen.findViewById(R.id.mStartCompressTv).performClick();
        confirmHitDialog();
        ShadowLooper.idleMainLooper();

        String name = ((TextView) screen.findViewById(R.id.tv_name)).getText().toString();
        Pair<Integer, Integer> size = VideoInfoUtils.getVideoSize(
                new VideoSource.FileSource(AppConstants.COMPRESS_TEMP_DIR + name + ".mp4"));
        assertEquals(720, (int) size.first);
        assertEquals(480, (int) size.second);
    }

    @Test
    public void usedUpFreeCountStopsAGuest() {
        freeQuota("video", 1, 1);
        VideoCompressActivity screen = open();
        screen.findViewById(R.id.mStartCompressTv).performClick();
        assertEquals(0, PicTestSupport.fileCount(new File(AppConstants.COMPRESS_TEMP_DIR)));
    }

    @Test
    public void videoWithoutBitrateIsHalvedInAiMode() throws Exception {
        File plain = new File(video.getParentFile(), "plain.mp4");
        java.nio.file.Files.copy(video.toPath(), plain.toPath());
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(plain.getPath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        freeQuota("video", 5, 0);
        VideoCompressActivity screen = Robolectric.buildActivity(VideoCompressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoCompressActivity.class)
                        .putExtras(VideoCompressActivity.createArgs(plain.getPath()))).setup().get();
        screen.findViewById(R.id.mStartCompressTv).performClick();
        confirmHitDialog();
        ShadowLooper.idleMainLooper();

        String name = ((TextView) screen.findViewById(R.id.tv_name)).getText().toString();
        Pair<Integer, Integer> size = VideoInfoUtils.getVideoSize(
                new VideoSource.FileSource(AppConstants.COMPRESS_TEMP_DIR + name + ".mp4"));
        assertEquals(320, (int) size.first);
        assertEquals(240, (int) size.second);
    }
}
