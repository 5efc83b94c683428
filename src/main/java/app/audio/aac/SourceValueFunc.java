/*
 * Ignores its input and returns source.observeResult(), calling it again each time. In a flatMap
 * or switchMap, this replaces every upstream item with that result stream.
 */
package app.audio.aac;

import app.drawable.LoadResultSource;

import rx.Observable;
import rx.functions.Func1;

public final class SourceValueFunc implements Func1<Object, Observable<?>> {
    public final LoadResultSource source;

    public SourceValueFunc(LoadResultSource source) {
        super();
        this.source = source;
    }

    @Override
    public Observable<?> call(Object o) {
        return source.observeResult();
    }
}
