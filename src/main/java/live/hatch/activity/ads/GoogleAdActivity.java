/*
 * Shows a full-screen ad page and reports its outcome to the caller as a Boolean. requestAd starts
 * this activity for result with request code 30 and returns the gateway's activity-result stream,
 * filtered to that code and mapped to true for any result code other than RESULT_CANCELED. Inside
 * the activity, initViewModel first records a false result and finishes at once if the placement
 * ID extra is missing. All results go through setResultCode, which stores 1 for true and 0 for
 * false.
 */
package live.hatch.activity.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;

import butterknife.BindView;

import app.activity.BaseActivity;
import app.presenter.ActivityGateway;
import app.viewmodel.BaseViewModel;

import live.hatch.R;

import rx.Observable;

public class GoogleAdActivity extends BaseActivity<BaseViewModel> {
	public static final String TAG4 = "GoogleAdActivity";

	public static final String EXTRA_PLACEMENT_ID = "GoogleAdActivity";

	@BindView(R.id.google_ad_fullscreen_progress)
	public ProgressBar progressView;

	/**
	 * Mapping example: a result of 1 from setResultCode(true) gives true, and 0 (RESULT_CANCELED)
	 * gives false. Only events carrying request code 30 reach the caller.
	 */
	public static Observable<Boolean> requestAd(Activity fromActivity, String placementId, ActivityGateway gateway) {
		Intent intent = createIntent(fromActivity, placementId);
		fromActivity.startActivityForResult(intent, 30);
		return gateway.observeActivityResults()
			.filter(e -> e.getRequestCode() == 30)
			.map(e -> e.getResultCode() != Activity.RESULT_CANCELED);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.google_ad_fullscreen);
		bindViews();
	}

	@Override
	public void initViewModel() {
		// Records false before any check, so the activity reports false unless a later
		// setResultCode call replaces it.
		setResultCode(false);

		String placementId = getIntent().getStringExtra(EXTRA_PLACEMENT_ID);
		if (placementId == null) {
			Log.e(TAG4, "No placement ID");
			finishWithResult(false);
		}
	}

	private void finishWithResult(boolean result) {
		setResultCode(result);
		finish();
	}

	public static Intent createIntent(Context context, String placementId) {
		Intent intent = new Intent(context, GoogleAdActivity.class);
		intent.putExtra(EXTRA_PLACEMENT_ID, placementId);
		return intent;
	}

	private void setResultCode(boolean result) {
		// 0 equals Activity.RESULT_CANCELED, which requestAd maps to false; 1 maps to true.
		setResult(result ? 1 : 0);
	}

	@Override
	public String getActivityName() {
		return "GoogleVideoAd";
	}
}
