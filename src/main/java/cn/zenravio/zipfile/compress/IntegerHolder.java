/*
 * Holds a BigInteger next to a holder that goes to the KeyParameterBase constructor; getValue
 * returns the stored field.
 */
package cn.zenravio.zipfile.compress;

import java.math.BigInteger;

public class IntegerHolder extends KeyParameterBase
{
    public BigInteger value;
    public IntegerHolder(BigInteger value, ecParamSpecHolder holder)
    {
        super(holder);
        this.value = value;
    }

    public BigInteger getValue()
    {
        return value;
    }
}
