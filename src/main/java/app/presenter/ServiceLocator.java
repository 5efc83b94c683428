/*
 * Job service that routes by int request code: it registers Result callbacks, dispatches typed
 * requests to Observables, and maps codes to classes.
 */
package app.presenter;

import live.hatch.service.IJobService;

import app.result.Result;

import rx.Observable;

public interface ServiceLocator extends IJobService {

    <R> void registerCallback(int requestCode, Result<R> callback);

    <T, R> Observable<R> dispatch(int requestCode, T request);

    <T> Class<T> getServiceClass(int requestCode);
}
