/*
 * Wraps a mediated native ad view as a paged list row and loads one ad into it each time it is
 * bound. The static factory builds the view with full-width, wrap-height layout params. The
 * constructor configures that view for list layout using the ad cache held by AdConfig. loadAd
 * later requests an ad keyed by placement and row index. AdConfig carries the placements,
 * per-network parameters, position and placement name that every holder built from it shares.
 */
package app.hatch.feed;

import android.content.Context;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

import live.hatch.AdConstants;
import live.hatch.data.InlineAd;
import live.hatch.view.ad.MediatorNativeAdView;

import app.audio.aac.SubscribeHelper;
import app.presenter.InlineAdPresenter;
import q.a.v3.paging.PagedViewHolder;
import app.recommendation.RowKeys;

import rx.subscriptions.SerialSubscription;

public class NativeAdViewHolder extends PagedViewHolder {

    public final MediatorNativeAdView adView;
    public final SerialSubscription adSubscription = new SerialSubscription();
    public final AdConfig config;

    public NativeAdViewHolder(MediatorNativeAdView itemView, InlineAdPresenter adPresenter, AdConfig config) {
        super(itemView);

        this.adView = itemView;
        this.config = config;

        // The AdCache comes from config, so all holders built from one AdConfig share a single
        // cache instead of each having its own.
        itemView.configure(adPresenter, MediatorNativeAdView.LayoutType.LIST, config.getMediator(), false);
    }

    public static NativeAdViewHolder createInList(Context context, InlineAdPresenter adPresenter, AdConfig config) {
        MediatorNativeAdView adView = new MediatorNativeAdView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adView.setLayoutParams(layoutParams);

        return new NativeAdViewHolder(adView, adPresenter, config);
    }

    public void loadAd(int viewIndex) {
        InlineAd inlineAd = new InlineAd(config.getInlineAds(), config.getNetworkParams(), AdConstants.ALL_AD_TYPES);
        String viewKey = RowKeys.buildKey(config.getPlacement(), viewIndex);

        // SerialSubscription.set unsubscribes the previous load, so rebinding a holder to another
        // row cancels the earlier request; the emitted result is ignored.
        adSubscription.set(SubscribeHelper.subscribe(adView.loadAd(inlineAd, config.getPosition(), viewKey), result -> {}));
    }

    public static class AdConfig {
        public final Map<AdConstants.AdNetwork, List<InlineAd.Placement>> inlineAds;
        public final Map<AdConstants.AdNetwork, Map<String, String>> networkParams;
        public final int position;
        public final String placement;
        public final MediatorNativeAdView.AdCache mediator;

        public AdConfig(Map<AdConstants.AdNetwork, List<InlineAd.Placement>> inlineAds, Map<AdConstants.AdNetwork, Map<String, String>> networkParams, int position, String placement) {
            this.inlineAds = inlineAds;
            this.networkParams = networkParams;
            this.position = position;
            this.placement = placement;
            // Each AdConfig creates its own AdCache here rather than taking one from the caller.
            mediator = new MediatorNativeAdView.AdCache();
        }

        public Map<AdConstants.AdNetwork, Map<String, String>> getNetworkParams() {
            return networkParams;
        }

        public MediatorNativeAdView.AdCache getMediator() {
            return mediator;
        }

        public int getPosition() {
            return position;
        }

        public Map<AdConstants.AdNetwork, List<InlineAd.Placement>> getInlineAds() {
            return inlineAds;
        }

        public String getPlacement() {
            return placement;
        }
    }
}
