/*
 * Fills result.OooO00o from source.OooO0O0, then fills result.OooO0O0 from source.OooO00o. The
 * flag is true only when the first value was zero. OooO0OO ends as 0 when both values are zero, -1
 * when OooO00o is at least OooO0O0, and 1 otherwise.
 */
package com.google.android.gms.dynamite;

import android.content.Context;

public final class OooO implements DynamiteModule.OooO00o {
    @Override
    public final DynamiteModule.OooO00o.OooO00o_2 OooO00o(Context context, String dynamiteModuleName, DynamiteModule.OooO00o.OooO0O0 source) throws DynamiteModule.LoadingException {
        boolean shouldUpload = true;
        DynamiteModule.OooO00o.OooO00o_2 result = new DynamiteModule.OooO00o.OooO00o_2();
        result.OooO00o = source.OooO0O0(context, dynamiteModuleName);
        if (result.OooO00o != 0) {
            shouldUpload = false;
        }
        result.OooO0O0 = source.OooO00o(context, dynamiteModuleName, shouldUpload);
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
