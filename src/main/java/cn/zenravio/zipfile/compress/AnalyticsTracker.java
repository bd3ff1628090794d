/*
 * Static wrappers around MobclickAgent. Every onEvent and track variant leads to one of three
 * trackEvent overloads: an id alone goes to onEvent, and one or two key/value pairs are put into a
 * new HashMap sent with onEventObject. getChannel and getDeviceInfo give values that callers
 * attach to events.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.os.Build;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends app events to Umeng analytics: an event id, optionally with one or two key/value pairs.
 */
public class AnalyticsTracker {

    public static void trackEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void trackEvent(Context context, String eventId, String key, String value) {
        // A new map is built on each call, so events never share pairs.
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        MobclickAgent.onEventObject(context, eventId, map);
    }

    public static void trackEvent(Context context, String eventId, String key1, String value1, String key2, String value2) {
        Map<String, Object> map = new HashMap<>();
        // If key1 equals key2, the second value replaces the first; e.g. ("a","1") and ("a","2")
        // send only {a=2}.
        map.put(key1, value1);
        map.put(key2, value2);
        MobclickAgent.onEventObject(context, eventId, map);
    }

    /**
     * These onEvent overloads only forward to the trackEvent overload with the same arguments.
     */
    public static void onEvent(Context context, String eventId) {
        trackEvent(context, eventId);
    }

    public static void onEvent(Context context, String eventId, String key, String value) {
        trackEvent(context, eventId, key, value);
    }

    public static void onEvent(Context context, String eventId, String key1, String value1, String key2, String value2) {
        trackEvent(context, eventId, key1, value1, key2, value2);
    }

    /**
     * This and the three methods after it forward to the one-pair trackEvent; the value is sent as
     * a String.
     */
    public static void onEventValue(Context context, String eventId, String key, String value) {
        trackEvent(context, eventId, key, value);
    }

    public static void trackEventValue(Context context, String eventId, String key, String value) {
        trackEvent(context, eventId, key, value);
    }

    public static void onEventWithValue(Context context, String eventId, String key, String value) {
        trackEvent(context, eventId, key, value);
    }

    public static void trackEventWithValue(Context context, String eventId, String key, String value) {
        trackEvent(context, eventId, key, value);
    }

    /**
     * This and the two methods after it forward to the two-pair trackEvent, so the same
     * duplicate-key rule applies.
     */
    public static void onEventWithReason(Context context, String eventId, String key1, String value1, String key2, String value2) {
        trackEvent(context, eventId, key1, value1, key2, value2);
    }

    public static void trackEventWithTwoKeys(Context context, String eventId, String key1, String value1, String key2, String value2) {
        trackEvent(context, eventId, key1, value1, key2, value2);
    }

    public static void trackFailure(Context context, String eventId, String key1, String value1, String key2, String value2) {
        trackEvent(context, eventId, key1, value1, key2, value2);
    }

    /** The channel reported with failure events. */
    public static String getChannel() {
        // Uses the application context from AppContext, not a context passed by the caller.
        return ChannelResolver.getChannel(AppContext.getContext());
    }

    /** Maker and model of the device, reported with failure events. */
    public static String getDeviceInfo() {
        // Maker and model joined by a single space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
