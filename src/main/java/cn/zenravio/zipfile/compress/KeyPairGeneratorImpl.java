/*
 * Builds a public/private key pair from code parameters; generateKeyPair and initialize only
 * delegate to buildKeyPair and initFromParams. initFromParams copies code length, degree,
 * dimension and error count into fields and creates the random source, which buildKeyPair then
 * reads. buildKeyPair builds SaltBytes, NonceBytes and PolynomialRing objects, a key bundle, a
 * transposed and extended matrix and a random matrix pair. The public key gets degree, dimension
 * and one product matrix; the private key keeps the pieces used to make it.
 */
package cn.zenravio.zipfile.compress;

import java.security.SecureRandom;

public class KeyPairGeneratorImpl
    implements KeyPairFactory
{
    public static final String ALGORITHM_OID = "1.3.6.1.4.1.8301.3.1.3.4.1";

    public CodeKeyGenParameters params;
    public SecureRandom random;
    public boolean initialized = false;
    public int codeLength;
    public int errorCount;
    public int dimension;
    public int degree;

    @Override
    public KeyPair2 generateKeyPair() {
        return buildKeyPair();
    }

    @Override
    public void initialize(KeyGenParameters params) {
        initFromParams(params);
    }

    public final KeyPair2 buildKeyPair()
    {
        // Without this default setup the int fields would be 0 and random null when the objects
        // below are built.
        if (!initialized)
        {
            initDefault();
        }

        SaltBytes F = new SaltBytes(codeLength, errorCount);
        NonceBytes Qinv = new NonceBytes(F, dimension, 'I', random);
        PolynomialRing Hqc = new PolynomialRing(F, Qinv);
        Hqc.compute();

        CryptoMath.KeyBundle bundle = CryptoMath.createKeyBundle(CryptoMath.buildTable(F, Qinv), random);

        BitMatrix g = bundle.getThird();
        TagBytes h = bundle.getSecond();

        BitMatrix s = (BitMatrix)g.transpose();

        BitMatrix gdash = s.extend();
        // n, the size of the transposed matrix, sizes the random pair; ab[0] goes into the public
        // matrix and ab[1] is kept in the private key.
        int n = s.getSize();

        BitMatrix[] ab = BitMatrix.createRandomPair(n, random);

        TagBytes p = new TagBytes(degree, random);

        // The public matrix is ab[0] times gdash with p then applied; p itself is stored only in
        // the private key.
        BitMatrix b = (BitMatrix)((BitMatrix)ab[0].multiply(gdash))
                .applyTag(p);

        PublicKeyParams pub = new PublicKeyParams(degree, dimension, b);
        PrivateKeyParams priv = new PrivateKeyParams
            (
                degree, n,
                F,
                Qinv,
                h,
                p,
                ab[1]
            );

        KeyPair2 kp = new KeyPair2(pub, priv);

        return kp;
    }

    public final void initFromParams(KeyGenParameters parameters) {
        // Any other KeyGenParameters type fails here with ClassCastException.
        this.params = (CodeKeyGenParameters) parameters;
        // Randomness comes from a fresh SecureRandom, not from a generator held in the parameters.
        this.random = new SecureRandom();
        this.codeLength = params.getCodeParameters().getCodeLength();
        this.degree = params.getCodeParameters().getDegree();
        this.dimension = params.getCodeParameters().getDimension();
        this.errorCount = params.getCodeParameters().getErrorCount();
        this.initialized = true;
    }

    public final void initDefault()
    {
        CodeKeyGenParameters params = new CodeKeyGenParameters(new SecureRandom(), new CodeParameters());
        initFromParams(params);
    }
}
