/*
 * Shows reported errors one pending popup at a time: MINOR ones as a notification, others as a
 * blocking dialog. showDialog first tries to fold a new error into the current PendingError (same
 * title, no higher severity), collecting its confirm and cancel callbacks; otherwise it closes the
 * old popup and opens a new one. Errors reported before a dialog holder is attached wait in
 * pendingNotifier until setHolders. Dialog buttons and isRetryable take the pending error and run
 * its collected confirm or cancel actions.
 */
package app.audio.aac;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import live.hatch.R;
import live.hatch.service.IErrorHandler.Severity;
import live.hatch.view.component.BlockingCancelableErrorDialog;
import live.hatch.view.component.BlockingErrorDialog;
import live.hatch.view.component.ErrorNotification;

import app.presenter.EventLogger;
import app.presenter.ShellNavigator;
import app.rx.PendingErrorQueue;
import app.rx.Releasable;
import app.signin.auth.AuthController;
import app.util.DevMode;
import app.util.SpannableUtils;

import rx.functions.Action0;
import rx.functions.Action1;

public class PopupErrorHandler extends BaseErrorHandler {
	public static final String TAG = "PopupErrorHandler";

	/**
	 * Holds errors reported while there is no dialog holder.
	 */
	public final PendingErrorQueue pendingNotifier = new PendingErrorQueue();
	public ViewGroup holder = null;
	public ViewGroup fallbackHolder = null;
	/**
	 * The one error on screen, or null; replaced or cleared by the popup callbacks.
	 */
	public PendingError pendingError = null;
	/**
	 * Lowest severity this handler shows; lower ones are raised to it. When null, each error keeps
	 * its own severity.
	 */
	public final Severity severity;

	public PopupErrorHandler(
			Context context,
			ShellNavigator navigator,
			EventLogger logger,
			Severity severity,
			AuthController authController) {
		super(context, navigator, logger, authController);
		this.severity = severity;
	}

	private void runCancelActions() {
		takePendingError(pending -> {
			for (Action0 action : pending.getCancelActions()) {
				action.call();
			}
		});
	}

	/**
	 * Clears the field before closing, so a close listener that also nulls it, or a second call,
	 * finds nothing, and the actions run only once.
	 */
	private void takePendingError(Action1<PendingError> action) {
		if (pendingError != null) {
			PendingError copy = pendingError;
			pendingError = null;
			copy.getDialog().close();
			action.call(copy);
		}
	}

	/**
	 * With withConfirm true, the confirm actions run only for a retryable error; with false, they
	 * always run.
	 */
	private void dismissPending(boolean withConfirm) {
		takePendingError((pendingError) -> {
			if(!withConfirm || pendingError.isRetryable()) {
				for (Action0 action : pendingError.getConfirmActions()) {
					action.call();
				}
			}
		});
	}

	@Override
	public void showDialog(
			CharSequence title,
			CharSequence message,
			CharSequence buttonText,
			Severity severity,
			Object errorKey,
			Action0 onConfirm,
			Action0 onCancel,
			CharSequence extraMessage,
			boolean retryable) {
		String titleText = title.toString();
		PendingError pe = pendingError;
		if (pe != null) {
			// absorb returns true for a repeated key, or for the same title at no higher severity;
			// in both cases no new popup opens.
			boolean absorbed = pe.absorb(titleText, severity, errorKey, onConfirm, onCancel, retryable);
			if (absorbed)
				return;
			else
				pendingError.getDialog().close();
		}

		Severity finalSeverity = severity;
		String logMessage = "handleErrors - Handle error, severity: " + severity;
		if (this.severity != null) {
			// Example: an error whose severity has lower priority than the handler's floor is
			// shown at the floor severity; equal or higher priority is kept.
			if (severity.getPriority() < this.severity.getPriority()) {
				finalSeverity = this.severity;
			}
		}
		Releasable releasable;
		switch (finalSeverity) {
			case MINOR:
				releasable = createNotification(title);
				break;
			default:
				releasable = createBlockingDialog(title, message, buttonText, onConfirm != null, onCancel != null, extraMessage);
				break;
		}
		// Recorded even when the popup is a no-op for lack of a holder, so later matching errors
		// are still absorbed.
		pendingError = new PendingError(titleText, finalSeverity, releasable, onConfirm, onCancel, retryable);
	}

	public Releasable createBlockingDialog(
			CharSequence title,
			CharSequence message,
			CharSequence buttonText,
			boolean showConfirm,
			boolean showCancel,
			CharSequence extraMessage) {
		// Without a holder or a live context, this returns a no-op Releasable.
		if (holder == null) {
			Log.e(TAG, "No dialog holder");
			return () -> {
			};
		}
		Context context = contextRef.get();
		if (context == null) {
			return () -> {
			};
		}
		if (DevMode.isDeveloperMode(context) && extraMessage != null)
		{
			// The spans start at index 1 so the newline stays unstyled; tapping the text shows
			// extraMessage in a toast.
			SpannableString extraStr = new SpannableString("\n[Details]");
			extraStr.setSpan(SpannableUtils.clickableSpan(() ->
							Toast
									.makeText(context, extraMessage, Toast.LENGTH_LONG)
									.show()),
					1,
					extraStr.length(),
					0);
			int color = context.getColor(R.color.fg_highlight_bright);
			extraStr.setSpan(new ForegroundColorSpan(color), 1, extraStr.length(), 0);
			message = TextUtils.concat(message, extraStr);
		}
		Releasable dialog;
		// Confirming only forgets the pending error; it does not run its actions.
		Action0 confirmAction = () -> pendingError = null;
		if (showCancel) {
			CharSequence text = buttonText == null ? context.getString(R.string.error_cancel) : buttonText;
			if (showConfirm) {
				dialog = BlockingCancelableErrorDialog.show(
						holder,
						title,
						message,
						text,
						confirmAction,
						() -> dismissPending(false),
                        this::runCancelActions);
			} else
				dialog =
						BlockingErrorDialog.show(
								holder,
								title,
								message,
								text,
								confirmAction,
								this::runCancelActions);
		} else {
			// Without a cancel callback the button reads retry. A second action that runs the
			// confirm actions is offered only when onConfirm was given.
			Action0 secondary = null;
			if (showConfirm)
				secondary = () -> dismissPending(false);
			dialog = BlockingErrorDialog.show(
					holder,
					title,
					message,
					context.getString(R.string.error_retry),
					confirmAction,
					secondary);
		}
		return dialog;
	}

	public Releasable createNotification(CharSequence message) {
		// Prefers fallbackHolder, then holder.
		ViewGroup errorHolder = fallbackHolder;
		if (errorHolder == null)
			errorHolder = holder;
		if (errorHolder == null){
			Log.e(TAG, "No error notification holder");
			return () -> {};
		}
		ErrorNotification notification = ErrorNotification.create(delegate, errorHolder, message);
		// Closing clears the pending error; a click also runs its confirm actions.
		notification.addCloseListener(() -> pendingError = null);
		notification.setOnClickListener(v -> dismissPending(false));
		return notification;
	}

	/**
	 * Runs the confirm actions only when the pending error is retryable.
	 */
	public void dismissWithConfirm() {
		dismissPending(true);
	}

	public class PendingError {
		public final Collection<Action0> confirmActions;
		public final Collection<Action0> cancelActions;
		/**
		 * Error keys already folded in; a repeated key is swallowed.
		 */
		public final Collection<Object> seenKeys;
		public final String message;
		public final Severity severity;
		public boolean retryable;
		public final Releasable dialog;
		public boolean cancelable;

		public boolean absorb(
				String message,
				Severity severity,
				Object errorKey,
				Action0 onConfirm,
				Action0 onCancel,
				boolean retryable) {
			if (seenKeys.contains(errorKey))
				return true;
			else
				seenKeys.add(errorKey);
			// Merges only the same title at equal or lower priority. cancelable and retryable stay
			// true only while every absorbed error allows it. The key is recorded even when this
			// returns false.
			if (this.message.equals(message) && this.severity.getPriority() >= severity.getPriority()) {
				if (onConfirm != null)
					confirmActions.add(onConfirm);
				if (onCancel != null)
					cancelActions.add(onCancel);
				cancelable &= onCancel != null;
				this.retryable &= retryable;
				return true;
			} else
				return false;
		}

		public Iterable<Action0> getCancelActions() {
			return cancelActions;
		}

		public Releasable getDialog() {
			return dialog;
		}

		public String getMessage() {
			return message;
		}

		public Iterable<Action0> getConfirmActions() {
			return confirmActions;
		}

		public Severity getSeverity() {
			return severity;
		}

		public boolean isRetryable() {
			return retryable;
		}

		public boolean isCancelable() {
			return cancelable;
		}

		public PendingError(String message, Severity severity, Releasable dialog, Action0 onRetry, Action0 onCancel, boolean retryable) {
			this.message = message;
			this.confirmActions = new ArrayList<>(5);
			this.seenKeys = new HashSet<>(5);
			this.cancelActions = new ArrayList<>(5);
			this.severity = severity;
			this.dialog = dialog;

			this.retryable = retryable;
			if (onRetry != null)
				this.confirmActions.add(onRetry);

			if (onCancel != null)
				this.cancelActions.add(onCancel);
			// Cancelable exactly when a cancel callback was given.
			this.cancelable = onCancel != null;
		}
	}

	public void setHolders(ViewGroup dialogHolder, ViewGroup errorHolder) {
		holder = dialogHolder;
		fallbackHolder = errorHolder;
		// Queued errors are replayed only once a dialog holder exists; a fallback holder alone
		// does not flush them.
		if(holder != null)
			pendingNotifier.flush(this);
	}

	@Override
	public void reportError(
			Throwable t,
			Exception e,
			Severity severity,
			Object sourceClient,
			Action0 onRetry,
			Action0 onCancel,
			boolean retryable) {
		String logMessage = "Handle error, holder: " + holder;
		// Queued rather than shown while there is no dialog holder.
		if (holder == null) {
			pendingNotifier.enqueue(t, e, severity, sourceClient, onRetry, onCancel, retryable);
		} else {
			super.reportError(t, e, severity, sourceClient, onRetry, onCancel, retryable);
		}
	}

	/**
	 * Returns true after taking the pending error and running its cancel actions when it accepts
	 * cancel; otherwise returns false and changes nothing.
	 */
	@Override
	public boolean isRetryable() {
		// do cancel if the option is available
		if(pendingError != null && pendingError.isCancelable()) {
			runCancelActions();
			return true;
		} else
			return false;
	}
}
