/*
 * Reports whether Google Play services can be used, as an Observable of Boolean. Availability is
 * checked once when observeConnected is called, not when the result is subscribed. Success emits
 * true. A problem the user can resolve waits for an activity, shows the platform's error dialog on
 * it and emits false. Any other status is logged and emits false.
 */
package app.audio.aac;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import app.presenter.ActivityGateway;
import app.presenter.ConnectivityObserver;

import rx.Observable;

public class PlayServicesAvailability implements ConnectivityObserver {

    public static final String LOG_TAG = "GooglePlayService";
    public final Context context;
    public static final int PLAY_SERVICES_REQUEST_CODE = 999999;
    public final ActivityGateway activityProvider;
    public PlayServicesAvailability(Context context, ActivityGateway activityProvider) {
        this.context = context;
        this.activityProvider = activityProvider;
    }


    @Override
    public Observable<Boolean> observeConnected() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int status = apiAvailability.isGooglePlayServicesAvailable(context);
        Observable<Boolean> result;
        if (status == ConnectionResult.SUCCESS) {
            result = Observable.just(true);
        } else if (apiAvailability.isUserResolvableError(status)) {
            // The dialog needs an Activity, so the check waits on activityProvider; every activity
            // it emits shows a dialog and maps to false.
            result = activityProvider.observeActivity(false).map(activity -> {
                Dialog errorDialog = apiAvailability.getErrorDialog(activity, status, PLAY_SERVICES_REQUEST_CODE);
                errorDialog.show();
                return false;
            });
        } else {
            Log.e(LOG_TAG, "No Play Services available");
            result = Observable.just(false);
        }
        return result;
    }
}
