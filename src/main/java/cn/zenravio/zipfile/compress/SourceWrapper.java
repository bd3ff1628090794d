package cn.zenravio.zipfile.compress;

/**
 * The upstream is fixed at construction; source() always returns that same reference.
 */
public abstract class SourceWrapper<T, U> extends BaseObservable<U> implements ClassProvider<T> {

    @Override
    final public Observable<T> source() {
        return sourceRef;
    }

    public SourceWrapper(Observable<T> sourceRef) {
        this.sourceRef = sourceRef;
    }

    public final Observable<T> sourceRef;
}
