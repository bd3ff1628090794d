package cn.zenravio.zipfile.compress;

public interface WrappedObject extends ec6 {

    /**
     * Returns the object this implementer wraps.
     */
    Object getWrappedObject();
}
