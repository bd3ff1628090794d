/*
 * Shared Robolectric fixture for the account-screen tests. Before each test it reroutes RxJava's
 * schedulers, starts a backend that holds one known account, and clears state that would leak
 * between tests; after each test it puts the default schedulers back. Subclasses drive screens
 * through logIn, click, idle and nextStarted. All of that work runs on the test thread, except
 * computation-scheduler timers, which fire only when a test moves clock forward.
 */
package cn.zenravio.zipfile.compress.ui.my;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import backend.BackendServer;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginBean;
import cn.zenravio.zipfile.compress.ApiServiceProxy;
import cn.zenravio.zipfile.compress.SpConfigHelper;
import cn.zenravio.zipfile.compress.ToastUtils;
import cn.zenravio.zipfile.compress.UserPrefs;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * The account screens against the backend replacement: requests run at once on the test thread,
 * timers wait for the test to move the clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AccountTestBase {
    /**
     * Set anew by startBackend before every test; tests use it to seed or change server data such
     * as help items, replies and payments.
     */
    protected BackendServer server;
    /**
     * Receives all computation-scheduler work, so delayed and periodic Rx timers fire only on
     * clock.advanceTimeBy. JUnit 4 builds a new test object per test method, so each test starts
     * at time zero.
     */
    protected TestScheduler clock = new TestScheduler();

    @Before
    public void startBackend() {
        // Io and new-thread work run inline on the calling thread, so a request's result is
        // already in place when the call that triggered it returns.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // Main-thread delivery also runs inline, so subscribers update views inside the same call
        // rather than waiting for the looper.
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        server = BackendServer.start();
        server.addUser("tester", "secret");
        SpConfigHelper.putPref("check_mode", 0);
        ToastUtils.lastToastMessage = null; // a new start: the toast repeat guard of an earlier test's screen is gone
    }

    @After
    public void resetRx() {
        // The plugin handlers are static, so without this reset they would still apply to tests
        // run later in the same JVM.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /** Signs the held user in as the login popup does (account, then its openid). */
    protected void logIn() {
        ApiServiceProxy api = ApiServiceProxy.getInstance();
        // The two requests must run in this order: the audit call trades the account and password
        // for an openid, and login takes that openid as an argument.
        String openid = api.getLoginAudit("tester", "secret").blockingFirst().getData().getopenid();
        LoginBean login = api.login("2", "tester", "", "", "", "", openid, "").blockingFirst().getData();
        // Token and user id are stored before getUserDetail is called, which takes no account
        // argument of its own.
        UserPrefs.putPref("token", login.getToken());
        UserPrefs.putPref("user_id", login.getUser_id());
        UserPrefs.saveUserDetail(api.getUserDetail().blockingFirst().getData());
    }

    protected void idle() {
        // In PAUSED looper mode, tasks posted to the main looper stay queued until this runs them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap past the screens' double-tap guard, which reads the wall clock. */
    protected void click(Activity activity, int id) {
        try {
            // Sleeping CLICK_INTERVAL makes this tap count as separate from the one before it,
            // because the guard compares wall-clock times. Each click therefore costs that much
            // real time.
            Thread.sleep(BaseActivity.CLICK_INTERVAL);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // An id that is not in the layout gives null here, and the next line then throws
        // NullPointerException.
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    protected Intent nextStarted(Activity activity) {
        // Each call consumes one recorded start, so a test calls it once per expected navigation;
        // it gives null when the activity started nothing more.
        return shadowOf(activity).getNextStartedActivity();
    }
}
