package app.support.common;

import java.text.Normalizer;

/**
 * Folds text for matching search terms: compatibility forms and accents are dropped, so "é" and
 * "ｅ" both fold to "e".
 */
public final class TextFolder {

    public static String fold(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFKD).replaceAll("\\p{M}", "");
    }
}
