/*
 * Creates a 48-byte secret, RSA-encrypts it for the peer and returns the plaintext. The reverse
 * path decrypts it, and a failed decryption or a wrong two-byte prefix yields a random 48-byte
 * value instead of an error. The prefix and the checked bytes both come from the context's
 * getServerSigner object.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;
import java.io.OutputStream;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.tls.TlsFatalAlert;

/**
 * RSA 预主密钥的加密与解密
 */
public class RsaPremasterSecret {

    /**
     * 生成并加密预主密钥
     *
     * @param context 加密上下文
     * @param server  RSA 密钥参数
     * @param output  输出流
     * @return 预主密钥明文
     */
    public static byte[] encryptPremasterSecret(TlsCryptoContext context, RsaKeyParameters server, OutputStream output) throws IOException {
        byte[] premasterSecret = new byte[48];// 生成预主密钥
        context.getSecureRandom().nextBytes(premasterSecret);
        // Writes data from the signer state into the random secret starting at offset 0; the
        // decrypt side checks the first two bytes against that state's high and low byte.
        StreamCodec.writeTo(context.getServerSigner(), premasterSecret, 0);

        PaddedCipher rsa = new PaddedCipher(new RsaEngine());
        rsa.init(true, new ParametersWithRandom(server,context.getSecureRandom()));
        try {
            byte[] encrypted = rsa.processBlock(premasterSecret, 0, premasterSecret.length);

            if (StreamCodec.omitsLengthPrefix(context))// 只写密文
            {
                output.write(encrypted);
            }
            else// 带长度写出
            {
                StreamCodec.writeWithLength(encrypted, output);
            }

            return premasterSecret;
        } catch (InvalidCipherTextException e) {
            throw new TlsFatalAlert((short)80, e);
        }
    }

    /**
     * 解密预主密钥，解密失败或前两个字节不匹配时返回随机值
     *
     * @param context   加密上下文
     * @param server    RSA 密钥参数
     * @param encrypted 密文
     * @return 预主密钥明文
     */
    public static byte[] decryptPremasterSecret(TlsCryptoContext context, RsaKeyParameters server, byte[] encrypted) {
        RecordState td = context.getServerSigner();

        // R is drawn before decryption, so the fallback exists whether or not processBlock throws.
        byte[] R = new byte[48];// 随机替代值
        context.getSecureRandom().nextBytes(R);

        byte[] premasterSecret = ByteUtils.cloneArray(R);
        try {
            PaddedCipher rsa = new PaddedCipher(new RsaEngine(), R);
            rsa.init(false, new ParametersWithRandom(server,context.getSecureRandom()));
            premasterSecret = rsa.processBlock(encrypted, 0, encrypted.length);
        } catch (Exception e) {
            // 解密失败时保留随机值
        }

        int M = 0;// 不匹配时非零
        M |= (premasterSecret[0] & 0xFF) ^ td.getHighByte();// 高字节异或
        M |= (premasterSecret[1] & 0xFF) ^ td.getLowByte();// 低字节异或

        // Folding ORs every set bit of the low byte down into bit 0. For example, M=0x04 becomes
        // 0x07, then (1)-1 gives mask 0, while M=0 gives 0-1 = -1, all ones.
        M |= (M >> 1);
        M |= (M >> 2);
        M |= (M >> 4);
        M = ((M & 0x01) - 1);// 匹配时为全 1 掩码，否则为 0

        for (int i = 0; i < 48; ++i) {
            // Branch-free select: each byte comes from the decrypted value when the mask is all
            // ones and from R when the mask is 0.
            premasterSecret[i] = (byte) ((premasterSecret[i] & M) | (R[i] & (M ^ 0xFF)));
        }
        return premasterSecret;
    }
}
