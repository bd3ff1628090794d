/*
 * Stores an id, an image link, an int type and a jump link through plain accessors with no checks,
 * so type reads 0 until it is set.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.main;

/**
 * id:主键id，
 * pic_url， 图片链接，
 * type：广告内容类型
 * jump_url：广告跳转链接
 */
public class GetAdBean {
	private String id;
	private String pic_url;
	/**
	 * No constants are defined here, so the meaning of each type number is decided outside this
	 * class.
	 */
	private int type;
	private String jump_url;

	public String getId() {
		return id;
	}

	public String getJump_url() {
		return jump_url;
	}

	public String getPic_url() {
		return pic_url;
	}

	public int getType() {
		return type;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setJump_url(String jump_url) {
		this.jump_url = jump_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public void setType(int type) {
		this.type = type;
	}
}
