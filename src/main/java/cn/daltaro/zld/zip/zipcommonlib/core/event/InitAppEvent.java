/*
 * Empty marker event; nothing is carried beyond its type.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.event;

public class InitAppEvent {
}
