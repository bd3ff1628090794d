/*
 * Runs the ad library against its real database under Robolectric. The covered steps are: storing
 * a rule answer served by BackendServer, platform choice by AdRecordUtil from stored rules and
 * counts, AdManager and AdHelper requests that end with no ad, and GreenDaoManager opening a
 * version-2 database file. setUp clears the library's singletons and routes Rx io work onto the
 * calling thread, so every fetch and write has finished by the time a call returns. tearDown
 * restores the real schedulers. Results are read back through fresh DAO sessions.
 */
package cn.daltaro.zldkj.zldadlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.FrameLayout;

import backend.BackendServer;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.InsertAwardEvent;
import cn.daltaro.zldkj.zldadlibrary.db.AdRecordBeanDao;
import cn.daltaro.zldkj.zldadlibrary.db.AdRuleConfigBeanDao;
import cn.daltaro.zldkj.zldadlibrary.db.DaoMaster;
import cn.daltaro.zldkj.zldadlibrary.db.GreenDaoManager;
import cn.daltaro.zldkj.zldadlibrary.db.bean.AdRecordBean;
import cn.daltaro.zldkj.zldadlibrary.db.bean.AdRuleConfigBean;
import cn.daltaro.zldkj.zldadlibrary.db.dbutil.AdRecordUtil;
import cn.daltaro.zldkj.zldadlibrary.db.dbutil.AdRuleConfigUtil;
import cn.daltaro.zldkj.zldadlibrary.http.AdDataManager;
import cn.daltaro.zldkj.zldadlibrary.http.AdHttpManager;
import cn.zenravio.zipfile.compress.AdHelper;
import cn.zenravio.zipfile.compress.FileRecord;
import cn.zenravio.zipfile.compress.FileTypeUtils;
import cn.zenravio.zipfile.compress.RxBus;
import cn.zenravio.zipfile.compress.SpConfigHelper;
import cn.zenravio.zipfile.compress.UserPrefs;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The ad library: rules from the backend replacement into its database, the platform choice, the
 * no-ad path of the SDK stand-ins, and the app's AdHelper gates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdLibraryTest {
    /**
     * Window lengths in milliseconds, used as the reset times in rules the tests write directly.
     */
    private static final long DAY = AdConstants.day_millisecond;
    private static final long WEEK = AdConstants.week_millisecond;
    private Activity activity;

    @Before
    public void setUp() {
        // the library's singletons would keep an earlier test's application and database
        ZldADInitializer.sApplication = null;
        // The DAO manager and both HTTP managers are cleared too, so each test opens its own
        // database and client.
        GreenDaoManager.mInstance = null;
        AdHttpManager.instance = null;
        AdDataManager.instance = null;
        // Makes Schedulers.io() run work on the caller, so the assertions right after a call see
        // everything it wrote.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /**
     * Uses a new session, so it sees rows written through any other session. unique() returns null
     * when no row matches and throws if more than one does.
     */
    private static AdRecordBean record(int adType) {
        return GreenDaoManager.getInstance().getNewSession().getAdRecordBeanDao().queryBuilder()
                .where(AdRecordBeanDao.Properties.AdType.eq(adType)).unique();
    }

    @Test
    public void rulesFromTheBackendAreStoredAndReadBack() {
        // Readable JSON for the splash slot. grade1 gives minimums as name=count strings plus a
        // reset_time. grade2 gives each platform a rate and max_num plus its own reset_time. It
        // also sets jump_button_fail_rate and jump_button_position.
        BackendServer.start().setAdDistributionRule("{\"splash\":{\"jump_button_fail_rate\":10,"
                + "\"jump_button_position\":1,\"grade1\":{\"platform\":[\"ylh_min=2\",\"csj_min=1\"],\"reset_time\":60},"
                + "\"grade2\":{\"reset_time\":120,\"platform\":{\"ylh\":{\"rate\":30,\"max_num\":5},"
                + "\"csj\":{\"rate\":70,\"max_num\":3}}}}}");
        // Synchronous because of the io hook, so the rule is stored when this returns.
        AdRuleDataGetManager.getInstance().updataAdConfigInfo();

        AdRuleConfigBean splash = AdRuleConfigUtil.getAdRuleConfig(AdConstants.AD_TYPE_SPLASH);
        // A non-null id shows the bean was read from the table, not built from defaults.
        assertNotNull(splash.getId());
        assertEquals("0;1", splash.getAdPlatformPriority());
        // ylh values land in the Gdt fields and csj values in the TT fields. ylh_min=2 and
        // csj_min=1 give minimums 2 and 1, max_num 5 and 3 give the maximums, rate 30 and 70 give
        // the rates, then jump_button_fail_rate 10 and jump_button_position 1.
        assertEquals(Arrays.asList(2, 1, 5, 3, 30, 70, 10, 1), Arrays.asList(splash.getShowGdtMinNum(),
                splash.getShowTTMinNum(), splash.getShowGdtMaxNum(), splash.getShowTTMaxNum(), splash.getShowGdtAdRate(),
                splash.getShowTTAdRate(), splash.getColseBtnCasualClickRate(), splash.getColseBtnLocation()));
        // reset_time is read as seconds: 60 becomes 60000 ms for the minimum tier and 120 becomes
        // 120000 ms for the maximum tier.
        assertEquals(60000L, splash.getUnitTimeOfMinNum());
        assertEquals(120000L, splash.getUnitTimeOfMaxNum());
        // a slot the answer leaves out keeps the built-in default, unsaved: Pangle only
        AdRuleConfigBean banner = AdRuleConfigUtil.getAdRuleConfig(AdConstants.AD_TYPE_BANNER);
        assertNull(banner.getId());
        assertEquals(100, banner.getShowTTAdRate());
    }

    @Test
    public void splashAndRewardRequestsEndInTheNoAdPathAndWriteAnAdRecord() {
        // Counters for the two no-ad callbacks; an array so the lambdas can change them.
        int[] noAd = new int[2];
        AdManager.getInstance().showSplashAd(activity, AdConstants.SPLASH_AD_SKIPVIEW_LOCATION_TOP_RIGHT,
                new FrameLayout(activity), () -> noAd[0]++);
        AdManager.getInstance().showVideoAd(activity, AdConstants.AD_SUBTYPE_VIDEO_TYPE_1, () -> noAd[1]++);
        // Each no-ad callback ran exactly once, and had already run by this line.
        assertEquals(Arrays.asList(1, 1), Arrays.asList(noAd[0], noAd[1]));

        // no rule stored: the default gives Pangle the whole rate, with no minimum or maximum tier
        AdRecordBean splash = record(AdConstants.AD_TYPE_SPLASH);
        // The record keeps which tier its last platform choice used.
        assertEquals(AdConstants.AD_TIERED_PURE_RATE, splash.getCurExecuteTieredType());
        assertNotNull(record(AdConstants.AD_TYPE_REWARD));
        // One counted show on TT_ADPLATFORM gives a total of 1, so the request above counted no
        // show of its own.
        AdRecordUtil.updataRecordNum(AdConstants.AD_TYPE_SPLASH, AdConstants.TT_ADPLATFORM);
        assertEquals(1, record(AdConstants.AD_TYPE_SPLASH).getTtTotalNum());
    }

    @Test
    public void minimumsAlternateWithinTheirWindowThenRatesDecideAndZeroRatesAskNoPlatform() {
        int type = AdConstants.AD_TYPE_INTERACTION;
        // one show each per day, GDT first; then GDT only by rate
        AdRuleConfigUtil.updataAdRuleConfigBean(type, 1, 1, DAY, "0;1", 0, 0, WEEK, 100, 0);
        List<Integer> picked = new ArrayList<>();
        // Trace: the first pick goes to platform 0 and fills its one minimum show. The second
        // fills platform 1's. With both minimums met, the third goes by rate, which gives it to
        // platform 0 again.
        for (int i = 0; i < 3; i++) {
            int platform = AdRecordUtil.getAdPlatform(type);
            picked.add(platform);
            // Each pick is counted as a show, as a real display would be, so the next pick sees
            // the raised count.
            AdRecordUtil.updataRecordNum(type, platform);
        }
        assertEquals(Arrays.asList(0, 1, 0), picked);
        // Platform 1's single minimum show for the current window is used up.
        assertEquals(1, record(type).getTtMinNumOfUnitTime());

        // a day later the minimum window starts again
        AdRecordBean old = record(type);
        // Moving the window's start two days back puts it past the one-day reset, so the next pick
        // starts the minimum tier again.
        old.setFirstShowTimeOfUnitTimeMinNum(System.currentTimeMillis() - 2 * DAY);
        GreenDaoManager.getInstance().getNewSession().getAdRecordBeanDao().update(old);
        // The restart cleared platform 1's minimum count, and platform 0 comes first again.
        assertEquals(0, AdRecordUtil.getAdPlatform(type));
        assertEquals(0, record(type).getTtMinNumOfUnitTime());

        // Zero minimums and zero rates leave no platform to choose, so getAd returns null.
        AdRuleConfigUtil.updataAdRuleConfigBean(type, 0, 0, DAY, "0;1", 0, 0, WEEK, 0, 0);
        assertNull(AdManager.getInstance().getAd(type));
    }

    @Test
    public void noAdIsAskedInCheckModeOrForVipAndTheScreenGoesOnAfterTheNoAdPath() {
        // A synchronized list in case events arrive off the test thread.
        List<Integer> goOn = Collections.synchronizedList(new ArrayList<>());
        // Records the location each InsertAwardEvent carries.
        Disposable events = RxBus.getDefault().toObservable(InsertAwardEvent.class).subscribe(e -> goOn.add(e.getAdLocation()));
        AdHelper helper = new AdHelper(activity);

        helper.showInsertAd(activity, 4); // check mode is on until the config turns it off
        SpConfigHelper.putPref("check_mode", 0);
        UserPrefs.putPref("token", "t");
        UserPrefs.putPref("is_vip", 1);
        helper.showInsertAd(activity, 5);
        // The zero count below covers all three calls so far (check mode, VIP, loadAd): none of
        // them wrote an ad record.
        helper.loadAd();
        assertEquals(0, GreenDaoManager.getInstance().getNewSession().getAdRecordBeanDao().count());

        UserPrefs.putPref("is_vip", 0);
        helper.showInsertAd(activity, 4); // the reward video before unzip: none fills
        assertNotNull(record(AdConstants.AD_TYPE_REWARD));
        // One event per showInsertAd call, in call order, whether or not an ad was asked for.
        assertEquals(Arrays.asList(4, 5, 4), goOn);
        // Disposed so posts from later tests do not reach this list.
        events.dispose();
    }

    @Test
    public void anUpgradeKeepsTheAdRulesAndBringsTheScanPathTable() {
        // Creates zldad.db at version 2 with only the record and rule tables, so the later
        // GreenDaoManager access has to upgrade it.
        SQLiteOpenHelper version2 = new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), "zldad.db", null, 2) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                AdRecordBeanDao.createTable(new StandardDatabase(db), false);
                AdRuleConfigBeanDao.createTable(new StandardDatabase(db), false);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // A banner rule written through the old file, to show the upgrade keeps existing rows.
        new DaoMaster(version2.getWritableDatabase()).newSession().getAdRuleConfigBeanDao().insert(
                AdRuleConfigUtil.buildAdRuleConfigBean(AdConstants.AD_TYPE_BANNER, 0, 0, DAY, "0;1", 0, 0, WEEK, 100, 0));
        // Closed before GreenDaoManager opens the same file.
        version2.close();

        assertEquals("0;1", AdRuleConfigUtil.getAdRuleConfig(AdConstants.AD_TYPE_BANNER).getAdPlatformPriority());
        // The scan path table comes only from the upgrade, so this insert and the query below show
        // it was created.
        GreenDaoManager.getInstance().getSession().getScanPathBeanDao()
                .insert(new FileRecord(null, "/sdcard/tencent", FileTypeUtils.IMG_TYPE, FileTypeUtils.CLEAR_SYSTEM_APP));
        assertEquals(Collections.singletonList("/sdcard/tencent"),
                FileTypeUtils.queryPaths(FileTypeUtils.IMG_TYPE, FileTypeUtils.CLEAR_SYSTEM_APP));
    }
}
