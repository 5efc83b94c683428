package app.audio.aac;

import app.api.HatchApi;

import rx.functions.Func1;

/**
 * Raw Func1: call casts its argument to HatchApi and requests the comment for first and second,
 * so any other argument type throws ClassCastException.
 */
public final class StringPairFunc implements Func1 {
    public final String first;
    public final String second;

    public StringPairFunc(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object call(Object api) {
        return ((HatchApi) api).getHatchComment(first, second);
    }
}
