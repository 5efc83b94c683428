/*
 * Rx mapping function that casts its input to HatchApi and requests comments for the key given at
 * construction.
 */
package app.audio.aac;

import app.api.HatchApi;

import rx.functions.Func1;

public final class KeyedLookup implements Func1 {
    public final String key;

    public KeyedLookup(String key) {
        this.key = key;
    }

    @Override
    public final Object call(Object api) {
        return ((HatchApi) api).getHatchComments(this.key);
    }
}
