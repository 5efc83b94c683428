/*
 * Streams status updates as an Observable of unspecified element type.
 */
package app.presenter;

import rx.Observable;

public interface StatusSource {
    Observable<?> observeStatus();
}
