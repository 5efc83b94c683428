/*
 * Shell-level navigation and UI contract. It adds PendingIntent factories, deep-link and
 * activity-result handling, sign-in and sign-out screens, dialogs, messages, loading state and
 * app-level actions such as restart and close. Each create*Intent method takes an Action1<Intent>
 * as its first argument, followed by arguments specific to that target. Most methods are void and
 * return nothing to the caller; the Observable-returning ones are observeActivityResult and
 * observeDialogResult.
 */
package app.presenter;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.Map;

import live.hatch.activity.relationship.FriendsHubFragment;
import live.hatch.data.authentication.AuthenticationErrorCause;
import live.hatch.data.authentication.AuthenticationProviderType;
import live.hatch.data.gamesession.GameSession;
import live.hatch.data.item.ItemDetails;
import live.hatch.data.ranking.LeaderboardMode;
import live.hatch.data.signin.SignOutReason;
import live.hatch.viewmodel.signin.PresentedAuthOptions;
import live.hatch.viewmodel.signin.PresentedSignInSignUp;

import app.activity.BaseActivity;
import app.activity.CloseableFragment;
import q.a.v3.overlay.BottomSheetFragment;
import app.analytics.LogStreamInfo;
import app.auth.ProviderAuthData;
import app.game.OngoingGame;
import app.competition.data.Competition;
import app.linking.token.OwnProfile;
import app.account.action.AppAction;
import app.rx.GameEvent;
import app.account.action.ActivityCallback;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import app.rx.ResumableComponent;

/**
 * Combines ContentNavigator, DialogNavigator, SignInNavigator and ResumableComponent, so one
 * implementation must cover all of their methods, including every log method.
 */
public interface ShellNavigator extends ContentNavigator, DialogNavigator, SignInNavigator, ResumableComponent {
    /**
     * Takes boolean, Bundle, boolean, while restoreState takes boolean, int, Bundle. The Bundle
     * sits in a different position in each, so the two calls are not interchangeable.
     */
    void applyState(boolean flag, Bundle bundle, boolean otherFlag);

    void bindViewModel(BottomSheetFragment<?> bottomSheetFragment);

    /**
     * Two String ids follow the boolean and can be swapped without a compile error.
     */
    PendingIntent createChatIntent(Action1<Intent> intentSetup, boolean flag, String id, String otherId);

    PendingIntent createFriendIntent(Action1<Intent> intentSetup, String id);

    PendingIntent createFriendsHubIntent(Action1<Intent> intentSetup, FriendsHubFragment.OpenedView openedView);

    PendingIntent createGameIntent(Action1<Intent> intentSetup, String id, String otherId);

    /**
     * Three positional Strings come before the LogStreamInfo. createShareIntent has four, so the
     * argument counts differ between the two.
     */
    PendingIntent createInviteIntent(Action1<Intent> intentSetup, String first, String second, String third, LogStreamInfo logStreamInfo);

    PendingIntent createMainIntent(Action1<Intent> intentSetup);

    PendingIntent createNotificationIntent(Action1<Intent> intentSetup, String id);

    PendingIntent createProfileIntent(Action1<Intent> intentSetup, String id);

    PendingIntent createSearchIntent(Action1<Intent> intentSetup, String query);

    PendingIntent createSettingsIntent(Action1<Intent> intentSetup);

    PendingIntent createShareIntent(Action1<Intent> intentSetup, String first, String second, String third, String fourth, LogStreamInfo logStreamInfo);

    PendingIntent createStoreIntent(Action1<Intent> intentSetup, String id);

    void finishActivity();

    void finishFlow();

    /**
     * Shares its leading Activity, int and boolean with handleResult but adds a second int before
     * the Bundle.
     */
    void handleActivityResult(Activity activity, int code, boolean flag, int otherCode, Bundle bundle);

    /**
     * Has the same Uri and boolean parameters as openDeepLink, so only the method name tells the
     * two apart.
     */
    void handleDeepLink(Uri uri, boolean flag);

    void handleResult(Activity activity, int code, boolean flag, Bundle bundle);

    void handleSignOut(SignOutReason signOutReason);

    void hideKeyboard();

    void hideLoading();

    /**
     * Unlike handleSignOut, this takes a boolean before the SignOutReason.
     */
    void onSignOutChanged(boolean flag, SignOutReason signOutReason);

    void openDeepLink(Uri uri, boolean flag);

    void openFriendsHub(FriendsHubFragment.OpenedView openedView, String id);

    void openGameLobby(GameSession gameSession, ItemDetails itemDetails, String first, String second);

    /**
     * Mixes a GameEvent, a boolean, a LeaderboardMode and a String map after the id.
     */
    void openLeaderboard(String id, GameEvent gameEvent, boolean flag, LeaderboardMode leaderboardMode, Map<String, String> properties);

    void openStore(String id);

    void openUrl(String url);

    void openWebView(String url, Map<String, String> properties, Bundle bundle);

    /**
     * Both this method and observeDialogResult emit RxUtils.NO_VALUE, a plain Object, once the
     * dialog is accepted, so callers read the items as Object.
     */
    Observable<?> observeActivityResult(BaseActivity<?> baseActivity, int code);

    Observable<?> observeDialogResult(BaseActivity<?> baseActivity, boolean flag);

    void refreshScreen();

    /**
     * The int and boolean follow the Activity. Requested permissions are not named in the
     * signature.
     */
    void requestPermissions(Activity activity, int code, boolean flag);

    void restartApp();

    void restoreState(boolean flag, int code, Bundle bundle);

    void setButtonsEnabled(boolean enabled);

    void setLoading(boolean loading);

    void setRefreshing(boolean refreshing);

    void setStatus(boolean flag, String status);

    void setVisible(boolean visible);

    /**
     * A single Action0 and a boolean, unlike showConfirmDialog, which takes both a positive and a
     * negative Action0.
     */
    void showActionDialog(String message, Action0 action, boolean flag);

    /**
     * Has the same single AuthenticationErrorCause parameter as showAuthFailure, so the compiler
     * does not catch a call to the wrong one.
     */
    void showAuthError(AuthenticationErrorCause authenticationErrorCause);

    void showAuthFailure(AuthenticationErrorCause authenticationErrorCause);

    void showBanner(boolean flag, String message);

    void showConfirmDialog(CharSequence title, CharSequence message, Action0 positiveAction, Action0 negativeAction);

    /**
     * Same as showConfirmDialog, with two trailing CharSequence button texts added.
     */
    void showDetailedDialog(CharSequence title, CharSequence message, Action0 positiveAction, Action0 negativeAction, CharSequence positiveText, CharSequence negativeText);

    /**
     * Three positional Strings before a boolean, so swapped values still compile.
     */
    void showDialogWithOptions(String first, String second, String third, boolean flag);

    void showEmptyState();

    void showErrorMessage(String message);

    void showErrorScreen();

    void showFeature(EventLogger featureEvent);

    void showGameReady(OngoingGame ongoingGame, GameSession gameSession);

    void showHome();

    void showItem(Competition competition);

    void showItemActions(ItemDetails itemDetails, boolean flag, boolean otherFlag, Map<String, String> properties);

    void showItemDetails(ItemDetails itemDetails);

    void showLoginScreen();

    /**
     * The only method here that takes both an AuthenticationErrorCause and a SignOutReason.
     */
    void showLogoutError(AuthenticationErrorCause authenticationErrorCause, SignOutReason signOutReason);

    void showMessage(String message);

    void showNotice(CloseableFragment<?> closeableFragment, String first, String second);

    void showOffline();

    void showPopup(CloseableFragment<?> closeableFragment);

    void showProgress(ActivityCallback<?> activityCallback);

    /**
     * Two Strings and then an int count.
     */
    void showProgressWithCount(String first, String second, int count);

    void showPurchaseFlow(GameSessionProvider gameSessionProvider);

    void showRatingPrompt(boolean flag, boolean otherFlag, AppAction appAction);

    /**
     * Three consecutive booleans after PresentedSignInSignUp, so their order cannot be checked by
     * the compiler. showSignUpScreen has the same three but no PresentedAuthOptions.
     */
    void showSignInOptions(PresentedSignInSignUp presentedSignInSignUp, boolean first, boolean second, boolean third, PresentedAuthOptions presentedAuthOptions, AppAction appAction);

    void showSignUpScreen(PresentedSignInSignUp presentedSignInSignUp, boolean first, boolean second, boolean third, AppAction appAction);

    void showSnackbar(String message);

    void showSplash();

    void showTitle(String title);

    void showToast(String message);

    void showTwoLine(String first, String second);

    void startProviderSignIn(AuthenticationProviderType authenticationProviderType);

    /**
     * A boolean, provider type, ProviderAuthData, String id and OwnProfile. startProviderSignIn
     * takes only the provider type.
     */
    void startSignIn(boolean flag, AuthenticationProviderType authenticationProviderType, ProviderAuthData providerAuthData, String id, OwnProfile ownProfile);

    void resetView();

    void clearBackStack();

    void closeApp();

    void openScreen(String tabId);

    /**
     * Takes a String context with a String-to-String metadata map and returns nothing.
     */
    void logPremiumFlow(String context, Map<String, String> metadata);
}
