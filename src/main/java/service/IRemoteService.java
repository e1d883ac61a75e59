package service;

import android.os.IInterface;

/**
 * The interface of the remote service; its binder is found by DESCRIPTOR.
 */
public interface IRemoteService extends IInterface {
    String DESCRIPTOR = "service.IRemoteService";
}
