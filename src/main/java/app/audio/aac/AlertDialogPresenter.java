/*
 * Shows alert dialogs for an AppAction on the activity that the gateway delivers, not on the
 * stored Context. showInfoDialog supplies default yes and cancel labels and hands off to
 * showRichDialog. showRichDialog waits on gateway.observeCreated() through the inherited delegate,
 * then builds and shows the dialog. The positive button leads to showRetryPrompt. The negative
 * button and cancelling both lead to onPrepared with the same action.
 */
package app.audio.aac;

import android.app.AlertDialog;
import android.content.Context;

import live.hatch.HatchApplication;
import live.hatch.R;

import app.account.action.AppAction;

import app.presenter.ActivityGateway;

import rx.functions.Action0;

public class AlertDialogPresenter extends AppScopedBase {
    /**
     * Used only to resolve the default button labels in showInfoDialog.
     */
    public final Context context;
    public final ActivityGateway gateway;

    public AlertDialogPresenter(
            Context context,
            HatchApplication application,
            ActivityGateway gateway) {
        super(application);

        this.context = context;
        this.gateway = gateway;
    }

    @Override
    public void showInfoDialog(
            AppAction action,
            CharSequence title,
            CharSequence message,
            boolean leftHanded) {
        showRichDialog(
                action,
                title,
                message,
                leftHanded,
                context.getString(R.string.confirmation_yes),
                context.getString(R.string.confirmation_cancel),
                false);
    }

    @Override
    public void showRichDialog(
            AppAction action,
            CharSequence title,
            CharSequence message,
            boolean leftHanded,
            CharSequence positiveButton,
            CharSequence negativeButton,
            boolean retry) {
        // The builder runs inside the callback, so the dialog uses the activity that observable
        // delivers, with a Material light alert theme. Each activity handed to the callback gets
        // its own dialog.
        delegate.attachObservable(gateway.observeCreated(), activity -> {
            new AlertDialog
                    .Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(positiveButton, (d, w) -> showRetryPrompt(action))
                    .setNegativeButton(negativeButton, (d, w) -> onPrepared(action))
                    .setCancelable(leftHanded)
                    .setOnCancelListener(d -> onPrepared(action))
                    .create().show();
        });
    }

    @Override
    public void showCountDialog(
            int title,
            int message,
            Action0 positivePress,
            Action0 negativePress,
            int positiveTitle,
            int negativeTitle) {
    }

    @Override
    public void showActionPrompt(
            String title,
            String message,
            Action0 positivePress,
            Action0 negativePress,
            CharSequence positiveTitle,
            CharSequence negativeTitle) {
    }

    @Override
    public void showChoiceDialog(String title, String message, Action0 positivePress, Action0 negativePress) {
    }
}
