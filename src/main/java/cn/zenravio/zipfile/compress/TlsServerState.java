/*
 * Contract for server-side handshake state beyond TlsEndpoint. It reports the client's offered
 * cipher suites and compressions and whether the session can resume. It records the chosen session
 * id, cipher suite, compression and key rounds. It also supplies extensions, supplemental data,
 * credentials and a certificate request, and takes in the client's key exchange and certificate.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public interface TlsServerState
   extends TlsEndpoint
{
   public boolean isSessionResumable();

   public int[] getOfferedCipherSuites();

   public short[] getOfferedCompressions();

   public Hashtable getServerSupplementalData() throws IOException;

   public void setSessionId(byte[] sessionId);

   public void setCipherSuite(short selectedCipherSuite);

   public void setCipherKeyRounds(int rounds);

   public void setSelectedCompression(CompressionSelection selectedCompression);

   public ProtocolVersionInfo getProtocolVersion();

   public RecordState getLocalKeyParams();

   public RecordState getRemoteKeyParams();

   public Vector getClientExtensions() throws IOException;

   public void setServerExtensions(Hashtable serverExtensions) throws IOException;

   public void sendSupplementalData(Vector supplementalData) throws IOException;

   public LocalCredentials getLocalCredentials() throws IOException;

   public CertificateRequestInfo getCertificateRequest() throws IOException;

   /**
    * The client's exchange arrives as a RecordState, the same type returned for the local and
    * remote key parameters.
    */
   public void processClientKeyExchange(RecordState clientExchange) throws IOException;

   public void processClientCertificate(DataRecord clientCertificate) throws IOException;
}
