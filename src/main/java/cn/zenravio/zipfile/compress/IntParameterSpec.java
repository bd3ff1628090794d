/*
 * Algorithm parameter spec that holds one round count; the value is not checked, and getRounds
 * returns it.
 */
package cn.zenravio.zipfile.compress;

import java.security.spec.AlgorithmParameterSpec;

public class IntParameterSpec
    implements AlgorithmParameterSpec
{
    public int rounds;

    public IntParameterSpec(
        int rounds)
    {
        this.rounds = rounds;
    }

    public int getRounds()
    {
        return rounds;
    }
}
