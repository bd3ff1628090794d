package cn.zenravio.zipfile.compress;

import org.bouncycastle.util.io.pem.PemGenerationException;
import org.bouncycastle.util.io.pem.PemObject;

/**
 * Failure is reported through the checked PemGenerationException.
 */
public interface PemObjectGenerator{
  /**
   * Generates the PEM data of an object.
   */
  PemObject generate() throws PemGenerationException;
}
