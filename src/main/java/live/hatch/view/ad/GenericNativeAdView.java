/*
 * A native ad view that shows only an ad choices badge for a Facebook Audience Network ad. Its
 * slot setters do nothing, so headline, body, image and other views handed in are not attached
 * anywhere. setNativeAd casts the ad's source to NativeAdBase and replaces the container's content
 * with a new AdChoicesView for it.
 */
package live.hatch.view.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAdBase;

import live.hatch.R;

import app.ads.mediation.NativeAdData;

public class GenericNativeAdView extends NativeAdView {

    @BindView(R.id.ad_native_facebook_ad_choices_container) public ViewGroup adChoicesContainer;

    public GenericNativeAdView(Context context) {
        super(context);
    }

    public GenericNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GenericNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GenericNativeAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setAdvertiserView(TextView advertiserView) {

    }

    @Override
    public void setDebugText(TextView debugText, String debugString) {

    }

    @Override
    public void setBodyView(TextView bodyView) {

    }

    @Override
    public void setCallToActionView(View callToActionButton) {

    }

    @Override
    public void setHeadlineView(TextView headlineView) {

    }

    @Override
    public void setImageView(ImageView imageView) {

    }

    @Override
    public void setLogoView(ImageView logo) {

    }

    @Override
    public void setNativeAd(NativeAdData nativeAd) {
        // The source must be a NativeAdBase or the cast throws; a null source leaves the container
        // as it was.
        final NativeAdBase fbAd = (NativeAdBase) nativeAd.getSource();
        if(fbAd == null) return;

        final AdChoicesView adChoicesView = new AdChoicesView(getContext(), fbAd, true);
        // Clearing first keeps repeated calls from stacking badges.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adChoicesView);
    }
}
