/*
 * Drives the picture compression screens end to end under Robolectric. Each test writes JPEGs with
 * PicTestSupport and starts a screen with their paths as intent extras. It picks a mode by
 * clicking radio buttons, starts the job and confirms the dialog that follows. Results are checked
 * on disk, by byte length or by pixel bounds read back with BitmapFactory, along with the free-use
 * counter local_compress_pic_num in SpConfigHelper. The two multi screens write into
 * PathConstants.OUTPUT_DIR under the name in their name field, while PhotoSizeCompressActivity
 * passes its result to SingleResultActivity as a CompressResult extra.
 */
package cn.misatix.imagetotext.module_pic_compress;

import static cn.misatix.imagetotext.module_pic_compress.PicTestSupport.confirmHitDialog;
import static cn.misatix.imagetotext.module_pic_compress.PicTestSupport.freeQuota;
import static cn.misatix.imagetotext.module_pic_compress.PicTestSupport.jpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.AiBitchCompressActivity;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.AiMultiCompressActivity;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.PhotoSizeCompressActivity;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.SingleResultActivity;
import cn.zenravio.zipfile.compress.PathConstants;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.SpConfigHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** Pictures compressed by quality, size and pixel size. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageCompressJobsTest {

    @Before
    public void setUp() {
        // Runs before every test, so each one starts from the Rx setup that PicTestSupport
        // provides.
        PicTestSupport.syncRx();
    }

    /**
     * Builds the launch intent with one path string per file, stored under the extra key the
     * screen reads. With no files the list is empty, which noPictureClosesTheScreen relies on.
     */
    private static Intent photos(Class<?> screen, String key, File... files) {
        ArrayList<String> paths = new ArrayList<>();
        for (File f : files) {
            paths.add(f.getPath());
        }
        return new Intent(RuntimeEnvironment.getApplication(), screen).putStringArrayListExtra(key, paths);
    }

    @Test
    public void multiCompressWritesSmallerCopiesAndCountsTheFreeUse() throws Exception {
        File a = jpeg("a.jpg", 1200, 900);
        File b = jpeg("b.jpg", 800, 600);
        // Grants the free-use quota for pictures, with the values that let the job run as a guest.
        freeQuota("pic", 10, 0);
        AiMultiCompressActivity screen = Robolectric.buildActivity(AiMultiCompressActivity.class,
                photos(AiMultiCompressActivity.class, AiMultiCompressActivity.PHOTO_INFO_KEY, a, b)).setup().get();
        // Selects the plain compression mode before starting; the other tests choose pixel size or
        // leave the target-size field in play.
        screen.findViewById(R.id.mCommonCompressRb).performClick();
        screen.findViewById(R.id.mStartCompressTv).performClick();
        confirmHitDialog();

        // With several pictures the output is a folder named after the text in nameText, and each
        // copy keeps its source file name.
        File dir = new File(PathConstants.OUTPUT_DIR, screen.nameText.getText().toString());
        for (File source : Arrays.asList(a, b)) {
            File copy = new File(dir, source.getName());
            // A copy must exist with some bytes and be smaller than its source. The file name is
            // the failure message, so a miss shows which picture failed.
            assertTrue(copy.getName(), copy.length() > 0 && copy.length() < source.length());
        }
        // Two pictures compressed count as two uses, not one per job.
        assertEquals(2, SpConfigHelper.getPref("local_compress_pic_num", 0));
    }

    @Test
    public void pixelSizeModeWritesThePixelsAsked() throws Exception {
        File a = jpeg("p.jpg", 1000, 800);
        freeQuota("pic", 10, 0);
        AiMultiCompressActivity screen = Robolectric.buildActivity(AiMultiCompressActivity.class,
                photos(AiMultiCompressActivity.class, AiMultiCompressActivity.PHOTO_INFO_KEY, a)).setup().get();
        // Pixel-size mode reads the width and height fields, here 500 by 400 for a 1000 by 800
        // source.
        screen.findViewById(R.id.mCustomSizeCompressRb).performClick();
        ((EditText) screen.findViewById(R.id.mWidthInputEt)).setText("500");
        ((EditText) screen.findViewById(R.id.mHeightInputEt)).setText("400");
        screen.findViewById(R.id.mStartCompressTv).performClick();
        confirmHitDialog();

        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // With a single picture the output is one file, OUTPUT_DIR plus the name field plus .jpg,
        // not a folder. inJustDecodeBounds reads only the dimensions.
        BitmapFactory.decodeFile(PathConstants.OUTPUT_DIR + screen.nameText.getText() + ".jpg", size);
        assertEquals(500, size.outWidth);
        assertEquals(400, size.outHeight);
    }

    @Test
    public void targetSizeTooSmallIsReportedNotCounted() throws Exception {
        File a = jpeg("t.jpg", 1100, 800);
        freeQuota("pic", 10, 0);
        AiMultiCompressActivity screen = Robolectric.buildActivity(AiMultiCompressActivity.class,
                photos(AiMultiCompressActivity.class, AiMultiCompressActivity.PHOTO_INFO_KEY, a)).setup().get();
        ((EditText) screen.findViewById(R.id.et_size)).setText("1");
        // The target-size field was set to 1, a size this picture cannot reach.
        screen.findViewById(R.id.mStartCompressTv).performClick();
        confirmHitDialog();

        File copy = new File(PathConstants.OUTPUT_DIR + screen.nameText.getText() + ".jpg");
        // The job still writes its best result; it stays above 1024 bytes, so the target was
        // missed.
        assertTrue(copy.length() > 1024);
        assertEquals("a missed target is not counted until it is kept", 0, SpConfigHelper.getPref("local_compress_pic_num", 0));
    }

    @Test
    public void usedUpFreeCountStopsAGuest() throws Exception {
        File a = jpeg("u.jpg", 600, 400);
        // Both quota values are 3, the used-up state this test covers.
        freeQuota("pic", 3, 3);
        AiMultiCompressActivity screen = Robolectric.buildActivity(AiMultiCompressActivity.class,
                photos(AiMultiCompressActivity.class, AiMultiCompressActivity.PHOTO_INFO_KEY, a)).setup().get();
        screen.findViewById(R.id.mStartCompressTv).performClick();
        // The start tap is refused before any work, so the output folder stays empty.
        assertEquals(0, PicTestSupport.fileCount(new File(PathConstants.OUTPUT_DIR)));
    }

    @Test
    public void noPictureClosesTheScreen() {
        // No paths at all: the screen finishes itself during setup instead of showing an empty
        // list.
        AiMultiCompressActivity screen = Robolectric.buildActivity(AiMultiCompressActivity.class,
                photos(AiMultiCompressActivity.class, AiMultiCompressActivity.PHOTO_INFO_KEY)).setup().get();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void batchCompressV2WritesSmallerCopies() throws Exception {
        File a = jpeg("v1.jpg", 900, 700);
        File b = jpeg("v2.jpg", 700, 500);
        freeQuota("pic", 10, 0);
        AiBitchCompressActivity screen = Robolectric.buildActivity(AiBitchCompressActivity.class,
                photos(AiBitchCompressActivity.class, AiBitchCompressActivity.EXTRA_PHOTO_INFO, a, b)).setup().get();
        screen.findViewById(R.id.mCommonCompressRb).performClick();
        screen.findViewById(R.id.mStartCompressTv).performClick();
        confirmHitDialog();

        // Exactly the two copies are expected in the output folder.
        File[] out = new File(PathConstants.OUTPUT_DIR).listFiles();
        // Sorting by path puts v1.jpg before v2.jpg, so out[0] pairs with a and out[1] with b.
        Arrays.sort(out);
        assertEquals(2, out.length);
        assertTrue(out[0].length() > 0 && out[0].length() < a.length());
        assertTrue(out[1].length() > 0 && out[1].length() < b.length());
    }

    /**
     * Native graphics mode does real bitmap decoding and scaling, so the result file has true
     * pixel dimensions to assert on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sizeCompressOpensTheResultAtTheSmallerSize() throws Exception {
        File a = jpeg("s.jpg", 1000, 800);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoSizeCompressActivity.class)
                .putExtra("PHOTO_INFO", a.getPath());
        PhotoSizeCompressActivity screen = Robolectric.buildActivity(PhotoSizeCompressActivity.class, intent).setup().get();
        screen.findViewById(R.id.mCommonCompressRb).performClick();
        // The medium preset turns 1000 by 800 into 700 by 560, both sides scaled by the same 0.7.
        screen.findViewById(R.id.mMediumPhotoRb).performClick();
        screen.findViewById(R.id.mStartCompressTv).performClick();

        // The size screen compresses a single picture and opens SingleResultActivity, with the
        // result list under SINGLE_RESULT_KEY.
        Intent next = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(SingleResultActivity.class.getName(), next.getComponent().getClassName());
        CompressResult result = (CompressResult) next.getParcelableArrayListExtra("SINGLE_RESULT_KEY").get(0);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(result.getResultPath(), size);
        assertEquals(700, size.outWidth);
        assertEquals(560, size.outHeight);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void customSizeDialogRefusesZeroAndSetsThePixels() throws Exception {
        File a = jpeg("c.jpg", 1000, 800);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoSizeCompressActivity.class)
                .putExtra("PHOTO_INFO", a.getPath());
        PhotoSizeCompressActivity screen = Robolectric.buildActivity(PhotoSizeCompressActivity.class, intent).setup().get();
        screen.findViewById(R.id.mCommonCompressRb).performClick();
        screen.findViewById(R.id.mCustomPhotoRb).performClick();
        // The custom-size choice opens its dialog through the main looper, so the looper runs
        // before the latest dialog is fetched.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.mRateCb)).setChecked(false);
        EditText width = dialog.findViewById(R.id.mWidthInputEt);
        EditText height = dialog.findViewById(R.id.mHeightInputEt);
        // A zero width with an empty height must be refused with the error toast checked next, and
        // the dialog must stay usable.
        width.setText("0");
        dialog.findViewById(R.id.mOkTv).performClick();
        assertEquals("请输入正确的尺寸信息", ShadowToast.getTextOfLatestToast());
        width.setText("400");
        height.setText("300");
        // After 400 by 300 is accepted, the next start compresses to exactly those pixels.
        dialog.findViewById(R.id.mOkTv).performClick();
        screen.findViewById(R.id.mStartCompressTv).performClick();

        Intent next = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        CompressResult result = (CompressResult) next.getParcelableArrayListExtra("SINGLE_RESULT_KEY").get(0);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(result.getResultPath(), size);
        assertEquals(400, size.outWidth);
        assertEquals(300, size.outHeight);
    }
}
