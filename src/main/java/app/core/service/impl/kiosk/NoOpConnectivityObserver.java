package app.core.service.impl.kiosk;

import app.presenter.StartablePresenter;
import app.util.RxUtils;

import rx.Single;

/**
 * Kiosk stand-in for the connection check: it watches nothing, and startup never waits on it.
 */
public class NoOpConnectivityObserver implements StartablePresenter {

    @Override
    public Single<?> observeStartup() {
        return Single.just(RxUtils.NO_VALUE);
    }

    @Override
    public void start() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void destroy() {

    }
}
