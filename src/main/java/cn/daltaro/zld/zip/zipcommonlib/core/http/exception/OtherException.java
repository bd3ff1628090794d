/*
 * Empty checked exception type, adding no fields, constructors or behavior.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.http.exception;

public class OtherException extends Exception {
}
