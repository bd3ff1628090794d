/*
 * Passes a random source and key parameters to its base class, yet isSupported always answers
 * false.
 */
package cn.zenravio.zipfile.compress;

import java.security.SecureRandom;

public class SrpMechanism extends RandomGeneratorBase implements CryptoMechanism {

  public SrpMechanism(SecureRandom random, KeyParams params) {
    super(random, params);

  }

  @Override
  public boolean isSupported() {
    return false;
  }
}
