/*
 * Holds two lists of service configuration items, entry and way; each item carries ids, display
 * texts, a position and a show flag. The lists are stored and returned by reference, so editing a
 * returned list changes this object's state too. Either list is null until its setter runs.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

import java.util.List;

public class CustomerServiceBean {

    private List<ServiceConfigBean> entry;
    private List<ServiceConfigBean> way;


    public List<ServiceConfigBean> getEntry() {
        return entry;
    }

    public List<ServiceConfigBean> getWay() {
        return way;
    }

    public void setEntry(List<ServiceConfigBean> entry) {
        this.entry = entry;
    }

    public void setWay(List<ServiceConfigBean> way) {
        this.way = way;
    }


    /**
     * ServiceConfigBean is a non-static inner class, so every instance is bound to an enclosing
     * CustomerServiceBean. It must be created through an outer instance, as outer.new
     * ServiceConfigBean().
     */
    public class ServiceConfigBean {
        private String app_id;
        private String describe;
        private String enterprise_id;
        private boolean is_show;
        private String other_text;
        /**
         * position is a plain int defaulting to 0; nothing here sorts items by it or rejects
         * duplicates within a list.
         */
        private int position;
        private String realize;
        private String show_text;
        private String text;

        public String getApp_id() {
            return app_id;
        }

        public String getDescribe() {
            return describe;
        }

        public String getEnterprise_id() {
            return enterprise_id;
        }

        public String getOther_text() {
            return other_text;
        }

        public int getPosition() {
            return position;
        }

        public String getRealize() {
            return realize;
        }

        public String getShow_text() {
            return show_text;
        }

        public String getText() {
            return text;
        }

        public boolean isIs_show() {
            return is_show;
        }

        public void setApp_id(String app_id) {
            this.app_id = app_id;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public void setEnterprise_id(String enterprise_id) {
            this.enterprise_id = enterprise_id;
        }

        public void setIs_show(boolean is_show) {
            this.is_show = is_show;
        }

        public void setOther_text(String other_text) {
            this.other_text = other_text;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setRealize(String realize) {
            this.realize = realize;
        }

        public void setShow_text(String show_text) {
            this.show_text = show_text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
