/*
 * Queries source.OooO0O0 first; any nonzero value sets OooO0OO to -1 without a second call. Only a
 * zero leads to source.OooO00o with flag true, which sets 1 when nonzero. Otherwise OooO0OO is not
 * assigned.
 */
package com.google.android.gms.dynamite;

import android.content.Context;

public final class OooO0o implements DynamiteModule.OooO00o {
    @Override
    public final DynamiteModule.OooO00o.OooO00o_2 OooO00o(Context context, String name, DynamiteModule.OooO00o.OooO0O0 source) throws DynamiteModule.LoadingException {
        DynamiteModule.OooO00o.OooO00o_2 result = new DynamiteModule.OooO00o.OooO00o_2();
        result.OooO00o = source.OooO0O0(context, name);
        if (result.OooO00o != 0) {
            result.OooO0OO = -1;
        } else {
            result.OooO0O0 = source.OooO00o(context, name, true);
            if (result.OooO0O0 != 0) {
                result.OooO0OO = 1;
            }
        }
        return result;
    }
}
