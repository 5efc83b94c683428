/*
 * Binds the top block of a profile page: the name area, the background and profile images, and the
 * friends, followers and following counts, plus a floating header that sits outside the item view.
 * Callers inflate with create and then call bind. bind stores the view model, looks up the
 * floating header under the screen root, and redraws every field on each emission of the combined
 * profile and subscription stream. Only after that does it wire scroll tracking and click
 * listeners. The two SerialSubscription fields keep at most one image load alive per image view.
 */
package live.hatch.view.people;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import shared.support.rx.util.MessageBuilder;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.billing.SubscriptionAvailability;
import live.hatch.service.IImageLoadService;
import live.hatch.view.ScrollStickyElement;
import live.hatch.view.component.ExtendedRecyclerView;
import live.hatch.view.profile.ProfileNameArea;

import app.linking.token.SocialStats;
import app.linking.token.UserProfile;
import app.util.RxUtils;
import app.util.UriUtil;
import app.viewmodel.ProfilePageViewModel;

import q.a.v3.paging.PagedViewHolder;

import rx.Observable;
import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

public class ProfileTopViewHolder extends PagedViewHolder {
    @BindView(R.id.user_profile_top_image_area) public View imageAreaView;
    @BindView(R.id.user_profile_top_background_image) public ImageView backgroundImageView;
    @BindView(R.id.user_profile_top_profile_image) public ImageView profileImageView;
    @BindView(R.id.user_profile_top_name_area) public ProfileNameArea profileNameArea;

    @BindView(R.id.user_profile_top_friends) public View friendsView;
    @BindView(R.id.user_profile_top_friends_count) public TextView friendsCountView;

    @BindView(R.id.user_profile_top_followers) public View followersView;
    @BindView(R.id.user_profile_top_followers_count) public TextView followersCountView;

    @BindView(R.id.user_profile_top_following) public View followingView;
    @BindView(R.id.user_profile_top_following_count) public TextView followingCountView;

    /**
     * Stays empty until bind looks its views up under the screen root rather than under this
     * holder's item view.
     */
    public final FloatingHeaderViews floatingHeader = new FloatingHeaderViews();

    /**
     * Setting either subscription unsubscribes the one it replaces, so a newer profile cancels a
     * stale image load before it can paint the wrong picture.
     */
    public final SerialSubscription imageSubscription = new SerialSubscription();
    public final SerialSubscription profileImageSubscription = new SerialSubscription();

    public final Activity activity;
    /**
     * Assigned by bind and read later by the scroll callback, so it must be set before
     * bindScrollSticky runs.
     */
    public ProfilePageViewModel viewModel;

    public ProfileTopViewHolder(View view, Activity activity) {
        super(view);
        this.activity = activity;
        ButterKnife.bind(this, view);
    }

    /**
     * Inflates with attachToRoot false, so the parent only supplies layout params and adding the
     * view is left to the caller.
     */
    public static ProfileTopViewHolder create(Context context, ViewGroup parent, Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.user_profile_top, parent, false);
        return new ProfileTopViewHolder(view, activity);
    }

    private void bindClickListeners(ProfilePageViewModel viewModel) {
        friendsView.setOnClickListener(v -> viewModel.openChat());
        followingView.setOnClickListener(v -> viewModel.openMessages());
        followersView.setOnClickListener(v -> viewModel.openFriendsPage());
    }

    /**
     * Needs floatingHeader bound and viewModel set first. The sticky element tracks the top image
     * area against the floating header content using the list's scroll, and the negated flag goes
     * to the view model: a callback value of true becomes setVisible(false). The list then moves
     * both background images with one combined translation.
     */
    private void bindScrollSticky(View root, ExtendedRecyclerView recyclerView) {
        ScrollStickyElement scrollSticky = new ScrollStickyElement(
                imageAreaView, root, floatingHeader.contentView,
                recyclerView.getScroll(),
                // update visibility
                visible -> viewModel.setVisible(!visible)
        );
        presenter.addListener(scrollSticky);

        recyclerView.bindCombinedTranslation(presenter.getRegistry(),
                backgroundImageView,
                floatingHeader.imageView
        );
    }

    /**
     * The field assignment and the floating header lookup come first because bindScrollSticky
     * reads both. The filter drops null profiles, so the body never sees one. combineLatest draws
     * nothing until both streams have emitted at least once.
     */
    public void bind(ProfilePageViewModel viewModel, View root, ExtendedRecyclerView recyclerView) {
        this.viewModel = viewModel;
        ButterKnife.bind(floatingHeader, root);

        Observable<? extends UserProfile> profileStream = viewModel.getRelationshipStream().filter(v -> v != null);
        presenter.attachObservable(
                Observable.combineLatest(profileStream,
                        viewModel.getSubscriptionAvailability(),
                        Pair::new
                ), (Pair<UserProfile, SubscriptionAvailability> pair) -> {
                    UserProfile profile = pair.first;
                    SubscriptionAvailability subscriptionAvailability = pair.second;
                    profileNameArea.bind(
                            profile,
                            viewModel.getActionsViewModel(),
                            subscriptionAvailability,
                            () -> viewModel.openPaywall(activity),
                            viewModel::openProfileScreen
                    );

                    String backgroundImageUrl = profile.getBackgroundImageUrl();
                    boolean hasBackgroundImage = backgroundImageUrl != null;
                    // With no URL, the pending background load is cancelled by swapping in an
                    // empty subscription before the placeholder is applied, so an older load
                    // cannot overwrite the placeholder.
                    if (!hasBackgroundImage) {
                        imageSubscription.set(Subscriptions.empty());
                        HatchApplication.getGlobalImageLoader()
                                .applyPlaceholder(backgroundImageView,
                                        R.drawable.ic_photo_camera_black_40dp,
                                        R.color.bg_bright_blue,
                                        R.color.fg_empty_icon_color
                                );
                    } else {
                        // Loads the parsed URL with a fill-center crop and a placeholder; the load
                        // is handed to bindSerial together with imageSubscription, the same slot
                        // the no-URL branch empties.
                        MessageBuilder.bindSerial(presenter, HatchApplication.getGlobalImageLoader()
                                .loadUriWithSize(backgroundImageView,
                                        UriUtil.parseUri(backgroundImageUrl),
                                        IImageLoadService.Mode.FILL_CENTER,
                                        R.drawable.ic_crop_original_placeholder_55dp
                                ), imageSubscription);
                    }
                    // The profile image loads on every emission, whatever happens to the
                    // background. Its result is ignored, and storing the subscription here
                    // replaces any earlier profile image load.
                    profileImageSubscription.set(presenter.subscribeObservableAction(
                            HatchApplication.getGlobalImageLoader()
                                    .loadSourceSized(profileImageView,
                                            profile.getImage(),
                                            IImageLoadService.Mode.FILL_CENTER,
                                            R.drawable.ic_profile_placeholder_70dp
                                    ), RxUtils.noopAction1()
                    ));

                    SocialStats socialStats = profile.getSocialStatistics();
                    // Without statistics all three counts read zero, rather than keeping the
                    // values from an earlier profile.
                    if (socialStats == null) {
                        friendsCountView.setText("0");
                        followersCountView.setText("0");
                        followingCountView.setText("0");
                    } else {
                        // Friends is clamped at zero, so a value of -3 shows as 0; followers and
                        // following are shown as given.
                        int friendsCount = Math.max(socialStats.getFriends(), 0);
                        friendsCountView.setText(String.valueOf(friendsCount));

                        int followersCount = socialStats.getFollowers();
                        followersCountView.setText(String.valueOf(followersCount));

                        int followingCount = socialStats.getFollows();
                        followingCountView.setText(String.valueOf(followingCount));
                    }
                }
        );

        bindScrollSticky(root, recyclerView);
        bindClickListeners(viewModel);
    }

    /**
     * Views of the floating header; they live outside this holder's layout, which is why they are
     * bound on their own.
     */
    public static class FloatingHeaderViews {
        @BindView(R.id.activity_user_profile_floating_header_content) public View contentView;
        @BindView(R.id.activity_user_profile_floating_header_background_image) public ImageView imageView;
    }
}
