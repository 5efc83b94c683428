/*
 * Plain retry settings: attempt count, minimum and maximum delay, timeout, an enabled switch, and
 * an optional handler that maps a Throwable to another RetryPolicy. Every field is final except
 * the handler, which stays null until setErrorHandler.
 */
package app.rx;

import rx.functions.Func1;

public class RetryPolicy {

    /**
     * Every number zero, retries disabled and no error handler.
     */
    public static final RetryPolicy DEFAULT = new RetryPolicy(0, 0, 0, 0, false);

    public final int minDelay;
    public final int maxDelay;
    public final int retryCount;
    public final boolean enabled;
    public final int timeout;

    /**
     * Argument order is count, min delay, max delay, timeout, enabled; swapping two of the ints
     * still compiles.
     */
    public RetryPolicy(int count, int minDelay, int maxDelay, int timeout, boolean enabled) {
        this.retryCount = count;
        this.minDelay = minDelay;
        this.maxDelay = maxDelay;
        this.timeout = timeout;
        this.enabled = enabled;
    }

    public Func1<Throwable, RetryPolicy> handler = null;

    public Func1<Throwable, RetryPolicy> getErrorHandler() {
        return handler;
    }

    /**
     * Copies every value; the handler function is shared by reference, not duplicated.
     */
    public RetryPolicy copy() {
        RetryPolicy res = new RetryPolicy(retryCount, minDelay, maxDelay, timeout, enabled);
        res.setErrorHandler(handler);
        return res;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getCount() {
        return retryCount;
    }

    public int getMaxDelay() {
        return maxDelay;
    }

    public int getMinDelay() {
        return minDelay;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setErrorHandler(Func1<Throwable, RetryPolicy> handler) {
        this.handler = handler;
    }
}
