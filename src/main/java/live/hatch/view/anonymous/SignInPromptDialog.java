/*
 * Shows a blurred overlay holding a two-button sign-in prompt. Subclasses decide whether the
 * profile wording is shown, may supply an event logger, and define what happens when the user
 * chooses to sign in. createView inflates and binds the layout and turns on the blur. onFirstStart
 * uses those bound views to set up the buttons, so it must run after createView. Cancel and the
 * back key both log a rejection and close once the close observable emits. Accept logs, closes at
 * once, then calls onSignInRequested.
 */
package live.hatch.view.anonymous;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import eightbitlab.com.blurview.BlurView;

import live.hatch.R;
import live.hatch.data.LogStream;
import live.hatch.view.control.dialog.DoubleButtonOverlayDialog;

import app.activity.CloseableFragment;
import app.presenter.EventLogger;
import app.util.RxUtils;
import app.viewmodel.BaseViewModel;

import rx.Observable;

/*
 * Base dialog that asks the user to sign in.  Basically a wrapper for DoubleButtonOverlayDialog that displays prompt
 * title, message, etc.
 */
public abstract class SignInPromptDialog extends CloseableFragment<BaseViewModel> {
    @BindView(R.id.overlay_sign_in_prompt_blur) public BlurView blurView;
    @BindView(R.id.overlay_sign_in_prompt_dialog) public DoubleButtonOverlayDialog dialogView;

    public abstract boolean shouldShowProfilePrompt();
    public abstract EventLogger getEventLogger();

    @Override
    public void onFirstStart(){
        final Context context = getSafeContext();
        final String cancelButtonText = context.getString(R.string.anonymous_user_sign_in_prompt_button_cancel);
        final String acceptButtonText = context.getString(R.string.anonymous_user_sign_in_prompt_button_sign_in);

        dialogView.setButtons(this::onCancelPressed, cancelButtonText, this::onAcceptPressed, acceptButtonText);
        dialogView.focusText1();

        // The title and description are replaced only when the subclass asks for the profile
        // prompt; otherwise they are left as they are.
        if(shouldShowProfilePrompt()){
            setDialogTitle(getString(R.string.game_menu_create_profile_prompt_title));
            setDialogDescription(getString(R.string.game_menu_create_profile_prompt_message));
        }
    }


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View root = inflater.inflate(R.layout.overlay_sign_in_prompt, container, false);
        bind(this, root);

        enableBlur(blurView);

        return root;
    }

    public void setDialogDescription(CharSequence description){
        dialogView.setDescription(description);
    }

    public void setDialogTitle(CharSequence title){
        dialogView.setTitle(title);
    }

    private void onCancelPressed(){
        logEvent("APP_REJECT_SIGNUPDIALOG");

        // The close waits for createCloseObservable to emit, so a subclass can override that
        // method to delay or gate the close.
        subscribeToActionLifecycle(createCloseObservable(), o -> close());
    }

    private void logEvent(final String eventName){
        final EventLogger eventLogger = getEventLogger();

        // The logger is optional: a null logger skips logging instead of failing.
        if(eventLogger != null){
            eventLogger.logStream(LogStream.USER, eventName);
        }
    }

    private void onAcceptPressed() {
        logEvent("APP_ACCEPT_SIGNUPDIALOG");
        // close is requested before onSignInRequested runs, so the sign-in flow starts with this
        // dialog already on its way out.
        close();
        onSignInRequested();
    }

    public abstract void onSignInRequested();

    @Override
    public boolean hasErrorHandler(){
        return false;
    }

    /**
     * The default emits one placeholder value immediately, so cancel closes without delay.
     */
    public Observable<?> createCloseObservable() {
        return Observable.just(RxUtils.NO_VALUE);
    }

    @Override
    public boolean onBackPressed(){
        onCancelPressed();
        return true;
    }
}
