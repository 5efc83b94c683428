/*
 * Shows one profile's liked items in a pull-to-refresh list. newInstance stores the profile id in
 * the arguments, and onFirstStart reads it back. onFirstStart then builds LikedItemsViewModel from
 * application services, queries it with that id and gives the view model's item subject and
 * observable to LikedItemsAdapter. A status stream drives a hint view that covers the
 * private-profile and empty-list cases. A parent that forwards a selection through onItemSelected
 * makes the same view model run a new query for that profile id.
 */
package live.hatch.activity.profile;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import java.util.Collections;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.item.Room;
import live.hatch.view.component.ExtendedRecyclerView;
import live.hatch.view.component.ExtendedTextView;

import app.activity.BaseFragment;
import app.profile.ItemSelectedListener;
import app.profile2.LikedItemsAdapter;
import app.recommendation.ImpressionTracker;
import app.recommendation.RecommendationDependencies;
import app.recommendation.RoomContext;
import app.feed.viewmodel.LikedItemsViewModel;

public class LikedItemsFragment extends BaseFragment<LikedItemsViewModel> implements ItemSelectedListener {
    /**
     * Bundle key under which newInstance stores the profile id and readArguments reads it back.
     */
    public static final String ARG_PROFILE_ID = "profile-id";
    /**
     * Tag given to the ImpressionTracker built in onFirstStart.
     */
    public static final String LIKED_ITEMS_TAG = "liked_items";
    /**
     * Page size handed to LikedItemsAdapter.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * Profile whose likes are listed; it stays null until readArguments runs in onFirstStart.
     */
    public String profileId;

    @BindView(R.id.liked_items_list)
    public ExtendedRecyclerView list;
    @BindView(R.id.liked_items_refresh)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.user_profile_liked_items_private_profile)
    public View privateProfileView;
    @BindView(R.id.liked_items_private_profile_text)
    public ExtendedTextView privateProfileTextView;

    /**
     * The id goes into the arguments Bundle rather than a constructor, because the fragment
     * framework keeps that Bundle when it recreates the fragment.
     */
    public static LikedItemsFragment newInstance(String profileId) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_PROFILE_ID, profileId);

        LikedItemsFragment fragment = new LikedItemsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    private void readArguments() {
        // A fragment created without arguments fails here, at its first start, instead of querying
        // with no profile.
        if(getArguments() == null) {
            throw new RuntimeException("Missing mandatory parameter!");
        }

        this.profileId = getStringArgument(ARG_PROFILE_ID);
    }

    private void setupRefresh() {
        // A swipe calls refresh on the view model, and the loading stream turns the spinner on and
        // off. The view model's state, not the gesture, therefore decides when the spinner stops.
        swipeRefreshLayout.setOnRefreshListener(viewModel::refresh);
        subscriptions.attachObservable(viewModel.observeLoading(), refreshing -> swipeRefreshLayout.setRefreshing(refreshing));
    }

    @Override
    public void onFirstStart() {
        super.onFirstStart();
        readArguments();

        HatchApplication application = getHatchApplication();

        LikedItemsViewModel likedItemsViewModel = new LikedItemsViewModel(getErrorHandler(),
                application.getUserDataService(),
                application.getClientInfo(),
                application.getSyncServiceHandle(),
                application.getAccountService(),
                application.getSyncService(),
                application.getVideoService(),
                application.getCrashReporter(),
                application.getChatService(),
                application.getSubscriptionService(),
                application.getGestureService(),
                application.getRecommendationService(),
                application.getSessionStore());
        // Every viewModel read below uses the instance registered here, so this call must come
        // first.
        setViewModelInternal(likedItemsViewModel);
        viewModel.setQuery(profileId);

        ImpressionTracker impressionTracker = new ImpressionTracker(LIKED_ITEMS_TAG);
        RecommendationDependencies recommendationDependencies = new RecommendationDependencies(application.getAccountService(), impressionTracker, application.getFeedService(), application.getCdnService());
        Room room = new Room(null, false);
        RoomContext roomContext = new RoomContext(room, null, Collections.emptyMap(), Collections.singletonMap("context", "PROFILE"), -1, viewModel.getProfileFeed(), viewModel.getItem());

        LikedItemsAdapter adapter = new LikedItemsAdapter(getContext(),
                PAGE_SIZE,
                viewModel.getItemsSubject(),
                viewModel.getItemsObservable(),
                recommendationDependencies,
                roomContext,
                viewModel);
        subscriptions.addListener(adapter);

        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);

        setupRefresh();
        // Status 0 shows the private profile hint, 1 the empty list hint; 2 hides the hint view.
        subscribeToAction(viewModel.observeHasNewItems(), hasNewItems -> {
            String text = null;
            Drawable drawable = null;

            // Any value other than 0 or 1 leaves text and drawable null, which clears both the
            // label and its top drawable.
            switch(hasNewItems) {
                case 1:
                    text = getString(R.string.liked_items_alternative_empty_list);
                    drawable = getContext().getDrawable(R.drawable.ic_im_empty_state_my_games);
                    break;
                case 0:
                    text = getString(R.string.liked_items_alternative_private_profile);
                    drawable = getContext().getDrawable(R.drawable.ic_private_profile);
                    break;
            }

            // Only status 2 hides the view. For example, status 1 shows it with the empty-list
            // text and icon, and status 2 hides it and also clears its text.
            privateProfileView.setVisibility(hasNewItems == 2 ? View.GONE : View.VISIBLE);

            privateProfileTextView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            privateProfileTextView.setText(text);
        });
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.profile_liked_items, container, false);
        bindViews(root);

        return root;
    }

    @Override
    public void onItemSelected(String profileId) {
        // Skips the selection while viewModel is still null instead of throwing. Otherwise the
        // list is queried again for the newly selected profile.
        if(viewModel == null) return;

        viewModel.setQuery(profileId);
    }


}
