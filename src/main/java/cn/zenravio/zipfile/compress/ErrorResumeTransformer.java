/*
 * Makes each stream it is composed into recover from errors through ErrorResumeFunction.
 */
package cn.zenravio.zipfile.compress;

public class ErrorResumeTransformer<T> implements ObservableTransformer<T,T>{
	@Override
	public Observable<T> apply(@NonNull ObservableStream<T> upstream) {
		return upstream.onErrorResumeNext(new ErrorResumeFunction());
	}
}
