/*
 * Wraps an int result code; WXPAY_SUCCESS is 0, WXPAY_ERROR is -1, and other values are accepted
 * unchecked.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.event;

public class WXPayEvent {

	public static final int WXPAY_SUCCESS = 0;// 支付成功
	public static final int WXPAY_ERROR = -1;// 支付错误

	private int backResult;

	public int getBackResult() {
		return backResult;
	}

	public void setBackResult(int backResult) {
		this.backResult = backResult;
	}

	public WXPayEvent(int backResult) {
		super();
		this.backResult = backResult;
	}
}
