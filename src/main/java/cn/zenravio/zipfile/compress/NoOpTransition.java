package cn.zenravio.zipfile.compress;

import com.bumptech.glide.load.DataSource;

/**
 * A transition that leaves the view alone. One shared instance serves every resource type.
 */
public class NoOpTransition<R> implements ImageTransition<R> {
    public static final NoOpTransition<?> noTransition = new NoOpTransition<>();
    public static final ImageTransitionFactory<?> noTransitionFactory = new NoOpTransitionFactory<>();

    public static class NoOpTransitionFactory<R> implements ImageTransitionFactory<R> {
        @Override
        public ImageTransition<R> build(DataSource dataSource, boolean z) {
            // The unchecked cast is harmless because the instance keeps no R-typed state. The data
            // source and flag are ignored.
            return (ImageTransition<R>) noTransition;
        }
    }

    public static <R> ImageTransition<R> getNoTransition() {
        return (ImageTransition<R>) noTransition;
    }

    public static <R> ImageTransitionFactory<R> getNoTransitionFactory() {
        return (ImageTransitionFactory<R>) noTransitionFactory;
    }

    /**
     * Always returns false and never touches the view adapter.
     */
    @Override
    public boolean transition(Object current, ImageTransition.TargetView viewAdapter) {
        return false;
    }
}
