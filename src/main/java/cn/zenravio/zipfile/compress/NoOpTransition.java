/*
 * Glide transition that never animates: transition always returns false, which tells Glide to set
 * the resource on the view itself. One shared instance and one shared factory serve every resource
 * type, and the generic getters cast them to the caller's type.
 */
package cn.zenravio.zipfile.compress;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.TransitionFactory;

public class NoOpTransition<R> implements Transition<R> {
    public static final NoOpTransition<?> noTransition = new NoOpTransition<>();
    public static final TransitionFactory<?> noTransitionFactory = new NoOpTransitionFactory<>();

    /**
     * Ignores the data source and the first-resource flag and always hands out the shared no-op
     * transition.
     */
    public static class NoOpTransitionFactory<R> implements TransitionFactory<R> {
        @Override
        public Transition<R> build(DataSource dataSource, boolean isFirstResource) {
            return (Transition<R>) noTransition;
        }
    }

    public static <R> Transition<R> getNoTransition() {
        return (Transition<R>) noTransition;
    }

    public static <R> TransitionFactory<R> getNoTransitionFactory() {
        return (TransitionFactory<R>) noTransitionFactory;
    }

    @Override
    public boolean transition(Object current, Transition.ViewAdapter viewAdapter) {
        return false;
    }
}
