package cn.zenravio.zipfile.compress;

import androidx.annotation.RecentlyNonNull;

/**
 * Holds a single OAuth scope string as a compile-time constant. Being a literal, it is never null.
 */
@SdkKeep
@SdkVisible
public class GamesScopes {
    @RecentlyNonNull
    @SdkKeep
    public static final String firstPartyScope = "https://www.googleapis.com/auth/games.firstparty";
}
