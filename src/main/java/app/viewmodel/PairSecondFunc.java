/*
 * Singleton Rx Func2 that drops its first argument and returns the second cast to VideoPlayer,
 * failing on any other type.
 */
package app.viewmodel;

import app.player.state.VideoPlayer;

import rx.functions.Func2;

public final class PairSecondFunc implements Func2 {
    public static final PairSecondFunc INSTANCE = new PairSecondFunc();

    private PairSecondFunc() {
    }

    @Override
    public final Object call(final Object first, final Object second) {
        return (VideoPlayer) second;
    }
}
