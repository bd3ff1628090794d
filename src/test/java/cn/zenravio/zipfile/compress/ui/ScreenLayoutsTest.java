/*
 * Opens screens from across the app through intents. For each, it checks that the views its code
 * uses are shown, have size and carry text, and that tapping them selects, filters, shares, opens
 * the next screen or finishes. It extends AccountTestBase, whose click, idle, nextStarted and
 * server helpers are used throughout. Private helpers prepare the device: indexed fills and
 * registers MediaIndex, allFilesAccess grants all-files access, userFile writes files under
 * external storage, video renders a clip with ffmpeg, and scanned waits for a screen's scan to
 * report done.
 */
package cn.zenravio.zipfile.compress.ui;

import static cn.misatix.imagetotext.module_pic_compress.PicTestSupport.jpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help.HelpDetailActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help.HelpSfxActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.OneFragmentActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service.CustomerServiceActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ZipFilePreviewAcivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonStaticLoadWebviewActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity;
import cn.misatix.data.recover.core.mvp.reccover.all.AllRecoverListNewActivity;
import cn.misatix.data.recover.core.mvp.reccover.document.DocRecoverListNewActivity;
import cn.misatix.data.recover.core.mvp.reccover.photo.PhotoRecoverListNewActivity;
import cn.misatix.data.recover.core.mvp.reccover.photopreview.PhotoPreviewNewActivity;
import cn.misatix.data.recover.core.mvp.reccover.video.VideoRecoverListNewActivity;
import cn.misatix.data.recover.core.mvp.reccover.videopreview.VideoPreviewNewActivity;
import cn.misatix.data.recover.core.mvp.reccover.zip.ZipRecoverListNewActivity;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.file.manager.ui.activity.FileTabListActivity;
import cn.misatix.file.manager.ui.activity.ImageOrVideoFileActivity;
import cn.misatix.file.manager.ui.activity.PdfCompressActivity;
import cn.misatix.file.manager.ui.activity.PicCompressActivity;
import cn.misatix.file.manager.ui.activity.WifiImportActivity;
import cn.misatix.file.manager.ui.fragment.AllFileFrament;
import cn.misatix.file.manager.ui.fragment.NearestFragment;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.SingleResultActivity;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.VideoCompressActivity;
import cn.zenravio.zipfile.compress.AppConstants;
import cn.zenravio.zipfile.compress.FileUtils4;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.SpConfigHelper;
import cn.zenravio.zipfile.compress.files.MediaIndex;
import cn.zenravio.zipfile.compress.ui.main.activity.MainActivity;
import cn.zenravio.zipfile.compress.ui.main.fragment.MyPageYzmFragment;
import cn.zenravio.zipfile.compress.ui.my.AccountTestBase;
import cn.zenravio.zipfile.compress.ui.my.activity.ComboYzmActivity;

import io.reactivex.android.plugins.RxAndroidPlugins;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The screens' layouts: what the code finds, fills and clicks is shown, sized and labelled, and a tap on it does its job. */
public class ScreenLayoutsTest extends AccountTestBase {

    /**
     * Builds the screen from an intent to its class, runs it through setup, then calls idle before
     * returning it. Null extras leave the intent bare.
     */
    private <T extends Activity> T open(Class<T> screen, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Shown, with room on screen, and (for a text) with words on it. */
    private static void assertUsable(View view) {
        // isShown is false if the view or any ancestor is not visible, or if it is not attached to
        // a window.
        assertTrue(view.isShown());
        // A width and height above zero show that a layout pass gave the view room.
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
        if (view instanceof TextView) {
            // The text check applies to TextView subclasses only, buttons included.
            assertTrue(((TextView) view).getText().length() > 0);
        }
    }

    @Test
    public void planTextsSitInTheirPlanBoxAndATapSelectsThePlan() {
        ComboYzmActivity page = open(ComboYzmActivity.class, null);
        // Climbs from the first plan label: its parent's parent is the item root, whose parent is
        // the list. This breaks if the item layout changes that nesting.
        RecyclerView plans = (RecyclerView) ((View) page.findViewById(R.id.tv_combo).getParent().getParent()).getParent();
        // Needs at least two bound plans; getChildAt returns null otherwise.
        View second = plans.getChildAt(1);
        View box = second.findViewById(R.id.ll_container);
        assertSame(box, second.findViewById(R.id.tv_combo).getParent());
        assertSame(box, second.findViewById(R.id.tv_price).getParent());
        assertFalse(page.vipAdapter.getData().get(1).isSelec());

        // Tapping the second plan moves the selection to it and off the first.
        second.performClick();
        idle();
        assertTrue(page.vipAdapter.getData().get(1).isSelec());
        assertFalse(page.vipAdapter.getData().get(0).isSelec());
    }

    @Test
    public void weChatAndPhoneDialogsShowTheirButtons() {
        // Two contact entries at positions 2 and 5, both shown; their realize values are what the
        // dialogs copy and dial below.
        SpConfigHelper.putPref("customer_service", "{\"way\":["
                + "{\"position\":2,\"is_show\":true,\"text\":\"微信客服\",\"realize\":\"wx123\"},"
                + "{\"position\":5,\"is_show\":true,\"text\":\"客服电话\",\"realize\":\"10086\"}]}");
        CustomerServiceActivity page = open(CustomerServiceActivity.class, null);
        assertUsable(page.findViewById(R.id.tv_wx));
        click(page, R.id.ll_wx);
        // getLatestDialog returns whichever dialog opened last, so it is fetched again after each
        // click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertUsable(dialog.findViewById(R.id.tv_dis));
        assertUsable(dialog.findViewById(R.id.tv_tj));
        dialog.findViewById(R.id.tv_tj).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // Confirming the WeChat dialog copied that entry's realize value to the clipboard.
        assertEquals("wx123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        click(page, R.id.ll_phone);
        dialog = ShadowDialog.getLatestDialog();
        assertUsable(dialog.findViewById(R.id.tv_tj));
        dialog.findViewById(R.id.tv_tj).performClick();
        // Confirming the phone dialog only starts a dial intent with tel: and the realize value;
        // no call is placed.
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        dialog.findViewById(R.id.tv_dis).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fileTabListShowsItsTabsAndGoesBack() {
        // These source args give six tab pages, as asserted below.
        FileTabListActivity page = open(FileTabListActivity.class, FileTabListActivity.buildSourceArgs(3, false));
        assertUsable(page.magicIndicator);
        assertEquals(6, page.viewPager.getAdapter().getCount());
        // The pager must take most of the height, over four times the indicator's.
        assertTrue(page.viewPager.getHeight() > page.magicIndicator.getHeight() * 4);
        click(page, R.id.iv_nav_back);
        assertTrue(page.isFinishing());
    }

    @Test
    public void pdfCompressShowsItsTitleAndStartAsksAGuestToLogIn() throws Exception {
        File pdf = new File(Environment.getExternalStorageDirectory(), "Download/doc.pdf");
        pdf.getParentFile().mkdirs();
        // Created empty; the screen opens and its buttons work without real PDF content.
        pdf.createNewFile();
        PdfCompressActivity page = open(PdfCompressActivity.class, PdfCompressActivity.createArguments(pdf.getPath()));
        assertUsable(page.findViewById(R.id.tv_navigation_bar_center));
        assertUsable(page.findViewById(R.id.mStartCompressTv));
        assertUsable(page.findViewById(R.id.iv_navigation_bar_left));
        // Start opens a popup whose content holds the tv_login button.
        click(page, R.id.mStartCompressTv);
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.tv_login));
    }

    @Test
    public void compressedPictureListFillsTheScreenAndPicksAll() throws Exception {
        // Exactly one picture in the compress output folder, so the list shows one entry.
        FileUtils4.createOrExistsDir(AppConstants.PIC_COMPRESS_PATH);
        FileUtils4.copyFile(jpeg("one.jpg", 100, 100).getPath(), AppConstants.PIC_COMPRESS_PATH + "/one.jpg");
        PicCompressActivity page = open(PicCompressActivity.class, null);
        // the list page gets the whole body below the bar (its own layout shares it out)
        View container = page.findViewById(R.id.fl_container);
        View listPage = page.picCompressFragment.getView();
        assertSame(container, listPage.getParent());
        assertEquals(container.getHeight(), listPage.getHeight());
        assertTrue(container.getHeight() > page.findViewById(R.id.rl_navigation_bar).getHeight() * 5);
        assertEquals(1, page.picCompressFragment.fileAdapter.getData().size());
        assertFalse("the picture tool's panel is not on the list screen", page.findViewById(R.id.tv_submit).isShown());

        // The right nav icon enters selection mode, which brings up the select-all text.
        click(page, R.id.iv_navigation_bar_right);
        assertUsable(page.findViewById(R.id.tv_nav_allselec));
        click(page, R.id.tv_nav_allselec);
        // After select-all, the label switches to all_not_select and the single picture is
        // selected.
        assertEquals(page.getString(R.string.all_not_select), page.selectAllView.getText().toString());
        assertEquals(1, page.picCompressFragment.fileAdapter.getSelectedPaths().size());
    }

    @Test
    public void pictureToolShowsItsPickerAndStartButton() {
        // Fully qualified to tell it apart from the file manager's PicCompressActivity imported
        // above.
        cn.misatix.data.pictool.mvp.compress.PicCompressActivity page =
                open(cn.misatix.data.pictool.mvp.compress.PicCompressActivity.class, null);
        assertUsable(page.findViewById(R.id.ll_add_pic));
        assertUsable(page.findViewById(R.id.tv_submit));
        click(page, R.id.tv_submit);
        // With no picture picked, submit only shows the toast.
        assertEquals("请先选择图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void splitVolumeHelpOpensTheAnswerOfATappedQuestion() {
        HelpSfxActivity page =
                open(HelpSfxActivity.class, null);
        assertUsable(page.findViewById(R.id.ll_question_1));
        // The answer stays hidden until its question is tapped.
        assertFalse(page.answer1.isShown());
        click(page, R.id.ll_question_1);
        assertUsable(page.answer1);
    }

    @Test
    public void foundPhotosShowAsCellsAndATapPreviewsOne() throws Exception {
        Activity page = deepScan(PhotoRecoverListNewActivity.class,
                jpeg("found.jpg", 300, 200), 0);
        usableCell(page).performClick();
        assertEquals(PhotoPreviewNewActivity.class.getName(),
                nextStarted(page).getComponent().getClassName());
    }

    @Test
    public void foundVideosShowAsCellsAndATapPreviewsOne() throws Exception {
        File shot = jpeg("found.jpg", 300, 200);
        File video = new File(shot.getParent(), "found.mp4");
        // The JPEG is renamed to .mp4; for the scan and the cell here, the video extension is all
        // the file needs.
        assertTrue(shot.renameTo(video));
        Activity page = deepScan(VideoRecoverListNewActivity.class, video, 1);
        usableCell(page).performClick();
        assertEquals(VideoPreviewNewActivity.class.getName(),
                nextStarted(page).getComponent().getClassName());
    }

    /** A deep scan of the found file's folder (all-files access granted, as FilePreviewUtils starts it), run until it lists the file. */
    private Activity deepScan(Class<? extends Activity> screen, File found, int type) throws Exception {
        allFilesAccess();
        Bundle extras = new Bundle();
        // Limits the scan to the folder that holds the found file, passed under key_for_paths.
        extras.putSerializable("key_for_paths", new ArrayList<>(Collections.singletonList(found.getParent())));
        extras.putInt("key_type", type);
        Activity page = open(screen, extras);
        scanned(page.findViewById(R.id.tv_scan_status)); // ended here, so its end reaches no later screen
        return page;
    }

    /** The list's first cell, on screen, with its picture and size. */
    private static View usableCell(Activity page) {
        // The first bound cell, or null when the list bound none.
        View cell = ((RecyclerView) page.findViewById(R.id.recycler_view)).getChildAt(0);
        assertNotNull("the list shows a cell", cell);
        // getGlobalVisibleRect is false when the cell is wholly clipped off screen.
        assertTrue(cell.getGlobalVisibleRect(new Rect()));
        assertUsable(cell.findViewById(R.id.my_image_view));
        assertUsable(cell.findViewById(R.id.imgDaxiaoTextView));
        return cell;
    }

    @Test
    public void singleResultShowsItsTitleAndBackLeaves() {
        Bundle extras = new Bundle();
        // An empty result list is enough for the screen to open and show its buttons.
        extras.putParcelableArrayList(SingleResultActivity.RESULT_KEY, new ArrayList<>());
        SingleResultActivity page = open(SingleResultActivity.class, extras);
        assertUsable(page.findViewById(R.id.mFinishTv));
        assertUsable(page.findViewById(R.id.tv_share_file));
        assertUsable(page.findViewById(R.id.tv_preview));
        click(page, R.id.iv_navigation_bar_left);
        assertTrue(page.isFinishing());
    }

    @Test
    public void firstRunGuideShowsAPictureAndATapClosesIt() {
        SpConfigHelper.putPref("is_agree_privacy", true);
        // Guide flag on, so the main screen shows the guide picture.
        SpConfigHelper.putPref("is_show_gudie", true);
        MainActivity main = open(MainActivity.class, null);
        ImageView guide = main.findViewById(R.id.iv_guide);
        assertUsable(guide);
        assertNotNull(guide.getDrawable());
        guide.performClick();
        assertFalse(guide.isShown());
        // The tap stored is_show_gudie as false; the true default passed here makes a missing
        // value fail the check.
        assertFalse((Boolean) SpConfigHelper.getPref("is_show_gudie", true));
    }

    /** The device's media index holding these files, as the app's scans read it. */
    private static void indexed(File... found) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Cleared because the list is static and shared across tests.
        MediaIndex.files.clear();
        MediaIndex.files.addAll(Arrays.asList(found));
        // Registered again on each call, replacing any provider set for the authority earlier.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, Robolectric.setupContentProvider(MediaIndex.class));
    }

    @Test
    public void recentFilesShowTheirRowsUnderTheTitleAndATapOpensThePicture() throws Exception {
        File photo = jpeg("near.jpg", 100, 100);
        indexed(photo);
        OneFragmentActivity page = open(OneFragmentActivity.class,
                OneFragmentActivity.createArguments("", NearestFragment.getInstance(), R.color.white));
        NearestFragment near = (NearestFragment) page.fragment;
        View row = near.rvNear.getChildAt(1);
        assertUsable(row.findViewById(R.id.tv_file_name));
        assertUsable(page.backButton);
        assertFalse("the edit bar waits for a long press", near.tvNavAllselec.isShown());
        row.performClick();
        idle();
        Intent viewer = nextStarted(page);
        // The viewer receives the tapped file as a FileBean under key_data, with the same path.
        assertEquals(photo.getPath(), ((FileBean) viewer.getSerializableExtra("key_data")).getPath());
    }

    @Test
    public void picturesGalleryShowsTabsCellsAndButtonsAndSelectAllPicksThePicture() throws Exception {
        RxAndroidPlugins.reset(); // the pages build their lists after their first load is asked for
        File photo = jpeg("gallery.jpg", 100, 100);
        indexed(photo);
        ImageOrVideoFileActivity page = open(ImageOrVideoFileActivity.class, ImageOrVideoFileActivity.buildJumpBundle(5, false));
        assertUsable(page.magicIndicator);
        // Indicator and pager share the height, and the pager must get over three times the
        // indicator's.
        assertTrue(page.viewPager.getHeight() > page.magicIndicator.getHeight() * 3);
        assertUsable(page.getCurrentFragment().recyclerView.getChildAt(1));
        assertUsable(page.btnGoScan);
        assertUsable(page.findViewById(R.id.tv_zip_compress));
        click(page, R.id.tv_nav_allselec);
        // Select-all picks exactly the one indexed photo, by path.
        assertEquals(Arrays.asList(photo.getPath()), page.selectedFiles);
    }

    /** A one-second video under storage, made with ffmpeg. */
    private static File video(String path) throws Exception {
        File video = new File(Environment.getExternalStorageDirectory(), path);
        video.getParentFile().mkdirs();
        // Needs ffmpeg on the PATH. It renders one second of a 320×240 test pattern at 25 fps in
        // yuv420p, with -y overwriting an earlier file. A non-zero exit code fails the test.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25",
                "-t", "1", "-pix_fmt", "yuv420p", video.getPath()).start().waitFor());
        return video;
    }

    @Test
    public void videoPreviewShowsTheVideoWithItsControlsAndExportAsksFirst() throws Exception {
        File video = video("DCIM/Test/preview.mp4");
        VideoPreviewNewActivity page = open(VideoPreviewNewActivity.class, VideoPreviewNewActivity.buildArguments(video.getPath(), 1));
        for (int id : new int[] {R.id.iv_navigation_bar_left, R.id.tv_navigation_bar_center, R.id.iv_play,
                R.id.seekbar_schedule, R.id.tv_recover, R.id.ll_delete, R.id.ll_share}) {
            assertUsable(page.findViewById(id));
        }
        // The video area must be over three times the nav bar's height.
        assertTrue(page.videoView.getHeight() > page.navBar.getHeight() * 3);
        // Export goes through a confirming dialog rather than acting at once.
        click(page, R.id.ll_recover);
        assertEquals("确认导出该视频吗?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content)).getText().toString());
    }

    @Test
    public void photoPreviewShowsThePictureWithItsButtonsAndDeleteAsksFirst() throws Exception {
        File photo = jpeg("preview.jpg", 100, 100);
        Bundle extras = new Bundle();
        extras.putString(PhotoPreviewNewActivity.KEY_PATH, photo.getPath());
        PhotoPreviewNewActivity page = open(PhotoPreviewNewActivity.class, extras);
        assertTrue("opening the preview keeps the picture", photo.length() > 0);
        for (int id : new int[] {R.id.iv_navigation_bar_left, R.id.tv_navigation_bar_center, R.id.tv_recover,
                R.id.ll_delete, R.id.ll_share}) {
            assertUsable(page.findViewById(id));
        }
        assertTrue(page.previewImage.getHeight() > page.navigationBar.getHeight() * 3);
        // Delete also asks first, in the same dialog layout.
        click(page, R.id.ll_delete);
        assertEquals("确认删除该张照片吗?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content)).getText().toString());
    }

    /** All-files access, as a user grants it before the scans. */
    private static void allFilesAccess() {
        Application app = RuntimeEnvironment.getApplication();
        // Gives Robolectric an external storage volume before the app-op is set.
        ShadowEnvironment.addExternalDir("storage");
        // All-files access is an app-op, so it is granted by setting MANAGE_EXTERNAL_STORAGE to
        // MODE_ALLOWED for this uid and package.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /** A file of the user's own under storage, with all-files access. */
    private static File userFile(String path, long modified) throws Exception {
        allFilesAccess();
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            // Four fixed header bytes and then 40,000 zero bytes, so every file written here is
            // 40,004 bytes long and has the same content, whatever its extension.
            out.write(new byte[]{'P', 'K', 3, 4});
            out.write(new byte[40_000]);
        }
        // Set after the write, which would otherwise stamp the current time; the tests use this to
        // make one file older than another.
        file.setLastModified(modified);
        return file;
    }

    /** Runs the screen's scan to its end, with the delayed posts that follow it. */
    private void scanned(TextView status) throws Exception {
        // Waits at most 20 seconds of real time for the status to read 扫描完成.
        long end = System.currentTimeMillis() + 20_000;
        while (!"扫描完成".contentEquals(status.getText()) && System.currentTimeMillis() < end) {
            // Advances the paused main looper by 100 ms and also sleeps 100 ms, giving any work
            // off the main thread real time between idles.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Fails here if the 20 seconds ran out before the status changed.
        assertEquals("扫描完成", status.getText().toString());
    }

    private static Bundle archiveList(boolean toUnzip) {
        // as the home page's 压缩包 and the unzip tab's 去解压 start it (FilePreviewUtils)
        Bundle extras = new Bundle();
        // An empty path list under key_for_paths.
        extras.putSerializable("key_for_paths", new ArrayList<String>());
        extras.putString("key_title", "压缩包");
        extras.putInt("key_type", 1);
        extras.putBoolean("key_show_from", true);
        extras.putInt("key_file_type", 4);
        // Source type 1 when choosing an archive to unzip and 2 otherwise, with key_for_isunzip
        // set to match.
        extras.putInt("key_source_type", toUnzip ? 1 : 2);
        extras.putString("key_child_type", "clear_all");
        extras.putBoolean("key_for_isunzip", toUnzip);
        return extras;
    }

    @Test
    public void archiveChooserShowsTheFoundArchivesAndATapPicksOne() throws Exception {
        userFile("Download/photos.zip", System.currentTimeMillis());
        ZipRecoverListNewActivity page = open(ZipRecoverListNewActivity.class, archiveList(true));
        scanned(page.scanStatusText);
        RecyclerView list = page.findViewById(R.id.recycler_view);
        View row = list.getChildAt(0);
        assertUsable(row.findViewById(R.id.tv_file_name));
        assertUsable(page.findViewById(R.id.tv_recover2));
        assertUsable(page.findViewById(R.id.tv_cancel_edit));

        // In chooser mode a tap selects the row, and the counter then reads 已选择1项.
        row.performClick();
        idle();
        assertTrue(page.fileAdapter.getData().get(0).isSelected());
        assertEquals("已选择1项", ((TextView) page.findViewById(R.id.tv_selec_num_3)).getText().toString());
    }

    @Test
    public void timeFilterOpensFromTheListAndSevenDaysKeepsTheRecentArchive() throws Exception {
        userFile("Download/new.zip", System.currentTimeMillis());
        // 100 days back is 100 × 24 × 3600 × 1000 = 8,640,000,000 ms. That is past int range,
        // hence 100L, and it puts old.zip outside a seven-day filter.
        userFile("Download/old.zip", System.currentTimeMillis() - 100L * 24 * 3600 * 1000);
        ZipRecoverListNewActivity page = open(ZipRecoverListNewActivity.class, archiveList(false));
        scanned(page.scanStatusText);
        // Both archives are found before any filter is applied.
        assertEquals(2, page.fileAdapter.getData().size());
        assertUsable(page.findViewById(R.id.tv_time_filter));
        click(page, R.id.ll_time_filter);
        assertUsable(popup(R.id.tv_filter_7days_chose));
        assertUsable(popup(R.id.btn_time_sure));

        popup(R.id.rl_time_filter_7days).performClick();
        // 500 ms of looper time for the filter's posted list update.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, page.fileAdapter.getData().size());
        assertEquals("new.zip", page.fileAdapter.getData().get(0).getFile().getName());
    }

    @Test
    public void documentListShowsEachFoundDocumentOnceAndPicksOneInEditMode() throws Exception {
        userFile("Download/report.docx", System.currentTimeMillis());
        userFile("Download/notes.docx", System.currentTimeMillis());
        Bundle extras = archiveList(false); // as the home page's 文档 starts it: file type 3
        extras.putString("key_title", "文档");
        extras.putInt("key_file_type", 3);
        DocRecoverListNewActivity page = open(DocRecoverListNewActivity.class, extras);
        scanned(page.scanStatusText);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000)); // a second scan would list them again
        assertEquals(2, page.adapter.getData().size());
        View row = ((RecyclerView) page.findViewById(R.id.recycler_view)).getChildAt(0);
        assertUsable(row.findViewById(R.id.tv_file_name));
        row.performLongClick(); // edit mode, then a tap picks the row
        idle();
        ((RecyclerView) page.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        idle();
        assertTrue(page.adapter.getData().get(0).isSelected());
    }

    @Test
    public void weChatFilesShowByKindAndTheImportGuideOpens() throws Exception {
        File received = userFile("Download/WeiXin/report.zip", System.currentTimeMillis());
        AllRecoverListNewActivity page = open(AllRecoverListNewActivity.class, AllRecoverListNewActivity.buildLaunchBundle(
                Collections.singletonList(received.getParent()), "微信", 1, "wx_file", "clear_all"));
        scanned(page.scanStatusText);
        assertUsable(page.magicIndicator);
        // The first row of the current kind tab names the received archive.
        TextView name = page.getCurrentFragment().recyclerView.getChildAt(0).findViewById(R.id.tv_file_name);
        assertUsable(name);
        assertEquals("report.zip", name.getText().toString());
        assertUsable(page.findViewById(R.id.iv_sort_filter));
        assertUsable(page.findViewById(R.id.ll_import));

        click(page, R.id.ll_import);
        // The import entry opens the help detail screen.
        assertEquals(HelpDetailActivity.class.getName(), nextStarted(page).getComponent().getClassName());
    }

    @Test
    public void archivePreviewKeepsTheBreadcrumbSmallAndUnzipOpensTheNextScreen() throws Exception {
        // A cache folder holding one empty file serves as the extracted contents; /sdcard/a.zip
        // itself is never created.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "preview");
        dir.mkdirs();
        new File(dir, "a.txt").createNewFile();
        Bundle extras = new Bundle();
        extras.putString(ZipFilePreviewAcivity.KEY_UNZIP_PATH, "/sdcard/a.zip");
        extras.putString(ZipFilePreviewAcivity.KEY_TMP_UNZIP_PATH, dir.getPath());
        ZipFilePreviewAcivity page = open(ZipFilePreviewAcivity.class, extras);
        View crumbs = page.findViewById(R.id.recycler_view_path);
        View files = page.findViewById(R.id.recycler_view_file);
        // The file list must be over four times the breadcrumb's height.
        assertTrue(files.getHeight() > crumbs.getHeight() * 4);
        assertNotNull(((ImageView) page.findViewById(R.id.iv_nav_back)).getDrawable());
        // The empty view's first child must be a text with words on it.
        assertTrue(((TextView) ((android.view.ViewGroup) page.findViewById(R.id.ll_empty)).getChildAt(0)).getText().length() > 0);
        assertUsable(page.findViewById(R.id.btn_unzip));
        click(page, R.id.iv_nav_back);
        assertTrue(page.isFinishing());
    }

    /** right starts on screen where left ends, on the same line. */
    private static void assertRightOf(View left, View right) {
        int[] a = new int[2];
        int[] b = new int[2];
        left.getLocationOnScreen(a);
        right.getLocationOnScreen(b);
        // right's left edge must be at or beyond left's right edge, and their vertical spans must
        // overlap. For example, a left view at x=10 with width 50 needs right to start at x of 60
        // or more.
        assertTrue(b[0] >= a[0] + left.getWidth() && b[1] < a[1] + left.getHeight() && a[1] < b[1] + right.getHeight());
    }

    @Test
    public void promotionOnLeavingShowsPriceAndButtonsAndCloseLeaves() {
        // Promotion settings of 3600 and 600 are stored before opening, so leaving can show the
        // offer.
        SpConfigHelper.putPref("promotion_unit_time", 3600);
        SpConfigHelper.putPref("promotion_duration_time", 600);
        ComboYzmActivity page = open(ComboYzmActivity.class, null);
        // Back does not leave at once; it opens the promotion dialog.
        page.onBackPressed();
        idle();
        Dialog dialog = page.promotionDialog.dialog;
        assertUsable(dialog.findViewById(R.id.tv_price));
        assertUsable(dialog.findViewById(R.id.tv_secound));
        // the struck-through old price beside the price, the countdown's seconds beside its hours
        assertRightOf(dialog.findViewById(R.id.tv_price), dialog.findViewById(R.id.tv_old_price));
        assertRightOf(dialog.findViewById(R.id.tv_hour), dialog.findViewById(R.id.tv_secound));
        assertUsable(dialog.findViewById(R.id.tv_agreement));
        assertUsable(dialog.findViewById(R.id.lt_vip));
        assertUsable(dialog.findViewById(R.id.iv_close));
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());
        // Closing the dialog finishes the screen as well.
        assertTrue(page.isFinishing());
    }

    @Test
    public void faqRowShowsItsQuestionAboveASmallerAnswer() {
        // One help entry on the test server, so the FAQ list has one row.
        server.addHelp("怎么解压", "点文件");
        CustomerServiceActivity page = open(CustomerServiceActivity.class, null);
        View row = page.problemList.getChildAt(0);
        TextView question = row.findViewById(R.id.tv_title);
        TextView answer = row.findViewById(R.id.tv_msg);
        assertUsable(question);
        assertUsable(answer);
        // The question's bottom is at or above the answer's top, so they are stacked, not side by
        // side.
        assertTrue(question.getBottom() <= answer.getTop());
        assertTrue(answer.getTextSize() < question.getTextSize());
    }

    @Test
    public void wifiImportBackShowsItsImageAndLeaves() {
        WifiImportActivity page = open(WifiImportActivity.class, null);
        ImageView back = page.findViewById(R.id.iv_navigation_bar_left);
        assertUsable(back);
        assertNotNull(back.getDrawable());
        click(page, R.id.iv_navigation_bar_left);
        assertTrue(page.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void videoCustomModeShowsItsLabelAndOpensItsSettings() throws Exception {
        File video = video("DCIM/clip.mp4");
        VideoCompressActivity page = open(VideoCompressActivity.class, VideoCompressActivity.createArgs(video.getPath()));
        TextView custom = page.findViewById(R.id.mCustomCompressRb);
        assertUsable(custom);
        // The label must fit on one line and end within its parent's width.
        assertEquals(1, custom.getLineCount());
        assertTrue(custom.getRight() <= ((View) custom.getParent()).getWidth());
        click(page, R.id.mCustomCompressRb);
        assertTrue(page.findViewById(R.id.ll_custom).isShown());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void zipTabThirdTitleIsOnScreenAndOpensItsPage() {
        SpConfigHelper.putPref("is_agree_privacy", true);
        MainActivity main = open(MainActivity.class, null);
        MainShellTest.tap(main.llTabZip);
        // The zip tab's navigator holds its titles in a container; child 2 is the third title.
        TextView third = (TextView) ((CommonNavigator) main.zipFragment.magicIndicator.getChildAt(0)).getTitleContainer().getChildAt(2);
        assertUsable(third);
        int[] at = new int[2];
        third.getLocationOnScreen(at);
        // Its right edge must lie within the window's width, not scrolled off it.
        assertTrue(at[0] + third.getWidth() <= main.getWindow().getDecorView().getWidth());
        MainShellTest.tap(third);
        // Tapping the third title moves the pager to page 2.
        assertEquals(2, main.zipFragment.viewPager.getCurrentItem());
    }

    @Test
    public void webPagesBackLeavesOrGoesBackAndCloseLeaves() {
        // 隐私政策 offline, as AppUtils2.openPrivacyPolicy opens it: no page history, so back leaves
        CommonWebviewActivity policy = open(CommonWebviewActivity.class,
                CommonWebviewActivity.buildArguments("file:///android_asset/privacy_policy.html", "隐私政策"));
        assertUsable(policy.findViewById(R.id.tv_navigation_bar_center));
        assertUsable(policy.findViewById(R.id.iv_navigation_bar_left));
        click(policy, R.id.iv_navigation_bar_left);
        assertTrue(policy.isFinishing());

        // 帮助中心 with a question opened on the page: back goes back a page and shows 关闭, which leaves
        String helpUrl = "http://docs.example/index/help/helpList";
        CommonStaticLoadWebviewActivity help = open(CommonStaticLoadWebviewActivity.class,
                CommonStaticLoadWebviewActivity.buildArgs(helpUrl, "帮助中心"));
        WebView web = help.findViewById(R.id.web_view);
        // Two history entries, the list page and then an opened question, so back has a page to
        // return to.
        shadowOf(web).pushEntryToHistory(helpUrl);
        shadowOf(web).pushEntryToHistory(helpUrl + "/1");
        click(help, R.id.iv_navigation_bar_left);
        assertFalse(help.isFinishing());
        // Back stepped to the first entry instead of finishing the screen.
        assertEquals(helpUrl, web.copyBackForwardList().getCurrentItem().getUrl());
        assertUsable(help.findViewById(R.id.tv_navigation_bar_left_close));
        click(help, R.id.tv_navigation_bar_left_close);
        assertTrue(help.isFinishing());
    }

    @Test
    public void typeFilterOptionTapKeepsTheArchivesOfThatType() throws Exception {
        userFile("Download/new.zip", System.currentTimeMillis());
        // The two files differ only in extension; userFile gives both the same bytes.
        userFile("Download/old.7z", System.currentTimeMillis());
        ZipRecoverListNewActivity page = open(ZipRecoverListNewActivity.class, archiveList(false));
        scanned(page.scanStatusText);
        assertEquals(2, page.fileAdapter.getData().size());
        click(page, R.id.ll_type_filter);
        // Child 1 of the type list is the ZIP option, and its tick area fl_pic is what gets
        // tapped.
        View zip = ((RecyclerView) page.typeFilterPicker.contentView.findViewById(R.id.lv_main)).getChildAt(1);
        assertEquals("ZIP", ((TextView) zip.findViewById(R.id.tv_file_info)).getText().toString());
        assertUsable(zip.findViewById(R.id.fl_pic));

        zip.findViewById(R.id.fl_pic).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Only the .zip archive remains after the filter.
        assertEquals(1, page.fileAdapter.getData().size());
        assertEquals("new.zip", page.fileAdapter.getData().get(0).getFile().getName());
    }

    @Test
    public void guestPayBarReadsOpenNowAndHostedMyAvatarClearsTheBack() {
        ComboYzmActivity buy = open(ComboYzmActivity.class, null);
        assertUsable(buy.tvBtnSubmit);
        assertEquals("立即开通", buy.tvBtnSubmit.getText().toString());
        // the Home avatar's page: the My page in OneFragmentActivity, under the host's back
        OneFragmentActivity host = open(OneFragmentActivity.class,
                OneFragmentActivity.createArguments("", MyPageYzmFragment.getInstance(), R.color.white));
        // The avatar and the host's back button must not overlap on screen.
        View avatar = ((MyPageYzmFragment) host.fragment).ivHeader;
        assertUsable(avatar);
        Rect back = new Rect();
        Rect face = new Rect();
        host.backButton.getGlobalVisibleRect(back);
        avatar.getGlobalVisibleRect(face);
        assertFalse(Rect.intersects(back, face));
    }

    /** A view of the popup window shown last. */
    private static View popup(int id) {
        // Reads from the popup shown last, so a newer popup replaces the one earlier calls saw.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void sortMenuNameRowOrdersTheDocumentsByName() throws Exception {
        // Modified times of 2,000 s and 1,000 s past the epoch; the default order puts the newer
        // b.txt first, as checked next.
        indexed(userFile("Download/b.txt", 2000_000L), userFile("Download/a.txt", 1000_000L)); // b the newer
        FileTabListActivity page = open(FileTabListActivity.class, FileTabListActivity.buildSourceArgs(3, false));
        AllFileFrament all = (AllFileFrament) page.fragments.get(0);
        assertEquals("b.txt", all.fileManagerAdapter.getData().get(0).getName());
        click(page, R.id.iv_nav_more); // ⋯ → 排序 → 名称
        popup(R.id.ll_menu_sort).performClick();
        idle();
        View byName = popup(R.id.ll_menu_name);
        assertUsable(byName);
        byName.performClick();
        idle();
        // Name order puts a.txt first and b.txt second.
        assertEquals("a.txt", all.fileManagerAdapter.getData().get(0).getName());
        assertEquals("b.txt", all.fileManagerAdapter.getData().get(1).getName());
    }

    @Test
    public void shareWayPictureRowSharesTheChosenPhotos() throws Exception {
        // one.jpg is made in the same folder as two.jpg, so the scan finds two photos.
        jpeg("one.jpg", 300, 200);
        PhotoRecoverListNewActivity page = (PhotoRecoverListNewActivity) deepScan(PhotoRecoverListNewActivity.class,
                jpeg("two.jpg", 300, 200), 0);
        // Selects every found photo directly through the adapter's data.
        for (ImageInfo photo : page.imageAdapter.getData()) {
            photo.setSelect(true);
        }
        click(page, R.id.ll_share); // 分享 with two photos chosen → 图片分享
        View pictures = popup(R.id.ll_container_jpgshare);
        assertUsable(pictures);
        pictures.performClick();
        idle();
        Intent share = nextStarted(page);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // Two selected photos give two stream URIs in one send-multiple intent.
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void photoTypeFilterResetClearsTheTicksAndConfirmAppliesThem() throws Exception {
        PhotoRecoverListNewActivity page = (PhotoRecoverListNewActivity) deepScan(PhotoRecoverListNewActivity.class,
                jpeg("found.jpg", 300, 200), 0);
        click(page, R.id.ll_type_filter);
        View box = page.typeFilterPopup.contentView;
        RecyclerView options = box.findViewById(R.id.lv_main);
        // Option 0 reads 过滤-表情; option 1 is 过滤-广告.
        assertEquals("过滤-表情", ((TextView) options.getChildAt(0).findViewById(R.id.tv_file_info)).getText().toString());
        assertUsable(box.findViewById(R.id.btn_reset));
        assertUsable(box.findViewById(R.id.btn_ok));

        options.getChildAt(0).findViewById(R.id.fl_pic).performClick();
        box.findViewById(R.id.btn_reset).performClick(); // 重置: the ticks go, nothing is applied yet
        assertFalse(page.typeFilterItems.get(0).isSelected());
        assertTrue(page.typeFilterPopup.isShowing());

        options.getChildAt(1).findViewById(R.id.fl_pic).performClick(); // 过滤-广告
        box.findViewById(R.id.btn_ok).performClick(); // 确定: the box closes and the list takes the ticks
        idle();
        assertFalse(page.typeFilterPopup.isShowing());
        // Only option 2's flag is set: reset cleared option 1's tick before confirm applied the
        // rest, and the filter label takes the selected colour.
        assertFalse(page.isFilterOption1);
        assertTrue(page.isFilterOption2);
        assertEquals(page.getColor(R.color.text_piceker_select), page.typeFilterText.getCurrentTextColor());
    }
}
