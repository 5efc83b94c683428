/*
 * Wraps a session id as an rx callback that, given an event logger, hands both to the activity's
 * close-ad logging, which ignores null ids.
 */
package tv.ads;

import app.presenter.EventLogger;

import rx.functions.Action1;

public final class CloseAdListener implements Action1<EventLogger> {
    private final String sessionId;

    public CloseAdListener(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public void call(EventLogger logger) {
        GameInterstitialAdActivity.logCloseAd(logger, sessionId);
    }
}
