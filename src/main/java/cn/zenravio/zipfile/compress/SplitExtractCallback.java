package cn.zenravio.zipfile.compress;

import net.sf.sevenzipjbinding.ISequentialOutStream;

/**
 * Takes the data of a split volume being verified and drops it; only the result counts.
 */
public class SplitExtractCallback implements ISequentialOutStream {

    @Override
    public int write(byte[] data) {
        // Reporting the full length tells the extractor every byte was taken, so verification goes
        // on.
        return data.length;
    }
}
