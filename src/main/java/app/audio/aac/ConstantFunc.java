/*
 * Adapts RxJava's Func1 so every call ignores its argument and returns the stored Post.
 */
package app.audio.aac;

import app.hatch.model.Post;

import rx.functions.Func1;

public final class ConstantFunc implements Func1 {

    public final Post value;

    public ConstantFunc(final Post value) {
        this.value = value;
    }

    @Override public final Object call(final Object ignored) {
        return value;
    }
}
