/*
 * Binds a native custom template ad to a view and leaves the standard asset setters (advertiser,
 * headline, body, image, logo) empty. setNativeAd keeps the ad only when the data's source is a
 * NativeCustomTemplateAd, and records an impression at that point. The call-to-action listener
 * reads the stored ad when it is clicked, so it works whichever of the two setters runs first.
 */
package app.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;

import live.hatch.view.ad.NativeAdView;

import app.ads.mediation.NativeAdData;

/**
 * Native ad view for custom template ads.
 */
public class CustomTemplateAdView extends NativeAdView {
    /**
     * Null until setNativeAd receives a custom template source. A later source of another type
     * leaves the previous ad in place.
     */
    public NativeCustomTemplateAd customTemplateAd;

    public CustomTemplateAdView(Context context) {
        super(context);
    }

    @Override
    public void setDebugText(TextView debugText, String adUnit) {
        // Tapping the debug text opens the Mobile Ads debug menu for the given ad unit.
        debugText.setOnClickListener(v -> MobileAds.openDebugMenu(getContext(), adUnit));
    }

    @Override
    public void setAdvertiserView(TextView advertiserView) {

    }

    @Override
    public void setCallToActionView(View callToActionView) {
        callToActionView.setOnClickListener(v -> {
            // The field is read at click time, not when the listener is attached. A click before
            // any ad is bound does nothing.
            NativeCustomTemplateAd customTemplateAd = this.customTemplateAd;
            if (customTemplateAd != null) {
                customTemplateAd.performClick("Calltoaction");
            }
        });
    }

    @Override
    public void setHeadlineView(TextView headlineView) {

    }

    @Override
    public void setBodyView(TextView bodyView) {

    }

    @Override
    public void setImageView(ImageView imageView) {

    }

    @Override
    public void setLogoView(ImageView logoView) {

    }

    @Override
    public void setNativeAd(NativeAdData nativeAdData) {
        Object id = nativeAdData.getSource();
        if (id instanceof NativeCustomTemplateAd) {
            this.customTemplateAd = (NativeCustomTemplateAd) id;
            // An impression is recorded on each matching call, so binding the same data twice
            // records two.
            this.customTemplateAd.recordImpression();
        }
    }

    public CustomTemplateAdView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CustomTemplateAdView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public CustomTemplateAdView(Context context, AttributeSet attributeSet, int defStyle, int defStyleRes) {
        super(context, attributeSet, defStyle, defStyleRes);
    }
}
