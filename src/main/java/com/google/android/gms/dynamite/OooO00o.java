/*
 * Calls source.OooO00o with flag true first; any nonzero value sets OooO0OO to 1 and skips the
 * second lookup. Only when it is zero is source.OooO0O0 queried, which gives -1 if that value is
 * nonzero. When both are zero, OooO0OO is left unassigned here.
 */
package com.google.android.gms.dynamite;

import android.content.Context;

public final class OooO00o implements DynamiteModule.OooO00o {
    @Override
    public final DynamiteModule.OooO00o.OooO00o_2 OooO00o(Context context, String dynamiteModuleName, DynamiteModule.OooO00o.OooO0O0 source) throws DynamiteModule.LoadingException {
        DynamiteModule.OooO00o.OooO00o_2 result = new DynamiteModule.OooO00o.OooO00o_2();
        result.OooO0O0 = source.OooO00o(context, dynamiteModuleName, true);
        if (result.OooO0O0 != 0) {
            result.OooO0OO = 1;
        } else {
            result.OooO00o = source.OooO0O0(context, dynamiteModuleName);
            if (result.OooO00o != 0) {
                result.OooO0OO = -1;
            }
        }
        return result;
    }
}
