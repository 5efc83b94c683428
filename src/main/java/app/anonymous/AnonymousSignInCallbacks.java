package app.anonymous;

import live.hatch.viewmodel.modules.AnonymousSignInViewModel;

import app.auth.AuthenticationResponse;
import app.viewmodel.HatchCardsContract;

import rx.Observable;

/**
 * View contract for anonymous sign-in. It supplies the transformer from authentication responses
 * to results and the stream of anonymous sign-in results.
 */
public interface AnonymousSignInCallbacks extends HatchCardsContract {
    /**
     * Sets up a transformer that turns authentication responses into sign-in results
     * @param errorId Error ID
     * @param authInitiated Sign-in flag
     */
    Observable.Transformer<AuthenticationResponse, AnonymousSignInViewModel.SignInResult> signInTransformer(
            String errorId,
            boolean authInitiated);

    /**
     * Observe anonymous sign ins
     * @return Anonymous sign ins
     */
    Observable<AnonymousSignInViewModel.AnonymousSignInResult> observeAnonymousSignIn();
}
