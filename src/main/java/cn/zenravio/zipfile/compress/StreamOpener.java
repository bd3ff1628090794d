/*
 * Supplies one parsed ASN.1 primitive per call and may throw IOException while reading it.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;
import org.bouncycastle.asn1.ASN1Primitive;

public interface StreamOpener {

  ASN1Primitive openStream() throws IOException;

}
