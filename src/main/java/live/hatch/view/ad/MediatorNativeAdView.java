package live.hatch.view.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.util.Pair;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import live.hatch.AdConstants;
import live.hatch.R;
import live.hatch.data.InlineAd;
import live.hatch.util.PaddedBackgroundColorSpan;

import app.presenter.InlineAdPresenter;
import app.ads.mediation.NativeAdData;
import app.util.ExpiringLruCache;
import app.util.ListUtil;
import app.util.RxUtils;
import app.ads.view.CustomTemplateAdView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Hosts at most one placeholder and one bound ad view as children. It swaps the placeholder for a
 * network-specific NativeAdView when ad data arrives. configure() must run before showPlaceholder,
 * loadAd or fetchAd, because they dereference type_, repository and adCache.
 */
public class MediatorNativeAdView extends FrameLayout {

    /**
     * Layout resource to inflate for each ad network, keyed by the pair of
     * layout type and ad type.
     */
    public static final Map<AdConstants.AdNetwork, Map<Pair<LayoutType, InlineAd.AdType>, Integer>> layoutByNetworkAndType =
            new EnumMap<>(AdConstants.AdNetwork.class);

    /**
     * Placeholder layout to show for each layout type while the actual ad loads.
     */
    public static final Map<LayoutType, Integer> placeholderLayoutByType;

    /**
     * A null mode, whether stored or absent, means plain text without a padded background span.
     * WIDE maps both ad types to null explicitly, so both render without spans.
     */
    public static final Map<LayoutType, Map<InlineAd.AdType,PaddedBackgroundColorSpan.Mode>> alignmentByLayout;

    static {
        // STATIC has no CUSTOM_TEMPLATE_AD entry, and only GOOGLE WIDE has one. Any other pairing
        // looks up null, and unboxing it to int in bindAd throws NullPointerException.
        Map<Pair<LayoutType, InlineAd.AdType>, Integer> staticLayouts = new HashMap<>(3);
        staticLayouts.put(new Pair<>(LayoutType.GRID, InlineAd.AdType.CONTENT_OR_INSTALL_AD),
                R.layout.recommended_item_ad_native_1x1_facebook);
        staticLayouts.put(new Pair<>(LayoutType.WIDE, InlineAd.AdType.CONTENT_OR_INSTALL_AD),
                R.layout.recommended_item_ad_native_wide_facebook);
        staticLayouts.put(new Pair<>(LayoutType.LIST, InlineAd.AdType.CONTENT_OR_INSTALL_AD),
                R.layout.list_ad_native_facebook_content);
        layoutByNetworkAndType.put(AdConstants.AdNetwork.STATIC, staticLayouts);

        Map<Pair<LayoutType, InlineAd.AdType>, Integer> googleLayouts = new HashMap<>(3);
        googleLayouts.put(new Pair<>(LayoutType.GRID, InlineAd.AdType.CONTENT_OR_INSTALL_AD),
                R.layout.recommended_item_ad_native_1x1_google);
        googleLayouts.put(new Pair<>(LayoutType.WIDE, InlineAd.AdType.CONTENT_OR_INSTALL_AD),
                R.layout.recommended_item_ad_native_wide_google);
        googleLayouts.put(new Pair<>(LayoutType.LIST, InlineAd.AdType.CONTENT_OR_INSTALL_AD),
                R.layout.list_ad_native_google_content);
        googleLayouts.put(new Pair<>(LayoutType.WIDE, InlineAd.AdType.CUSTOM_TEMPLATE_AD),
                R.layout.recommended_item_ad_custom_native_wide_google);
        layoutByNetworkAndType.put(AdConstants.AdNetwork.GOOGLE, googleLayouts);

        // Every LayoutType needs an entry here. showPlaceholder unboxes the lookup, so a missing
        // type throws.
        placeholderLayoutByType = new EnumMap<>(LayoutType.class);
        placeholderLayoutByType.put(LayoutType.GRID, R.layout.recommended_item_ad_native_1x1_google);
        placeholderLayoutByType.put(LayoutType.WIDE, R.layout.recommended_item_ad_native_wide_google);
        placeholderLayoutByType.put(LayoutType.LIST, R.layout.list_ad_native_google_install);

        alignmentByLayout = new EnumMap<>(LayoutType.class);
        alignmentByLayout.put(LayoutType.LIST,
                Collections.singletonMap(InlineAd.AdType.CONTENT_OR_INSTALL_AD, PaddedBackgroundColorSpan.Mode.LEFT));
        alignmentByLayout.put(LayoutType.GRID,
                Collections.singletonMap(InlineAd.AdType.CONTENT_OR_INSTALL_AD, PaddedBackgroundColorSpan.Mode.CENTER));
        alignmentByLayout.put(LayoutType.WIDE,
                ListUtil.mapOf(InlineAd.AdType.CONTENT_OR_INSTALL_AD, null, InlineAd.AdType.CUSTOM_TEMPLATE_AD, null));
    }

    public enum LayoutType {
        GRID, WIDE, LIST
    }

    public static final String TAG = "MediatorNativeAdView";

    /**
     * Instances of this class can be used to bind a View's ad to a cache
     * so that it can be reused.
     */
    public static class AdCache {

        /**
         * Maximum number of ads kept in the cache.
         */
        public static final int MAX_SIZE = 20;

        /**
         * Holds up to 20 ad streams keyed by String. It is handed to the repository on every
         * fetchAd, so views sharing one AdCache share entries.
         */
        public final ExpiringLruCache<String,Observable<NativeAdData>> cache =
                new ExpiringLruCache<>(MAX_SIZE);

        public ExpiringLruCache<String,Observable<NativeAdData>> getCache() {
            return cache;
        }

    }

    /**
     * Assigned only by configure(); until then it is null.
     */
    public InlineAdPresenter repository;
    public LayoutType type_;
    public AdCache adCache;
    public boolean debugEnabled;

    public NativeAdView placeholderView = null;

    public NativeAdView adView = null;

    public MediatorNativeAdView(Context context) {
        super(context);
    }

    public MediatorNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediatorNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MediatorNativeAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Set up the view with a repository from which to retrieve ads, the type of view
     * that the ad will be displayed in, and a cache into which ads should be placed.
     *
     * @param repository the repository from which ads can be retrieved
     * @param layoutType the type of layout that will be used
     * @param adCache the cache into which the ad will be placed
     * @param debugEnabled if the extra ad unit ID should be displayed
     */
    public void configure(
            InlineAdPresenter repository, LayoutType layoutType, AdCache adCache, boolean debugEnabled) {
        this.repository = repository;
        type_ = layoutType;
        this.adCache = adCache;
        this.debugEnabled = debugEnabled;
    }

    /**
     * Show a placeholder and start loading the provided ad. The returned Observable
     * emits once the ad is bound and its images are loaded.
     *
     * @param inlineAd the ad to load
     * @param placeHolderColor the overlay color to use before the ad loads
     * @param logContext the context passed on to the repository
     * @return an observable
     */
    public Observable<?> loadAd(
            InlineAd inlineAd, int placeHolderColor, String logContext) {
        // The placeholder is attached synchronously, before the returned stream is subscribed.
        showPlaceholder(placeHolderColor);
        return fetchAd(inlineAd, placeHolderColor, logContext);
    }

    public Observable<?> fetchAd(InlineAd inlineAd, int placeHolderColor, String logContext) {
        // Binding adds and removes child views, so it must run on the main thread. switchMap drops
        // the image-load stream of an earlier emission when a newer ad arrives.
        return repository.loadAdWithFallback(inlineAd, logContext, adCache.getCache())
                .observeOn(AndroidSchedulers.mainThread())
                .switchMap(nativeAdData -> bindAd(nativeAdData, placeHolderColor));
    }

    private Observable<?> bindAd(NativeAdData nativeAdData, int placeholderOverlayColor) {
        // Clearing the placeholder and the previous ad view first keeps a single ad child in this
        // layout.
        removePlaceholder();
        if (adView != null) {
            // remove the previously bound ad view
            removeView(adView);
        }

        // This lookup runs before the network switch below. A network absent from
        // layoutByNetworkAndType throws here instead of reaching the logging default branch.
        int layout = layoutByNetworkAndType.get(nativeAdData.getNetwork()).get(new Pair<>(type_, nativeAdData.getAdType()));

        Context context = getContext();
        final NativeAdView nativeAdView;

        switch (nativeAdData.getNetwork()) {
            case GOOGLE:

                switch (nativeAdData.getAdType()) {
                    case CUSTOM_TEMPLATE_AD:
                        nativeAdView = new CustomTemplateAdView(context);
                        break;
                    case CONTENT_OR_INSTALL_AD:
                        nativeAdView = new GoogleNativeUnifiedAdView(context);
                        break;
                    default:
                        Log.e(TAG, "Unknown ad type: " + nativeAdData.getAdType());
                        // Emits a single NO_VALUE so subscribers still get an item; the
                        // placeholder is already removed and nothing is added.
                        return Observable.just(RxUtils.NO_VALUE);
                }

                break;
            case STATIC:
                nativeAdView = new GenericNativeAdView(context);
                break;
            default:
                Log.e(TAG, "Unknown ad network: " + nativeAdData.getNetwork());
                return Observable.just(RxUtils.NO_VALUE);
        }

        nativeAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final Map<InlineAd.AdType, PaddedBackgroundColorSpan.Mode> alignmentMap = alignmentByLayout.get(type_);
        // A layout type without an alignment map, or an ad type without an entry, both give a null
        // mode.
        final PaddedBackgroundColorSpan.Mode mode = alignmentMap == null ? null : alignmentMap.get(nativeAdData.getAdType());
        nativeAdView.initialize(layout, placeholderOverlayColor, mode, debugEnabled);

        // The bind runs before the view is attached. NativeAdView defers the logo request until
        // the logo view reports a height above zero, which only happens after layout.
        final Observable<?> o = nativeAdView.bindAd(nativeAdData);

        adView = nativeAdView;
        addView(nativeAdView);

        return o;
    }

    private void removePlaceholder() {
        if (placeholderView != null) {
            removeView(placeholderView);
            placeholderView = null;
        }
    }

    /**
     * Removes any earlier placeholder first, so repeated calls never stack placeholders. The
     * placeholder fills the parent, while the bound ad view uses WRAP_CONTENT height.
     */
    public void showPlaceholder(int placeHolderColor) {
        removePlaceholder();

        placeholderView = new PlaceholderAdView(getContext());
        placeholderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int placeholder = placeholderLayoutByType.get(type_);
        // Overlay color 0 is passed here and replaced below. PlaceholderAdView.initialize calls
        // bindAd(null), which sets the view GONE, so visibility must be restored afterwards.
        placeholderView.initialize(placeholder, 0, null, debugEnabled);
        addView(placeholderView);
        placeholderView.setVisibility(VISIBLE);
        placeholderView.setOverlayColor(placeHolderColor);
    }
}
