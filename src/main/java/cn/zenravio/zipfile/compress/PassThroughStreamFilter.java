/*
 * Supplies a StreamFilter that leaves data as is: both wrap methods return the same OutputStream
 * they are given, unwrapped.
 */
package cn.zenravio.zipfile.compress;

import java.io.OutputStream;

/**
 * 不做任何压缩
 */
public class PassThroughStreamFilter implements StreamFilter {
    @Override
    public OutputStream wrapForCompression(OutputStream output) {
        return output;
    }

    @Override
    public OutputStream wrapForDecompression(OutputStream output) {
        return output;
    }
}
