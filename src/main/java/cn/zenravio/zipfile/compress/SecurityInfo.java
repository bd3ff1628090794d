/*
 * Holds a four-part ASN.1 structure: version, algorithm, params and extra. It can be built from a
 * sequence or from its parts. OooO0o0 writes the four parts as a DERSequence in the same order the
 * sequence constructor reads them.
 */
package cn.zenravio.zipfile.compress;

public class SecurityInfo extends ASN1Object
{
   public MessageHeader version;
    public AlgorithmId algorithm;
    public KeyParams params;
    public OctetStringValue extra;

    public SecurityInfo(ASN1Sequence sequence)
    {
        // Passes positions 0 to 3 to OooOo0O in turn. Two results are cast and two go through
        // getInstance.
        version = (MessageHeader) sequence.OooOo0O(0);
        algorithm = AlgorithmId.getInstance(sequence.OooOo0O(1));
        params = KeyParams.getInstance(sequence.OooOo0O(2));
        extra = (OctetStringValue) sequence.OooOo0O(3);
    }

    public static SecurityInfo getInstance(Object obj)
    {
        // An existing instance is returned as is, and null gives null.
        if (obj instanceof SecurityInfo)
        {
            return (SecurityInfo) obj;
        }
        if (obj != null)
        {
            return new SecurityInfo(ASN1Sequence.OooOo00(obj));
        }

        return null;
    }

    public SecurityInfo(AlgorithmId algorithm, KeyParams params, OctetStringValue extra)
    {
        // The version is 2 when the algorithm's OooO0o0 result is a TaggedObject, and 0 otherwise.
        this.version = algorithm.OooO0o0() instanceof TaggedObject ? new MessageHeader(2L) : new MessageHeader(0L);
        this.algorithm = algorithm;
        this.params = params;
        this.extra = extra;
    }



    @Override
    public ASN1Primitive OooO0o0()
    {
        ASN1EncodableVector v = new ASN1EncodableVector();

        v.OooO00o(version);
        v.OooO00o(algorithm);
        v.OooO00o(params);
        v.OooO00o(extra);

        return new DERSequence(v);
    }

    public OctetStringValue getExtra() {
        return extra;
    }

    public AlgorithmId getAlgorithm() {
        return algorithm;
    }

    public KeyParams getParams() {
        return params;
    }

    public MessageHeader getVersion() {
        return version;
    }
}
