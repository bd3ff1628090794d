/*
 * Models a goods listing with a notice text and notice lines, a list of price entries, a
 * description block, a Q&A block, a list of notice configs and a privilege block, each behind
 * plain accessors. Nested types hold the parts, and Gson's SerializedName annotation maps the key
 * "default", which is reserved in Java, onto defaultX. The price, name-style, Q&A and description
 * types implement Serializable while the outer class does not, so a price entry can be serialized
 * on its own. Fields with initial values keep them only when the object is built through its
 * constructor.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.my;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GoodListBean {

    /**
     * goods_notice is a single String and goods_notice_array is a List of Strings; both exist side
     * by side, and neither is derived from the other.
     */
    private String goods_notice;
    /**
     * A list that was never set is null, and the getters return the stored List itself, so changes
     * a caller makes to it show up in this object.
     */
    private List<GoodsPriceArrayBean> goods_price_array;
    private GoodsDescribeArrayBean goods_describe_array;
    private List<String> goods_notice_array;
    /**
     * Each config entry pairs a color with a match_txt String, together with a title, an int type
     * and a value; nothing in this class applies them to the notice text.
     */
    private List<GoodsNoticeSpecialConfig> goods_notice_special_config;
    private GoodsQaArrayBean goods_qa_array;
    private PrerogativeBean prerogative;


    public String getGoods_notice() {
        return goods_notice;
    }

    public void setGoods_notice(String goods_notice) {
        this.goods_notice = goods_notice;
    }

    public List<String> getGoods_notice_array() {
        return goods_notice_array;
    }

    public List<GoodsNoticeSpecialConfig> getGoods_notice_special_config() {
        return goods_notice_special_config;
    }

    public void setGoods_notice_array(List<String> goods_notice_array) {
        this.goods_notice_array = goods_notice_array;
    }

    public void setGoods_notice_special_config(List<GoodsNoticeSpecialConfig> goods_notice_special_config) {
        this.goods_notice_special_config = goods_notice_special_config;
    }

    /**
     * Static nested, so it is built without an outer GoodListBean; type reads 0 and every String
     * reads null until set.
     */
    public static class GoodsNoticeSpecialConfig {
        private String color;
        private String match_txt;
        private String title;
        private int type;
        private String value;

        public String getColor() {
            return color;
        }

        public String getMatch_txt() {
            return match_txt;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setMatch_txt(String match_txt) {
            this.match_txt = match_txt;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public GoodsQaArrayBean getGoods_qa_array() {
        return goods_qa_array;
    }

    public void setGoods_qa_array(GoodsQaArrayBean goods_qa_array) {
        this.goods_qa_array = goods_qa_array;
    }


    public List<GoodsPriceArrayBean> getGoods_price_array() {
        return goods_price_array;
    }

    public void setGoods_price_array(List<GoodsPriceArrayBean> goods_price_array) {
        this.goods_price_array = goods_price_array;
    }

    public GoodsDescribeArrayBean getGoods_describe_array() {
        return goods_describe_array;
    }

    public void setGoods_describe_array(GoodsDescribeArrayBean goods_describe_array) {
        this.goods_describe_array = goods_describe_array;
    }

    /**
     * prerogative uses PrerogativeBean from the same package, which is a separate top-level class
     * rather than a nested one.
     */
    public PrerogativeBean getPrerogative() {
        return prerogative;
    }

    public void setPrerogative(PrerogativeBean prerogative) {
        this.prerogative = prerogative;
    }

    /**
     * One price entry. The three pay_discount fields start with values instead of null: channel 0,
     * price "0" and a preset explanation text. A reader gets those values whenever nothing
     * overwrites them.
     */
    public static class GoodsPriceArrayBean implements Serializable {
        private int pay_discount_channel = 0; //支付优惠渠道
        /**
         * The discount amount is a String like the other prices, so subtracting "5" from a
         * goods_true_price of "30" to get 25 needs parsing first, and a non-numeric value makes
         * Double.parseDouble throw NumberFormatException.
         */
        private String pay_discount_price = "0";  //支付优惠金额
        private String pay_discount_explanation = "推荐"; //支付优惠说明


        private String goods_name_second;
        private String goods_id;
        private String goods_name;
        private int goods_type;
        /**
         * goods_price and goods_true_price are separate Strings; the class neither compares them
         * nor keeps one in step with the other.
         */
        private String goods_price;
        private String goods_true_price;
        private String goods_price_detail;
        private int status;
        private int is_hot;
        private String goods_marketing_label;
        /**
         * The left and right name styles share the GoodsNameCofigBean type, and either one may be
         * null without the other being null.
         */
        private GoodsNameCofigBean goods_name_left;
        private GoodsNameCofigBean goods_name_right;
        private String product_id;
        private int goods_num;
        private String remark;
        /**
         * selec is the only boolean in the entry and reads false until setSelec is called; isSelec
         * is its getter.
         */
        private boolean selec;

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_marketing_label() {
            return goods_marketing_label;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public GoodsNameCofigBean getGoods_name_left() {
            return goods_name_left;
        }

        public GoodsNameCofigBean getGoods_name_right() {
            return goods_name_right;
        }

        public String getGoods_name_second() {
            return goods_name_second;
        }

        public int getGoods_num() {
            return goods_num;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getGoods_price_detail() {
            return goods_price_detail;
        }

        public String getGoods_true_price() {
            return goods_true_price;
        }

        public int getGoods_type() {
            return goods_type;
        }

        public int getIs_hot() {
            return is_hot;
        }

        public int getPay_discount_channel() {
            return pay_discount_channel;
        }

        public String getPay_discount_explanation() {
            return pay_discount_explanation;
        }

        public String getPay_discount_price() {
            return pay_discount_price;
        }

        public String getProduct_id() {
            return product_id;
        }

        public String getRemark() {
            return remark;
        }

        public int getStatus() {
            return status;
        }

        public boolean isSelec() {
            return selec;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public void setGoods_marketing_label(String goods_marketing_label) {
            this.goods_marketing_label = goods_marketing_label;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public void setGoods_name_left(GoodsNameCofigBean goods_name_left) {
            this.goods_name_left = goods_name_left;
        }

        public void setGoods_name_right(GoodsNameCofigBean goods_name_right) {
            this.goods_name_right = goods_name_right;
        }

        public void setGoods_name_second(String goods_name_second) {
            this.goods_name_second = goods_name_second;
        }

        public void setGoods_num(int goods_num) {
            this.goods_num = goods_num;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }

        public void setGoods_price_detail(String goods_price_detail) {
            this.goods_price_detail = goods_price_detail;
        }

        public void setGoods_true_price(String goods_true_price) {
            this.goods_true_price = goods_true_price;
        }

        public void setGoods_type(int goods_type) {
            this.goods_type = goods_type;
        }

        public void setIs_hot(int is_hot) {
            this.is_hot = is_hot;
        }

        public void setPay_discount_channel(int pay_discount_channel) {
            this.pay_discount_channel = pay_discount_channel;
        }

        public void setPay_discount_explanation(String pay_discount_explanation) {
            this.pay_discount_explanation = pay_discount_explanation;
        }

        public void setPay_discount_price(String pay_discount_price) {
            this.pay_discount_price = pay_discount_price;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setSelec(boolean selec) {
            this.selec = selec;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * Static nested and Serializable, so a price entry that holds two of these can still be
     * serialized as a whole; font is an int and weight a String, and neither has a range check.
     */
    public static class GoodsNameCofigBean implements Serializable {
        private String text;
        private String color;
        private String weight;
        private int font;

        public String getColor() {
            return color;
        }

        public int getFont() {
            return font;
        }

        public String getText() {
            return text;
        }

        public String getWeight() {
            return weight;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setFont(int font) {
            this.font = font;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }


    }

    /**
     * Holds a title and a List of GoodsQaItemBean entries; the list getter returns the stored List
     * itself.
     */
    public static class GoodsQaArrayBean implements Serializable {
        private String title;
        private List<GoodsQaItemBean> list;


        public List<GoodsQaItemBean> getList() {
            return list;
        }

        public String getTitle() {
            return title;
        }

        public void setList(List<GoodsQaItemBean> list) {
            this.list = list;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }

    /**
     * Unlike the other nested types, this is an inner (non-static) class, so creating it with new
     * needs an enclosing GoodListBean, written outer.new GoodsQaItemBean(); GoodsQaItemTextBean in
     * turn needs an enclosing GoodsQaItemBean.
     */
    public class GoodsQaItemBean {
        // q: 问题, a: 回答
        private GoodsQaItemTextBean q;
        private GoodsQaItemTextBean a;

        public GoodsQaItemTextBean getA() {
            return a;
        }

        public GoodsQaItemTextBean getQ() {
            return q;
        }

        public void setA(GoodsQaItemTextBean a) {
            this.a = a;
        }

        public void setQ(GoodsQaItemTextBean q) {
            this.q = q;
        }

        /**
         * Each text part holds a header and a text String, both null until set.
         */
        public class GoodsQaItemTextBean {
            private String text;
            private String header;

            public String getHeader() {
                return header;
            }

            public String getText() {
                return text;
            }

            public void setHeader(String header) {
                this.header = header;
            }

            public void setText(String text) {
                this.text = text;
            }
        }
    }

    /**
     * Pairs a describe_title String with a List of DescribeArrayBean rows; the list getter returns
     * the stored List itself.
     */
    public static class GoodsDescribeArrayBean implements Serializable {
        private String describe_title;
        private List<DescribeArrayBean> describe_array;

        public List<DescribeArrayBean> getDescribe_array() {
            return describe_array;
        }

        public String getDescribe_title() {
            return describe_title;
        }

        public void setDescribe_array(List<DescribeArrayBean> describe_array) {
            this.describe_array = describe_array;
        }

        public void setDescribe_title(String describe_title) {
            this.describe_title = describe_title;
        }

        /**
         * Static nested inside a static nested class, so a row can be created with new
         * GoodListBean.GoodsDescribeArrayBean.DescribeArrayBean() and needs no outer instances.
         */
        public static class DescribeArrayBean implements Serializable {

            private String title;

            /**
             * default is a Java keyword and cannot name a field, so the annotation tells Gson to
             * read and write the key "default" through defaultX; renaming defaultX keeps working
             * as long as the annotation stays.
             */
            @SerializedName("default")
            private String defaultX;

            private String vip;
            private String icon_url;
            private String text_mark;
            /**
             * Starts at 2 rather than 0, so a row built through the no-argument constructor, as
             * Gson does when one exists, reports 2 whenever the key is missing; with 0, a missing
             * key could not be told apart from an explicit 0.
             */
            private int is_proprietary=2;

            public String getDefaultX() {
                return defaultX;
            }

            public String getIcon_url() {
                return icon_url;
            }

            public int getIs_proprietary() {
                return is_proprietary;
            }

            public String getText_mark() {
                return text_mark;
            }

            public String getTitle() {
                return title;
            }

            public String getVip() {
                return vip;
            }

            public void setDefaultX(String defaultX) {
                this.defaultX = defaultX;
            }

            public void setIcon_url(String icon_url) {
                this.icon_url = icon_url;
            }

            public void setIs_proprietary(int is_proprietary) {
                this.is_proprietary = is_proprietary;
            }

            public void setText_mark(String text_mark) {
                this.text_mark = text_mark;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setVip(String vip) {
                this.vip = vip;
            }

            @Override
            public String toString() {
                // Prints all six fields and quotes the Strings, so a null vip shows as vip='null';
                // it is the only method in this file that reads more than one field.
                return "DescribeArrayBean{" +
                        "title='" + title + '\'' +
                        ", defaultX='" + defaultX + '\'' +
                        ", vip='" + vip + '\'' +
                        ", icon_url='" + icon_url + '\'' +
                        ", text_mark='" + text_mark + '\'' +
                        ", is_proprietary=" + is_proprietary +
                        '}';
            }
        }

    }
}
