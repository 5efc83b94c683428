/*
 * Routes dialog requests to the ShellNavigator. showInfoDialog takes its yes and cancel labels
 * from resources and goes through showRichDialog, which merges title and description into one text
 * and binds a new ConfirmationDialog as a view model. showActionPrompt and showChoiceDialog hand
 * their arguments straight to the navigator's dialog methods, and showCountDialog resolves
 * resource ids before reusing showActionPrompt.
 */
package app.audio.aac;

import android.content.Context;
import android.text.TextUtils;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.view.control.dialog.ConfirmationDialog;

import app.account.action.AppAction;
import app.presenter.ShellNavigator;

import rx.functions.Action0;

/**
 * Bridging service for issuing confirmations and prompts on Android.
 */
public class ConfirmationDialogController extends AppScopedBase {
    public final Context context;
    public final ShellNavigator dialogHost;

    public ConfirmationDialogController(Context context, HatchApplication application,
                                        ShellNavigator dialogHost) {
        super(application);
        this.context = context;
        this.dialogHost = dialogHost;
    }

    @Override
    public void showInfoDialog(AppAction outcome, CharSequence title, CharSequence description,
                               boolean permanent) {
        // Info dialogs always use the unfaded look.
        showRichDialog(outcome, title, description, permanent,
                context.getString(R.string.confirmation_yes),
                context.getString(R.string.confirmation_cancel),
                false);
    }

    @Override
    public void showRichDialog(AppAction outcome, CharSequence title,
                               CharSequence description, boolean permanent,
                               CharSequence yesText, CharSequence noText,
                               boolean faded) {
        // The dialog has one text, so a description goes on its own line under the title.
        final CharSequence text = description == null ? title
                : title == null ? description : TextUtils.concat(title, "\n", description);
        // The text is the title alone when description is null and the description alone when
        // title is null; with both null the dialog gets null text. For example, title "Delete?"
        // and description "This cannot be undone" become "Delete?\nThis cannot be undone".
        dialogHost.bindViewModel(ConfirmationDialog.newInstance(outcome, text, yesText, noText,
                faded));
    }

    @Override
    public void showActionPrompt(String title, String description, Action0 touchAction,
                                 Action0 cancellation, CharSequence buttonText1,
                                 CharSequence buttonText2) {
        dialogHost.showDetailedDialog(title, description, touchAction, cancellation,
                buttonText1, buttonText2);
    }

    @Override
    public void showChoiceDialog(String title, String blurb, Action0 touchAction,
                                 Action0 cancellation) {
        dialogHost.showConfirmDialog(title, blurb, touchAction, cancellation);
    }

    @Override
    public void showCountDialog(int title, int subtitle, Action0 touchAction, Action0 cancellation,
                                int buttonText1, int buttonText2) {
        // All four ints must be string resource ids, because context.getString throws
        // Resources.NotFoundException for an unknown id.
        showActionPrompt(context.getString(title), context.getString(subtitle), touchAction,
                cancellation, context.getString(buttonText1),
                context.getString(buttonText2));
    }
}
