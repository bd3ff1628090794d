/*
 * Produces and checks DSA-style signatures as BigInteger pairs (r, s). init stores the key and,
 * only for non-deterministic signing, a SecureRandom. generateSignature and verifySignature both
 * read the domain values from key.getParameters(). getGenerator() supplies the order that reduces
 * r, s and the hashed message, getModulus() the modulus for exponentiation, and getValue() the
 * base. init must run before either method, because both dereference key.
 */
package cn.zenravio.zipfile.compress;

import java.math.BigInteger;
import java.security.SecureRandom;

public class DsaSigner3
        implements zh0 {
    // 签名密钥参数
    public KeyHolderParameters key;

    // 加密安全的随机数生成器
    public SecureRandom random;

    // K值生成器
    public final DsaKCalculator kGenerator;


    /**
     * 默认构造函数
     */
    public DsaSigner3() {
        kGenerator = new BigIntegerRandomGenerator();
    }

    /**
     * 使用指定K值生成器的构造函数
     * @param kCalculator K值生成器
     */
    public DsaSigner3(DsaKCalculator kCalculator) {
        this.kGenerator = kCalculator;
    }


    /**
     * For signing, param may wrap the private key together with a caller's SecureRandom, or it is
     * cast straight to li0. For verifying, it must be a DsaPublicKeyParameters, or the cast throws
     * ClassCastException.
     */
    @Override
    public void init(boolean forSigning, gz param) {
        SecureRandom providedRandom = null;
        if (forSigning) {
            if (param instanceof ParametersWithRandom) {
                ParametersWithRandom rParam = (ParametersWithRandom) param;

                this.key = (li0) rParam.getParameters();
                providedRandom = rParam.getRandom();
            } else {
                this.key = (li0) param;
            }
        } else {
            this.key = (DsaPublicKeyParameters) param;
        }

        // A deterministic k calculator needs no randomness, so random stays null in that case, and
        // always stays null for verification.
        boolean needsRandom = forSigning && !kGenerator.isDeterministic();
        this.random = getRandomIfSigning(needsRandom, providedRandom);
    }


    @Override
    public BigInteger[] generateSignature(byte[] message) {
        SrpKey descriptor = key.getParameters();
        BigInteger birationalMult = descriptor.getGenerator();
        BigInteger messageDigest = hashToInteger(birationalMult, message);

        // 获取私钥值
        BigInteger privateKey = ((li0) key).getPrivateValue();

        // Deterministic mode derives k from the order, the private value and the raw message
        // bytes. Random mode seeds the calculator with the order and the SecureRandom stored by
        // init.
        if (kGenerator.isDeterministic()) {
            kGenerator.calculateDeterministic(birationalMult, privateKey, message);
        } else {
            kGenerator.init(birationalMult, random);
        }

        // In deterministic mode random is null here, so generateBlinding creates its own
        // SecureRandom for the blinding multiplier.
        BigInteger k = kGenerator.nextValue();

        // 指数加入随机盲化因子，求逆仍使用原始 k
        BigInteger x = descriptor.getValue()
                .modPow(k.add(generateBlinding(birationalMult, random)), descriptor.getModulus())
                .mod(birationalMult);

        // signatureS = k⁻¹·(messageDigest + privateKey·x) mod birationalMult. For example, with
        // birationalMult 11, k 3, messageDigest 5, privateKey 2 and x 4, the inverse of 3 is 4, so
        // 4·13 = 52, and 52 mod 11 = 8.
        BigInteger signatureS = k.modInverse(birationalMult)
                .multiply(messageDigest.add(privateKey.multiply(x)))
                .mod(birationalMult);

        return new BigInteger[]{x, signatureS};
    }


    @Override
    public boolean verifySignature(byte[] message, BigInteger r, BigInteger s) {
        SrpKey descriptor = key.getParameters();
        BigInteger birationalMult = descriptor.getGenerator();
        BigInteger messageDigest = hashToInteger(birationalMult, message);

        BigInteger zero = BigInteger.valueOf(0);

        // Both values must lie in 1..birationalMult−1, so the modInverse below never sees zero.
        if (zero.compareTo(r) >= 0 || zero.compareTo(s) >= 0
                || birationalMult.compareTo(r) <= 0 || birationalMult.compareTo(s) <= 0) {
            return false;
        }

        // With w = s⁻¹, u1 = messageDigest·w and u2 = r·w (both mod the order), v = getValue()^u1
        // · publicValue^u2 mod modulus, reduced mod the order, must equal r.
        BigInteger w = s.modInverse(birationalMult);

        BigInteger u1 = messageDigest.multiply(w).mod(birationalMult);
        BigInteger u2 = r.multiply(w).mod(birationalMult);

        BigInteger modulus = descriptor.getModulus();
        u1 = descriptor.getValue().modPow(u1, modulus);
        u2 = ((DsaPublicKeyParameters) key).getPublicValue().modPow(u2, modulus);

        BigInteger v = u1.multiply(u2).mod(modulus).mod(birationalMult);

        return v.equals(r);
    }

    // 将消息截断为不超过模数位长的整数
    public final BigInteger hashToInteger(BigInteger modulus, byte[] message) {
        // For example, a 160-bit order with a 32-byte message gives 160 < 256, so only the first
        // 20 bytes (160/8) are used; a 20-byte message is used whole.
        if (modulus.bitLength() >= message.length * 8) {
            return new BigInteger(1, message);
        }

        int maxLength = modulus.bitLength() / 8;
        byte[] truncated = new byte[maxLength];
        System.arraycopy(message, 0, truncated, 0, maxLength);

        return new BigInteger(1, truncated);
    }


    public SecureRandom getRandomIfSigning(boolean forSigning, SecureRandom providedRandom) {
        SecureRandom rv;
        if (forSigning) {
            // Prefers the SecureRandom passed in through ParametersWithRandom and falls back to a
            // new one; returns null when no randomness is needed.
            rv = providedRandom != null ? providedRandom : new SecureRandom();
        } else {
            rv = null;
        }
        return rv;
    }

    // 生成随机盲化因子：(7位随机数 + 128) * modulus
    public final BigInteger generateBlinding(BigInteger modulus, SecureRandom random) {
        // BigInteger(7, …) yields 0..127, so the multiplier is 128..255; a draw of 5 gives
        // 133·modulus. Adding such a multiple to k leaves getValue()^exponent unchanged when
        // getValue() has an order dividing modulus, as in DSA domain parameters.
        return new BigInteger(7, random == null ? new SecureRandom() : random)
                .add(BigInteger.valueOf(128))
                .multiply(modulus);
    }
}
