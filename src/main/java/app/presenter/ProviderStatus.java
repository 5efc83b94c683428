/*
 * Declares streams for authentication status: Result-wrapped AuthMethods for overall status and
 * errors, plus per-Provider streams for state, integer id and integer errors.
 */
package app.presenter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import live.hatch.data.authentication.Provider;

import app.auth.AuthMethods;
import app.result.Result;

import rx.Observable;

public interface ProviderStatus {

    /**
     * With SOURCE retention, the compiler discards this marker and it is not kept in class files.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Marker {
    }

    /**
     * State codes 0 to 3 stand for idle, busy, done and failed; the per-provider streams are typed
     * Integer or wildcard, so nothing here ties them to these codes.
     */
    int STATE_IDLE = 0;

    int STATE_BUSY = 1;

    int STATE_DONE = 2;

    int STATE_FAILED = 3;

    Observable<Result<AuthMethods>> observeStatus();

    Observable<?> observeProviderState(Provider provider);

    Observable<Result<Integer>> observeProviderId(Provider p);

    Observable<Result<AuthMethods>> observeErrors();

    Observable<Result<Integer>> observeProviderErrors(Provider p);
}
