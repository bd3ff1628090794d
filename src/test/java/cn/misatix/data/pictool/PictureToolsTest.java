/*
 * Robolectric tests drive the picture tools' screens from the outside and check what they start or
 * write. Each test builds a screen through open or pictureHome, gives it pictures made by
 * PicTestSupport.jpeg, clicks its views, then inspects the next started intent, the files in an
 * AppConstants output directory, or decoded image bounds. setUp applies PicTestSupport.syncRx
 * before every test. One test swaps the IO scheduler for a TestScheduler and sets a trampoline
 * back when it ends. Tests that expect exactly one matching output file rely on no earlier file in
 * that directory matching the same name filter.
 */
package cn.misatix.data.pictool;

import static cn.misatix.imagetotext.module_pic_compress.PicTestSupport.confirmHitDialog;
import static cn.misatix.imagetotext.module_pic_compress.PicTestSupport.jpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import androidx.appcompat.app.AppCompatActivity;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;

import cn.misatix.data.pictool.core.FileBean;
import cn.misatix.data.pictool.mvp.common.activity.PDFPreviewActivity;
import cn.misatix.data.pictool.mvp.compress.PicCompressActivity;
import cn.misatix.data.pictool.mvp.format.PicFormatActivity;
import cn.misatix.data.pictool.mvp.splicing.activity.Pic2PdfActivity;
import cn.misatix.data.pictool.mvp.splicing.activity.PicsSplicingActivity;
import cn.misatix.imagetotext.module_pic_compress.PicTestSupport;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.ClearExifInfoActivity;
import cn.misatix.imagetotext.module_pic_compress.ui.fragment.PicCompressFragment;
import cn.zenravio.zipfile.compress.AppConstants;
import cn.zenravio.zipfile.compress.BitmapUtils;
import cn.zenravio.zipfile.compress.R;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

/** The picture-tools home and its tools. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PictureToolsTest {

    /**
     * Runs before every test, so each test starts from the Rx setup in PicTestSupport.syncRx.
     */
    @Before
    public void setUp() {
        PicTestSupport.syncRx();
    }

    /**
     * Wraps each file in a FileBean with only the source path set, keeping argument order. The
     * splicing and PDF screens receive this list through the "data" extra.
     */
    private static ArrayList<FileBean> beans(File... files) {
        ArrayList<FileBean> list = new ArrayList<>();
        for (File f : files) {
            FileBean bean = new FileBean();
            bean.setSrcImgPath(f.getPath());
            list.add(bean);
        }
        return list;
    }

    /**
     * setup() takes the activity through create, start and resume, so its views can be found and
     * clicked as soon as this returns.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The picture tools' home page, shown in a themed host screen. */
    private static PicCompressFragment pictureHome() {
        // The theme is set on the unstarted activity so it is already in place when setup creates
        // the activity.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity host = controller.setup().get();
        PicCompressFragment home = PicCompressFragment.newInstance();
        // commitNow adds the fragment synchronously, so its view exists when the method returns
        // and callers can use getView() straight away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        return home;
    }

    /**
     * Only the real path is set on each LocalMedia. The home screen's result handling is then
     * checked against that path alone.
     */
    private static ArrayList<LocalMedia> picked(File... files) {
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (File f : files) {
            LocalMedia media = new LocalMedia();
            media.setRealPath(f.getPath());
            picked.add(media);
        }
        return picked;
    }

    @Test
    public void homeRoutesPickedPhotosToPdf() throws Exception {
        PicCompressFragment home = pictureHome();
        AppCompatActivity host = (AppCompatActivity) home.getActivity();
        ArrayList<LocalMedia> picked = picked(jpeg("h1.jpg", 300, 200), jpeg("h2.jpg", 200, 300));
        // Feeds the picker result straight into the fragment under the PDF request code, as if the
        // selector had returned two photos.
        home.onActivityResult(PicCompressFragment.REQUEST_PHOTO_TO_PDF, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));

        // getNextStartedActivity removes the intent it returns, so each call sees the next one
        // started.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(Pic2PdfActivity.class.getName(), next.getComponent().getClassName());
        // Unchecked cast of the serializable extra. A list of another type would only fail when an
        // element is used.
        List<FileBean> pictures = (List<FileBean>) next.getSerializableExtra("data");
        assertEquals(2, pictures.size());
        assertTrue(new File(pictures.get(0).getSrcImgPath()).isFile());
    }

    @Test
    public void homePreparesPhotosForSplicingOffTheMainThread() throws Exception {
        TestScheduler io = new TestScheduler();
        // Queues IO work until triggerActions, so the test can observe the state before the copies
        // run. The finally block puts a trampoline back, which runs IO work inline for the rest of
        // the run.
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        try {
            PicCompressFragment home = pictureHome();
            AppCompatActivity host = (AppCompatActivity) home.getActivity();
            ArrayList<LocalMedia> picked = picked(jpeg("j1.jpg", 300, 200), jpeg("j2.jpg", 200, 300));
            home.onActivityResult(PicCompressFragment.REQUEST_PHOTO_SPLICING, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
            // the copies are made on the IO scheduler: nothing opens until it has run
            assertNull(shadowOf(host).getNextStartedActivity());

            // Runs the queued copies. Only then is the splicing screen started with both pictures.
            io.triggerActions();
            Intent next = shadowOf(host).getNextStartedActivity();
            assertEquals(PicsSplicingActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(2, ((List<FileBean>) next.getSerializableExtra("data")).size());
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aVerticalJoinDrawsTheLogoIntoItsWatermarkBand() throws Exception {
        // Native graphics mode gives real pixels, which getPixel and the later JPEG and PNG writes
        // need.
        File logo = jpeg("logo.jpg", 100, 100);
        List<Bitmap> pics = new ArrayList<>();
        pics.add(BitmapFactory.decodeFile(jpeg("v1.jpg", 200, 100).getPath()));
        pics.add(BitmapFactory.decodeFile(jpeg("v2.jpg", 200, 150).getPath()));
        // The photos are both 200 wide and stack to 100 + 150 = 250, so the watermark band begins
        // at row 250.
        Bitmap joined = BitmapUtils.joinBitmapsVertical(RuntimeEnvironment.getApplication(), pics,
                RuntimeEnvironment.getApplication().getString(R.string.app_logo_text_v), logo.getPath());

        // a guest sees the watermark: the logo (100 at 3/5 = 60) and 15 pixels above and below it
        assertEquals(200, joined.getWidth());
        assertEquals(250 + 90, joined.getHeight());
        // Column 2 of row 252 lies inside the band but left of the logo, so it should be the white
        // background.
        assertEquals(Color.WHITE, joined.getPixel(2, 250 + 2));
        // the logo's middle, 15 in from the right edge
        int logoPixel = joined.getPixel(200 - 15 - 30, 250 + 15 + 30);
        assertEquals(255, Color.alpha(logoPixel));
        assertTrue(logoPixel != Color.WHITE);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void exifTagsAreGoneFromTheCopy() throws Exception {
        File photo = jpeg("exif.jpg", 400, 300);
        // Adds a camera make and a GPS position first, so the list shows several rows and the copy
        // can be checked for their absence.
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_MAKE, "TestCam");
        exif.setLatLong(31.2, 121.5);
        exif.saveAttributes();
        ClearExifInfoActivity screen = open(ClearExifInfoActivity.class, new Intent().putExtra("PHOTO_INFO", photo.getPath()));
        RecyclerView list = screen.findViewById(R.id.mExifInfoRlv);
        assertTrue(list.getAdapter().getItemCount() > 1);
        screen.findViewById(R.id.mClearExifInfo).performClick();

        // Exactly one copy ending in no_exif.jpg is expected in OUTPUT_DIR.
        File[] copies = new File(AppConstants.OUTPUT_DIR).listFiles((d, n) -> n.endsWith("no_exif.jpg"));
        assertEquals(1, copies.length);
        ExifInterface stripped = new ExifInterface(copies[0].getPath());
        assertNull(stripped.getAttribute(ExifInterface.TAG_MAKE));
        assertNull(stripped.getLatLong());
        // Saving also closes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void formatConversionWritesPng() throws Exception {
        File photo = jpeg("fmt.jpg", 300, 200);
        PicFormatActivity screen = open(PicFormatActivity.class, new Intent());
        // Sets the picture directly instead of going through a picker. The PNG option is then
        // chosen before submitting.
        screen.selectedFile = photo;
        screen.findViewById(R.id.tv_png).performClick();
        screen.findViewById(R.id.tv_submit).performClick();

        File[] out = new File(AppConstants.SAVE_PATH).listFiles((d, n) -> n.endsWith("_fmt.png"));
        assertEquals(1, out.length);
        // A PNG file starts with one byte and then the letters PNG, so bytes 1 to 3 are compared.
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(out[0])) {
            in.read(head);
        }
        assertEquals("PNG", new String(head, 1, 3));
    }

    @Test
    public void compressToolWritesACopyAndNeedsAPicture() throws Exception {
        File photo = jpeg("cmp.jpg", 800, 600);
        PicCompressActivity screen = open(PicCompressActivity.class, new Intent());
        // Submitting with no picture selected must show the select-a-picture toast and write
        // nothing.
        screen.findViewById(R.id.tv_submit).performClick();
        assertEquals("请先选择图片", ShadowToast.getTextOfLatestToast());

        screen.selectedFile = photo;
        screen.findViewById(R.id.tv_submit).performClick();
        // The copy's name is the source name with the 压缩_ prefix.
        File[] out = new File(AppConstants.SAVE_DIR).listFiles((d, n) -> n.startsWith("压缩_") && n.endsWith("cmp.jpg"));
        assertEquals(1, out.length);
        // re-saved at full quality: the copy keeps the picture's pixels
        BitmapFactory.Options size = new BitmapFactory.Options();
        // The bounds-only decode fills outWidth and outHeight without allocating pixels. 800 by
        // 600 matches the source.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(out[0].getPath(), size);
        assertEquals(800, size.outWidth);
        assertEquals(600, size.outHeight);
    }

    @Test
    public void twoPhotosStitchIntoTheSummedHeight() throws Exception {
        ArrayList<FileBean> pics = beans(jpeg("s1.jpg", 400, 300), jpeg("s2.jpg", 400, 200));
        PicsSplicingActivity screen = open(PicsSplicingActivity.class, new Intent().putExtra("data", pics));
        screen.findViewById(R.id.ll_container_save).performClick();
        // Completes the save through the dialog that PicTestSupport.confirmHitDialog confirms.
        confirmHitDialog();

        File[] out = new File(AppConstants.ALBUM_DIR).listFiles((d, n) -> n.startsWith("拼图_"));
        assertEquals(1, out.length);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(out[0].getPath(), size);
        // The pictures stack vertically: width 400 is kept and the height is 300 + 200 = 500.
        assertEquals(400, size.outWidth);
        assertEquals(500, size.outHeight);
    }

    @Test
    public void photosBecomeAPdfWithAPagePerPhoto() throws Exception {
        ArrayList<FileBean> pics = beans(jpeg("p1.jpg", 300, 200), jpeg("p2.jpg", 200, 300), jpeg("p3.jpg", 250, 250));
        Pic2PdfActivity screen = open(Pic2PdfActivity.class, new Intent().putExtra("data", pics));
        screen.findViewById(R.id.tv_create_pdf).performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PDFPreviewActivity.class.getName(), next.getComponent().getClassName());
        String pdf = next.getStringExtra(PDFPreviewActivity.KEY_PATH);
        assertNotNull(pdf);
        // PDFBox on Android must have its resource loader initialised before a document is loaded.
        // try-with-resources then closes the document.
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
        try (PDDocument document = PDDocument.load(new File(pdf))) {
            // One page per photo: three photos give three pages.
            assertEquals(3, document.getNumberOfPages());
        }
    }

    @Test
    public void aTileTapWithStorageGrantedOpensItsToolOnce() throws Exception {
        // With storage already granted, the tile tap can open its tool without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PicCompressFragment home = pictureHome();
        AppCompatActivity host = (AppCompatActivity) home.getActivity();

        home.getView().findViewById(R.id.mFormatConvertCl).performClick();
        assertEquals(PicFormatActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // A second call returning null shows the tap started exactly one activity.
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
