/*
 * Converts Google native ad objects into NativeAdData: custom template ads by reading named assets
 * with the keys below, unified ads through their fixed getters. Images become AdImage values
 * holding a URI and a drawable, with resource id 0.
 */
package app.ads.mediation;

import android.os.Bundle;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import live.hatch.AdConstants;
import live.hatch.data.InlineAd;

import app.util.TextUtils2;

import rx.exceptions.Exceptions;

public class NativeAdMapper {
    /**
     * Asset names of the custom template ads.
     */
    public static final String HEADLINE_KEY = "Headline";
    public static final String IMAGE_KEY = "Image";
    public static final String BODY_KEY = "Body";
    public static final String APP_ICON_KEY = "Appicon";
    public static final String CALL_TO_ACTION_KEY = "Calltoaction";

    public static AdImage toAdImage(final NativeAd.Image image) {
        // A null image maps to null, which toAdImages then skips.
        if (image == null) {
            return null;
        }
        return new AdImage(image.getUri(), image.getDrawable(), 0/*resId*/);
    }

    public static List<AdImage> toAdImages(Iterable<NativeAd.Image> ads) {
        // Null images are dropped; e.g. singletonList(null) from a template with no Image asset
        // gives an empty list.
        final List<AdImage> images = new ArrayList<>();
        for (final NativeAd.Image ad : ads) {
            final AdImage image = toAdImage(ad);
            if (image != null) {
                images.add(image);
            }
        }
        return images;
    }

    public static NativeAdData fromCustomTemplate(final NativeCustomTemplateAd customTemplateAd, InlineAd.Placement placement) {
        NativeAd.Image image = customTemplateAd.getImage(IMAGE_KEY);
        // The icon comes from the Appicon asset; template ads get no advertiser and no extras.
        NativeAd.Image appIconImage = customTemplateAd.getImage(APP_ICON_KEY);
        return new NativeAdData(AdConstants.AdNetwork.GOOGLE,
                customTemplateAd.getText(HEADLINE_KEY), toAdImages(Collections.singletonList(image)),
                customTemplateAd.getText(BODY_KEY),
                toAdImage(appIconImage),
                customTemplateAd.getText(CALL_TO_ACTION_KEY),
                null,
                null,
                InlineAd.AdType.CUSTOM_TEMPLATE_AD, customTemplateAd);

    }

    public static NativeAdData fromUnifiedAd(UnifiedNativeAd nativeAd, InlineAd.Placement placement) {
        // An ad blank in both headline and body is rejected; Exceptions.propagate throws the
        // checked Exception wrapped in a RuntimeException, which UnifiedAdListener turns into
        // onError.
        if (TextUtils2.isBlank(nativeAd.getHeadline()) && TextUtils2.isBlank(nativeAd.getBody())) {
            throw Exceptions.propagate(new Exception("ad contains no text"));
        }
        // The SDK's extras bundle, or a new one if it is null, gets the placement id added.
        final Bundle extras = NativeAdMapper.withUnitId(nativeAd.getExtras(), placement.getId());
        // The advertiser falls back to the store name when it is blank.
        return new NativeAdData(AdConstants.AdNetwork.GOOGLE,
                nativeAd.getHeadline(),
                toAdImages(nativeAd.getImages()),
                nativeAd.getBody(),
                toAdImage(nativeAd.getIcon()),
                nativeAd.getCallToAction(),
                TextUtils2.isNotBlank(nativeAd.getAdvertiser()) ? nativeAd.getAdvertiser() : nativeAd.getStore(),
                extras,
                InlineAd.AdType.CONTENT_OR_INSTALL_AD,
                nativeAd);
    }

    public static Bundle withUnitId(final Bundle bundle, final String unitId) {
        // A non-null bundle is modified in place and returned; the key string matches
        // GoogleAdService.UNIT_ID_EXTRA.
        final Bundle bundleSafe = bundle != null ? bundle : new Bundle();
        bundleSafe.putString("EXTRAS_ADD_UNIT_ID", unitId);
        return bundleSafe;
    }
}
