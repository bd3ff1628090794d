/*
 * Wraps an ASN.1 INTEGER so a small set of numeric codes can be built, parsed from tagged or
 * untagged ASN.1 objects, and encoded again. Parsing runs from fromTagged into fromObject, which
 * wraps the result of ASN1Integer.getInstance. Encoding returns the wrapped integer itself, so the
 * value is written with the INTEGER tag.
 */
package cn.zenravio.zipfile.compress;

import java.math.BigInteger;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1TaggedObject;

public class Asn1Enumerated extends ASN1Object{

    public ASN1Integer value;

    /**
     * Predefined codes 1 to 4. toString recognizes these by numeric value alone, so any other
     * instance holding 2 is also labeled VSD.
     */
    public static final Asn1Enumerated TYPE_CPD=new Asn1Enumerated(1);
    public static final Asn1Enumerated TYPE_VSD=new Asn1Enumerated(2);
    public static final Asn1Enumerated TYPE_VPKC=new Asn1Enumerated(3);
    public static final Asn1Enumerated TYPE_CCPD=new Asn1Enumerated(4);

    public Asn1Enumerated(int value){
        this.value=new ASN1Integer(value);
    }

    public Asn1Enumerated(ASN1Integer value){
        this.value=value;
    }

    /**
     * explicit is passed straight to ASN1Integer.getInstance, which uses it to decide whether the
     * tag wraps an inner INTEGER encoding or replaces its tag.
     */
    public static Asn1Enumerated fromTagged(final ASN1TaggedObject taggedObject,final boolean explicit){
        return fromObject(ASN1Integer.getInstance(taggedObject,explicit));
    }

    /**
     * Returns the same instance if obj is already enumerated and null for null. Otherwise it wraps
     * the result of ASN1Integer.getInstance(obj).
     */
    public static Asn1Enumerated fromObject(final Object obj){
        if(obj instanceof Asn1Enumerated){
            return (Asn1Enumerated)obj;
        }else if(obj!=null){
            return new Asn1Enumerated(ASN1Integer.getInstance(obj));
        }
        return null;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        return value;
    }

    public BigInteger getValue() {
        return value.getValue();
    }

    @Override
    public String toString() {
        // Compares against each constant's int value in turn; e.g. a value of 3 prints "3(VPKC)"
        // and a value of 7 prints "7?".
        int vs=value.getValue().intValue();
        String num="";
        if(vs==TYPE_CPD.getValue().intValue()){
            num="(CPD)";
        }else if(vs==TYPE_VSD.getValue().intValue()){
            num="(VSD)";
        }else if(vs==TYPE_VPKC.getValue().intValue()){
            num="(VPKC)";
        }else if(vs==TYPE_CCPD.getValue().intValue()){
            num="(CCPD)";
        }else{
            num="?";
        }
        return value.getValue().intValue()+""+num;
    }
}
