/*
 * Acts as a NativeAdView shown while a real ad loads. initialize lets the parent inflate and bind
 * the layout, clears it by binding a null ad, and then adjusts single widgets so an empty frame of
 * the ad layout stays on screen. Every abstract hook is left empty, so nothing is passed on when
 * the base class calls them.
 */
package live.hatch.view.ad;

import live.hatch.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import live.hatch.util.PaddedBackgroundColorSpan;

import app.ads.mediation.NativeAdData;

public class PlaceholderAdView extends NativeAdView {

    /**
     * Set by PlaceholderAdView_ViewBinding; stays null when the inflated layout has no view with
     * this id.
     */
    @BindView(R.id.ad_native_sponsored)
    public View sponsoredView;

    public PlaceholderAdView(Context context) {
        super(context);
    }

    public PlaceholderAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaceholderAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PlaceholderAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initialize(int layout, int placeholderOverlayColor, PaddedBackgroundColorSpan.Mode backgroundMode, boolean debugEnabled) {
        super.initialize(layout, placeholderOverlayColor, backgroundMode, debugEnabled);

        // Binding null sets this view to GONE and clears the headline, body, call to action, logo
        // and background image. The Observable it returns is ignored, so the caller must make the
        // view visible again.
        bindAd(null);
        setLoading(true);

        // loadLogo(null) hid the logo; showing it again leaves an empty logo frame in the
        // placeholder.
        if (logoView != null) {
            logoView.setVisibility(VISIBLE);
        }

        // INVISIBLE still takes up layout space but is not drawn, unlike GONE.
        if (sponsoredView != null) {
            sponsoredView.setVisibility(INVISIBLE);
        }

        if (callToActionTextView != null) {
            callToActionTextView.setVisibility(INVISIBLE);
        }

        if (callToActionDebugTextView != null) {
            callToActionDebugTextView.setVisibility(INVISIBLE);
        }
    }

    /**
     * bindAd and its helpers still call these hooks, but the placeholder has no ad object to
     * register views with.
     */
    @Override
    public void setHeadlineView(TextView headlineView) {
    }

    @Override
    public void setBodyView(TextView contentTextView) {

    }

    @Override
    public void setLogoView(ImageView logoView) {

    }

    @Override
    public void setCallToActionView(View callToActionTextView) {

    }

    @Override
    public void setAdvertiserView(TextView advertiserTextView) {

    }

    @Override
    public void setImageView(ImageView backgroundView) {

    }

    @Override
    public void setNativeAd(NativeAdData nativeAd) {

    }

    @Override
    public void setDebugText(TextView linkH, String debugText) {

    }
}
