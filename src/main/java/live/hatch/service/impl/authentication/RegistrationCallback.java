/*
 * Continues the registration handshake when the service reports a status. Whatever the result, it
 * gets the binder through runWhenConnected and checks it with checkServiceStatus, or marks the
 * service unavailable if no binder comes.
 */
package live.hatch.service.impl.authentication;

import ipc.idmanager.IDimServiceAppService;

import app.auth.providers.AuthEventAdapter;

import rx.subjects.BehaviorSubject;

public class RegistrationCallback extends AuthEventAdapter {
    private final RegistrationConnection connection;

    public RegistrationCallback(RegistrationConnection connection) {
        this.connection = connection;
    }

    @Override
    public void notifyStatus(int requestCode, int result) {
        DocomoAuthenticationService service = connection.service;
        BehaviorSubject<DocomoAuthenticationService.ServiceState> subject = connection.subject;
        connection.service.runWhenConnected((IDimServiceAppService serv) -> {
            if (serv == null) {
                service.markUnavailable(subject);
                return;
            }
            service.checkServiceStatus(serv, subject);
        });
    }
}
