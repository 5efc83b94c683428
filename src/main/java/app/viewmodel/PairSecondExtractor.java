package app.viewmodel;

import android.util.Pair;

import g.c.a.h.e_2;

import app.linking.token.UserProfile;

/**
 * Allows for extracting parts of a pairs
 */
public final class PairSecondExtractor implements e_2 {
    public static final PairSecondExtractor INSTANCE = new PairSecondExtractor();

    @Override
    public final Object apply(Object o) {
        // Throws ClassCastException if the input is not a Pair or its second is not a UserProfile.
        // A null second passes through.
        return (UserProfile) ((Pair) o).second;
    }

    private PairSecondExtractor() {
    }
}
