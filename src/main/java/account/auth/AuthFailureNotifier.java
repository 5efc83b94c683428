package account.auth;

import com.helpshift.common.exception.NetworkException;
import com.helpshift.delegate.AuthenticationFailureReason;

import app.helpshift.sdk.account.auth.AuthSession;
import app.helpshift.sdk.common.task.EventDispatcher;
import app.sdk.network.errors.NetworkError;

import java.util.ArrayList;
import java.util.List;

public class AuthFailureNotifier {

    public List<AuthFailureListener> listeners = new ArrayList<>();
    public EventDispatcher sdk;

    public AuthFailureNotifier(EventDispatcher sdk) {
        this.sdk = sdk;
    }

    /**
     * Notify about auth failure event. Any exception that is not related to auth failure will be ignored.
     *
     * @param authSession      auth session for which failure occurred
     * @param networkException exception received while making network call
     */
    public void notifyAuthFailure(AuthSession authSession, NetworkError networkException) {
        // Sessions that are not enabled never reach the listeners.
        if (!authSession.enabled) {
            return;
        }

        AuthenticationFailureReason reason = null;
        // Errors are compared by identity. Only these two errors notify listeners; any other error
        // returns without doing anything.
        if (networkException == NetworkException.AUTH_TOKEN_NOT_PROVIDED) {
            reason = AuthenticationFailureReason.AUTH_TOKEN_NOT_PROVIDED;
        } else if (networkException == NetworkException.INVALID_AUTH_TOKEN) {
            reason = AuthenticationFailureReason.INVALID_AUTH_TOKEN;
        }
        if (reason == null) {
            return;
        }

        for(AuthFailureListener listener: listeners) {
            // Null entries are skipped rather than stopping the loop.
            if (listener != null) {
                listener.onAuthFailure();
            }
        }
        // the dispatcher's handler is required at this point
        if (sdk.handler == null) {
            throw new NullPointerException();
        }
    }

    public void addListener(AuthFailureListener listener) {
        // Duplicates are kept, so a listener added twice is notified twice per failure. Removal
        // drops one occurrence at a time.
        listeners.add(listener);
    }

    public void removeListener(AuthFailureListener listener) {
        listeners.remove(listener);
    }

    public interface AuthFailureListener {

        void onAuthFailure();
    }
}
