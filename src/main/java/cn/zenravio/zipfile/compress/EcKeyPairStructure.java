/*
 * Holds an ASN.1 structure made of a private-key octet string, a secret wrapped in MessageHeader
 * and optional EcParameters. It can be built from raw values or parsed from a sequence.
 * toASN1Primitive writes the members back as a DER sequence in the same order they are parsed.
 */
package cn.zenravio.zipfile.compress;

import java.math.BigInteger;

public class EcKeyPairStructure
    extends ASN1Object
{
    public ASN1OctetString privateKey;
    public EcParameters parameters;
    public MessageHeader secret;
    /**
     * Reads elements by position: 0 is the key, 1 is the secret, and a third element, when
     * present, holds the parameters.
     */
    public EcKeyPairStructure(ASN1Sequence seq)
    {
        privateKey = ASN1OctetString.getInstance(seq.getObjectAt(0));
        secret=MessageHeader.getInstance(seq.getObjectAt(1));
        if (seq.size() > 2)
        {
            this.parameters = EcParameters.getInstance(seq.getObjectAt(2));
        }
    }
    /**
     * Leaves parameters null, so the encoding has two elements.
     */
    public EcKeyPairStructure(
        byte[] privateKey,BigInteger secret)
    {
        this.privateKey = new OctetStringWrapper(privateKey);
        this.secret=new MessageHeader(secret);
    }
    public EcKeyPairStructure(
        byte[] privateKey,  BigInteger secret,
        EcParameters parameters)
    {
        this.privateKey = new OctetStringWrapper(privateKey);
        this.secret=new MessageHeader(secret);
        this.parameters = parameters;
    }


    /**
     * Returns an existing instance unchanged, parses any other non-null object as a sequence, and
     * maps null to null.
     */
    public static EcKeyPairStructure getInstance(
        Object obj)
    {
        if (obj instanceof EcKeyPairStructure)
        {
            return (EcKeyPairStructure)obj;
        }
        else if (obj != null)
        {
            return new EcKeyPairStructure(ASN1Sequence.getInstance(obj));
        }

        return null;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(privateKey);
        v.add(secret);
        // Writes parameters last and only when they are set, which matches the parse order of the
        // sequence constructor.
        if (parameters != null)
        {
            v.add(parameters);
        }

        return new DERSequence(v);
    }
    public ASN1OctetString getPrivateKey() {return privateKey;}
    public MessageHeader getSecret(){return secret;}
    public EcParameters getParameters(){return parameters;}
}
