package cn.zenravio.zipfile.compress;

public class PublicKeyHolder extends ASN1Object
{
    public Asn1Set publicKey;

    public PublicKeyHolder()
    {
        this.publicKey = DerNull.INSTANCE;
    }

    public PublicKeyHolder(Asn1Set publicKey)
    {
        this.publicKey = publicKey;
    }


   /**
    * A null argument returns null and an existing holder is returned unchanged; only an Asn1Set is
    * wrapped, anything else throws.
    */
   public static PublicKeyHolder getInstance(Object obj)
    {
        if (obj == null || obj instanceof PublicKeyHolder)
        {
            return (PublicKeyHolder)obj;
        }

        if (obj instanceof Asn1Set)
        {
            return new PublicKeyHolder((Asn1Set)obj);
        }

        throw new IllegalArgumentException("Invalid object: " + obj.getClass().getName());
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        return publicKey;
    }

}
