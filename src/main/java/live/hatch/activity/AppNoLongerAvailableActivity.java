/*
 * Shows an end-of-life dialog whose single button logs an anonymous close event, flushes client
 * info and finishes every activity in the task affinity. Orientation is fixed to landscape on TV
 * and portrait elsewhere, and client info is also flushed on each pause.
 */
package live.hatch.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import butterknife.BindView;

import live.hatch.R;
import live.hatch.data.LogStream;
import live.hatch.view.control.dialog.SingleButtonOverlayDialog;

import app.activity.BaseActivity;
import app.util.DeviceInfo;
import app.viewmodel.BaseViewModel;

public class AppNoLongerAvailableActivity extends BaseActivity<BaseViewModel> {
    @BindView(R.id.activity_app_no_longer_available_dialog)
    public SingleButtonOverlayDialog dialogView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_no_longer_available);
        bindViews();

        setRequestedOrientation(DeviceInfo.isTv(this)
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The button action is set after bindViews, which is what fills dialogView.
        dialogView.setSingleButtonAction(this::exitApp);
    }

    @Override
    public void onPause() {
        // Flushes on every pause, so the event log is flushed even when the user leaves
        // without pressing the button.
        getHatchApp().getClientInfo().flush();
        super.onPause();
    }

    /**
     * The event is logged before the flush so it is included in it, and both run before
     * finishAffinity ends the activities.
     */
    private void exitApp() {
        getHatchApp().getClientInfo().logStream(LogStream.ANON, "APP_EOL_CLOSE");
        getHatchApp().getClientInfo().flush();
        finishAffinity();
    }

    @Override
    public void initViewModel() {
    }

    @Override
    public boolean isActionBarShown() {
        return false;
    }

    @Override
    public String getActivityName() {
        return "EndOfLife";
    }

    /**
     * Callers get the intent with BaseActivity.applyClearTaskFlags already applied to it.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, AppNoLongerAvailableActivity.class);
        BaseActivity.applyClearTaskFlags(intent);
        return intent;
    }
}
