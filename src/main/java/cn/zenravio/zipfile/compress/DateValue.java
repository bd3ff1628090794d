/*
 * Passes a string, Date or byte array straight to BaseTimeValue's matching constructor.
 */
package cn.zenravio.zipfile.compress;

import java.util.Date;

public class DateValue extends BaseTimeValue
{
	public DateValue(String value) {
		super(value);
	}

	public DateValue(Date date) {
		super(date);
	}

	public DateValue(byte[] value) {
		super(value);
	}
}
