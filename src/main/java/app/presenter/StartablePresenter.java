package app.presenter;

import rx.Single;

public interface StartablePresenter extends BasePresenter {
    /**
     * Returns an Rx Single, so startup yields exactly one value or an error.
     */
    Single<?> observeStartup();

    void start();
}
