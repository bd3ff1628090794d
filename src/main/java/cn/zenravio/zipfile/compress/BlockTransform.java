/*
 * Contract that turns a byte range, optionally with a tag length, into KeyParams.
 */
package cn.zenravio.zipfile.compress;

public interface BlockTransform {
    void setParameters(KeyParams params);

    KeyParams process(byte[] input, int offset, int length);

    KeyParams processWithTag(byte[] input, int offset, int length, int tagLength);
}
