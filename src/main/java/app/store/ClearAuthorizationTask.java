/*
 * Asks the bound authorization service to clear the authorization held for the calling app's
 * package, and turns an error reported in the reply bundle into a thrown AuthError.
 */
package app.store;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.amazon.identity.auth.device.AuthError;

import lib.identity.auth.client.common.diagnostics.logging.AuthLog;
import lib.identity.auth.client.core.service.AuthorizationService;
import lib.identity.auth.client.core.util.ServiceTask;

public final class ClearAuthorizationTask extends ServiceTask
{
    @Override
    public Object execute(final Context context, final AuthorizationService service) throws RemoteException, AuthError {
        AuthLog.info(AuthorizationManager.LOG_TAG, "Clearing Authorization via Service");
        final Bundle bundle = service.clearAuthorization(null, context.getPackageName());
        // The service reports failures inside the returned bundle
        if (bundle != null && bundle.containsKey("AUTH_ERROR_EXECEPTION")) {
            throw AuthError.N(bundle);
        }
        // A null reply or one without the error key counts as success, and the caller gets a fresh
        // empty bundle rather than the service's reply.
        return new Bundle();
    }
}
