/*
 * Defines a Binder interface for a VPN state service: two int queries, a disconnect command, and
 * registration of IVpnStateListener callbacks. Stub decodes incoming transactions and calls the
 * implementation, Proxy encodes each call into a Parcel and sends it over the wrapped binder, and
 * Default is a no-op fallback. Both sides rely on the same numbering (disconnect 1, getState 2,
 * getErrorState 3, registerListener 4, unregisterListener 5), so changing a code on one side
 * without the other sends calls to the wrong method. A default implementation, set once, handles
 * calls the remote side reports as unhandled.
 */
package org.strongswan.android.logic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVpnStateService extends IInterface {
    public int getState() throws RemoteException;

    //---获取错误状态信息---
    public int getErrorState() throws RemoteException;

    //---断开VPN连接---
    public void disconnect() throws RemoteException;

    public void registerListener(IVpnStateListener listener) throws RemoteException;

    public void unregisterListener(IVpnStateListener listener) throws RemoteException;

    /**
     * No-op fallback; both int queries return 0 and asBinder returns null.
     */
    public static class Default implements IVpnStateService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void disconnect() throws RemoteException {
        }

        @Override
        public int getErrorState() throws RemoteException {
            return 0;
        }

        @Override
        public int getState() throws RemoteException {
            return 0;
        }

        @Override
        public void registerListener(IVpnStateListener listener) throws RemoteException {
        }

        @Override
        public void unregisterListener(IVpnStateListener listener) throws RemoteException {
        }
    }

    public abstract static class Stub extends Binder implements IVpnStateService {
        private static final String DESCRIPTOR = "org.strongswan.android.logic.IVpnStateService";
        static final int TRANSACTION_disconnect = 1;
        static final int TRANSACTION_getState = 2;
        static final int TRANSACTION_getErrorState = 3;
        static final int TRANSACTION_registerListener = 4;
        static final int TRANSACTION_unregisterListener = 5;

        public Stub() {
            // Registering under the descriptor lets asInterface return this object directly to
            // callers in the same process.
            this.attachInterface(this, "org.strongswan.android.logic.IVpnStateService");
        }

        public static IVpnStateService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("org.strongswan.android.logic.IVpnStateService");
                // A binder from another process, or one with no local interface of this type, is
                // wrapped in a new Proxy on each call.
                return (IVpnStateService) (iin != null && iin instanceof IVpnStateService ? (IVpnStateService) iin : new IVpnStateService.Stub.Proxy(obj));
            }
        }

        public static IVpnStateService getDefaultImpl() {
            return IVpnStateService.Stub.Proxy.sDefaultImpl;
        }

        /**
         * Stored on Proxy; a second call throws even with a null argument, while a null first call
         * returns false and leaves the default unset.
         */
        public static boolean setDefaultImpl(IVpnStateService impl) {
            if (IVpnStateService.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                IVpnStateService.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Shared by both int-returning cases.
            int _result;
            switch(code) {
                case 1:
                    data.enforceInterface("org.strongswan.android.logic.IVpnStateService");
                    this.disconnect();
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("org.strongswan.android.logic.IVpnStateService");
                    _result = this.getState();
                    // writeNoException must come before the result because Proxy reads the
                    // exception marker first and the int after it.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case 3:
                    data.enforceInterface("org.strongswan.android.logic.IVpnStateService");
                    _result = this.getErrorState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case 4:
                    data.enforceInterface("org.strongswan.android.logic.IVpnStateService");
                    // The binder is turned back into a listener: a same-process listener arrives
                    // as its own object, a remote one as a new Proxy, and a null binder as null.
                    this.registerListener(IVpnStateListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface("org.strongswan.android.logic.IVpnStateService");
                    // Because a remote listener is wrapped in a fresh Proxy each time, the object
                    // passed here is not the one passed to registerListener; only their asBinder()
                    // values are the same.
                    this.unregisterListener(IVpnStateListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                // Answers with the descriptor string and skips enforceInterface, unlike the
                // numbered codes.
                case 1598968902:
                    reply.writeString("org.strongswan.android.logic.IVpnStateService");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IVpnStateService {
            public static IVpnStateService sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public String getInterfaceDescriptor() {
                return "org.strongswan.android.logic.IVpnStateService";
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void disconnect() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("org.strongswan.android.logic.IVpnStateService");
                    // An unhandled code with a default set is sent to the default; the finally
                    // block still recycles both Parcels on that early return.
                    if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().disconnect();
                        return;
                    }

                    // Throws here any exception the remote disconnect wrote into the reply; a void
                    // call has nothing else to read.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public int getState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("org.strongswan.android.logic.IVpnStateService");
                    if (!this.mRemote.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        // The fallback's value is returned directly and the reply Parcel is never
                        // read.
                        result = Stub.getDefaultImpl().getState();
                        return result;
                    }

                    reply.readException();
                    // Read only after readException, so an exception from the remote getState is
                    // thrown instead of a value being read.
                    result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            //---获取错误状态信息---
            @Override
            public int getErrorState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("org.strongswan.android.logic.IVpnStateService");
                    if (!this.mRemote.transact(3, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().getErrorState();
                        return result;
                    }

                    reply.readException();
                    // Same ordering as getState: exception marker first, then the int.
                    result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }


            public void registerListener(IVpnStateListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("org.strongswan.android.logic.IVpnStateService");
                    // A null listener is sent as a null binder, which the Stub side turns back
                    // into a null listener.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!this.mRemote.transact(4, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        // The fallback gets the original listener object, not its binder.
                        Stub.getDefaultImpl().registerListener(listener);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void unregisterListener(IVpnStateListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("org.strongswan.android.logic.IVpnStateService");
                    // Same encoding as registerListener, with code 5.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!this.mRemote.transact(5, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().unregisterListener(listener);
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
