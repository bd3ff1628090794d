/*
 * Serves the running Application to code that has no Context, and holds one shared AppContext with
 * a single-thread background executor and a main-thread executor. Every getter goes through app(),
 * which asks the framework for the current application by reflection. It uses the application
 * stored by init only when that lookup fails or returns null. appId is a plain static value kept
 * here for other code to set and read.
 */
package cn.zenravio.zipfile.compress;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Gives code that has no Context of its own the running application (YzmApp reads its
 * preferences before it calls init, so the running one is looked up first).
 */
public class AppContext {

    private static final AppContext instance = new AppContext();
    private static Application application;
    private static String appId;

    /**
     * One worker thread, so background tasks run one at a time in the order they were submitted.
     */
    private final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public static void init(Application app) {
        application = app;
    }

    public static AppContext getInstance() {
        return instance;
    }

    public static Context getContext() {
        return app();
    }

    public static Application getApp() {
        return app();
    }

    public static Application getApplication() {
        return app();
    }

    public static Application get() {
        return app();
    }

    private static Application app() {
        try {
            // ActivityThread.currentApplication is a hidden framework method; any reflection
            // failure is logged and falls through to the stored field, which is null until init
            // runs.
            Object current = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (current != null) {
                return (Application) current;
            }
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
        return application;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String id) {
        appId = id;
    }

    public ContentResolver getContentResolver() {
        return app().getContentResolver();
    }

    public String getPackageName() {
        return app().getPackageName();
    }

    public Executor getBackgroundExecutor() {
        return backgroundExecutor;
    }

    public Executor getUiExecutor() {
        return uiHandler::post;
    }
}
