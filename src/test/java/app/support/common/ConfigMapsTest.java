/*
 * Builds support configurations through one helper and checks which options
 * ConfigMaps.buildConfigMap puts in the resulting map, and how the extra map fills in or overrides
 * keys.
 */
package app.support.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.helpshift.support.FaqTagFilter;

import app.sdk.support.SupportConfig;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ConfigMapsTest {

    /**
     * Every config made here filters FAQs on the single tag "billing"; only the prefill text, the
     * filter operator, the toolbar id and the extra map vary between calls.
     */
    private static Map<String, Object> build(String prefill, String operator, int toolbarId, Map<String, Object> extra) {
        FaqTagFilter filter = new FaqTagFilter();
        filter.operator = operator;
        filter.tags = new String[] {"billing"};
        return ConfigMaps.buildConfigMap(new SupportConfig(1, true, false, false, prefill, false, false, false,
                null, filter, toolbarId, false, false, null, extra));
    }

    @Test
    public void keepsOnlyMeaningfulOptionsAndAppliesExtrasLast() {
        Map<String, Object> extra = new HashMap<>();
        extra.put("requireEmail", true);
        // A null extra value still yields a key: the assertion below finds false for
        // enableFullPrivacy.
        extra.put("enableFullPrivacy", null);
        Map<String, Object> config = build("Hi", "or", 5, extra);
        assertEquals("Hi", config.get("conversationPrefillText"));
        assertEquals(5, config.get("toolbarId"));
        assertEquals("or", ((Map<?, ?>) config.get("withTagsMatching")).get("operator"));
        assertEquals(true, config.get("requireEmail"));
        assertEquals(false, config.get("enableFullPrivacy"));
        assertEquals(true, config.get("gotoConversationAfterContactUs"));

        // Empty prefill text, operator "xor", toolbar id 0 and no extras leave the prefill, tag
        // filter and toolbar keys out altogether, where "Hi", "or" and 5 put them in.
        config = build("", "xor", 0, null);
        assertFalse(config.containsKey("conversationPrefillText"));
        assertFalse(config.containsKey("withTagsMatching"));
        assertFalse(config.containsKey("toolbarId"));
        // A null configuration gives an empty map rather than an exception.
        assertTrue(ConfigMaps.buildConfigMap(null).isEmpty());
    }
}
