/*
 * Holds the options the app chose for opening the support screens as one value. It is filled once
 * through the constructor and has no setters, defaults or checks, so whatever the caller passes,
 * including null, is what later readers see.
 */
package app.sdk.support;

import com.helpshift.support.FaqTagFilter;

import java.util.List;
import java.util.Map;

/**
 * How the app opens the support screens; ConfigMaps turns it into the screens' config map.
 */
public class SupportConfig {

    /**
     * Boxed, unlike the boolean flags, so it may be null when no contact-us mode was given.
     */
    public final Integer enableContactUs;
    public final boolean gotoConversationAfterContactUs;
    public final boolean requireEmail;
    public final boolean hideNameAndEmail;
    public final String conversationPrefillText;
    public final boolean enableFullPrivacy;
    public final boolean showSearchOnNewConversation;
    public final boolean showConversationResolutionQuestion;
    /**
     * Elements are untyped Objects, so nothing here checks what kind of flow each entry is.
     */
    public final List<Object> customContactUsFlows;
    public final FaqTagFilter withTagsFilter;
    public final int toolbarId;
    public final boolean showConversationInfoScreen;
    public final boolean enableTypingIndicator;
    /**
     * Both maps, and the list above, are kept as the caller's references rather than copies, so
     * changes the caller makes afterwards show through this config.
     */
    public final Map<String, Object> customIssueFields;
    public final Map<String, Object> extraConfig;

    /**
     * Parameters follow field order. Several booleans sit next to each other, so two swapped
     * arguments still compile and silently change behaviour.
     */
    public SupportConfig(Integer enableContactUs, boolean gotoConversationAfterContactUs, boolean requireEmail,
                         boolean hideNameAndEmail, String conversationPrefillText, boolean enableFullPrivacy,
                         boolean showSearchOnNewConversation, boolean showConversationResolutionQuestion,
                         List<Object> customContactUsFlows, FaqTagFilter withTagsFilter, int toolbarId,
                         boolean showConversationInfoScreen, boolean enableTypingIndicator,
                         Map<String, Object> customIssueFields, Map<String, Object> extraConfig) {
        this.enableContactUs = enableContactUs;
        this.gotoConversationAfterContactUs = gotoConversationAfterContactUs;
        this.requireEmail = requireEmail;
        this.hideNameAndEmail = hideNameAndEmail;
        this.conversationPrefillText = conversationPrefillText;
        this.enableFullPrivacy = enableFullPrivacy;
        this.showSearchOnNewConversation = showSearchOnNewConversation;
        this.showConversationResolutionQuestion = showConversationResolutionQuestion;
        this.customContactUsFlows = customContactUsFlows;
        this.withTagsFilter = withTagsFilter;
        this.toolbarId = toolbarId;
        this.showConversationInfoScreen = showConversationInfoScreen;
        this.enableTypingIndicator = enableTypingIndicator;
        this.customIssueFields = customIssueFields;
        this.extraConfig = extraConfig;
    }
}
