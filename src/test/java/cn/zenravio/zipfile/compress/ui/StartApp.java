/*
 * Boots the app under Robolectric the way a launcher would and walks it from the first screen
 * through each bottom tab, printing what a user would see. start builds the launcher activity,
 * clicks agree on the latest dialog, and polls until a next activity is recorded. It then builds
 * that activity, taps the guide away if shown, and clicks each tab. After each step, show prints
 * the visible texts and picture saves the activity window as a PNG. The main looper is paused, so
 * posted work runs only when idle is called.
 */
package cn.zenravio.zipfile.compress.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import cn.zenravio.zipfile.compress.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a launcher would (README: mvn -q test -Dtest=StartApp
 * -Dsurefire.failIfNoSpecifiedTests=false): the manifest's Application and launcher activity,
 * against the backend replacement; agrees to the privacy dialog, reaches the main screen, taps the
 * first-run guide away, and prints the activity and the texts it shows on each tab. Pictures go to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    static final File PICTURES = new File("target/start");

    @Test
    public void start() throws Exception {
        BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start, resume and visible. The class comes
        // from the launch intent, so a null intent throws here.
        Activity welcome = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        idle(1000);
        // Must be the privacy dialog: if no dialog was shown, this is null and the click below
        // throws NullPointerException.
        Dialog privacy = ShadowDialog.getLatestDialog();
        show(welcome, "welcome", privacy);
        privacy.findViewById(R.id.tv_agree).performClick();
        Intent next = null;
        // the bootstrap requests run on their own threads: wait for the jump to main
        for (int i = 0; i < 100 && next == null; i++) {
            // The real sleep gives the background threads time, and idle runs what they posted.
            // After 100 rounds, about ten seconds, next stays null and building main throws.
            Thread.sleep(100);
            idle(100);
            next = shadowOf(welcome).getNextStartedActivity();
        }
        // Robolectric only records startActivity calls, so the recorded intent's activity has to
        // be built here by hand.
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            idle(100);
        }
        show(main, "main", ShadowDialog.getLatestDialog());
        View guide = main.findViewById(R.id.iv_guide);
        if (guide.isShown()) { // the first-run guide covers the screen until tapped
            guide.performClick();
            for (int i = 0; i < 10; i++) {
                Thread.sleep(100);
                idle(100);
            }
            show(main, "guide tapped", ShadowDialog.getLatestDialog());
        }
        int[] tabs = {R.id.ll_tab_home, R.id.ll_tab_unzip, R.id.ll_tab_zip, R.id.ll_tab_my};
        String[] names = {"home", "unzip", "zip", "my"};
        for (int i = 0; i < tabs.length; i++) {
            Thread.sleep(310); // past the tab bar's double-tap guard
            main.findViewById(R.id.ll_container_bottom).findViewById(tabs[i]).performClick();
            idle(1000);
            show(main, "tab " + names[i], null);
        }
    }

    /**
     * Advances the paused main looper's clock by ms and runs the tasks due within that span; other
     * threads are not waited for.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void show(Activity activity, String name, Dialog dialog) {
        System.out.println("== " + name + ": " + activity.getClass().getName());
        // A null or dismissed dialog falls back to the activity's own window, and the identity
        // check below then skips the dialog line.
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("   texts: " + texts);
        if (root != activity.getWindow().getDecorView()) {
            List<String> dialogTexts = new ArrayList<>();
            collect(root, dialogTexts);
            System.out.println("   dialog: " + dialogTexts);
        }
        // Only the activity window is drawn, so a dialog appears in the texts but not in the
        // picture. A name like "tab home" becomes tab-home.png.
        picture(activity.getWindow().getDecorView(), name.replace(' ', '-'));
    }

    static void collect(View view, List<String> texts) {
        // isShown is false for a hidden view or one under a hidden ancestor, so whole hidden
        // subtrees are skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static void picture(View view, String name) {
        try {
            // A view not yet laid out has size 0, which createBitmap rejects, so it gets a 1x1
            // bitmap instead.
            int w = Math.max(view.getWidth(), 1), h = Math.max(view.getHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            PICTURES.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(PICTURES, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   picture: " + new File(PICTURES, name + ".png"));
        } catch (Throwable e) {
            System.out.println("   (no picture: " + e + ")");
        }
    }
}
