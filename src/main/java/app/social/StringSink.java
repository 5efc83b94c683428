/*
 * An Action1 that ignores each string it receives, shared through one instance.
 */
package app.social;

import rx.functions.Action1;

public final class StringSink implements Action1<String> {
    public static final StringSink instance = new StringSink();

    private StringSink() {}

    @Override
    public final void call(String value) {}
}
