/*
 * Rx function that passes each Boolean through unchanged, after handing it to
 * ShareService.identity.
 */
package app.audio.aac;

import rx.functions.Func1;

public final class BooleanValidator implements Func1<Boolean, Boolean> {
    public static final BooleanValidator instance = new BooleanValidator();

    private BooleanValidator() {}

    @Override
    public final Boolean call(Boolean value) {
        ShareService.identity(value);
        return value;
    }
}
