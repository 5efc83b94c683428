/*
 * Binding callbacks for the ACTION_STEP2 registration step opened by bindForRegistration. On
 * connect it calls requestCustomRegistration with serviceKey and the flattened component name of
 * DocomoAccountChangedReceiver, and RegistrationCallback carries the handshake on. An exception
 * marks the service unavailable and completes the handshake subject with UNAVAILABLE.
 */
package live.hatch.service.impl.authentication;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import ipc.idmanager.IDimServiceAppServiceCustomStbStep2;

import live.hatch.backgroundservice.docomo.DocomoAccountChangedReceiver;

import rx.subjects.BehaviorSubject;

public class RegistrationConnection implements ServiceConnection {

    final DocomoAuthenticationService service;
    final BehaviorSubject<DocomoAuthenticationService.ServiceState> subject;

    public RegistrationConnection(DocomoAuthenticationService service,
                                  BehaviorSubject<DocomoAuthenticationService.ServiceState> subject) {
        this.service = service;
        this.subject = subject;
    }

    @Override
    public void onBindingDied(ComponentName name) {
        String message = "Registration binding died: " + name;
    }

    @Override
    public void onNullBinding(ComponentName name) {
        String message = "Registration null binding: " + name;
    }

    @Override
    public void onServiceConnected(ComponentName name,
                                   IBinder iBinder) {
        IDimServiceAppServiceCustomStbStep2 iDimServiceAppServiceCustomStbStep2 =
                IDimServiceAppServiceCustomStbStep2.IDimServiceAppServiceCustomStbStep2Stub.asInterface(iBinder);
        RegistrationCallback callback = new RegistrationCallback(this);
        try {
            // The same flattened component string fills all six name arguments.
            String pkgName = DocomoAccountChangedReceiver.getComponentName(service.context)
                    .flattenToString();
            iDimServiceAppServiceCustomStbStep2.requestCustomRegistration(service.requestCounter.getAndIncrement(),
                    service.serviceKey, pkgName, pkgName, pkgName, pkgName, pkgName, pkgName, callback);
        } catch (Exception e) {
            Log.e(DocomoAuthenticationService.LOG_TAG, "Check service error", e);
            service.markUnavailable(subject);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
