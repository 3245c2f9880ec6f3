/*
 * Defines a Binder callback interface with two calls, onStateChanged and onRevoke, that take no
 * arguments and return nothing. Stub is the receiving side: asInterface gives back the local
 * object in the same process or a Proxy otherwise, and onTransact maps codes 1 and 2 to the
 * callbacks. Proxy is the sending side: it writes the descriptor token, transacts, and reads back
 * any exception. A process-wide default implementation, set once, takes over calls the remote side
 * reports as unhandled.
 */
package org.strongswan.android.logic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVpnStateListener extends IInterface {
    public void onStateChanged() throws RemoteException;

    public void onRevoke() throws RemoteException;

    /**
     * No-op implementation; asBinder returns null, so writing it into a Parcel sends a null
     * binder.
     */
    public static class Default implements IVpnStateListener {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onRevoke() throws RemoteException {
        }

        @Override
        public void onStateChanged() throws RemoteException {
        }
    }

    public abstract static class Stub extends Binder implements IVpnStateListener {
        private static final String DESCRIPTOR = "org.strongswan.android.logic.IVpnStateListener";
        static final int TRANSACTION_onStateChanged = 1;
        static final int TRANSACTION_onRevoke = 2;

        public Stub() {
            // Registering itself under the descriptor lets asInterface's queryLocalInterface find
            // this object and skip the Proxy when caller and callee share a process.
            this.attachInterface(this, "org.strongswan.android.logic.IVpnStateListener");
        }

        public static IVpnStateListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("org.strongswan.android.logic.IVpnStateListener");
                return (IVpnStateListener) (iin != null && iin instanceof IVpnStateListener ? (IVpnStateListener) iin : new IVpnStateListener.Stub.Proxy(obj));
            }
        }

        public static IVpnStateListener getDefaultImpl() {
            return IVpnStateListener.Stub.Proxy.sDefaultImpl;
        }

        /**
         * The default is stored on Proxy and can be set only once: a second call throws even when
         * the argument is null, while a null first call returns false and leaves it unset.
         */
        public static boolean setDefaultImpl(IVpnStateListener impl) {
            if (IVpnStateListener.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                IVpnStateListener.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                // This code is answered with the descriptor string alone, without the
                // enforceInterface check the numbered calls use.
                case 1598968902:
                    reply.writeString("org.strongswan.android.logic.IVpnStateListener");
                    return true;
                case 1:
                    // Rejects a Parcel whose interface token does not match, so the callback runs
                    // only for callers that wrote this descriptor.
                    data.enforceInterface("org.strongswan.android.logic.IVpnStateListener");
                    this.onStateChanged();
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("org.strongswan.android.logic.IVpnStateListener");
                    this.onRevoke();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IVpnStateListener {
            public static IVpnStateListener sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public String getInterfaceDescriptor() {
                return "org.strongswan.android.logic.IVpnStateListener";
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void onStateChanged() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("org.strongswan.android.logic.IVpnStateListener");
                    // When the remote side reports the code as unhandled and a default is set, the
                    // call goes to the default instead; the early return still runs the finally
                    // block, so both Parcels are recycled on every path.
                    if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onStateChanged();
                        return;
                    }

                    // Rethrows here an exception the remote onTransact wrote into the reply; this
                    // is also reached when transact returned false and no default is set.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void onRevoke() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("org.strongswan.android.logic.IVpnStateListener");
                    // Same fallback as onStateChanged, with transaction code 2.
                    if (!this.mRemote.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onRevoke();
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }
}
