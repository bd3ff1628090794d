/*
 * Sets up the app's analytics, sharing, crash reporting and image picker, and tracks whether the
 * app is in the foreground. onCreate stores the singleton and pre-initializes Umeng. It calls
 * initSdks only when the saved privacy-agreement preference is true, then registers the lifecycle
 * callbacks. The callbacks count started activities, and when the count reaches zero they record
 * the stop time and mark the app as in the background. On the next start they record the start
 * time and ask shouldShowSplash whether more than 15 seconds passed. If so, and AppSettings
 * reports check mode off and ads not closed, they bump the ad jump page counter unless the
 * starting activity is WelYzmActivity.
 */
package cn.zenravio.zipfile.compress.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.ImageView;

import cn.zenravio.zipfile.compress.AppContext;
import cn.zenravio.zipfile.compress.ChannelResolver;
import io.reactivex.plugins.RxJavaPlugins;
import cn.zenravio.zipfile.compress.AppSettings;
import cn.zenravio.zipfile.compress.ui.other.WelYzmActivity;
import cn.zenravio.zipfile.compress.ShareSdk;
import cn.zenravio.zipfile.compress.SpConfigHelper;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;

// 全局application
public class YzmApp extends Application {

    /**
     * Assigned in onCreate; reportCrash and getInstance read it, so both see null if used before
     * onCreate runs.
     */
    public static YzmApp instance;

    public static synchronized YzmApp getInstance() {
        return instance;
    }

    // 应用App启动状态：初始化，后台，前台
    public int appState = 0;
    /**
     * Values for appState; STATE_INIT is also assigned whenever a start or stop leaves other
     * activities still running, not only at launch.
     */
    public static final int STATE_INIT = 0;
    public static final int STATE_FOREGROUND = 1;
    public static final int STATE_BACKGROUND = 2;

    // 记录 App 退到后台、再回到前台的时间和广告显示情况
    public long lastStartTime;
    public long lastStopTime;
    /**
     * Incremented in onActivityStarted and decremented in onActivityStopped; reaching zero is what
     * marks the app as being in the background.
     */
    public int activityCount;
    /**
     * Set when the count hits zero and cleared on the next start, so only the first start after
     * going to the background counts as a return to the foreground.
     */
    public boolean wasStopped;
    public boolean adShown;

    /**
     * Uses the static instance as the context for Umeng error reporting.
     */
    public static void reportCrash(Throwable e) throws Exception {
        MobclickAgent.reportError(instance, e);
    }

    /**
     * Both times come from System.currentTimeMillis. For example, a stop at 100000 and a restart
     * at 116000 give 16000 > 15000, which is true, while a gap of exactly 15000 gives false.
     */
    public boolean shouldShowSplash() {
        return appState == STATE_FOREGROUND &&     // App必须从后台返回前台
                (lastStartTime - lastStopTime > 15 * 1000); // App从后台返回必须大于 15 秒
    }

    /**
     * Umeng setup runs first, then the app context, sharing, the RxJava error hook, and the Album
     * picker, whose images are drawn with Glide.
     */
    public void initSdks() {
        initUmeng();
        AppContext.init(instance);
        AppContext.setAppId("YOUR_APP_ID"); // App ID
        ShareSdk.init(instance);
        AppContext.init(this);
        initCrashHandler();
        // 图片选择器
        Album.initialize(AlbumConfig.newBuilder(this)
                .setAlbumLoader(new AlbumLoader() {
                    @Override
                    public void load(ImageView imageView, AlbumFile albumFile) {
                        // Local album files load by their path, and URLs load in the method below,
                        // each using the view's own context.
                        Glide.with(imageView.getContext())
                                .load(albumFile.getPath())
                                .into(imageView);
                    }

                    @Override
                    public void load(ImageView imageView, String url) {
                        Glide.with(imageView.getContext())
                                .load(url)
                                .into(imageView);
                    }

                })
                .build());
    }

    /**
     * Full Umeng init with the channel from ChannelResolver and the phone device type, followed by
     * the share-platform keys, Umeng logging and automatic page collection.
     */
    public final void initUmeng() {
        UMConfigure.init(this, "YOUR_UMENG_APPKEY",
                ChannelResolver.getChannel(this), UMConfigure.DEVICE_TYPE_PHONE, "");
        PlatformConfig.setWeixin("YOUR_WEIXIN_APPID", "YOUR_WEIXIN_APPSECRET");
        // WeChat and QQ share the same FileProvider authority, built from the package name plus
        // .fileprovider.
        PlatformConfig.setWXFileProvider(getPackageName() + ".fileprovider");
        PlatformConfig.setQQFileProvider(getPackageName() + ".fileprovider");
        PlatformConfig.setQQZone("YOUR_QQ_APPID", "YOUR_QQ_APPKEY");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APPKEY", "YOUR_WEIBO_APPSECRET", "http://sns.whalecloud.com");
        PlatformConfig.setDing("YOUR_DING_APPKEY");
        UMConfigure.setLogEnabled(true);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    public final void initCrashHandler() {
        // Every error RxJava can't deliver goes on to Umeng error reporting.
        RxJavaPlugins.setErrorHandler((Throwable e) -> {
            // reportCrash declares throws Exception, which RxJava's Consumer lambda is allowed to
            // throw.
            reportCrash(e);
        });
    }

    /**
     * Registered in onCreate whether or not privacy consent was given, so foreground tracking runs
     * even when initSdks does not.
     */
    public ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

        @Override
        public void onActivityStarted(Activity activity) {
            activityCount++;
            if (wasStopped) { // App从后台切换到前台
                wasStopped = false;
                appState = STATE_FOREGROUND;
                lastStartTime = System.currentTimeMillis();

                // Only a return after more than 15 seconds in the background reaches the ad
                // counter.
                if (shouldShowSplash()) {
                    if (!AppSettings.isCheckModeOn() && !AppSettings.isAdClosed()) {
                        // Starts of WelYzmActivity itself never bump the counter.
                        if (!(activity instanceof WelYzmActivity)) {
                            AppSettings.incrementAdJumpPageNum();
                        }
                    }
                }
            } else {
                // wasStopped starts false, so the first start after launch lands here, as does any
                // start while other activities are already started.
                appState = STATE_INIT;
            }
        }
        @Override
        public void onActivityResumed(Activity activity) {}
        @Override
        public void onActivityPaused(Activity activity) {}
        @Override
        public void onActivityStopped(Activity activity) {
            activityCount--;
            // Android starts the new activity before stopping the old one. For example, going from
            // A to B raises the count to 2 and then lowers it to 1, so no background is recorded.
            if (activityCount == 0) {
                appState = STATE_BACKGROUND;
                lastStopTime = System.currentTimeMillis();
                wasStopped = true;
            } else {
                appState = STATE_INIT;
            }
        }
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        @Override
        public void onActivityDestroyed(Activity activity) {}
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that everything called below, including initSdks, sees a non-null instance.
        instance = this;
        // 友盟预初始化
        UMConfigure.preInit(this, "YOUR_UMENG_APPKEY",
               ChannelResolver.getChannel(this));
        // The pre-init above runs in every case, but the remaining SDKs wait for this flag, which
        // defaults to false when the preference is missing.
        boolean agreePrivacy = (boolean) SpConfigHelper.getPref("is_agree_privacy", false);
        if (agreePrivacy) {
            initSdks();
        }
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }
}
