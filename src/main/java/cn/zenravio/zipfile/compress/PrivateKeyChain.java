/*
 * Pairs a private key type name with its X.509 certificate chain and exposes both through getters
 * and a one-line text preview.
 */
package cn.zenravio.zipfile.compress;

import java.security.cert.X509Certificate;
import java.util.Arrays;

public final class PrivateKeyChain {
    // 私钥类型
    public final String privateKeyType;
    // 证书链
    public final X509Certificate[] certificateChain;

    /**
     * 构造函数
     *
     * @param privateKeyType   私钥类型
     * @param certificateChain 证书链
     */
    public PrivateKeyChain(final String privateKeyType, final X509Certificate[] certificateChain) {
        this.privateKeyType = ArgumentChecks.notNull(privateKeyType, "Private key type");
        // The chain array is stored as given, not copied, and is not checked, so it may be null.
        this.certificateChain = certificateChain;
    }


    /**
     * 获取证书链
     *
     * @return 返回证书链
     */
    public X509Certificate[] getCertificateChain() {
        // Returns the stored array itself, so changes made by a caller also change this object's
        // chain.
        return certificateChain;
    }

    /**
     * 获取私钥类型
     *
     * @return 返回私钥类型
     */
    public String getPrivateKeyType() {
        return privateKeyType;
    }

    /**
     * 返回私钥类型和证书链的快速预览
     *
     * @return 私钥类型和证书链的快速预览
     */
    @Override
    public String toString() {
        // Arrays.toString writes "null" for a null chain, so a null chain gives the type followed
        // by ":null".
        return privateKeyType + ':' + Arrays.toString(certificateChain);
    }
}
