/*
 * Holds five int counters, a limit type plus daily and monthly maximum and used counts, with plain
 * accessors. It computes nothing, so a remaining quota such as today_max 5 minus today_use 3
 * giving 2 has to be worked out by the caller.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.main;

public class GetUserAccountNum {
    /**
     * Every counter defaults to 0 and accepts any int, including negatives; no setter checks a
     * used count against its maximum.
     */
    private int type;       //次数限制类型
    private int today_max;      // 当日最大使用次数
    private int today_use;      // 当日已使用次数
    private int currentmonth_max;   // 当月最大使用次数
    private int currentmonth_use;   // 当月已使用次数

    public int getCurrentmonth_max() {
        return currentmonth_max;
    }

    public int getCurrentmonth_use() {
        return currentmonth_use;
    }

    public int getToday_max() {
        return today_max;
    }

    public int getToday_use() {
        return today_use;
    }

    public int getType() {
        return type;
    }

    public void setCurrentmonth_max(int currentmonth_max) {
        this.currentmonth_max = currentmonth_max;
    }

    public void setCurrentmonth_use(int currentmonth_use) {
        this.currentmonth_use = currentmonth_use;
    }

    public void setToday_max(int today_max) {
        this.today_max = today_max;
    }

    public void setToday_use(int today_use) {
        this.today_use = today_use;
    }

    public void setType(int type) {
        this.type = type;
    }
}
