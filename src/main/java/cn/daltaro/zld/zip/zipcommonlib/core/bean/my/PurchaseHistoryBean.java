/*
 * Holds one purchase-history entry as four strings (an avator, a date text, a nickname and a
 * purchase text) with no logic. Each getter returns its field as stored, and each setter
 * overwrites it without checks.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.my;

public class PurchaseHistoryBean {

    private String avator;
    private String date_text;
    private String nickname;
    private String purchase_text;

    public String getAvator() {
        return avator;
    }

    public String getDate_text() {
        return date_text;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPurchase_text() {
        return purchase_text;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public void setDate_text(String date_text) {
        this.date_text = date_text;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPurchase_text(String purchase_text) {
        this.purchase_text = purchase_text;
    }
}
