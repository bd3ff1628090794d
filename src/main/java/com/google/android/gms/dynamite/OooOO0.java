/*
 * Always makes both lookups, the second always with flag true, and sets OooO0OO to 0 when both
 * values are zero.
 */
package com.google.android.gms.dynamite;

import android.content.Context;

public final class OooOO0 implements DynamiteModule.OooO00o {
    @Override
    public final DynamiteModule.OooO00o.OooO00o_2 OooO00o(Context context, String dynamiteModuleName, DynamiteModule.OooO00o.OooO0O0 source) throws DynamiteModule.LoadingException {
        DynamiteModule.OooO00o.OooO00o_2 result = new DynamiteModule.OooO00o.OooO00o_2();
        result.OooO00o = source.OooO0O0(context, dynamiteModuleName);
        result.OooO0O0 = source.OooO00o(context, dynamiteModuleName, true);
        if (result.OooO00o == 0 && result.OooO0O0 == 0) {
            result.OooO0OO = 0;
        } else if (result.OooO00o >= result.OooO0O0) {
            result.OooO0OO = -1;
        } else {
            result.OooO0OO = 1;
        }
        return result;
    }
}
