/*
 * Func1 that takes an android.util.Pair and returns its first element cast to Result; any other
 * input fails with ClassCastException.
 */
package app.rx;

import android.util.Pair;

import app.result.Result;

import rx.functions.Func1;

public final class FirstOfPair implements Func1 {

    public static final FirstOfPair INSTANCE = new FirstOfPair();

    @Override
    public final Object call(Object value) {
        Pair pair = (Pair) value;
        return (Result) pair.first;
    }

    private FirstOfPair() {
    }
}
