/*
 * Single authenticate call that returns an Observable of unspecified element type.
 */
package app.presenter;

import rx.Observable;

public interface StreamSource {

    Observable<?> authenticate();
}
