/*
 * Produces signature nonces deterministically. init(order, privateKey, message) seeds an HMAC
 * state pair, K and V, from the padded key and the reduced message. Each nextK call then stretches
 * V by repeated HMAC into a candidate the byte length of the order, and accepts it only if it lies
 * between 1 and order minus 1. The random-source init is refused, so the three-argument init must
 * run before nextK. Because K, V and the HMAC key persist, later nextK calls draw fresh values
 * from the updated state.
 */
package cn.zenravio.zipfile.compress;

import java.math.BigInteger;
import java.security.SecureRandom;
import org.bouncycastle.crypto.signers.DSAKCalculator;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;

/**
 * Deterministic k generation driven by an HMAC over the key and message.
 */
public class HmacDsaKCalculator implements DSAKCalculator {
    public static final BigInteger ZERO = BigInteger.valueOf(0);
    public final byte[] K;
    public BigInteger order;
    public final HMac digest;
    public final byte[] V;

    public HmacDsaKCalculator(Digest digest) {
        HMac hmac = new HMac(digest);
        this.digest = hmac;
        // V and K are sized to the MAC output, so each doFinal fills them exactly.
        this.V = new byte[hmac.getMacSize()];
        this.K = new byte[hmac.getMacSize()];
    }

    /**
     * Reads the bytes as an unsigned big-endian number and keeps only its leftmost bits, as many
     * as the order has. For example, a 32-byte hash (256 bits) with a 160-bit order is shifted
     * right by 96.
     */
    public final BigInteger bitsToInt(byte[] bytes) {
        BigInteger value = new BigInteger(1, bytes);
        return bytes.length * 8 > this.order.bitLength() ? value.shiftRight((bytes.length * 8) - this.order.bitLength()) : value;
    }

    @Override
    public void init(BigInteger order, SecureRandom random) {
        // Random nonces are not offered; callers must use the three-argument init instead.
        throw new IllegalStateException("Operation not supported");
    }

    @Override
    public boolean isDeterministic() {
        return true;
    }

    @Override
    public BigInteger nextK() {
        // The candidate length is the order's bit length rounded up to whole bytes: a 256-bit
        // order gives 32 bytes, and a 521-bit order gives 66.
        byte[] candidate = new byte[(this.order.bitLength() + 7) / 8];
        while (true) {
            int offset = 0;
            // Each pass replaces V with HMAC(V) and copies as much of it as still fits. A 66-byte
            // candidate built from a 32-byte MAC therefore takes three passes (32, 32 and 2
            // bytes).
            while (offset < candidate.length) {
                this.digest.update(this.V, 0, this.V.length);
                this.digest.doFinal(this.V, 0);
                int min = Math.min(candidate.length - offset, this.V.length);
                System.arraycopy(this.V, 0, candidate, offset, min);
                offset += min;
            }
            BigInteger k = bitsToInt(candidate);
            BigInteger zero = ZERO;
            if (k.compareTo(zero) > 0 && k.compareTo(this.order) < 0) {
                return k;
            }
            // On rejection, K is rekeyed to HMAC(V with a 0x00 byte appended) and V is refreshed
            // under the new key before the next try.
            HMac hmac = this.digest;
            byte[] v = this.V;
            hmac.update(v, 0, v.length);
            this.digest.update((byte) 0);
            this.digest.doFinal(this.K, 0);
            this.digest.init(new KeyParameter(this.K));
            HMac hmac2 = this.digest;
            byte[] v2 = this.V;
            hmac2.update(v2, 0, v2.length);
            this.digest.doFinal(this.V, 0);
        }
    }

    @Override
    public void init(BigInteger order, BigInteger privateKey, byte[] message) {
        this.order = order;
        // Each init resets the state: V to all 0x01 bytes and K to all zeros.
        Arrays.fill(this.V, (byte) 1);
        Arrays.fill(this.K, (byte) 0);
        byte[] keyBytes = new byte[(order.bitLength() + 7) / 8];
        byte[] unsignedKey = BigIntegers.asUnsignedByteArray(privateKey);
        // The private key is left-padded with zeros to the order's byte length.
        System.arraycopy(unsignedKey, 0, keyBytes, keyBytes.length - unsignedKey.length, unsignedKey.length);
        byte[] messageBytes = new byte[(order.bitLength() + 7) / 8];
        BigInteger messageInt = bitsToInt(message);
        // One subtraction is enough, because bitsToInt leaves no more bits than the order has, so
        // the value is below twice the order.
        if (messageInt.compareTo(order) >= 0) {
            messageInt = messageInt.subtract(order);
        }
        byte[] unsignedMessage = BigIntegers.asUnsignedByteArray(messageInt);
        System.arraycopy(unsignedMessage, 0, messageBytes, messageBytes.length - unsignedMessage.length, unsignedMessage.length);
        // Two seeding rounds follow. The first uses separator byte 0x00 and the second uses 0x01,
        // each followed by the key and message bytes and then a V refresh under the new K.
        this.digest.init(new KeyParameter(this.K));
        HMac hmac = this.digest;
        byte[] v = this.V;
        hmac.update(v, 0, v.length);
        this.digest.update((byte) 0);
        this.digest.update(keyBytes, 0, keyBytes.length);
        this.digest.update(messageBytes, 0, messageBytes.length);
        this.digest.doFinal(this.K, 0);
        this.digest.init(new KeyParameter(this.K));
        HMac hmac2 = this.digest;
        byte[] v2 = this.V;
        hmac2.update(v2, 0, v2.length);
        this.digest.doFinal(this.V, 0);
        HMac hmac3 = this.digest;
        byte[] v3 = this.V;
        hmac3.update(v3, 0, v3.length);
        this.digest.update((byte) 1);
        this.digest.update(keyBytes, 0, keyBytes.length);
        this.digest.update(messageBytes, 0, messageBytes.length);
        this.digest.doFinal(this.K, 0);
        this.digest.init(new KeyParameter(this.K));
        HMac hmac4 = this.digest;
        byte[] v4 = this.V;
        hmac4.update(v4, 0, v4.length);
        this.digest.doFinal(this.V, 0);
    }
}
