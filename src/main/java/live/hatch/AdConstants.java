/*
 * Holds fixed ad unit names, numeric limits and prebuilt placement maps that say which network
 * serves which ad type for a unit. The builder methods wrap a unit name into an EnumMap keyed by
 * network, with Google as the only entry, and the static block links each native unit to static
 * drawable resources. Static fields initialise in textual order, so the maps, sets and static
 * block are all ready before HATCH_INLINE_AD is built from them.
 */
package live.hatch;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import live.hatch.data.InlineAd;

public final class AdConstants {
    public static final float NONE_THRESHOLD = 0;
    public static final float UNLIMITED_THRESHOLD = 100000;
    public static final float UNSET_VALUE = -1;
    public static final float UNLIMITED_MAX_DISTANCE = 100000;
    public static final float UNLIMITED_MAX_SIZE = 100000;
    public static final float MINIMUM_OFFSET = 0;
    public static final float MINIMUM_PADDING = 0;
    public static final float MINIMUM_MARGIN = 0;
    /**
     * Key under which roomTargetingMap stores the room name; ROOM_TARGET_KEY holds the same
     * string.
     */
    public static final String ROOM_KEY = "room";
    public static final String ROOM_TARGET_KEY = "room";

    public static final String NATIVE_WIDE_AD_UNIT = "/YOUR_NETWORK_CODE/native-wide";
    public static final String NATIVE_WIDE_AD_UNIT_ALT = "/YOUR_NETWORK_CODE/native-wide";

    public static final String NATIVE_FEATURED_AD_UNIT = "/YOUR_NETWORK_CODE/native-featured";
    public static final String NATIVE_LIVEFEED_AD_UNIT = "/YOUR_NETWORK_CODE/native_livefeed";
    public static final String NATIVE_GAMEROOM_AD_UNIT = "/YOUR_NETWORK_CODE/native_gameroom";

    public static final String TEST_ADMOB_AD_UNIT = "ca-app-pub-3940256099942544/2247696110";
    public static final String HATCH_AD_UNIT = "/YOUR_NETWORK_CODE/hatch";

    public static final String DIRECT_VIDEO_INTERSTITIAL_AD_UNIT = "/YOUR_NETWORK_CODE/DirectVideoInterstitial";
    public static final String STAGE_DIRECT_VIDEO_AD_UNIT = "/YOUR_NETWORK_CODE/StageDirectVideo";

    public static final String FACEBOOK_PLACEMENT_ID = "YOUR_FACEBOOK_PLACEMENT_ID";

    public static final String CUSTOM_TEMPLATE_ID = "10004400";

    public static final int REFRESH_INTERVAL_SECONDS = 60;
    public static final int MAX_AD_WIDTH_PX = 1200;

    //*****************************************************************************************//
    // * * * * * * * * * * * * * * * * * *   MAPPINGS   * * * * * * * * * * * * * * * * * * * //
    //*****************************************************************************************//
    public static final Map<String, int[]> STATIC_AD_IMAGES_BY_UNIT = new HashMap<>(2);
    /**
     * Mutable EnumSet of every InlineAd.AdType; HATCH_INLINE_AD below is built with it.
     */
    public static final Set<InlineAd.AdType> ALL_AD_TYPES = EnumSet.allOf(InlineAd.AdType.class);

    public static final Set<InlineAd.AdType> CONTENT_OR_INSTALL_TYPES =
            EnumSet.of(InlineAd.AdType.CONTENT_OR_INSTALL_AD);

    public static final Map<AdNetwork, List<InlineAd.Placement>> NATIVE_WIDE_NETWORKS =
            singleGoogleAdMap(NATIVE_WIDE_AD_UNIT);

    /**
     * Same unit as NATIVE_WIDE_NETWORKS, but the Google list also carries a custom-template
     * placement using CUSTOM_TEMPLATE_ID.
     */
    public static final Map<AdNetwork, List<InlineAd.Placement>> NATIVE_WIDE_TEMPLATE_NETWORKS =
            dualGoogleAdMap(NATIVE_WIDE_AD_UNIT, CUSTOM_TEMPLATE_ID);

    public static final Map<AdNetwork, List<InlineAd.Placement>> NATIVE_FEATURED_NETWORKS =
            singleGoogleAdMap(NATIVE_FEATURED_AD_UNIT);

    public static final Map<AdNetwork, List<InlineAd.Placement>> NATIVE_LIVEFEED_NETWORKS =
            singleGoogleAdMap(NATIVE_LIVEFEED_AD_UNIT);
    public static final Map<AdNetwork, List<InlineAd.Placement>> NATIVE_GAMEROOM_NETWORKS =
            singleGoogleAdMap(NATIVE_GAMEROOM_AD_UNIT);


    /**
     * Builds a new map on each call holding one Google placement of type CONTENT_OR_INSTALL_AD for
     * the unit; the singleton list can't be changed, while the map itself can.
     */
    public static Map<AdNetwork, List<InlineAd.Placement>> singleGoogleAdMap(String adUnitName) {
        EnumMap<AdNetwork, List<InlineAd.Placement>> placementMap = new EnumMap(AdNetwork.class);
        placementMap.put(AdNetwork.GOOGLE, Collections.singletonList(new InlineAd.Placement(
                InlineAd.AdType.CONTENT_OR_INSTALL_AD, adUnitName)));
        return placementMap;
    }

    /**
     * Like singleGoogleAdMap, but the Google list holds two placements for the same unit,
     * content-or-install first and custom template second, with null as the third Placement
     * argument and the template id as the fourth; Arrays.asList gives a fixed-size list.
     */
    public static Map<AdNetwork, List<InlineAd.Placement>> dualGoogleAdMap(String adUnitName,
                                                                           String customTemplate) {
        EnumMap<AdNetwork, List<InlineAd.Placement>> placementMap = new EnumMap(AdNetwork.class);
        placementMap.put(AdNetwork.GOOGLE, Arrays.asList(new InlineAd.Placement(
                        InlineAd.AdType.CONTENT_OR_INSTALL_AD, adUnitName),
                new InlineAd.Placement(InlineAd.AdType.CUSTOM_TEMPLATE_AD, adUnitName,
                        null, customTemplate)));
        return placementMap;
    }

    static {
        // Three units share this one array instance, so changing its contents affects all three;
        // the featured unit gets its own one-image array. This runs after the map field above is
        // created, because static initialisers execute in source order.
        int[] wideImages = new int[]{R.drawable.ad_static_wide_1, R.drawable.ad_static_wide_2};
        STATIC_AD_IMAGES_BY_UNIT.put(NATIVE_WIDE_AD_UNIT, wideImages);
        STATIC_AD_IMAGES_BY_UNIT.put(NATIVE_LIVEFEED_AD_UNIT, wideImages);
        STATIC_AD_IMAGES_BY_UNIT.put(NATIVE_GAMEROOM_AD_UNIT, wideImages);
        STATIC_AD_IMAGES_BY_UNIT.put(NATIVE_FEATURED_AD_UNIT,
                new int[]{R.drawable.ad_static_1x1_1});
    }

    /**
     * Uses the hatch unit with an empty targeting map and accepts every ad type.
     */
    public static final InlineAd HATCH_INLINE_AD =
            new InlineAd(singleGoogleAdMap(HATCH_AD_UNIT), Collections.emptyMap(), ALL_AD_TYPES);

    /**
     * Returns a new map per call whose only entry gives Google one parameter, ROOM_KEY mapped to
     * roomName; HashMap accepts a null roomName as the value.
     */
    public static Map<AdNetwork, Map<String, String>> roomTargetingMap(String roomName) {
        EnumMap<AdNetwork, Map<String, String>> targetingMap = new EnumMap<>(AdNetwork.class);
        Map<String, String> targetingParameters = new HashMap<>(1);
        targetingParameters.put(ROOM_KEY, roomName);
        targetingMap.put(AdNetwork.GOOGLE, targetingParameters);
        return targetingMap;
    }
    /**
     * Only GOOGLE receives entries from the builder methods in this class.
     */
    public enum AdNetwork {
        GOOGLE,
        STATIC
    }
}
