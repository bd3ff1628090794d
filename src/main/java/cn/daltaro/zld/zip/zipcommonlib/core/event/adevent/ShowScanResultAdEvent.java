/*
 * Bundles a scan-result ad's location code, Activity, content and hint. The constructor takes
 * content before activity and hint last, so swapping the two String arguments still compiles and
 * silently exchanges content and hint.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.event.adevent;

import android.app.Activity;

public class ShowScanResultAdEvent {
    public ShowScanResultAdEvent(int ad_location, String content, Activity activity, String hint) {
        this.ad_location = ad_location;
        this.activity = activity;
        this.content = content;
        this.hint = hint;
    }

    /**
     * Always overwritten by the sole constructor, so -1 is never seen.
     */
    public int ad_location = -1;

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getAdLocation() {
        return ad_location;
    }

    public void setAdLocation(int ad_location) {
        this.ad_location = ad_location;
    }

    private String hint;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    private String content;

    public Activity getContext() {
        return activity;
    }

    public void setContext(Activity activity) {
        this.activity = activity;
    }

    public Activity activity;

}
