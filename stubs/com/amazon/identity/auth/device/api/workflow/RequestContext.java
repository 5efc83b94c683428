// Stand-in for Login with Amazon's RequestContext (Login with Amazon SDK): the listeners that get
// the outcome of a sign-in started in it, handed over when the app resumes (onResume).
package com.amazon.identity.auth.device.api.workflow;

import android.content.Context;

import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class RequestContext {
    private final Set<AuthorizeListener> listeners = new CopyOnWriteArraySet<>();
    /** Where the sign-in page is opened from. */
    public final Context context;

    private RequestContext(Context context) {
        this.context = context;
    }

    public static RequestContext create(Context context) {
        return new RequestContext(context);
    }

    public void registerListener(AuthorizeListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(AuthorizeListener listener) {
        listeners.remove(listener);
    }

    /** Set by AuthorizationManager.authorize; run when the app resumes. */
    public Runnable pendingResult;

    public void onResume() {
        final Runnable result = pendingResult;
        pendingResult = null;
        if (result != null) {
            result.run();
        }
    }

    public List<AuthorizeListener> getListeners() {
        return new ArrayList<>(listeners);
    }
}
