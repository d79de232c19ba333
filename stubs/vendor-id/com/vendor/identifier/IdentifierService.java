// Stands in for the vendor's id service interface (the AIDL interface its identifier service
// answers); only the calls LegacyServiceBinder makes.
package com.vendor.identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface IdentifierService extends IInterface {

    boolean isEnabled() throws RemoteException;

    String getPrimary() throws RemoteException;

    String getSecondary(String packageName) throws RemoteException;

    String getQuaternary(String packageName) throws RemoteException;
}
