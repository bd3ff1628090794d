/*
 * Declares no fields or methods, so it is an empty type.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.tencent;

public class BaseTxResponse {
}
