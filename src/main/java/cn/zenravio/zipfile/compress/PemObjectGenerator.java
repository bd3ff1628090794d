package cn.zenravio.zipfile.compress;

import org.bouncycastle.util.io.pem.PemGenerationException;

/**
 * Failure is reported through the checked PemGenerationException.
 */
public interface PemObjectGenerator{
  /**
   * Generates the PEM data of an object.
   */
  PemData generate() throws PemGenerationException;
}
