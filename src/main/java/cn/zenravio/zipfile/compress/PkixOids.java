/*
 * Holds BouncyCastle object identifiers: two root identifiers and constants derived by branch,
 * which appends the given arcs, so PKIX_PURPOSE_10 is 1.3.6.1.5.5.7.3.10.
 */
package cn.zenravio.zipfile.compress;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface PkixOids {
    static final ASN1ObjectIdentifier PKIX = new ASN1ObjectIdentifier("1.3.6.1.5.5.7");
    static final ASN1ObjectIdentifier PKIX_AD = PKIX.branch("48.4");
    static final ASN1ObjectIdentifier PKIX_PURPOSE_10 = PKIX.branch("3.10");
    static final ASN1ObjectIdentifier SMIME = new ASN1ObjectIdentifier("1.2.840.113549.1.9.16");
    static final ASN1ObjectIdentifier SMIME_SUB_7 = SMIME.branch("1.7");
    static final ASN1ObjectIdentifier SMIME_SUB_8 = SMIME.branch("1.8");
    static final ASN1ObjectIdentifier SMIME_SUB_29 = SMIME.branch("2.29");
}
