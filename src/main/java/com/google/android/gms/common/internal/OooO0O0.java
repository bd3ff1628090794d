/*
 * Defines a binder interface under the descriptor
 * "com.google.android.gms.common.internal.IAccountAccessor" with one call that returns an Account.
 * The nested abstract stub answers transaction code 2 by calling its own OooO00o and writing the
 * account into the reply. The proxy sends code 2 and reads an Account back from the reply. Both
 * sides must agree on that code and on the ParcelHelper parcelable format.
 */
package com.google.android.gms.common.internal;

import android.accounts.Account;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.annotation.RecentlyNonNull;

import cn.zenravio.zipfile.compress.BinderProxy;
import cn.zenravio.zipfile.compress.BinderStub;
import cn.zenravio.zipfile.compress.ParcelHelper;

public interface OooO0O0 extends IInterface {

    @RecentlyNonNull
    Account OooO00o() throws RemoteException;

    abstract class OooO00o extends BinderStub implements OooO0O0 {
        public OooO00o() {
            super("com.google.android.gms.common.internal.IAccountAccessor");
        }

        @RecentlyNonNull
        public static OooO0O0 o0000o0O(@RecentlyNonNull IBinder b) {
            if (b == null) {
                return null;
            }
            // When the binder lives in this process, queryLocalInterface yields the implementation
            // itself, so calls skip marshalling; otherwise a proxy wraps the binder.
            IInterface queryLocalInterface = b.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
            if (queryLocalInterface instanceof OooO0O0) {
                return (OooO0O0) queryLocalInterface;
            }
            return new OooO00o_2(b);
        }

        @Override
        @RecentlyNonNull
        public final boolean dispatchTransaction(@RecentlyNonNull int i, @RecentlyNonNull Parcel parcel, @RecentlyNonNull Parcel parcel2, @RecentlyNonNull int i2) throws RemoteException {
            // Transaction code 2 returns the account.
            if (i != 2) {
                // Any code other than 2 is reported as unhandled.
                return false;
            }
            Account account = OooO00o();
            // The no-exception status header must precede the account in the reply, ahead of the
            // payload the proxy reads.
            parcel2.writeNoException();
            ParcelHelper.writeParcelable(parcel2, account);
            return true;
        }

        public static final class OooO00o_2 extends BinderProxy implements
                OooO0O0 {
            public OooO00o_2(IBinder b) {
                super(b, "com.google.android.gms.common.internal.IAccountAccessor");
            }

            @Override
            public final Account OooO00o() throws RemoteException {
                Parcel readParcel = transactAndReadReply(2, createRequestParcel());
                Account account = ParcelHelper.readParcelable(readParcel, Account.CREATOR);
                // The reply parcel is recycled once the account is read, so it must not be touched
                // afterwards.
                readParcel.recycle();
                return account;
            }
        }
    }
}
