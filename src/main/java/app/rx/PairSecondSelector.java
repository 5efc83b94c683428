/*
 * Rx mapping function that returns the second element of an android.util.Pair; any other input
 * type throws ClassCastException.
 */
package app.rx;

import android.util.Pair;

import rx.functions.Func1;

public final class PairSecondSelector implements Func1 {
    public static final PairSecondSelector INSTANCE = new PairSecondSelector();

    private PairSecondSelector() {
    }

    @Override
    public final Object call(Object param) {
        return ((Pair) param).second;
    }
}
