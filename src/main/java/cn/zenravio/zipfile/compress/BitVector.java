/*
 * Stores a GF(2) vector of length bits packed into 32-bit ints: bit i sits in words[i >> 5] at
 * position i & 31, so 33 bits need 2 words. The constructors clear the spare high bits of the last
 * word where they mask. That lets hammingWeight, isZero and equals scan whole words. Addition is
 * XOR. permute, subvector, truncate and shiftDown each build a new vector bit by bit or word by
 * word, and toFieldVector regroups the bits into field elements of the given degree.
 */
package cn.zenravio.zipfile.compress;

import java.security.SecureRandom;
import java.util.Arrays;

public class BitVector extends AbstractVector
{
    public int[] words;

    public BitVector(int length)
    {
        if (length < 0)
        {
            throw new ArithmeticException("Negative length.");
        }
        this.length = length;
        int[] words = new int[length + 31 >> 5];
        this.words = words;
    }

    public BitVector(int length, int weight, SecureRandom secureRandom)
    {
        if (weight > length)
        {
            throw new ArithmeticException("The hamming weight is greater than the length of vector.");
        }
        this.length = length;
        this.words = new int[length + 31 >> 5];

        // Holds the positions not yet chosen, so that weight distinct bits get set.
        int[] randArray = new int[length];
        for (int i = 0; i < length; i++)
        {
            randArray[i] = i;
        }

        for (int i = 0; i < weight; i++)
        {
            int aim = RandomUtils.nextInt(secureRandom, length);
            setBit(randArray[aim]);
            // This is a partial shuffle: the last free position replaces the chosen one and the
            // local length shrinks, so no position is picked twice. The length parameter shadows
            // the field, so this.length keeps the full length.
            randArray[aim] = randArray[--length];
        }
    }

    public BitVector(int length, SecureRandom secureRandom)
    {
        this.length = length;
        int[] words = new int[length + 31 >> 5];
        for (int i = (length + 31 >> 5) - 1; i >= 0; i--)
        {
            words[i] = secureRandom.nextInt();
        }
        // clear unused bits
        int uBits = length & 31;
        if (uBits != 0)
        {
            // For length 40, uBits is 8 and the mask is 0xFF, which clears bits 40 to 63 of the
            // random word.
            words[(length + 31 >> 5) - 1] &= (1 << uBits) - 1;
        }
        this.words = words;
    }

    public BitVector(int length, int[] words)
    {
        // check length
        if (length < 0)
        {
            throw new ArithmeticException("negative length");
        }
        this.length = length;

        // check and copy words
        if (words.length != (length + 31 >> 5))
        {
            throw new ArithmeticException("length mismatch");
        }
        // The caller's array is copied before masking, so the caller's array is left unchanged.
        words = IntArrays.copy(words);

        int uBits = length & 31;
        if (uBits != 0)
        {
            words[(length + 31 >> 5) - 1] &= (1 << uBits) - 1;
        }
        this.words = words;
    }


    /**
     * The given array is kept as is, with no copy, size check or masking, so the caller must
     * supply (length + 31) >> 5 words with clear spare bits.
     */
    public BitVector(int[] words, int length)
    {
        this.words = words;
        this.length = length;
    }

    public BitVector(BitVector other)
    {
        this.length = other.length;
        this.words = IntArrays.copy(other.words);
    }

    // public static methods
    public static BitVector ofBytes(int length, byte[] b)
    {
        // check length
        if (length < 0)
        {
            throw new ArithmeticException("negative length");
        }
        if (b.length > (length + 7 >> 3))
        {
            throw new ArithmeticException("length mismatch");
        }

        // convert binary data into bit vector
        return new BitVector(length, IntArrayCodec.bytesToInts(b));
    }

    // public methods

    public BitVector subvector(int[] indices)
    {
        int countIdx = indices.length;
        if (indices[countIdx - 1] > this.length)
        {
            throw new ArithmeticException("invalid index set");
        }
        // Bit i of the result is bit indices[i] of this vector, so the result is as long as the
        // index array. Only the last index is checked against the length.
        BitVector result = new BitVector(countIdx);
        for (int i = 0; i < countIdx; i++)
        {
            if ((words[indices[i] >> 5] & (1 << (indices[i] & 0x1F))) != 0)
            {
                result.words[i >> 5] |= 1 << (i & 0x1F);
            }
        }
        return result;
    }


    @Override
    public AbstractVector add(AbstractVector av)
    {
        // check type
        if (!(av instanceof BitVector))
        {
            throw new ArithmeticException("vector is not defined over GF(2)");
        }
        BitVector other = (BitVector)av;
        // check length
        if (length != other.length)
        {
            throw new ArithmeticException("length mismatch");
        }
        // add vectors
        int[] result = IntArrays.copy(other.words);
        // XOR of the words is addition over GF(2). It works on a copy, so neither operand changes.
        for (int i = result.length - 1; i >= 0; i--)
        {
            result[i] ^= words[i];
        }
        return new BitVector(length, result);
    }

    @Override
    public byte[] toBytes()
    {
        // Gives the byte count for the length, rounded up, so 12 bits give 2 bytes.
        int numberLen = length + 7 >> 3;
        byte[] result = IntArrayCodec.intsToBytes(words, numberLen);
        return result;
    }

    @Override
    public boolean isZero()
    {
        for (int i = words.length - 1; i >= 0; i--)
        {
            if (words[i] != 0)
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public AbstractVector permute(TagBytes permutation)
    {
        int[] indices = permutation.getVector();
        // check length
        if (length != indices.length)
        {
            throw new ArithmeticException("length mismatch");
        }
        // permute
        BitVector result = new BitVector(length);
        for (int i = 0; i < indices.length; i++)
        {
            // Bit i of the result takes the bit at position indices[i].
            if ((words[indices[i] >> 5] & (1 << (indices[i] & 0x1F))) != 0)
            {
                result.words[i >> 5] |= 1 << (i & 0x1F);
            }
        }
        return result;
    }

    public BitVector truncate(int adaptiveParameter)
    {
        // check length
        if (adaptiveParameter > length)
        {
            throw new ArithmeticException("invalid length");
        }
        // same length
        if (adaptiveParameter == length)
        {
            return new BitVector(this);
        }
        // truncate bytes
        BitVector result = new BitVector(adaptiveParameter);
        int wholeWordCount = adaptiveParameter >> 5;
        int excessBits = adaptiveParameter & 31;

        System.arraycopy(words, 0, result.words, 0, wholeWordCount);
        if (excessBits != 0)
        {
            // Keeps the low bits. For 40 bits truncated to 35, one whole word is copied and the
            // next word is masked with 7.
            result.words[wholeWordCount] = words[wholeWordCount] & ((1 << excessBits) - 1);
        }
        return result;
    }


    public BitVector shiftDown(int bits)
    {
        // check length
        if (bits > length)
        {
            throw new ArithmeticException("invalid length");
        }
        // same length
        if (bits == length)
        {
            return new BitVector(this);
        }
        BitVector result = new BitVector(bits);
        // shift right bytes
        int wordShift = (length - bits) >> 5; // wordShift is the number of "words" shifted
        int bitShift = (length - bits) & 31; // bitShift is the number of "bits" shifted
        int rLength = bits + 31 >> 5;

        if (bitShift != 0)
        {
            for (int i = 0; i < rLength - 1; i++)
            {
                // Each result word joins the high part of one source word with the low part of the
                // next one.
                result.words[i] = (words[i + wordShift] >>> bitShift) | (words[i + wordShift + 1] << (32 - bitShift));
            }
            result.words[rLength - 1] = (words[rLength - 1 + wordShift] >>> bitShift);
            // The last result word takes bits from the following source word only when that word
            // exists in the array.
            if (rLength - 1 + wordShift + 1 < words.length)
            {
                result.words[rLength - 1] |= (words[rLength - 1 + wordShift + 1] << (32 - bitShift));
            }
        }
        else
        {
            System.arraycopy(words, wordShift, result.words, 0, rLength);
        }
        return result;

    }

    public int getBit(int index)
    {
        // check index
        if (index >= length)
        {
            throw new IndexOutOfBoundsException();
        }
        int count = index & 31;
        // Returns 0 or 1.
        return (words[index >> 5] & (1 << count)) >>> count;
    }

    public int hammingWeight()
    {
        int weight = 0;
        int word4Bit;
        for (int i = 0; i < words.length; i++)
        {
            word4Bit = words[i];
            // Counts all 32 bits of every word, so a correct count needs the spare high bits to be
            // zero.
            for (int entry = 0; entry < 32; entry++)
            {
                if ((word4Bit & 1) != 0)
                {
                    weight += 1;
                }
                word4Bit >>>= 1;
            }
        }
        return weight;
    }

    public int[] getWords()
    {
        return words;
    }

    public FieldVector toFieldVector(SaltBytes saltBytes)
    {
        // check conversion is possible
        int degree = saltBytes.getDegree();
        if (length % degree != 0)
        {
            throw new ArithmeticException("conversion is impossible");
        }
        // convert to int array
        int[] result = new int[length / degree];
        int counter = 0;
        // Bits are read from bit 0 upward. Each group of degree bits fills one element, starting
        // with the last element, and the first bit read becomes that element's top bit. With
        // degree 4 and length 8, bits 0 to 3 form result[1], and bit 0 lands at 1 << 3.
        for (int i = result.length - 1; i >= 0; i--)
        {
            for (int j = saltBytes.getDegree() - 1; j >= 0; j--)
            {
                if (((words[counter >>> 5] >>> (counter & 0x1F)) & 1) == 1)
                {
                    result[i] ^= 1 << j;
                }
                counter += 1;
            }
        }
        return new FieldVector(saltBytes, result);
    }

    public void setBit(int index)
    {
        // check index
        if (index >= length)
        {
            throw new IndexOutOfBoundsException();
        }

        words[index >> 5] |= (1 << (index & 0x1F));
    }

    @Override
    public boolean equals(Object other)
    {
        if (!(other instanceof BitVector))
        {
            return false;
        }
        BitVector otherV = (BitVector)other;
        if (length != otherV.length)
        {
            return false;
        }
        return IntArrays.contentEquals(words, otherV.words);
    }

    @Override
    public int hashCode()
    {
        return length * 31 + Arrays.hashCode(words);
    }

    @Override
    public String toString()
    {
        StringBuffer res = new StringBuffer();

        for (int i = 0; i < length; i++)
        {
            // A space is added after every 32 bits, and bit 0 is printed first.
            if (i != 0 && (i & 31) == 0)
            {
                res.append(' ');
            }
            res.append((words[i >> 5] & (1 << (i & 0x1F))) == 0 ? '0' : '1');
        }

        return res.toString();
    }
}
