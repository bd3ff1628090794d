/*
 * Pairs a hint byte array with a transform of raw bytes.
 */
package cn.zenravio.zipfile.compress;

public interface ByteTransformer {
    byte[] getHint();

    byte[] transform(byte[] fullHintRaw);
}
