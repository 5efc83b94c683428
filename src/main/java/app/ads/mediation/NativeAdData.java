/*
 * Holds one native ad in a form independent of its network, filled by NativeAdMapper for Google
 * ads and by StaticAdService for bundled images; the getters return the stored values as they are.
 */
package app.ads.mediation;

import android.os.Bundle;

import java.util.List;

import live.hatch.AdConstants;
import live.hatch.data.InlineAd;

/**
 * Unified data type for various ad formats.
 */
public class NativeAdData {
    public final AdConstants.AdNetwork network;
    /**
     * Headline, body, call to action and advertiser are null for static ads; custom template ads
     * also leave advertiser and extras null.
     */
    public final CharSequence headline;
    public final List<AdImage> images;
    public final CharSequence body;
    public final AdImage icon;
    public final CharSequence callToAction;
    /**
     * For Google unified ads this falls back to the store name when the advertiser is blank.
     */
    public final CharSequence advertiser;
    /**
     * For Google unified ads this carries the placement id under EXTRAS_ADD_UNIT_ID.
     */
    public final Bundle extras;
    public final InlineAd.AdType adType;
    /**
     * The network's own ad object, a UnifiedNativeAd or NativeCustomTemplateAd, or null for static
     * ads.
     */
    public final Object source;

    public NativeAdData(AdConstants.AdNetwork network,
                 CharSequence headline,
                 List<AdImage> images,
                 CharSequence body,
                 AdImage icon,
                 CharSequence callToAction,
                 CharSequence advertiser,
                 Bundle extras, InlineAd.AdType adType, Object source) {
        this.network = network;
        this.headline = headline;
        this.images = images;
        this.body = body;
        this.icon = icon;
        this.callToAction = callToAction;
        this.advertiser = advertiser;
        this.extras = extras;
        this.adType = adType;
        this.source = source;
    }

    public InlineAd.AdType getAdType() {
        return adType;
    }

    public CharSequence getAdvertiser() {
        return advertiser;
    }

    public CharSequence getBody() {
        return body;
    }

    public CharSequence getCallToAction() {
        return callToAction;
    }

    public Bundle getExtras() {
        return extras;
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public List<AdImage> getImages() {
        return images;
    }

    public AdImage getIcon() {
        return icon;
    }

    public AdConstants.AdNetwork getNetwork() {
        return network;
    }

    public Object getSource() {
        return source;
    }

    @Override
    public String toString() {
        // Leaves out images, icon, extras and source.
        return "NativeAd{" +
                "network=" + network +
                ", headline=" + headline +
                ", body=" + body +
                ", callToAction=" + callToAction +
                ", advertiser=" + advertiser +
                ", adType=" + adType +
                '}';
    }
}
