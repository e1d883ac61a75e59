package service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * A connection to the remote service: it binds on construction and holds the service's
 * interface while connected.
 */
public class BinderProxy implements ServiceConnection {
    private final Context context;
    private IRemoteService service;

    public BinderProxy(Context context, Intent intent) {
        this.context = context;
        context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    /** The bound service, or null before it connects and after it disconnects. */
    public IRemoteService getService() {
        return service;
    }

    public void disconnect() {
        context.unbindService(this);
        service = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = (IRemoteService) binder.queryLocalInterface(IRemoteService.DESCRIPTOR);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }
}
