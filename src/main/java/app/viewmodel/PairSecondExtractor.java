/*
 * Function that returns a Pair's second element cast to UserProfile. A non-Pair argument or a
 * non-UserProfile second throws ClassCastException.
 */
package app.viewmodel;

import android.util.Pair;

import com.annimon.stream.function.Function;

import app.linking.token.UserProfile;

/**
 * Allows for extracting parts of a pairs
 */
public final class PairSecondExtractor implements Function {
    public static final PairSecondExtractor INSTANCE = new PairSecondExtractor();

    @Override
    public final Object apply(Object o) {
        return (UserProfile) ((Pair) o).second;
    }

    private PairSecondExtractor() {
    }
}
