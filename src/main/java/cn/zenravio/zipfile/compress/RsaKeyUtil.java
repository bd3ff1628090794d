/*
 * Converts JDK RSA key interfaces into RsaKeyParameters and checks an AlgorithmId against a fixed
 * list of four accepted identifiers.
 */
package cn.zenravio.zipfile.compress;

import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

public class RsaKeyUtil {

	public static final AlgorithmId[] supportedAlgorithms = {
			AlgorithmOids.rsaEncryption,
			AlgorithmRegistry.rsaAlgorithm,
			AlgorithmOids.rsaPss,
			AlgorithmOids.rsaOaep,
	};

	/**
	 * A CRT private key keeps all eight CRT values; any other RSAPrivateKey is reduced to modulus
	 * and private exponent, with the first constructor argument true marking it private.
	 */
	public static RsaKeyParameters fromPrivateKey(RSAPrivateKey key) {
		if (key instanceof RSAPrivateCrtKey) {
			RSAPrivateCrtKey crtKey = (RSAPrivateCrtKey) key;

			return new RsaPrivateCrtKeyParameters(
					crtKey.getModulus(),
					crtKey.getPublicExponent(),
					crtKey.getPrivateExponent(),
					crtKey.getPrimeP(),
					crtKey.getPrimeQ(),
					crtKey.getPrimeExponentP(),
					crtKey.getPrimeExponentQ(),
					crtKey.getCrtCoefficient()
			);
		} else {
			return new RsaKeyParameters(true, key.getModulus(), key.getPrivateExponent());
		}
	}

	public static RsaKeyParameters fromPublicKey(RSAPublicKey key) {
		return new RsaKeyParameters(false, key.getModulus(), key.getPublicExponent());
	}

	/**
	 * Linear equals scan over supportedAlgorithms; algorithmId must be non-null, since equals is
	 * called on it.
	 */
	public static boolean isSupported(AlgorithmId algorithmId) {
		for (int i = 0; i != supportedAlgorithms.length; i++) {
			if (algorithmId.equals(supportedAlgorithms[i])) {
				return true;
			}
		}

		return false;
	}
}
