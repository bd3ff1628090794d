/*
 * Lets a type present itself as an RxJava Single through toSingle.
 */
package cn.zenravio.zipfile.compress;

import io.reactivex.Single;

/**
 * 可转换为Single对象
 */
public interface SingleConvertible<T> {
    Single<T> toSingle();
}
