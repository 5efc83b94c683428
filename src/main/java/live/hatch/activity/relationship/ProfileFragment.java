/*
 * Profile page fragment that shows a user's name area, a header background image and a scrolling
 * list of the profile's content. newInstance stores the profile id in the arguments. onFirstStart
 * reads the id, builds a ProfilePageViewModel and binds the profile header whenever the
 * relationship or subscription availability changes. It then sets up the list adapter and
 * pull-to-refresh and logs a view event. The view model's visibility stream and scroll ends drive
 * the list's focused position and its view holders.
 */
package live.hatch.activity.relationship;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import java.util.Collections;

import live.hatch.AdConstants;
import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.LogStream;
import live.hatch.data.billing.SubscriptionAvailability;
import live.hatch.service.IImageLoadService;
import live.hatch.view.component.ExtendedRecyclerView;
import live.hatch.view.hatch.HatchDisplay;
import live.hatch.view.profile.ProfileNameArea;

import app.activity.BaseFragment;
import app.linking.token.UserProfile;
import app.core.rx.DestroyableListener;
import app.ui.recycler.RefreshBindingsKt;
import app.hatch.feed.NativeAdViewHolder;
import q.a.v3.people.ProfileTopSectionAdapter;
import app.util.RxUtils;
import app.util.ViewUtil;
import app.viewmodel.ProfilePageViewModel;

import rx.Observable;
import rx.subscriptions.SerialSubscription;
import shared.support.rx.util.MessageBuilder;

public class ProfileFragment extends BaseFragment<ProfilePageViewModel> {
    public static final String TAG = "ProfileActivity";

    public static final String EXTRA_PROFILE_ID = "profile-id";

    public static final String PROFILE_ID_PREFIX = "profile:";

    @BindView(R.id.root_view) public RelativeLayout rootView;
    @BindView(R.id.activity_user_profile_floating_header) public View floatingHeaderView;
    @BindView(R.id.activity_user_profile_name_area) public ProfileNameArea profileNameArea;
    @BindView(R.id.activity_user_profile_floating_header_background_image) public ImageView backgroundImageView;
    @BindView(R.id.activity_user_profile_refresh) public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.activity_user_profile_hatches) public ExtendedRecyclerView pageListView;

    /**
     * This is a SerialSubscription, which unsubscribes its previous value whenever a new one is
     * set. It is passed to MessageBuilder.bindSerial with every background image load.
     */
    public final SerialSubscription subscription = new SerialSubscription();

    /**
     * The id must be set here, because onFirstStart finishes the host activity when the id is
     * absent.
     */
    public static ProfileFragment newInstance(String profileId) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_PROFILE_ID, profileId);
        fragment.setArguments(args);
        return fragment;
    }

    public static Boolean identity(Boolean value) {
        return value;
    }

    public static Boolean selectSecond(Object first, Boolean second) {
        return second;
    }

    private void bindProfile(UserProfile profile, SubscriptionAvailability subscriptionAvailability) {
        // The paywall callback opens the paywall from the hosting activity, and the last argument
        // opens the profile screen.
        profileNameArea.bind(profile, viewModel.getActionsViewModel(), subscriptionAvailability, () -> {
            viewModel.openPaywall(getBaseActivity());
        }, viewModel::openProfileScreen);

        String url = profile.getBackgroundImageUrl();

        if (url != null) {
            // Each load goes through bindSerial with the shared SerialSubscription. When the
            // profile is rebound, the earlier image load is unsubscribed before the new one takes
            // over.
            MessageBuilder.bindSerial(subscriptions, getHatchApplication().getImageLoader().loadUriWithSize(backgroundImageView,
                    Uri.parse(url), IImageLoadService.Mode.FILL_CENTER, 0), subscription);
        } else {
            // Without a background URL, the image view gets a camera placeholder drawable with the
            // given background and icon colors instead.
            HatchApplication.getGlobalImageLoader().applyPlaceholder(
                    backgroundImageView, R.drawable.ic_photo_camera_black_40dp,
                    R.color.bg_bright_blue, R.color.fg_empty_icon_color);
        }
    }

    private void setupPageList(String profileId) {
        // On destroy the list is reset; the null check skips the reset when the view field has
        // already been cleared.
        subscriptions.addListener(new DestroyableListener(() -> {
            if (pageListView != null) {
                pageListView.reset();
            }
        }));

        HatchDisplay.HatchCallbacks hatchCallbacks = viewModel.getHeaderViewModel().getDisplayState();
        pageListView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // Ad placement for the list, tagged with the profile prefix plus the id, so id "42" gives
        // "profile:42".
        NativeAdViewHolder.AdConfig adConfig = new NativeAdViewHolder.AdConfig(AdConstants.NATIVE_LIVEFEED_NETWORKS,
                Collections.emptyMap(), Color.BLACK, PROFILE_ID_PREFIX + profileId);
        ProfileTopSectionAdapter adapter = new ProfileTopSectionAdapter(getContext(), viewModel,
                floatingHeaderView,
                viewModel.getFriends(),
                viewModel.getOtherUserStream(),
                hatchCallbacks,
                pageListView,
                adConfig,
                getBaseActivity());
        pageListView.setAdapter(adapter);
        // The chain that follows recomputes the focused position. Its first source fires on each
        // debounced scroll end and, through the merged mapping, on each getVisible emission, and
        // the combiner keeps the latest getVisible value. Only false passes the filter: when the
        // latest value is false, a scroll end calls updateFocusedPosition with the list's focus Y,
        // and when it is true the event is dropped. combineLatest emits nothing until getVisible
        // has emitted once.
        subscriptions.addListener(adapter);

        // Re-evaluates the paused state whenever scrolling ends or the state changes
        subscriptions.attachObservable(Observable.combineLatest(ViewUtil.debouncedScrollEnd(pageListView)
                        .mergeWith(viewModel.getVisible()
                            .map(v -> RxUtils.NO_VALUE)),
                    viewModel.getVisible(),
                    (o, paused) -> paused)
                .filter(v -> !v),
            v -> adapter.updateFocusedPosition(pageListView.getFocusY()));

        // Each true from getVisible resets the adapter's view holders.
        subscriptions.attachObservable(viewModel.getVisible()
                .filter(v -> v),
            v -> adapter.resetHolders());
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_profile, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public ViewGroup getContentContainer() {
        return null;
    }

    @Override
    public void onFirstStart() {
        String profileId = getArguments().getString(EXTRA_PROFILE_ID);

        // Without a profile id the host activity is finished and nothing below runs, so no view
        // model or subscriptions are created.
        if (profileId == null) {
            Log.e(TAG, "No profile ID");
            getActivity().finish();
            return;
        }

        HatchApplication app = getHatchApplication();
        setViewModelInternal(new ProfilePageViewModel(getBaseActivity(), getErrorHandler(), app.getChatService(),
                app.getUserDataService(), app.getContentService(), app.getLiveLinkService(), app.getAccountService(),
                app.getDeepLinkRouter(), app.getUploadService(), app.getClientInfo(), app.getRoomStateService(),
                app.getSignOutService(), app.getCdnService(), app.getCrashReporter(), app.getFeedService(),
                app.getBidService(), app.getVideoService(), app.getSessionStore(), profileId, app.getSyncService(),
                app.getRecommendationService()));

        // combineLatest waits for one value from each stream. After that it rebinds the header on
        // every later emission of either stream, pairing the relationship profile with the
        // subscription availability.
        subscribeToAction(Observable.combineLatest(viewModel.getRelationshipStream(),
                viewModel.getSubscriptionAvailability(),
                Pair::new),
                pair -> bindProfile(pair.first, pair.second));
        // The list and refresh setup read viewModel, so they must run after setViewModelInternal.
        setupPageList(profileId);
        RefreshBindingsKt.bindRefresh(swipeRefreshLayout, viewModel, subscriptions);

        getHatchApplication().getClientInfo().logStreamWithContext(LogStream.USER, "APP_SHOW_PROFILE",
                Collections.singletonMap("profileId", profileId));
    }
}
