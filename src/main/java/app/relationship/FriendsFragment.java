/*
 * Lists a user's friends. onFirstStart builds a FriendsViewModel from application services and the
 * profile id in the arguments, then sets up the views. reloadData marks contacts seen.
 * PersonListFragment supplies the list adapter and search.
 */
package app.relationship;

import live.hatch.HatchApplication;

import app.contacts.ui.FriendsViewModel;

public class FriendsFragment extends PersonListFragment<FriendsViewModel> {

  // ========= OVERRIDES =========

  @Override
  public void onFirstStart() {
    final HatchApplication app = getHatchApplication();
    // The profile id is the last argument; newInstance sets no arguments, while
    // newInstanceForProfile stores one.
    setViewModelInternal(new FriendsViewModel(getSafeContext(),
                                              getErrorHandler(),
                                              this::closeParentWindow,
                                              app.getUserDataService(),
                                              app.getDeepLinkRouter(),
                                              app.getUploadService(),
                                              app.getAccountService(),
                                              app.getTrackingService(),
                                              app.getSignOutService(),
                                              app.getSessionStore(),
                                              getProfileId()));
    setupViews();
  }

  @Override
  public void reloadData() {
    viewModel.markContactsSeen();
  }

  @Override
  public String getWindowName() {
    return "Friends";
  }

  // ========= METHODS =========

  public static FriendsFragment newInstance() {
    return new FriendsFragment();
  }

  public static FriendsFragment newInstanceForProfile(String profileId) {
    // setProfileArguments also sets the no-back-to-contacts flag and replaces any earlier
    // arguments.
    final FriendsFragment instance = new FriendsFragment();
    BaseRelationshipFragment.setProfileArguments(instance, profileId);
    return instance;
  }
}
