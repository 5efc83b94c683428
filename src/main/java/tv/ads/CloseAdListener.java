package tv.ads;

import app.presenter.Logger2;

import rx.functions.Action1;

/**
 * Logs the ad close for the given game session; a null session id logs nothing.
 */
public final class CloseAdListener implements Action1<Logger2> {
    private final String sessionId;

    public CloseAdListener(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public void call(Logger2 logger) {
        GameInterstitialAdActivity.logCloseAd(logger, sessionId);
    }
}
