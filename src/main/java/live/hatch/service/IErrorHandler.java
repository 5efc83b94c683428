/*
 * Defines a resumable error reporter that receives an error with its severity, a context object,
 * primary and secondary actions and a reload flag, and that tells whether a retry is possible.
 * EMPTY_ACTION wraps ErrorHandlingUtil.noOp as one shared Action0 for the action arguments.
 * Severity pairs an int code with a priority, both 1 for MINOR and 2 for UI_BLOCKING.
 */
package live.hatch.service;

import app.presenter.ErrorHandlingUtil;
import app.rx.ResumableComponent;
import app.rx.EnumLookup;
import app.rx.IntValueProvider;

import rx.functions.Action0;

public interface IErrorHandler extends ResumableComponent {
    public static final Action0 EMPTY_ACTION = ErrorHandlingUtil::noOp;

    void reportError(Throwable throwable, Exception report, Severity progress, Object context, Action0 primaryAction, Action0 secondaryAction, boolean reload);

    boolean isRetryable();

    enum Severity implements IntValueProvider {
        /**
         * Minor, non-UI blocking event.
         */
        MINOR(1, 1),

        /**
         * Major UI blocking error.
         */
        UI_BLOCKING(2, 2);

        public final int priority, intValue;

        /**
         * The constructor takes the code first and the priority second, the reverse of the field
         * declaration order.
         */
        Severity(int intValue, int priority) {
            this.intValue = intValue;
            this.priority = priority;
        }

        /**
         * Decodes through EnumLookup with UI_BLOCKING as the third argument.
         */
        public static Severity from(int value) {
            return EnumLookup.findByIntValue(values(), value, UI_BLOCKING);
        }

        public int getPriority() {
            return priority;
        }

        @Override
        public int getIntValue() {
            return intValue;
        }
    }

}
