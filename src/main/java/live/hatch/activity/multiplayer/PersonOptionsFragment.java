/*
 * An abstract overlay that shows a user's image and nick above an options layout chosen by a
 * subclass. Subclasses supply the view model, the options layout id, a ready signal and
 * onProfileBound. onFirstStart keeps the root invisible until both the ready signal and the first
 * bound profile have emitted, and a null profile closes the overlay. A tap outside the content or
 * on the close button closes it. newArguments builds the profile-id and analytics-context
 * arguments that getProfileId and getAnalyticsContext read back.
 */
package live.hatch.activity.multiplayer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import shared.support.rx.util.MessageBuilder;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.user.RelationshipStatus;
import live.hatch.service.IImageLoadService;

import app.activity.CloseableFragment;
import app.linking.token.UserProfile;
import app.util.RxUtils;
import app.multiplayer.AbstractProfileInviteViewModel;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.SerialSubscription;

public abstract class PersonOptionsFragment<VMType extends AbstractProfileInviteViewModel> extends CloseableFragment<VMType> {
    public static final String ARG_ANALYTICS_CONTEXT = "analytics-context";

    public static final String TAG = "PersonOptionsF";

    public static final String ARG_PROFILE_ID = "profile-id";

    @BindView(R.id.overlay_person_options_root)
    public View rootView;

    @BindView(R.id.overlay_person_options_content)
    public View contentView;

    @BindView(R.id.overlay_person_options_profile_image)
    public ImageView profileImageView;

    @BindView(R.id.overlay_person_options_name)
    public TextView nameView;

    @BindView(R.id.overlay_person_options_close)
    public View closeView;

    /**
     * Emits NO_VALUE after each non-null profile is bound. onFirstStart takes only the first
     * emission, as the cue to reveal the root.
     */
    public final BehaviorSubject<Object> profileSubject = BehaviorSubject.create();

    /**
     * Passed to MessageBuilder.bindSerial on each friend-button tap. A SerialSubscription
     * unsubscribes its previous subscription when a new one is set.
     */
    public final SerialSubscription subscriptionHolder = new SerialSubscription();

    private void bindRelationshipAction(UserProfile userProfile) {
        MessageBuilder.bindSerial(
                subscriptions,
                viewModel.inviteFriend(userProfile),
                subscriptionHolder);
    }

    /**
     * Builds the base arguments holding the profile id and the analytics context.
     */
    public static Bundle newArguments(String profileId, String analyticsContext) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_PROFILE_ID, profileId);
        arguments.putString(ARG_ANALYTICS_CONTEXT, analyticsContext);

        return arguments;
    }

    private void setupCloseButton() {
        closeView.setOnClickListener(view -> close());
    }

    private void bindProfile() {
        // Nulls are filtered out here because a null profile is handled by the second
        // subscription, which closes the overlay. switchMap drops an earlier image load when the
        // profile changes.
        subscriptions.attachObservable(
                viewModel.getProfileStream()
                        .filter(profile -> profile != null)
                        .switchMap(profile -> HatchApplication.getGlobalImageLoader()
                                                              .loadSourceSized(
                                                                      profileImageView,
                                                                      profile.getImage(),
                                                                      IImageLoadService.Mode.FILL_CENTER,
                                                                      R.drawable.ic_profile_placeholder_60dp)),
                RxUtils.noopAction1());

        subscriptions.attachObservable(
                viewModel.getProfileStream(),
                userProfile -> {
                    // A null profile means there is no one to show options for, so the overlay
                    // closes.
                    if (userProfile == null) {
                        close();
                    } else {
                        nameView.setText(userProfile.getNick());

                        onProfileBound(userProfile);
                        // This signals after onProfileBound, so the subclass has filled its
                        // options before the root becomes visible.
                        profileSubject.onNext(RxUtils.NO_VALUE);
                    }
                });
    }

    public abstract VMType createViewModel();

    @Override
    public void onFirstStart() {
        setViewModelInternal(createViewModel());

        // INVISIBLE rather than GONE keeps the layout measured while it is hidden.
        rootView.setVisibility(View.INVISIBLE);
        // zip fires only once both sources have emitted, and take(1) limits the profile side to
        // one value. The result is that the root is revealed after the ready signal and the first
        // profile, in either order.
        subscriptions.attachObservable(
                Observable.zip(createReadySignal(), profileSubject.take(1), (o, o2) -> RxUtils.NO_VALUE),
                o -> rootView.setVisibility(View.VISIBLE));

        bindProfile();
        setupCloseButton();

        // Make the whole screen clickable to close
        rootView.setOnClickListener(view -> close());
        // Ensure touch in the content area doesn't go to the background
        contentView.setOnTouchListener((view, motionEvent) -> true);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.overlay_person_options, container, false);
        // The subclass's options layout is inflated into this container and attached to it.
        ViewGroup optionsContainer = view.findViewById(R.id.overlay_person_options_options);

        inflater.inflate(getOptionsLayoutId(), optionsContainer, true /* attachToRoot */);

        // bindViews runs after both inflations, so views from either layout are present when the
        // fields are bound.
        bindViews(view);

        return view;
    }

    public abstract void onProfileBound(UserProfile userProfile);

    public abstract Observable<?> createReadySignal();

    public abstract int getOptionsLayoutId();

    /**
     * Friends get no button. For anyone else, the text shows "request sent" or "add friend", and
     * the button is disabled once a request is sent. The click listener is set in every case.
     */
    public void updateFriendButton(TextView friendButton, UserProfile userProfile) {
        if (userProfile.resolveRelationshipStatus() == RelationshipStatus.FRIEND) {
            friendButton.setVisibility(View.GONE);
        } else {
            friendButton.setVisibility(View.VISIBLE);

            boolean isRequestSent = userProfile.isFriendRequestSent();
            friendButton.setText(isRequestSent
                    ? R.string.multiplayer_group_member_management_friend_request_sent
                    : R.string.multiplayer_group_member_management_add_friend);
            friendButton.setEnabled(!isRequestSent);
        }

        // The listener captures this profile, so a later profile needs another call to update it.
        friendButton.setOnClickListener(v -> bindRelationshipAction(userProfile));
    }

    public String getAnalyticsContext() {
        return getStringArgument(ARG_ANALYTICS_CONTEXT);
    }

    public String getProfileId() {
        return getStringArgument(ARG_PROFILE_ID);
    }
}
