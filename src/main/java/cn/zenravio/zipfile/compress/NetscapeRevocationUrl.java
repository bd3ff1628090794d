/*
 * DER IA5String holding a revocation URL. Its text is copied from the given string at construction
 * and printed with a label prefix.
 */
package cn.zenravio.zipfile.compress;

import org.bouncycastle.asn1.DERIA5String;

public class NetscapeRevocationUrl
    extends DERIA5String
{
    public NetscapeRevocationUrl(
        DERIA5String str)
    {
        super(str.getString());
    }

    @Override
    public String toString()
    {
        return "NetscapeRevocationURL: " + getString();
    }
}
