/*
 * Declares one load method per source kind (URL, bytes, Uri, file, drawable, bitmap, object,
 * resource id, string). Each returns T so calls can be chained, and @CheckResult flags a call
 * whose result is discarded.
 */
package cn.zenravio.zipfile.compress;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import java.io.File;
import java.net.URL;

public interface ModelTypes<T> {
    @Deprecated
    @CheckResult
    T loadUrl(@Nullable URL url);

    @CheckResult
    @NonNull T loadBytes(@Nullable byte[] bytes);

    @CheckResult
    @NonNull T loadUri(@Nullable Uri uri);

    @CheckResult
    @NonNull T loadFile(@Nullable File file);

    @CheckResult
    @NonNull T loadDrawable(@Nullable Drawable drawable);

    @CheckResult
    @NonNull T loadBitmap(@Nullable Bitmap bitmap);

    @CheckResult
    @NonNull T loadObject(@Nullable Object o);

    @CheckResult
    @NonNull T loadResourceId(@DrawableRes @RawRes @Nullable Integer resourceId);

    @CheckResult
    @NonNull T loadString(@Nullable String string);
}
