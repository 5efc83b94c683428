package app.rx;

import android.util.Pair;

import app.result.Result;

import rx.functions.Func1;

/**
 * Returns pair.first cast to Result. Input that is not a Pair, or a non-Result first element,
 * throws ClassCastException.
 */
public final class FirstOfPair implements Func1 {

    public static final FirstOfPair INSTANCE = new FirstOfPair();

    @Override
    public final Object call(Object param1) {
        Pair pair = (Pair) param1;
        Result result = (Result) pair.first;
        return result;
    }

    private FirstOfPair() {
    }
}
