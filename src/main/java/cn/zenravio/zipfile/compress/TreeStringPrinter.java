/*
 * Debug-string helpers that render an ASN.1 structure into a StringBuffer through the inherited
 * dumpTo, starting with an empty indent and false as the flag.
 */
package cn.zenravio.zipfile.compress;

/**
 * Renders ASN.1 objects as strings.
 */
public class TreeStringPrinter
        extends AsnDumper
{

    public static String toDebugString(ASN1Encodable2 obj)
    {
        StringBuffer buf = new StringBuffer();
        // An encodable is converted with toPrimitive first, so both overloads format the same
        // primitive form.
        dumpTo("", false, obj.toPrimitive(), buf);
        return buf.toString();
    }

    public static String toDebugString(ASN1Primitive primitive)
    {
        StringBuffer buf = new StringBuffer();
        dumpTo("", false, primitive, buf);
        return buf.toString();
    }

}
