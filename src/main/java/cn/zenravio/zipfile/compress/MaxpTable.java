package cn.zenravio.zipfile.compress;

import java.io.IOException;

/**
 * Maximum Profile, maxp.
 */
public class MaxpTable extends TrueTypeTable
{
    /**
     * Four-letter tag naming this table in the font directory.
     */
    public static final String TAG = "maxp";

    /**
     * 32-bit fixed value, parsed by read32Fixed.
     */
    public float version;

    /**
     * Every count below is read as an unsigned short, so each lies in 0..65535.
     */
    public int numGlyphs;
    public int maxPoints;
    public int maxContours;
    public int maxCompositePoints;
    public int maxCompositeContours;
    public int maxZones;
    public int maxTwilightPoints;
    public int maxStorage;
    public int maxFunctionDefs;
    public int maxStackElements;
    public int maxInstructionDefs;
    public int maxSizeOfInstructions;
    public int maxComponentElements;
    public int maxComponentDepth;

    public MaxpTable(TrueTypeFont ttf)
    {
        super(ttf);
    }

    /**
     * Reads the table in file order. Statement order must follow the byte layout, not the field
     * declarations.
     */
    @Override
    public void read(TrueTypeFont ttf, FontDataStream data) throws IOException
    {
        // Version comes first in maxp, ahead of all the counts.
        version = data.read32Fixed();
        numGlyphs = data.readUnsignedShort();
        maxPoints = data.readUnsignedShort();
        maxContours = data.readUnsignedShort();
        maxCompositePoints = data.readUnsignedShort();
        maxCompositeContours = data.readUnsignedShort();
        maxZones = data.readUnsignedShort();
        maxTwilightPoints = data.readUnsignedShort();
        maxStorage = data.readUnsignedShort();
        maxFunctionDefs = data.readUnsignedShort();
        // maxInstructionDefs comes before maxStackElements in the stream. Swapping these two lines
        // would swap their values.
        maxInstructionDefs = data.readUnsignedShort();
        maxStackElements = data.readUnsignedShort();
        maxSizeOfInstructions = data.readUnsignedShort();
        maxComponentElements = data.readUnsignedShort();
        maxComponentDepth = data.readUnsignedShort();

        // Set only after every field has been read. An IOException partway through leaves
        // initialized false, with some fields already overwritten.
        initialized = true;
    }

    /**
     * The number of distinct component graphic entities used in building composite glyphs.
     *
     * @return maximum depth.
     */
    public int getMaxComponentDepth()
    {
        return maxComponentDepth;
    }

    /**
     * Maximum number of components directly called by any glyph.
     *
     * @return number of components.
     */
    public int getMaxComponentElements()
    {
        return maxComponentElements;
    }

    /**
     * Maximum number of points in a composite (i.e. non-simple), glyph.
     *
     * @return number of points.
     */
    public int getMaxCompositePoints()
    {
        return maxCompositePoints;
    }

    /**
     * Maximum number of contours in a composite (i.e. non-simple), glyph.
     *
     * @return number of contours.
     */
    public int getMaxCompositeContours()
    {
        return maxCompositeContours;
    }

    /**
     * Maximum number of contours in a glyph.
     *
     * @return number of contours.
     */
    public int getMaxContours()
    {
        return maxContours;
    }

    /**
     * Number of function definitions, ie max function id in the glyf table.
     *
     * @return number of definitions.
     */
    public int getMaxFunctionDefs()
    {
        return maxFunctionDefs;
    }

    /**
     * maximum number of points in a non-composite, glyph.
     *
     * @return number of points.
     */
    public int getMaxPoints()
    {
        return maxPoints;
    }

    /**
     * Number of instruction definitions, ie max instruction id in the glyf table.
     *
     * @return number of definitions.
     */
    public int getMaxInstructionDefs()
    {
        return maxInstructionDefs;
    }

    /**
     * Maximum number of bytes in glyph instructions.
     *
     * @return number of bytes.
     */
    public int getMaxSizeOfInstructions()
    {
        return maxSizeOfInstructions;
    }

    /**
     * Total number of glyphs in a font.
     *
     * @return number of glyphs.
     */
    public int getNumGlyphs()
    {
        return numGlyphs;
    }

    /**
     * Number of max storage assigned to a function, ie max storage id in the glyf table.
     *
     * @return max storage id.
     */
    public int getMaxStorage()
    {
        return maxStorage;
    }

    /**
     * Maximum number of elements on the stack.
     *
     * @return maximum number of elements.
     */
    public int getMaxStackElements()
    {
        return maxStackElements;
    }

    /**
     * Maximum number of points in a twilight with code zone (0).
     *
     * @return number of points.
     */
    public int getMaxTwilightPoints()
    {
        return maxTwilightPoints;
    }

    /**
     * Max number of zones in the glyf program.
     *
     * @return number of zones.
     */
    public int getMaxZones()
    {
        return maxZones;
    }

    /**
     * Setters only assign the in-memory field; the next call to read() replaces these values with
     * the file's values.
     */
    public void setMaxComponentDepth(int maxComponentDepth)
    {
        this.maxComponentDepth = maxComponentDepth;
    }

    /**
     * Returns the value as parsed by read32Fixed, or whatever setVersion stored last.
     */
    public float getVersion()
    {
        return version;
    }

    public void setMaxComponentElements(int maxComponentElements)
    {
        this.maxComponentElements = maxComponentElements;
    }

    public void setMaxCompositePoints(int maxCompositePoints)
    {
        this.maxCompositePoints = maxCompositePoints;
    }

    public void setMaxCompositeContours(int maxCompositeContours)
    {
        this.maxCompositeContours = maxCompositeContours;
    }

    public void setMaxContours(int maxContours)
    {
        this.maxContours = maxContours;
    }

    public void setMaxFunctionDefs(int maxFunctionDefs)
    {
        this.maxFunctionDefs = maxFunctionDefs;
    }

    public void setMaxStackElements(int maxStackElements)
    {
        this.maxStackElements = maxStackElements;
    }

    public void setMaxInstructionDefs(int maxInstructionDefs)
    {
        this.maxInstructionDefs = maxInstructionDefs;
    }

    public void setMaxPoints(int maxPoints)
    {
        this.maxPoints = maxPoints;
    }

    public void setMaxSizeOfInstructions(int maxSizeOfInstructions)
    {
        this.maxSizeOfInstructions = maxSizeOfInstructions;
    }

    public void setMaxStorage(int maxStorage)
    {
        this.maxStorage = maxStorage;
    }

    public void setMaxTwilightPoints(int maxTwilightPoints)
    {
        this.maxTwilightPoints = maxTwilightPoints;
    }

    public void setNumGlyphs(int numGlyphs)
    {
        this.numGlyphs = numGlyphs;
    }

    public void setMaxZones(int maxZones)
    {
        this.maxZones = maxZones;
    }

    public void setVersion(float version)
    {
        this.version = version;
    }
}
