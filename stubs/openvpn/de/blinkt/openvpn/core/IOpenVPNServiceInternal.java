// Replacement of the OpenVPN for Android library (de.blinkt.openvpn), which no registry serves:
// only the members this app calls, written from its callers.
package de.blinkt.openvpn.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What the bound OpenVPNService offers in this process.
 */
public interface IOpenVPNServiceInternal extends IInterface {
    void stopVPN(boolean replaceConnection) throws RemoteException;

    abstract class Stub extends Binder implements IOpenVPNServiceInternal {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
