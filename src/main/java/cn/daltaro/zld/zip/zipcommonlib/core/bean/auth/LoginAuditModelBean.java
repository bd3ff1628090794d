/*
 * Holds an integer id and an openid string; the lower-case accessors only read and write those
 * fields.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.auth;

public class LoginAuditModelBean {
    private int id;
    private String openid;

    public int getid() {
        return id;
    }

    public String getopenid() {
        return openid;
    }

    public void setid(int id) {
        this.id = id;
    }

    public void setopenid(String openid) {
        this.openid = openid;
    }
}
