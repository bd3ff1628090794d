/*
 * Wraps an ASN.1 primitive as a public key object and encodes as that primitive unchanged; the
 * no-argument form holds DER NULL.
 */
package cn.zenravio.zipfile.compress;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERNull;

public class PublicKeyHolder extends ASN1Object
{
    public ASN1Primitive publicKey;

    public PublicKeyHolder()
    {
        this.publicKey = DERNull.INSTANCE;
    }

    public PublicKeyHolder(ASN1Primitive publicKey)
    {
        this.publicKey = publicKey;
    }


   public static PublicKeyHolder getInstance(Object obj)
    {
        // null passes through as null and existing holders are returned as they are; bare
        // primitives are wrapped, and anything else is rejected.
        if (obj == null || obj instanceof PublicKeyHolder)
        {
            return (PublicKeyHolder)obj;
        }

        if (obj instanceof ASN1Primitive)
        {
            return new PublicKeyHolder((ASN1Primitive)obj);
        }

        throw new IllegalArgumentException("Invalid object: " + obj.getClass().getName());
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        return publicKey;
    }

}
