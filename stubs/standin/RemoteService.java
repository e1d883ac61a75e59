/*
 * Stand-in for the remote service that BinderProxy binds to, which belongs to another app: a
 * Binder that implements IRemoteService and attaches itself under its descriptor, as the service's
 * binder does. It is handed to Robolectric's ShadowApplication.setComponentNameAndServiceForBindService.
 */
package standin;

import android.os.Binder;
import android.os.IBinder;

import service.IRemoteService;

public class RemoteService extends Binder implements IRemoteService {
    public RemoteService() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
