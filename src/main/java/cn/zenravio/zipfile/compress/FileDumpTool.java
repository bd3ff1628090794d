package cn.zenravio.zipfile.compress;

import java.io.FileInputStream;

public class FileDumpTool
{
    public static void main(String[] args)
        throws Exception
    {
            FileInputStream in = new FileInputStream(args[0]);
            AsnStreamParser aIn = new AsnStreamParser(in);
            ASN1Primitive o;
            // Prints each object read from the file at args[0] until readObject returns null.
            while ((o = aIn.readObject()) != null)
            {
                System.out.println(AsnDumper.dumpAsString(o));
            }
    }
}
