/*
 * Carries four independent String fields, avator, date_text, nickname and operation_desc, each
 * null until its setter runs. date_text is held as text, not as a date type, so no parsing or
 * formatting happens here.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

public class UserOperationRecordBean {

    private String avator;
    private String date_text;
    private String nickname;
    private String operation_desc;

    public String getAvator() {
        return avator;
    }

    public String getDate_text() {
        return date_text;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOperation_desc() {
        return operation_desc;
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

    public void setOperation_desc(String operation_desc) {
        this.operation_desc = operation_desc;
    }
}
