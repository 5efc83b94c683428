/*
 * Bottom popup that asks the user to confirm a pending AppAction. newInstance stores the action,
 * title, button labels and destructive flag in the arguments bundle. bindContentView binds the
 * ConfirmView, hides the done control and wires accept and deny to complete. complete acts once
 * per instance: accept closes the popup and passes the action to the deep link router's
 * showRetryPrompt, deny only closes it, and onDestroy only marks the result as sent.
 */
package live.hatch.view.control.dialog;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.view.control.ConfirmView;
import live.hatch.view.control.OldBottomPopupDialog;

import app.account.action.AppAction;
import app.viewmodel.BaseViewModel;

public class ConfirmationDialog
				extends
					OldBottomPopupDialog<BaseViewModel> {

	public static class Views {

		@BindView(R.id.confirm_popup_confirm)
		public ConfirmView confirmView;
	}

	public static final String ARG_PENDING_ACTION = "pending-action";

	public static final String ARG_TITLE = "title";

	public static final String ARG_ACCEPT_LABEL = "accept-label";

	public static final String ARG_DENY_LABEL = "deny-label";

	public static final String ARG_DESTRUCTIVE = "destructive-operation";


	public Unbinder unbinder = null;

	public AppAction pendingAction;

	public final Views views = new Views();

	/**
	 * Makes complete act only once, whichever of accept, deny or destroy happens first.
	 */
	public boolean resultSent = false;

	private void complete(boolean callAction, boolean close) {
		if (this.resultSent) {
			return;
		}

		this.resultSent = true;

		final HatchApplication app = this.getHatchApplication();

		// The popup is closed before the action is handed off.
		if (close) {
			this.close();
		}

		if (callAction) {
			app.getDeepLinkRouter()
							.showRetryPrompt(this.pendingAction);
		}
	}


	public static ConfirmationDialog newInstance(
		AppAction pendingAction,
		CharSequence title,
		CharSequence acceptLabel,
		CharSequence denyLabel,
		boolean isDestructive) {


		final ConfirmationDialog result =
				new ConfirmationDialog();

		final Bundle arguments = new Bundle();

		arguments.putParcelable(ARG_PENDING_ACTION, pendingAction);

		arguments.putCharSequence(ARG_TITLE, title);

		arguments.putCharSequence(ARG_ACCEPT_LABEL, acceptLabel);

		arguments.putCharSequence(ARG_DENY_LABEL, denyLabel);

		arguments.putBoolean(ARG_DESTRUCTIVE, isDestructive);

		result.setArguments(arguments);

		return result;
	}


	@Override
	public CharSequence getTitle() {
		Bundle bundle = this.getArguments();

		return bundle.getCharSequence(ARG_TITLE);
	}

	@Override
	public void bindContentView(View view) {
		final Bundle arguments = this.getArguments();

		this.unbinder = ButterKnife.bind(this.views, view);

		this.setDoneVisible(false);

		final CharSequence acceptLabel = arguments.getCharSequence(ARG_ACCEPT_LABEL);
		final CharSequence denyLabel = arguments.getCharSequence(ARG_DENY_LABEL);
		final boolean isDestructive = arguments.getBoolean(ARG_DESTRUCTIVE, false);

		this.views.confirmView.configure(
						acceptLabel,
						denyLabel,
						isDestructive,
						() -> {
							this.complete(true, true);
						},
						() -> {
							this.complete(false, true);
						});

		// The accept lambda reads this.pendingAction when it runs, not when it is created, so
		// assigning the field after configure still reaches it.
		this.pendingAction = arguments.getParcelable(ARG_PENDING_ACTION);
	}

	@Override
	public void onDestroy() {

		// unbind views

		if (this.unbinder != null) {
			this.unbinder.unbind();
		}

		// With both flags false this only sets resultSent, so a popup destroyed without a choice
		// never passes the action on.
		this.complete(false, false);

		super.onDestroy();
	}


	@Override
	public int getContentLayoutId() {

		return R.layout.confirm_popup;
	}

}
