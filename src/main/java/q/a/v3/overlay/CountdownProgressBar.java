/*
 * Shows a progress bar that moves one step every 200 ms on the main thread, from a start computed
 * from the given times up to its maximum, and hides it on stop. The tick subscription is serial,
 * so starting again replaces and unsubscribes the previous ticker.
 */
package q.a.v3.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import java.util.concurrent.TimeUnit;

import app.rx.DestructionContext;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

/**
 * Starts and stops count down progress.
 */
public class CountdownProgressBar extends ProgressBar {


    public static final long TICK_MS = 200L;
    public final SerialSubscription tickSubscription = new SerialSubscription();

    public CountdownProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownProgressBar(Context context) {
        super(context);
    }

    public CountdownProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CountdownProgressBar(Context context, AttributeSet attrs, int defStyleAttr,
                                int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void startCountdown(long durationMs, long startTimeMs, DestructionContext context) {
        // Example: durationMs 10000 and startTimeMs 2000 give max 50 and start 40; ticks then set
        // 40, 41 and so on every 200 ms, and takeWhile ends the stream at the first value above
        // 50.
        int max = (int) (durationMs / TICK_MS);
        setMax(max);
        int start = (int) ((durationMs - startTimeMs) / TICK_MS);
        setProgress(start);

        tickSubscription.set(context.subscribeObservableAction(
                Observable.interval(TICK_MS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .map(Long::intValue)
                        .map(value -> value + start)
                        .takeWhile(value -> value <= max),
                this::setProgress));

        setVisibility(VISIBLE);
    }

    public void stopCountdown() {
        setVisibility(GONE);

        // Replacing it with an empty subscription unsubscribes the running ticker.
        tickSubscription.set(Subscriptions.empty());
    }
}
