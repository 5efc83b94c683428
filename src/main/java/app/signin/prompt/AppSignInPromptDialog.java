/*
 * A sign-in prompt dialog whose close behaviour comes from its arguments and an optional callback.
 * newInstance stores whether to finish the host activity on cancel, and keeps the action to run.
 * The other overrides connect the base dialog to the application's client info as logger, its
 * account service and the current game session.
 */
package app.signin.prompt;

import android.os.Bundle;

import live.hatch.view.anonymous.SignInPromptDialog;

import app.presenter.EventLogger;
import app.util.RxUtils;

import rx.Observable;
import rx.functions.Action0;

/**
 * Extension of the sign-in prompt dialog.
 */
public class AppSignInPromptDialog extends SignInPromptDialog {
  public final static String FINISH_ON_CANCEL_ARG = "finish-activity-on-cancel";
  /**
   * Held only on the instance, not in the arguments bundle. A dialog recreated by the framework
   * through its no-argument constructor therefore has null here and falls back to the base close
   * behaviour.
   */
  public Action0 onSignInAction = null;

  public static AppSignInPromptDialog newInstance(
      final Action0 onSignInAction,
      boolean finishActivityOnCancel) {
    AppSignInPromptDialog dialog = new AppSignInPromptDialog();
    Bundle args = new Bundle();
    args.putBoolean(FINISH_ON_CANCEL_ARG, finishActivityOnCancel);
    dialog.setArguments(args);
    dialog.onSignInAction = onSignInAction;
    return dialog;
  }

  @Override
  public Observable<?> createCloseObservable() {
    boolean finishOnCancel;
    {
      Bundle args = getArguments();
      // Missing arguments count as false, so the activity is finished only when the flag was
      // explicitly set.
      finishOnCancel = args != null && args.getBoolean(FINISH_ON_CANCEL_ARG);
    }
    if(finishOnCancel) {
      // The activity is finished as soon as the close observable is created, before the callback
      // runs or the base observable is built.
      getActivity().finish();
    }
    // With no callback, the base close observable is used. Otherwise the callback runs immediately
    // and a single NO_VALUE item is emitted.
    if(onSignInAction == null) {
      return super.createCloseObservable();
    } else {
      onSignInAction.call();
      return Observable.just(RxUtils.NO_VALUE);
    }
  }

  @Override
  public EventLogger getEventLogger() {
    return getHatchApplication().getClientInfo();
  }

  @Override
  public boolean shouldShowProfilePrompt() {
    // The profile prompt is shown only while there is an active game.
    return getHatchApplication()
        .getSubscriptionService()
        .getGameSession().first != null;
  }

  @Override
  public void onSignInRequested() {
    // The account service's showSignIn is called with true.
    getHatchApplication().getAccountService().showSignIn(true);
  }
}
