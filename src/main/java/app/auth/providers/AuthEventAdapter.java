package app.auth.providers;

import ipc.idmanager.a;

/**
 * Every callback is a no-op, so a subclass overrides only the events it needs.
 */
public abstract class AuthEventAdapter extends a.a_2 {

    @Override
    public void E(int errorCode, int authState) {

    }

    @Override
    public void a(int errorCode, int defCountryCode) {

    }


    @Override
    public void h(int errorCode, int dialogType, String url, boolean hasOTP, boolean isAuthenticated, boolean wciEnabledSim) {

    }

    @Override
    public void k(int errorCode, int errorId, String json, String reqId) {

    }


    @Override
    public void q(int errorCode, int authState, String msg1, String msg2, String cause) {

    }

    @Override
    public void s(int errorCode, int notification, String medium, String statusMsg, String msgType) {

    }
}
