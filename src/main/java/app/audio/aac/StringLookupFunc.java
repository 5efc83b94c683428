package app.audio.aac;

import app.api.HatchApi;

import rx.functions.Func1;

/**
 * The argument must be a HatchApi; any other type throws ClassCastException.
 */
public final class StringLookupFunc implements Func1 {
    public final String key;

    public StringLookupFunc(final String key) {
        this.key = key;
    }

    @Override public final Object call(final Object api) {
        return ((HatchApi) api).getHatchComments(key);
    }
}
