/*
 * Exposes a BlendModeList or a PdfDictionary as a ContentsProvider by storing it and forwarding
 * getRoot and toString to it unchanged.
 */
package cn.zenravio.zipfile.compress;

public class DelegatingWrapper implements ContentsProvider {
    public ContentsProvider delegate;

    public DelegatingWrapper(BlendModeList delegate) {
        this.delegate = delegate;
    }

    @Override
    public BlendModeSource getRoot() {
        return delegate.getRoot();
    }

    @Override
    public String toString() {
        return delegate.toString();
    }

    public DelegatingWrapper(PdfDictionary delegate) {
        this.delegate = delegate;
    }
}
