/*
 * Creates and checks elliptic-curve signatures over a message given as bytes. init must be called
 * before either operation: it stores the private key and a random source for signing, or the
 * public key for verifying. Both operations map the message to a field element in the same way and
 * replace zero with one. Signing multiplies the generator by a random k with a comb multiplier.
 * Verification rebuilds a point as u times G plus s times the public point and checks that the
 * same s comes out of it.
 */
package cn.zenravio.zipfile.compress;

import java.math.BigInteger;
import java.security.SecureRandom;
import org.bouncycastle.crypto.CipherParameters;

/**
 * The signature is the pair (s, u). s comes from the message times the x-coordinate of kG, and u =
 * s*d + k mod n.
 */
public class DSTU4145Signer implements DsaSigner {
	/**
	 * Used both as the replacement for a zero message and as the base that truncateToBits shifts
	 * to form its power of two.
	 */
	public static final BigInteger ONE = BigInteger.valueOf(1);
	public static BigInteger randomBelow(BigInteger n, SecureRandom random) {
		// Uses one bit fewer than n, so k is always below n; k may be zero.
		return new BigInteger(n.bitLength() - 1, random);
	}
	public static BigInteger calculateMessageE(BigInteger messageBound, ECFieldElement message) {
		BigInteger BI = message.toBigInteger();
		// Keeps only the bits below the top bit of n, so the result is below n. For a 256-bit n,
		// 255 bits are kept.
		return truncateToBits(BI, messageBound.bitLength() - 1);
	}
	public static ECFieldElement messageToFieldElement(ECCurve curve, byte[] message) {
		// The bytes are reversed, so the message is read little-endian, then cut to the field
		// size.
		byte[] messageTruncated = ByteUtils.reverse(message);
		BigInteger BI = new BigInteger(1, messageTruncated);
		BI = truncateToBits(BI, curve.getFieldSize());
		return curve.fromBigInteger(BI);
	}
	public static BigInteger truncateToBits(BigInteger BI, int maxLength) {
		// Taking the value mod 2^maxLength keeps only the low bits. For example, BI = 13 (binary
		// 1101) with maxLength 3 gives 5 (binary 101).
		return (BI.bitLength() > maxLength) ? BI.mod(ONE.shiftLeft(maxLength)) : BI;
	}
	/**
	 * init sets this to a private key for signing or a public key for verifying. The casts in init
	 * throw ClassCastException when params are of the other kind.
	 */
	public DsaKeyParameters key;
	/**
	 * Only assigned when init is called for signing.
	 */
	public SecureRandom random;
	@Override
	public void init(boolean forSigning, CipherParameters params) {
		
		if (forSigning) {
			if (params instanceof ParametersWithRandom) {
				ParametersWithRandom m = (ParametersWithRandom)params;
				this.random = m.getRandom();
				params = m.getParameters();
			} else {
				this.random = new SecureRandom();
			}
			this.key = (DsaPrivateKeyParameters)params;
		} else {
			this.key = (DsaPublicKeyParameters)params;
		}
	}
	@Override
	public BigInteger[] generateSignature(byte[] message) {
		DomainParams domain = key.getParameters();
		ECCurve curve = domain.getCurve();
		ECFieldElement m = messageToFieldElement(curve, message);
		// A zero message is replaced by one so that s does not always come out zero.
		if (m.isZero()) {
			m = curve.fromBigInteger(ONE);
		}
		BigInteger n = domain.getN();
		BigInteger d = ((DsaPrivateKeyParameters)key).getD();
		RandomSource2 add = createRandomSource();
		// Draws a fresh k whenever r, s or u comes out zero.
		while (true) {
			BigInteger k = randomBelow(n, random);
			ECFieldElement r = add.multiply(domain.getG(), k).normalize().getAffineXCoord();
			if (!r.isZero()) {
				// s is the message element times r, read back as an integer and cut to the bits
				// below n's top bit.
				BigInteger s = calculateMessageE(n, m.multiply(r));
				if (s.signum() != 0) {
					BigInteger u = s.multiply(d).add(k).mod(n);
					if (u.signum() != 0) {
						BigInteger[] signature = new BigInteger[] {s, u};
						return signature;
					}
				}
			}
		}
	}
	@Override
	public boolean verifySignature(byte[] message, BigInteger s, BigInteger u) {
		// Both values must be in 1..n-1. Anything else fails before any point arithmetic.
		if (s.signum() <= 0 || u.signum() <= 0) {
			return false;
		}
		DomainParams domain = key.getParameters();
		BigInteger n = domain.getN();
		if (s.compareTo(n) >= 0 || u.compareTo(n) >= 0) {
			return false;
		}
		ECCurve curve = domain.getCurve();
		ECFieldElement m = messageToFieldElement(curve, message);
		if (m.isZero()) {
			m = curve.fromBigInteger(ONE);
		}
		// A point at infinity fails. Otherwise s must be reproduced from the point's x-coordinate.
		ECPoint R = SignatureVerifier.sumOfTwoMultiplies(domain.getG(), u, ((DsaPublicKeyParameters)key).getQ(), s).normalize();
		if (R.isInfinity()) {
			return false;
		}
		BigInteger s2 = calculateMessageE(n, m.multiply(R.getAffineXCoord()));
		return s2.compareTo(s) == 0;
	}
	/**
	 * generateSignature calls this once per signature, so every signature gets a new
	 * FixedPointCombMultiplier.
	 */
	public RandomSource2 createRandomSource() {
		return new FixedPointCombMultiplier();
	}
}
