/*
 * Full-screen activity that hosts a user profile. Callers build its Intent with createIntent or
 * createPendingIntent, which carry the profile id, an analytics context and an initial tab index
 * as extras. onCreate sets the layout and binds views. initViewModel reads those extras, creates a
 * ProfilePageViewModel for the profile and places a UserProfileFragment in the content container.
 * The activity also answers menu callbacks, opening settings as a pushed window.
 */
package live.hatch.activity.relationship;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Collections;
import java.util.Map;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.activity.FullScreenMenuFragment;
import live.hatch.activity.SettingsFragment;
import live.hatch.activity.profile.UserProfileFragment;
import live.hatch.data.LogStream;

import app.activity.BaseActivity;
import app.util.TextUtils2;
import app.util.Workaround;
import app.viewmodel.ProfilePageViewModel;

import rx.functions.Action1;

public class ProfileActivity extends BaseActivity<ProfilePageViewModel> implements FullScreenMenuFragment.MenuCallbacks {
    public static final String TAG = "ProfileActivity";

    /**
     * Extra keys shared by createIntent, which writes them, and initViewModel, which reads them.
     */
    public static final String EXTRA_PROFILE_ID = "profile-id";
    public static final String PROFILE_ID_PREFIX = "profile:";

    public static final String EXTRA_ANALYTICS_CONTEXT = "analytics-context";
    public static final String EXTRA_INITIAL_TAB_INDEX = "initial-tab-index";

    @BindView(R.id.root_view) public RelativeLayout rootView;
    @BindView(R.id.activity_user_profile_content_container) public FrameLayout contentContainerView;

    public static PendingIntent createPendingIntent(Context context, Action1<Intent> intentHook, String profileId) {
        // Pending intents carry no analytics context and open tab 0.
        Intent intent = createIntent(context, profileId, null, 0);

        // The hook runs before wrapping, so its changes are part of the PendingIntent.
        intentHook.call(intent);
        // Every PendingIntent from this method uses the same request code. With
        // FLAG_UPDATE_CURRENT, a matching existing PendingIntent has its extras replaced by this
        // intent's, for example a different profile id.
        return PendingIntent.getActivity(context, 39, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static Intent createIntent(Context context, String profileId, String analyticsContext, int initialTabIndex) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra(EXTRA_PROFILE_ID, profileId);
        intent.putExtra(EXTRA_ANALYTICS_CONTEXT, analyticsContext);
        intent.putExtra(EXTRA_INITIAL_TAB_INDEX, initialTabIndex);
        return intent;
    }

    @Override
    public void initViewModel() {
        String profileId = getIntent().getStringExtra(EXTRA_PROFILE_ID);
        String analyticsContext = getIntent().getStringExtra(EXTRA_ANALYTICS_CONTEXT);
        // A missing tab index falls back to 0. A missing profile id or analytics context reads as
        // null and is passed on unchanged.
        int initialTabIndex = getIntent().getIntExtra(EXTRA_INITIAL_TAB_INDEX, 0);

        HatchApplication app = getHatchApp();
        setViewModel(new ProfilePageViewModel(this, getErrorHandlerOrApp(), app.getChatService(),
                app.getUserDataService(), app.getContentService(), app.getLiveLinkService(), app.getAccountService(),
                app.getDeepLinkRouter(), app.getUploadService(), app.getClientInfo(), app.getRoomStateService(),
                app.getSignOutService(), app.getCdnService(), app.getCrashReporter(), app.getFeedService(),
                app.getBidService(), app.getVideoService(), app.getSessionStore(), profileId, app.getSyncService(),
                app.getRecommendationService()));

        UserProfileFragment fragment = UserProfileFragment.newInstance(profileId, true, analyticsContext, initialTabIndex);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace swaps whatever fragment is in the container for the new profile fragment, and
        // commit schedules the transaction rather than running it at once.
        ft.replace(R.id.activity_user_profile_content_container, fragment, null);
        ft.commit();
    }

    @Override
    public String getActivityName() {
        return "UserProfile";
    }

    @Override
    public void onBackPressed() {
        // When Workaround.hasActiveFragment reports true, the back press is consumed here and the
        // default handling is skipped.
        if (Workaround.hasActiveFragment(getSupportFragmentManager())) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, which looks up rootView and
        // contentContainerView in it.
        setContentView(R.layout.activity_user_profile);
        bindViews();
    }

    @Override
    public void openNotifications(String context) {
    }

    @Override
    public void onClose() {
    }

    @Override
    public void openSettings(String context) {
        // A blank context logs the event without parameters; otherwise the context is sent under
        // the key "context".
        Map<String, String> params = TextUtils2.isBlank(context)
                ? null : Collections.singletonMap("context", context);
        getHatchApp().getClientInfo().logStreamWithContext(LogStream.USER, "APP_SHOW_SETTINGS", params);
        pushWindowWithTag(SettingsFragment.newInstance(), "settings");
    }

    @Override
    public void onPremiumClicked() {
    }

    @Override
    public void openFriends(String context) {
    }
}
