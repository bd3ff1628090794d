/*
 * Stores one goods offer as fourteen independent fields with plain accessors and no logic; the
 * class never relates them, so nothing ties coupon_goods_id to id or links the three prices to one
 * another.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.my;

/**
 * marketing_text  string   文字标签
 * marketing_img_url string 营销图片标签
 * goods_name      string   主标题
 * goods_price     string   商品原价
 * goods_true_price  string  商品实价
 * goods_num      int 商品数量
 * goods_original_price string 商品划线价
 * id              int    商品id
 * coupon_type      int  优惠券类型
 * coupon_goods_id  int  优惠券
 * coupon_expire_time int 优惠时间
 * day_coupon_eject_time int 优惠弹窗频率
 * day_coupon_eject_num int 每日弹窗次数
 * is_forever_vip int 是否是永久VIP
 */
public class GoodsDetailForeverBean {
	private String marketing_text;
	private String marketing_img_url;
	private String goods_name;
	/**
	 * The three prices are Strings, so comparing an original "99" with a true price "49" to show a
	 * saving of 50 needs parsing, and a price that was never set is null.
	 */
	private String goods_price;
	private String goods_original_price;
	private String goods_true_price;
	private int goods_num;
	/**
	 * id is an int here, while CommonListBean and GetAdBean keep id as a String, so code that
	 * moves ids between them must convert.
	 */
	private int id;
	private int coupon_type;
	private int coupon_goods_id;
	/**
	 * The timing values are plain ints with no unit fixed here, so they cannot exceed 2147483647;
	 * any unit conversion is left to the caller.
	 */
	private int coupon_expire_time;
	private int day_coupon_eject_time;
	private int day_coupon_eject_num;

	/**
	 * is_forever_vip is an int flag, not a boolean, and reads 0 until set.
	 */
	private int is_forever_vip;

	public int getCoupon_expire_time() {
		return coupon_expire_time;
	}

	public int getCoupon_goods_id() {
		return coupon_goods_id;
	}

	public int getCoupon_type() {
		return coupon_type;
	}

	public int getDay_coupon_eject_num() {
		return day_coupon_eject_num;
	}

	public int getDay_coupon_eject_time() {
		return day_coupon_eject_time;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public int getGoods_num() {
		return goods_num;
	}

	public String getGoods_original_price() {
		return goods_original_price;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public String getGoods_true_price() {
		return goods_true_price;
	}

	public int getId() {
		return id;
	}

	public int getIs_forever_vip() {
		return is_forever_vip;
	}

	public String getMarketing_img_url() {
		return marketing_img_url;
	}

	public String getMarketing_text() {
		return marketing_text;
	}

	public void setCoupon_expire_time(int coupon_expire_time) {
		this.coupon_expire_time = coupon_expire_time;
	}

	public void setCoupon_goods_id(int coupon_goods_id) {
		this.coupon_goods_id = coupon_goods_id;
	}

	public void setCoupon_type(int coupon_type) {
		this.coupon_type = coupon_type;
	}

	public void setDay_coupon_eject_num(int day_coupon_eject_num) {
		this.day_coupon_eject_num = day_coupon_eject_num;
	}

	public void setDay_coupon_eject_time(int day_coupon_eject_time) {
		this.day_coupon_eject_time = day_coupon_eject_time;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public void setGoods_num(int goods_num) {
		this.goods_num = goods_num;
	}

	public void setGoods_original_price(String goods_original_price) {
		this.goods_original_price = goods_original_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public void setGoods_true_price(String goods_true_price) {
		this.goods_true_price = goods_true_price;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIs_forever_vip(int is_forever_vip) {
		this.is_forever_vip = is_forever_vip;
	}

	public void setMarketing_img_url(String marketing_img_url) {
		this.marketing_img_url = marketing_img_url;
	}

	public void setMarketing_text(String marketing_text) {
		this.marketing_text = marketing_text;
	}
}
