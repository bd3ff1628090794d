/*
 * Pairs a max and a used count for the current month and for today, as four ints that default to
 * 0. Nothing here derives what is left or keeps a use count at or below its max; a remaining daily
 * count would be today_max - today_use, e.g. 5 - 2 = 3.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

public class AddUserAppNum1Bean {

    private int currentmonth_max;
    private int currentmonth_use;
    private int today_max;
    private int today_use;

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
}
