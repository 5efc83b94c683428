package app.presenter;

import app.account.action.AppAction;

/**
 * Shows the sign-in screens: the prompt, the required notice, the passcode and sign-in itself.
 */
public interface SignInNavigator {

    void showPasscode();

    void showSignInPrompt(String message, AppAction signUpSource);

    void showSignInRequired(String message);

    void showSignIn(boolean canClose);

    void showSignInWithCallback(boolean canClose, AppAction signUpSource);
}
