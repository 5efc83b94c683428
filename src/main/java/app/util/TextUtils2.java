/*
 * Stateless text helpers. They compare text by sampling characters instead of scanning all of
 * them, convert text to HTML, pick plural patterns, read EditText content, check for blank input,
 * and split text into fixed-width pieces.
 */
package app.util;

import android.text.Editable;
import android.widget.EditText;


import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class TextUtils2 {
    public static final int SAMPLE_COUNT = 20;

    // Compares only about SAMPLE_COUNT evenly spaced characters
    public static boolean sampledEquals(CharSequence a, CharSequence b) {
        if (a == b) return true;
        if (a == null || b == null) return false;
        final int a_length = a.length();
        if (a_length != b.length()) return false;
        // Length 100 gives step 5 and checks indices 0, 5, …, 95. Length 45 gives step 2 and 23
        // checks. Lengths under 40 use step 1 and compare every character.
        final int step = Math.max(1, a_length / SAMPLE_COUNT);
        for (int i = 0; i < a_length; i += step) {
            if (a.charAt(i) != b.charAt(i)) return false;
        }
        return true;
    }

    public static boolean sampledEqualsBackward(CharSequence a, CharSequence b) {
        if (a == b) return true;
        if (a == null || b == null) return false;
        final int a_length = a.length();
        if (a_length != b.length()) return false;
        final int step = Math.max(1, a_length / SAMPLE_COUNT);
        // With step above 1 the scan starts from step * SAMPLE_COUNT, and index 0 is never checked
        // because the loop stops once i reaches 0. Length 100 checks 95, 90, …, 5; length 10
        // checks 9 down to 1.
        int i = a_length;
        if (step != 1) {
            i = step * SAMPLE_COUNT;
        }
        while (true) {
            i -= step;
            if (i > 0) {
                if (a.charAt(i) != b.charAt(i)) return false;
            } else {
                return true;
            }
        }
    }

    public static CharSequence toHtml(String input) {
        if (input == null) return null;
        // Newlines become <br/> before parsing, because HTML parsing collapses raw newlines. Flag
        // 0 is HtmlCompat's legacy mode.
        input = input.replace("\n", "<br/>");
        return androidx.core.text.HtmlCompat.fromHtml(input, 0);
    }

    public static String pluralFormat(int count, String[] patterns) {
        // A count within the array indexes it directly. Otherwise the pattern is count modulo the
        // smaller of 10 and the array length: length 3 and count 7 give index 1, length 12 and
        // count 23 give index 3. count must be non-negative.
        String pattern = patterns[count < patterns.length
                                  ? count
                                  : count % Math.min(10, patterns.length)];
        return MessageFormat.format(pattern, count);
    }

    public static String getTrimmedText(EditText editText) {
        Editable text = editText.getText();
        // Returns null when the field has no Editable; otherwise returns the text without leading
        // or trailing whitespace.
        return text == null ? null : text.toString().trim();
    }

    public static boolean isTextEmpty(EditText editText) {
        String trimmed = getTrimmedText(editText);
        return trimmed == null || trimmed.isEmpty();
    }

    public static boolean isBlank(CharSequence input) {
        return input == null || input.toString().trim().isEmpty();
    }

    public static boolean isNotBlank(CharSequence input) {
        return !isBlank(input);
    }

    public static String stripNonNumeric(String src) {
        // Keeps only digits and dots, so "$1,234.50" becomes "1234.50".
        return src.replaceAll("[^\\d.]", "");
    }

    public static List<String> splitByLength(
            final String text,
            final int threshold,
            final int maxBreaks) {
        int currentIndex = 0;
        List<String> result = new ArrayList<>(10);
        // threshold must be positive for the loop to advance. Empty text gives an empty list.
        while (currentIndex < text.length()) {
            // After maxBreaks pieces, the remainder becomes one final piece. "abcdefgh" with
            // threshold 3 gives "abc", "def", "gh", or "abc", "defgh" when maxBreaks is 1.
            if (result.size() >= maxBreaks) {
                result.add(text.substring(
                        currentIndex,
                        text.length()));
                break;
            } else {
                currentIndex += threshold;
                result.add(text.substring(
                        currentIndex - threshold,
                        Math.min(currentIndex, text.length())));
            }
        }
        return result;
    }
}
