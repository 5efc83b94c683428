/*
 * Navigation contract for opening hashtags, items, profiles, comments, likes, web pages, the
 * friends hub and sign-in prompts. Every method is void, so no navigation outcome is returned to
 * the caller.
 */
package app.presenter;

import java.util.Map;

import app.hatch.model.Post;
import app.account.action.AppAction;

public interface ContentNavigator {
    void openHashtag(String id, String source);

    void showReportProfile(String relationshipId);

    void showSignInPrompt(String message, AppAction signUpSource);

    void openWebPage(String command, Map<String, String> params);

    /**
     * memberStatus is a bare int that follows two Strings, and relationshipId comes first.
     */
    void openProfile(String relationshipId, String source, int memberStatus);

    void showComments(String itemId);

    /**
     * The only method here that takes a Post. The analytics context travels alongside it as a
     * plain String.
     */
    void navigateToReference(Post reference, String analyticsContext);

    /**
     * openItem and openItemWithVersion share the same three-String signature, so swapped arguments
     * compile without error.
     */
    void openItem(String itemId, String itemVersionId, String analyticsContext);

    void showLikedBy(String itemId);

    /**
     * Same as showSignIn, with an AppAction signUpSource added after the canClose flag.
     */
    void showSignInWithCallback(boolean canClose, AppAction signUpSource);

    void openItemWithVersion(String itemId, String itemVersionId, String fromTitleId);

    void showSignInRequired(String message);

    void showFriendsHub(boolean isGroupEnabled, String inviteId);

    void showSignIn(boolean canClose);
}
