/*
 * Stand-in for ics-openvpn's AIDL interface de.blinkt.openvpn.core.IOpenVPNServiceInternal (the
 * OpenVPN engine, which no package registry serves), with the members the project calls:
 * stopVPN from upstream, isOpenVPNManagementAlive and forceStopOpenVpnProcess from the fork.
 * OpenVPNService's binder for START_SERVICE is a Stub; only same-process use is served (the project
 * casts the IBinder itself), so there is no Proxy for another process.
 */
package de.blinkt.openvpn.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IOpenVPNServiceInternal extends IInterface {
    /** Stops the running tunnel; true if one was running. */
    boolean stopVPN(boolean replaceConnection) throws RemoteException;

    /** True while an OpenVPN process runs under the service's management. */
    boolean isOpenVPNManagementAlive() throws RemoteException;

    /** Ends the OpenVPN process at once, without a graceful exit. */
    void forceStopOpenVpnProcess() throws RemoteException;

    abstract class Stub extends Binder implements IOpenVPNServiceInternal {
        private static final String DESCRIPTOR = "de.blinkt.openvpn.core.IOpenVPNServiceInternal";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local interface of a binder from this process, else null. */
        public static IOpenVPNServiceInternal asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IOpenVPNServiceInternal ? (IOpenVPNServiceInternal) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
