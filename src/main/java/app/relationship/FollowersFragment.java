/*
 * Lists the followers of one user and offers a way to open that list from outside the app's
 * screens. The user comes from the followed-by argument when it is set, as createArguments does
 * for the pending-intent route; otherwise it comes from the profile id that newInstanceForProfile
 * stores. onFirstStart builds a FollowersViewModel with that id and application services, then
 * sets up the views. reloadData only marks contacts as seen.
 */
package app.relationship;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import live.hatch.HatchApplication;
import live.hatch.activity.MainActivity;
import live.hatch.activity.WindowType;

import app.contacts.ui.FollowersViewModel;

import rx.functions.Action1;

public class FollowersFragment extends PersonListFragment<FollowersViewModel> {

  // ========= CONSTANTS =========

  public static final String FOLLOWED_BY = "followed-by";

  // ========= OVERRIDES =========

  @Override
  public void onFirstStart() {
    // Example: createArguments("u1") gives followedBy "u1", which is used.
    // newInstanceForProfile("u2") stores only profile-id and the no-back flag, so the null check
    // falls back to getProfileId for "u2".
    final String followedBy = getStringArgument(FOLLOWED_BY);
    final HatchApplication app = getHatchApplication();
    setViewModelInternal(new FollowersViewModel(getSafeContext(),
                                                getErrorHandler(),
                                                this::closeParentWindow,
                                                app.getUserDataService(),
                                                app.getDeepLinkRouter(),
                                                app.getUploadService(),
                                                app.getAccountService(),
                                                app.getTrackingService(),
                                                app.getSignOutService(),
                                                app.getSessionStore(),
                                                followedBy != null ? followedBy : getProfileId()));
    setupViews();
  }

  @Override
  public void reloadData() {
    // Reloading here only asks the view model to mark its contacts as seen; this fragment starts
    // no new load itself.
    viewModel.markContactsSeen();
  }

  @Override
  public String getWindowName() {
    return "Followers";
  }

  // ========= METHODS =========

  public static FollowersFragment newInstance() {
    return new FollowersFragment();
  }

  public static FollowersFragment newInstanceForProfile(String profileId) {
    final FollowersFragment instance = new FollowersFragment();
    BaseRelationshipFragment.setProfileArguments(instance, profileId);
    return instance;
  }

  /**
   * Sets the same no-back flag as setProfileArguments, but puts the user id under followed-by,
   * which onFirstStart checks before profile-id.
   */
  public static Bundle createArguments(String userId) {
    final Bundle arguments = new Bundle();
    arguments.putString(FOLLOWED_BY, userId);
    arguments.putBoolean(NO_BACK_TO_CONTACTS, true);
    return arguments;
  }

  /**
   * Opens the main activity on the followers window with arguments built for userId;
   * the last argument is null.
   */
  public static PendingIntent createPendingIntent(final Action1<Intent> intentBuilder,
                                                  final Context context, String userId) {
    return MainActivity.createPendingIntentWithWindow(context,
                                                      WindowType.FOLLOWERS,
                                                      createArguments(userId),
                                                      intentBuilder,
                                                      null);
  }
}
