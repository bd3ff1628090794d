/*
 * Holds a settings tree in plain mutable fields: three int flags, a String, two int counters, two
 * InducePraiseConfigBean blocks and one FunctionPraiseConfigBean. The FunctionPraiseConfigBean in
 * turn holds a LaunchAppConfigBean and a list of LocationConfigBean. No method computes anything;
 * each getter returns its field and each setter overwrites it, so whatever fills the object
 * decides every value. Unset ints read as 0 and unset references as null, so callers must check
 * nested blocks before walking into them.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

import java.util.List;

public class PraiseCloseConfigBean {

    /**
     * The three int flags start at 0 until a setter runs, so a value of 0 cannot tell "set to
     * zero" apart from "never set".
     */
    private int app_praise_close;
    private int vipPage_praise_close;
    private int function_praise_close;
    /**
     * This field and true_praise_config share the InducePraiseConfigBean type, so one piece of
     * reading code can handle either block.
     */
    private InducePraiseConfigBean induce_praise_config;
    private InducePraiseConfigBean  true_praise_config;
    private FunctionPraiseConfigBean  function_praise_config;
    /**
     * Unlike the int flags above, this value is a String, so it is compared as text and is null
     * until set.
     */
    private String  praise_close;
    /**
     * These two ints are stored independently; nothing here checks that retention_user_time stays
     * at or below retention_user_time_max.
     */
    private int retention_user_time;
    private int retention_user_time_max;

    public int getApp_praise_close() {
        return app_praise_close;
    }

    public int getFunction_praise_close() {
        return function_praise_close;
    }

    public FunctionPraiseConfigBean getFunction_praise_config() {
        return function_praise_config;
    }

    public InducePraiseConfigBean getInduce_praise_config() {
        return induce_praise_config;
    }

    public String getPraise_close() {
        return praise_close;
    }

    public int getRetention_user_time() {
        return retention_user_time;
    }

    public int getRetention_user_time_max() {
        return retention_user_time_max;
    }

    public InducePraiseConfigBean getTrue_praise_config() {
        return true_praise_config;
    }

    public int getVipPage_praise_close() {
        return vipPage_praise_close;
    }

    public void setApp_praise_close(int app_praise_close) {
        this.app_praise_close = app_praise_close;
    }

    public void setFunction_praise_close(int function_praise_close) {
        this.function_praise_close = function_praise_close;
    }

    public void setFunction_praise_config(FunctionPraiseConfigBean function_praise_config) {
        this.function_praise_config = function_praise_config;
    }

    public void setInduce_praise_config(InducePraiseConfigBean induce_praise_config) {
        this.induce_praise_config = induce_praise_config;
    }

    public void setPraise_close(String praise_close) {
        this.praise_close = praise_close;
    }

    public void setRetention_user_time(int retention_user_time) {
        this.retention_user_time = retention_user_time;
    }

    public void setRetention_user_time_max(int retention_user_time_max) {
        this.retention_user_time_max = retention_user_time_max;
    }

    public void setTrue_praise_config(InducePraiseConfigBean true_praise_config) {
        this.true_praise_config = true_praise_config;
    }

    public void setVipPage_praise_close(int vipPage_praise_close) {
        this.vipPage_praise_close = vipPage_praise_close;
    }

    /**
     * Four values for one block: duration is an int that defaults to 0, and the three strings
     * default to null.
     */
    public static class InducePraiseConfigBean{
        private String content;
        private int duration;
        private String tips;
        private String title;

        public String getContent() {
            return content;
        }

        public int getDuration() {
            return duration;
        }

        public String getTips() {
            return tips;
        }

        public String getTitle() {
            return title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Groups one LaunchAppConfigBean with a list of LocationConfigBean; either one stays null if
     * it is never set.
     */
    public static class FunctionPraiseConfigBean {

        private LaunchAppConfigBean launch_app_config;
        private List<LocationConfigBean> location_config;

        public LaunchAppConfigBean getLaunch_app_config() {
            return launch_app_config;
        }

        /**
         * Returns the stored list itself, so a caller that modifies it changes this bean's data.
         */
        public List<LocationConfigBean> getLocation_config() {
            return location_config;
        }

        public void setLaunch_app_config(LaunchAppConfigBean launch_app_config) {
            this.launch_app_config = launch_app_config;
        }

        /**
         * The list reference is stored as given, not copied, so later changes the caller makes to
         * that list show through getLocation_config.
         */
        public void setLocation_config(List<LocationConfigBean> location_config) {
            this.location_config = location_config;
        }

        /**
         * min_num is a plain int with no range check, so a negative value is kept as given.
         */
        public static class LaunchAppConfigBean {

            private int min_num;
            private String name;

            public int getMin_num() {
                return min_num;
            }

            public String getName() {
                return name;
            }

            public void setMin_num(int min_num) {
                this.min_num = min_num;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * onoff is held as a String rather than a boolean, so readers must compare its text; the
         * two int fields default to 0.
         */
        public static class LocationConfigBean {

            private String location_name;
            private String onoff;
            private int popup_location;
            private int touch_num_popup;

            public String getLocation_name() {
                return location_name;
            }

            public String getOnoff() {
                return onoff;
            }

            public int getPopup_location() {
                return popup_location;
            }

            public int getTouch_num_popup() {
                return touch_num_popup;
            }

            public void setLocation_name(String location_name) {
                this.location_name = location_name;
            }

            public void setOnoff(String onoff) {
                this.onoff = onoff;
            }

            public void setPopup_location(int popup_location) {
                this.popup_location = popup_location;
            }

            public void setTouch_num_popup(int touch_num_popup) {
                this.touch_num_popup = touch_num_popup;
            }
        }
    }
}
