package app.account.action;

import android.app.Activity;
import android.os.Parcelable;

import live.hatch.service.IErrorHandler;

import rx.Observable;

/**
 * Defines actions that require an active activity.
 */
public interface ActivityAction extends Parcelable {
    /**
     * Implementations finish the given activity only when it matches what they were built for.
     */
    Observable<?> finishMatchingActivity(Activity activity);

    IErrorHandler.Severity getSeverity();
}
