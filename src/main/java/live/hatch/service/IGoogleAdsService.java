package live.hatch.service;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import live.hatch.data.InlineAd;

import app.rx.ResumableComponent;

import rx.Observable;

/**
 * Interface for Google Ad service features.
 */
public interface IGoogleAdsService extends ResumableComponent {

    Observable<AdDisplayState> showInlineAd(PublisherAdView view, InlineAd ad);

    /**
     * States reported through showInlineAd. No failure state is declared.
     */
    enum AdDisplayState {

        /**
         * The ad display has started.
         */
        STARTED,

        /**
         * The ad display has completed.
         */
        COMPLETED;
    }
}
