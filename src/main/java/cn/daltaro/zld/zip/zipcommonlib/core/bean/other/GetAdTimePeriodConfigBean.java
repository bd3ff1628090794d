/*
 * Describes one ad slot's configuration: a numeric location, a name, a show type, an on/off string
 * and an ExtraDTO of further settings. ad_show_type and onoff appear both here and inside
 * ExtraDTO, and nothing here keeps the two copies in step. extra is null until setExtra runs.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

public class GetAdTimePeriodConfigBean {
    private int ad_location;

    private String ad_name;

    private String ad_show_type;

    private ExtraDTO extra;

    private String onoff;

    public int getAd_location() {
        return ad_location;
    }

    public String getAd_name() {
        return ad_name;
    }

    public String getAd_show_type() {
        return ad_show_type;
    }

    public ExtraDTO getExtra() {
        return extra;
    }

    public String getOnoff() {
        return onoff;
    }

    public void setAd_location(int ad_location) {
        this.ad_location = ad_location;
    }

    public void setAd_name(String ad_name) {
        this.ad_name = ad_name;
    }

    public void setAd_show_type(String ad_show_type) {
        this.ad_show_type = ad_show_type;
    }

    public void setExtra(ExtraDTO extra) {
        this.extra = extra;
    }

    public void setOnoff(String onoff) {
        this.onoff = onoff;
    }
}
