/*
 * Casts each value to Long and discards it; getLeaderboard applies its shared INSTANCE to each
 * refresh tick.
 */
package app.competition2;

import rx.functions.Action1;

public final class LongIgnoreAction implements Action1 {
    public static final LongIgnoreAction INSTANCE = new LongIgnoreAction();

    private LongIgnoreAction() {
    }

    @Override
    public final void call(Object o) {
        Long i = (Long)o;
    }
}
