/*
 * Empty subclass of StubBase; its constructor only calls the parent's.
 */
package cn.zenravio.zipfile.compress;

public class CompressTaskStub extends StubBase {

    public CompressTaskStub () {
        super();
    }
}
