/*
 * Lists friend requests. It extends BaseRelationshipFragment directly with FriendRequest items, so
 * it supplies its own adapter: a SearchSuggestionsAdapter fed by the view model's results, contact
 * view model and status stream, the shared search config, and whether a profile id is set.
 * onFirstStart builds the FriendRequestsViewModel and then sets up the views. reloadData marks
 * contacts seen.
 */
package app.relationship;

import live.hatch.HatchApplication;

import app.linking.token.FriendRequest;
import q.a.v3.people.PeopleSectionAdapter;
import q.a.v3.people.SearchSuggestionsAdapter;
import app.contacts.ui.FriendRequestsViewModel;

public class FriendRequestsFragment
    extends BaseRelationshipFragment<FriendRequest,
                                     FriendRequestsViewModel> {

  // ========= OVERRIDES =========

  @Override
  public void onFirstStart() {
    final HatchApplication app = getHatchApplication();
    // Unlike the friends, following and followers view models, this one takes no profile id.
    setViewModelInternal(new FriendRequestsViewModel(getSafeContext(),
                                                     getErrorHandler(),
                                                     this::closeParentWindow,
                                                     app.getUserDataService(),
                                                     app.getDeepLinkRouter(),
                                                     app.getUploadService(),
                                                     app.getAccountService(),
                                                     app.getTrackingService(),
                                                     app.getSignOutService(),
                                                     app.getSessionStore()));
    setupViews();
  }

  @Override
  public void reloadData() {
    viewModel.markContactsSeen();
  }

  @Override
  public PeopleSectionAdapter<?, ?> createAdapter() {
    // createSearchHolder ties search to viewModel.setQuery and to refreshSubject, so notifyRefresh
    // reaches this adapter's search config.
    return new SearchSuggestionsAdapter(getSafeContext(),
                                        viewModel.observeResults(),
                                        viewModel.getContactViewModel(),
                                        createSearchHolder(),
                                        viewModel.getStatusStream(),
                                        hasProfileId());
  }

  // ========= METHODS =========

  public static FriendRequestsFragment newInstance() {
    return new FriendRequestsFragment();
  }

  @Override
  public String getWindowName() {
    return "FriendRequests";
  }
}
