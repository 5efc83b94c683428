/*
 * Contract that loads a request by id, or with a rating id and a value, each returned as an
 * Observable.
 */
package app.presenter;

import rx.Observable;

public interface RequestPresenter {

    Observable<?> loadRequest(String requestId);

    Observable<?> loadRequestWithArgs(String ratingId, String value);
}
