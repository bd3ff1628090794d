/*
 * Robolectric checks that the zip, unzip, file-pick, share and pay screens lay out the controls
 * the code clicks: each one shown, with a non-zero size and the expected label, and that taps on
 * them change the screen's state. setUp seeds consent, turns the guide off, sets check_mode 0 and
 * grants storage permissions, so the screens open without the welcome flow or permission dialogs.
 * Io and main-thread Rx work runs on the trampoline. open records every controller for tearDown to
 * destroy, and taps go through MainShellTest.tap for its wall-clock guard delay.
 */
package cn.zenravio.zipfile.compress.ui;

import static cn.zenravio.zipfile.compress.ui.MainShellTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.ComfirZipActivity;
import cn.misatix.data.pictool.mvp.format.PicFormatActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import cn.misatix.file.manager.ui.activity.SelectFileUnzipActivity;
import cn.zenravio.zipfile.compress.JsonUtils;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.SpConfigHelper;
import cn.zenravio.zipfile.compress.ui.main.activity.MainActivity;
import com.misatix.inlandlib.ui.commom.popup.PayPopup;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The zip/unzip screens as a user sees them: the controls the code clicks are laid out, sized and
 * labelled, and a tap on them does the job.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ZipLayoutsTest {
    /**
     * Every screen opened, so tearDown ends each one before the Rx plugins are reset.
     */
    final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        BackendServer.start();
        SpConfigHelper.putPref("is_agree_privacy", true);
        SpConfigHelper.putPref("is_show_gudie", false);
        SpConfigHelper.putPref("check_mode", 0);
        // Granted up front so the screens' storage checks pass without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        started.forEach(c -> c.pause().stop().destroy());
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        // After setup, a second of looper time lets the fragments and posted layout passes settle
        // before the checks.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return c.get();
    }

    static void assertShown(View view, String text) {
        // isShown holds only if the view and all its ancestors are visible and attached. A
        // non-zero width and height prove a layout pass sized it. The label check casts to
        // TextView, so views without text are passed with null.
        assertTrue(view.isShown());
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
        if (text != null) {
            assertEquals(text, ((TextView) view).getText().toString());
        }
    }

    @Test
    public void zipTabSwitchesItsBarsAndShowsTheListNotThePictureTools() {
        MainActivity main = open(MainActivity.class, new Intent());
        View page = main.zipFragment.getView();
        assertShown(page.findViewById(R.id.tv_help), "帮助");
        assertFalse(page.findViewById(R.id.tv_nav_allselec).isShown());
        // The tab strip must stay small next to the pager: with a 1600 px pager, it must be under
        // 400 px.
        assertTrue(page.findViewById(R.id.magic_indicator).getHeight() < page.findViewById(R.id.view_pager).getHeight() / 4);

        tap(page.findViewById(R.id.iv_nav_more));
        assertFalse(page.findViewById(R.id.tv_help).isShown());
        assertShown(page.findViewById(R.id.tv_nav_allselec), "全选");
        tap(page.findViewById(R.id.tv_nav_allselec));
        // After select-all, the same control offers the opposite action, with its label taken from
        // the all_not_select string.
        assertEquals(main.getString(R.string.all_not_select),
                ((TextView) page.findViewById(R.id.tv_nav_allselec)).getText().toString());
        tap(page.findViewById(R.id.tv_nav_cansel));
        assertShown(page.findViewById(R.id.tv_help), "帮助");

        // the 图片压缩 page: its compress button, none of the picture tools' tiles
        main.zipFragment.showTab(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        View pictures = main.zipFragment.picCompressFragment.getView();
        assertShown(pictures.findViewById(R.id.btn_zip), "图片压缩");
        assertFalse(pictures.findViewById(R.id.mAiBitchCompressCl).isShown());
        assertFalse(pictures.findViewById(R.id.mBannerIv).isShown());
    }

    @Test
    public void unzipTabSwitchesItsBars() {
        MainActivity main = open(MainActivity.class, new Intent());
        tap(main.llTabUnzip);
        View page = main.unzipFragment.getView();
        assertShown(page.findViewById(R.id.tv_help), "帮助");
        assertFalse(page.findViewById(R.id.tv_nav_cansel).isShown());
        tap(page.findViewById(R.id.iv_nav_more));
        assertShown(page.findViewById(R.id.tv_nav_cansel), "取消");
        assertShown(page.findViewById(R.id.tv_nav_allselec), "全选");
        tap(page.findViewById(R.id.tv_nav_cansel));
        // After cancel, the edit bar is gone and the plain bar is back.
        assertFalse(page.findViewById(R.id.rl_nav_edit).isShown());
        assertTrue(page.findViewById(R.id.rl_nav).isShown());
    }

    @Test
    public void pickFilesScreenSwitchesTypeByItsRadioButtons() {
        Activity screen = open(SelectFileUnzipActivity.class, new Intent());
        assertShown(screen.findViewById(R.id.ll_compress_pic), null);
        assertShown(screen.findViewById(R.id.tv_recover), "压缩");
        tap(screen.findViewById(R.id.rb_video));
        assertShown(screen.findViewById(R.id.ll_compress_video), null);
        assertFalse(screen.findViewById(R.id.ll_compress_pic).isShown());
        // In the rb_bendi mode, the select-all control is hidden.
        tap(screen.findViewById(R.id.rb_bendi));
        assertFalse(screen.findViewById(R.id.tv_allselec).isShown());
    }

    @Test
    public void confirmUnzipAndFormatScreensAnswerTheirTaps() throws Exception {
        File zip = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("in"), "a.zip");
        // try-with-resources closes the stream, which writes the zip's central directory, so the
        // archive is complete before the screen reads it.
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new java.util.zip.ZipEntry("a.txt"));
            out.write("alpha".getBytes());
        }
        Intent unzip = new Intent()
                .putExtra(ComfirUnzipActivity.KEY_UNZIP_PATH, JsonUtils.toJson(List.of(zip.getPath())))
                .putExtra(ComfirUnzipActivity.KEY_TMP_UNZIP_PATH, "");
        ComfirUnzipActivity confirm = open(ComfirUnzipActivity.class, unzip);
        assertShown(confirm.findViewById(R.id.btn_unzip), "开始解压");
        // The delete row toggles the screen's deleteOldFile flag, which starts out unset in this
        // flow.
        tap(confirm.findViewById(R.id.ll_del));
        assertTrue(confirm.deleteOldFile);

        PicFormatActivity format = open(PicFormatActivity.class, new Intent());
        tap(format.findViewById(R.id.tv_png));
        assertTrue(format.findViewById(R.id.tv_png).isSelected());
        // Submit with no picture picked ends in a toast, not in a new screen.
        tap(format.findViewById(R.id.tv_submit));
        assertEquals("请先选择图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmZipShowsItsRowsAndSplitVolumesIsGated() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("in");
        File a = new File(dir, "a.txt");
        try (FileOutputStream out = new FileOutputStream(a)) {
            out.write("alpha".getBytes());
        }
        // A single text file; the name row shows it without its extension, "a" for "a.txt".
        ArrayList<String> paths = new ArrayList<>(List.of(a.getPath()));
        Intent intent = new Intent().putExtras(ComfirZipActivity.buildArguments(paths));
        ComfirZipActivity screen = open(ComfirZipActivity.class, intent);
        assertShown(screen.findViewById(R.id.tv_zip_name), "a");
        assertShown(screen.findViewById(R.id.btn_zip), "开始压缩");
        assertShown(screen.findViewById(R.id.ll_sfx), null);
        assertShown(screen.findViewById(R.id.tv_sfx), "不分卷");
        // Each icon must have a drawable as well as a size, so an image view left without its
        // image fails.
        for (int id : new int[]{R.id.iv_nav_back, R.id.iv_edit_name, R.id.iv_password, R.id.iv_un_password, R.id.iv_sfx}) {
            assertNotNull(((ImageView) screen.findViewById(id)).getDrawable());
            assertShown(screen.findViewById(id), null);
        }
        tap(screen.findViewById(R.id.tv_zip_nums));
        // The popup title counts the chosen files: one here.
        assertShown(screen.fileListPopup.findViewById(R.id.tv_title), "已选文件列表(1个)");
        tap(screen.fileListPopup.findViewById(R.id.tv_close));
        tap(screen.findViewById(R.id.ll_sfx));
        // free splitting: the size list drops down from the row
        assertTrue(screen.sizePopup.isShowing());
        screen.sizePopup.dismiss();
        // splitting marked VIP-only: a guest is asked to sign in instead
        SpConfigHelper.putPref("compress_vip", "on");
        tap(screen.findViewById(R.id.ll_sfx));
        assertFalse(screen.sizePopup.isShowing());
        // The size list stays closed, and a different popup window is the latest one shown.
        assertTrue(shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void shareSheetRowsAreLabelledAndCancelCloses() {
        MainActivity main = open(MainActivity.class, new Intent());
        tap(main.llTabMy);
        tap(main.myFragment.getView().findViewById(R.id.ll_item_share));
        // The sheet is reached through the shadow Application's latest popup window, since the
        // fragment keeps no reference to it.
        PopupWindow popup = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View sheet = popup.getContentView();
        assertShown(sheet.findViewById(R.id.ll_qq), null);
        assertShown(sheet.findViewById(R.id.ll_zoom), null);
        tap(sheet.findViewById(R.id.ll_wetchat));
        // no WeChat on this device: the sheet says so
        assertEquals(main.getString(R.string.uninstal_wechat), ShadowToast.getTextOfLatestToast());
        assertShown(sheet.findViewById(R.id.tv_cancel), "取消");
        tap(sheet.findViewById(R.id.tv_cancel));
        assertFalse(popup.isShowing());
    }

    @Test
    public void paySheetShowsTheAppsChannelsAndARowTapPays() {
        Activity host = open(MainActivity.class, new Intent());
        // The four flags are passed as they stand; the checks below show which rows they leave
        // visible.
        PayPopup pay = new PayPopup(host, new Boolean[]{true, false, true, false});
        // A one-element array, so the anonymous listener can record the channel that was paid
        // through.
        String[] paid = {null};
        pay.setOnPayClickListener(new PayPopup.PayListener() {
            @Override public void payWechat() { paid[0] = "wechat"; }
            @Override public void payAli() { paid[0] = "ali"; }
            @Override public void payWechatH5() { }
            @Override public void payAliH5() { }
            @Override public void payWechatMini() { }
            @Override public void payAliScan() { }
        });
        pay.showPopupWindow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertShown(pay.findViewById(R.id.ll_wetchat), null);
        assertShown(pay.findViewById(R.id.tv_cancel), "取消");
        // The scan row is hidden under these flags.
        assertFalse(pay.findViewById(R.id.ll_ali_scan).isShown());
        tap(pay.findViewById(R.id.ll_ali));
        assertEquals("ali", paid[0]);
        // A row tap both calls the listener's ali method and closes the sheet.
        assertFalse(pay.isShowing());
    }
}
