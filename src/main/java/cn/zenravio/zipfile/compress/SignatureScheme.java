package cn.zenravio.zipfile.compress;

import java.util.Map;

/**
 * Set up once, for either signing or verifying, with a map keyed by the attribute names below.
 * Then feed input through update, and finish with sign or verify. Using the scheme before setup
 * throws IllegalStateException. Extending Cloneable lets an implementation call Object.clone
 * without CloneNotSupportedException, so clone can return an independent scheme to process another
 * input.
 */
public interface SignatureScheme extends Cloneable
{

    /** Property name of the pseudo-random generator instance. */
    String PRNG_ATTRIBUTE = "gnu.crypto.sig.prng";

    /** Property name of the public key. */
    String PUBLIC_KEY_ATTRIBUTE = "gnu.crypto.sig.public.key";

    /** Property name of the private key. */
    String PRIVATE_KEY_ATTRIBUTE = "gnu.crypto.sig.private.key";

    /**
     * Returns the name of this signature scheme.
     *
     * @return the name of this signature scheme.
     */
    String name();

    /**
     * Initialises the signature scheme for verifying signatures.
     *
     * @param attrib a set of attributed name/value pairs used to initialise
     *          this instance.
     * @exception IllegalArgumentException if an attribute value is invalid.
     */
    void setupForVerification(Map attrib) throws IllegalArgumentException;

    /**
     * Initialises the signature scheme for producing signatures.
     *
     * @param attrib a set of attributed name/value pairs used to initialise
     *          this instance.
     * @exception IllegalArgumentException if an attribute value is invalid.
     */
    void setupForSigning(Map attrib) throws IllegalArgumentException;

    /**
     * Updates the signature scheme with a single byte.
     *
     * @param b the input byte.
     * @exception IllegalStateException if this scheme is not properly
     *          initialised.
     */
    void update(byte b) throws IllegalStateException;

    /**
     * Updates the signature scheme with a sequence of bytes.
     *
     * @param b the input buffer.
     * @param off the offset in the <code>b</code> where the input starts.
     * @param len the number of bytes from the input buffer to process.
     * @exception IllegalStateException if this scheme is not properly
     *          initialised.
     */
    void update(byte[] b, int off, int len) throws IllegalStateException;

    /**
     * Returns an object representing the signature of the processed input.
     *
     * @return an object representing a signature.
     * @exception IllegalStateException if this algorithm is not properly
     *          initialised.
     */
    Object sign() throws IllegalStateException;

    /**
     * Verifies a signature on the processed input.
     *
     * @param sig the object representing the signature to verify.
     * @return true if the signature successfully verifies.
     * @exception IllegalStateException if this signature scheme is not
     *          properly initialised.
     */
    boolean verify(Object sig) throws IllegalStateException;

    /**
     * Returns a clone copy of this signature scheme.
     *
     * @return a clone copy of this signature scheme.
     */
    Object clone();
}
