/*
 * Shows a mediated native ad as one rotating entry. createView replaces any earlier ad view with a
 * new one that fills the container, prepare loads an ad into it and reports READY, and play lasts
 * delaySeconds. deinit detaches the ad view from its parent and forgets it, and createView calls
 * deinit first, so an instance holds one ad view at a time.
 */
package app.rotating.views;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;

import java.util.concurrent.TimeUnit;

import live.hatch.AdConstants;
import live.hatch.data.InlineAd;
import live.hatch.view.ad.MediatorNativeAdView;
import live.hatch.view.component.rotatingcontent.Visualizer;

import app.presenter.InlineAdPresenter;
import app.recommendation.RoomContext;

import rx.Observable;

public class MediatorAdVisualizer extends Visualizer {
    public final RoomContext roomContext;
    public final InlineAdPresenter adConfig;
    public final long delaySeconds;
    public final String placementId;
    public final MediatorNativeAdView.AdCache adListener;

    /**
     * Set by createView and cleared by deinit; prepare skips loading while it is null.
     */
    public MediatorNativeAdView adView = null;

    public MediatorAdVisualizer(final RoomContext roomContext,
                                final InlineAdPresenter adConfig, final long delaySeconds,
                                final String placementId,
                                final MediatorNativeAdView.AdCache adListener) {
        this.roomContext = roomContext;
        this.adConfig = adConfig;
        this.delaySeconds = delaySeconds;
        this.placementId = placementId;
        this.adListener = adListener;
    }

    /**
     * Copies configuration only; adView stays null, so a copy needs its own createView before
     * prepare loads anything.
     */
    public MediatorAdVisualizer(final MediatorAdVisualizer other) {
        this.roomContext = other.roomContext;
        this.adConfig = other.adConfig;
        this.delaySeconds = other.delaySeconds;
        this.placementId = other.placementId;
        this.adListener = other.adListener;
    }

    @Override
    public Visualizer copy() {
        return new MediatorAdVisualizer(this);
    }

    @Override
    public void deinit() {
        if (adView != null) {
            // A null parent fails the instanceof test, so a view that is not attached is just
            // dropped.
            final ViewParent parent = adView.getParent();
            if (parent instanceof ViewManager) {
                ((ViewManager) parent).removeView(adView);
            }
            adView = null;
        }
    }

    @Override
    public View createView(final View old, final ViewGroup where) {
        // Remove the old ad view
        this.deinit();

        adView = new MediatorNativeAdView(where.getContext());
        adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        adView.configure(adConfig, MediatorNativeAdView.LayoutType.GRID, adListener, false);
        where.addView(adView, 0);

        return adView;
    }

    @Override
    public Observable<PreparationState> prepare() {
        // With no view there is nothing to load, so readiness is reported at once.
        if(adView == null) {
            return Observable.just(PreparationState.READY);
        }
        // The ad request combines the featured network list and the content or install types from
        // AdConstants with the room's ad data.
        final InlineAd format = new InlineAd(AdConstants.NATIVE_FEATURED_NETWORKS,
                roomContext.getAds(), AdConstants.CONTENT_OR_INSTALL_TYPES);
        // ReadyStateMapper turns every value the load emits into READY, so readiness follows each
        // emission of the load.
        return adView.loadAd(format, roomContext.getBackgroundColor(), placementId)
                .map(ReadyStateMapper.INSTANCE);
    }

    @Override
    public Observable<?> play() {
        // The timer emits once after delaySeconds and then completes, which ends this entry's
        // turn.
        return Observable.timer(delaySeconds, TimeUnit.SECONDS);
    }

    @Override
    public boolean isReleased() {
        return false;
    }
}
