/*
 * Shows user discovery results as suggestions. On first start it builds a DiscoverUsersViewModel
 * from the context, the error handler, a close-window callback and application services, then sets
 * up the views. createAdapter wraps the view model's results stream and contact view model in a
 * SuggestionsAdapter. Search input goes to the view model's setQuery. It extends
 * PeopleRelationshipFragment directly, so it has no profile arguments or refresh subject.
 */
package app.relationship;

import live.hatch.HatchApplication;
import live.hatch.activity.relationship.PeopleRelationshipFragment;
import live.hatch.data.user.UserDiscoveryResult;
import live.hatch.view.people.SearchViewHolder;

import q.a.v3.people.PeopleSectionAdapter;
import q.a.v3.people.SuggestionsAdapter;
import app.contacts.ui.DiscoverUsersViewModel;

public class DiscoverFriendsFragment extends
                                    PeopleRelationshipFragment<UserDiscoveryResult, DiscoverUsersViewModel> {

  // ========= OVERRIDES =========

  @Override
  public void onFirstStart() {
    final HatchApplication app = getHatchApplication();
    // closeParentWindow goes in as a callback, so the view model can close the hosting window. The
    // view model is assigned before setupViews runs.
    setViewModelInternal(new DiscoverUsersViewModel(getSafeContext(),
                                                    getErrorHandler(),
                                                    this::closeParentWindow,
                                                    app.getUserDataService(),
                                                    app.getDeepLinkRouter(),
                                                    app.getUploadService(),
                                                    app.getAccountService(),
                                                    app.getSignOutService(),
                                                    app.getTrackingService(),
                                                    app.getSessionStore()));
    setupViews();
  }

  @Override
  public PeopleSectionAdapter<?, ?> createAdapter() {
    // The refresh stream here is null, so this search config has no refresh source; typed queries
    // still reach setQuery.
    final SearchViewHolder.SearchConfig searchHolder =
        new SearchViewHolder.SearchConfig(viewModel::setQuery, null);
    return new SuggestionsAdapter(getSafeContext(),
                                  viewModel.observeResults(),
                                  viewModel.getContactViewModel(),
                                  searchHolder);
  }

  @Override
  public String getWindowName() {
    return "DiscoverFriends";
  }

  // ========= METHODS =========

  public static DiscoverFriendsFragment newInstance() {
    return new DiscoverFriendsFragment();
  }
}
