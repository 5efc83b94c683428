/*
 * Runs the TV side menu settings dialog: account rows, name and email editing, a private-profile
 * switch, subscription management, links and version labels. bindContentView binds the views,
 * builds a SettingsViewModel from the application's services, and wires in-place editing, profile
 * streams, click listeners and key forwarding. Each distinct sign-in state emitted by the view
 * model goes through updateSignInState. That method sets row visibility, labels, actions and
 * initial focus. For one flag value only, the profile fields are also filled from the content
 * stream. The private-profile switch is kept in step with the stored settings in both directions.
 */
package live.hatch.activity.tv.options;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.List;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.view.control.OldBottomPopupDialog;
import live.hatch.view.control.SwitchView;
import live.hatch.view.profile.EditedEmailView;
import live.hatch.view.profile.EditedTextView;
import live.hatch.view.profile.EditedValueView;

import tv.sidemenu.settings.EditedValueSubscriber;
import app.linking.token.UserProfile;
import app.linking.token.OwnProfile;
import app.linking.token.NotificationSettings;
import app.util.RxUtils;
import app.util.TextUtils2;
import app.util.DeviceInfo;
import app.settings.SettingsViewModel;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action2;
import rx.functions.Func1;

/**
 * TV side menu dialog for the client settings.
 */
public class SideMenuSettingsFragment extends OldBottomPopupDialog<SettingsViewModel> {

  public static final String TAG = "SideMenuSettingsFragment";

  public final Views views = new Views();
  /**
   * Used by bindEdit for both the name and email rows. It subscribes an EditedValueSubscriber to
   * filterContent with the profile-changing function. doOnEach clears the view's processing state
   * on every notification, including errors and completion.
   */
  public final Action2<EditedValueView<?>, Func1<OwnProfile, Boolean>> processEdit =
      (view, action) -> subscriptions.attachObservableSubscriber(
          viewModel.filterContent(action)
              .doOnEach(ignored -> view.setProcessing(false)),
          new EditedValueSubscriber(this, view)
      );
  /**
   * Kept so that updateSignInState can invalidate the whole content view after changing
   * visibility.
   */
  public View rootView;
  public Unbinder unbinder;

  /**
   * Starts as a no-op, so a tap on the sign-out row does nothing until updateSignInState has run
   * once and picked an action.
   */
  public Action0 signOutAction = RxUtils.NOOP_ACTION0;
  public BaseInputConnection inputConnection;

  public static SideMenuSettingsFragment newInstance() {
    return new SideMenuSettingsFragment();
  }

  @Override
  public boolean shouldBlurBackground() {
    return false;
  }

  @Override
  public CharSequence getTitle() {
    return null;
  }

  @Override
  public int getContentLayoutId() {
    return R.layout.side_menu_settings;
  }

  @Override
  public void bindContentView(View contentView) {
    HatchApplication app = getHatchApplication();

    rootView = contentView;
    inputConnection = new BaseInputConnection(contentView, true);
    // Views are bound before the view model is set, so the bindEdit calls and the later helpers
    // can read the fields.
    unbinder = ButterKnife.bind(views, contentView);

    final SettingsViewModel model = new SettingsViewModel(
        getContext(),
        getErrorHandler(),
        app.getUserDataService(),
        app.getClientInfo(),
        app.getAuthenticationService(),
        app.getAccountService(),
        app.getLicenseService(),
        app.getBidService(),
        app.getVideoService(),
        app.getSdkInitializer(),
        app.getPermissionService(),
        app.getSessionStore()
    );
    // Every step below reads viewModel, so they must run after it is set.
    setViewModelInternal(model);

    // Name edits use UserProfile accessors and email edits use OwnProfile accessors. Both go
    // through processEdit.
    // ENTER moves focus to the row, and the editor's loss of focus saves; a focus target asked for
    // inside that loss of focus would leave two views focused when D-pad moves focus away.
    EditedValueView.bindEdit(views.nameView, UserProfile::getNick, UserProfile::setNick,
        null, processEdit);
    EditedValueView.bindEdit(views.emailView, OwnProfile::getEmail, OwnProfile::setEmail, null,
        processEdit);
    // The editor action handler moves focus back to the row itself. This ties in with the
    // focus-loss save described above.
    views.nameView.setEditorActionListener(views.nameView::requestFocus);
    views.emailView.setEditorActionListener(views.emailView::requestFocus);

    bindProfileAndVersions();
    setupClickListeners();

    // Keys from the view model pass through dispatchKeyEvent, so BACK can close an open edit
    // before anything is forwarded.
    subscribeToAction(viewModel.observeKeys(), this::dispatchKeyEvent);
  }

  @Override
  public boolean isHorizontal() {
    return true;
  }

  /**
   * Called for each new sign-in flag. A true flag hides the seven profile rows, labels the bottom
   * row menu_sign_in and makes it call enableFeature. A false flag shows the rows, labels it
   * menu_sign_out and makes it call signOut. Returns the flag unchanged for the filter in
   * bindProfileAndVersions.
   */
  private boolean updateSignInState(boolean registered) {
    // Profile items are hidden while signed in anonymously.
    for (View view : views.nonAnonymousViews) {
      view.setVisibility(registered ? View.GONE : View.VISIBLE);
    }

    // A null access state hides the subscriptions row. true shows the cancel label and cancels on
    // click. false shows the trial label and opens the menu.
    subscriptions.attachObservable(viewModel.observeAccessState(), hasSubscription -> {
      if (hasSubscription == null) {
        views.manageSubscriptionsView.setVisibility(View.GONE);
      } else {
        views.manageSubscriptionsView.setVisibility(View.VISIBLE);
        views.manageSubscriptionsView.setText(hasSubscription
            ? R.string.premium_profile_cancel_subscriptions
            : R.string.premium_profile_start_trial
        );
        if (hasSubscription) {
          views.manageSubscriptionsView.setOnClickListener(
              view -> viewModel.cancelSubscription(getActivity()));
        } else {
          views.manageSubscriptionsView.setOnClickListener(
              view -> viewModel.openMenu());
        }
      }
    });

    // The label and signOutAction are set together, so the row's click always matches its text.
    views.signOutView.setText(registered ? R.string.menu_sign_in : R.string.menu_sign_out);
    if (registered) {
      signOutAction = () -> viewModel.enableFeature();
    } else {
      signOutAction = () -> viewModel.signOut();
    }

    // Only move focus when nothing inside the layout holds it yet.
    if (views.constraintLayout.getFocusedChild() == null) {
      // Initial focus goes to the terms row when the flag is true, and to the name row otherwise.
      if (registered) {
        views.termsView.requestFocus();
      } else {
        views.nameView.requestFocus();
      }
    }

    // These listeners are set again on each call, which replaces the previous ones.
    views.disableProfileView.setOnClickListener(view -> viewModel.dismissPrompt());
    views.deleteProfileView.setOnClickListener(view -> viewModel.clearProfile());

    rootView.invalidate();
    return registered;
  }

  /**
   * BACK during a name or email edit triggers that row's focus action and is consumed. The name
   * row is checked first. All other keys are rebuilt from their action and key code and sent into
   * the content view.
   */
  private void dispatchKeyEvent(KeyEvent event) {
    // Back leaves an active edit instead of being forwarded.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      if (views.nameView.isEditMode()) {
        views.nameView.fireFocusAction();
        return;
      } else if (views.emailView.isEditMode()) {
        views.emailView.fireFocusAction();
        return;
      }
    }

    inputConnection.sendKeyEvent(new KeyEvent(event.getAction(), event.getKeyCode()));
  }

  private void bindProfileAndVersions() {
    views.appVersionView.setText(DeviceInfo.getAboutVersion(getContext()));
    views.streamingVersionView.setText(DeviceInfo.getStreamVersion(getContext()));
    // Each distinct sign-in flag first runs updateSignInState. Only false values pass the filter
    // and switch to the content stream on the session store's main scheduler. A true value is
    // dropped before switchMap, so it does not end an inner content subscription started earlier.
    subscribeToAction(viewModel.observeDistinctContent()
            .distinctUntilChanged()
            .map(this::updateSignInState)
            .filter(it -> !it)
            .switchMap(it -> viewModel.observeContent().observeOn(
                getHatchApplication().getSessionStore().getMainScheduler())),
        it -> {
          // A blank phone number hides the phone row. Its text is still set below.
          views.phoneView.setVisibility(
              TextUtils2.isBlank(it.getPhoneNumber()) ? View.GONE : View.VISIBLE);
          views.nameView.setText(it.getNick());
          views.phoneView.setText(it.getPhoneNumber());
          views.emailView.setText(it.getEmail());
        });

    // observeHasSubscription also drives this switch, alongside the settings stream in
    // bindPrivateProfileSwitch. Whichever emits last decides what the switch shows.
    subscribeToActionLifecycle(viewModel.observeHasSubscription(),
        views.privateProfileSwitchView::setToggleActive);
  }

  private void setupClickListeners() {
    // Tapping name or email opens in-place editing with the keyboard. The edit is saved through
    // processEdit once the row loses focus.
    views.nameView.setOnClickListener(view -> {
      views.nameView.setEditMode(true);
      views.nameView.showKeyboard();
    });
    views.emailView.setOnClickListener(view -> {
      views.emailView.setEditMode(true);
      views.emailView.showKeyboard();
    });

    views.licensesView.setOnClickListener(view -> viewModel.navigateBack());
    views.supportView.setOnClickListener(view -> viewModel.openSupport(getActivity()));
    views.termsView.setOnClickListener(view -> viewModel.openTerms(getActivity()));
    views.privacyPolicyView.setOnClickListener(view -> viewModel.openPrivacyPolicy(getActivity()));
    // Tapping the row container flips the switch. The switch's toggle stream then writes the new
    // value in bindPrivateProfileSwitch.
    views.privateProfileContainer.setOnClickListener(view -> views.privateProfileSwitchView.toggle());

    // A missing private-profile value is read as false.
    bindPrivateProfileSwitch(views.privateProfileSwitchView, it -> {
      Boolean privateProfile = it.getPrivateProfile();
      return privateProfile != null && privateProfile;
    }, NotificationSettings::setPrivateProfile);

    views.signOutView.setOnClickListener(view -> signOutAction.call());
  }

  /**
   * Connects the switch and the profile settings both ways. Profile content is mapped through
   * switchGetter, with null turned into false, deduplicated, and shown on the main thread. Each
   * toggle of the switch runs a filterContent predicate that writes the value with switchSetter.
   */
  private void bindPrivateProfileSwitch(
      SwitchView view,
      Func1<NotificationSettings, Boolean> switchGetter,
      Action2<NotificationSettings, Boolean> switchSetter
  ) {
    subscribeToAction(viewModel.observeContent()
                .filter(it -> it != null)
                .map(UserProfile::getSettings)
                .map(switchGetter)
                .map(it -> it == null ? false : it)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread()),
        view::setToggleActive);

    subscribeToAction(view.getToggleActive().switchMap(
        isChecked -> viewModel.filterContent(user -> {
          NotificationSettings settings = user.getSettings();

          // With no settings yet, a new NotificationSettings is attached and the value is set
          // without any comparison.
          if (settings == null) {
            settings = new NotificationSettings();
            user.setSettings(settings);
          } else {
            Boolean previous = switchGetter.call(settings);
            // A toggle equal to the stored value returns false and writes nothing. For example,
            // stored true and toggled true gives false. Stored true and toggled false calls the
            // setter with false and returns true.
            if (previous != null && previous.booleanValue() == isChecked.booleanValue()) {
              return false;
            }
          }
          switchSetter.call(settings, isChecked);
          return true;
        })),
        RxUtils.noopAction1());
  }

  /**
   * nonAnonymousViews shares six of its views with the single fields below. Changing visibility
   * through the list also affects those fields.
   */
  public static class Views {

    @BindView(R.id.side_menu_settings_constraint_container) public ConstraintLayout constraintLayout;

    @BindViews(value = {
        R.id.side_menu_settings_header_profile_information,
        R.id.side_menu_settings_item_name,
        R.id.side_menu_settings_item_phone,
        R.id.side_menu_settings_item_email,
        R.id.side_menu_settings_item_private_profile_container,
        R.id.side_menu_settings_item_disable_profile,
        R.id.side_menu_settings_item_delete_profile
    }) public List<View> nonAnonymousViews;

    @BindView(R.id.side_menu_settings_item_manage_subscriptions) public TextView manageSubscriptionsView;
    @BindView(R.id.side_menu_settings_item_sign_out) public TextView signOutView;
    @BindView(R.id.side_menu_settings_item_name) public EditedTextView nameView;
    @BindView(R.id.side_menu_settings_item_phone) public TextView phoneView;
    @BindView(R.id.side_menu_settings_item_private_profile_container) public View privateProfileContainer;
    @BindView(R.id.side_menu_settings_item_private_switch) public SwitchView privateProfileSwitchView;
    @BindView(R.id.side_menu_settings_item_email) public EditedEmailView emailView;
    @BindView(R.id.side_menu_settings_item_app_version) public TextView appVersionView;
    @BindView(R.id.side_menu_settings_item_streaming_version) public TextView streamingVersionView;
    @BindView(R.id.side_menu_settings_header_about) public View aboutView;
    @BindView(R.id.side_menu_settings_item_support) public View supportView;
    @BindView(R.id.side_menu_settings_item_terms) public View termsView;
    @BindView(R.id.side_menu_settings_item_licenses) public View licensesView;
    @BindView(R.id.side_menu_settings_item_privacy) public View privacyPolicyView;
    @BindView(R.id.side_menu_settings_item_disable_profile) public View disableProfileView;
    @BindView(R.id.side_menu_settings_item_delete_profile) public View deleteProfileView;
  }
}
