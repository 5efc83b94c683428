/*
 * Shows a dialog for an AppAction passed in the arguments and hands that action to the background
 * operations' showError as UI-blocking. This happens when the dialog's single button is pressed
 * or, failing that, when the fragment pauses. The action is cleared as it is dispatched, so the
 * button and onPause cannot both send it.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import live.hatch.service.IErrorHandler;
import live.hatch.view.control.dialog.SingleButtonOverlayDialog;

import app.account.action.AppAction;
import app.activity.CloseableFragment;
import app.viewmodel.BaseViewModel;

public abstract class PendingActionFragment extends CloseableFragment<BaseViewModel>
{
  public static final String PENDING_ACTION_KEY = "pending-action";

  public AppAction pendingAction = null;

  //region Public Methods

  public void setPendingAction(AppAction pendingAction)
  {
    // Replaces the whole arguments bundle; createView reads the action back into pendingAction.
    Bundle arguments = new Bundle();
    arguments.putParcelable(PENDING_ACTION_KEY, pendingAction);
    setArguments(arguments);
  }

  public abstract int getLayoutId();
  public abstract SingleButtonOverlayDialog getActionDialog();

  //endregion

  //region Private/Protected Methods

  private void dispatchPendingAction() {
    if (pendingAction != null) {
      AppAction action = pendingAction;
      pendingAction = null; //make sure same action can't dispatch twice
      getHatchApplication().getBackgroundOps().showError(action, IErrorHandler.Severity.UI_BLOCKING);
    }
  }

  //endregion

  //region Lifecycle Methods

  @Override public void onPause()
  {
    super.onPause();
    dispatchPendingAction();
  }

  @Override public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(getLayoutId(), container, false);
    bindViews(root);
    pendingAction = getArguments().getParcelable(PENDING_ACTION_KEY);
    // Without an action there is nothing to show, so the fragment closes at once and returns its
    // bare view.
    if (pendingAction == null) {
      close();
      return root;
    }

    SingleButtonOverlayDialog dialog = getActionDialog();
    dialog.setSingleButtonAction(
        () -> {
          dispatchPendingAction();
          close();
        }
    );
    return root;
  }

  //endregion
}
