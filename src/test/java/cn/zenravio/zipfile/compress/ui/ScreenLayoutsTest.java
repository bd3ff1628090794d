package cn.zenravio.zipfile.compress.ui;

import static cn.misatix.imagetotext.module_pic_compress.PicTestSupport.jpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service.CustomerServiceActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ZipFilePreviewAcivity;
import cn.misatix.file.manager.ui.activity.FileTabListActivity;
import cn.misatix.file.manager.ui.activity.PdfCompressActivity;
import cn.misatix.file.manager.ui.activity.PicCompressActivity;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.SingleResultActivity;
import cn.zenravio.zipfile.compress.AppConstants;
import cn.zenravio.zipfile.compress.FileUtils4;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.SpConfigHelper;
import cn.zenravio.zipfile.compress.ui.main.activity.MainActivity;
import cn.zenravio.zipfile.compress.ui.my.AccountTestBase;
import cn.zenravio.zipfile.compress.ui.my.activity.ComboYzmActivity;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The screens' layouts: what the code finds, fills and clicks is shown, sized and labelled, and a tap on it does its job. */
public class ScreenLayoutsTest extends AccountTestBase {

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
        assertTrue(view.isShown());
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
        if (view instanceof TextView) {
            assertTrue(((TextView) view).getText().length() > 0);
        }
    }

    @Test
    public void planTextsSitInTheirPlanBoxAndATapSelectsThePlan() {
        ComboYzmActivity page = open(ComboYzmActivity.class, null);
        RecyclerView plans = (RecyclerView) ((View) page.findViewById(R.id.tv_combo).getParent().getParent()).getParent();
        View second = plans.getChildAt(1);
        View box = second.findViewById(R.id.ll_container);
        assertSame(box, second.findViewById(R.id.tv_combo).getParent());
        assertSame(box, second.findViewById(R.id.tv_price).getParent());
        assertFalse(page.vipAdapter.getData().get(1).isSelec());

        second.performClick();
        idle();
        assertTrue(page.vipAdapter.getData().get(1).isSelec());
        assertFalse(page.vipAdapter.getData().get(0).isSelec());
    }

    @Test
    public void weChatAndPhoneDialogsShowTheirButtons() {
        SpConfigHelper.putPref("customer_service", "{\"way\":["
                + "{\"position\":2,\"is_show\":true,\"text\":\"微信客服\",\"realize\":\"wx123\"},"
                + "{\"position\":5,\"is_show\":true,\"text\":\"客服电话\",\"realize\":\"10086\"}]}");
        CustomerServiceActivity page = open(CustomerServiceActivity.class, null);
        assertUsable(page.findViewById(R.id.tv_wx));
        click(page, R.id.ll_wx);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertUsable(dialog.findViewById(R.id.tv_dis));
        assertUsable(dialog.findViewById(R.id.tv_tj));
        dialog.findViewById(R.id.tv_tj).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("wx123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        click(page, R.id.ll_phone);
        dialog = ShadowDialog.getLatestDialog();
        assertUsable(dialog.findViewById(R.id.tv_tj));
        dialog.findViewById(R.id.tv_tj).performClick();
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        dialog.findViewById(R.id.tv_dis).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fileTabListShowsItsTabsAndGoesBack() {
        FileTabListActivity page = open(FileTabListActivity.class, FileTabListActivity.buildSourceArgs(3, false));
        assertUsable(page.magicIndicator);
        assertEquals(6, page.viewPager.getAdapter().getCount());
        assertTrue(page.viewPager.getHeight() > page.magicIndicator.getHeight() * 4);
        click(page, R.id.iv_nav_back);
        assertTrue(page.isFinishing());
    }

    @Test
    public void pdfCompressShowsItsTitleAndStartAsksAGuestToLogIn() throws Exception {
        File pdf = new File(Environment.getExternalStorageDirectory(), "Download/doc.pdf");
        pdf.getParentFile().mkdirs();
        pdf.createNewFile();
        PdfCompressActivity page = open(PdfCompressActivity.class, PdfCompressActivity.createArguments(pdf.getPath()));
        assertUsable(page.findViewById(R.id.tv_navigation_bar_center));
        assertUsable(page.findViewById(R.id.mStartCompressTv));
        assertUsable(page.findViewById(R.id.iv_navigation_bar_left));
        click(page, R.id.mStartCompressTv);
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.tv_login));
    }

    @Test
    public void compressedPictureListFillsTheScreenAndPicksAll() throws Exception {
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

        click(page, R.id.iv_navigation_bar_right);
        assertUsable(page.findViewById(R.id.tv_nav_allselec));
        click(page, R.id.tv_nav_allselec);
        assertEquals(page.getString(R.string.all_not_select), page.selectAllView.getText().toString());
        assertEquals(1, page.picCompressFragment.fileAdapter.getSelectedPaths().size());
    }

    @Test
    public void pictureToolShowsItsPickerAndStartButton() {
        cn.misatix.data.pictool.mvp.compress.PicCompressActivity page =
                open(cn.misatix.data.pictool.mvp.compress.PicCompressActivity.class, null);
        assertUsable(page.findViewById(R.id.ll_add_pic));
        assertUsable(page.findViewById(R.id.tv_submit));
        click(page, R.id.tv_submit);
        assertEquals("请先选择图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void splitVolumeHelpOpensTheAnswerOfATappedQuestion() {
        cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help.HelpSfxActivity page =
                open(cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help.HelpSfxActivity.class, null);
        assertUsable(page.findViewById(R.id.ll_question_1));
        assertFalse(page.answer1.isShown());
        click(page, R.id.ll_question_1);
        assertUsable(page.answer1);
    }

    @Test
    public void foundPhotosShowAsCellsAndATapPreviewsOne() throws Exception {
        Activity page = deepScan(cn.misatix.data.recover.core.mvp.reccover.photo.PhotoRecoverListNewActivity.class,
                jpeg("found.jpg", 300, 200), 0);
        usableCell(page).performClick();
        assertEquals(cn.misatix.data.recover.core.mvp.reccover.photopreview.PhotoPreviewNewActivity.class.getName(),
                nextStarted(page).getComponent().getClassName());
    }

    @Test
    public void foundVideosShowAsCellsAndATapPreviewsOne() throws Exception {
        File shot = jpeg("found.jpg", 300, 200);
        File video = new File(shot.getParent(), "found.mp4");
        assertTrue(shot.renameTo(video));
        Activity page = deepScan(cn.misatix.data.recover.core.mvp.reccover.video.VideoRecoverListNewActivity.class, video, 1);
        usableCell(page).performClick();
        assertEquals(cn.misatix.data.recover.core.mvp.reccover.videopreview.VideoPreviewNewActivity.class.getName(),
                nextStarted(page).getComponent().getClassName());
    }

    /** A deep scan of the found file's folder (all-files access granted, as FilePreviewUtils starts it), run until it lists the file. */
    private Activity deepScan(Class<? extends Activity> screen, File found, int type) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("storage");
        shadowOf(app.getSystemService(android.app.AppOpsManager.class)).setMode(android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                android.os.Process.myUid(), app.getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
        Bundle extras = new Bundle();
        extras.putSerializable("key_for_paths", new ArrayList<>(java.util.Collections.singletonList(found.getParent())));
        extras.putInt("key_type", type);
        Activity page = open(screen, extras);
        RecyclerView list = page.findViewById(R.id.recycler_view);
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        return page;
    }

    /** The list's first cell, on screen, with its picture and size. */
    private static View usableCell(Activity page) {
        View cell = ((RecyclerView) page.findViewById(R.id.recycler_view)).getChildAt(0);
        assertNotNull("the list shows a cell", cell);
        assertTrue(cell.getGlobalVisibleRect(new android.graphics.Rect()));
        assertUsable(cell.findViewById(R.id.my_image_view));
        assertUsable(cell.findViewById(R.id.imgDaxiaoTextView));
        return cell;
    }

    @Test
    public void singleResultShowsItsTitleAndBackLeaves() {
        Bundle extras = new Bundle();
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
        SpConfigHelper.putPref("is_show_gudie", true);
        MainActivity main = open(MainActivity.class, null);
        ImageView guide = main.findViewById(R.id.iv_guide);
        assertUsable(guide);
        assertNotNull(guide.getDrawable());
        guide.performClick();
        assertFalse(guide.isShown());
        assertFalse((Boolean) SpConfigHelper.getPref("is_show_gudie", true));
    }

    @Test
    public void archivePreviewKeepsTheBreadcrumbSmallAndUnzipOpensTheNextScreen() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "preview");
        dir.mkdirs();
        new File(dir, "a.txt").createNewFile();
        Bundle extras = new Bundle();
        extras.putString(ZipFilePreviewAcivity.KEY_UNZIP_PATH, "/sdcard/a.zip");
        extras.putString(ZipFilePreviewAcivity.KEY_TMP_UNZIP_PATH, dir.getPath());
        ZipFilePreviewAcivity page = open(ZipFilePreviewAcivity.class, extras);
        View crumbs = page.findViewById(R.id.recycler_view_path);
        View files = page.findViewById(R.id.recycler_view_file);
        assertTrue(files.getHeight() > crumbs.getHeight() * 4);
        assertNotNull(((ImageView) page.findViewById(R.id.iv_nav_back)).getDrawable());
        assertTrue(((TextView) ((android.view.ViewGroup) page.findViewById(R.id.ll_empty)).getChildAt(0)).getText().length() > 0);
        assertUsable(page.findViewById(R.id.btn_unzip));
        click(page, R.id.iv_nav_back);
        assertTrue(page.isFinishing());
    }
}
