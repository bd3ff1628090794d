/*
 * Wraps a ten-byte Panose classification and exposes each byte through its own getter, from family
 * kind at index 0 to x-height at index 9. toString lists all ten values.
 */
package cn.zenravio.zipfile.compress;

/**
 * Panose number of a font.
 */
public class Panose
{

    /** {@value} bytes */
    public static final int PANOSE_LENGTH = 10;

    /**
     * Stores the caller's array as given, without copying, so later changes to it show through
     * every getter and through getBytes.
     */
    public final byte[] data;

    public Panose(byte[] bytes)
    {
        // Expects at least PANOSE_LENGTH bytes. A shorter array makes the getters for missing
        // indexes throw ArrayIndexOutOfBoundsException, and toString throws too because it calls
        // all ten.
        data = bytes;
    }

    /**
     * Horizontal stroke variation
     */
    public int getStrokeVariation()
    {
        // Java bytes are signed, so a stored value above 127 reads back negative; 0xFF gives -1.
        return data[5];
    }

    /**
     * Arm style
     */
    public int getArmStyle()
    {
        return data[6];
    }

    public byte[] getBytes()
    {
        return data;
    }

    /**
     * Vertical stroke variation
     */
    public int getContrast()
    {
        return data[4];
    }

    /**
     * Family kind
     */
    public int getFamilyKind()
    {
        return data[0];
    }

    /**
     * Midline
     */
    public int getMidline()
    {
        return data[8];
    }

    /**
     * Letterform
     */
    public int getLetterform()
    {
        return data[7];
    }

    /**
     * Kind of proportion
     */
    public int getProportion()
    {
        return data[3];
    }

    /**
     * Kind of serifs
     */
    public int getSerifStyle()
    {
        return data[1];
    }

    /**
     * Kind of stroke weight
     */
    public int getWeight()
    {
        return data[2];
    }

    /**
     * Height of lowercase
     */
    public int getXHeight()
    {
        return data[9];
    }

    @Override
    public String toString()
    {
        // Values appear in byte order 0 to 9, each read through its getter.
        return "{ FamilyKind = " + getFamilyKind() +
                ", SerifStyle = " + getSerifStyle() +
                ", Weight = " + getWeight() +
                ", Proportion = " + getProportion() +
                ", Contrast = " + getContrast() +
                ", StrokeVariation = " + getStrokeVariation() +
                ", ArmStyle = " + getArmStyle() +
                ", Letterform = " + getLetterform() +
                ", Midline = " + getMidline() +
                ", XHeight = " + getXHeight() + "}";
    }
}
