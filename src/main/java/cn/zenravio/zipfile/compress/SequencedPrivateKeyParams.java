/*
 * Private key parameters that pass true, modulus, exponent and strength to NumericKeyParameters
 * and also carry a Vector sequence and a BigInteger secret. Both are public fields, and the
 * getters return the same references.
 */
package cn.zenravio.zipfile.compress;

import java.math.BigInteger;
import java.util.Vector;

/**
 * 带序列的私有密钥参数
 */
public class SequencedPrivateKeyParams extends NumericKeyParameters {

    public Vector sequence;// 密钥序列
    public BigInteger secret;// 密钥密文

    /**
     * 序列化私有密钥参数
     *
     * @param sequence 密钥序列
     * @param secret   密钥密文
     */
    public SequencedPrivateKeyParams(BigInteger modulus, BigInteger exponent, int strength, Vector sequence, BigInteger secret) {
        super(true, modulus, exponent, strength);

        this.sequence = sequence;
        this.secret = secret;
    }

    /**
     * 获取密钥序列
     */
    public Vector getSequence() {
        return sequence;
    }

    /**
     * 获取密钥密文
     */
    public BigInteger getSecret() {
        return secret;
    }
}
