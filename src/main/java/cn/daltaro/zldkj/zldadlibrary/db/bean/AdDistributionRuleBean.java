/*
 * Plain data holder for the cloud ad distribution rules: one download-popup switch plus one
 * section for each ad placement (splash, interstitial, video, banner, video feed, full-screen
 * video feed and information feed). Every section carries the same pair of tiered rules, a grade1
 * AdRuleGrade1Bean and a grade2 AdRuleGrade2Bean, and the splash section adds three integer
 * switches. No method does more than read or assign a field, and any field never assigned stays
 * null, or 0 for the ints.
 */
package cn.daltaro.zldkj.zldadlibrary.db.bean;

//云端规则配置总表
public class AdDistributionRuleBean {

    /**
     * Held as a String, so callers compare against "1" and "2" as text; it is null when never set,
     * which matches neither value.
     */
    public String ad_downloadapk_close;//点击下载类广告弹窗开关(1开，2关)
    /**
     * Each placement object here may be null when the rules omit it, so reading its grade1 or
     * grade2 needs a null check first.
     */
    public SplashBean splash;//开屏
    public InsertBean insert;//插屏
    public VideoBean video;//视频
    public BannerBean banner;//banner（信息流）
    public VideoFlowBean video_flow;//视频流（信息流）
    public FullScreenVideoFlowBean video_full ;//全屏视频流
    public InformationFlowBean information_flow;//信息流

    public String getAd_downloadapk_close() {
        return ad_downloadapk_close;
    }

    public void setAd_downloadapk_close(String ad_downloadapk_close) {
        this.ad_downloadapk_close = ad_downloadapk_close;
    }

    public SplashBean getSplash() {
        return splash;
    }

    public void setSplash(SplashBean splash) {
        this.splash = splash;
    }

    public InsertBean getInsert() {
        return insert;
    }

    public void setInsert(InsertBean insert) {
        this.insert = insert;
    }

    public VideoBean getVideo() {
        return video;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
    }

    public BannerBean getBanner() {
        return banner;
    }

    public void setBanner(BannerBean banner) {
        this.banner = banner;
    }

    public VideoFlowBean getVideo_flow() {
        return video_flow;
    }

    public void setVideo_flow(VideoFlowBean video_flow) {
        this.video_flow = video_flow;
    }

    public FullScreenVideoFlowBean getVideo_full() {
        return video_full;
    }

    public void setVideo_full(FullScreenVideoFlowBean video_full) {
        this.video_full = video_full;
    }

    public InformationFlowBean getInformation_flow() {
        return information_flow;
    }

    public void setInformation_flow(InformationFlowBean information_flow) {
        this.information_flow = information_flow;
    }

    /**
     * Same two-grade shape as the other placement classes; they share no base type, so code that
     * handles every placement needs separate access for each class.
     */
    public static class InsertBean {//插屏

        public AdRuleGrade2Bean grade2;
        public AdRuleGrade1Bean grade1;

        public AdRuleGrade2Bean getGrade2() {
            return grade2;
        }

        public void setGrade2(AdRuleGrade2Bean grade2) {
            this.grade2 = grade2;
        }

        public AdRuleGrade1Bean getGrade1() {
            return grade1;
        }

        public void setGrade1(AdRuleGrade1Bean grade1) {
            this.grade1 = grade1;
        }
    }

    /**
     * The only placement with extra fields. An unset int reads 0, which for splash_button_type
     * lies outside the documented values 1 to 3, means a fixed position for jump_button_position
     * and gives 0 for jump_button_fail_rate.
     */
    public static class SplashBean {//开屏

        /**
         * 1，web页跳转; 2，应用市场跳转; 3，不设置，前两者随机跳转
         */
        public int splash_button_type;
        /**
         * 跳过按钮位置是否固定（跳过按钮出现在海报+分屏, 全屏此字段无效），0 ：固定 1 ：随机
         */
        public int jump_button_position;
        /**
         * 唤醒失败按钮，跳失败概率(0/1, 全屏本字段无效)
         */
        public int jump_button_fail_rate;
        /**
         * grade2 and grade1 hold the two rule tiers for this placement; grade1 supplies a platform
         * order and a reset time.
         */
        public AdRuleGrade2Bean grade2;
        public AdRuleGrade1Bean grade1;

        public int getSplash_button_type() {
            return splash_button_type;
        }

        public void setSplash_button_type(int splash_button_type) {
            this.splash_button_type = splash_button_type;
        }

        public int getJump_button_position() {
            return jump_button_position;
        }

        public void setJump_button_position(int jump_button_position) {
            this.jump_button_position = jump_button_position;
        }

        public int getJump_button_fail_rate() {
            return jump_button_fail_rate;
        }

        public void setJump_button_fail_rate(int jump_button_fail_rate) {
            this.jump_button_fail_rate = jump_button_fail_rate;
        }

        public AdRuleGrade2Bean getGrade2() {
            return grade2;
        }

        public void setGrade2(AdRuleGrade2Bean grade2) {
            this.grade2 = grade2;
        }

        public AdRuleGrade1Bean getGrade1() {
            return grade1;
        }

        public void setGrade1(AdRuleGrade1Bean grade1) {
            this.grade1 = grade1;
        }
    }

    /**
     * Video placement rules, holding only the two grade objects, both null until assigned.
     */
    public static class VideoBean {//视频贴片

        public AdRuleGrade2Bean grade2;
        public AdRuleGrade1Bean grade1;

        public AdRuleGrade2Bean getGrade2() {
            return grade2;
        }

        public void setGrade2(AdRuleGrade2Bean grade2) {
            this.grade2 = grade2;
        }

        public AdRuleGrade1Bean getGrade1() {
            return grade1;
        }

        public void setGrade1(AdRuleGrade1Bean grade1) {
            this.grade1 = grade1;
        }
    }

    public static class BannerBean {//banner（信息流）

        public AdRuleGrade2Bean grade2;
        public AdRuleGrade1Bean grade1;

        public AdRuleGrade2Bean getGrade2() {
            return grade2;
        }

        public void setGrade2(AdRuleGrade2Bean grade2) {
            this.grade2 = grade2;
        }

        public AdRuleGrade1Bean getGrade1() {
            return grade1;
        }

        public void setGrade1(AdRuleGrade1Bean grade1) {
            this.grade1 = grade1;
        }
    }

    /**
     * Video feed rules, held in video_flow; this is a separate class from the full-screen one
     * below, though both hold only the two grades.
     */
    public static class VideoFlowBean {//视频流（信息流）

        public AdRuleGrade2Bean grade2;
        public AdRuleGrade1Bean grade1;

        public AdRuleGrade2Bean getGrade2() {
            return grade2;
        }

        public void setGrade2(AdRuleGrade2Bean grade2) {
            this.grade2 = grade2;
        }

        public AdRuleGrade1Bean getGrade1() {
            return grade1;
        }

        public void setGrade1(AdRuleGrade1Bean grade1) {
            this.grade1 = grade1;
        }
    }

    /**
     * Full-screen video feed rules; the outer field holding them is video_full, not video_flow,
     * which holds VideoFlowBean.
     */
    public static class FullScreenVideoFlowBean {//全屏视频流

        public AdRuleGrade2Bean grade2;
        public AdRuleGrade1Bean grade1;

        public AdRuleGrade2Bean getGrade2() {
            return grade2;
        }

        public void setGrade2(AdRuleGrade2Bean grade2) {
            this.grade2 = grade2;
        }

        public AdRuleGrade1Bean getGrade1() {
            return grade1;
        }

        public void setGrade1(AdRuleGrade1Bean grade1) {
            this.grade1 = grade1;
        }
    }

    /**
     * Information feed rules, held in information_flow; the banner section is a separate object
     * even though its label also says feed.
     */
    public static class InformationFlowBean {//信息流

        public AdRuleGrade2Bean grade2;
        public AdRuleGrade1Bean grade1;

        public AdRuleGrade2Bean getGrade2() {
            return grade2;
        }

        public void setGrade2(AdRuleGrade2Bean grade2) {
            this.grade2 = grade2;
        }

        public AdRuleGrade1Bean getGrade1() {
            return grade1;
        }

        public void setGrade1(AdRuleGrade1Bean grade1) {
            this.grade1 = grade1;
        }
    }

}
