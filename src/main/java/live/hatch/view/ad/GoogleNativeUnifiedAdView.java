/*
 * Wraps a Google Mobile Ads UnifiedNativeAdView bound from the layout, passing each view handed to
 * NativeAdView's slot setters to the matching slot of that ad view. setNativeAd hands it the ad
 * object held in the NativeAdData source. setDebugText makes the debug text open the Mobile Ads
 * debug menu for the given string when tapped.
 */
package live.hatch.view.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import live.hatch.R;

import app.ads.mediation.NativeAdData;

public class GoogleNativeUnifiedAdView extends NativeAdView {

    @BindView(R.id.ad_native_ad_google) public UnifiedNativeAdView adView;

    public GoogleNativeUnifiedAdView(Context context) {
        super(context);
    }

    public GoogleNativeUnifiedAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoogleNativeUnifiedAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GoogleNativeUnifiedAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setAdvertiserView(TextView advertiserView) {
        adView.setAdvertiserView(advertiserView);
    }

    @Override
    public void setDebugText(TextView debugText, String debugString) {
        debugText.setOnClickListener((view) -> MobileAds.openDebugMenu(getContext(), debugString));
    }

    @Override
    public void setBodyView(TextView bodyView) {
        adView.setBodyView(bodyView);
    }

    @Override
    public void setCallToActionView(View callToActionButton) {
        adView.setCallToActionView(callToActionButton);
    }

    @Override
    public void setHeadlineView(TextView headlineView) {
        adView.setHeadlineView(headlineView);
    }

    @Override
    public void setImageView(ImageView imageView) {
        adView.setImageView(imageView);
    }

    @Override
    public void setLogoView(ImageView logo) {
        // The logo slot goes to the ad view's icon slot.
        adView.setIconView(logo);
    }

    @Override
    public void setNativeAd(NativeAdData nativeAd) {
        // A null source is skipped, so the ad view keeps any ad it had; a non-null source must be
        // a UnifiedNativeAd or the cast throws.
        if(nativeAd.getSource() != null) {
            adView.setNativeAd((UnifiedNativeAd) nativeAd.getSource());
        }
    }
}
