package app.account.action;

import android.app.Application;
import android.os.Parcelable;

import live.hatch.service.IErrorHandler;

import rx.Observable;

/**
 * A parcelable action that runs against the application.
 */
public interface AppAction extends Parcelable {
    /**
     * Returns the action to run after this one, or null when the chain ends.
     */
    AppAction getNext();

    IErrorHandler.Severity getSeverity();

    Observable<?> execute(Application application);
}
