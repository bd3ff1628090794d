/*
 * Carries the extra settings nested inside GetAdTimePeriodConfigBean. These are an ad show type
 * and an on/off string, a show-ad-icon string, and counters for jump pages, maximum ad watches,
 * free exports per watch, app opens and stay time. Every int field reads 0 and every string null
 * until set, so an unset counter looks the same as one set to 0.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

public class ExtraDTO {
    private String ad_show_type;

    private int jump_page_num;

    private int max_watch_ad_num;

    /**
     * one_watch_ad_free_export_num is stored per watch, and nothing here multiplies it by
     * max_watch_ad_num. A total such as 3 watches × 2 exports = 6 has to be computed outside this
     * class.
     */
    private int one_watch_ad_free_export_num;

    private String onoff;

    private int open_app_num;

    private String show_ad_icon;

    private int stay_app_time;

    public String getAd_show_type() {
        return ad_show_type;
    }

    public int getJump_page_num() {
        return jump_page_num;
    }

    public int getMax_watch_ad_num() {
        return max_watch_ad_num;
    }

    public int getOne_watch_ad_free_export_num() {
        return one_watch_ad_free_export_num;
    }

    public String getOnoff() {
        return onoff;
    }

    public int getOpen_app_num() {
        return open_app_num;
    }

    public String getShow_ad_icon() {
        return show_ad_icon;
    }

    public int getStay_app_time() {
        return stay_app_time;
    }

    public void setAd_show_type(String ad_show_type) {
        this.ad_show_type = ad_show_type;
    }

    public void setJump_page_num(int jump_page_num) {
        this.jump_page_num = jump_page_num;
    }

    public void setMax_watch_ad_num(int max_watch_ad_num) {
        this.max_watch_ad_num = max_watch_ad_num;
    }

    public void setOne_watch_ad_free_export_num(int one_watch_ad_free_export_num) {
        this.one_watch_ad_free_export_num = one_watch_ad_free_export_num;
    }

    public void setOnoff(String onoff) {
        this.onoff = onoff;
    }

    public void setOpen_app_num(int open_app_num) {
        this.open_app_num = open_app_num;
    }

    public void setShow_ad_icon(String show_ad_icon) {
        this.show_ad_icon = show_ad_icon;
    }

    public void setStay_app_time(int stay_app_time) {
        this.stay_app_time = stay_app_time;
    }
}
