/*
 * Checks a national number against a metadata pattern, compiling each pattern string through a
 * regex cache of size 100.
 */
package phone.validation;

import io.michaelrocks.libphonenumber.android.Phonemetadata;
import io.michaelrocks.libphonenumber.android.internal.RegexCache;

import java.util.regex.Matcher;

public final class PhoneNumberPatternValidator {
    public final RegexCache regexCache = new RegexCache(100);

    public boolean isNationalNumberMatch(CharSequence nationalNumber, Phonemetadata.PhoneNumberDesc desc, boolean allowPrefixMatch) {
        String nationalNumberPattern = desc.getNationalNumberPattern();
        // An empty pattern never matches.
        if (nationalNumberPattern.length() == 0) {
            return false;
        }

        Matcher matcher = this.regexCache.getPatternForRegex(nationalNumberPattern).matcher(nationalNumber);
        // lookingAt tests for a prefix match and matches for a full one; with pattern \d{3},
        // "1234" passes lookingAt but not matches, so the result is allowPrefixMatch.
        if (!matcher.lookingAt()) {
            return false;
        }
        if (matcher.matches()) {
            return true;
        }
        return allowPrefixMatch;
    }
}
