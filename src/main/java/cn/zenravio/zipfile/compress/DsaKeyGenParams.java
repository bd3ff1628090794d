/*
 * Key-generation settings tied to a domain, where the strength handed to the superclass is the
 * modulus bit length minus one (a 2048-bit modulus gives 2047).
 */
package cn.zenravio.zipfile.compress;

import java.security.SecureRandom;

public class DsaKeyGenParams extends KeyGenParameters
{
    public SrpKey domainParams;

    public DsaKeyGenParams(SecureRandom random, SrpKey domainParams)
    {
        super(random, domainParams.getModulus().bitLength() - 1);

        this.domainParams = domainParams;
    }

    public SrpKey getDomainParams()
    {
        return domainParams;
    }
}
