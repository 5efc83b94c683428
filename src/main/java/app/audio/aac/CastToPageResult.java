/*
 * Stateless singleton Func1 that casts its argument to Result and returns it; any other non-null
 * type throws ClassCastException.
 */
package app.audio.aac;

import app.result.Result;

import rx.functions.Func1;

public final class CastToPageResult implements Func1 {

    public static final CastToPageResult INSTANCE = new CastToPageResult();

    private CastToPageResult() {
    }

    @Override
    public final Object call(Object pageResult) {
        return (Result) pageResult;
    }
}
