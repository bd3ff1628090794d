/*
 * Supplies the fixed name hmac-sha-512 to the HmacAlgorithm base constructor.
 */
package cn.zenravio.zipfile.compress;

public class HmacSha512Algorithm extends HmacAlgorithm
{
    public HmacSha512Algorithm()
    {
        super("hmac-sha-512");
    }
}
