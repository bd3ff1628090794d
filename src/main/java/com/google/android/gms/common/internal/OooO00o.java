package com.google.android.gms.common.internal;

import android.accounts.Account;
import android.os.Binder;
import android.os.RemoteException;

import androidx.annotation.Nullable;
import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import androidx.annotation.Keep;

public class OooO00o extends OooO0O0.OooO00o {
    /**
     * Reads the account with the caller's binder identity cleared.
     *
     * @param accountAccessor The binder reference.
     * @return The account, or null if the accessor is null or the call fails.
     */
    @RecentlyNullable
    @Keep
    public static Account o0000oOO(@RecentlyNonNull OooO0O0 accountAccessor) {
        if (accountAccessor == null) {
            return null;
        }
        // Clearing the identity makes the remote call run as this process rather than as the
        // incoming binder caller. The finally block restores it on every exit path, including the
        // null return from a failed call.
        long start = Binder.clearCallingIdentity();
        try {
            return accountAccessor.OooO00o();
        } catch (RemoteException unused) {
            return null;
        } finally {
            Binder.restoreCallingIdentity(start);
        }
    }

    @Override
    @RecentlyNonNull
    public final Account OooO00o() {
        throw new NoSuchMethodError();
    }

    @Override
    @RecentlyNonNull
    public boolean equals(@Nullable Object o) {
        throw new NoSuchMethodError();
    }
}
