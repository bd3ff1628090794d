package cn.zenravio.zipfile.compress;

import java.util.Date;

/**
 * Holds exactly one of two forms: each constructor sets one field and leaves the other null.
 * Callers must check both getters.
 */
public class Time
        extends ASN1Object
        implements Asn1Marker {
    public final Asn1GeneralizedTime utcTime;

    public final IdentifierWithContent generalTime;

    /**
     * The explicit flag is not consulted; the base object is converted exactly as by the
     * single-argument getInstance.
     */
    public static Time getInstance(
            TaggedObject obj,
            boolean explicit) {
        return Time.getInstance(obj.getBaseObject());
    }

    /**
     * Create a Time object from a given object.
     * <p>
     * Accepted inputs:
     * <ul>
     * <li> null &rarr; null
     * <li> {@link Time} object
     * <li> {@link Asn1GeneralizedTime} object
     * <li> any other object, converted through {@link IdentifierWithContent}
     * </ul>
     *
     * @param obj the object we want converted.
     */
    public static Time getInstance(
            Object obj) {
        if (obj instanceof Time) {
            return (Time) obj;
        } else if (obj instanceof Asn1GeneralizedTime) {
            return new Time(Asn1GeneralizedTime.getInstance(obj));
        } else if (obj != null) {
            return new Time(IdentifierWithContent.getInstance(obj));
        }

        return null;
    }

    public Time(
            IdentifierWithContent time) {
        utcTime = null;
        generalTime = time;
    }

    public Time(
            Asn1GeneralizedTime time) {
        utcTime = time;
        generalTime = null;
    }

    public Time(
            Date date) {
        // A Date always ends up in the utcTime slot, as an Asn1GeneralizedTime.
        this(new Asn1GeneralizedTime(date));
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // utcTime wins whenever it is set. Otherwise this relies on generalTime being non-null.
        if (utcTime != null) {
            return utcTime;
        }
        return generalTime.toASN1Primitive();
    }

    public Asn1GeneralizedTime getUTCTime() {
        return utcTime;
    }

    public IdentifierWithContent getGeneralTime() {
        return generalTime;
    }

    @Override
    public String toString() {
        if (utcTime != null) {
            return utcTime.toString();
        }

        return generalTime.toString();
    }
}
