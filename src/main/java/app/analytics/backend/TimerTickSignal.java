/*
 * Singleton function mapping each timer tick count to RxUtils.NO_VALUE, so timer ticks and event
 * signals merge as one value type.
 */
package app.analytics.backend;

import app.util.RxUtils;

import rx.functions.Func1;

public final class TimerTickSignal implements Func1<Long, Object> {
    public static final TimerTickSignal INSTANCE = new TimerTickSignal();

    @Override
    public final Object call(Long tick) {
        return RxUtils.NO_VALUE;
    }

    private TimerTickSignal() {
        super();
    }

}
