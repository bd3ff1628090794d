/*
 * Exposes the string, Date and byte-array constructors of Asn1UtcTime unchanged, adding no
 * behavior.
 */
package cn.zenravio.zipfile.compress;

import java.util.Date;

public class UtcTime extends Asn1UtcTime {
    public UtcTime(String time) {
        super(time);
    }

    public UtcTime(Date date) {
        super(date);
    }

    public UtcTime(byte[] bytes) {
        super(bytes);
    }
}
