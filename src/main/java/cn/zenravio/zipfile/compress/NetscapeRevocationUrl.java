package cn.zenravio.zipfile.compress;

public class NetscapeRevocationUrl
    extends IA5StringValue
{
    public NetscapeRevocationUrl(
        IA5StringValue str)
    {
        // Only the string value of the given instance is copied.
        super(str.getString());
    }

    @Override
    public String toString()
    {
        return "NetscapeRevocationURL: " + getString();
    }
}
