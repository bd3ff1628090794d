/*
 * Binds the ObjectWrapper interface to a Binder under a single descriptor string. Stub is the
 * local side, and Stub.asInterface turns any IBinder into an ObjectWrapper, returning the
 * same-process object when one exists and otherwise wrapping the binder in Proxy.
 */
package cn.zenravio.zipfile.compress;

import android.os.IBinder;
import android.os.IInterface;

import androidx.annotation.RecentlyNonNull;

/**
 * Binder interface for the com.google.android.gms.dynamic.IObjectWrapper descriptor.
 */
public interface ObjectWrapper extends IInterface {

    class Stub extends BinderStub implements ObjectWrapper {

        public Stub() {
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }

        @RecentlyNonNull
        public static ObjectWrapper asInterface(@RecentlyNonNull IBinder iBinder) {
            // A null binder maps to a null result.
            if (iBinder == null) {
                return null;
            }
            // queryLocalInterface returns an object only when the binder lives in this process and
            // was attached with this descriptor; calls then go direct, without marshalling.
            IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            if (iInterface instanceof ObjectWrapper) {
                return (ObjectWrapper) iInterface;
            }
            // A remote binder, or a local one of another type, gets a Proxy that uses the same
            // descriptor.
            return new Proxy(iBinder);
        }

        public static final class Proxy extends BinderProxy implements ObjectWrapper {
            public Proxy(IBinder iBinder) {
                super(iBinder, "com.google.android.gms.dynamic.IObjectWrapper");
            }
        }
    }
}
