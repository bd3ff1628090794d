/*
 * Builds and reads an ASN.1 sequence holding the version integer 1, the private key as a
 * fixed-length unsigned octet string, and optional explicitly tagged [0] parameters and [1] public
 * key. The numeric constructors assemble that sequence once and store it in seq. The sequence
 * constructor and getInstance wrap an existing sequence as it is. The getters read seq back,
 * finding the key by position and the tagged members by scanning for their tag number.
 */
package cn.zenravio.zipfile.compress;

import java.math.BigInteger;
import java.util.Enumeration;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERTaggedObject;

public class EcPrivateKeyStructure
    extends ASN1Object
{
    public ASN1Sequence seq;
    public EcPrivateKeyStructure(int orderBitLength,BigInteger key)
    {
        // Writes the key unsigned and left-padded with zeros to the byte length of the order; for
        // example 256 bits gives 32 bytes, and 255 bits also rounds up to 32.
        byte[] bytes = BigIntegers.asUnsignedByteArray((orderBitLength + 7) / 8, key);

        ASN1EncodableVector v = new ASN1EncodableVector();

        v.add(new ASN1Integer(1L));
        v.add(new DEROctetString(bytes));

        seq = new DERSequence(v);
    }

    public EcPrivateKeyStructure(
        int             orderBitLength,
        BigInteger      key,
        ASN1Encodable  parameters)
    {
        this(orderBitLength, key, null, parameters);
    }

    public EcPrivateKeyStructure(
        int             orderBitLength,
        BigInteger      key,
        DERBitString publicKey,
        ASN1Encodable  parameters)
    {
        byte[] bytes = BigIntegers.asUnsignedByteArray((orderBitLength + 7) / 8, key);

        ASN1EncodableVector v = new ASN1EncodableVector();

        v.add(new ASN1Integer(1L));
        v.add(new DEROctetString(bytes));

        // Tags 0 and 1 are explicit, and each entry is added only when its value is non-null, so
        // the sequence has two to four elements.
        if (parameters != null)
        {
            v.add(new DERTaggedObject(true, 0, parameters));
        }

        if (publicKey != null)
        {
            v.add(new DERTaggedObject(true, 1, publicKey));
        }

        seq = new DERSequence(v);
    }

    /**
     * Stores the sequence without checks, while the getters below assume element 1 is an octet
     * string.
     */
    public EcPrivateKeyStructure(ASN1Sequence seq)
    {
        this.seq = seq;
    }

    /**
     * Uses the key's own bit length as the order length, so the octet string has only as many
     * bytes as the key needs; for example a key of bit length 9 gives 2 bytes.
     */
    public EcPrivateKeyStructure(
            BigInteger key)
    {
        this(key.bitLength(), key);
    }

    public EcPrivateKeyStructure(
            BigInteger  key,
            ASN1Encodable parameters)
    {
        this(key, null, parameters);
    }

    public EcPrivateKeyStructure(
            BigInteger  key,
            DERBitString publicKey,
            ASN1Encodable parameters)
    {
        this(key.bitLength(), key, publicKey, parameters);
    }

    public static EcPrivateKeyStructure getInstance(Object obj)
    {
        if(obj instanceof EcPrivateKeyStructure){
            return (EcPrivateKeyStructure)obj;
        }else if(obj!=null) {
            return new EcPrivateKeyStructure(ASN1Sequence.getInstance(obj));
        }

        return null;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        return seq;
    }

    public BigInteger getPrivateKey()
    {
        // Treats the octets as a positive number, so a leading 0x80 byte does not make the key
        // negative.
        ASN1OctetString   octs = (ASN1OctetString)seq.getObjectAt(1);

        return new BigInteger(1, octs.getOctets());
    }

    public ASN1Primitive getParametersObject(){
        return getTaggedObject(0);
    }
    public final ASN1Primitive getTaggedObject(
        int tagNo)
    {
        // Scans every element and returns the first tagged one whose number matches, unwrapped to
        // its inner primitive. Untagged elements are skipped, and the method returns null when no
        // tag matches.
        for (Enumeration e = seq.getObjects(); e.hasMoreElements();)
        {
            ASN1Encodable obj = (ASN1Encodable)e.nextElement();

            if (obj instanceof ASN1TaggedObject)
            {
                ASN1TaggedObject tag = (ASN1TaggedObject)obj;
                if (tag.getTagNo() == tagNo)
                {
                    return tag.getObject().toASN1Primitive();
                }
            }
        }

        return null;
    }

    public DERBitString getPublicKey()
    {
        // Returns null when there is no [1] entry.
        return (DERBitString) getTaggedObject(1);
    }
}
