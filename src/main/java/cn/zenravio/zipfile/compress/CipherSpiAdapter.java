/*
 * Adapts BaseCipherSpi into a template where subclasses supply only the raw transform, the size
 * arithmetic and the init hooks. initEncrypt and initDecrypt store the direction in opMode (1 for
 * encrypt, 2 for decrypt) before calling the matching Internal hook. getOutputSize reads opMode to
 * pick a size hook, so an init call must come before update or doFinal. Those two check the
 * caller's buffer against that size, run the subclass hook, and copy the array it returns into the
 * caller's buffer. Mode, padding, IV and block size are fixed: the setters ignore their input,
 * getIV returns null and getBlockSize returns 0.
 */
package cn.zenravio.zipfile.compress;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.ShortBufferException;

public abstract class CipherSpiAdapter extends BaseCipherSpi {
    /**
     * getParameters returns this field as it is; nothing in this class assigns it, so it stays
     * null until something sets it.
     */
    public AlgorithmParameterSpec paramSpec;

    @Override
    public final int getOutputSize(int inputLength) {
        return opMode == 1 ? getEncryptOutputSize(inputLength) : getDecryptOutputSize(inputLength);
    }

    @Override
    public final int doFinal(byte[] input, int inputOffset, int inputLength,
                             byte[] output, int outputOffset) throws ShortBufferException, BadPaddingException {
        // The required size comes from getOutputSize, so it depends on the direction recorded by
        // the last init call.
        if (output.length < getOutputSize(inputLength)) {
            throw new ShortBufferException("Output buffer too short.");
        }
        // The length of the array the hook returns is what gets copied and reported, not the size
        // that was checked above.
        byte[] result = doFinalInternal(input, inputOffset, inputLength);
        System.arraycopy(result, 0, output, outputOffset, result.length);
        return result.length;
    }

    @Override
    public abstract byte[] doFinalInternal(byte[] input, int inputOffset, int inputLength)
            throws BadPaddingException;

    @Override
    public final byte[] getIV() {
        return null;
    }

    @Override
    public final int getBlockSize() {
        return 0;
    }

    public abstract int getDecryptOutputSize(int inputLength);

    @Override
    public final AlgorithmParameterSpec getParameters() {
        return paramSpec;
    }

    @Override
    public final void initDecrypt(Key key, AlgorithmParameterSpec params)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        opMode = 2;
        initDecryptInternal(key, params);
    }

    @Override
    public final void initEncrypt(Key key, AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        opMode = 1;
        initEncryptInternal(key, params, random);
    }

    @Override
    public final void setMode(String mode) {
    }

    @Override
    public final void setPadding(String padding) {
    }

    @Override
    public final int update(byte[] input, int inputOffset, int inputLength, byte[] output,
                            int outputOffset) throws ShortBufferException {
        // This is the same opMode-dependent size check as doFinal, made before the subclass hook
        // runs, so a short buffer leaves the cipher state untouched.
        if (output.length < getOutputSize(inputLength)) {
            throw new ShortBufferException("output");
        }
        byte[] result = updateInternal(input, inputOffset, inputLength);
        System.arraycopy(result, 0, output, outputOffset, result.length);
        return result.length;
    }

    @Override
    public abstract byte[] updateInternal(byte[] input, int inputOffset, int inputLength);

    public abstract int getEncryptOutputSize(int inputLength);

    /**
     * This passes null parameters. If the hook rejects them, the checked
     * InvalidAlgorithmParameterException is rethrown as the unchecked InvalidParameterException,
     * so callers only declare InvalidKeyException.
     */
    public final void initEncryptWithRandom(Key key, SecureRandom random) throws InvalidKeyException {
        try {
            initEncrypt(key, null, random);
        } catch (InvalidAlgorithmParameterException ex) {
            throw new InvalidParameterException("This cipher needs algorithm parameters " +
                    "for initialization (cannot be null).");
        }
    }

    public abstract void initEncryptInternal(Key key, AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException;

    public abstract void initDecryptInternal(Key key, AlgorithmParameterSpec params)
            throws InvalidKeyException, InvalidAlgorithmParameterException;

    /**
     * Decrypt counterpart of initEncryptWithRandom, with the same null parameters and the same
     * exception conversion.
     */
    public final void initDecryptNoParams(Key key) throws InvalidKeyException {
        try {
            initDecrypt(key, null);
        } catch (InvalidAlgorithmParameterException ex) {
            throw new InvalidParameterException("This cipher needs algorithm parameters " +
                    "for initialization (cannot be null).");
        }
    }

    /**
     * This builds a new SecureRandom on each call and converts parameter errors the same way as
     * the other no-params variants.
     */
    public final void initEncryptNoParams(Key key) throws InvalidKeyException {
        try {
            initEncrypt(key, null, new SecureRandom());
        } catch (InvalidAlgorithmParameterException ex) {
            throw new InvalidParameterException("This cipher needs algorithm parameters " +
                    "for initialization (cannot be null).");
        }
    }

    /**
     * Unlike the no-params variants, this one lets parameter errors through as checked exceptions.
     */
    public final void initEncryptWithParams(Key key, AlgorithmParameterSpec params)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        initEncrypt(key, params, new SecureRandom());
    }
}
