/*
 * Wraps a three-argument function with a finishing function of the same result type, and hands
 * both, along with the arguments, to TriFunctionSupport when applied.
 */
package cn.zenravio.zipfile.compress;

import java.util.function.Function;

import org.apache.commons.lang3.function.TriFunction;

public final class ComposedTriFunction<A, B, C, R> implements TriFunction<A, B, C, R> {

    public final TriFunction<A, B, C, R> triFunction;

    public final Function<R, R> finisher;

    public ComposedTriFunction(final TriFunction<A, B, C, R> triFunction, final Function<R, R> finisher) {
        this.triFunction = triFunction;
        this.finisher = finisher;
    }

    @Override
    public final R apply(final A a, final B b, final C c) {
        return TriFunctionSupport.applyThen(triFunction, finisher, a, b, c);
    }

    @Override
    public <V> TriFunction<A, B, C, V> andThen(final Function<? super R, ? extends V> after) {
        // Chaining goes to TriFunctionSupport with this wrapper itself, not the bare triFunction,
        // as the stage to extend.
        return TriFunctionSupport.andThen(this, after);
    }

}
