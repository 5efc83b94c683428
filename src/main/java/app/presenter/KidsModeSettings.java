/*
 * Kids-mode contract providing an OkHttp Interceptor, a lock setter, a MathEquation challenge and
 * a stream of mode changes.
 */
package app.presenter;

import live.hatch.service.impl.parentallock.MathEquation;

import rx.Observable;
import okhttp3.Interceptor;

public interface KidsModeSettings extends EnabledCheck {

    Interceptor getInterceptor();

    void setLocked(boolean locked);

    MathEquation createChallenge();

    Observable<Object> observeKidsModeChanges();
}
