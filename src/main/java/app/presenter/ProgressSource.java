/*
 * Single call that streams float progress for a permission token string.
 */
package app.presenter;

import rx.Observable;

public interface ProgressSource {

    Observable<Float> observeProgress(String permissionToken);
}
