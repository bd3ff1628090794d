/*
 * Groups nine entries of one nested type, each reachable through its own getter and setter. Every
 * entry has the same shape: an int status, a url, and String fields for versions, channels, times,
 * a title and a description. An entry that was never set stays null, so a caller must null-check
 * it before reading its fields.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.my;

public class AttachmentBean {

    /**
     * The nine fields are independent; setting one never touches another, and there is no map or
     * list view, so adding a tenth entry means a new field plus its own getter and setter.
     */
    private ChildBean pay_protocol;
    private ChildBean refund;
    private ChildBean appeal;
    private ChildBean personality_ad_recommend;
    private ChildBean privilege_tag;
    private ChildBean account_password_login;
    private ChildBean buy_page_hit;
    private ChildBean buy_hit;
    private ChildBean buy_page_keepuser;

    public ChildBean getAccount_password_login() {
        return account_password_login;
    }

    public ChildBean getAppeal() {
        return appeal;
    }

    public ChildBean getBuy_hit() {
        return buy_hit;
    }

    public ChildBean getBuy_page_hit() {
        return buy_page_hit;
    }

    public ChildBean getBuy_page_keepuser() {
        return buy_page_keepuser;
    }

    public ChildBean getPay_protocol() {
        return pay_protocol;
    }

    public ChildBean getPersonality_ad_recommend() {
        return personality_ad_recommend;
    }

    public ChildBean getPrivilege_tag() {
        return privilege_tag;
    }

    public ChildBean getRefund() {
        return refund;
    }

    public void setAccount_password_login(ChildBean account_password_login) {
        this.account_password_login = account_password_login;
    }

    public void setAppeal(ChildBean appeal) {
        this.appeal = appeal;
    }

    public void setBuy_hit(ChildBean buy_hit) {
        this.buy_hit = buy_hit;
    }

    public void setBuy_page_hit(ChildBean buy_page_hit) {
        this.buy_page_hit = buy_page_hit;
    }

    public void setBuy_page_keepuser(ChildBean buy_page_keepuser) {
        this.buy_page_keepuser = buy_page_keepuser;
    }

    public void setPay_protocol(ChildBean pay_protocol) {
        this.pay_protocol = pay_protocol;
    }

    public void setPersonality_ad_recommend(ChildBean personality_ad_recommend) {
        this.personality_ad_recommend = personality_ad_recommend;
    }

    public void setPrivilege_tag(ChildBean privilege_tag) {
        this.privilege_tag = privilege_tag;
    }

    public void setRefund(ChildBean refund) {
        this.refund = refund;
    }


    /**
     * Static nested, so it can be created without an AttachmentBean instance, which lets the same
     * type fill all nine slots.
     */
    public static class ChildBean {

        /**
         * status is the only primitive in the entry and reads 0 when unset, while every other
         * field is a String and reads null.
         */
        private int status;
        private String url;
        /**
         * Versions, channels and times are kept as raw Strings; comparing a version or a time with
         * another needs parsing by the caller, because this class does no conversion.
         */
        private String effect_version;
        private String effect_channel;
        private String effect_time;
        private String on_time;
        private String on_channel;
        private String hit_title;
        private String hit_des;


        public String getEffect_channel() {
            return effect_channel;
        }

        public String getEffect_time() {
            return effect_time;
        }

        public String getEffect_version() {
            return effect_version;
        }

        public String getHit_des() {
            return hit_des;
        }

        public String getHit_title() {
            return hit_title;
        }

        public String getOn_channel() {
            return on_channel;
        }

        public String getOn_time() {
            return on_time;
        }

        public int getStatus() {
            return status;
        }

        public String getUrl() {
            return url;
        }

        public void setEffect_channel(String effect_channel) {
            this.effect_channel = effect_channel;
        }

        public void setEffect_time(String effect_time) {
            this.effect_time = effect_time;
        }

        public void setEffect_version(String effect_version) {
            this.effect_version = effect_version;
        }

        public void setHit_des(String hit_des) {
            this.hit_des = hit_des;
        }

        public void setHit_title(String hit_title) {
            this.hit_title = hit_title;
        }

        public void setOn_channel(String on_channel) {
            this.on_channel = on_channel;
        }

        public void setOn_time(String on_time) {
            this.on_time = on_time;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
