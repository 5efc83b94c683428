/*
 * start is void, and startup completion is exposed as an RxJava Single from observeStartup.
 */
package app.presenter;

import rx.Single;
import app.rx.ResumableComponent;

public interface StartablePresenter extends ResumableComponent {
    Single<?> observeStartup();

    void start();
}
