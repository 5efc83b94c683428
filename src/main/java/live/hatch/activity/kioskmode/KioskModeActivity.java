/*
 * Full-screen activity that authenticates a session and then moves on to the main screen. onCreate
 * sets the layout and binds views; initViewModel builds a SessionController and wires the retry
 * button. Each onResume, and each retry tap, runs authenticate. It subscribes to the session
 * stream and updates the status text and progress view. The first session value schedules the
 * switch to MainActivity after REDIRECT_DELAY_MS. An error shows the root view again with either a
 * described error title or a generic message.
 */
package live.hatch.activity.kioskmode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.activity.MainActivity;
import live.hatch.service.impl.exception.DescribedException;

import app.activity.BaseActivity;
import app.session.SessionController;
import app.util.RxUtils;

import rx.Subscriber;

public class KioskModeActivity
        extends BaseActivity<SessionController>
{


    /**
     * Log tag used for authentication errors.
     */
    public static final String TAG = "KioskMA";


    //
    // Constants
    //

    static public final long REDIRECT_DELAY_MS = 2000L;


    //
    // Views
    //

    @BindView(R.id.root_view)
    public View rootView;

    @BindView(R.id.activity_kiosk_mode_progress)
    public View progressView;

    @BindView(R.id.activity_kiosk_mode_status)
    public TextView statusView;

    @BindView(R.id.activity_kiosk_mode_retry)
    public View retryView;


    //
    // Lifecycle
    //

    public static void openMainScreen(KioskModeActivity activity)
    {
        // Static entry point used from the anonymous subscriber; it only delegates to
        // launchMainActivity.
        activity.launchMainActivity();
    }


    /**
     * Restarts the whole sign-in attempt, so it is safe to call again after an error; the status
     * and visibility it sets here are undone only by the subscriber callbacks below.
     */
    private void authenticate()
    {
        // The root view stays hidden until onError shows it again; success never shows it.
        rootView.setVisibility(View.GONE);
        statusView.setText(R.string.kiosk_mode_authenticating);
        // Activated marks a non-error status; onError clears it and onNext sets it again.
        statusView.setActivated(true);
        progressView.setVisibility(View.VISIBLE);

        // doOnTerminate fires on both completion and error, so the progress view is hidden either
        // way; the null check covers the field having been cleared by the binding's unbind.
        subscriptions.attachObservableSubscriber(
            viewModel.observeSession().doOnTerminate(() ->
            {
                if (progressView != null)
                    progressView.setVisibility(View.INVISIBLE);
            }),
            new Subscriber<Object>()
            {
                @Override
                public void onCompleted()
                {
                }


                @Override
                public void onError(Throwable e)
                {
                    Log.e(TAG, "Authentication error", e);
                    if (rootView != null)
                        rootView.setVisibility(View.VISIBLE);

                    statusView.setActivated(false);

                    // If castCause yields a DescribedException for e, its title becomes the status
                    // text; otherwise the generic error string is shown.
                    DescribedException described = RxUtils.castCause(e, DescribedException.class);
                    if (described == null)
                        statusView.setText(R.string.error_generic);

                    else
                    {
                        statusView.setText(described.getTitle());
                    }
                }


                @Override
                public void onNext(Object next)
                {
                    // The redirect is scheduled before the status update, so it still goes ahead
                    // even when the early return below is taken.
                    openMainScreen(KioskModeActivity.this);

                    if (statusView == null)
                        return;

                    statusView.setText(R.string.kiosk_mode_authentication_success);
                    statusView.setActivated(true);
                }
            });
    }


    private void launchMainActivity()
    {
        // Posting on statusView waits REDIRECT_DELAY_MS (2000 ms, so about 2 s of the success
        // text) before leaving; the delay counts from each onNext, so several session values would
        // schedule several launches.
        statusView.postDelayed(() ->
            {
                startActivity(MainActivity.createMarketingIntent(this));
                // Finishing removes the kiosk screen, so Back from the main screen does not return
                // here.
                finish();

            },
            REDIRECT_DELAY_MS);
    }


    @Override
    public void initViewModel()
    {
        HatchApplication application = getHatchApp();
        setViewModel(
            new SessionController(
                getErrorHandlerOrApp(),
                application.getStatusService(),
                application.getSessionStore()));

        // Retry reruns the same authenticate flow that onResume uses.
        retryView.setOnClickListener(v -> authenticate());
    }


    @Override
    public void onCreate(Bundle savedInstance)
    {
        super.onCreate(savedInstance);
        // The layout must be set before bindViews, or the view ids cannot be found in the window.
        setContentView(R.layout.activity_kiosk_mode);
        bindViews();
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, so coming back to this activity authenticates again.
        authenticate();
    }


    @Override
    public boolean supportsMultiWindow()
    {
        return false;
    }


    static public Intent createIntent(Context context)
    {
        return new Intent(context, KioskModeActivity.class);
    }


    @Override
    public String getActivityName()
    {
        return "KioskMode";
    }


    @Override
    public boolean canShowOverlay()
    {
        return false;
    }


    @Override
    public boolean isPrivacyNoticeEnabled()
    {
        return false;
    }


    @Override
    public boolean isActionBarShown()
    {
        return false;
    }
}
