/*
 * Runs the first-time-user sign-up flow as a row of thirteen pages (indices 0 to 12) in a
 * FragmentNavigator, each built fresh by the provider in setupPager. Static builders write the
 * launch options into Intent extras. onCreate creates the FtuViewModel and waits for its first
 * start options, then emits a start step: the saved page, or one resolved from the extras. Steps
 * from the view model move the pager, and pager position changes go back through emitStep, so both
 * stay on the same page. The finish methods either return the launching intent as a result, make
 * the account service visible, or finish and open another screen through the view model.
 */
package live.hatch.activity.ftu;

import live.hatch.R;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import java.util.HashMap;

import live.hatch.HatchApplication;
import live.hatch.data.LogStream;
import live.hatch.data.authentication.AuthenticationErrorCause;
import live.hatch.data.authentication.AuthenticationProviderType;
import live.hatch.data.signin.SignOutReason;
import live.hatch.view.component.FragmentNavigator;
import live.hatch.viewmodel.FtuViewModel;

import app.core.DebugFlags;
import app.fragments.ftu.AgeFragment;
import app.fragments.ftu.FtuFinishFragment;
import app.fragments.ftu.FtuFragment;
import app.fragments.ftu.GenderFragment;
import app.fragments.ftu.InviteRefusedFragment;
import app.activity.BaseActivity;
import app.activity.FadeImageActivity;
import app.auth.ProviderAuthData;
import app.linking.token.OwnProfile;
import app.linking.token.UserProfile;
import app.util.DeviceInfo;
import app.util.Workaround;
import app.ui.scroll.FragmentProvider;

/**
 * First Time User Flow.
 */
public class FtuActivity extends FadeImageActivity<FtuViewModel> {

    public static final String TAG = "FtuA";

    /**
     * Page total reported by the provider; every index from 0 to 12 has a fragment in setupPager,
     * and onSaveInstanceState only saves positions below this value.
     */
    public static final int PAGE_COUNT = 13;

    /**
     * These two indices follow the ordered pages below; FORCED_SIGN_UP_PAGE is where a new user
     * starts unless resolveStartPage picks START_PAGE.
     */
    public static final int INVITE_REFUSED_PAGE = 11;
    public static final int FORCED_SIGN_UP_PAGE = 12;

    /**
     * Bundle key for the pager position, written in onSaveInstanceState and read back in onCreate.
     */
    public static final String PAGE_KEY = "_page";

    /**
     * Extra keys written by buildIntent, createIntentForClass and putAuthExtras, and read by
     * resolveStartPage, initViewModel, finishWithExtras, shouldReturnWhereLeft and
     * isStartScreenShown.
     */
    public static final String SHOW_START_SCREEN_KEY = "show-start-screen";
    public static final String AUTHENTICATION_CAUSE_KEY = "authentication-cause";

    /**
     * Written together by putAuthExtras; resolveStartPage jumps to NAME_PAGE only when the token,
     * the provider and the provider data are all present.
     */
    public static final String ACTIVATION_TOKEN_KEY = "activation-token";
    public static final String AUTH_PROVIDER_KEY = "auth-provider";
    public static final String AUTH_PROVIDER_DATA_KEY = "auth-provider-data";
    public static final String RETURN_WHERE_LEFT_KEY = "return-where-left";
    public static final String INCOMPLETE_PROFILE_KEY = "incomplete-profile";
    public static final String SIGN_OUT_REASON_KEY = "sign-out-reason";
    public static final String LINK_AUTH_METHOD_KEY = "link-auth-method";
    public static final String SUBSC_EXTRA_PARAMS_KEY = "subsc-extra-params";

    /**
     * Pager indices; each one has exactly one fragment in setupPager's switch and one name in
     * pageNames.
     */
    public static final int START_PAGE = 0;
    public static final int INVITE_GRANTED_PAGE = 1;
    public static final int PHONE_ENTRY_PAGE = 2;
    public static final int SMS_NOTICE_PAGE = 3;
    public static final int SMS_AUTHENTICATION_PAGE = 4;
    public static final int NAME_PAGE = 5;
    public static final int AGE_PAGE = 6;
    public static final int GENDER_PAGE = 7;
    public static final int PICTURE_PAGE = 8;
    public static final int FINISH_PAGE = 9;
    public static final int INVITE_REQUESTED_PAGE = 10;

    /**
     * Index-to-name table filled once, for all thirteen pages, by the static block below.
     */
    public static final SparseArray<String> pageNames = new SparseArray<>();

    static {
        pageNames.append(START_PAGE, "ftuStart");
        pageNames.append(INVITE_GRANTED_PAGE, "ftuInviteGrantedNotice");
        // SparseArray.append falls back to a sorted insert when a key is not larger than the last
        // one, so appending 11 before 2 still leaves the keys in order.
        pageNames.append(INVITE_REFUSED_PAGE, "ftuInviteRefusedNotice");
        pageNames.append(PHONE_ENTRY_PAGE, "ftuPhoneEntry");
        pageNames.append(SMS_NOTICE_PAGE, "ftuSmsNotice");
        pageNames.append(SMS_AUTHENTICATION_PAGE, "ftuSmsAuthentication");
        pageNames.append(NAME_PAGE, "ftuName");
        pageNames.append(AGE_PAGE, "ftuAge");
        pageNames.append(GENDER_PAGE, "ftuGender");
        pageNames.append(PICTURE_PAGE, "ftuPicture");
        pageNames.append(FINISH_PAGE, "ftuFinish");
        pageNames.append(INVITE_REQUESTED_PAGE, "ftuInviteRequested");
        pageNames.append(FORCED_SIGN_UP_PAGE, "ftuForcedSignUp");
    }

    /**
     * Set by FtuActivity_ViewBinding when onCreate calls bindViews; null before that and again
     * after unbind.
     */
    @BindView(R.id.root_view)
    public View rootView;
    @BindView(R.id.activity_ftu_background)
    public ImageView backgroundImageView;
    @BindView(R.id.activity_ftu_popup_dim)
    public View dimView;
    @BindView(R.id.activity_ftu_start_content)
    public FragmentNavigator contentView;
    @BindView(R.id.activity_ftu_loading)
    public View loadingView;

    /**
     * Built in onCreate over rootView; forwardKeyEvent sends key events through it, and that
     * forwarding is bound only on TV.
     */
    public BaseInputConnection inputConnection;

    /**
     * Logs a go-back event with the page titles from before and after a back press; nothing is
     * logged when either side is not an FtuFragment, which includes a null current fragment.
     */
    private void logBackNavigation(Fragment prePage, Fragment currentFragment) {
        if (prePage instanceof FtuFragment && currentFragment instanceof FtuFragment) {
            FtuFragment previousPage = (FtuFragment)prePage;
            FtuFragment currentPage = (FtuFragment)currentFragment;
            HashMap<String, String> params = new HashMap<String, String>(2);
            params.put("from", previousPage.getPageTitle());
            params.put("to", currentPage.getPageTitle());
            getHatchApp().getClientInfo().logStreamWithContext(LogStream.ANON, "ACTIVITY_GO_BACK",
                    params);
        }
    }

    /**
     * Rebuilds the event from only its action and key code, so the original's timing, repeat count
     * and meta state are not carried over.
     */
    private void forwardKeyEvent(KeyEvent keyEvent) {
        inputConnection.sendKeyEvent(new KeyEvent(keyEvent.getAction(), keyEvent.getKeyCode()));
    }

    /**
     * Handed to the view model as a callback; tints the background image with the given RGB
     * values.
     */
    private void setBackgroundColorAnimated(int red, int green, int blue) {
        loadImageWithTint(backgroundImageView, red, green, blue);
    }

    /**
     * Handed to the view model as a callback; fades the dim overlay in or out.
     */
    private void setDimVisible(boolean visible) {
        setFaded(dimView, visible);
    }

    /**
     * authProvider must not be null because its int value is read; resolveStartPage turns that int
     * back into a type with AuthenticationProviderType.from.
     */
    public static void putAuthExtras(Intent intent, boolean returnWhereLeft, AuthenticationProviderType authProvider, ProviderAuthData authProviderData, String activationToken, UserProfile incompleteProfile) {
        intent.putExtra(RETURN_WHERE_LEFT_KEY, returnWhereLeft);
        intent.putExtra(AUTH_PROVIDER_KEY, authProvider.getIntValue());
        intent.putExtra(AUTH_PROVIDER_DATA_KEY, authProviderData);
        intent.putExtra(ACTIVATION_TOKEN_KEY, activationToken);
        intent.putExtra(INCOMPLETE_PROFILE_KEY, incompleteProfile);
    }

    /**
     * If an overlay fragment with the tag "KoreanUserAgreementOverlayDialog" is present, the whole
     * activity finishes; onBackPressed still goes on with its normal handling afterwards.
     */
    private void finishIfAgreementShown() {
        if (getSupportFragmentManager().findFragmentByTag("KoreanUserAgreementOverlayDialog") != null)
            finish();
    }

    public static Intent createIntent(Context context, AuthenticationErrorCause authenticationCause, SignOutReason signOutReason) {
        return createIntentForClass(context, authenticationCause, signOutReason, FtuActivity.class);
    }

    /**
     * Builds a new-user intent with the clear-task flags, returnWhereLeft false, link method 10
     * and no extra params, then adds the cause. authenticationCause must not be null. A null
     * signOutReason is left out, and resolveStartPage then reads it as SignOutReason.DEFAULT.
     */
    public static  Intent createIntentForClass(Context context, AuthenticationErrorCause authenticationCause, SignOutReason signOutReason, Class<? extends FtuActivity> classFtu) {
        Intent intent = buildIntent(context, true, true, false, classFtu, 10, null);
        intent.putExtra(AUTHENTICATION_CAUSE_KEY, authenticationCause.getIntValue());
        if (signOutReason != null) intent.putExtra(SIGN_OUT_REASON_KEY, signOutReason.getIntValue());
        return intent;
    }

    /**
     * newUser is false, so resolveStartPage takes the returning-user branch and reads the auth
     * extras; no clear-task flags are added, and putAuthExtras writes RETURN_WHERE_LEFT_KEY again
     * with the same value.
     */
    public static Intent createIntentWithAuth(Context context, boolean returnWhereLeft, AuthenticationProviderType authProvider, ProviderAuthData authProviderData, String activationToken, OwnProfile incompleteProfile) {
        Intent intent = buildIntent(context, false, false, returnWhereLeft, FtuActivity.class, 10, null);
        putAuthExtras(intent, returnWhereLeft, authProvider, authProviderData, activationToken, incompleteProfile);
        return intent;
    }

    public static Intent createIntentWithOptions(Context context, boolean isNewUser, boolean addFlags, boolean returnWhereLeft, int linkAuthMethod, Bundle subscExtraParams) {
        return buildIntent(context, isNewUser, addFlags, returnWhereLeft, FtuActivity.class, linkAuthMethod, subscExtraParams);
    }

    /**
     * @param context the context.
     * @param newUser if true start with the start screen, else continue an incomplete sign up.
     * @param addFlags if true apply the clear task flags to the intent.
     * @param returnWhereLeft if coming from the middle of navigation.
     * @return the intent with the given options.
     */
    public static Intent buildIntent(Context context, boolean newUser, boolean addFlags, boolean returnWhereLeft, Class<? extends FtuActivity> classFtu, int linkAuthMethod, Bundle subscExtraParams) {
        Intent intent = new Intent(context, classFtu);
        // The clear-task flags are added only on request, while the no-animation setting below is
        // added every time.
        if (addFlags) BaseActivity.applyClearTaskFlags(intent);
        intent.putExtra(SHOW_START_SCREEN_KEY, newUser);
        intent.putExtra(RETURN_WHERE_LEFT_KEY, returnWhereLeft);
        intent.putExtra(LINK_AUTH_METHOD_KEY, linkAuthMethod);
        // When this is left out, getBundleExtra in finishWithExtras returns null and that null is
        // passed on to the view model.
        if (subscExtraParams != null) intent.putExtra(SUBSC_EXTRA_PARAMS_KEY, subscExtraParams);
        BaseActivity.applyNoAnimation(intent);
        return intent;
    }

    /**
     * Picks the first page and seeds the view model. A new user starts on START_PAGE on TV, in
     * debug builds, or for either of the two start options checked in isDocomoSignUp; otherwise
     * the user starts on FORCED_SIGN_UP_PAGE. A returning user has profile fields copied over.
     * Example: a token, provider 2 and provider data give NAME_PAGE, while a missing provider
     * reads as -1 and gives PHONE_ENTRY_PAGE.
     */
    private int resolveStartPage(Intent intent, FtuViewModel.StartOptions startOptions) {
        // A missing extra counts as a new user, the same default that isStartScreenShown uses.
        final boolean newUser = intent.getBooleanExtra(SHOW_START_SCREEN_KEY, true);
        int startPage;
        if (newUser) {
            startPage = DeviceInfo.isTv(this) || DebugFlags.isDebug() ||
                    isDocomoSignUp(startOptions) ? START_PAGE : FORCED_SIGN_UP_PAGE;
        } else {
            // Each profile field is copied only when it is non-null, so a missing nick, email or
            // image key leaves the view model's current value alone.
            OwnProfile incompleteProfile = intent.getParcelableExtra(INCOMPLETE_PROFILE_KEY);

            if (incompleteProfile != null && incompleteProfile.getNick() != null) {
                viewModel.setName(incompleteProfile.getNick());
            }

            if (incompleteProfile != null && incompleteProfile.getEmail() != null) {
                viewModel.setEmail(incompleteProfile.getEmail());
            }

            if (incompleteProfile != null && incompleteProfile.getImageKey() != null) {
                viewModel.setAvatarId(incompleteProfile.getImageKey());
            }

            String activationToken = intent.getStringExtra(ACTIVATION_TOKEN_KEY);
            int authProviderInt = intent.getIntExtra(AUTH_PROVIDER_KEY, -1);
            // Setting the extras class loader first lets the ProviderAuthData parcelable be
            // unmarshalled with its own class's loader.
            intent.setExtrasClassLoader(ProviderAuthData.class.getClassLoader());
            ProviderAuthData authProviderData = intent.getParcelableExtra(AUTH_PROVIDER_DATA_KEY);

            if (activationToken != null && authProviderInt >= 0 && authProviderData != null) {
                viewModel.saveAuthProvider(AuthenticationProviderType.from(authProviderInt), authProviderData, activationToken);
                startPage = NAME_PAGE;
            } else {
                startPage = PHONE_ENTRY_PAGE;
            }

            // The pending flag is true only for link method 11; a missing extra reads as 10, which
            // clears it.
            int linkAuthMethod = intent.getIntExtra(LINK_AUTH_METHOD_KEY, 10);
            viewModel.setPendingFlag(linkAuthMethod == 11);
        }

        // Runs for new and returning users alike; a missing extra reads as DEFAULT.
        // PREMIUM_REQUIRED_BUT_UNAVAILABLE makes the view model show phone entry, while the page
        // returned below stays the same.
        int signOutReason = intent.getIntExtra(SIGN_OUT_REASON_KEY, SignOutReason.DEFAULT.getIntValue());
        if (SignOutReason.from(signOutReason) == SignOutReason.PREMIUM_REQUIRED_BUT_UNAVAILABLE) {
            viewModel.showPhoneEntry();
        }

        return startPage;
    }

    /**
     * True for the two sign-up-and-sign-in start options, which let a new user start on START_PAGE
     * instead of the forced sign-up page.
     */
    private boolean isDocomoSignUp(FtuViewModel.StartOptions startOptions) {
        return startOptions == FtuViewModel.StartOptions.DOCOMO_SIGN_UP_AND_SIGN_IN
                || startOptions == FtuViewModel.StartOptions.DOCOMO_SIGN_UP_AND_SIGN_IN_ANONYMOUS;
    }

    /**
     * Sends each key event from the view model into inputConnection; setupPager calls this only on
     * TV.
     */
    private void bindKeyEvents() {
        bindAction(viewModel.getKeyEvents(), this::forwardKeyEvent);
    }

    /**
     * The provider builds a new fragment for each requested index, reports PAGE_COUNT pages and
     * enables every one. The navigator then gets the fragment manager, the provider, back-stack
     * support, and a position listener that emits steps to the view model.
     */
    private void setupPager() {
        FragmentProvider fragmentProvider = new FragmentProvider() {
            @Override
            public Fragment getFragment(int index) {
                switch (index) {
                    case START_PAGE :
                        return new StartFragment();
                    case INVITE_GRANTED_PAGE:
                        return new InviteNoticeGrantedFragment();
                    case PHONE_ENTRY_PAGE :
                        return new PhoneNumberEntryFragment();
                    case SMS_NOTICE_PAGE :
                        return new SmsNoticeFragment();
                    case SMS_AUTHENTICATION_PAGE :
                        return new SmsAuthenticationFragment();
                    case NAME_PAGE :
                        return new NameFragment();
                    case AGE_PAGE :
                        return new AgeFragment();
                    case GENDER_PAGE :
                        return new GenderFragment();
                    case PICTURE_PAGE :
                        return new PictureFragment();
                    case FINISH_PAGE :
                        return new FtuFinishFragment();
                    case INVITE_REQUESTED_PAGE:
                        return new InviteRequestedFragment();
                    case INVITE_REFUSED_PAGE:
                        return new InviteRefusedFragment();
                    case FORCED_SIGN_UP_PAGE:
                        return new SignUpFragment();
                }
                // Any index outside 0 to 12 falls through the switch and produces no fragment.
                return null;
            }

            @Override
            public int getCount() {
                return PAGE_COUNT;
            }

            @Override
            public boolean isPageEnabled(int index) { return true; }

            @Override
            public void release() { }
        };
        contentView.setFragmentManager(getSupportFragmentManager());
        contentView.setAdapter(fragmentProvider);
        contentView.setBackstackEnabled(true);
        // User-driven page changes go back into the view model, which also drives setCurrentItem
        // through the binding in initViewModel.
        contentView.setOnPositionChangedAction(viewModel::emitStep);

        if (DeviceInfo.isTv(FtuActivity.this)) {
            bindKeyEvents();
        }
    }

    /**
     * With return-where-left set, the launching intent goes back as RESULT_OK and the activity
     * finishes. Otherwise the activity stays open and the account service is made visible.
     */
    public void finishFlow() {
        final boolean shouldReturnWhereLeft = shouldReturnWhereLeft();
        if (shouldReturnWhereLeft) {
            setResult(RESULT_OK, getIntent());
            finish();
        } else {
            getHatchApp().getAccountService().setVisible(true);
        }
    }

    /**
     * Finishes first, then asks the view model to open the home screen.
     */
    public void finishWithoutResult() {
        finish();
        viewModel.openHomeScreen();
    }

    /**
     * After finishing, opens the FTU screen when returning where left and the sign-up screen
     * otherwise, passing the saved extra-params bundle, which may be null.
     */
    public void finishWithExtras() {
        finish();
        Bundle extras = getIntent().getBundleExtra(SUBSC_EXTRA_PARAMS_KEY);
        if (shouldReturnWhereLeft()) {
            viewModel.openFtuScreen(extras);
        } else {
            viewModel.openSignUpScreen(extras);
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden loading view takes up no layout space.
     */
    public void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * What comes after a finished phone check or registration: the flow ends (the page after in the
     * pager would be profile creation again, or the invite-requested page).
     */
    public void showNextPage() {
        finishFlow();
    }

    /**
     * Every step the view model emits moves the pager. A missing cause reads as
     * AUTHENTICATION_REQUIRED, and only MAGIC_CODE_FAILURE reports an invalid magic code.
     */
    @Override
    public void initViewModel() {
        bindAction(viewModel.getStepObservable(), contentView::setCurrentItem);

        if (AuthenticationErrorCause.from(getIntent().getIntExtra(AUTHENTICATION_CAUSE_KEY, AuthenticationErrorCause.AUTHENTICATION_REQUIRED.getIntValue())) == AuthenticationErrorCause.MAGIC_CODE_FAILURE) {
            viewModel.reportInvalidMagicCode();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The phone sign-in opened from the sign-up page ends as the page's other sign-ins do.
        if (requestCode == 46) {
            // Loading is cleared for any result of this request, but only RESULT_OK ends the flow.
            setLoading(false);
            if (resultCode == RESULT_OK) finishFlow();
        }
    }


    /**
     * Child fragments are popped first, and the default back handling runs only when none were
     * popped. The current fragment is read before and after so the move can be logged.
     */
    @Override
    public void onBackPressed() {
        finishIfAgreementShown();

        Fragment prePage = contentView.getCurrentFragment();
        if (!Workaround.popChildFragments(getSupportFragmentManager())) {
            super.onBackPressed();
        }

        logBackNavigation(prePage, contentView.getCurrentFragment());
    }

    @Override
    public void observeSubscriptionChanges() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TV is locked to landscape and every other device to portrait.
        setRequestedOrientation(DeviceInfo.isTv(this) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(live.hatch.R.layout.activity_ftu);
        bindViews();
        HatchApplication hatchApp = getHatchApp();

        // Needs rootView, so it has to come after bindViews.
        inputConnection = new BaseInputConnection(rootView, true);

        setViewModel(new FtuViewModel(
                this,
                getErrorHandlerOrApp(),
                hatchApp.getPhoneAuthService(),
                hatchApp.getUserDataService(),
                hatchApp.getAppSettings(),
                hatchApp.getLiveLinkService(),
                hatchApp.getUploadService(),
                hatchApp.getVerificationService(),
                hatchApp.getClientInfo(),
                hatchApp.getAuthenticationService(),
                hatchApp.getPlayroomSession(),
                hatchApp.getMapService(),
                hatchApp.getAccountService(),
                hatchApp.getNetworkService(),
                hatchApp.getVideoService(),
                hatchApp.getPaymentService(),
                hatchApp.getGeoService(),
                hatchApp.getHttpClientService(),
                hatchApp.getBidService(),
                hatchApp.getEnvironmentService(),
                hatchApp.getCacheWarmer(),
                hatchApp.getSessionStore(),
                this::setBackgroundColorAnimated, this::setDimVisible)
        );
        // The dim overlay starts fully transparent until setDimVisible fades it in.
        dimView.setAlpha(0);

        hatchApp.getClientInfo().logStream(LogStream.ANON, "APP_SHOW_LOGIN");

        // restore the saved page, or resolve the start page once the start options are known
        bindAction(viewModel.getStartOptions()
                .map(startOptions -> savedInstanceState != null ?
                        savedInstanceState.getInt(PAGE_KEY) : resolveStartPage(getIntent(), startOptions))
                .take(1),
                viewModel::emitStep);
        // The pager is wired after the start-step binding above; because of take(1) there, only
        // the first start options choose a page.
        setupPager();
     }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        bindAction(viewModel.getStartOptions()
                        .map(startOptions -> resolveStartPage(intent, startOptions))
                        .take(1),
                viewModel::emitStep);
    }

    /**
     * Saves nothing without a view model or for a position outside 0 to 12; onCreate's getInt then
     * reads the missing key as 0, which is START_PAGE.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (viewModel != null) {
            int position = contentView.getCurrentPosition();
            if (position >= 0 && position < PAGE_COUNT) {
                outState.putInt(PAGE_KEY, position);
            }
        }
    }

    @Override
    public boolean isActionBarShown() {
        return false;
    }

    @Override
    public boolean isPrivacyNoticeEnabled() {
        return false;
    }

    @Override
    public String getActivityName() {
        return "Ftu";
    }

    @Override
    public boolean supportsMultiWindow() {
        return false;
    }

    /**
     * Fragments reach this by casting getActivity() to FtuActivity.
     */
    @Override
    public FtuViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public boolean isAnimated() {
        return false;
    }

    /**
     * @return true if the flow was started to return where left and not with the start screen.
     */
    public boolean shouldReturnWhereLeft() {
        // A missing extra reads as true, but a start-screen launch always makes the result false.
        // For example, createIntentWithAuth with returnWhereLeft true sets newUser false, so this
        // returns true.
        return getIntent().getBooleanExtra(RETURN_WHERE_LEFT_KEY, true) && !isStartScreenShown();
    }

    /**
     * @return true if the flow was started with the start screen, false otherwise.
     */
    public boolean isStartScreenShown() {
        // A null intent counts as no start screen, and a missing extra counts as shown.
        Intent intent = getIntent();
        return intent != null && intent.getBooleanExtra(SHOW_START_SCREEN_KEY, true);
    }

}
