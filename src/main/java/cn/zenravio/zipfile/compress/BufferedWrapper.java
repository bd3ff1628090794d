/*
 * Wraps a WrapperSource by handing it to ForwardingWrapper, adding nothing.
 */
package cn.zenravio.zipfile.compress;

public class BufferedWrapper extends ForwardingWrapper {
    public BufferedWrapper(WrapperSource delegate) {
        super(delegate);
    }
}
