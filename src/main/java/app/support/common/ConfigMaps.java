/*
 * Turns a SupportConfig into a flat string-keyed map of options, and keeps a shared map of
 * fallback values for nine flag options. buildConfigMap always writes those same nine keys. It
 * adds optional entries only when they carry a value, and it lets extraConfig entries overwrite
 * any key last. getDefaults fills one shared static map and returns it rather than a copy.
 */
package app.support.common;

import com.helpshift.support.FaqTagFilter;

import app.sdk.support.SupportConfig;
import app.sdk.support.SupportOptions;

import java.util.HashMap;
import java.util.Map;

public class ConfigMaps {

    /**
     * Public, mutable and shared: whatever a caller does to the map returned by getDefaults is
     * seen by every later caller.
     */
    public static final Map<String, Object> defaults = new HashMap<String, Object>();
    public static final Map<String, Object> configValues = new HashMap<String, Object>();

    public static Map<String, Object> getDefaults() {
        // The size check makes the puts run on the first call, and again on any later call after
        // the map has been emptied.
        if (defaults.size() == 0) {
            defaults.put("enableContactUs", SupportOptions.ContactUsMode.ENABLED);
            defaults.put("gotoConversationAfterContactUs", false);
            defaults.put("showSearchOnNewConversation", false);
            defaults.put("requireEmail", false);
            defaults.put("hideNameAndEmail", false);
            defaults.put("enableFullPrivacy", false);
            defaults.put("showConversationResolutionQuestion", false);
            defaults.put("showConversationInfoScreen", false);
            defaults.put("enableTypingIndicator", false);
        }
        return defaults;
    }

    /**
     * A null supportConfig yields an empty, non-null map.
     */
    public static Map<String, Object> buildConfigMap(SupportConfig supportConfig) {
        Map<String, Object> configMap = new HashMap<String, Object>();
        if (supportConfig != null) {

            Map<String, Object> config = new HashMap<String, Object>();
            // These nine entries are written even when they hold false or null, and they use the
            // same keys that getDefaults supplies.
            config.put("enableContactUs", supportConfig.enableContactUs);
            config.put("gotoConversationAfterContactUs", supportConfig.gotoConversationAfterContactUs);
            config.put("requireEmail", supportConfig.requireEmail);
            config.put("hideNameAndEmail", supportConfig.hideNameAndEmail);
            config.put("enableFullPrivacy", supportConfig.enableFullPrivacy);
            config.put("showSearchOnNewConversation", supportConfig.showSearchOnNewConversation);
            config.put("showConversationResolutionQuestion", supportConfig.showConversationResolutionQuestion);
            config.put("showConversationInfoScreen", supportConfig.showConversationInfoScreen);
            config.put("enableTypingIndicator", supportConfig.enableTypingIndicator);

            // An empty prefill text is treated like null, so the key is left out entirely.
            if (supportConfig.conversationPrefillText != null && supportConfig.conversationPrefillText.length() > 0) {
                config.put("conversationPrefillText", supportConfig.conversationPrefillText);
            }
            if (supportConfig.customContactUsFlows != null) {
                config.put("customContactUsFlows", supportConfig.customContactUsFlows);
            }

            if (supportConfig.withTagsFilter != null) {
                Map<String, Object> tagsMatching = null;
                String operator = supportConfig.withTagsFilter.operator;
                // The filter is kept only when the operator is in FaqTagFilter.Operator.ALL and at least
                // one tag is given; otherwise "withTagsMatching" is left out entirely.
                if (operator != null && 
		    FaqTagFilter.Operator.ALL.contains(operator) && 
		    supportConfig.withTagsFilter.tags != null && 
		    supportConfig.withTagsFilter.tags.length > 0) {
                    tagsMatching = new HashMap<String, Object>();
                    tagsMatching.put("operator", supportConfig.withTagsFilter.operator);
                    tagsMatching.put("tags", supportConfig.withTagsFilter.tags);
                }
                if(tagsMatching != null) {
                    config.put("withTagsMatching", tagsMatching);
                }
            }

            if (supportConfig.customIssueFields != null) {
                // The custom issue fields are stored under the key hs-custom-issue-field, not
                // under a name matching the field.
                config.put("hs-custom-issue-field", supportConfig.customIssueFields);
            }

            // Zero counts as no toolbar id, so no toolbarId entry is written.
            if (supportConfig.toolbarId != 0) {
                config.put("toolbarId", supportConfig.toolbarId);
            }

            // extraConfig is applied last, so its entries override any key written above; for
            // example, an extraConfig entry requireEmail=true replaces the value taken from
            // supportConfig.requireEmail. Null values are skipped, so they can never remove or
            // blank out an earlier entry.
            if (supportConfig.extraConfig != null) {
                for (String key : supportConfig.extraConfig.keySet()) {
                    if (supportConfig.extraConfig.get(key) != null) {
                        config.put(key, supportConfig.extraConfig.get(key));
                    }
                }
            }

            configMap.putAll(config);
        }
        return configMap;
    }
}
