/*
 * Subclass of WindingPathRenderer whose only behaviour is to report the tag "F".
 */
package cn.zenravio.zipfile.compress;

public final class FloatTypeCode extends WindingPathRenderer {

	@Override
	public String getTag() {
		return "F";
	}
}
