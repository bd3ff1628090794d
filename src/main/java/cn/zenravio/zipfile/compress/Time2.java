/*
 * Holds one time value, either a UTC time or a generalized time, and hands it out as its ASN.1
 * form, a Date or a string. getInstance passes null and Time2 through and wraps the two time
 * types, rejecting anything else; the Date constructors format the date in UTC and choose the form
 * by year.
 */
package cn.zenravio.zipfile.compress;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;

public class Time2
        extends ASN1Object
        implements Asn1Choice {
    public ASN1Primitive  timeValue;

    public static Time2 getInstance(
            Object  time) {
        if (time == null || time instanceof Time2) {
            return (Time2)time;
        } else if (time instanceof Asn1UtcTime) {
            return new Time2((Asn1UtcTime)time);
        } else if (time instanceof Asn1GeneralizedTime) {
            return new Time2((Asn1GeneralizedTime)time);
        }

        throw new IllegalArgumentException("unknown object in factory: " + time.getClass().getName());
    }

    /**
     * Resolves the tagged object's base object through the Object factory.
     */
    public static Time2 getInstance(
            TaggedObject obj,
            boolean explicit) {
        return getInstance(obj.getBaseObject());
    }

    public Time2(
            ASN1Primitive  time) {
        if (!(time instanceof Asn1UtcTime)
                && !(time instanceof Asn1GeneralizedTime)) {
            throw new IllegalArgumentException("unknown object passed to Time");
        }

        this.timeValue = time;
    }

    /**
     * creates a time object from a given date - if the date is between 1950
     * and 2049 a UTCTime object is Generated, otherwise a GeneralizedTime
     * is used.
     */
    public Time2(
            Date time) {
        // A zero-offset zone keeps the formatted digits in UTC whatever the default zone is.
        SimpleTimeZone  tz = new SimpleTimeZone(0, "Z");
        SimpleDateFormat dateF = new SimpleDateFormat("yyyyMMddHHmmss");

        dateF.setTimeZone(tz);

        String         d = dateF.format(time) + "Z";
        int             year = Integer.parseInt(d.substring(0, 4));

        // Example: a date in 2024 formats as 20240315120000Z and becomes a UtcTime of
        // 240315120000Z with the century dropped; a date in 2050 keeps all fifteen characters in a
        // DateValue.
        if (year < 1950 || year > 2049)
        {
            timeValue = new DateValue(d);
        }
        else
        {
            timeValue = new UtcTime(d.substring(2));
        }
    }

    /**
     * creates a time object from a given date and locale- if the date is between 1950
     * and 2049 a UTCTime object is Generated, otherwise a GeneralizedTime
     * is used.
     */
    public Time2(
            Date    time,
            Locale  locale) {
        SimpleTimeZone tz = new SimpleTimeZone(0, "Z");
        // Same steps as the constructor above, with the formatter built for the given locale.
        SimpleDateFormat dateF = new SimpleDateFormat("yyyyMMddHHmmss", locale);

        dateF.setTimeZone(tz);

        String d = dateF.format(time) + "Z";
        int year = Integer.parseInt(d.substring(0, 4));

        if (year < 1950 || year > 2049) {
            timeValue = new DateValue(d);
        } else {
            timeValue = new UtcTime(d.substring(2));
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        return timeValue;
    }

    public Date getDate() {
        try {
            // A parse failure in either form surfaces as IllegalStateException; any value that is
            // not a UTC time is cast to the generalized form.
            if (timeValue instanceof Asn1UtcTime) {
                return ((Asn1UtcTime) timeValue).getAdjustedDate();
            }
            return ((Asn1GeneralizedTime) timeValue).getDate();
        } catch (ParseException e) {
            throw new IllegalStateException("invalid date string: " + e.getMessage());
        }
    }

    public String getTimeString() {
        if (timeValue instanceof Asn1UtcTime) {
            return ((Asn1UtcTime) timeValue).getTime();
        }

        return ((Asn1GeneralizedTime) timeValue).getTime();
    }
}
