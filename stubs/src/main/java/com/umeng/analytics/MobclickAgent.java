/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), which no public
 * registry serves. Only the members the app calls; events and errors are kept in memory and
 * go nowhere.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    public enum PageMode {
        AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL
    }

    /** Event ids recorded since start, oldest first. */
    public static final List<String> events = new ArrayList<>();

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onEvent(Context context, String eventId) {
        events.add(eventId);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        events.add(eventId);
    }

    public static void reportError(Context context, Throwable e) {
    }
}
