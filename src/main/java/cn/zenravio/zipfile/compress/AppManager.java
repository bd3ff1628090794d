/*
 * Finishes the app by asking ActivityManager for this app's tasks and calling finishAndRemoveTask
 * on each, which also drops them from the recents list; getInstance returns the one shared
 * instance.
 */
package cn.zenravio.zipfile.compress;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Closes the app: finishes every task of the app.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();

    public static AppManager getInstance() {
        return instance;
    }

    public void exitApp() {
        ActivityManager activityManager = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.AppTask task : activityManager.getAppTasks()) {
            task.finishAndRemoveTask();
        }
    }
}
