package cn.zenravio.zipfile.compress;

import java.io.IOException;

/**
 * Source of ASN1Primitive values.
 */
public interface StreamOpener {

  /**
   * Read failures surface as IOException.
   */
  ASN1Primitive openStream() throws IOException;

}
