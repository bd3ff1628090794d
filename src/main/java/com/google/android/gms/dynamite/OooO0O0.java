/*
 * Adapts the source's two lookups to static DynamiteModule methods, passing context, name and flag
 * through unchanged. Only OooO00o declares DynamiteModule.LoadingException.
 */
package com.google.android.gms.dynamite;

import android.content.Context;

public final class OooO0O0 implements DynamiteModule.OooO00o.OooO0O0 {
    @Override
    public final int OooO00o(Context context, String dynamiteModuleName, boolean forceUpdate) throws DynamiteModule.LoadingException {
        return DynamiteModule.OooO0o(context, dynamiteModuleName, forceUpdate);
    }

    @Override
    public final int OooO0O0(Context context, String dynamiteModuleName) {
        return DynamiteModule.OooO00o(context, dynamiteModuleName);
    }
}
