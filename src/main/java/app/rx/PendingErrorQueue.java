/*
 * Buffers error reports and later replays them into an IErrorHandler. enqueue stores every
 * reportError argument in a PendingError; flush calls handler.reportError for each, in the order
 * they were queued, and then empties the queue, while clear drops them without reporting. All
 * three hold the same lock, so no other thread can add or clear during a replay.
 */
package app.rx;

import java.util.ArrayList;
import java.util.List;

import live.hatch.service.IErrorHandler;

import rx.functions.Action0;

public class PendingErrorQueue {

    public static final String PENDING_ERRORS_TAG = "PendingErrors";

    public final List<PendingError> pendingErrors;
    public final Object lock = new Object();

    public PendingErrorQueue() {
        this.pendingErrors = new ArrayList<>(1);
    }

    public void enqueue(Throwable e, Exception trace, IErrorHandler.Severity severity, Object data, Action0 onRetry, Action0 onCancel, boolean retryable) {
        synchronized (lock) {
            pendingErrors.add(new PendingError(e, trace, severity, data, onRetry, onCancel, retryable));
        }
    }

    public void clear() {
        synchronized (lock) {
            pendingErrors.clear();
        }
    }

    /**
     * The handler runs while the lock is held, so a slow handler blocks enqueue and clear on other
     * threads until the flush ends.
     */
    public void flush(IErrorHandler handler) {
        synchronized (lock) {
            for (PendingError pending : pendingErrors) {
                String message = "handleErrors - Execute pending error with severity: " + pending.getSeverity();
                handler.reportError(pending.getError(), pending.getException(), pending.getSeverity(), pending.getData(), pending.getOnRetry(), pending.getOnCancel(), pending.isRetryable());
            }
            // Cleared only after every entry is reported; an exception from the handler leaves the
            // queue as it was.
            pendingErrors.clear();
        }
    }

    // Inner class
    public final class PendingError {

        /**
         * Holds one reportError call's arguments as given; getException returns the trace argument
         * and getError the throwable.
         */
        public final Throwable error;
        public final Exception exception;
        public final IErrorHandler.Severity severity;
        public final Object data;
        public final Action0 onRetry;
        public final Action0 onCancel;
        public final boolean retryable;

        public PendingError(Throwable error, Exception exception, IErrorHandler.Severity severity, Object data, Action0 onRetry, Action0 onCancel, boolean retryable) {
            this.error = error;
            this.exception = exception;
            this.severity = severity;
            this.data = data;
            this.onRetry = onRetry;
            this.onCancel = onCancel;
            this.retryable = retryable;
        }

        public Action0 getOnCancel() {
            return onCancel;
        }

        public Exception getException() {
            return exception;
        }

        public Action0 getOnRetry() {
            return onRetry;
        }

        public Object getData() {
            return data;
        }

        public IErrorHandler.Severity getSeverity() {
            return severity;
        }

        public Throwable getError() {
            return error;
        }

        public boolean isRetryable() {
            return retryable;
        }
    }
}
