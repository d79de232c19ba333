// Stands in for the vendor's id service interface (the AIDL interface its id service answers);
// only the calls ServiceIdSource makes.
package remote.binder.id.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface IdService extends IInterface {

    boolean isSupported() throws RemoteException;

    String getOaid() throws RemoteException;

    String getVaid() throws RemoteException;

    String getAaid() throws RemoteException;
}
