/*
 * Carries four String values, each read and written through its own getter and setter with no
 * checks or derived state, so a value never set reads back as null and the four fields never
 * affect one another.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.main;

public class CheckStandardBean {
    private String openvip_btn;
    private String try_btn;
    private String try_hint;
    private String vip_hint;

    public String getOpenvip_btn() {
        return openvip_btn;
    }

    public String getTry_btn() {
        return try_btn;
    }

    public String getTry_hint() {
        return try_hint;
    }

    public String getVip_hint() {
        return vip_hint;
    }

    public void setOpenvip_btn(String openvip_btn) {
        this.openvip_btn = openvip_btn;
    }

    public void setTry_btn(String try_btn) {
        this.try_btn = try_btn;
    }

    public void setTry_hint(String try_hint) {
        this.try_hint = try_hint;
    }

    public void setVip_hint(String vip_hint) {
        this.vip_hint = vip_hint;
    }
}
