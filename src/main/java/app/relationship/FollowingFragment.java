/*
 * Lists the users a profile follows. onFirstStart builds a FollowingViewModel from application
 * services and the profile id found in the arguments, then sets up the views. reloadData marks
 * contacts seen. The adapter and search come from PersonListFragment.
 */
package app.relationship;

import live.hatch.HatchApplication;

import app.contacts.ui.FollowingViewModel;

public class FollowingFragment extends PersonListFragment<FollowingViewModel> {

  // ========= OVERRIDES =========

  @Override
  public void onFirstStart() {
    final HatchApplication app = getHatchApplication();
    // The profile id comes from the arguments: newInstanceForProfile stores one, while newInstance
    // sets no arguments.
    setViewModelInternal(new FollowingViewModel(getSafeContext(),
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
    return "Following";
  }

  // ========= METHODS =========

  public static FollowingFragment newInstance() {
    return new FollowingFragment();
  }

  public static FollowingFragment newInstanceForProfile(String profileId) {
    final FollowingFragment instance = new FollowingFragment();
    // The arguments set here also turn on the no-back-to-contacts flag.
    BaseRelationshipFragment.setProfileArguments(instance, profileId);
    return instance;
  }
}
