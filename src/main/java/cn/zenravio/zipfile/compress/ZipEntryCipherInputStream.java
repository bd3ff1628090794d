/*
 * Opens a cipher input stream at the header source's position and current byte index, passing null
 * as the first argument.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;

public final class ZipEntryCipherInputStream extends CipherInputStreamBase
{
  public ZipEntryCipherInputStream(final EncryptionHeader header) throws IOException {
    super(null, header.getSource().getPosition(), header.getCurrentByteIndex());
  }
}
