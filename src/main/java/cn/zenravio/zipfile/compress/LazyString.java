package cn.zenravio.zipfile.compress;

import java.util.concurrent.Callable;

/**
 * This class wraps a {@link java.util.concurrent.Callable} which builds a string.
 *
 * @see java.util.concurrent.Callable
 */
public final class LazyString extends LazyValue<String> {
	public final Callable<String> callable;

	/**
	 * Instantiate a new LazyString.
	 *
	 * @param callable used to build the String
	 */
	public LazyString(Callable<String> callable) {
		super(false, null, null);
		this.callable = callable;
	}

	@Override
	public final String compute() {
		// Checked exceptions from the callable are rethrown wrapped in RuntimeException, with the
		// original as its cause.
		try {
			return callable.call();
		}
		catch (Exception exception) {
			throw new RuntimeException(exception);
		}
	}
}
