/*
 * Keeps the dialog's whole configuration in its arguments Bundle. The static factories pack
 * resource ids and optional actions, and createView later reads them back to fill and show views
 * and to wire the buttons. A resource id of 0 means not set, and the matching view is left as the
 * layout defines it. A button click looks up that button's action by key, hands any action found
 * to the application's background ops, and then closes the dialog.
 */
package live.hatch.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import app.account.action.AppAction;
import app.activity.CloseableFragment;
import app.viewmodel.HatchCardsContract;

import live.hatch.R;
import live.hatch.service.IErrorHandler;
import live.hatch.view.component.ExtendedTextView;

/**
 * Displays a universal dialog (info, prompt, etc.) with customizable content and
 * two action buttons with optional payloads.
 * Payload is dispatched to the action executor with UI-blocking severity
 */
public class DoubleButtonDialog<VMType extends HatchCardsContract> extends CloseableFragment<VMType> {

	public static final String ICON_RES_ID_KEY = "icon-res-id";
	public static final String TITLE_LABEL_KEY = "title-label";
	public static final String MESSAGE_LABEL_KEY = "message-label";
	public static final String SECONDARY_LABEL_KEY = "secondary-label";
	public static final String PRIMARY_LABEL_KEY = "primary-label";
	public static final String PRIMARY_ACTION_KEY = "primary-action";
	public static final String SECONDARY_ACTION_KEY = "secondary-action";

	public View rootView;

	@BindView(R.id.dialog_double_button_icon)
	public ImageView imageView;

	@BindView(R.id.dialog_double_button_title)
	public ExtendedTextView titleView;

	@BindView(R.id.dialog_double_button_message)
	public ExtendedTextView messageView;

	@BindView(R.id.dialog_double_button_secondary)
	public ExtendedTextView secondaryView;

	@BindView(R.id.dialog_double_button_primary)
	public ExtendedTextView primaryView;

	public static DoubleButtonDialog<?> newYesNoDialog(final int titleResId, final int messageResId) {
		// Icon id 0 means no icon is applied, and the null actions make both buttons merely close.
		return newDialog(0, titleResId, messageResId, R.string.confirmation_yes_no_yes, R.string.confirmation_yes_no_no, null, null);
	}

	public static DoubleButtonDialog<?> newDialogWithSecondaryFirst(final int iconResId, final int titleResId, final int messageResId) {
		// The labels are swapped compared with newYesNoDialog: the ..._no string goes to the
		// primary view and the ..._yes string to the secondary view. Neither button carries an
		// action.
		return newDialog(iconResId, titleResId, messageResId, R.string.confirmation_yes_no_no, R.string.confirmation_yes_no_yes, null, null);
	}

	public static DoubleButtonDialog<?> newDialog(final int iconResId, final int titleResId, final int messageResId, final int primaryResId, final int secondaryResId, final AppAction primary, final AppAction secondary) {
		final Bundle bundle = buildArguments(iconResId, titleResId, messageResId, primaryResId, secondaryResId, primary, secondary);
		final DoubleButtonDialog dialog = new DoubleButtonDialog();
		dialog.setArguments(bundle);
		return dialog;
	}

	/**
	 * actionArg is the Bundle key of the clicked button; a missing or null action skips the
	 * report, and the dialog closes in both cases.
	 */
	private void handleButtonAction(final String actionArg) {
		final AppAction action = getActionArgument(actionArg);
		if (action != null) {
			getHatchApplication().getBackgroundOps().reportError(action, IErrorHandler.Severity.UI_BLOCKING);
		}
		close();
	}

	public static Bundle buildLabelArguments(final int iconResId, final int titleResId, final int messageResId, final int primaryResId, final int secondaryResId) {
		final Bundle result = new Bundle();
		result.putInt(ICON_RES_ID_KEY, iconResId);
		result.putInt(TITLE_LABEL_KEY, titleResId);
		result.putInt(MESSAGE_LABEL_KEY, messageResId);
		result.putInt(SECONDARY_LABEL_KEY, secondaryResId);
		result.putInt(PRIMARY_LABEL_KEY, primaryResId);
		return result;
	}

	public static Bundle buildArguments(final int iconResId, final int titleResId, final int messageResId, final int primaryResId, final int secondaryResId, final AppAction primary, final AppAction secondary) {
		final Bundle result = buildLabelArguments(iconResId, titleResId, messageResId, primaryResId, secondaryResId);
		// Null actions are stored as null entries; getActionArgument then returns null and the
		// button only closes.
		result.putParcelable(PRIMARY_ACTION_KEY, primary);
		result.putParcelable(SECONDARY_ACTION_KEY, secondary);
		return result;
	}

	private AppAction getActionArgument(final String actionArg) {
		// Expects arguments set through newDialog or setArguments; without them getArguments() is
		// null here.
		return (AppAction) getArguments().getParcelable(actionArg);
	}

	private void applyArguments() {
		final Bundle args = getArguments();
		// Defaults of 0 cover keys absent from the Bundle, which the checks below treat the same
		// as an explicit 0.
		final int iconResId = args.getInt(ICON_RES_ID_KEY, 0);
		final int titleResId = args.getInt(TITLE_LABEL_KEY, 0);
		final int messageResId = args.getInt(MESSAGE_LABEL_KEY, 0);
		final int secondaryResId = args.getInt(SECONDARY_LABEL_KEY, 0);
		final int primaryResId = args.getInt(PRIMARY_LABEL_KEY, 0);

		if (iconResId != 0) {
			// Set as the background, not the image source, so the drawable is stretched to the
			// view's bounds.
			imageView.setBackgroundResource(iconResId);
			imageView.setVisibility(View.VISIBLE);
		}

		if (titleResId != 0) {
			titleView.setText(titleResId);
			titleView.setVisibility(View.VISIBLE);
		}

		if (messageResId != 0) {
			messageView.setText(messageResId);
			messageView.setVisibility(View.VISIBLE);
		}

		if (secondaryResId != 0) {
			secondaryView.setText(secondaryResId);
			secondaryView.setVisibility(View.VISIBLE);
		}

		if (primaryResId != 0) {
			primaryView.setText(primaryResId);
			primaryView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View createView(final LayoutInflater layoutInflater, final ViewGroup container, final Bundle savedInstanceState) {
		// attachToRoot is false because the view is returned from createView and attached by the
		// caller.
		rootView = layoutInflater.inflate(R.layout.overlay_customizable_dialog, container, false);
		// Binding must come before applyArguments and setClickListeners, which both use the bound
		// views.
		bindViews(rootView);
		applyArguments();
		setClickListeners();
		return rootView;
	}

	public void setClickListeners() {
		secondaryView.setOnClickListener(view -> handleButtonAction(SECONDARY_ACTION_KEY));
		primaryView.setOnClickListener(view -> handleButtonAction(PRIMARY_ACTION_KEY));
		// Taps on the root that a button does not consume close the dialog without dispatching any
		// action.
		rootView.setOnClickListener(view -> close());
	}

	@Override
	public ViewGroup getContentContainer() {
		return null;
	}
}
