/*
 * Builds the settings screen and connects it to a ProfileSettingsViewModel. initViews inflates the
 * layout and binds the views, then onFirstStart creates the view model and wires each section, so
 * every bind method must run after the view model exists. Profile edits go from EditedValueView
 * instances through valueEditAction into viewModel.observeMatching, and the notification toggles
 * read the profile state stream and write back through the same call. Linked sign-in providers,
 * the premium bundle and the profile values are redrawn on each emission of their view model
 * streams. A tap counter on the version row switches a saved developer mode on and off, and
 * updateDeveloperSection shows or hides the developer rows to match.
 */
package live.hatch.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.base.ValidationState;
import live.hatch.data.LogStream;
import live.hatch.data.authentication.Provider;
import live.hatch.exceptions.BadDataException;
import live.hatch.exceptions.NickInUseException;
import live.hatch.service.IImageLoadService;
import live.hatch.view.control.ToggleView;
import live.hatch.view.profile.EditedEmailView;
import live.hatch.view.profile.EditedGenderView;
import live.hatch.view.profile.EditedPhoneView;
import live.hatch.view.profile.EditedTextView;
import live.hatch.view.profile.EditedValueView;
import live.hatch.view.profile.EditedYearView;

import app.core.DebugFlags;
import app.headercontent.HeaderContentFragment;
import app.activity.SettingsSaveSubscriber;
import app.account.action.UnlinkProviderAction;
import app.auth.AuthMethod;
import app.linking.token.NotificationSettings;
import app.linking.token.OwnProfile;
import app.linking.token.UserProfile;
import app.game2.GameVersion;
import app.util.DevMode;
import app.util.RxUtils;
import app.util.TextUtils2;
import app.util.UriUtil;
import app.util.ABTest;
import app.ui.recycler.ViewUtils;
import app.viewmodel.ProfileSettingsViewModel;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Func1;

/**
 * Settings screen: binds the editable profile fields, notification toggles, linked sign-in
 * providers, premium bundle and developer section to a ProfileSettingsViewModel created in onFirstStart.
 */
public class SettingsFragment extends HeaderContentFragment<ProfileSettingsViewModel> {

    public static final String EDIT_KEY = "edit";
    /**
     * Tag for the error logs written for an unknown bundle and for a link state that reports no
     * signed-in user.
     */
    public static final String LOG_TAG = "ProfileActivity";

    @BindView(R.id.page_settings_ab_group_area)
    public View abGroupAreaView;

    @BindView(R.id.page_settings_ab_group)
    public EditedTextView abGroupView;

    @BindView(R.id.page_settings_content)
    public View contentView;

    @BindView(R.id.profile_verification_error_call_back)
    public View callBackVerificationView;

    @BindView(R.id.profile_verification_error_sms_code)
    public View smsCodeVerificationView;

    @BindView(R.id.page_settings_phone_verification_error)
    public View verificationErrorView;

    @BindView(R.id.page_settings_nick)
    public EditedTextView nickView;

    @BindView(R.id.page_settings_phone)
    public EditedPhoneView phoneView;

    @BindView(R.id.page_settings_birthday)
    public EditedYearView birthdayView;

    @BindView(R.id.page_settings_email)
    public EditedEmailView emailView;

    @BindView(R.id.page_settings_gender)
    public EditedGenderView genderView;

    @BindView(R.id.page_settings_notifications_leaderboards)
    public ToggleView notificationsLeaderboardsView;

    @BindView(R.id.page_settings_private_profile)
    public ToggleView privateProfileView;

    @BindView(R.id.page_settings_notifications_likes)
    public ToggleView notificationsLikesView;

    @BindView(R.id.page_settings_notifications_comments)
    public ToggleView notificationsCommentsView;

    @BindView(R.id.page_settings_notifications_followers)
    public ToggleView notificationsFollowersView;

    @BindView(R.id.page_settings_notifications_marketing)
    public ToggleView notificationsMarketingView;

    @BindView(R.id.page_settings_account_sign_out)
    public View signOutView;

    @BindView(R.id.page_settings_account_delete)
    public View deleteAccountView;

    @BindView(R.id.page_settings_account_disable)
    public View disableAccountView;

    @BindView(R.id.page_settings_linked_account_phone)
    public ToggleView linkedPhoneToggleView;

    @BindView(R.id.page_settings_linked_account_gmail)
    public ToggleView linkedGoogleAuthToggleView;

    @BindView(R.id.page_settings_subheader_linked_accounts)
    public View linkedAccountsHeaderView;

    @BindView(R.id.page_settings_competition_manager)
    public View competitionManagerView;

    @BindView(R.id.page_settings_version)
    public TextView versionView;

    @BindView(R.id.page_settings_streaming_version)
    public TextView streamingVersionView;

    @BindView(R.id.page_settings_link_oss_licenses)
    public View ossLicensesView;

    @BindView(R.id.page_settings_link_developer)
    public TextView linkDeveloperAccountView;

    @BindView(R.id.page_settings_reset_ftu)
    public View resetFtuView;

    @BindView(R.id.page_settings_premium_bundle)
    public TextView premiumBundleView;

    @BindView(R.id.page_settings_subheader_premium_bundles)
    public View premiumBundleHeaderView;

    @BindView(R.id.page_settings_toggle_video_capture)
    public ToggleView videoCaptureToggleView;

    @BindView(R.id.page_settings_toggle_video_playback)
    public ToggleView videoPlaybackToggleView;

    @BindView(R.id.page_settings_toggle_live_scores)
    public ToggleView liveScoresToggleView;

    @BindView(R.id.form_completed)
    public View formCompletedFocusView;

    @BindView(R.id.page_settings_link_support)
    public View supportWebView;

    @BindView(R.id.page_settings_link_terms)
    public View termsView;

    @BindView(R.id.page_settings_link_privacy_policy)
    public View privacyPolicyView;

    @BindView(R.id.page_settings_refresh)
    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Last countdown toast from onVersionTapped, kept so the next tap can cancel it before showing
     * a new count.
     */
    public Toast developerToast = null;

    /**
     * Counts down from MAX_DEVELOPER_TAPS. Zero or below means developer mode is on, and further
     * taps count toward turning it off at minus five.
     */
    public int developerTapsLeft = 10;

    public static final int MAX_DEVELOPER_TAPS = 10;

    /**
     * Once the taps left reach this value or fewer, each tap shows how many remain.
     */
    public static final int DEVELOPER_TAPS_WARNING = 5;

    /**
     * Filled in initViews with the five profile field views (nick, phone, birthday, email,
     * gender), and walked by cancelEdits.
     */
    public List<EditedValueView<?>> editedValueViews;

    /**
     * Shared by the bindEdit calls in onFirstStart. It receives the edited view and a function
     * that applies the edit to an OwnProfile and returns whether anything changed.
     */
    public Action2<EditedValueView<?>, Func1<OwnProfile, Boolean>> valueEditAction = (view, editor) -> {
        // Ignores edits that arrive before onFirstStart has set the view model.
        if (viewModel == null) return;
        // doOnEach clears the processing indicator on any notification (value, error or
        // completion), so a failed save also ends it. SettingsSaveSubscriber then handles the
        // outcome for that view.
        subscriptions.attachObservableSubscriber(viewModel.observeMatching(editor).doOnEach(notification -> {
            view.setProcessing(false);
        }), new SettingsSaveSubscriber(this, view));
    };

    /**
     * Each account row only forwards its tap to the view model. The view model must already be
     * set, so these listeners are attached from onFirstStart.
     */
    private void bindAccountButtons() {
        signOutView.setOnClickListener(view -> viewModel.signOut());
        disableAccountView.setOnClickListener(view -> viewModel.openNotifications());
        deleteAccountView.setOnClickListener(view -> viewModel.openSettingsScreen());

    }

    private void bindCompetitionButton() {
        competitionManagerView.setOnClickListener(view -> viewModel.openDashboard());
    }

    private void bindRefresh() {
        // Pull-to-refresh asks the view model to reload. The spinner follows the view model's
        // refreshing stream rather than being stopped here, so it clears whenever loading ends.
        swipeRefreshLayout.setOnRefreshListener(viewModel::refresh);
        subscriptions.attachObservable(viewModel.isRefreshing(), swipeRefreshLayout::setRefreshing);
    }

    private void bindLinkButtons() {
        // take(1) reads only the current link state for this tap, so the subscription ends after
        // one value and handleLinkToggle runs once per click.
        linkedGoogleAuthToggleView.setOnClickListener(view -> subscribeToActionLifecycle(viewModel.observeLinkedProvider(Provider.GOOGLE).take(1), state -> {
            handleLinkToggle(state, Provider.GOOGLE);
        }));

        linkedPhoneToggleView.setOnClickListener(view -> subscribeToActionLifecycle(viewModel.observeLinkedProvider(Provider.PHONENUMBER).take(1), state -> {
            handleLinkToggle(state, Provider.PHONENUMBER);
        }));
    }

    private void bindLinkedAccounts() {
        // Every account emission redraws both provider toggles from scratch.
        subscribeToAction(viewModel.observeAccount(), account -> {
            // Resetting first makes a provider that is no longer among the auth methods show as
            // inactive instead of keeping its old active state.
            resetLinkedAccounts();
            for (AuthMethod method : account.getAuthMethods()) {
                Provider provider = method.getProvider();
                if (provider == Provider.PHONENUMBER) {
                    linkedPhoneToggleView.setToggleLabel(method.getDisplayId());
                    // The phone toggle only becomes visible here, when the account holds a phone
                    // method. The reset does not hide it again.
                    linkedPhoneToggleView.setVisibility(View.VISIBLE);
                    linkedPhoneToggleView.setToggleActive(true);
                } else if (provider == Provider.GOOGLE) {
                    linkedGoogleAuthToggleView.setToggleLabel(method.getDisplayId());
                    linkedGoogleAuthToggleView.setToggleActive(true);
                }
            }
        });

        // Click handlers are attached once, after the account subscription, and they read the link
        // state again on each tap rather than using this emission.
        bindLinkButtons();
    }

    private void bindPremiumBundle() {
        // The bundle row may be absent from the layout, and then nothing is subscribed.
        if (premiumBundleView == null) return;
        subscriptions.attachObservable(viewModel.getPurchaseBundles(), bundleOptional -> {
            // With no bundle, both the header and the row are hidden.
            if (!bundleOptional.isPresent()) {
                setPremiumBundleVisible(View.GONE);
                return;
            }

            int bundleString;
            int bundleIcon;
            // Each known bundle picks a label string and a start icon. The chevron end icon is the
            // same for all of them.
            switch (bundleOptional.get()) {
                case VODAFONE:
                    bundleString = R.string.profile_bundle_vodafone;
                    bundleIcon = R.drawable.ic_logo_vodafone;
                    break;

                case SPRINT:
                    bundleString = R.string.profile_bundle_sprint;
                    bundleIcon = R.drawable.ic_logo_sprint_white;
                    break;

                case VERIZON:
                    bundleString = R.string.profile_bundle_verizon;
                    bundleIcon = R.drawable.ic_logo_verizon_check_white;
                    break;

                // A value without a mapping logs its name and hides the section rather than
                // showing an empty row.
                default:
                    Log.e(LOG_TAG, "Unknown bundle: " + bundleOptional.get());
                    setPremiumBundleVisible(View.GONE);
                    return;
            }

            premiumBundleView.setText(getString(bundleString));
            premiumBundleView.setCompoundDrawablesRelativeWithIntrinsicBounds(bundleIcon, 0, R.drawable.ic_chevron_right_highlight_15dp, 0);
            premiumBundleView.setOnClickListener(view -> viewModel.openFeedback());
            setPremiumBundleVisible(View.VISIBLE);
        });
    }

    /**
     * Applies one visibility to the header and the row together, skipping either one when its view
     * is null.
     */
    private void setPremiumBundleVisible(int visibility) {
        if (premiumBundleHeaderView != null) {
            premiumBundleHeaderView.setVisibility(visibility);
        }

        if (premiumBundleView != null) {
            premiumBundleView.setVisibility(visibility);
        }
    }

    /**
     * Loads the image at imageUri into target in fill-center mode, passing w as the last argument.
     * The completion result is ignored, and the subscription is tied to the fragment through
     * subscribeToAction.
     */
    private void loadImage(String imageUri, String w, ImageView target) {
        subscribeToAction(
                getHatchApplication().getImageLoader().loadUriNamed(target, UriUtil.parseUri(imageUri), IImageLoadService.Mode.FILL_CENTER, 0, w),
                RxUtils.noopAction1()
        );
    }

    /**
     * state comes from observeLinkedProvider: 0 means not linked, 1 linked but unlinking is not
     * allowed, 2 linked and removable, 3 no signed-in user. Any other value does nothing.
     */
    private void handleLinkToggle(int state, Provider providerToCheck) {
        switch (state) {
            // Not linked yet: start linking.
            case 0:
                // For Google the link flow starts through startPhotoPicker, and for phone through
                // showSignIn. Both receive the activity and true.
                if (providerToCheck == Provider.GOOGLE) {
                    viewModel.startPhotoPicker(getActivity(), this, true);
                } else if (providerToCheck == Provider.PHONENUMBER) {
                    viewModel.showSignIn(getActivity(), true);
                }
                break;

            // Linked, but may not be unlinked.
            case 1:
                // After showing the notice, the toggle is set back to active so it still reads as
                // linked.
                addFragment(DoubleButtonDialog.newDialog(0, R.string.unlink_not_possible_overlay_title, 0, R.string.hint_sequence_next, 0, null, null), "settings", false);
                if (providerToCheck == Provider.GOOGLE) {
                    linkedGoogleAuthToggleView.setToggleActive(true);
                } else if (providerToCheck == Provider.PHONENUMBER) {
                    linkedPhoneToggleView.setToggleActive(true);
                }
                break;

            // Linked and may be unlinked: ask for confirmation.
            case 2:
                if (providerToCheck == Provider.GOOGLE) {
                    // The dialog title depends on the provider. The toggle passed in is the one
                    // confirmUnlink keeps active.
                    confirmUnlink(R.string.unlink_gmail_overlay_title, providerToCheck, linkedGoogleAuthToggleView);
                } else if (providerToCheck == Provider.PHONENUMBER) {
                    confirmUnlink(R.string.unlink_phone_overlay_title, providerToCheck, linkedPhoneToggleView);
                }
                break;

            case 3:
                // Only logged; the screen is left as it is.
                Log.e(LOG_TAG, "Not signed in but in settings");
                break;
        }
    }

    private void bindProfileFields() {
        // An ERROR validation state shows the verification error block for the phone field, and
        // any other state hides it.
        subscriptions.attachObservable(viewModel.observeValidation(), validationState -> {
            this.phoneView.setValidationState(validationState);
            this.verificationErrorView.setVisibility(validationState == ValidationState.ERROR ? View.VISIBLE : View.GONE);
        });

        // Focus moves to the neutral completion view so that no edit field starts out focused.
        formCompletedFocusView.requestFocus();

        // Null profiles are dropped so the setters below never read from a missing profile.
        subscriptions.attachObservable(viewModel.sharedProfile().filter(p -> p != null), p -> {
            nickView.setText(p.getNick());
            // A blank phone number hides the phone row instead of showing an empty value.
            phoneView.setVisibility(TextUtils2.isBlank(p.getPhoneNumber()) ? View.GONE : View.VISIBLE);
            phoneView.setMsisdn(p.getPhoneNumber());

            birthdayView.setValue(p.getBirthYear());
            emailView.setText(p.getEmail());
            genderView.setValue(p.getGender());
        });
    }

    /**
     * Returns both provider toggles to inactive and the Google label to its link prompt, before
     * bindLinkedAccounts applies the current auth methods.
     */
    private void resetLinkedAccounts() {
        linkedPhoneToggleView.setToggleActive(false);
        linkedGoogleAuthToggleView.setToggleLabel(R.string.profile_toggle_link_gmail);
        linkedGoogleAuthToggleView.setToggleActive(false);
        linkedGoogleAuthToggleView.setToggleLabel(R.string.profile_toggle_link_gmail);
    }

    /**
     * Binds a toggle whose missing setting reads as off.
     */
    private void bindToggle(ToggleView toggle, Func1<NotificationSettings, Boolean> getter, Action2<NotificationSettings, Boolean> setter, final String tag) {
        bindToggleWithState(toggle, getter, setter, tag, false);
    }

    /**
     * Binds one toggle in both directions. The read side maps the profile's settings through
     * getter, turns a null flag into defaultValue and drops repeats, so the toggle is set only
     * when the stored value changes. The write side runs on every user flip. tag only has to be
     * non-null; its text is not used.
     */
    private void bindToggleWithState(ToggleView toggle, Func1<NotificationSettings, Boolean> getter, Action2<NotificationSettings, Boolean> setter, final String tag, boolean defaultValue) {
        Observable<Boolean> booleanObservable = viewModel.getProfileState()
                .filter(profile -> profile != null && tag != null)
                .map(UserProfile::getSettings)
                .map(getter)
                .map(b -> b != null ? b : defaultValue)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread());

        subscribeToAction(booleanObservable, toggle::setToggleActive);

        // switchMap drops the pending save of an earlier flip when the user flips again, so only
        // the latest value goes through observeMatching.
        subscribeToAction(toggle.getValueChanges().switchMap(b -> viewModel.observeMatching(p -> {
            NotificationSettings s = p.getSettings();

            // A profile with no settings object gets a new one attached, and the flip is then
            // written.
            if (s == null) {
                s = new NotificationSettings();
                p.setSettings(s);
            } else {
                Boolean original = getter.call(s);

                // If the stored flag already equals the new value, the editor returns false to
                // report no change. For example, stored true and flipped to true writes nothing.
                if (original != null && original.booleanValue() == b.booleanValue()) {
                    return false;
                }
            }

            // Returning true after the write tells observeMatching that the profile changed.
            setter.call(s, b);
            return true;
        })), ignored -> {
        });
    }

    private void bindNotificationToggles() {
        // Each toggle is paired with the getter and setter of the same NotificationSettings flag.
        // These five read as off when the flag is null.
        bindToggle(privateProfileView, NotificationSettings::getPrivateProfile, NotificationSettings::setPrivateProfile, "priProf");
        bindToggle(notificationsLikesView, NotificationSettings::getLikes, NotificationSettings::setLikes, "likes");
        bindToggle(notificationsCommentsView, NotificationSettings::getComments, NotificationSettings::setComments, "comments");
        bindToggle(notificationsFollowersView, NotificationSettings::getFollowers, NotificationSettings::setFollowers, "followers");
        bindToggle(notificationsMarketingView, NotificationSettings::getMarketing, NotificationSettings::setMarketing, "marketing");

        // Leaderboard notifications default to on.
        bindToggleWithState(notificationsLeaderboardsView, NotificationSettings::getLeaderboards, NotificationSettings::setLeaderboards, "leaderboards", true);
    }

    /**
     * Builds a yes/no dialog whose confirm action is an UnlinkProviderAction for the provider, and
     * logs the unlink prompt on the user log stream. The toggle stays active because the provider
     * is still linked at this point.
     */
    private void confirmUnlink(int titleResource, Provider providerToUnlink, ToggleView view) {
        removeFragment(DoubleButtonDialog.newDialog(0, titleResource, 0, R.string.confirmation_yes_no_no, R.string.confirmation_yes_no_yes, null, new UnlinkProviderAction(providerToUnlink)), false);
        getHatchApplication().getClientInfo().logStream(LogStream.USER, "APP_SHOW_UNLINKACCOUNT");
        view.setToggleActive(true);
    }

    // Repeated taps on the version toggle developer mode on, and later off again.
    private void onVersionTapped() {
        Context context = getSafeContext();

        // Starting from 10, taps 1 to 4 count down silently to 6. Taps 5 to 9 show a toast with 5
        // down to 1 left. The tenth tap reaches 0 and turns developer mode on.
        if (developerTapsLeft > 0) {
            developerTapsLeft -= 1;

            if (developerToast != null) {
                // Cancelling the previous toast keeps the counts from queuing behind each other.
                developerToast.cancel();
            }

            if (developerTapsLeft <= 0) {
                // The mode is saved through DevMode before the section is redrawn, because
                // updateDeveloperSection reads it back.
                DevMode.setDeveloperMode(context, true);
                updateDeveloperSection();
                Toast.makeText(context, getString(R.string.developer_mode_activate), Toast.LENGTH_SHORT).show();
            } else if (developerTapsLeft <= DEVELOPER_TAPS_WARNING) {
                String toast = context.getResources().getQuantityString(R.plurals.developer_x_taps_needed, developerTapsLeft, developerTapsLeft);
                developerToast = Toast.makeText(context, toast, Toast.LENGTH_SHORT);
                developerToast.show();
            }
        } else {
            // Once the mode is on, five more taps take the counter from 0 to -5. That turns
            // developer mode off and restarts the countdown at MAX_DEVELOPER_TAPS.
            developerTapsLeft -= 1;

            if (developerTapsLeft <= -5) {
                DevMode.setDeveloperMode(context, false);
                updateDeveloperSection();
                Toast.makeText(context, getString(R.string.developer_mode_deactivate), Toast.LENGTH_SHORT).show();
                developerTapsLeft = MAX_DEVELOPER_TAPS;
            }
        }
    }

    /**
     * These small wrappers over DevMode let the developer toggles pass method references. Each one
     * uses the fragment's safe context.
     */
    private boolean isVideoCaptureOn() {
        return DevMode.isVideoCaptureEnabled(getSafeContext());
    }

    private void setVideoCaptureEnabled(boolean enabled) {
        DevMode.setVideoCaptureEnabled(getSafeContext(), enabled);
    }

    private void setLiveScoresEnabled(boolean enabled) {
        DevMode.setLiveScoreEnabled(getSafeContext(), enabled);
    }

    private void setVideoPlaybackEnabled(boolean enabled) {
        DevMode.setVideoPlaybackEnabled(getSafeContext(), enabled);
    }

    /**
     * Runs when the A/B field loses focus: hides the keyboard, then, unless validate() returns
     * true, hands the digits to ABTest and shows the saved groups in a toast.
     */
    private void onAbGroupSelected() {
        // Nothing runs when the views are not bound.
        if (formCompletedFocusView == null) return;

        ViewUtils.hideKeyboard(formCompletedFocusView);

        if (abGroupView.validate()) {
            return;
        }

        String digits = abGroupView.getText();

        ABTest.setGroupsFromDigits(getSafeContext(), digits);
        Toast.makeText(getSafeContext(), "A/B groups changed to: " + ABTest.loadSavedGroups(getSafeContext()), Toast.LENGTH_SHORT).show();
    }

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    /**
     * Builds a pending intent that opens MainActivity on the settings window with an empty
     * argument bundle. customInitializer can add to the intent, and "settings" is passed as the
     * last argument.
     */
    public static PendingIntent createPendingIntent(Context context, Action1<Intent> customInitializer) {
        return MainActivity.createPendingIntentWithWindow(context, WindowType.SETTINGS, new Bundle(), customInitializer, "settings");
    }

    /**
     * Ends editing on every field still in edit mode by firing its focus action, the same path a
     * field takes when focus leaves it. Bound to taps on the content background.
     */
    private void cancelEdits() {
        for (EditedValueView<?> target : editedValueViews) {
            if (target.isEditMode()) {
                target.fireFocusAction();
            }
        }
    }

    @Override
    public void initViews(LayoutInflater inflater, ViewGroup container, TextView titleView) {
        // The layout is inflated without attaching and then added to the container once by hand.
        View contentArea = inflater.inflate(R.layout.activity_settings, container, false);
        container.addView(contentArea);
        // Views must be bound before the list below is built, or the list would hold nulls.
        bind(this, contentArea);
        titleView.setText(getString(R.string.settings_title));

        editedValueViews = Arrays.asList(
                nickView, phoneView, birthdayView, emailView, genderView);

        onViewBound(contentView);

        // When developer mode is already saved, the counter starts at zero so that the next five
        // version taps switch it off.
        if (DevMode.isDeveloperMode(getSafeContext())) {
            developerTapsLeft = 0;
        }
    }

    @Override
    public String getTitle() {
        return "Profile";
    }

    @Override
    public void onFirstStart() {
        HatchApplication app = getHatchApplication();

        // The view model is created before any bind method, because each of them dereferences
        // viewModel.
        setViewModelInternal(new ProfileSettingsViewModel(getSafeContext(),
                getErrorHandler(),
                app.getUserDataService(),
                app.getAppSettings(),
                app.getAuthenticationService(),
                app.getNotificationRegistry(),
                app.getClientInfo(),
                app.getLicenseService(),
                app.getAccountService(),
                app.getSdkInitializer(),
                app.getVideoService(),
                app.getLoginStateService(),
                app.getMapService(),
                app.getSignOutService(),
                app.getGoogleAuthService(),
                app.getLiveStreamService(),
                app.getSessionStore()));

        // With debug flags on, only the support links, account buttons and refresh are wired. The
        // profile fields, toggles, linked accounts and bundle stay unbound.
        if (DebugFlags.isEnabled()) {
            bindSupportLinks();
            bindAccountButtons();
            bindRefresh();
            return;
        }

        // The nick field reports edits both to setDisplayName and, through bindEdit, to
        // valueEditAction.
        nickView.setValueEditedListener(viewModel::setDisplayName);

        EditedValueView.bindEdit(nickView, UserProfile::getNick, UserProfile::setNick, formCompletedFocusView, valueEditAction);

        // The phone field is shown read-only in a gray value color and is not passed to bindEdit.
        phoneView.setEditMode(false);
        phoneView.setValueColor(ContextCompat.getColor(getSafeContext(), R.color.fg_highlight_gray_bright));

        String countryCode = app.getDeviceConfig().getCarrierCountry();

        // The carrier country preselects the phone field's country only when the device reports
        // one.
        if (countryCode != null) {
            phoneView.setCountryByNameCode(countryCode);
        }

        EditedValueView.bindEdit(birthdayView, OwnProfile::getBirthYear, OwnProfile::setBirthYear, formCompletedFocusView, valueEditAction);
        EditedValueView.bindEdit(emailView, OwnProfile::getEmail, OwnProfile::setEmail, formCompletedFocusView, valueEditAction);
        EditedValueView.bindEdit(genderView, OwnProfile::getGender, OwnProfile::setGender, formCompletedFocusView, valueEditAction);

        // Tapping outside the fields ends any open edit.
        contentView.setOnClickListener(v -> cancelEdits());

        bindProfileFields();
        bindRefresh();
        bindNotificationToggles();
        bindCompetitionButton();
        bindSupportLinks();
        bindAccountButtons();
        bindLinkedAccounts();
        bindPremiumBundle();
    }

    /**
     * Shows or hides every developer row from the saved flag and fills in the visible ones. Called
     * from bindSupportLinks, and again whenever onVersionTapped switches the mode.
     */
    private void updateDeveloperSection() {
        Context context = getSafeContext();
        boolean enabled = DevMode.isDeveloperMode(context);
        int visibility = enabled ? View.VISIBLE : View.GONE;

        streamingVersionView.setVisibility(visibility);
        if (enabled) {
            String titleFormat = getString(R.string.profile_about_streaming_version);
            String version = GameVersion.getVersion();
            // MessageFormat fills the resource's format with the streaming version.
            String title = MessageFormat.format(titleFormat, version);
            streamingVersionView.setText(title);
            streamingVersionView.setOnClickListener(this::onStreamingVersionClick);
        }

        resetFtuView.setVisibility(visibility);
        if (enabled) {
            // The reset row calls showMatchmaking on the sign-out service, resets the subscription
            // service, then confirms with a toast.
            resetFtuView.setOnClickListener(view -> {
                getHatchApplication().getSignOutService().showMatchmaking();
                getHatchApplication().getSubscriptionService().reset();
                Toast.makeText(getSafeContext(), R.string.profile_about_reset_ftu_done, Toast.LENGTH_SHORT).show();
            });
        }

        linkDeveloperAccountView.setVisibility(visibility);
        if (enabled) {
            // The unformatted resource is shown first, then replaced with the nick filled in each
            // time the nickname stream emits.
            linkDeveloperAccountView.setText(R.string.profile_about_link_developer);
            String linkTitleFormat = getString(R.string.profile_about_link_developer);
            Action1<String> action1 = nick -> linkDeveloperAccountView.setText(MessageFormat.format(linkTitleFormat, nick));
            subscriptions.attachObservable(viewModel.observeNickname(), action1);
        }

        videoCaptureToggleView.setVisibility(visibility);
        // Developer toggles start from the stored DevMode values and write straight back to them
        // on change, without going through the view model.
        videoCaptureToggleView.setToggleActive(isVideoCaptureOn());
        subscriptions.attachObservable(videoCaptureToggleView.getValueChanges(), this::setVideoCaptureEnabled);

        videoPlaybackToggleView.setVisibility(visibility);
        videoPlaybackToggleView.setToggleActive(DevMode.isVideoPlaybackEnabled(getSafeContext()));
        subscriptions.attachObservable(videoPlaybackToggleView.getValueChanges(), this::setVideoPlaybackEnabled);

        liveScoresToggleView.setVisibility(visibility);
        liveScoresToggleView.setToggleActive(DevMode.isLiveScoreEnabled(getSafeContext()));
        subscriptions.attachObservable(liveScoresToggleView.getValueChanges(), this::setLiveScoresEnabled);

        abGroupAreaView.setVisibility(visibility);
        abGroupView.setText(ABTest.getGroupsString(getSafeContext()));
        abGroupView.setFocusAction(formCompletedFocusView, this::onAbGroupSelected);
        // The A/B field accepts digits only and applies its value through onAbGroupSelected when
        // focus moves to the completion view.
        abGroupView.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    private void bindSupportLinks() {
        supportWebView.setOnClickListener(view -> viewModel.contactSupport(getActivity()));
        termsView.setOnClickListener(view -> viewModel.openTermsOfService(getActivity()));
        privacyPolicyView.setOnClickListener(view -> viewModel.openPrivacyPolicy(getActivity()));
        ossLicensesView.setOnClickListener(view -> viewModel.clearCache());

        // The version row fills its format with a fixed client version string, and each tap feeds
        // the developer counter.
        versionView.setText(MessageFormat.format(getString(R.string.profile_about_version), "1.25.0"));
        versionView.setOnClickListener(view -> onVersionTapped());

        // Runs here so the developer rows match the saved mode whenever the links are bound,
        // including on the debug path of onFirstStart.
        updateDeveloperSection();
    }

    /**
     * Shows the device model, OS version, client and streaming versions in a dialog. Close cancels
     * it, and Share sends the same text as a plain-text ACTION_SEND intent before dismissing.
     */
    public void onStreamingVersionClick(View view) {
        final String version =
                String.format("Device: %s\n\nAndroid: %s\n\nClient: %s\n\nStreaming: %s"
                        , DevMode.getDeviceModel()
                        , DevMode.getOsVersion()
                        , "1.25.0"
                        , GameVersion.getVersion());

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setTitle("Version Details")
                .setMessage(version)
                .setCancelable(true)
                .setPositiveButton("Close", (dialog, which) -> dialog.cancel())
                .setNegativeButton("Share", (dialog, which) -> {
                    final Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, version);
                    intent.setType("text/plain");
                    startActivity(intent);
                    dialog.dismiss();
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The view model receives the result first, then the superclass.
        viewModel.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean isActive() {
        close();
        return true;
    }

    /**
     * Picks a message resource from the root cause: BadDataException gives the bad-characters
     * message, NickInUseException the nick-in-use message, and anything else the network error.
     * The BadDataException check runs last, so it wins when the cause is an instance of both
     * types.
     */
    public static int errorMessageFor(Throwable throwable) {
        int errorId = RxUtils.rootCause(throwable) instanceof NickInUseException ? R.string.ftu_error_nick_in_use : R.string.error_network;
        return RxUtils.rootCause(throwable) instanceof BadDataException ? R.string.ftu_error_nick_bad_characters : errorId;
    }
}
