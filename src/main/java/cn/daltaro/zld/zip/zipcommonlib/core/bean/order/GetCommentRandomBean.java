package cn.daltaro.zld.zip.zipcommonlib.core.bean.order;

/**
 * Payload of api/common/getCommentRandom; no caller reads a field of it.
 */
public class GetCommentRandomBean {
}
