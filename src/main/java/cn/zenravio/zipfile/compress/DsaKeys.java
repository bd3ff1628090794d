/*
 * Converts JCA DSA keys into the library's key parameter objects and recognises DSA algorithm
 * identifiers. Private keys must implement DSAPrivateKey. Public keys are accepted as a
 * BCDSAPublicKey, as any DSAPublicKey, or as any key whose encoding parses as public key info, and
 * each of these routes ends in engineGetKeyParameters.
 */
package cn.zenravio.zipfile.compress;

import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;

import org.bouncycastle.jcajce.provider.asymmetric.dsa.BCDSAPublicKey;

/**
 * DSA密钥工具
 */
public class DsaKeys {
    /**
     * DSA 算法对应的OID
     */
    public static final ASN1ObjectIdentifier[] ALGORITHMS = {AlgorithmIds.ID_DSA, SignatureIds.DSA_SIGNATURE};

    /**
     * 从私钥中提取密钥参数
     */
    public static AsymmetricKeyParameter fromPrivateKey(PrivateKey privKey)
            throws InvalidKeyException
    {
        if (privKey instanceof DSAPrivateKey)// 转换为DSA私钥
        {
            DSAPrivateKey priv = (DSAPrivateKey)privKey;

            // The private value X is paired with an SrpKey holding the P, Q and G domain values,
            // the same triple that convertParams builds.
            return new DhPrivateKeyParameters(priv.getX(), new SrpKey(priv.getParams().getP(), priv.getParams().getQ(), priv.getParams().getG()));
        }

        throw new InvalidKeyException("can't identify DSA private key.");
    }

    /**
     * 从公钥中提取密钥参数
     */
    public static AsymmetricKeyParameter fromPublicKey(PublicKey    pubKey)
            throws InvalidKeyException
    {
        if (pubKey instanceof BCDSAPublicKey)// 转换为BC包装的DSA公钥
        {
            return ((BCDSAPublicKey)pubKey).engineGetKeyParameters();
        }
        // A plain DSAPublicKey is wrapped in a BCDSAPublicKey first, so both JCA branches share
        // one extraction path.
        if (pubKey instanceof DSAPublicKey)// 转换为DSA公钥
        {
            return new BCDSAPublicKey((DSAPublicKey)pubKey)
                    .engineGetKeyParameters();
        }

        // Last resort for other key types: any failure while encoding or parsing becomes an
        // InvalidKeyException naming the key's class.
        try {
            byte[] bytes = pubKey.getEncoded();// 公钥编码

            return new BCDSAPublicKey(PublicKeyInfo.getInstance(bytes))
                    .engineGetKeyParameters();// 转换为BC包装的DSA公钥
        }
        catch (Exception e)
        {
            throw new InvalidKeyException("can't identify DSA public key: " + pubKey.getClass().getName());
        }
    }

    /**
     * 判断是否为DSA算法
     */
    public static boolean isDsaOid(ASN1ObjectIdentifier algOid)
    {
        // Linear scan over the two ALGORITHMS entries using equals; returns false when neither
        // matches.
        for (int i = 0; i != ALGORITHMS.length; i++)
        {
            if (algOid.equals(ALGORITHMS[i]))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * 转换参数，参数为空时返回null
     */
    public static SrpKey convertParams(DSAParams params1) {
        if (params1 != null) {
            return new SrpKey(params1.getP(), params1.getQ(), params1.getG());// 生成公用参数
        } else {
            return null;
        }
    }
}
