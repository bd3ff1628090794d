/*
 * Wraps a single int flag with one getter and one setter; it reads 0 until set.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.main;

public class GetMarketingResultBean {
	//  是否好评
	private int is_praise;

	public int getIs_praise() {
		return is_praise;
	}

	public void setIs_praise(int is_praise) {
		this.is_praise = is_praise;
	}
}
