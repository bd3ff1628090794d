/*
 * Holds the compression options and the keep-original flag for a batch-compress task that yields a
 * BatchCompressResult; subclasses define call() and how both fields are used.
 */
package cn.zenravio.zipfile.compress;

import com.zxy.tiny.Tiny;
import com.zxy.tiny.common.BatchCompressResult;

import java.util.concurrent.Callable;

/**
 * Subclasses supply call(). This base only stores the options and the keep-original flag.
 */
public abstract class BaseFileBatchCompressCallable implements Callable<BatchCompressResult> {
    public Tiny.OooO0OO options;
    public boolean keepOriginal;

    public BaseFileBatchCompressCallable(Tiny.OooO0OO options, boolean keepOriginal) {
        this.options = options;
        this.keepOriginal = keepOriginal;
    }
}
