package cn.zenravio.zipfile.compress;

/**
 * An operation that may be cancelled.
 */
@Deprecated
public interface Cancellable2 {

    /**
     * Asks the operation to stop; what follows is up to the implementor.
     */
    public void cancel();


}
