/*
 * Shows dialogs of several shapes and exposes a Result for a given AppAction through
 * observeDialogAction. Button callbacks are RxJava Action0 values, always passed positive first
 * and then negative.
 */
package app.presenter;

import rx.Observable;
import rx.functions.Action0;

import app.account.action.AppAction;
import app.result.Result;
import app.rx.ResumableComponent;

public interface DialogPresenter extends ResumableComponent {
    Observable<Result<?>> observeDialogAction(AppAction appAction);

    void showActionPrompt(String title, String message, Action0 positiveAction, Action0 negativeAction, CharSequence positiveText, CharSequence negativeText);

    void showChoiceDialog(String title, String message, Action0 positiveAction, Action0 negativeAction);

    /**
     * Unlike the other prompts, title, message and button texts here are int values rather than
     * Strings or CharSequences.
     */
    void showCountDialog(int titleRes, int messageRes, Action0 positiveAction, Action0 negativeAction, int positiveRes, int negativeRes);

    void showInfoDialog(AppAction appAction, CharSequence title, CharSequence message, boolean flag);

    void showRetryPrompt(AppAction appAction);

    /**
     * Two booleans sit apart in the argument list, one before and one after the button texts, so
     * their positions are easy to confuse.
     */
    void showRichDialog(AppAction appAction, CharSequence title, CharSequence message, boolean flag, CharSequence positiveText, CharSequence negativeText, boolean otherFlag);
}
