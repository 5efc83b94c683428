package app.audio.aac;

import app.api.HatchApi;

import rx.functions.Func1;

/**
 * Expects a HatchApi and fetches comments for the key given at construction. Any other input
 * throws ClassCastException.
 */
public final class KeyedLookup implements Func1 {
    public final String key;

    public KeyedLookup(String str) {
        this.key = str;
    }

    @Override
    public final Object call(Object obj) {
        return ((HatchApi) obj).getHatchComments(this.key);
    }
}
