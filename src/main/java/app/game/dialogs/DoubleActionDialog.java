/*
 * Builds a two-button dialog in which each button runs an action stored in the fragment arguments.
 * newInstance merges the base class's label and layout arguments with the two parcelable actions
 * into one Bundle. setClickListeners rewires the primary and secondary views so that a click reads
 * back the matching action, hands it to the host activity and then closes the dialog. A tap on the
 * root view closes the dialog without running anything.
 */
package app.game.dialogs;

import android.os.Bundle;

import live.hatch.activity.DoubleButtonDialog;

import app.account.action.ActivityAction;
import app.activity.BaseActivity;
import app.viewmodel.BaseViewModel;

public class DoubleActionDialog extends DoubleButtonDialog<BaseViewModel> {
  public static final String PRIMARY_ACTION_KEY = "game-primary-action";
  public static final String SECONDARY_ACTION_KEY = "game-secondary-action";

  public static DoubleActionDialog newInstance(
      int icon,
      int text,
      int primaryLabel,
      int secondLineLabel,
      int contentLayout,
      ActivityAction primaryAction,
      ActivityAction secondaryAction) {
    Bundle args = DoubleButtonDialog.buildLabelArguments(
        icon,
        text,
        primaryLabel,
        secondLineLabel,
        contentLayout
    );
    // The actions are stored as Parcelables in the arguments, which the framework keeps when it
    // recreates the fragment, so a rebuilt dialog can still run them.
    args.putParcelable(PRIMARY_ACTION_KEY, primaryAction);
    args.putParcelable(SECONDARY_ACTION_KEY, secondaryAction);
    DoubleActionDialog dialog = new DoubleActionDialog();
    dialog.setArguments(args);
    return dialog;
  }

  private ActivityAction getAction(String key) {
    return getArguments().getParcelable(key);
  }

  private void handleButtonAction(String buttonKey) {
    ActivityAction action = getAction(buttonKey);
    BaseActivity<?> baseActivity = getBaseActivity();
    // If the action is missing or the dialog is no longer attached to a BaseActivity, the action
    // is skipped but the dialog still closes below.
    if (action != null && baseActivity != null) {
      baseActivity.bindResultStream(action);
    }
    close();
  }

  /**
   * Reassigns the click listeners to invoke the stored actions, and also
   * dismiss the dialog.
   */
  @Override
  public void setClickListeners() {
    secondaryView.setOnClickListener((v) -> handleButtonAction(SECONDARY_ACTION_KEY));

    primaryView.setOnClickListener((v) -> handleButtonAction(PRIMARY_ACTION_KEY));

    // A tap outside the buttons only dismisses the dialog and runs neither action.
    rootView.setOnClickListener((v) -> close());
  }
}
