/*
 * Holds nine large integer constants given as hex strings, together with a check that a modulus
 * and generator form a safe-prime group. checkSafePrimeGroup returns normally when every test
 * passes. Otherwise it throws IllegalArgumentException with a message naming the first test that
 * failed.
 */
package cn.zenravio.zipfile.compress;

import java.math.BigInteger;
import gnu.crypto.util.Prime;

public class DhGroupParams {
    /**
     * Each constant joins its string pieces and parses the result in radix 16; how the string is
     * split across source lines does not change the value.
     */
    public static final BigInteger PRIME_0 = new BigInteger(
            "AC6BDB41324A9A9BF166DE5E1389582FAF72B6651987EE07FC3192943DB56050A37329CBB4"
                    + "A099ED8193E0757767A13DD52312AB4B03310DCD7F48A9DA04FD50E8083969EDB767B0CF6"
                    + "09517"
                    + "9A163AB3661A05FBD5FAAAE82918A9962F0B93B855F97993EC975EEAA80D740ADBF4FF747"
                    + "359D041D5C33EA71D281E446B14773BCA97B43A23FB801676BD207A436C6481F1D2B9078"
                    + "717461A5B9D32E688F87748544523B524B0D57D5EA77A2775D2ECFA032CFBDBF52FB3786"
                    + "160279004E57AE6AF874E7303CE53299CCC041C7BC308D82A5698F3A8D0C38271AE35F8E9"
                    + "DBFBB694B5C803D89F7AE435DE236D525F54759B65E372FCD68EF20FA7111F9E4AFF73", 16);

    public static final BigInteger PRIME_1 = new BigInteger(
            "9DEF3CAFB939277AB1F12A8617A47BBBDBA51DF499AC4C80BEEEA9614B19CC4D5F4F5F556E2"
                    + "7CBDE51C6A94BE4607A291558903BA0D0F84380B655BB9A22E8DCDF028A7CEC67F0D08134B"
                    + "1C8B97989149B609E0BE3BAB63D47548381DBC5B1FC764E3F4B53DD9DA1158BFD3E2B9C8C"
                    + "F56EDF019539349627DB2FD53D24B7C48665772E437D6C7F8CE442734AF7CCB7AE837C264A"
                    + "E3A9BEB87F8A2FE9B8B5292E5A021FFF5E91479E8CE7A28C2442C6F315180F93499A234DC"
                    + "F76E3FED135F9BB", 16);

    public static final BigInteger PRIME_2 = new BigInteger(
            "D77946826E811914B39401D56A0A7843A8E7575D738C672A090AB1187D690DC43872FC06A7B"
                    + "6A43F3B95BEAEC7DF04B9D242EBDC481111283216CE816E004B786C5FCE856780D41837D95"
                    + "AD787A50BBE90BD3A9C98AC0F5FC0DE744B1CDE1891690894BC1F65E00DE15B4B2AA6D8710"
                    + "0C9ECC2527E45EB849DEB14BB2049B163EA04187FD27C1BD9C7958CD40CE7067A9C024F9B7"
                    + "C5A0B4F5003686161F0605B", 16);

    public static final BigInteger PRIME_3 = new BigInteger(
            "EEAF0AB9ADB38DD69C33F80AFA8FC5E86072618775FF3C0B9EA2314C9C2565" + "76D674DF7496EA81D3383B4813D692C6E0E0D5D8E250B98BE48"
                    + "E495C1D6089DAD15DC7D7B46154D6B6CE8EF4AD69B15D49825" + "59B297BCF1885C529F566660E57EC68EDBC3C05726CC"
                    + "02FD4CBF4976EAA9AFD5138FE8376435B9FC61D2FC0EB06E3", 16);

    public static final BigInteger PRIME_4 = new BigInteger("B344C7C4F8C495031BB4E04FF8F84EE95008163940B9558276744D91F7CC9F402653BE7147F00F576" +
            "B93754BCDDF71B636F2099E6FFF90E79575F3D0DE694AFF737D9BE9713CEF8D837ADA6380B" +
            "1093E94B6A529A8C6C2BE33E0867C60C3262B", 16);

    public static final BigInteger PRIME_5 = new BigInteger("C94D67EB5B1A2346E8AB422FC6A0EDAEDA8C7F894C9EEEC42F9ED250FD7F0046E5AF2CF73D6B2FA2" +
            "6BB08033DA4DE322E144E7A8E9B12A0E4637F6371F34A2071C4B3836CBEEAB15034460FAA7" +
            "ADF483", 16);

    public static final BigInteger PRIME_6 = new BigInteger("D4C7F8A2B32C11B8FBA9581EC4BA4F1B04215642EF7355E37C0FC0443EF756EA2C6B8EEB755A1C723" +
            "027663CAA265EF785B8FF6A9B35227A52D86633DBDFCA43", 16);

    public static final BigInteger PRIME_7 = new BigInteger("8025363296FB943FCE54BE717E0E2958A02A9672EF561953B2BAA3BAACC3ED5754EB764C7AB7184578C57D5949CCB41B", 16);

    public static final BigInteger PRIME_8 = new BigInteger("115B8B692E0E045692CF280B436735C77A5A9E8A9E7ED56C965F87DB5B2A2ECE3", 16);

    /**
     * Shared BigInteger constants used by the arithmetic in checkSafePrimeGroup.
     */
    public static final BigInteger bigZero = BigInteger.ZERO;
    public static final BigInteger bigOne = BigInteger.ONE;
    public static final BigInteger bigTwo = BigInteger.valueOf(2);

    /**
     * Checks that n is a safe prime of at least 512 bits and that g**((n-1)/2) is -1 mod n.
     */
    public static void checkSafePrimeGroup(BigInteger n, BigInteger g) {
        // The tests run from cheapest to costliest: bit length, then primality of n, then
        // primality of q = (n - 1) / 2, then the modular exponentiation. Example: a 256-bit n
        // fails at the first test, before any primality test runs.
        int maxSize = n.bitLength();
        if (maxSize < 512) {
            throw new IllegalArgumentException(new StringBuffer("Bit length of N (").append(maxSize).append(") is too low. Should be at least 512").toString());
        } else if (!Prime.isProbablePrime(n)) {
            throw new IllegalArgumentException("N should be prime but isn't");
        } else {
            // For odd n, (n - 1) / 2 is exact; this q is also the exponent in the last test.
            BigInteger bigInteger = n.subtract(bigOne).divide(bigTwo);
            if (!Prime.isProbablePrime(bigInteger)) {
                throw new IllegalArgumentException("(N-1)/2 should be prime but isn't");
            } else if (g.modPow(bigInteger, n).add(bigOne).mod(n).compareTo(bigZero) != 0) {
                throw new IllegalArgumentException("g**q should be -1 (mod N) but isn't");
            }
        }
    }
}
