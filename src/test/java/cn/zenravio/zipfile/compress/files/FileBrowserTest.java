/*
 * Drives the file manager screens under Robolectric on external storage. These are the
 * FileManagerActivity browser, with its path bar and its copy, move, delete and rename bar, and
 * the SelectFileUnzipActivity picker with its tab lists. Files are made with write, which also
 * sets their size and modified time. setUp makes io and main-thread Rx work run inline and grants
 * read and write storage permission; tests that need all-files access grant it themselves. Taps go
 * through tap, which first lets a second of looper time pass. Rows come from row after a tall
 * fixed layout, and dialogs, popups and edit fields are taken from the latest ones shown.
 */
package cn.zenravio.zipfile.compress.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.ComfirZipActivity;
import cn.misatix.file.manager.ui.activity.FileManagerActivity;
import cn.misatix.file.manager.ui.activity.SelectFileUnzipActivity;
import cn.misatix.file.manager.ui.fragment.FileTabListFragment;
import cn.zenravio.zipfile.compress.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The phone storage browser, started as the home page starts it (手机存储).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowAllFilesAccess.class)
public class FileBrowserTest {

    /**
     * Loads the JVM's JPEG codec (which Robolectric's Bitmap.compress uses) on this thread, before
     * Glide's cache threads would load it beside another library being loaded, which has crashed the JVM.
     */
    @BeforeClass
    public static void loadImageCodecs() {
        // Calling next() forces a JPEG writer to actually load; it throws NoSuchElementException
        // if there is none.
        javax.imageio.ImageIO.getImageWritersByFormatName("jpeg").next();
    }

    @Before
    public void setUp() {
        // Only the io and main-thread schedulers are replaced. Tests whose loads must come back
        // through the looper reset the main-thread one themselves.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // MANAGE_EXTERNAL_STORAGE is not granted here: the copy and move tests grant it, and one
        // test checks the screen without it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Creates the folder if needed, fills the file with the given number of zero bytes and sets
     * its modified time in milliseconds. For example, big.txt (500 bytes, 2,000,000 ms) is both
     * larger and newer than small.txt.
     */
    static File write(File folder, String name, int bytes, long modified) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        file.setLastModified(modified);
        return file;
    }

    /**
     * Keeps the list's order, so the result can be compared with an expected order.
     */
    static List<String> names(List<FileBean> beans) {
        List<String> names = new ArrayList<>();
        for (FileBean bean : beans) {
            names.add(bean.getName());
        }
        return names;
    }

    /**
     * Opens the browser with the bundle from newAddZipBundle(false), then runs the looper so the
     * first listing is shown.
     */
    private FileManagerActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileManagerActivity.class)
                .putExtras(FileManagerActivity.newAddZipBundle(false));
        FileManagerActivity activity = Robolectric.buildActivity(FileManagerActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** A tap past the screens' double-tap guard. */
    static void tap(View view) {
        // One second of looper time passes before the click so it is not taken as a double tap;
        // the idle after it runs what the click posted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static View row(RecyclerView list, int position) {
        // A height of 6000 pixels lets many rows be laid out, so positions further down get
        // holders. A position outside the layout still gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Searches depth-first and returns the first EditText in the tree, or null.
     */
    static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View popupView(int id) {
        // Reads only the most recent popup the app showed; earlier popups are not searched.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    @Test
    public void listsTheStorageRootAndDescendsIntoAFolder() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File docs = new File(root, "Docs");
        write(docs, "small.txt", 10, 1_000_000L);
        write(docs, "big.txt", 500, 2_000_000L);
        write(root, "note.txt", 5, 3_000_000L);

        FileManagerActivity activity = start();
        // The root holds one folder and one file, listed as Docs then note.txt.
        assertEquals(Arrays.asList("Docs", "note.txt"), names(activity.fileList));

        // Row 0 is the Docs folder, and tapping it descends into it.
        tap(row(activity.fileRecyclerView, 0));
        assertEquals(docs.getPath(), activity.currentPath);
        // big.txt comes before small.txt; it is bigger, newer and also first by name.
        assertEquals(Arrays.asList("big.txt", "small.txt"), names(activity.fileList));
        // The path bar now shows the root and Docs.
        assertEquals(2, activity.pathAdapter.getItemCount());

        // Back goes up one folder rather than leaving the screen.
        activity.onBackPressed();
        assertEquals(root.getPath(), activity.currentPath);
        assertEquals(1, activity.pathAdapter.getItemCount());
    }

    @Test
    public void opBarCopiesIntoAPickedFolderAndDeletes() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File dest = new File(root, "Dest");
        dest.mkdirs();
        File a = write(root, "a.txt", 10, 1_000_000L);
        // Granted before start, so the op bar acts without asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        FileManagerActivity activity = start();

        // long press enters select mode, the tap selects the row
        row(activity.fileRecyclerView, 1).performLongClick();
        // Row 1 is a.txt, listed after the Dest folder.
        tap(row(activity.fileRecyclerView, 1));
        assertEquals(Arrays.asList(a.getPath()), activity.selectedPaths);

        tap(activity.findViewById(R.id.ll_container_copy));
        // Row 0 of the picker's folder list is Dest, the only folder at the root.
        tap(row((RecyclerView) popupView(R.id.recycler_view_file), 0));
        tap(popupView(R.id.btn_submit));
        // The confirm dialog's right-hand button starts the copy.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn));
        assertTrue(new File(dest, "a.txt").exists());
        // A copy leaves the source in place.
        assertTrue(a.exists());
        // the list reloads 100 ms after the copy
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // Select mode is entered again and a.txt picked for the delete.
        row(activity.fileRecyclerView, 1).performLongClick();
        tap(row(activity.fileRecyclerView, 1));
        tap(activity.findViewById(R.id.ll_container_del));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn));
        assertFalse(a.exists());
        // After the reload only Dest remains.
        assertEquals(Arrays.asList("Dest"), names(activity.fileList));
    }

    @Test
    public void opBarRenamesKeepingTheExtensionAndRefusesAnEmptyName() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File a = write(root, "a.txt", 10, 1_000_000L);
        FileManagerActivity activity = start();
        row(activity.fileRecyclerView, 0).performLongClick();
        tap(row(activity.fileRecyclerView, 0));

        tap(activity.findViewById(R.id.ll_container_more));
        tap(popupView(R.id.ll_menu_rename));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = editText(dialog.getWindow().getDecorView());
        // The field is prefilled with the name without its extension.
        assertEquals("a", name.getText().toString());
        name.setText("  ");
        // A blank name is refused with a toast and the file stays as it was.
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(activity.getString(R.string.toast_edit_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(a.exists());

        name.setText("report");
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(a.exists());
        // The extension is put back on, giving report.txt.
        assertTrue(new File(root, "report.txt").exists());
        assertEquals(Arrays.asList("report.txt"), names(activity.fileList));
    }

    @Test
    public void withoutAllFilesAccessTheOpBarAsksForItFirst() throws Exception {
        // This test grants no MANAGE_EXTERNAL_STORAGE.
        File a = write(Environment.getExternalStorageDirectory(), "a.txt", 10, 1_000_000L);
        FileManagerActivity activity = start();
        row(activity.fileRecyclerView, 0).performLongClick();
        tap(row(activity.fileRecyclerView, 0));

        tap(activity.findViewById(R.id.ll_container_del));
        // Instead of deleting, the screen shows a dialog whose text must contain 文件管理权限.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content))
                .getText().toString().contains("文件管理权限"));
        assertTrue(a.exists());
    }

    @Test
    public void newFolderIsMadeAndAnEmptyNameRefused() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        write(root, "a.txt", 10, 1_000_000L);
        FileManagerActivity activity = start();

        tap(activity.findViewById(R.id.iv_nav_more));
        tap(popupView(R.id.ll_menu_new_folder));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(activity.getString(R.string.toast_edit_empty), ShadowToast.getTextOfLatestToast());
        // The dialog stays open after the refusal, so a name can still be typed.
        assertTrue(dialog.isShowing());

        // The name is typed into the field of activity.renameDialog.
        activity.renameDialog.getEditText().setText("Made");
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(new File(root, "Made").isDirectory());
        assertTrue(names(activity.fileList).contains("Made"));
    }

    @Test
    public void pickedFilesGoToTheZipScreenAndAnEmptyPickIsRefused() throws Exception {
        File a = write(Environment.getExternalStorageDirectory(), "a.txt", 10, 1_000_000L);
        // Home -> 文件浏览器; the tabs' loads answer on the main looper, as on a device
        RxAndroidPlugins.reset();
        // Built after the reset, so the tabs' results come back through the real main looper, and
        // idleMainLooper delivers them.
        SelectFileUnzipActivity activity = Robolectric.buildActivity(SelectFileUnzipActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        tap(activity.findViewById(R.id.ll_recover));
        // Tapping ll_recover with nothing picked only shows a toast.
        assertEquals("请先选择文件", ShadowToast.getTextOfLatestToast());

        // rb_bendi switches to the local tab.
        tap(activity.findViewById(R.id.rb_bendi));
        // The row is found from a.txt's index in the local fragment's list, so other files in
        // storage can't shift it.
        tap(row(activity.localFragment.fileRecyclerView, names(activity.localFragment.fileBeans).indexOf("a.txt")));
        assertEquals(Arrays.asList(a.getPath()), activity.selectedPaths);

        tap(activity.findViewById(R.id.ll_recover));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComfirZipActivity.class.getName(), next.getComponent().getClassName());
        // The extras are checked in their string form, which is also shown as the failure message.
        assertTrue(next.getExtras().toString(), next.getExtras().toString().contains("a.txt"));
    }

    @Test
    public void opBarMovesANestedFolderUpToTheRoot() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File inner = new File(root, "Docs/Inner");
        write(inner, "a.txt", 10, 1_000_000L);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        FileManagerActivity activity = start();
        // Row 0 is Docs, the root's only entry.
        tap(row(activity.fileRecyclerView, 0));
        assertEquals(Arrays.asList("Inner"), names(activity.fileList));

        row(activity.fileRecyclerView, 0).performLongClick();
        tap(row(activity.fileRecyclerView, 0));
        tap(activity.findViewById(R.id.ll_container_move));
        // the folder picker opens at the storage root
        tap(popupView(R.id.btn_submit));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn));
        // Inner now sits at the root with its file still inside.
        assertTrue(new File(root, "Inner/a.txt").exists());
        assertFalse(inner.exists());
    }

    @Test
    public void aMovedFolderIsHandedToTheMediaScannerAtItsNewPlace() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File docs = new File(root, "Docs");
        write(docs, "a.txt", 10, 1_000_000L);
        File moved = new File(root, "Dest/Docs");
        moved.getParentFile().mkdirs();
        FileManagerActivity activity = start();

        // moveFiles is called on the presenter directly, with Dest as the destination folder.
        activity.presenter.moveFiles(Arrays.asList(docs.getPath()), moved.getParent());
        assertTrue(new File(moved, "a.txt").exists());
        // A scan broadcast must name the folder's new path, Dest/Docs.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && moved.getPath().equals(i.getData().getPath())));
    }

    @Test
    public void theEditMenuEndsFullyVisibleWhenShown() throws Exception {
        write(Environment.getExternalStorageDirectory(), "a.txt", 10, 1_000_000L);
        FileManagerActivity activity = start();
        row(activity.fileRecyclerView, 0).performLongClick();
        tap(row(activity.fileRecyclerView, 0));
        // Lets the select-mode step settle before the menu is tapped.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.ll_container_more).performClick();

        // read before the looper runs it to its end and clears it
        Animation show = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getAnimation();
        Transformation end = new Transformation();
        // With the start time set to 0, asking for the transformation at the animation's duration
        // gives its end state, whatever the real clock says.
        show.setStartTime(0);
        show.getTransformation(show.getDuration(), end);
        // The menu's show animation must end at full opacity.
        assertEquals(1f, end.getAlpha(), 0f);
    }

    @Test
    public void aFileTabListShowsItsTabsOnceWhenItsViewIsMadeAgain() {
        RxAndroidPlugins.reset();
        SelectFileUnzipActivity activity = Robolectric.buildActivity(SelectFileUnzipActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Detaching and attaching destroys the fragment's view and makes it again without making a
        // new fragment.
        activity.getSupportFragmentManager().beginTransaction().detach(activity.wxFragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(activity.wxFragment).commitNow();
        ShadowLooper.idleMainLooper();
        // Six tabs and six child fragments, not twelve, so the tabs are not added a second time.
        assertEquals(6, activity.wxFragment.tabTitles.size());
        assertEquals(6, activity.wxFragment.fragments.size());
    }

    @Test
    public void theFileTabListsKeepTheirTabsWhenTheScreenIsRecreated() {
        RxAndroidPlugins.reset();
        ActivityController<SelectFileUnzipActivity> controller = Robolectric.buildActivity(SelectFileUnzipActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // recreate destroys the activity and makes it again, with its fragments restored from
        // saved state.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        int lists = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FileTabListFragment) {
                assertEquals(6, ((FileTabListFragment) fragment).tabTitles.size());
                lists++;
            }
        }
        // At least three tab lists must come back, each with its six tabs.
        assertTrue(lists >= 3);
    }
}
