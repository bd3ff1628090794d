/*
 * Builds a WrappingDecoder whose delegate is a new DefaultDecoderImpl.
 */
package cn.zenravio.zipfile.compress;

public class DefaultDecoder extends WrappingDecoder {

    public DefaultDecoder() {
        super(new DefaultDecoderImpl());
    }

}
