/*
 * Static helpers for TLS handshake checks. They apply and validate the negotiated
 * maximum-fragment-length code, serialize encodable objects and vectors into byte arrays, and turn
 * result codes into fatal alerts. Instances hold a required SecureRandom and can compare an
 * expected checksum against a received message body. Every failure is raised as a TlsFatalAlert
 * with an alert description.
 */
package cn.zenravio.zipfile.compress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Hashtable;
import java.util.Vector;

import org.bouncycastle.crypto.tls.AlertDescription;
import org.bouncycastle.crypto.tls.TlsFatalAlert;

public abstract class AbstractTlsProtocol
   
{
   public static void writeMaxFragmentLength(RecordChannel hsOut, short maxFragmentLength)
      throws IOException
   {
      // A negative code skips the checks and leaves the current plaintext limit as it is.
      if (maxFragmentLength >= 0)
      {
         if (!FragmentLengthRules.isValid(maxFragmentLength))
         {
            throw new TlsFatalAlert((short)AlertDescription.internal_error);
         }

         // Code n gives a limit of 2^(8+n) bytes; for example, code 1 gives 512 and code 4 gives
         // 4096.
         hsOut.setPlaintextLimit(1 << (8 + maxFragmentLength));
      }
   }

   public static short validateMaxFragmentLength(boolean resumedSession, Hashtable clientExtensions,
      Hashtable serverExtensions, short alertDescription) throws IOException
   {
      short maxFragmentLength = TlsExtensionsHelper.getMaxFragmentLength(serverExtensions);

      if (maxFragmentLength >= 0)
      {
         // On a new session the server's code must equal the client's code. On a resumed session
         // only validity is checked.
         if (!FragmentLengthRules.isValid(maxFragmentLength)
            || (!resumedSession && maxFragmentLength != TlsExtensionsHelper.getMaxFragmentLength(clientExtensions)))
         {
            throw new TlsFatalAlert(alertDescription);
         }
      }

      return maxFragmentLength;
   }

   public static byte[] serializeToBytes(StreamEncodable encoding)
      throws IOException
   {
      ByteArrayOutputStream buf = new ByteArrayOutputStream();
      encoding.encode(buf);
      return buf.toByteArray();
   }

   public static byte[] encodeVectorToBytes(Vector vector)
      throws IOException
   {
      ByteArrayOutputStream buf = new ByteArrayOutputStream();
      TlsWireUtils.writeVector(buf, vector);
      return buf.toByteArray();
   }

   public static void checkResultCode(int result, short alertDescription)
      throws IOException
   {
      int neg = ByteUtil.getResultType(result);
      // Result types 1 and 2 raise the given alert. Any other type returns normally.
      switch (neg)
      {
      case 1:
      case 2:
         throw new TlsFatalAlert(alertDescription);
      }
   }

   public final SecureRandom secureRandom;
   public AbstractTlsProtocol(SecureRandom secureRandom)
   {
      if (secureRandom == null)
      {
         throw new IllegalArgumentException("'secureRandom' cannot be null");
      }

      this.secureRandom = secureRandom;
   }

   public void verifyChecksum(byte[] empty, byte[] checksum)
      throws IOException
   {
      final ByteArrayInputStream bais = new ByteArrayInputStream(empty);
      // Reads exactly checksum.length bytes from the body and applies assertEmpty to the rest, so
      // the body's length must match the checksum length before the contents are compared.
      byte[] finalChecksum = ByteUtil.readFully(checksum.length, bais);
      TlsWireUtils.assertEmpty(bais);

      if (!ByteUtils.areEqual(checksum, finalChecksum))
      {
         throw new TlsFatalAlert(AlertDescription.handshake_failure);
      }
   }
}
