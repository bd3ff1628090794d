package cn.zenravio.zipfile.compress;

import io.reactivex.annotations.NonNull;
import io.reactivex.Observer;

/**
 * Represents an Observer2 that can transform, compose or adapt the incoming Observer2 into
 * an Upstream instance.
 *
 * @param <Downstream> the element type of the Observer2
 * @param <Upstream> the element type of the Observable source
 */
public interface StreamTransformer<Downstream, Upstream> {

    /**
     * Applies a function on the upstream and returns a downstream Observer2.
     * @param downstream the downstream Observer2 to associate back the upstream through the
     *                 converted Observer2 instance
     * @return the converted Observer2 instance
     */
    @NonNull
    Observer<? super Upstream> apply(@NonNull Observer<? super Downstream> downstream) throws Exception;

}
