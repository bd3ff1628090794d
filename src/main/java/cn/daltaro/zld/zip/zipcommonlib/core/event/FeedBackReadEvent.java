/*
 * Empty event class, so the type itself is the whole message.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.event;

public class FeedBackReadEvent {
}
