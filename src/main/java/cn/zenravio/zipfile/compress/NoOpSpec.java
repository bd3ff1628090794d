/*
 * SpecBase subclass adding no members, so all behavior is inherited.
 */
package cn.zenravio.zipfile.compress;

public class NoOpSpec extends SpecBase {
}
