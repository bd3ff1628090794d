/*
 * Reports usage totals against limits: a cloud item count, a cloud size total and size used,
 * export and share counts, a vip end time, and a voice-text time total and amount used. It only
 * stores values; no method computes a remainder or compares a use with its total.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

public class AddUserAppNumBean {
    private int cloud_count;
    /**
     * The two cloud size fields are longs, so totals past Integer.MAX_VALUE fit. Subtracting
     * cloud_size_use from cloud_size_count as longs avoids int overflow, e.g. 3,000,000,000 -
     * 1,000,000,000 = 2,000,000,000.
     */
    private long cloud_size_count;
    private long cloud_size_use;
    private int export_count;
    private int share_count;
    /**
     * vip_end_time is a long that reads 0 until set, and this class fixes no unit for it.
     */
    private long vip_end_time;
    private int voicetext_time_count;
    private int voicetext_time_use;

    public int getCloud_count() {
        return cloud_count;
    }

    public long getCloud_size_count() {
        return cloud_size_count;
    }

    public long getCloud_size_use() {
        return cloud_size_use;
    }

    public int getExport_count() {
        return export_count;
    }

    public int getShare_count() {
        return share_count;
    }

    public long getVip_end_time() {
        return vip_end_time;
    }

    public int getVoicetext_time_count() {
        return voicetext_time_count;
    }

    public int getVoicetext_time_use() {
        return voicetext_time_use;
    }

    public void setCloud_count(int cloud_count) {
        this.cloud_count = cloud_count;
    }

    public void setCloud_size_count(long cloud_size_count) {
        this.cloud_size_count = cloud_size_count;
    }

    public void setCloud_size_use(long cloud_size_use) {
        this.cloud_size_use = cloud_size_use;
    }

    public void setExport_count(int export_count) {
        this.export_count = export_count;
    }

    public void setShare_count(int share_count) {
        this.share_count = share_count;
    }

    public void setVip_end_time(long vip_end_time) {
        this.vip_end_time = vip_end_time;
    }

    public void setVoicetext_time_count(int voicetext_time_count) {
        this.voicetext_time_count = voicetext_time_count;
    }

    public void setVoicetext_time_use(int voicetext_time_use) {
        this.voicetext_time_use = voicetext_time_use;
    }
}
