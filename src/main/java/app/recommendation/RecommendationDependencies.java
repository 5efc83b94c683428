/*
 * Bundles the collaborators that recommendation rows share: a navigator, an impression tracker, an
 * inline-ad presenter and a media source provider supplied by the caller, plus an ad cache this
 * class creates itself. The adapter passes one instance to the holders it creates.
 */
package app.recommendation;

import live.hatch.view.ad.MediatorNativeAdView;

import app.competition.data.Competition;
import app.presenter.InlineAdPresenter;
import app.presenter.MediaSourceProvider;
import app.presenter.ShellNavigator;

public class RecommendationDependencies {
    public final InlineAdPresenter roomRepository;
    public final ImpressionTracker rowFactory;
    public final MediatorNativeAdView.AdCache adViewState;
    public final ShellNavigator presenter;
    public final MediaSourceProvider adTracker;

    public RecommendationDependencies(
            final ShellNavigator presenter,
            final ImpressionTracker rowFactory,
            final InlineAdPresenter roomRepository,
            final MediaSourceProvider adTracker) {
        this.presenter = presenter;
        this.rowFactory = rowFactory;
        this.roomRepository = roomRepository;
        this.adTracker = adTracker;

        // Created here rather than injected, so every holder given the same bundle works against
        // one shared ad cache.
        adViewState = new MediatorNativeAdView.AdCache();
    }

    public void reset() {

    }

    public InlineAdPresenter getRoomRepository() {
        return roomRepository;
    }

    public ImpressionTracker getRowFactory() {
        return rowFactory;
    }

    public MediatorNativeAdView.AdCache getAdViewState() {
        return adViewState;
    }

    public ShellNavigator getPresenter() { return this.presenter; }

    public MediaSourceProvider getAdTracker() {
        return adTracker;
    }

    /**
     * Shortcut that hands the competition to the navigator's showItem.
     */
    public void presentCompetition(final Competition competition) {
        getPresenter().showItem(competition);
    }
}
