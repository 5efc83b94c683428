/*
 * Turns a reported Throwable into an error dialog. reportError drops interrupted work and moves
 * onto the main thread. processError then walks the cause chain to choose a title, description,
 * button label and retry behaviour, logs the error and optionally reports it to the tracker, and
 * hands the result to the subclass's showDialog. An AuthenticationException anywhere in the chain
 * wraps the retry action so that it reauthenticates through the AuthController first; if that
 * fails, processError runs again with the original arguments. The Context is held weakly, and
 * handling stops without a dialog once it has been cleared.
 */
package app.audio.aac;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.MessageFormat;

import live.hatch.R;
import live.hatch.exceptions.AuthenticationException;
import live.hatch.exceptions.GroupFullException;
import live.hatch.exceptions.GroupStateException;
import live.hatch.exceptions.InvalidMagicCodeException;
import live.hatch.exceptions.JoinedGroupInGameException;
import live.hatch.exceptions.JoinedGroupNotExistsException;
import live.hatch.exceptions.NoAppToShareException;
import live.hatch.exceptions.NoConnectionException;
import live.hatch.exceptions.NotInGroupException;
import live.hatch.exceptions.NotSignedInException;
import live.hatch.exceptions.PlayerCountMismatchException;
import live.hatch.service.IErrorHandler;
import live.hatch.service.impl.exception.DescribedException;

import app.auth.AuthenticationResponse;
import app.presenter.EventLogger;
import app.presenter.ShellNavigator;
import app.analytics.backend.BaseEventTracker;
import app.signin.auth.AuthController;
import app.result.Result;
import app.util.InterruptionUtils;
import app.util.ListUtil;
import app.util.RxUtils;

import retrofit2.HttpException;

import rx.Subscriber;
import rx.functions.Action0;

import retrofit2.Response;

public abstract class BaseErrorHandler extends DelegatingLifecycle implements IErrorHandler {
    public static final String TAG = "BaseErrorHandler";

    /**
     * Held weakly, so this handler does not keep the Context reachable; processError reads it on
     * every call and returns early when it is gone.
     */
    public final WeakReference<Context> contextRef;
    /**
     * Bound to the Context's main looper at construction; reportError posts here when called off
     * the main thread, so processError and showDialog run on the main thread in both cases.
     */
    public final Handler handler;
    public final EventLogger tracker;
    /**
     * Used only for HTTP 403, which shows this navigator's action dialog instead of the normal
     * one; when null, a 403 falls back to the normal dialog.
     */
    public final ShellNavigator dialogs;
    /**
     * May be null; then auth failures are shown without a reauthenticating retry, and
     * reauthenticate just runs its action.
     */
    public final AuthController reauthenticator;

    public BaseErrorHandler(Context context, ShellNavigator dialogs, EventLogger tracker, AuthController reauthenticator) {
        contextRef = new WeakReference<>(context);
        handler = new Handler(context.getMainLooper());
        this.dialogs = dialogs;
        this.tracker = tracker;
        this.reauthenticator = reauthenticator;
    }

    /**
     * cancelButtonText carries a DescribedException's custom label and is null otherwise;
     * retryAction may be null for error types that offer no retry.
     */
    public abstract void showDialog(CharSequence message, CharSequence description, CharSequence cancelButtonText, Severity severity, Object context, Action0 retryAction, Action0 cancelAction, CharSequence technicalInfo, boolean dismissOnClickOutside);

    private void processError(Throwable data, Exception from, Severity severity, Object context, Action0 retryAction, Action0 cancelAction, boolean dismissOnClickOutside) {
        final Context appContext = contextRef.get();
        if (appContext == null) {// safe check
            return;
        }

        CharSequence message = null;
        CharSequence description = null;
        boolean reportError = true;
        boolean authRequired = false;
        CharSequence technicalInfo = null;
        CharSequence extraButtonLabel = null;
        // Each branch either breaks with the chosen text, returns with no dialog, log or report,
        // or falls through to getCause(). Example: a RuntimeException wrapping an
        // AuthenticationException that wraps a NoConnectionException matches nothing on the first
        // step, sets authRequired on the second, and picks the no-connection text on the third.
        Throwable throwable = data;
        while (throwable != null) {
            // An auth failure only marks that reauthentication is needed; the search continues
            // into its cause to find the text to show.
            if (throwable instanceof AuthenticationException) {
                authRequired = true;
                throwable = throwable.getCause();
                continue;
            }
            // A signed-out user gets no dialog, no log and no report.
            if (throwable instanceof NotSignedInException) {
                return;
            }
            if (throwable instanceof DescribedException) {// errors that carry their own title and description
                final DescribedException errorWithDescription = (DescribedException)throwable;
                message = errorWithDescription.getTitle();
                description = errorWithDescription.getDescription();
                extraButtonLabel = errorWithDescription.getCustomCancelButtonText();
                break;
            }
            if (throwable instanceof NoConnectionException) {
                // no internet connection
                message = appContext.getString(R.string.error_no_connection);
                description = appContext.getString(R.string.error_no_connection_description);
                reportError = false;
                break;
            }
            // There is no break here. An HttpException also enters the next branch, which appends
            // its status code to this title. The other two types go on to their cause, which may
            // replace this text.
            if ((throwable instanceof UnknownHostException) ||
                (throwable instanceof HttpException) ||
                (throwable instanceof SocketTimeoutException)) {
                message = appContext.getString(R.string.error_network);
                description = appContext.getString(R.string.error_network_description);
                reportError = false;
            }
            if (throwable instanceof HttpException) {
                final HttpException error = (HttpException)throwable;
                reportError = false;
                final Response requestErrorResponse = error.response();
                if (requestErrorResponse != null) {
                    // Example: a response with code 500 turns the network title into the title
                    // plus " (500)", and technicalInfo becomes the status message, then "; " and
                    // the error body text.
                    message = message + " (" + requestErrorResponse.raw().code() + ")";
                    technicalInfo = requestErrorResponse.raw().message();
                    if (requestErrorResponse.errorBody() != null) {
                        try {
                            technicalInfo += "; " + requestErrorResponse.errorBody().string();
                        } catch (IOException e) {
                            Log.e(TAG, "Could not read error body", e);
                        }
                    }
                }
                // Codes 480, 465 and 401 return before the logs, the report and the dialog, so no
                // dialog appears. A 403 does the same after showing the action dialog, unless the
                // navigator is null.
                switch (error.code()) {
                    case 480:
                        return;
                    case 465:
                        return;
                    case 403:
                        if (dialogs != null) {
                            dialogs.showActionDialog("OTHER", cancelAction, false);
                            return;
                        }
                        break;
                }
                // 403 and 401 are not sent to the tracker here. Other HTTP errors are logged here
                // with their code, because reportError is already false and the general report
                // below is skipped.
                if ((error.code() != 403) && (error.code() != 401) && (tracker != null)) {
                    tracker.logError(error, null, ListUtil.mapOf("code", String.valueOf(error.code()), "type", "NETWORK"));
                }
                if (error.code() == 401) {
                    return;
                }
                break;
            }
            if (throwable instanceof PlayerCountMismatchException) {
                PlayerCountMismatchException playerCountException = (PlayerCountMismatchException) throwable;

                message = appContext.getString(R.string.multiplayer_error_player_count_mismatch_title);

                // Equal bounds use the plural resource: min = max = 4 selects the quantity form
                // for 4. Otherwise the range string is filled with min and max, for example 2 and
                // 6.
                if (playerCountException.getRequiredMinPlayerCount() == playerCountException.getRequiredMaxPlayerCount()) {
                    // A single required player count
                    description = appContext.getResources().getQuantityString(
                        R.plurals.multiplayer_error_player_count_mismatch_message,
                        playerCountException.getRequiredMinPlayerCount(),
                        playerCountException.getRequiredMinPlayerCount());
                } else {
                    // A range of required player counts
                    description = MessageFormat.format(appContext.getString(R.string.multiplayer_error_player_count_mismatch_message_range),
                        playerCountException.getRequiredMinPlayerCount(),
                        playerCountException.getRequiredMaxPlayerCount()
                    );
                }

                // This dialog gets a no-op cancel and no retry action.
                cancelAction = RxUtils.NOOP_ACTION0;
                retryAction = null;
                break;
            }
            if (throwable instanceof InvalidMagicCodeException) {
                message = appContext.getString(R.string.error_magic_code);
                description = appContext.getString(R.string.error_magic_code_description);
                cancelAction = RxUtils.NOOP_ACTION0;
                retryAction = null;
                break;
            }
            if (throwable instanceof NoAppToShareException) {
                message = appContext.getString(R.string.share_no_app_title);
                description = appContext.getString(R.string.share_no_app_description);
                retryAction = null;
                reportError = false;
                break;
            }
            // Only removes the retry action and does not break, so the checks below, or the cause,
            // still choose the text.
            if (throwable instanceof GroupStateException) {
                retryAction = null;
            }
            if (throwable instanceof GroupFullException) {
                message = appContext.getString(R.string.multiplayer_error_group_full_title);
                description = appContext.getString(R.string.multiplayer_error_group_full_message);
                reportError = false;
                break;
            }
            if (throwable instanceof JoinedGroupInGameException) {
                message = appContext.getString(R.string.multiplayer_error_game_already_started_title);
                description = appContext.getString(R.string.multiplayer_error_game_already_started_message);
                reportError = false;
                break;
            }
            if (throwable instanceof NotInGroupException) {
                message = appContext.getString(R.string.multiplayer_error_not_in_group_title);
                description = appContext.getString(R.string.multiplayer_error_not_in_group_message);
                reportError = false;
                break;
            }
            if (throwable instanceof JoinedGroupNotExistsException) {
                message = appContext.getString(R.string.multiplayer_error_group_not_found_title);
                description = appContext.getString(R.string.multiplayer_error_group_not_found_message);
                reportError = false;
                break;
            }

            throwable = throwable.getCause();
        }

        // Fallback when no branch set a title, for example a chain of unrecognised exceptions or a
        // lone AuthenticationException with no cause.
        if (message == null) {
            message = appContext.getString(R.string.error_generic);
            description = appContext.getString(R.string.error_generic_description);
        }

        Log.e(TAG, "Request exception (severity " + severity + ")", data);
        // The second log prints the stack trace of from, showing where the error was reported;
        // from may be null.
        Log.e(TAG, "Request exception (severity " + severity + ") handled in ", from);

        // Skipped for connection, network, HTTP, share and group errors, which clear reportError.
        if (reportError && (tracker != null)) {
            String loggedThrowable = (from == null) ? null : BaseEventTracker.describeThrowable(from);
            tracker.logError(data, null, ListUtil.mapOf("from", loggedThrowable, "title", message.toString()));
        }

        // The retry is replaced by one that reauthenticates and then runs the original retry. If
        // reauthentication fails, the same error is processed again with the unwrapped actions,
        // which shows the dialog again with another reauthenticating retry.
        if (authRequired && (reauthenticator != null)) {
            // Copies are needed because retryAction is reassigned below and so cannot be captured
            // by the lambda.
            final Action0 retry = retryAction;
            final Action0 cancel = cancelAction;
            retryAction = () -> reauthenticate(retry, () -> processError(data, from, severity, context, retry, cancel, dismissOnClickOutside));
        }
        showDialog(message, description, extraButtonLabel, severity, context, retryAction, cancelAction, technicalInfo, dismissOnClickOutside);
    }

    /**
     * Subscribes through the lifecycle delegate to the auth results. It runs action once for each
     * result received and onFailure on error; completion does nothing.
     */
    private void reauthenticate(Action0 action, Action0 onFailure) {
        if (reauthenticator == null) { // safe check
            if (action != null) {
                action.call();
            }
            return;
        }
        delegate.attachObservableSubscriber(reauthenticator.observeAuthResults(), new Subscriber<Result<AuthenticationResponse>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "Reauthentication error", e);
                onFailure.call();
            }

            @Override
            public void onNext(Result<AuthenticationResponse> result) {
                if (action != null) {
                    action.call();
                }
            }
        });
    }

    /**
     * Interrupted work is dropped with no log or dialog. On any other thread the call is posted to
     * the main-looper handler, so processError reads resources and shows dialogs only on the main
     * thread.
     */
    @Override
    public void reportError(Throwable throwable, Exception from, Severity severity, Object context, Action0 retryAction, Action0 cancelAction, boolean dismissOnClickOutside) {
        if (InterruptionUtils.isInterrupted(throwable)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            processError(throwable, from, severity, context, retryAction, cancelAction, dismissOnClickOutside);
        } else {
            handler.post(() -> processError(throwable, from, severity, context, retryAction, cancelAction, dismissOnClickOutside));
        }
    }
}
