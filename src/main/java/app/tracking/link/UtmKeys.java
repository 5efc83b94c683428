/*
 * Holds the query-parameter names for the five UTM values, plus a list of them in the order
 * source, medium, campaign, term, content, the same order as the UtmData fields.
 */
package app.tracking.link;

import java.util.Arrays;
import java.util.List;

public final class UtmKeys {

    public static final String utmSourceKey = "utm_source";
    public static final String utmMediumKey = "utm_medium";
    public static final String utmCampaignKey = "utm_campaign";
    public static final String utmTermKey = "utm_term";
    public static final String utmContentKey = "utm_content";
    /**
     * Arrays.asList returns a fixed-size list, so add or remove throws
     * UnsupportedOperationException, but set can still replace entries.
     */
    public static final List<String> utmKeys = Arrays.asList(utmSourceKey,
            utmMediumKey,
            utmCampaignKey,
            utmTermKey,
            utmContentKey
    );

}
