package cn.daltaro.zld.zip.zipcommonlib.core.bean.main;

/**
 * Payload of api/Common/getAccount; no caller reads a field of it.
 */
public class GetAccountBean {
}
