package cn.zenravio.zipfile.compress;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.RecentlyNonNull;

/**
 * 用于取消远程调用的令牌接口。
 */
public interface ICancelToken extends IInterface {

    /**
     * 请求取消对应的远程调用。
     *
     * @throws RemoteException 在 RPC 期间出错时抛出。
     */
    void cancel() throws RemoteException;

    /**
     * ICancelToken 的 Binder 本地端。
     */
    public abstract class Stub extends BinderStub implements ICancelToken {
        public Stub() {
            super("com.google.android.gms.common.internal.ICancelToken");
        }

        @RecentlyNonNull
        public static ICancelToken asInterface(@RecentlyNonNull IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            final IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.ICancelToken");
            if (queryLocalInterface instanceof ICancelToken) {
                return (ICancelToken) queryLocalInterface;
            }
            return new Proxy(iBinder);
        }

        /**
         * ICancelToken 的远程代理。
         */
        public static final class Proxy extends BinderProxy implements ICancelToken {
            public Proxy(final IBinder iBinder) {
                super(iBinder, "com.google.android.gms.common.internal.ICancelToken");
            }

            @Override
            public final void cancel() throws RemoteException {
                this.transactOneway(2, this.createRequestParcel());
            }
        }
    }
}
