/*
 * Drives the zip, preview, temp-browse and unzip screens under Robolectric, with a local
 * BackendServer serving the account calls. setUp makes the io, computation, new-thread and
 * main-thread Rx schedulers run inline and starts the server with one account. It also sets
 * remote-config preferences, grants all-files access, and writes a.txt and b.txt under Download/in
 * on external storage. Tests open a screen with extras through open, press buttons with click,
 * pick list rows with clickRow, confirm with confirmHitDialog and let the main looper run with
 * idle. Results are read from toasts, started intents, preferences and files. Tests that call vip
 * or logIn sign the test account in; the rest stay signed out as a guest.
 */
package cn.zenravio.zipfile.compress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.zippreview.ZipPreviewActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ZipFilePreviewAcivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.ComfirZipActivity;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Zip selected files, preview entries, temp-extract and browse, and extract, through their
 * screens, started with the extras the app's callers pass, on files and archives made here; a guest meets the quota gates, a VIP user is set on the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZipScreensTest {
    /**
     * A new server for each test, started in setUp, with the account "tester" added every time.
     */
    private BackendServer server;
    private File a;
    private File b;

    @Before
    public void setUp() throws Exception {
        // Trampoline runs each scheduled task at once on the calling thread, so work the screens
        // send to these schedulers has finished before the test's next line.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        server = BackendServer.start();
        server.addUser("tester", "secret");
        SpConfigHelper.putPref("check_mode", 0);
        SpConfigHelper.putPref("comment_config",
                "{\"function_praise_close\":0,\"function_praise_config\":{\"launch_app_config\":{\"min_num\":1},\"location_config\":[]}}");
        // all-files access granted, as the settings page grants it
        Application app = RuntimeEnvironment.getApplication();
        // Maps this process's uid to the app's package, so permission lookups by uid find the
        // package the grant below goes to.
        shadowOf(app.getPackageManager()).setPackagesForUid(android.os.Process.myUid(), app.getPackageName());
        shadowOf(app).grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // Adds an external storage folder before its directory is used for the input files.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("emulated");
        File dir = new File(Environment.getExternalStorageDirectory(), "Download/in");
        dir.mkdirs();
        a = write(new File(dir, "a.txt"), "alpha");
        b = write(new File(dir, "b.txt"), "beta");
    }

    @After
    public void resetRx() {
        // Removes the scheduler hooks so whatever runs next gets the normal schedulers again.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void zipsTwoFilesTo7zWithPasswordAndLevelAndReadsThemBack() throws Exception {
        // Signing in as VIP first keeps the login popup and quota gates out of the way of the zip.
        vip();
        ComfirZipActivity screen = open(ComfirZipActivity.class, ComfirZipActivity.buildArguments(paths(a, b)));
        // The format row is chosen by its index in FileExtensions.ARCHIVE_EXTENSIONS_ALT, so the
        // rows must follow that array's order. If "7z" were missing, indexOf would give -1 and
        // clickRow would find no view holder.
        clickRow(screen.recyclerViewFormat, Arrays.asList(FileExtensions.ARCHIVE_EXTENSIONS_ALT).indexOf("7z"));
        // Tapping ll_password shows the password field, which is then filled in directly.
        click(screen, R.id.ll_password);
        screen.edInputPassword.setText("pw");
        ((RadioButton) screen.findViewById(R.id.rb_level9)).setChecked(true);
        // Checking the radio button is enough to update compressionLevel; no other tap is needed.
        assertEquals(9, screen.compressionLevel);
        click(screen, R.id.btn_zip);
        // The zip only starts after the confirm dialog's right-hand button is pressed.
        confirmHitDialog();

        // The archive path is ZIP_SAVE_PATH + zipName + ".7z", with zipName read from the screen
        // rather than assumed.
        File archive = new File(AppConstants.ZIP_SAVE_PATH + screen.zipName + ".7z");
        assertTrue(archive.exists());
        assertEquals("压缩成功", ShadowToast.getTextOfLatestToast());
        String out = RuntimeEnvironment.getApplication().getCacheDir() + "/check/";
        // A successful extract with "pw" shows that the chosen password was applied.
        assertEquals(0, ArchiveManager.extractArchive(screen, archive.getPath(), out, "pw"));
        // find searches at any depth, so the check does not depend on how the output folder is
        // nested.
        assertEquals("beta", read(find(new File(out), "b.txt")));
    }

    @Test
    public void splitsIntoVolumesOfTheChosenSize() throws Exception {
        vip();
        // 6 MiB from a Random seeded with 1: the same bytes on every run. Compression can barely
        // shrink random data, so the archive stays about 6 MiB.
        byte[] noise = new byte[6 * 1024 * 1024];
        new java.util.Random(1).nextBytes(noise);
        File big = new File(a.getParentFile(), "big.bin");
        Files.write(big.toPath(), noise);
        ComfirZipActivity screen = open(ComfirZipActivity.class, ComfirZipActivity.buildArguments(paths(big)));
        click(screen, R.id.ll_sfx);
        // clickRow lays out the size popup's list and taps row 1, which must set sfxSize to 5.
        clickRow(screen.sizePopup.findViewById(R.id.rv_size), 1);
        assertEquals(5, screen.sfxSize);
        click(screen, R.id.btn_zip);
        confirmHitDialog();

        // The volumes go into a folder named after the input's base name and are numbered .001,
        // .002 after the .zip name.
        File volumes = new File(AppConstants.ZIP_SAVE_PATH + "big");
        assertTrue(new File(volumes, "big.zip.001").exists());
        assertTrue(new File(volumes, "big.zip.002").exists());
    }

    @Test
    public void aFailedZipWithPasswordClosesTheProgressWheel() throws Exception {
        vip();
        // a file stands where the save folder goes, so the archive can't be written
        File saveDir = new File(AppConstants.DOCUMENTS_DIR);
        // Clears any folder left by earlier runs so a plain file can take its path.
        FileUtils4.deleteFileOrDirectory(saveDir.getPath());
        saveDir.getParentFile().mkdirs();
        // A regular file now sits at the folder's own path, so creating the save folder fails.
        write(saveDir, "in the way");
        try {
            ComfirZipActivity screen = open(ComfirZipActivity.class, ComfirZipActivity.buildArguments(paths(a)));
            click(screen, R.id.ll_password);
            screen.edInputPassword.setText("pw");
            click(screen, R.id.btn_zip);
            confirmHitDialog();
            // The failure path must also dismiss the progress dialog.
            assertFalse(screen.wheelProgressDialog.isShowing());
        } finally {
            // Removed even when an assertion fails, so later tests can make the folder again.
            saveDir.delete();
        }
    }

    @Test
    public void guestMeetsTheLoginAndQuotaGatesAndBlankInputIsRefused() throws Exception {
        // Both counters are set to the same value, leaving the guest no free zip here.
        SpConfigHelper.putPref("free_compress_zip_num", 1);
        SpConfigHelper.putPref("local_free_compress_zip_num", 1);
        ComfirZipActivity screen = open(ComfirZipActivity.class, ComfirZipActivity.buildArguments(paths(a)));
        click(screen, R.id.btn_zip);
        // As a guest, the tap is expected to bring up a popup holding tv_login instead of starting
        // the zip.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.tv_login));
        // signed in but not VIP, the free use spent: the VIP page, no archive
        logIn();
        click(screen, R.id.btn_zip);
        // ACTION_VIEW is the intent the VIP page is expected to open with.
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
        // a.zip is the name the zip would have taken from a.txt; its absence shows the zip never
        // ran.
        assertFalse(new File(AppConstants.ZIP_SAVE_PATH + "a.zip").exists());

        // With the local counter at 0 the quota gate lets the zip through, so the next refusals
        // come from the input checks.
        SpConfigHelper.putPref("local_free_compress_zip_num", 0);
        click(screen, R.id.ll_password);
        click(screen, R.id.btn_zip);
        // Password mode is on with an empty field, so the zip is refused with toast_psd_is_empty.
        assertEquals(screen.getString(R.string.toast_psd_is_empty), ShadowToast.getTextOfLatestToast());
        click(screen, R.id.iv_edit_name);
        // A name of one space must count as empty.
        screen.renameDialog.getEditText().setText(" ");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(screen.getString(R.string.toast_edit_empty), ShadowToast.getTextOfLatestToast());
        // After the refused rename, zipName keeps its old value "a".
        assertEquals("a", screen.zipName);
    }

    /**
     * Opens the preview on one archive, with ComfirUnzipActivity named as the next screen and the
     * toast turned off.
     */
    private static ZipPreviewActivity openPreview(File zip) {
        Bundle extras = new Bundle();
        extras.putString(ZipPreviewActivity.KEY_UNZIP_PATH, zip.getPath());
        extras.putString(ZipPreviewActivity.KEY_UNZIP_CLASSNAME, ComfirUnzipActivity.class.getName());
        extras.putBoolean(ZipPreviewActivity.KEY_IS_SHOWTOAST, false);
        return open(ZipPreviewActivity.class, extras);
    }

    @Test
    public void previewListsEntriesWithoutExtractingThenOpensTheUnzipScreen() throws Exception {
        File zip = new File(a.getParentFile(), "two.zip");
        new ZipFile(zip).addFiles(Arrays.asList(a, b));
        ZipPreviewActivity screen = openPreview(zip);
        RecyclerView list = screen.findViewById(R.id.recycler_view_file);
        // The adapter holds one item per entry: two here.
        assertEquals(2, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        // The first row must actually be on screen with a nonzero height, not just present in the
        // adapter.
        assertTrue(list.getChildAt(0).isShown() && list.getChildAt(0).getHeight() > 0);
        assertFalse("the praise bar waits for its turn", screen.findViewById(R.id.tv_go_comment).isShown());
        // No "two" folder appears beside the archive, so listing the entries did not extract them.
        assertFalse(new File(a.getParentFile(), "two").exists());

        click(screen, R.id.btn_unzip);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ComfirUnzipActivity.class.getName(), next.getComponent().getClassName());
        // The unzip screen gets the path as a JSON array holding one string.
        assertEquals("[\"" + zip.getPath() + "\"]", next.getStringExtra(ComfirUnzipActivity.KEY_UNZIP_PATH));
    }

    @Test
    public void tempExtractsAndBrowsesThenOpensTheUnzipScreen() throws Exception {
        File zip = new File(a.getParentFile(), "two.zip");
        new ZipFile(zip).addFiles(Arrays.asList(a, b));
        // extractToTempFolder takes a BaseActivity, so the host from ArchiveEnginesTest is used.
        Activity host = Robolectric.buildActivity(ArchiveEnginesTest.HostActivity.class).setup().get();
        String tmp = ArchiveManager.extractToTempFolder((cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity) host, zip.getPath());
        Bundle extras = new Bundle();
        extras.putString(ZipFilePreviewAcivity.KEY_UNZIP_PATH, zip.getPath());
        extras.putString(ZipFilePreviewAcivity.KEY_TMP_UNZIP_PATH, tmp);
        extras.putBoolean(ZipFilePreviewAcivity.KEY_IS_NEED_PSD, false);
        ZipFilePreviewAcivity screen = open(ZipFilePreviewAcivity.class, extras);
        // The browser lists the files in the temp folder, and a.txt must be among them.
        assertTrue(screen.fileAdapter.getData().stream().anyMatch(f -> "a.txt".equals(f.getName())));

        click(screen, R.id.btn_unzip);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ComfirUnzipActivity.class.getName(), next.getComponent().getClassName());
        // The same temp path is handed on to the unzip screen.
        assertEquals(tmp, next.getStringExtra(ComfirUnzipActivity.KEY_TMP_UNZIP_PATH));
    }

    @Test
    public void aTempExtractBesideAnEarlierOnesFolderListsTheNewFiles() throws Exception {
        File zip = new File(a.getParentFile(), "two.zip");
        new ZipFile(zip).addFiles(Arrays.asList(a, b));
        // The cache dir and "two" are joined by plain concatenation. This leaves a folder named
        // like the archive's base name, holding an older file, where a temp extract could go.
        File earlier = new File(CacheDirUtils.getCacheDir() + "two");
        earlier.mkdirs();
        write(new File(earlier, "old.txt"), "earlier");
        Activity host = Robolectric.buildActivity(ArchiveEnginesTest.HostActivity.class).setup().get();
        String tmp = ArchiveManager.extractToTempFolder((cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity) host, zip.getPath());
        // The returned folder must hold the fresh a.txt, whether the earlier folder was reused or
        // a new one chosen.
        assertEquals("alpha", read(new File(tmp, "a.txt")));
    }

    @Test
    public void extractsAZip7zAndRarAsAGuestWithFreeUses() throws Exception {
        // The guest gets five free extracts; jieya_yasuo_maxsize is stored as a string.
        SpConfigHelper.putPref("free_uncompress_zip_num", 5);
        SpConfigHelper.putPref("jieya_yasuo_maxsize", "10");
        File zip = new File(a.getParentFile(), "plain.zip");
        new ZipFile(zip).addFiles(Arrays.asList(a, b));
        File seven = new File(a.getParentFile(), "seven.7z");
        // The 7z input comes from the engine itself, as in ArchiveEnginesTest.
        ArchiveManager.compressFiles(Robolectric.buildActivity(ArchiveEnginesTest.HostActivity.class).setup().get(),
                paths(a), seven.getPath(), "", 5, 0);
        File rar = new File(a.getParentFile(), "notes.rar");
        Files.write(rar.toPath(), ArchiveEnginesTest.rar4("hello.txt", "hello rar"));

        // Each archive goes through the whole screen flow: open, tap, confirm, wait.
        for (File archive : new File[]{zip, seven, rar}) {
            unzip(archive);
            assertEquals("已解压成功", ShadowToast.getTextOfLatestToast());
        }
        File out = new File(AppConstants.DEFAULT_OUTPUT_PATH);
        assertEquals("beta", read(find(out, "b.txt")));
        assertEquals("hello rar", read(find(out, "hello.txt")));
        // Three extracts are counted in local_free_uncompress_zip_num, one per archive.
        assertEquals(3, (int) SpConfigHelper.getPref("local_free_uncompress_zip_num", 0));
    }

    @Test
    public void asksForThePasswordAndReportsAWrongOne() throws Exception {
        SpConfigHelper.putPref("free_uncompress_zip_num", 5);
        ZipParameters params = new ZipParameters();
        params.setEncryptFiles(true);
        params.setEncryptionMethod(EncryptionMethod.AES);
        File zip = new File(a.getParentFile(), "secret.zip");
        File inside = write(new File(a.getParentFile(), "inside.txt"), "gamma");
        new ZipFile(zip, "right".toCharArray()).addFiles(Collections.singletonList(inside), params);
        File out = new File(AppConstants.DEFAULT_OUTPUT_PATH);

        // The encrypted zip makes the screen ask for a password; enterPassword answers the latest
        // dialog.
        ComfirUnzipActivity screen = unzip(zip);
        enterPassword("wrong");
        // After the wrong password, fileOpenDialog is set and nothing is written.
        assertTrue(screen.fileOpenDialog != null);
        assertEquals(null, find(out, "inside.txt"));
        unzip(zip);
        enterPassword("right");
        assertEquals("gamma", read(find(out, "inside.txt")));
        // The accepted password is saved in preferences under the archive's path as the key.
        assertEquals("right", SpConfigHelper.getPref(zip.getPath(), ""));
    }

    @Test
    public void batchOfTwoReportsItsResultOnce() throws Exception {
        vip();
        File one = new File(a.getParentFile(), "one.zip");
        new ZipFile(one).addFiles(Collections.singletonList(a));
        File two = new File(a.getParentFile(), "two.zip");
        new ZipFile(two).addFiles(Collections.singletonList(b));
        // One screen is given both archives at once.
        unzip(one, two);
        // A single toast carries the count of 2.
        assertEquals("已解压成功2个文件", ShadowToast.getTextOfLatestToast());
        // unzip_success_num grows by 1 for the whole batch, not once per archive.
        assertEquals(1, (int) SpConfigHelper.getPref("unzip_success_num", 0));
    }

    @Test
    public void guestWithoutFreeUsesMeetsTheLoginThenTheVipPage() throws Exception {
        File zip = new File(a.getParentFile(), "gated.zip");
        new ZipFile(zip).addFiles(Arrays.asList(a, b));
        // This test sets no free-use counts.
        ComfirUnzipActivity screen = open(ComfirUnzipActivity.class, unzipExtras(zip));
        click(screen, R.id.btn_unzip);
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.tv_login));
        logIn();
        click(screen, R.id.btn_unzip);
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
        // Nothing may be extracted into the default output folder.
        assertFalse(new File(AppConstants.DEFAULT_OUTPUT_PATH, "gated").exists());
    }

    /**
     * Opens the unzip screen for the archives, taps unzip, confirms, then runs the main looper 300
     * ms so posted work finishes. Returns the screen for further checks.
     */
    private ComfirUnzipActivity unzip(File... archives) {
        ComfirUnzipActivity screen = open(ComfirUnzipActivity.class, unzipExtras(archives));
        click(screen, R.id.btn_unzip);
        confirmHitDialog();
        idle(Duration.ofMillis(300));
        return screen;
    }

    /**
     * KEY_UNZIP_PATH takes all the paths as one JSON string; the temp path is left empty.
     */
    private static Bundle unzipExtras(File... archives) {
        Bundle extras = new Bundle();
        extras.putString(ComfirUnzipActivity.KEY_UNZIP_PATH, JsonUtils.toJson(paths(archives)));
        extras.putString(ComfirUnzipActivity.KEY_TMP_UNZIP_PATH, "");
        return extras;
    }

    private void enterPassword(String password) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Fills the first EditText found in the dialog's view tree.
        findEdit(dialog.getWindow().getDecorView()).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(Duration.ofMillis(300));
    }

    /**
     * Searches depth-first, children in order, and returns the first EditText found, or null if
     * the tree has none.
     */
    private static android.widget.EditText findEdit(View view) {
        if (view instanceof android.widget.EditText) {
            return (android.widget.EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.EditText found = findEdit(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void vip() {
        // Marks "tester" VIP on the server with the value 30, signs in, then checks that the app
        // flags its VIP status for refreshing.
        server.setVip("tester", 30);
        logIn();
        assertTrue(AppSettings.needsVipRefresh());
    }

    /** Signs the user in as the login popup does (account, then its openid). */
    private void logIn() {
        ApiServiceProxy api = ApiServiceProxy.getInstance();
        // blockingFirst waits for each response; the openid from the audit call is passed on to
        // login.
        String openid = api.getLoginAudit("tester", "secret").blockingFirst().getData().getopenid();
        LoginBean login = api.login("2", "tester", "", "", "", "", openid, "").blockingFirst().getData();
        // The token and user id are saved first; the user detail is then fetched and saved as
        // well.
        UserPrefs.putPref("token", login.getToken());
        UserPrefs.putPref("user_id", login.getUser_id());
        UserPrefs.saveUserDetail(api.getUserDetail().blockingFirst().getData());
    }

    private static <T extends Activity> T open(Class<T> screen, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
        // setup() runs create, start and resume, so the screen is ready to be tapped.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A tap past the screens' double-tap guard (300 ms of wall-clock time). */
    private static void click(Activity screen, int id) {
        try {
            // Idling the looper does not advance the wall clock the guard reads, so the thread
            // really sleeps 310 ms, just past it.
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // One second of looper time first lets tasks posted by the previous step finish.
        idle(Duration.ofSeconds(1));
        screen.findViewById(id).performClick();
        // Runs what the click posted for the current time.
        idle(Duration.ZERO);
    }

    private static void clickRow(RecyclerView list, int position) {
        // A RecyclerView makes no rows until it is laid out. The fixed 1080 by 1920 layout creates
        // holders for the first screenful; a row beyond that gives null and a
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(Duration.ZERO);
    }

    private static void confirmHitDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // In these flows the latest dialog's right-hand button is the one that confirms.
        dialog.findViewById(R.id.tv_dialog_right_btn).performClick();
        idle(Duration.ofMillis(300));
    }

    private static void idle(Duration duration) {
        // Advances the paused main looper's clock by the duration and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static ArrayList<String> paths(File... files) {
        ArrayList<String> list = new ArrayList<>();
        for (File file : files) {
            list.add(file.getPath());
        }
        return list;
    }

    /**
     * Searches depth-first by name, and a match in a folder is returned before its subfolders are
     * searched. Returns null when nothing matches or a folder can't be listed; among several
     * matches, listFiles order decides.
     */
    public static File find(File dir, String name) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.getName().equals(name)) {
                    return child;
                }
                File found = child.isDirectory() ? find(child, name) : null;
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static File write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(File file) throws Exception {
        // A missing file fails here as an assertion rather than as a NullPointerException.
        assertNotNull(file);
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void previewListsTheArchiveBesideAFileThatSharesItsName() throws Exception {
        File zip = new File(a.getParentFile(), "two.zip");
        new ZipFile(zip).addFiles(Arrays.asList(a, b));
        // two.txt shares the archive's base name, yet the list must still hold only the archive's
        // two entries.
        write(new File(a.getParentFile(), "two.txt"), "not an archive");
        ZipPreviewActivity screen = openPreview(zip);
        assertEquals(2, screen.fileAdapter.getData().size());
    }

    @Test
    public void previewShowsAKoreanEntryNameAsItIs() throws Exception {
        // The Unicode escapes spell two Hangul syllables, and the preview must show the name
        // exactly as written.
        File korean = write(new File(a.getParentFile(), "\uD55C\uAE00.txt"), "hangul");
        File zip = new File(a.getParentFile(), "names.zip");
        new ZipFile(zip).addFiles(Collections.singletonList(korean));
        ZipPreviewActivity screen = openPreview(zip);
        assertEquals("\uD55C\uAE00.txt", screen.fileAdapter.getData().get(0).name);
    }

    @Test
    public void levelsThreeAndFiveAreTheLevelsUsed() throws Exception {
        vip();
        ComfirZipActivity screen = open(ComfirZipActivity.class, ComfirZipActivity.buildArguments(paths(a)));
        // With no choice made, the level starts at 3.
        assertEquals(3, screen.compressionLevel);
        ((RadioButton) screen.findViewById(R.id.rb_level5)).setChecked(true);
        assertEquals(5, screen.compressionLevel);
    }

    @Test
    public void previewLeavesOutAnotherArchiveWhoseNameHoldsTheSelectedName() throws Exception {
        File zip = new File(a.getParentFile(), "two.zip");
        new ZipFile(zip).addFiles(Arrays.asList(a, b));
        File c = write(new File(a.getParentFile(), "c.txt"), "gamma");
        // two_old.zip's name contains "two", the selected archive's base name; its entry must not
        // join the list.
        new ZipFile(new File(a.getParentFile(), "two_old.zip")).addFiles(Collections.singletonList(c));
        ZipPreviewActivity screen = openPreview(zip);
        assertEquals(2, screen.fileAdapter.getData().size());
    }

    @Test
    public void aSplitZipOfAFileGoneSinceItWasPickedReportsFailure() throws Exception {
        vip();
        ComfirZipActivity screen = open(ComfirZipActivity.class, ComfirZipActivity.buildArguments(paths(a, b)));
        click(screen, R.id.ll_sfx);
        clickRow(screen.sizePopup.findViewById(R.id.rv_size), 1);
        // b is deleted after it was picked but before the zip starts.
        assertTrue(b.delete());
        click(screen, R.id.btn_zip);
        confirmHitDialog();
        // The screen shows its failure dialog rather than reporting success.
        assertNotNull(screen.failureDialog);
    }
}
