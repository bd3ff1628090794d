/*
 * Holds one photo result as six strings: url, clothes key, photo order id, process version, pic id
 * and color id. The fields are public as well as having accessors, so they can be changed directly
 * without the setters. Nothing here validates any of them.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

import java.io.Serializable;

public class PhotoResultBean implements Serializable {

    public String url;
    public String clothes_key;
    public String photo_order_id;
    public String process_version;
    public String pic_id;
    public String color_id;

    public PhotoResultBean() {
    }

    public String getClothes_key() {
        return clothes_key;
    }

    public String getColor_id() {
        return color_id;
    }

    public String getPhoto_order_id() {
        return photo_order_id;
    }

    public String getPic_id() {
        return pic_id;
    }

    public String getProcess_version() {
        return process_version;
    }

    public String getUrl() {
        return url;
    }

    public void setClothes_key(String clothes_key) {
        this.clothes_key = clothes_key;
    }

    public void setColor_id(String color_id) {
        this.color_id = color_id;
    }

    public void setPhoto_order_id(String photo_order_id) {
        this.photo_order_id = photo_order_id;
    }

    public void setPic_id(String pic_id) {
        this.pic_id = pic_id;
    }

    public void setProcess_version(String process_version) {
        this.process_version = process_version;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Sets only url; the other five fields stay null until assigned. The no-argument constructor
     * leaves all six null.
     */
    public PhotoResultBean(String url) {
   this.url=url;
    }
}
