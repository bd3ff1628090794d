package cn.zenravio.zipfile.compress;

import java.math.BigInteger;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.ASN1OctetString;

/**
 * Key data with its algorithm identifier and a version that defaults to 1.
 */
public class KeyBlock extends ASN1Object {
    public static final BigInteger DEFAULT_VERSION = BigInteger.valueOf(1);


    public AlgorithmIdentifier algorithm;
    public byte[] data;
    public BigInteger version;


    /**
     * Creates a new KeyBlock
     *
     * @param algorithm algorithm identifier
     * @param data key bytes, stored as a copy
     * @param version version number
     */
    public KeyBlock(AlgorithmIdentifier algorithm, byte[] data, int version)
    {
        this.algorithm = algorithm;
        // Stores a copy, so later changes to the caller's array do not affect this block.
        this.data = Arrays.clone(data);
        this.version = BigInteger.valueOf(version);
    }

    /**
     * Constructor from ASN1Sequence holding the algorithm, the data and an
     * optional version that defaults to {@link #DEFAULT_VERSION}.
     */
    public KeyBlock(ASN1Sequence seq)
    {
        // Expects the algorithm at index 0 and the octet string at index 1; a third element, if
        // present, is the version.
        this.algorithm = AlgorithmIdentifier.getInstance(seq.getObjectAt(0));
        this.data = Arrays.clone(((ASN1OctetString) seq.getObjectAt(1)).getOctets());

        if (seq.size() == 3) {
            this.version = ((ASN1Integer) seq.getObjectAt(2)).getValue();
        } else {
            this.version = DEFAULT_VERSION;
        }
    }

    /**
     * Return the object referenced by the passed in argument.
     *
     * @param   obj     an ASN1Sequence instance OR an object that can be converted into one.
     * @return    a KeyBlock wrapping the data in obj.
     */
    public static KeyBlock getInstance(
            Object obj)
    {
        // Returns an existing KeyBlock as it is, parses anything else as a sequence, and returns
        // null for null.
        if (obj instanceof KeyBlock)
        {
            return (KeyBlock)obj;
        }
        else if (obj != null)
        {
            return new KeyBlock(ASN1Sequence.getInstance(obj));
        }

        return null;
    }


    /**
     * Encodes as a SEQUENCE of algorithm and data, followed by the version
     * only when it differs from the default.
     */
    @Override
    public ASN1Primitive toASN1Primitive()
    {
        ASN1EncodableVector v = new ASN1EncodableVector();

        v.add(this.algorithm);
        v.add(new DEROctetString(data));

        // Leaving out the default version lets a two-element sequence round-trip to the same
        // encoding.
        if (!version.equals(DEFAULT_VERSION))
        {
            v.add(new ASN1Integer(version));
        }

        return new DERSequence(v);
    }

    public BigInteger getVersion()
    {
        return version;
    }

    /**
     * Returns a copy, so callers cannot change the stored key bytes.
     */
    public byte[] getData() {
        return Arrays.clone(data);
    }

    public AlgorithmIdentifier getAlgorithm()
    {
        return algorithm;
    }
}
