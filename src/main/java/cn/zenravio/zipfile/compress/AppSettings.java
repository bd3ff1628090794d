/*
 * Reads and writes app-wide switches, counters and user fields kept in two preference stores:
 * SpConfigHelper for configuration and usage counters, and UserPrefs for the user's own data such
 * as token and VIP flags. Most methods turn one stored value into a boolean by comparing it with a
 * fixed code, using a default chosen per key when the key is absent. A few keep state across
 * calls: the promotion cycle rolls its stored start forward, the watch-video quota counts up to a
 * configured limit, and the Android ID is cached once privacy consent exists. getPref results are
 * cast directly, so each key must be stored with the type its reader casts to.
 */
package cn.zenravio.zipfile.compress;

import android.provider.Settings;
import android.text.TextUtils;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PraiseCloseConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;

import java.io.File;
import java.sql.Date;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import io.reactivex.disposables.CompositeDisposable;

public class AppSettings {

    /**
     * Returns true only when the feedback entry was tapped within the last 3 days and no success
     * timestamp was written in the last 10 seconds; if it was never tapped, it returns false.
     */
    public static boolean shouldShowFeedbackPrompt() {
        // The click time is written by updateFeedbackClickTime, and only for a logged-in user.
        // Both values are cast to long, so they must be stored as longs.
        long clickTime = (long) SpConfigHelper.getPref("click_feedback_time",0L);
        long clickTimeSuccess = (long) SpConfigHelper.getPref("click_feedback_sucess_time",0L);
        if (clickTime == 0) {
            return false;
        }
        // 时间超过3天不弹幕
        if ((System.currentTimeMillis() - clickTime) > 3600 * 1000 * 24 * 3) {
            return false;
        }
        //若 客服10秒内有调用返回，不弹幕
        boolean showService = (System.currentTimeMillis() - clickTimeSuccess) > 10 * 1000;
        return showService;
    }

    public static boolean isUserLogUnderLimit() {
        File dir = ToastUtils.getLogFile(AppContext.getContext());
        // A missing log file or folder counts as not under the limit, so this returns false.
        if (!dir.exists()) {
            return false;
        }
        // This is File.length, so for a directory the value is not the size of its contents.
        long dir_length = dir.length();
        int max_size = (int) SpConfigHelper.getPref("user_log_size_max", 0);
        new StringBuilder().append("user_Log_size_max:").append(max_size);
        new StringBuilder().append("length:").append(dir_length);
        // The megabyte limit is multiplied in int arithmetic, so a limit of 2048 or more
        // overflows. A limit of 0 (the default) makes this always false.
        return dir_length < max_size * 1024 * 1024 ;
    }

    /**
     * True when the stored close time falls on a different day-of-month or month than now; the
     * year is ignored, so the same date a year later counts as "not due".
     */
    public static boolean isAppPraiseDue() {
        long time = (long) SpConfigHelper.getPref("app_praise_close_time", 0L);
        new StringBuilder().append("time:").append(time);
        // With the default time of 0, this compares against the epoch date in the device's time
        // zone.
        int close_day = new Date(time).getDate();
        // getDate is the day of the month (1–31) and getMonth is 0–11, both read in the device's
        // local time zone.
        int close_month = new Date(time).getMonth();
        int now_day = new Date(System.currentTimeMillis()).getDate();
        int now_month = new Date(System.currentTimeMillis()).getMonth();
        // Example: closed on 5 March and checked on 6 March gives true because the days differ.
        // Checked later the same day gives false.
        return close_month != now_month
                || close_day != now_day  ;
    }

    /**
     * These flags are stored as booleans with a default of false, so an absent key turns each
     * feature off. Keys must match their stored spelling exactly, for example refound_on.
     */
    public static boolean isPayProtocolOn() {
        return (boolean) SpConfigHelper.getPref("pay_protocol_on",false);
    }

    public static boolean isAppealOn() {
        return (boolean) SpConfigHelper.getPref("appeal_on",false);
    }

    public static boolean isRefundOn() {
        return (boolean) SpConfigHelper.getPref("refound_on",false);
    }

    public static boolean isBuyPageHitOn() {
        return (boolean) SpConfigHelper.getPref("buy_page_hit_on",false);
    }

    public static boolean isBuyHitOn() {
        return (boolean) SpConfigHelper.getPref("buy_hit_on",false);
    }

    public static boolean isBuyPageKeepUserHitOn() {
        return (boolean) SpConfigHelper.getPref("buy_page_keep_user_hit_on",false);
    }

    /**
     * Same rule as shouldShowFeedbackPrompt, but it reads the service-click keys instead.
     */
    public static boolean shouldShowServicePrompt() {
        long clickTime = (long) SpConfigHelper.getPref("click_service_time",0L);
        long clickTimeSuccess = (long) SpConfigHelper.getPref("click_service_sucess_time",0L);
        if (clickTime == 0) {
            return false;
        }
        // 时间超过3天不弹幕
        if ((System.currentTimeMillis() - clickTime) > 3600 * 1000 * 24 * 3) {
            return false;
        }
        //若 客服10秒内有调用返回，不弹幕
        boolean showService = (System.currentTimeMillis() - clickTimeSuccess) > 10 * 1000;
        return showService;
    }

    /**
     * The ad-free switches are ints where only 1 means on. Absent keys default to 0, which is off.
     */
    public static boolean isShowAdFreeCompressPic() {
        int ad_free_free_compress_pic = (int) SpConfigHelper.getPref("is_show_ad_free_compress_pic", 0);
        return ad_free_free_compress_pic==1;
    }

    public static boolean isShowAdFreeCompressVideo() {
        int ad_free_free_compress_video = (int) SpConfigHelper.getPref("is_show_ad_free_compress_video", 0);
        return ad_free_free_compress_video==1;
    }

    public static boolean isFreeUseLoginStrategy() {
        // Reads function_freeUse_login_strategy, whatever the local variable's name suggests.
        int ad_free_free_compress_pic = (int) SpConfigHelper.getPref("function_freeUse_login_strategy", 0);
        return ad_free_free_compress_pic==1;
    }

    public static boolean isShowAdFreeUnzip() {
        int ad_free_unzip = (int) SpConfigHelper.getPref("is_show_ad_free_unzip", 0);
        return ad_free_unzip==1;
    }

    public static boolean isShowAdFreeZip() {
        int ad_free_zip = (int) SpConfigHelper.getPref("is_show_ad_free_zip", 0);
        return ad_free_zip==1;
    }

    /**
     * Check mode is treated as on unless the stored value is something other than 1; when the key
     * is missing, it is on.
     */
    public static boolean isCheckModeOn() {
        int check_mode = (int) SpConfigHelper.getPref("check_mode",1);
        return check_mode == 1;
    }

    public static boolean isShareVipOn(){
        // These VIP gates store the strings "on" and "off". The comparison is case-sensitive, so
        // "ON" counts as off, and a non-string stored value fails the cast.
        String shareVipOn = (String) SpConfigHelper.getPref("share_vip","off");
        new StringBuilder().append("share_vip:").append(shareVipOn);
        return shareVipOn.equals("on");
    }

    public static boolean isSaveAlbumVipOn(){
        String shareVipOn = (String) SpConfigHelper.getPref("save_album_vip","off");
        return shareVipOn.equals("on");
    }

    public static boolean isOtherSoftwareVipOn(){
        String shareVipOn = (String) SpConfigHelper.getPref("other_software_open_vip","off");
        return shareVipOn.equals("on");
    }

    public static boolean isFilePathVipOn(){
        String filePathVipOn = (String) SpConfigHelper.getPref("file_path_vip","off");
        return filePathVipOn.equals("on");
    }

    public static boolean isCompressVip(){
        String compressVip = (String) SpConfigHelper.getPref("compress_vip","off");
        return compressVip.equals("on");
    }

    public static boolean isAdClosed() {
        // Only the value 2 means closed; the default of 1 and any other value mean not closed.
        return (int) UserPrefs.getPref("is_close_ad", 1)  ==2;
    }

    public static boolean shouldShowAdToday() {
        // The stored date has to be written in DateUtils.formatDateOnly's format, or it never
        // equals today and the ad shows on every call.
        String last = (String) SpConfigHelper.getPref("last_show_data_of_ad", "");
        String now = DateUtils.formatDateOnly(System.currentTimeMillis());
        // Compares formatted date strings, so the ad shows at most once per calendar day as
        // DateUtils formats it. An empty stored value always differs from today.
        return !last.equals(now);
    }

    public static boolean isAdFreeUseOn() {
        // The key contains a trailing space, so it is a separate preference from "is_close_tab".
        return (int) SpConfigHelper.getPref("is_close_tab ", 1) == 1;
    }

    public static boolean isCrazyAdOn() {
        String is_crazy_ad = (String) SpConfigHelper.getPref("is_crazy_ad", "2");
        // Any value other than "2", including an empty string, turns this on.
        return !is_crazy_ad.equals("2");
    }

    public static boolean isPrivilegeTagOn() {
        return  (boolean) SpConfigHelper.getPref("privilege_tag_on",false);
    }

    /**
     * The default is 1, so an absent key reads as a first install until a different value is
     * stored.
     */
    public static boolean isFirstInstall() {
        return (int) SpConfigHelper.getPref("is_first_install_app", 1)  ==1;
    }

    public static boolean isUploadLogOn(){
        int uploadLogSwitch = (int) SpConfigHelper.getPref("upload_log_switch",0);
        return uploadLogSwitch==1;
    }

    public static boolean isUploadFileSwitchOn(){
        int uploadFileSwitch = (int) SpConfigHelper.getPref("upload_file_switch",0);
        return uploadFileSwitch==1;
    }

    public static boolean isLoginStrategyOn(){
        int uploadFileSwitch = (int) SpConfigHelper.getPref("function_login_strategy",0);
        new StringBuilder().append("login_strategy:").append(uploadFileSwitch);
        return uploadFileSwitch==1;
    }

    public static boolean isPayLoginStrategyOn(){
        int payLoginStrategyOn = (int) SpConfigHelper.getPref("pay_login_strategy",0);
        // Check mode forces the value to 0, which makes this method return true. The method is
        // true whenever the stored value is 0.
        payLoginStrategyOn = isCheckModeOn()?0:payLoginStrategyOn;
        return payLoginStrategyOn==0;
    }

    public static boolean isTryFiveStart() {
        // Read from UserPrefs, and true only for 2. The similar IS_FIVE_STAR flag below comes from
        // SpConfigHelper and uses 1.
        int try_five_start = (int) UserPrefs.getPref("try_five_start",0);
        return  try_five_start == 2;
    }

    public static boolean isFiveStar() {
        int is_five_start = (int) SpConfigHelper.getPref("IS_FIVE_STAR", 0);
        return  is_five_start == 1;
    }

    /**
     * Returns true only for a logged-in VIP. For a logged-in non-VIP with a pending pay callback
     * flag, it starts an asynchronous refresh and still returns false for now.
     */
    public static boolean needsVipRefresh() {
        if (!isLoggedIn()) {
            return false;
        }
        if ((int) UserPrefs.getPref("is_vip", 0) == 1) {
            return true;
        }
        // The flag is not cleared here, so every call for a logged-in non-VIP with the flag set
        // starts another refresh.
        int pay_back_success = (int) SpConfigHelper.getPref("pay_back_success", 0);
        if(pay_back_success == 1) {
            refreshUserInfo();
        }
        return false;
    }

    /** A logged-in lifetime VIP. */
    public static boolean isSuperVip() {
        // The lifetime flag counts only together with a token, so a leftover flag without a token
        // reads as false.
        return isLoggedIn() && (int) UserPrefs.getPref(UserPrefs.KEY_IS_ALL_LIFT_VIP, 0) == 1;
    }

    /** This build limits the size of free compressions (see jieya_yasuo_maxsize). */
    public static boolean isSizeUnlimited() {
        return false;
    }

    public static boolean isLoggedIn() {
        // Login is judged only by a non-empty token, whatever the other user fields hold.
        String token = (String) UserPrefs.getPref("token", "");
        return !TextUtils.isEmpty(token);
    }

    public static boolean isWatchVideoShown() {
        // Stored as a string. Only "1" shows the entry, and the default is "1".
        String isshow_watchvideo = (String) SpConfigHelper.getPref("isshow_watchvideo", "1");
        return isshow_watchvideo.equals("1");
    }

    public static void updateServiceClickTime(){
        // A logged-out user's click is not recorded, so shouldShowServicePrompt stays false for
        // them unless an older time is already stored.
        if(isLoggedIn()) {
            SpConfigHelper.putPref("click_service_time", System.currentTimeMillis());
        }
    }

    public static void updateFeedbackClickTime(){
        if(isLoggedIn()) {
            SpConfigHelper.putPref("click_feedback_time", System.currentTimeMillis());
        }
    }

    public static boolean isJiamiFreeOn() {
        // A string flag where "1", the default, means free and anything else means not free.
        String jiamiFree = (String) SpConfigHelper.getPref("isfree_jiamijiemi_file", "1");
        return jiamiFree.equals("1");
    }

    public static boolean isPraiseClosed() {
        // Any non-zero value, not just 1, counts as closed.
        return ((int) SpConfigHelper.getPref("praise_close",0))!=0;
    }

    /**
     * Promotions run in repeating cycles of unit_time seconds. Each cycle is active for its first
     * dur_time seconds. For example, with unit 3600 and duration 600, it is active for 10 minutes
     * out of each hour.
     */
    public static boolean isPromotionActive() {
        long start_time = (long) SpConfigHelper.getPref("promotion_unit_start_time",0L);
        int unit_time = (int) SpConfigHelper.getPref("promotion_unit_time",0);
        int dur_time = (int) SpConfigHelper.getPref("promotion_duration_time",0);
        new StringBuilder().append("start_time:").append(start_time);
        new StringBuilder().append("unit_time:").append(unit_time);
        new StringBuilder().append("dur_time:").append(dur_time);
        // When the current cycle has elapsed, a new cycle starts now. With a unit of 0, every call
        // after 1 ms restarts the cycle, so it stays active whenever the duration is greater than
        // 0.
        if (System.currentTimeMillis() - start_time > unit_time * 1000) {
            // The new cycle starts at the time of the call, not at the old cycle's boundary. With
            // unit 3600 and duration 600, a cycle first checked at 11:20 is active from 11:20 to
            // 11:30.
            SpConfigHelper.putPref("promotion_unit_start_time", System.currentTimeMillis());
            start_time= (long) SpConfigHelper.getPref("promotion_unit_start_time",0L);
        }
        // The seconds-to-ms product is int arithmetic, so durations over about 24.8 days overflow.
        start_time = start_time + dur_time * 1000;
        // Example: start 10:00:00, unit 3600, duration 600 gives an end of 10:10:00. A call at
        // 10:05 returns true and a call at 10:15 returns false.
        return System.currentTimeMillis() < start_time;
    }

    public static long getPromotionEndTime() {
        long start_time = (long) SpConfigHelper.getPref("promotion_unit_start_time",0L);
        int dur_time = (int) SpConfigHelper.getPref("promotion_duration_time",0);
        // This reads the stored start without rolling it forward, so it can lag until
        // isPromotionActive has been called.
        return start_time + dur_time * 1000;
    }

    public static int getRemainingWatchVideo() {
        // The limit key contains two trailing spaces; the same exact key is used in
        // consumeWatchVideoQuota and isWatchVideoLimitReached. A non-numeric stored value throws
        // NumberFormatException.
        return Integer.valueOf((String) SpConfigHelper.getPref("freeuse_watchvideo_num  ", "1")) - (int) SpConfigHelper.getPref("watchvideo_num",0);
    }

    public static int getFreeYasuoFileNum() {
        // Stored as a string and parsed, with a default of "3". A non-numeric value throws.
        return Integer.valueOf((String) SpConfigHelper.getPref("free_yasuo_filenum", "3"));
    }

    /**
     * Counts one watched video. It returns true once the limit is reached. The counter stops at
     * the limit, and calls past it return true without writing.
     */
    public static boolean consumeWatchVideoQuota() {
        // Example with a limit of 3: counts 0→1 and 1→2 are stored and return false, 2→3 stores 3
        // and returns true, and later calls compute 4 > 3 and return true without storing.
        int freeuse_watchvideo_num = Integer.valueOf((String) SpConfigHelper.getPref("freeuse_watchvideo_num  ", "1"));
        int watchvideo_num = (int) SpConfigHelper.getPref("watchvideo_num",0);
        watchvideo_num++;
        if (watchvideo_num < freeuse_watchvideo_num) {
            SpConfigHelper.putPref("watchvideo_num",watchvideo_num);
            return false;
        } else if (watchvideo_num == freeuse_watchvideo_num) {
            SpConfigHelper.putPref("watchvideo_num",watchvideo_num);
            return true;
        } else  {
            return true;
        }
    }

    public static boolean isWatchVideoLimitReached() {
        // Reads the same two keys without changing them. With the default limit of 1 and a count
        // of 0, this is false until one video has been consumed.
        int freeuse_watchvideo_num = Integer.valueOf((String) SpConfigHelper.getPref("freeuse_watchvideo_num  ", "1"));
        int watchvideo_num = (int) SpConfigHelper.getPref("watchvideo_num",0);
        return watchvideo_num >= freeuse_watchvideo_num;
    }

    /**
     * The cached ID is used unless it is empty or the "000000" placeholder. The system ID is read
     * and cached only after privacy consent; before consent, the placeholder is returned.
     */
    public static String getAndroidId() {
        String or = (String) SpConfigHelper.getPref("android_id","000000");
        if(!TextUtils.isEmpty(or) && !or.equals("000000")){
            return or;
        } else {
            boolean is_agree_privacy =  (boolean) SpConfigHelper.getPref("is_agree_privacy", false);
            if (is_agree_privacy) {
                // readSystemAndroidId returns "" for both null and the rejected fixed value, so
                // both cases end in the placeholder branch.
                String android_id = readSystemAndroidId();
                if(TextUtils.isEmpty(android_id)){
                    // Storing the placeholder keeps the same sentinel that the cache check above
                    // rejects, so a later call reads the system again.
                    android_id = "000000";
                }
                SpConfigHelper.putPref("android_id", android_id);
                return android_id;
            } else {
               return or;
            }
        }
    }

    public static String readSystemAndroidId() {
        String androidId = Settings.Secure.getString(Utils.getApp().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        new StringBuilder().append("androidId1:").append(androidId);
        // 部分设备返回的固定值，视为无效
        if ("9774d56d682e549c".equals(androidId)) {
            return "";
        }
        // A null from the system becomes "", so callers only need to test for empty.
        return (androidId == null) ? "" : androidId;
    }

    public static int getAdJumpPageNum(){
        return  (int) SpConfigHelper.getPref("AD_jump_page_num",0);
    }

    public static int getStartAppNums(){
        return  (int) SpConfigHelper.getPref("start_app_nums",0);
    }

    public static String getAppealTitle(){
        return (String) SpConfigHelper.getPref("appeal_title","软件申诉");
    }

    public static String getRefundTitle(){
        return (String) SpConfigHelper.getPref("refound_title","退款申请");
    }

    public static void incrementStartAppNums(){
        // Counters are ints that start from 0 when absent. Every increment method below uses the
        // same read, increment and write pattern.
        int start_app_nums = (int) SpConfigHelper.getPref("start_app_nums",0);
        start_app_nums++;
        SpConfigHelper.putPref("start_app_nums",start_app_nums);
    }

    public static void incrementAdJumpPageNum(){
        int ad_jump_page_num = (int) SpConfigHelper.getPref("AD_jump_page_num",0);
        ad_jump_page_num++;
        SpConfigHelper.putPref("AD_jump_page_num",ad_jump_page_num);
    }

    public static void incrementZipSuccessNum(){
        int zip_success_num = (int) SpConfigHelper.getPref("zip_success_num",0);
        zip_success_num++;
        SpConfigHelper.putPref("zip_success_num",zip_success_num);
    }

    public static void incrementUnzipSuccessNum(){
        int unzip_success_num = (int) SpConfigHelper.getPref("unzip_success_num",0);
        unzip_success_num++;
        SpConfigHelper.putPref("unzip_success_num",unzip_success_num);
    }

    public static void incrementCompressPicSuccessNum(){
        int compress_pic_success_num = (int) SpConfigHelper.getPref("compress_pic_success_num",0);
        compress_pic_success_num++;
        SpConfigHelper.putPref("compress_pic_success_num",compress_pic_success_num);
    }

    public static void incrementCompressVideoSuccessNum(){
        int compress_video_success_num = (int) SpConfigHelper.getPref("compress_video_success_num",0);
        compress_video_success_num++;
        SpConfigHelper.putPref("compress_video_success_num",compress_video_success_num);
    }

    public static void onFileRecovered(){
        // Increments recover_success_num in the same way as the counters above.
        int recover_success_num = (int) SpConfigHelper.getPref("recover_success_num",0);
        recover_success_num++;
        SpConfigHelper.putPref("recover_success_num",recover_success_num);
    }

    public static int getPermissionReadWriteGranted(){
        return (int) SpConfigHelper.getPref("permission_readwrite_granted",0);
    }

    public static int getPermissionCameraGranted(){
        return (int) SpConfigHelper.getPref("permission_camera_granted",0);
    }

    /**
     * Starts at 1. The first config entry whose channel matches decides the result: its
     * page_status is used if the version rule matches, otherwise 1. Malformed JSON or numbers also
     * leave 1.
     */
    public static int getPageShowStatus() {
        boolean is_check_mode =isCheckModeOn();
        String json = (String) SpConfigHelper.getPref("page_show_json", "");
        // The stored JSON is unescaped as XML first, so entities such as &quot; become real quotes
        // before parsing.
        json = StringEscapeUtils.unescapeXml(json);
        // The install's channel decides which entry applies.
        String cid = ChannelResolver.getChannel(AppContext.getContext());
        new StringBuilder().append("json1:").append(json);
        // Versions are compared as digit strings with the dots removed, e.g. "1.2.10" becomes 1210
        // and "1.3.0" becomes 130, so versions with different digit counts do not order correctly.
        int version_code = Integer.valueOf(AppUtils.getAppVersionName(AppContext.getContext().getPackageName()).replace(".", ""));
        // The version parse above runs before the try, so a version name with characters other
        // than digits and dots throws out of this method instead of giving 1.
        int page_status = 1;
        try {
            // Entries are scanned in order, and only the first entry with a matching channel is
            // used.
            JSONArray jsonArray = new JSONArray(json);
            int i = 0;
            while (i < jsonArray.length()) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String cid1 = jsonObject.getString("channel");
                String version_tag = jsonObject.getString("version");
                // The operator prefix is stripped only to get the number; the original tag still
                // selects the operator. The two-character prefixes are checked before the
                // one-character ones so that ">=" is not read as ">".
                String version = version_tag.replace(">", "");
                version = version.replace("<", "");
                version = version.replace("=", "");
                version = version.replace(".", "");
                // This parses every entry, even those for other channels, so one bad version
                // string in an earlier entry ends the search and gives 1.
                int version_1 = Integer.valueOf(version);
                String page_status_1 = jsonObject.getString("page_status");
                // Example: app 1.2.3 gives 123. An entry with a matching channel, version
                // ">=1.2.0" and page_status "2" strips to 120, the tag starts with ">=", and 123
                // >= 120, so 2 is returned.
                if (cid.equals(cid1)) {
                    boolean greater_version = false;
                    if (!version_tag.startsWith(">=")) {
                        if (!version_tag.startsWith("<=")) {
                            if (!version_tag.startsWith("=")) {
                                if (!version_tag.startsWith(">")) {
                                    if (!version_tag.startsWith("<")) {
                                        // A tag with no operator prefix means an exact match.
                                        if (version_code == version_1) {
                                            greater_version = true;
                                        }
                                    } else if (version_code < version_1) {
                                        greater_version = true;
                                    }
                                } else if (version_code > version_1) {
                                    greater_version = true;
                                }
                            } else if (version_code == version_1) {
                                greater_version = true;
                            }
                        } else if (version_code <= version_1) {
                            greater_version = true;
                        }
                    } else if (version_code >= version_1) {
                        greater_version = true;
                    }
                    if (greater_version) {
                        page_status = Integer.valueOf(page_status_1);
                    }

                    // Returns even when the version rule fails, so a later entry for the same
                    // channel is never consulted.
                    return page_status;
                }
                i++;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }


        return page_status;
    }

    /**
     * Returns null when the stored JSON is empty.
     */
    public static PraiseCloseConfigBean getCommentConfig() {
        String json = (String) SpConfigHelper.getPref("comment_config", "");
        Gson gson = new Gson();
        // Malformed JSON makes Gson throw, and this method does not catch it.
        PraiseCloseConfigBean praiseCloseConfigBean = gson.fromJson(json, PraiseCloseConfigBean.class);
        return praiseCloseConfigBean;
    }

    public static PraiseCloseConfigBean.FunctionPraiseConfigBean.LocationConfigBean getLocationConfig(int popup_location) {
        PraiseCloseConfigBean praiseCloseConfigBean = getCommentConfig();
        if (praiseCloseConfigBean != null) {
            // Assumes that a parsed config always has function_praise_config and location_config
            // present.
            for (PraiseCloseConfigBean.FunctionPraiseConfigBean.LocationConfigBean locationConfigBean : praiseCloseConfigBean.getFunction_praise_config().getLocation_config()) {
                // Returns the first entry for that location. Null means no entry matches or no
                // config is stored.
                if (locationConfigBean.getPopup_location() == popup_location) {
                    return locationConfigBean;
                }
            }
        }
        return null;
    }

    public static Boolean[] getPayChannels(){
        // The default "1,2" parses to Ali and Ali HTML, the same result as the empty-input
        // fallback.
        String payChannel = (String) SpConfigHelper.getPref("show_pay_channel","1,2");
        return parsePayChannels(payChannel);
    }


    /**
     * Result slots: 0 Ali, 1 Ali red packet, 2 Ali HTML, 3 WeChat, 4 WeChat red packet, 5 WeChat
     * scan. Empty input or no known codes gives the default of slots 0 and 2 only.
     */
    public static Boolean[] parsePayChannels(String payChannel) {
        Boolean[] booleans = new Boolean[6];
        if(TextUtils.isEmpty(payChannel)){
            booleans[0] = true;
            booleans[1] = false;
            booleans[2] = true;
            booleans[3] = false;
            booleans[4] = false;
            booleans[5] = false;
            return booleans;
        }
        // Codes are matched exactly after splitting on commas, so " 2" with a space or an unknown
        // code such as "3" is ignored.
        String[] strings = payChannel.split(",");
        boolean isAliShow = false;
        boolean isAliHtmlShow = false;
        boolean isAliRedPacketActivity = false;
        boolean isWeChatShow = false;
        boolean isWeChatRedPacketActivity = false;
        boolean isWeChatScanShow = false;
        for (int i = 0; i < strings.length; i++) {
            if(strings[i].equals("1")){
                isAliShow = true;
            }
            if(strings[i].equals("2")){
                isAliHtmlShow = true;
            }
            if(strings[i].equals("6")){
                isAliRedPacketActivity = true;
            }
            if(strings[i].equals("7")){
                isWeChatShow = true;
            }
            if(strings[i].equals("9")){
                isWeChatRedPacketActivity = true;
            }
            if(strings[i].equals("10")){
                isWeChatScanShow = true;
            }
        }
        if(!isAliShow && !isAliHtmlShow&& !isAliRedPacketActivity&& !isWeChatShow&& !isWeChatRedPacketActivity&& !isWeChatScanShow){
            booleans[0] = true;
            booleans[1] = false;
            booleans[2] = true;
            booleans[3] = false;
            booleans[4] = false;
            booleans[5] = false;
            return booleans;
        }
        // When any two of codes 1, 6 and 9 are present, only slot 0 stays on; for example, "1,6"
        // gives Ali only.
        if((isAliShow && isAliRedPacketActivity) || (isAliShow && isWeChatRedPacketActivity) || (isAliRedPacketActivity && isWeChatRedPacketActivity)){
            isAliShow = true;
            isAliRedPacketActivity = false;
            isWeChatRedPacketActivity = false;
        }
        // When any two of codes 2, 7 and 10 are present, only slot 2 stays on.
        if((isAliHtmlShow && isWeChatShow) || (isAliHtmlShow && isWeChatScanShow) || (isWeChatShow && isWeChatScanShow)){
            isAliHtmlShow = true;
            isWeChatShow = false;
            isWeChatScanShow = false;
        }
        booleans[0] = isAliShow;
        booleans[1] = isAliRedPacketActivity;
        booleans[2] = isAliHtmlShow;
        booleans[3] = isWeChatShow;
        booleans[4] = isWeChatRedPacketActivity;
        booleans[5] = isWeChatScanShow;
        return booleans;
    }

    public static List<String> getPayFormats() {
        String payFormat = (String) SpConfigHelper.getPref("pay_format","");
        // An empty setting gives a one-element list containing "". The list is fixed-size and
        // backed by the split array.
        String[] split = payFormat.split(",");
        return Arrays.asList(split);
    }

    public static String getUserId() {
       // The default is "tmp" rather than empty, so an empty check cannot detect a missing id.
       // getLastUserId uses the same default.
       return (String)UserPrefs.getPref("user_id" ,"tmp");
    }

    public static String getUserIdShow() {
        return (String)UserPrefs.getPref("user_id_show","");
    }


    public static String getToken() {
        return (String)UserPrefs.getPref("token","");
    }

    public static String getNickname() {
        return (String)UserPrefs.getPref("nickname","");
    }

    public static String getUserIconUrl() {
        // The key is spelled iocn_url, and whatever stores the icon must use that exact key.
        return (String)UserPrefs.getPref("iocn_url","");
    }

    /**
     * The caller gets no result back. Success shows only through the saved details and the
     * UpdataUserInfoEvent posted afterwards.
     */
    public static  void refreshUserInfo() {
        // The holder is local and never disposed here, so the request runs to completion on its
        // own.
        CompositeDisposable holder = new CompositeDisposable();
        holder.add(ApiServiceProxy.getInstance().getUserDetail()
                .compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new BaseObserver<UserDetailBean>(null) {
                    @Override
                    public void onNext(UserDetailBean userDetailBean) {
                        UserPrefs.saveUserDetail(userDetailBean);
                        // The event is posted after the details are saved, so listeners read
                        // updated prefs.
                        RxBus.getDefault().post(new UpdataUserInfoEvent());
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                }));
    }

    public static String getShareUrl() {
        // The default URL is built on every call, even when a stored share_url is what gets
        // returned.
        String share_url = (String) SpConfigHelper.getPref("share_url", "http://app.example/index/share/shareApp" + AppUtils2.getCommonUrlParams()  );
        return share_url;
    }

    public static String getShareTitle() {
        // The title and the description both fall back to the app name when they are not
        // configured.
        String share_title = (String) SpConfigHelper.getPref("share_title", AppContext.getContext().getResources().getString(R.string.app_name));
        return share_title;
    }

    public static String getShareDescription() {
        String share_des = (String) SpConfigHelper.getPref("share_des", AppContext.getContext().getResources().getString(R.string.app_name));
        return share_des;
    }

    public static String getLastUserId() {
        String last_user_id = (String) UserPrefs.getPref("last_user_id", "tmp");
        return last_user_id;
    }
}
