/*
 * Groups rate settings for three ad kinds (insert, splash and video), each with three int rates
 * named chuanshanjia, tuia and youlianghui. The nested classes are static, so they can be built
 * without an outer instance. Each carries defaults that hold until a setter replaces them. The
 * outer fields themselves start null, so getInsert, getSplash or getVideo return null rather than
 * the defaults until set.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

public class GetAdTypeRateBean {

    private InsertBean insert;
    private SplashBean splash;
    private VideoBean video;

    public InsertBean getInsert() {
        return insert;
    }

    public SplashBean getSplash() {
        return splash;
    }

    public VideoBean getVideo() {
        return video;
    }

    public void setInsert(InsertBean insert) {
        this.insert = insert;
    }

    public void setSplash(SplashBean splash) {
        this.splash = splash;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
    }

    public static class InsertBean {

        /**
         * Insert defaults are 50/0/50, summing to 100. The setters accept any int, and nothing
         * keeps the three rates at that total.
         */
        private int chuanshanjia_rate = 50;
        private int tuia_rate = 0;
        private int youlianghui_rate = 50;

        public int getChuanshanjia_rate() {
            return chuanshanjia_rate;
        }

        public int getTuia_rate() {
            return tuia_rate;
        }

        public int getYoulianghui_rate() {
            return youlianghui_rate;
        }

        public void setChuanshanjia_rate(int chuanshanjia_rate) {
            this.chuanshanjia_rate = chuanshanjia_rate;
        }

        public void setTuia_rate(int tuia_rate) {
            this.tuia_rate = tuia_rate;
        }

        public void setYoulianghui_rate(int youlianghui_rate) {
            this.youlianghui_rate = youlianghui_rate;
        }
    }

    public static class SplashBean {

        /**
         * Splash defaults are all 0, so the three rates sum to 0 until they are set.
         */
        private int chuanshanjia_rate = 0;
        private int tuia_rate = 0;
        private int youlianghui_rate = 0;

        public int getChuanshanjia_rate() {
            return chuanshanjia_rate;
        }

        public int getTuia_rate() {
            return tuia_rate;
        }

        public int getYoulianghui_rate() {
            return youlianghui_rate;
        }

        public void setChuanshanjia_rate(int chuanshanjia_rate) {
            this.chuanshanjia_rate = chuanshanjia_rate;
        }

        public void setTuia_rate(int tuia_rate) {
            this.tuia_rate = tuia_rate;
        }

        public void setYoulianghui_rate(int youlianghui_rate) {
            this.youlianghui_rate = youlianghui_rate;
        }
    }

    public static class VideoBean {

        /**
         * Video defaults are 70/0/30, again totalling 100, with the chuanshanjia rate holding 70
         * of it.
         */
        private int chuanshanjia_rate = 70;
        private int tuia_rate = 0;
        private int youlianghui_rate = 30;

        public int getChuanshanjia_rate() {
            return chuanshanjia_rate;
        }

        public int getTuia_rate() {
            return tuia_rate;
        }

        public int getYoulianghui_rate() {
            return youlianghui_rate;
        }

        public void setChuanshanjia_rate(int chuanshanjia_rate) {
            this.chuanshanjia_rate = chuanshanjia_rate;
        }

        public void setTuia_rate(int tuia_rate) {
            this.tuia_rate = tuia_rate;
        }

        public void setYoulianghui_rate(int youlianghui_rate) {
            this.youlianghui_rate = youlianghui_rate;
        }
    }
}
