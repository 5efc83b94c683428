/*
 * Binding callbacks for the one-shot account-ID check started by requestDocomoId. On connect it
 * sends requestCustomToken with serviceKey and a fresh request code, and IdCheckCallback later
 * delivers the outcome. A non-zero return value or an exception delivers null and unbinds at once.
 * The shared lock serializes these emissions with those from IdCheckCallback.
 */
package live.hatch.service.impl.authentication;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import ipc.idmanager.IDimServiceAppServiceCustomStb;

import rx.functions.Action0;
import rx.subjects.BehaviorSubject;

public class IdCheckConnection implements ServiceConnection {
    final DocomoAuthenticationService service;
    final Object lock;
    final BehaviorSubject<String> subject;
    final Action0 cleanup;

    public IdCheckConnection(DocomoAuthenticationService service, Object lock,
                             BehaviorSubject<String> subject,
                             Action0 cleanup) {
        this.service = service;
        this.lock = lock;
        this.subject = subject;
        this.cleanup = cleanup;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder iBinder) {
        IDimServiceAppServiceCustomStb iDimServiceAppServiceCustomStb =
                IDimServiceAppServiceCustomStb.IDimServiceAppServiceCustomStbStub.asInterface(iBinder);
        IdCheckCallback callback = new IdCheckCallback(this);
        try {
            int result = iDimServiceAppServiceCustomStb.requestCustomToken(service.requestCounter.getAndIncrement(),
                    null, service.serviceKey, callback);
            if (result != 0) {
                Log.e(DocomoAuthenticationService.LOG_TAG, "Docomo ID check denied");
                synchronized (lock) {
                    subject.onNext(null);
                }
                cleanup.call();
            }
        } catch (Exception e) {
            Log.e(DocomoAuthenticationService.LOG_TAG, "Docomo ID check error", e);
            synchronized (lock) {
                subject.onNext(null);
            }
            cleanup.call();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        synchronized (lock) {
            // A disconnect reports failure only when no ID has been delivered yet, so a disconnect
            // after a reply leaves that reply in place.
            if (!subject.hasValue()) {
                Log.e(DocomoAuthenticationService.LOG_TAG, "Service disconnected before result");
                subject.onNext(null);
                cleanup.call();
            }
        }
    }
}
