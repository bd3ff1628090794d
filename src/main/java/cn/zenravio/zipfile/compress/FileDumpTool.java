/*
 * Command-line tool that opens the file named by the first argument, reads ASN.1 objects one after
 * another until readObject returns null, and prints each one in the text form ASN1Dump produces.
 */
package cn.zenravio.zipfile.compress;

import java.io.FileInputStream;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.util.ASN1Dump;

public class FileDumpTool
{
    public static void main(String[] args)
        throws Exception
    {
            FileInputStream in = new FileInputStream(args[0]);
            ASN1InputStream aIn = new ASN1InputStream(in);
            ASN1Primitive o;
            while ((o = aIn.readObject()) != null)
            {
                System.out.println(ASN1Dump.dumpAsString(o));
            }
    }
}
