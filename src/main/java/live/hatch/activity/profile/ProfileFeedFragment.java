/*
 * Shows a profile's activity feed in a pull-to-refresh list and keeps the parent screen on the
 * profile being viewed. onFirstStart builds ProfileFeedViewModel with the profile id and a
 * callback that reports the list's first visible row. It then wires ProfileFeedAdapter to the feed
 * stream and subject. Selections that arrive through onItemSelected are pushed to the view model.
 * Each entry the view model emits tells the parent the current profile id and scrolls to that
 * entry's page. Clicking a BECAME_FRIENDS item sends the friend's id to the parent, which can
 * route it back here as a selection.
 */
package live.hatch.activity.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import java.util.Collections;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.item.Room;
import live.hatch.data.profile.ProfileFeedType;
import live.hatch.view.component.ExtendedRecyclerView;

import app.activity.BaseFragment;
import app.profile.ItemSelectedListener;
import app.profile.LinkCopiedListener;
import q.a.i3.profilefeed.ProfileFeed;
import app.linking.token.UserProfile;
import app.profile2.ProfileFeedAdapter;
import q.a.v3.overlay.OverlayCondition;
import app.recommendation.ImpressionTracker;
import app.recommendation.RecommendationDependencies;
import app.recommendation.RoomContext;
import app.feed.viewmodel.ProfileFeedViewModel;

public class ProfileFeedFragment extends BaseFragment<ProfileFeedViewModel> implements OverlayCondition, ItemSelectedListener {
    public static final String ARG_PROFILE_ID = "profile-id";
    public static final String USER_PROGRESS_TAG = "user_progress";
    public static final int PAGE_SIZE = 20;

    /**
     * Read from the arguments; it stays null when the fragment has none.
     */
    public String profileId;

    /**
     * Assigned once in onFirstStart.
     */
    public ProfileFeedAdapter adapter;

    @BindView(R.id.user_progress_list)
    public ExtendedRecyclerView list;
    @BindView(R.id.user_progress_refresh)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.user_profile_feed_private_profile)
    public View privateProfileView;

    public static ProfileFeedFragment newInstance(String profileId) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_PROFILE_ID, profileId);

        ProfileFeedFragment fragment = new ProfileFeedFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        // Missing arguments are tolerated here. profileId then stays null and is passed to the
        // view model unchanged.
        if(arguments == null) return;

        this.profileId = arguments.getString(ARG_PROFILE_ID);
    }

    /**
     * Passed to the view model as a callback. It returns 0 when the list is not bound or its
     * layout manager is not linear. An empty linear list reports RecyclerView.NO_POSITION, which
     * is -1.
     */
    private int getFirstVisibleItemPosition() {
        RecyclerView list = this.list;
        if(list == null || list.getLayoutManager() == null) return 0;

        if(!(this.list.getLayoutManager() instanceof LinearLayoutManager)) return 0;
        return ((LinearLayoutManager) this.list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    /**
     * The scroll is posted so it runs after pending layout passes. The runnable checks the list
     * again because the view may be unbound or detached by then.
     */
    private void scrollToPosition(int page) {
        RecyclerView list = this.list;
        if(list == null || list.getLayoutManager() == null) return;

        this.list.post(() -> {
            RecyclerView currentList = this.list;
            if(currentList == null || !currentList.isAttachedToWindow()) return;

            this.list.getLayoutManager().scrollToPosition(page);
        });
    }

    private void setupRefresh() {
        swipeRefreshLayout.setOnRefreshListener(viewModel::refresh);
        subscriptions.attachObservable(viewModel.observeLoading(), refreshing -> swipeRefreshLayout.setRefreshing(refreshing));
    }

    private void handleFeedItemClick(ProfileFeed feedItem) {
        // Only BECAME_FRIENDS items whose content reads as a UserProfile move the parent; other
        // types and null content do nothing.
        ProfileFeedType feedType = feedItem.getType();
        UserProfile content = feedItem.getContentAs(UserProfile.class);

        if(feedType == ProfileFeedType.BECAME_FRIENDS && content != null) notifyParentProfileChanged(content.getId());
    }

    private void notifyParentProfileChanged(String id) {
        Fragment parent = getParentFragment();

        // With no parent, or a parent that does not implement LinkCopiedListener, the call does
        // nothing.
        if(parent instanceof LinkCopiedListener) {
            ((LinkCopiedListener) parent).onLinkCopied(id);
        }
    }

    @Override
    public void onFirstStart() {
        super.onFirstStart();
        readArguments();

        HatchApplication application = getHatchApplication();
        ProfileFeedViewModel viewModelLocal = new ProfileFeedViewModel(getErrorHandler(),
                application.getRatingRepository(),
                application.getGestureService(),
                application.getUserDataService(),
                application.getClientInfo(),
                application.getSyncServiceHandle(),
                application.getAccountService(),
                application.getSyncService(),
                application.getVideoService(),
                application.getCrashReporter(),
                application.getChatService(),
                application.getSubscriptionService(),
                application.getRecommendationService(),
                profileId,
                this::getFirstVisibleItemPosition,
                application.getSessionStore());

        // The viewModel reads below depend on this instance being registered first.
        setViewModelInternal(viewModelLocal);

        ImpressionTracker impressionTracker = new ImpressionTracker(USER_PROGRESS_TAG);
        RecommendationDependencies recommendationDependencies = new RecommendationDependencies(application.getAccountService(), impressionTracker, application.getFeedService(), application.getCdnService());
        Room room = new Room(null, false);
        RoomContext roomContext = new RoomContext(room, null, Collections.emptyMap(), Collections.singletonMap("context", "PROFILE"), -1, viewModel.getProfileFeed(), viewModel.getItem());

        adapter = new ProfileFeedAdapter(getContext(),
                PAGE_SIZE,
                viewModel.observeFeed(),
                viewModel.getFeedSubject(),
                recommendationDependencies,
                roomContext,
                viewModel,
                this::handleFeedItemClick);

        subscriptions.addListener(adapter);

        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);

        setupRefresh();
        // Each emitted entry syncs the parent to its profile id and restores its scroll position.
        // For example, an entry with page 5 scrolls the list to position 5 once layout allows.
        subscribeToAction(viewModel.currentEntry(), entry -> {
            String nick = entry.getProfileId();
            int index = entry.getPage();

            notifyParentProfileChanged(nick);
            scrollToPosition(index);
        });

        // The private-profile view is shown when observeIsCurrentUser emits true and hidden when
        // it emits false.
        subscribeToAction(viewModel.observeIsCurrentUser(), visible -> privateProfileView.setVisibility(visible ? View.VISIBLE : View.GONE));
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.profile_feed, container, false);
        bindViews(root);

        return root;
    }

    @Override
    public void onItemSelected(String profileId) {
        // Selections are pushed onto the view model, the counterpart of the popProfile call made
        // by isActive.
        viewModel.pushProfile(profileId);
    }

    @Override
    public boolean isActive() {
        // Returns whatever popProfile returns, so every isActive query also runs popProfile on the
        // view model.
        return viewModel.popProfile();
    }
}
