/*
 * Registers LocalizableStringConverter as a hierarchy adapter for Localizable and checks three
 * things. Each key of a JSON object reads as one localization, parsed as the type argument.
 * Entries holding null are left out on write. Reading the raw Localizable type is refused with
 * IllegalArgumentException.
 */
package app.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.ContentVersion;
import app.model.Localizable;

@RunWith(RobolectricTestRunner.class)
public class LocalizableStringConverterTest {
    private final Gson gson = new GsonBuilder().registerTypeHierarchyAdapter(Localizable.class, new LocalizableStringConverter()).create();

    @Test
    public void eachKeyIsOneLocalization() {
        // The TypeToken supplies ContentVersion as the value type; without it the converter has no
        // type to parse values as, which is the case the last test expects to fail.
        Localizable<ContentVersion> l = gson.fromJson("{\"en\":{\"version\":\"1\"},\"de\":{\"version\":\"2\"}}",
                new TypeToken<Localizable<ContentVersion>>() { }.getType());
        assertEquals("1", l.get("en").getVersion());
        assertEquals("2", l.get("de").getVersion());
        assertNull(l.get("fr"));
    }

    @Test
    public void nullValuesAreNotWritten() {
        Localizable<ContentVersion> l = new Localizable<>();
        ContentVersion v = new ContentVersion();
        v.setVersion("3");
        l.put("en", v);
        // The null entry under de is dropped, so only en appears in the expected JSON.
        l.put("de", null);
        assertEquals("{\"en\":{\"version\":\"3\"}}", gson.toJson(l));
    }

    @Test(expected = IllegalArgumentException.class)
    public void rawTypeIsRejected() {
        gson.fromJson("{}", Localizable.class);
    }
}
