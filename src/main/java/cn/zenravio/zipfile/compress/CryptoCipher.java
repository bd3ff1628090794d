/*
 * Declares a keyed cipher contract over AsymmetricKeyParameter keys. A TlsCryptoContext is
 * supplied through setParameters. Data is then encrypted, tagged and verified as byte arrays, or
 * wrapped as Checksum objects, some of which are bound to an ArchiveStream.
 */
package cn.zenravio.zipfile.compress;

import org.bouncycastle.crypto.CryptoException;

public interface CryptoCipher {
  void setParameters(TlsCryptoContext context);
  
  boolean isEncrypted( AsymmetricKeyParameter key);
  
  byte[] encrypt( ArchiveStream stream, AsymmetricKeyParameter key, byte[] data) throws CryptoException;
  
  byte[] computeTag( AsymmetricKeyParameter key, byte[] data) throws CryptoException;
  
  /**
   * verify and checkTag both answer with a boolean and may throw CryptoException; checkTag differs
   * only in also taking the ArchiveStream.
   */
  boolean verify(byte[] tag, AsymmetricKeyParameter key, byte[] data) throws CryptoException;
  
  boolean checkTag( ArchiveStream stream, byte[] tag, AsymmetricKeyParameter key, byte[] data) throws CryptoException;
  
  Checksum getEntryStream( AsymmetricKeyParameter key);

  Checksum getEntryInput( AsymmetricKeyParameter key);

  Checksum createEncryptStream(ArchiveStream stream, AsymmetricKeyParameter key);

  Checksum createDecryptStream( ArchiveStream stream, AsymmetricKeyParameter key);
}
