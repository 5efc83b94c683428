/*
 * Overlay dialog with accept and deny buttons whose clicks run the actions given to
 * setOnResultListeners until setAccepted(true) is called. The buttons are held in a separate
 * ButtonViews object, which ButterKnife binds against this view only in the constructors that take
 * an AttributeSet.
 */
package live.hatch.view.control.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.R;

import rx.functions.Action0;

public class AcceptRejectOverlayView
				extends
					OverlayDialog {

	public static class ButtonViews {

		@BindView(R.id.overlay_dialog_yes_no_buttons_accept)
		public View acceptView;

		@BindView(R.id.overlay_dialog_yes_no_buttons_deny)
		public View denyView;

	}


	public final ButtonViews buttons = new ButtonViews();

	/**
	 * While true, both click handlers ignore taps.
	 */
	public boolean accepted = false;


	public AcceptRejectOverlayView(Context context) {

		super(context);
	}

	public AcceptRejectOverlayView(
					Context context,
					AttributeSet attrs) {

		super(context, attrs);

		this.bindViews(attrs, 0, 0);
	}

	public AcceptRejectOverlayView(
					Context context,
					AttributeSet attrs,
					int defStyleAttr) {

		super(context, attrs, defStyleAttr);

		this.bindViews(attrs, defStyleAttr, 0);
	}

	public AcceptRejectOverlayView(
					Context context,
					AttributeSet attrs,
					int defStyleAttr,
					int defStyleRes) {

		super(context, attrs, defStyleAttr, defStyleRes);

		this.bindViews(attrs, defStyleAttr, defStyleRes);
	}


	private void bindViews(
					AttributeSet attrs,
					int defStyleAttr,
					int defStyleRes) {

		ButterKnife.bind(this.buttons, this);
	}


	/**
	 * accepted is checked when a click happens, not when the listener is set, so listeners set
	 * earlier stop firing once setAccepted(true) is called.
	 */
	public void setOnResultListeners(Action0 acceptAction, Action0 denyAction) {

		this.buttons.acceptView.setOnClickListener(v -> {
			if (!this.accepted) {
				acceptAction.call();
			}
		});

		this.buttons.denyView.setOnClickListener(v -> {
			if (!this.accepted) {
				denyAction.call();
			}
		});
	}

	/**
	 * Deny is enabled only while not accepted; the accept view's activated state mirrors the flag.
	 */
	public void setAccepted(boolean accepted) {

		this.accepted = accepted;

		this.buttons.acceptView.setActivated(accepted);
		this.buttons.denyView.setEnabled(!accepted);
	}

}
