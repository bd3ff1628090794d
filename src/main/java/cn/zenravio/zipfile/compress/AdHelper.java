package cn.zenravio.zipfile.compress;

import android.app.Activity;

import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.InsertAwardEvent;
import cn.daltaro.zldkj.zldadlibrary.AdConstants;
import cn.daltaro.zldkj.zldadlibrary.AdManager;

/**
 * The main screen's ads, through the ad library. No ad is asked for VIP, in check mode or when
 * the user's ads are closed.
 */
public class AdHelper {

    public Activity activity;

    public AdHelper(Activity activity) {
        this.activity = activity;
    }

    public static boolean isAdOff() {
        // Any one of check mode, closed ads or needsVipRefresh turns every ad off.
        return AppSettings.isCheckModeOn() || AppSettings.isAdClosed() || AppSettings.needsVipRefresh();
    }

    /**
     * The homepage interstitial (首页插屏).
     */
    public void loadAd() {
        if (isAdOff()) {
            return;
        }
        // The homepage interstitial needs nothing done when it ends.
        AdManager.getInstance().showInsertAd(activity, AdConstants.AD_SUBTYPE_INTERACTION_HOMEPAGE, () -> {
        });
    }

    /**
     * The ad a screen asks for with ShowInsertAdEvent before its action: the reward video before
     * unzip (location 4), the function interstitial (功能插屏) elsewhere. When no ad is shown the
     * screen goes on at once through InsertAwardEvent, which names the screen so that only it
     * goes on.
     */
    public void showInsertAd(Activity screen, int adLocation) {
        if (isAdOff()) {
            // With ads off the event is posted at once, so the screen goes on without waiting.
            RxBus.getDefault().post(new InsertAwardEvent(adLocation, screen));
        } else if (adLocation == 4) {
            // Here the event is posted only from the ad's callback, so the screen waits until that
            // callback runs.
            AdManager.getInstance().showVideoAd(screen, AdConstants.AD_SUBTYPE_VIDEO_TYPE_1,
                    () -> RxBus.getDefault().post(new InsertAwardEvent(adLocation, screen)));
        } else {
            AdManager.getInstance().showInsertAd(screen, AdConstants.AD_SUBTYPE_INTERACTION_FUNCTION,
                    () -> RxBus.getDefault().post(new InsertAwardEvent(adLocation, screen)));
        }
    }
}
