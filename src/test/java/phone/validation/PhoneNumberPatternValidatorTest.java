/*
 * Checks isNationalNumberMatch against the pattern of a 7 followed by three digits. An exact
 * four-digit number matches, and a five-digit number matches only when the last argument allows a
 * prefix match. A number starting with 6 does not match, and a description without a pattern
 * matches nothing.
 */
package phone.validation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.michaelrocks.libphonenumber.android.Phonemetadata.PhoneNumberDesc;

import org.junit.Test;

public class PhoneNumberPatternValidatorTest {

    @Test
    public void matchesWholeNumberAndPrefixOnlyWhenAllowed() {
        PhoneNumberPatternValidator validator = new PhoneNumberPatternValidator();
        PhoneNumberDesc desc = new PhoneNumberDesc().setNationalNumberPattern("7\\d{3}");
        assertTrue(validator.isNationalNumberMatch("7123", desc, false));
        assertFalse(validator.isNationalNumberMatch("71234", desc, false));
        assertTrue(validator.isNationalNumberMatch("71234", desc, true));
        assertFalse(validator.isNationalNumberMatch("6123", desc, true));
        assertFalse(validator.isNationalNumberMatch("7123", new PhoneNumberDesc(), true));
    }
}
