/*
 * Entry point for incoming external links and for a testingToken extra. A token is checked through
 * the testing token auth provider, and on either success or failure the activity goes on to the
 * main screen. Otherwise the link's data URI is offered to several services. If any service claims
 * it, the activity just finishes; if none does, or there is no intent, the main screen is opened.
 */
package live.hatch.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import live.hatch.HatchApplication;

import app.core.DebugFlags;
import app.activity.BaseActivity;
import app.auth.AuthenticationResponse;
import app.viewmodel.BaseViewModel;

import rx.Subscriber;

public class ExternalUriHandlerActivity extends BaseActivity<BaseViewModel> {

	public static final String TESTING_TOKEN_EXTRA = "testingToken";

	public static final String LOG_TAG = "ShareUriHandlerA";

	@Override
	public String getActivityName() {
		return "ExternalDeepLink";
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        bindViews();
	}

	@Override
	public void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		Intent intent = getIntent();
		// Handling runs on every resume, using whatever getIntent() holds at that moment.
		handleIntent(intent);
	}

	@Override
	public void initViewModel() {

	}

	private void handleIntent(Intent intent) {
		if (intent == null) {
			navigateToMain();
			return;
		}
		HatchApplication application = getHatchApp();

		String tokenExtra = intent.getStringExtra(TESTING_TOKEN_EXTRA);

		// The token extra takes precedence: when it is present the data URI is not examined.
		if (tokenExtra != null) {
			subscriptions.attachObservableSubscriber(application.getTestingTokenAuthProvider().fetchContent(tokenExtra), new Subscriber<AuthenticationResponse>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {
					Log.e(LOG_TAG, "Testing token error", e);
					onTokenChecked(ExternalUriHandlerActivity.this);
				}

				@Override
				public void onNext(AuthenticationResponse authenticationResponse) {
					onTokenChecked(ExternalUriHandlerActivity.this);
				}
			});
			return;
		}

		Uri data = intent.getData();
		boolean handled = false;
		if (data != null) {
			// The checks short-circuit, so services after the first one that claims the URI are
			// not asked.
			handled = application.getMapService().canImport(data, true) ||
					application.getNotificationRegistry().isImageUri(data) ||
					application.getLiveLinkService().isImageUri(data) ||
					application.getUploadService().isContentUri(data) ||
					application.getCrashReporter().isValidUri(data);
		}
		if (!handled) {
			navigateToMain();
		} else {
			// With the intent cleared, a later handleIntent from onResume gets null and goes to
			// main, where navigateToMain opens the default screen with no link.
			setIntent(null);
			// The handler opens its screen over the main screen once this blank one is gone.
			finish();
		}
	}

	public static void onTokenChecked(ExternalUriHandlerActivity activity) {
	    activity.navigateToMain();
	}

	private void navigateToMain() {
		if (DebugFlags.isKidsMode()) {
			// Kids mode opens its own main screen
			startActivity(live.hatch.kids.activity.MainActivity.createEntryIntent(this));
			finish();
		} else {
			// A link no handler claims (/purchase, /confirmPurchase) goes on to the main screen: the
			// one already open when there is one.
			Uri link = getIntent() != null ? getIntent().getData() : null;
			// CLEAR_TOP with SINGLE_TOP removes activities above an existing MainActivity and
			// delivers the link to it through onNewIntent, without creating a new instance.
			startActivity(link == null ? MainActivity.createDefaultIntent(this) : MainActivity.createBaseIntent(this)
					.setData(link).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
			finish();
		}
	}

	@Override
	public boolean canShowOverlay() {
		return false;
	}

	@Override
	public boolean isActionBarShown() {
		return false;
	}
}
