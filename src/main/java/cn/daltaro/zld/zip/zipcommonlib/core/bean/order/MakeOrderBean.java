/*
 * Bundles the seven string values of a created order (app id, form, order serial, package name,
 * referer, token and url) with no logic. Every field starts null, and each setter stores whatever
 * it is given.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.order;

import java.io.Serializable;

/**
 * Implementing Serializable lets an instance pass through Java serialization. With no declared
 * serialVersionUID, the runtime derives one from the class shape, so adding or removing fields
 * changes it.
 */
public class MakeOrderBean implements Serializable {
    private String appid;
    private String form;
    private String order_sn;
    private String pkg_name;
    private String referer;
    private String token;
    private String url;

    public String getAppid() {
        return appid;
    }

    public String getForm() {
        return form;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getPkg_name() {
        return pkg_name;
    }

    public String getReferer() {
        return referer;
    }

    public String getToken() {
        return token;
    }

    public String getUrl() {
        return url;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setForm(String form) {
        this.form = form;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public void setPkg_name(String pkg_name) {
        this.pkg_name = pkg_name;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
