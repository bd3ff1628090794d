package cn.zenravio.zipfile.compress;

import java.io.IOException;
import java.io.InputStream;

/**
 * General interface for an operator that given a stream of data can return a
 * signature for the data read from the stream.
 */
public interface Signer
{
    /**
     * Return a signature calculated from the passed in InputStream.
     * 
     * @return a block signature for a stream of data.
     * @exception IOException
     *                if an IO error occurs in the process of reading in the
     *                data to be signed.
     */
    byte[] sign(InputStream value)
        throws IOException;
}
