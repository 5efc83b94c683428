/*
 * Receives the reply to the account-ID request sent by IdCheckConnection: result 3 passes the
 * token on as the ID, and any other result passes null. Every reply then runs cleanup, which
 * unbinds the ID-check connection.
 */
package live.hatch.service.impl.authentication;

import android.util.Log;

import ipc.idmanager.IDimServiceAppCallbacksCustomStb;

public class IdCheckCallback extends IDimServiceAppCallbacksCustomStb.IDimServiceAppCallbacksCustomStbStub {
    private final IdCheckConnection connection;

    public IdCheckCallback(IdCheckConnection connection) {
        this.connection = connection;
    }

    @Override
    public void notifyCustomStb(int requestCode, int result, String token, boolean bBool) {
        switch (result) {
            default: {
                Log.e(DocomoAuthenticationService.LOG_TAG, "Docomo ID check error result: " + result);
                synchronized (connection.lock) {
                    connection.subject.onNext(null);
                }
                break;
            }
            // Takes the same null path as the default branch, but without logging an error.
            case -12: {
                synchronized (connection.lock) {
                    connection.subject.onNext(null);
                }
                break;
            }
            case 3: {
                synchronized (connection.lock) {
                    connection.subject.onNext(token);
                }
                break;
            }
        }

        connection.cleanup.call();
    }
}
