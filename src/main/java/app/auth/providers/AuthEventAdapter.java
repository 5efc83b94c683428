/*
 * Base class for the identity-manager IPC callback stub in which every notification is a no-op, so
 * a subclass overrides only the callbacks it cares about. Any notification it does not override is
 * received and silently ignored.
 */
package app.auth.providers;

import ipc.idmanager.IDimServiceAppCallbacks;

public abstract class AuthEventAdapter extends ipc.idmanager.IDimServiceAppCallbacks.IDimServiceAppCallbacksStub {

    @Override
    public void notifyStatus(int errorCode, int authState) {

    }

    @Override
    public void notifyCode(int errorCode, int defCountryCode) {

    }


    @Override
    public void notifyDialog(int errorCode, int dialogType, String url, boolean hasOTP, boolean isAuthenticated, boolean wciEnabledSim) {

    }

    @Override
    public void notifyAppInfo(int errorCode, int errorId, String json, String reqId) {

    }


    @Override
    public void notifyAlert(int errorCode, int authState, String msg1, String msg2, String cause) {

    }

    @Override
    public void notifyMessage(int errorCode, int notification, String medium, String statusMsg, String msgType) {

    }
}
