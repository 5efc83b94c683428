package live.hatch.view.ad;

import android.content.Context;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Objects;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.RequestCreator;

import live.hatch.R;
import live.hatch.util.PaddedBackgroundColorSpan;

import app.ads.mediation.AdImage;
import app.ads.mediation.NativeAdData;
import app.util.RxUtils;
import app.util.SpannableUtils;
import app.util.TextUtils2;
import app.util.ViewUtil;
import app.drawable.LoadResultSource;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Abstract view for currently supported native ads
 */
public abstract class NativeAdView extends RelativeLayout {

    /**
     * Matched with String.equals, so it only hides a headline that is a String with exactly this
     * text. A styled CharSequence with the same characters does not match.
     */
    public static final String NO_HEADLINE_MARKER = "$NO_HEADLINE$";

    private AdImage firstImage(NativeAdData ad) {
        // Returns null for a null ad or an empty image list; getImages() must not return null.
        return (ad == null || ad.getImages().isEmpty()) ? null : ad.getImages().get(0);
    }

    @BindView(R.id.ad_native_headline)
    public TextView headlineView;
    @BindView(R.id.ad_native_content_text)
    public TextView contentTextView;
    @BindView(R.id.ad_native_logo)
    public ImageView logoView;
    @BindView(R.id.ad_native_background)
    public ImageView backgroundView;
    @BindView(R.id.ad_native_call_to_action_area)
    public View callToActionAreaView;
    @BindView(R.id.ad_native_call_to_action_text)
    public TextView callToActionTextView;
    @BindView(R.id.ad_native_call_to_action_debug)
    public TextView callToActionDebugTextView;
    @BindView(R.id.ad_native_advertiser)
    public TextView advertiserTextView;
    @BindView(R.id.ad_native_overlay)
    public ImageView overlayView;
    @BindView(R.id.ad_native_loading)
    public View loadingView;

    public int textColor;
    public int textPadding;
    public boolean debugEnabled;

    public PaddedBackgroundColorSpan.Mode backgroundMode = null;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Inflate and bind the view
     *
     * @param layout the layout file to inflate
     * @param placeholderOverlayColor the color to use for the overlay on the background
     *                                while the child view is loading
     */
    public void initialize(
            int layout,
            int placeholderOverlayColor,
            PaddedBackgroundColorSpan.Mode mode,
            boolean debugEnabled) {
        Context context = getContext();
        LayoutInflater.from(context).inflate(layout, this, true);
        // Fields are filled from the freshly inflated children. Views missing from the layout stay
        // null, which is why every access in this class checks for null first.
        ButterKnife.bind(this, this);

        // Initially, we use the placeholder overlay color
        setOverlayColor(placeholderOverlayColor);

        // Hide the overlay view
        if (overlayView != null) {
            // Stays hidden until bindAd receives a non-null ad.
            overlayView.setVisibility(GONE);
        }

        backgroundMode = mode;
        // textColor and textPadding are only read when backgroundMode is non-null, so leaving them
        // at 0 otherwise is harmless.
        if (mode != null) {
            textColor = ContextCompat.getColor(context, R.color.recommended_item_text_box);
            textPadding = context.getResources().getDimensionPixelOffset(R.dimen.half_global_margin);
        }
        this.debugEnabled = debugEnabled;

        // The loading view stays visible until the stream returned by bindAd emits.
        setLoading(true);
    }

    /**
     * Set a color filter for the overlay view, which is drawn on top of the
     * background image.
     *
     * @param argb an ARGB color to apply
     */
    public void setOverlayColor(int argb) {
        if (overlayView != null) {
            // SRC_IN paints the color through the overlay image's alpha, so transparent pixels
            // stay transparent.
            overlayView.setColorFilter(argb, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Bind an ad (or null) to the view. When non-null, the ad is bound to
     * in concrete subclasses. When null, the view is hidden and its texts cleared.
     *
     * Returns an observable; that observable emits once the logo and the
     * background image have loaded.
     *
     * @param ad the ad to bind
     * @return an observable
     */
    public Observable<?> bindAd(NativeAdData ad) {
        if (ad == null) {
            // setAdvertiser and setDebugCallToAction are not called on this path;
            // setDebugCallToAction reads ad.getExtras() without a null check.
            setVisibility(GONE);
            setHeadline(null);
            setContentText(null);
            setCallToAction(null);
            loadLogo(null);
            loadBackgroundImage(null);
            return Observable.just(RxUtils.NO_VALUE);
        }

        if (overlayView != null) {
            overlayView.setVisibility(VISIBLE);
        }
        setVisibility(VISIBLE);

        setHeadline(ad);
        setContentText(ad);
        setCallToAction(ad);
        setAdvertiser(ad);
        setDebugCallToAction(ad);

        // Both loads and every view-registration setter run before setNativeAd, so subclasses
        // receive their views before the ad object.
        Observable<?> loadLogo = loadLogo(ad);
        Observable<?> loadBackgroundImage = loadBackgroundImage(ad);
        setNativeAd(ad);

        // zip emits only after both the logo and the background streams have emitted. If either
        // never emits, the loading view stays visible.
        return Observable.zip(loadLogo, loadBackgroundImage, (__, bmp) -> RxUtils.NO_VALUE)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(v -> setLoading(false));
    }

    /**
     * Configures the visibility of the loading view.
     *
     * @param loading whether or not the view is loading
     */
    public void setLoading(boolean loading) {
        if (loadingView != null) {
            loadingView.setVisibility(loading ? VISIBLE : GONE);
        }
    }

    private Observable<?> loadLogo(NativeAdData nativeAd) {

        if (logoView == null) {
            // the layout has no logo view
            return Observable.just(RxUtils.NO_VALUE);
        }

        final AdImage firstAdImage = firstImage(nativeAd);

        // The logo is hidden when it has no icon or when its URI equals the first image's URI, so
        // the same picture is never shown twice.
        if (nativeAd == null || nativeAd.getIcon() == null || (firstAdImage != null && Objects.equals(nativeAd.getIcon().getUri(), firstAdImage.getUri()))) {

            // nullify, hide
            logoView.setImageDrawable(null);
            logoView.setVisibility(GONE);

            // return
            return Observable.just(RxUtils.NO_VALUE);
        }

        // show
        logoView.setVisibility(VISIBLE);
        // Clips the logo's drawing to the view's outline.
        logoView.setClipToOutline(true);
        setLogoView(logoView);

        final AdImage logo = nativeAd.getIcon();
        // Re-requests on every height change; switchMap discards the previous request's result
        // stream.
        return ViewUtil.heightChanges(logoView).switchMap(v -> {

            if (v <= 0) {
                // don't load until the view has a height > 0
                return Observable.just(RxUtils.NO_VALUE);
            }

            LoadResultSource source = new LoadResultSource();

            Picasso.get()
                    .load(logo.getUri())
                    .resize(logoView.getWidth(), logoView.getWidth() > 0 ? 0 : v)
                    .into(logoView, source);

            return source.observeResult();
        });
    }

    private Observable<?> loadBackgroundImage(NativeAdData nativeAd) {
        if (backgroundView == null) {
            return Observable.just(RxUtils.NO_VALUE);
        }

        setImageView(backgroundView);
        AdImage image = nativeAd == null ? null : firstImage(nativeAd);

        // The placeholder drawable shows when there is no image and until a requested image
        // arrives.
        backgroundView.setImageResource(R.drawable.ic_local_atm_placeholder_55dp);

        if (image == null) {
            return Observable.just(RxUtils.NO_VALUE);
        }

        final LoadResultSource loadResult = new LoadResultSource();

        Uri uri = image.getUri();
        // A URI wins over a drawable resource. With a null URI and resource 0, no request is made.
        if (uri != null) {
            RequestCreator request = Picasso.get().load(uri);
            request.noPlaceholder();
            request.fit();
            request.centerCrop();
            request.into(backgroundView, loadResult);
        } else if (image.getDrawableRes() != 0) {
            RequestCreator request = Picasso.get().load(image.getDrawableRes());
            request.noPlaceholder();
            request.fit();
            request.centerCrop();
            request.into(backgroundView, loadResult);
        } else {
            return Observable.just(RxUtils.NO_VALUE);
        }

        return loadResult.observeResult();
    }

    private void setHeadline(NativeAdData ad) {
        if (headlineView != null) {
            CharSequence headline = ad == null ? null : ad.getHeadline();

            // When the headline is blank and the layout has no content view, the body text is
            // shown in the headline slot.
            final boolean hasHeadlineText = headline != null && !headline.toString().trim().isEmpty();
            if (!hasHeadlineText && contentTextView == null && ad != null) {
                headline = ad.getBody();
            }
            if (NO_HEADLINE_MARKER.equals(headline)) {
                headline = null;
            }

            if (backgroundMode != null) {
                SpannableUtils.setPaddedBackgroundText(headline, textColor, textPadding, headlineView, backgroundMode);
            } else {
                headlineView.setText(headline);
            }
            // Visibility follows the final headline, after the body fallback and marker check.
            headlineView.setVisibility((headline == null || headline.toString().trim().isEmpty()) ? GONE : VISIBLE);
            setHeadlineView(headlineView);
        }
    }

    private void setContentText(NativeAdData ad) {
        if (contentTextView != null) {
            CharSequence body = ad == null ? null : ad.getBody();

            if (backgroundMode != null) {
                SpannableUtils.setPaddedBackgroundText(body, textColor, textPadding, contentTextView, backgroundMode);
            } else {
                contentTextView.setText(body);
            }
            setBodyView(contentTextView);
        }
    }

    private void setCallToAction(NativeAdData ad) {
        if (callToActionTextView != null) {
            CharSequence callToAction = ad == null ? null : ad.getCallToAction();

            final boolean hasCallToAction = callToAction != null && !callToAction.toString().trim().isEmpty();
            // The action area and its text always share one visibility.
            int visibility = hasCallToAction ? VISIBLE : GONE;

            callToActionTextView.setVisibility(visibility);
            callToActionTextView.setText(callToAction);

            if (callToActionAreaView != null) {
                callToActionAreaView.setVisibility(visibility);
                setCallToActionView(callToActionAreaView);
            } else if (callToActionTextView != null) {
                setCallToActionView(callToActionTextView);
            }
        }
    }

    private void setAdvertiser(NativeAdData ad) {
        if (advertiserTextView != null) {
            CharSequence advertiser = ad == null ? null : ad.getAdvertiser();

            // A blank advertiser is hidden but still registered with the subclass.
            if (TextUtils2.isBlank(advertiser)) {
                advertiserTextView.setVisibility(GONE);
            } else {
                advertiserTextView.setVisibility(VISIBLE);
                advertiserTextView.setText(advertiser);
            }
            setAdvertiserView(advertiserTextView);
        }
    }

    private void setDebugCallToAction(NativeAdData ad) {
        if (callToActionDebugTextView != null) {
            // Shown whenever debug is enabled, even without a unit ID. The text is set only when
            // extras carry a non-blank ID.
            callToActionDebugTextView.setVisibility(debugEnabled ? VISIBLE : GONE);
            if (ad.getExtras() != null && debugEnabled) {
                String debugText = ad.getExtras().getString("EXTRAS_ADD_UNIT_ID", null);
                if (TextUtils2.isNotBlank(debugText)) {
                    setDebugText(callToActionDebugTextView, debugText);
                }
            }
        }
    }

    /**
     * Sets the headlineView view as the view to use to display the ad's headline text.
     *
     * @param headlineView the headlineView ad view
     */
    public abstract void setHeadlineView(TextView headlineView);

    /**
     * Sets the contentTextView view as the view to use to display the ad's contentTextView text.
     *
     * @param contentTextView the contentTextView ad view
     */
    public abstract void setBodyView(TextView contentTextView);

    /**
     * Sets the logoView view as the view to use to display the ad's logoView.
     *
     * @param logoView the logoView ad view
     */
    public abstract void setLogoView(ImageView logoView);

    /**
     * Sets the callToActionTextView view as the view to use to display the ad's callToActionTextView text.
     *
     * @param callToActionTextView the callToActionTextView ad view
     */
    public abstract void setCallToActionView(View callToActionTextView);

    /**
     * Sets the advertiser view as the view to use to display the ad's advertiser text.
     *
     * @param advertiserTextView the advertiser ad view
     */
    public abstract void setAdvertiserView(TextView advertiserTextView);

    /**
     * Sets the image view as the view to use to display the ad's image.
     *
     * @param backgroundView the image ad view
     */
    public abstract void setImageView(ImageView backgroundView);

    /**
     * Binds the provided native ad object to the view.
     *
     * @param nativeAd native ad object
     */
    public abstract void setNativeAd(NativeAdData nativeAd);

    public abstract void setDebugText(TextView linkH, String debugText);
}
