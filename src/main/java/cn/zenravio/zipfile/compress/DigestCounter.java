/*
 * Treats byte arrays as little-endian unsigned counters, with byte 0 least significant and the
 * final carry dropped. nextBlock hashes the seed and returns the hash, then advances the seed in
 * place to seed + hash + 1. The shared digest is finished by doFinal on each call. addInto loops
 * over base's length, so off must be at least that long.
 */
package cn.zenravio.zipfile.compress;

import org.bouncycastle.crypto.Digest;

public class DigestCounter
{
    public Digest digest;

    public DigestCounter(Digest digest)
    {
        this.digest = digest;
    }

    public final void addInto(byte[] base, byte[] off)
    {
        byte c = 0;

        for (int i = 0; i < base.length; i++)
        {
            int r = (base[i] & 0xff) + (off[i] & 0xff) + c;

            base[i] = (byte)r;

            c = (byte)(r >> 8);
        }
    }

    public final void increment(byte[] counter)
    {
        byte c = 1;

        for (int i = 0; i < counter.length; i++)
        {
            int r = (counter[i] & 0xff) + c;

            counter[i] = (byte)r;

            c = (byte)(r >> 8);
        }
    }

    public byte[] nextBlock(byte[] seed)
    {
        byte[] block = new byte[seed.length];

        digest.update(seed, 0, seed.length);

        byte[] value = new byte[digest.getDigestSize()];

        digest.doFinal(value, 0);

        addInto(seed, value);

        increment(seed);

        return value;
    }
}
