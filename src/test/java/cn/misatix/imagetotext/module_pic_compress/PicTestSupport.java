package cn.misatix.imagetotext.module_pic_compress;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;

import androidx.core.content.FileProvider;

import cn.zenravio.zipfile.compress.AppConstants;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.SpConfigHelper;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Shared set-up of the picture, video and PDF tests: synchronous Rx, pictures, the hit dialog. */
public final class PicTestSupport {

    /** Runs the Rx work at once, so a click's whole job is done when the click returns. */
    public static void syncRx() {
        // All four schedulers are replaced, since a job may hop from io to main, and any left
        // threaded would still be running when the click returns.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // Robolectric keeps one storage folder for the run: each test starts from an empty one.
        // (the app's paths are fixed at the first test's folder)
        deleteTree(Environment.getExternalStorageDirectory());
        deleteTree(new File(AppConstants.ROOT_PATH));
        // FileProvider keeps the roots of the first test's storage folder; each test has its own.
        try {
            // FileProvider's private static cache is cleared by reflection, and a failure here
            // stops the test instead of letting it run with old roots.
            java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The server's config, as the welcome screen stores it: no rating prompt.
        SpConfigHelper.putPref("comment_config",
                "{\"function_praise_close\":0,\"function_praise_config\":{\"launch_app_config\":{\"min_num\":1},\"location_config\":[]}}");
    }

    /** Files under a folder, at any depth (0 when it is missing). */
    public static int fileCount(File dir) {
        // listFiles gives null for a missing folder or a plain file, which counts as 0.
        File[] children = dir.listFiles();
        int count = 0;
        if (children != null) {
            for (File child : children) {
                count += child.isDirectory() ? fileCount(child) : 1;
            }
        }
        return count;
    }

    /**
     * Children are deleted before their folder, and the top folder itself is kept; a missing
     * folder is left alone.
     */
    private static void deleteTree(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
                child.delete();
            }
        }
    }

    /** Free uses left in the current window, as a guest meets them. */
    public static void freeQuota(String kind, int num, int used) {
        // The kind builds the keys, so "pic" writes free_compress_pic_num and
        // local_compress_pic_num.
        SpConfigHelper.putPref("free_compress_" + kind + "_num", num);
        SpConfigHelper.putPref("free_compress_" + kind + "_time", 3600);
        SpConfigHelper.putPref("local_compress_" + kind + "_num", used);
        // The first use is stamped now, so the used count is read as belonging to the current
        // window.
        SpConfigHelper.putPref("local_compress_" + kind + "_first_time", System.currentTimeMillis());
    }

    /** A striped JPEG of the given size, written at quality 95. */
    public static File jpeg(String name, int width, int height) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Test");
        dir.mkdirs();
        // Stripes 5 pixels wide change colour along x, for example x = 5 gives rgb(35, 65, 145),
        // so the picture has detail a lower-quality copy can shrink.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        for (int x = 0; x < width; x += 5) {
            paint.setColor(Color.rgb((x * 7) % 256, (x * 13) % 256, (x * 29) % 256));
            canvas.drawRect(x, 0, x + 5, height, paint);
        }
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 95 leaves room for the compressed copies to come out smaller than the
            // source.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Confirms the latest BaseHitDialog ("确认压缩吗" and the like). */
    public static void confirmHitDialog() {
        // This must follow the click that opened the dialog; with no dialog shown the lookup gives
        // nothing to click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_dialog_right_btn).performClick();
        // Work posted by the confirm button runs before the test goes on.
        ShadowLooper.idleMainLooper();
    }
}
