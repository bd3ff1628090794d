/*
 * Empty marker event identified purely by its class.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.event.auth;

public class LoginEvent {
}
