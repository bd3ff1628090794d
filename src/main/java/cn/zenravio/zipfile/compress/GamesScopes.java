/*
 * Holds one constant OAuth scope string for first-party games access, annotated so it is kept and
 * exposed to SDK code.
 */
package cn.zenravio.zipfile.compress;

import androidx.annotation.NonNull;
import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.ShowFirstParty;

@KeepForSdk
@ShowFirstParty
public class GamesScopes {
    @NonNull
    @KeepForSdk
    public static final String firstPartyScope = "https://www.googleapis.com/auth/games.firstparty";
}
