/*
 * An AsyncOperation that, when handled, passes the incoming call through a fixed transformer and
 * subscribes the result to a fixed source.
 */
package cn.zenravio.zipfile.compress;

/**
 * forward subscribe
 */
public final class ForwardingProcessor extends AsyncOperation {

    public final OperationSource sink;

    public final OperationTransformer transform;

    public ForwardingProcessor(OperationSource sink, OperationTransformer transform) {
        this.sink = sink;
        this.transform = transform;
    }

    @Override
    public void handle(Disposable2 call) {
        // A NullPointerException is rethrown unchanged. Any other non-fatal failure is reported to
        // CrashHandler and then thrown as a NullPointerException that keeps the original failure
        // as its cause.
        try {
            call = transform.apply(call);
            sink.subscribe(call);
        } catch (NullPointerException npe) {
            throw npe;
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            CrashHandler.onError(ex);
            NullPointerException npe = new NullPointerException("Forwarding subscribe failed");
            npe.initCause(ex);
            throw npe;
        }
    }
}
