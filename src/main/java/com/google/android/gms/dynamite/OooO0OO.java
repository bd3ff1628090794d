/*
 * Calls only source.OooO00o, with flag false, and never calls source.OooO0O0, so result.OooO00o
 * stays unassigned. OooO0OO becomes 1 for any nonzero value, negatives included, and 0 otherwise.
 */
package com.google.android.gms.dynamite;

import android.content.Context;

public final class OooO0OO implements DynamiteModule.OooO00o {
    @Override
    public final DynamiteModule.OooO00o.OooO00o_2 OooO00o(Context context, String dynamiteModuleName, DynamiteModule.OooO00o.OooO0O0 source) throws DynamiteModule.LoadingException {
        DynamiteModule.OooO00o.OooO00o_2 result = new DynamiteModule.OooO00o.OooO00o_2();
        result.OooO0O0 = source.OooO00o(context, dynamiteModuleName, false);
        if (result.OooO0O0 == 0) {
            result.OooO0OO = 0;
        } else {
            result.OooO0OO = 1;
        }
        return result;
    }
}
