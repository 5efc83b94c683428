/*
 * Shows the hatches that reference one hashtag as a refreshable list that includes native ads. The
 * launching intent carries the hashtag id and its text. initViewModel checks both and finishes the
 * activity if either is missing. Otherwise it puts "#" plus the text in the header and creates a
 * SharedContentViewModel for the id. Only then does it call setupItems, which needs that view
 * model for the adapter's data and game selection, and setupRefresh, which connects
 * pull-to-refresh to it.
 */
package live.hatch.activity.social;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import java.util.Collections;

import live.hatch.AdConstants;
import live.hatch.HatchApplication;
import live.hatch.util.CheckingLinearLayoutManager;
import live.hatch.view.component.ExtendedRecyclerView;
import live.hatch.view.hatch.HatchDisplay;

import app.headercontent.HeaderContentActivity;
import app.util.ViewUtil;
import app.hatch.feed.NativeAdViewHolder;
import app.list.binding.ResultListAdapter;
import app.viewmodel.HatchActionsViewModel;
import app.content.SharedContentViewModel;

public class HashtagReferencesActivity extends HeaderContentActivity<SharedContentViewModel> {

  public static final String LOG_TAG = "HashtagRefA";

  public static final String EXTRA_HASHTAG_ID = "hashtag_id";
  public static final String EXTRA_HASHTAG = "hashtag";

  /**
   * Prefixed to the hashtag id to form the ad config's key; an id of abc gives hashtag:abc.
   */
  public static final String HASHTAG_PREFIX = "hashtag:";

  @BindView(live.hatch.R.id.page_hatches_refresh) public SwipeRefreshLayout swipeRefreshLayout;
  @BindView(live.hatch.R.id.page_hatches_list) public ExtendedRecyclerView itemsView;

  /**
   * initViewModel requires both extras, and a null for either closes the activity at start.
   */
  public static Intent createIntent(Context context, String hashtagId, String hashtag) {
    final Intent i = new Intent(context, HashtagReferencesActivity.class);
    i.putExtra(EXTRA_HASHTAG_ID, hashtagId);
    i.putExtra(EXTRA_HASHTAG, hashtag);
    return i;
  }

  private void setupItems(String hashtagId) {
    final HatchApplication ha = getHatchApp();
    // Handles actions on list items. It is registered with subscriptions, and its display state
    // becomes the adapter's item callbacks.
    final HatchActionsViewModel hatchActionsViewModel =
      new HatchActionsViewModel(getErrorHandlerOrApp(),
                                ha.getChatService(),
                                ha.getUserDataService(),
                                ha.getContentService(),
                                ha.getLiveLinkService(),
                                ha.getAccountService(),
                                ha.getDeepLinkRouter(),
                                ha.getClientInfo(),
                                ha.getRoomStateService(),
                                ha.getCdnService(),
                                ha.getFeedService(),
                                ha.getRecommendationService(),
                                ha.getSessionStore(),
                                this,
                                viewModel::selectGame,
                                ha.getChatService(),
                                ha.getSyncService());
    subscriptions.addListener(hatchActionsViewModel);

    final HatchDisplay.HatchCallbacks callbacks = hatchActionsViewModel.getDisplayState();

    // Ads use the live-feed networks, an empty parameter map, black, and the hashtag-specific key
    // built from HASHTAG_PREFIX.
    final NativeAdViewHolder.AdConfig adConfig = new NativeAdViewHolder.AdConfig(
        AdConstants.NATIVE_LIVEFEED_NETWORKS,
        Collections.emptyMap(),
        Color.BLACK,
        HASHTAG_PREFIX + hashtagId);

    final CheckingLinearLayoutManager layout = new CheckingLinearLayoutManager(
      "hashtagHatches",
        this, LinearLayoutManager.VERTICAL, false);
    itemsView.setLayoutManager(layout);

    final ResultListAdapter adapter = new ResultListAdapter(this,
                                                            viewModel.getSharedContent(),
                                                            callbacks,
                                                            itemsView,
                                                            adConfig);
    subscriptions.addListener(adapter);
    itemsView.setAdapter(adapter);
    itemsView.setFocusable(false);

    // Each time scrolling settles after debouncing, the adapter receives the list's focus Y to
    // update which item counts as focused.
    subscriptions.attachObservable(
        ViewUtil.debouncedScrollEnd(itemsView),
        s -> adapter.updateFocusedPosition(itemsView.getFocusY()));
  }

  private void setupRefresh() {
    swipeRefreshLayout.setOnRefreshListener(viewModel::refresh);
    // Each value from getItems is passed to setRefreshing, so the view model alone decides when
    // the spinner shows.
    subscriptions.attachObservable(viewModel.getItems(), swipeRefreshLayout::setRefreshing);
  }

  @Override
  public int getContentLayoutId() {
    return live.hatch.R.layout.page_hatches;
  }
  @Override
  public String getActivityName() {
    return "HashtagRefs";
  }

  @Override
  public void initViewModel() {
    // Guards against a missing intent before reading the extra. Finishing and returning skips
    // creating the view model and all list setup.
    final String hashtagId = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_HASHTAG_ID);
    if (hashtagId == null) {
      Log.e(LOG_TAG, "No hashtagId parameter");
      finish();
      return;
    }

    final String hashtag = getIntent().getStringExtra(EXTRA_HASHTAG);
    if (hashtag == null) {
      Log.e(LOG_TAG, "No hashtag parameter");
      finish();
      return;
    }

    // For example, a hashtag extra of music shows #music in the header.
    setHeaderText("#" + hashtag);

    final HatchApplication ha = getHatchApp();
    setViewModel(new SharedContentViewModel(getErrorHandlerOrApp(),
                                            ha.getContentService(),
                                            ha.getClientInfo(),
                                            ha.getAccountService(),
                                            ha.getUserDataService(),
                                            ha.getSessionStore(),
                                            hashtagId));

    // Runs after setViewModel because setupItems reads viewModel for the shared content and the
    // selectGame callback.
    setupItems(hashtagId);
    setupRefresh();
  }
}
