/*
 * Answers a friend request from a notification action on the IntentService worker thread.
 * createPendingIntent packs the accept flag and both ids into a service intent. onHandleIntent
 * validates them, calls accept or decline on the user data service and waits for the result. It
 * then clears the originating notifications on success or shows an error toast on failure.
 */
package live.hatch.backgroundservice;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.util.concurrent.atomic.AtomicInteger;

import live.hatch.HatchApplication;
import live.hatch.service.IUserDataService;

import app.activity.BaseActivity;

import rx.Observable;
import rx.functions.Action1;

public class FriendRequestAnswerService
    extends IntentService
{
    public static final String TAG = "FriendRequestAS";

    public static final String EXTRA_ACCEPT = "accept";
    public static final String EXTRA_REQUEST_ID = "request_id";
    public static final String EXTRA_USER_ID = "user_id";

    /**
     * Shared by all calls in the process and reset only when the process restarts; each value
     * gives a distinct request code, so pending intents for different requests do not overwrite
     * each other under FLAG_UPDATE_CURRENT.
     */
    public static final AtomicInteger REQUEST_CODE_COUNTER = new AtomicInteger(0);

    public FriendRequestAnswerService()
    {
        super("FriendRequestAnswerService");
    }

    public static PendingIntent createPendingIntent(Context context, Action1<Intent> intentInitAction,
                                                    boolean accept, String requestId, String userId)
    {
        Intent intent = new Intent(context, FriendRequestAnswerService.class);
        // The caller's action runs before the extras are set, so any extra it puts under these
        // three keys is overwritten.
        intentInitAction.call(intent);
        intent.putExtra(EXTRA_ACCEPT, accept);
        intent.putExtra(EXTRA_REQUEST_ID, requestId);
        intent.putExtra(EXTRA_USER_ID, userId);
        // Request codes start at 3800 and are unique per created intent
        return PendingIntent.getService(context, 3800 + REQUEST_CODE_COUNTER.getAndIncrement(),
            intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onHandleIntent(Intent intent)
    {
        // An intent without the accept extra is rejected, so the default false below never turns a
        // malformed intent into a decline.
        if ((intent == null) || !intent.hasExtra(EXTRA_ACCEPT))
        {
            Log.e(TAG, "Bad intent");
            return;
        }

        boolean accept = intent.getBooleanExtra(EXTRA_ACCEPT, false);
        String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
        if (requestId == null)
        {
            Log.e(TAG, "No friend request ID");
            return;
        }
        String userId = intent.getStringExtra(EXTRA_USER_ID);
        if (userId == null)
        {
            Log.e(TAG, "No friend user ID");
            return;
        }

        HatchApplication application = (HatchApplication) getApplication();
        IUserDataService userDataService = application.getUserDataService();
        // Declining uses only the request id, yet a missing user id still aborts both cases above.
        Observable<?> observable = accept ? userDataService.acceptFriendRequest(requestId, userId) : userDataService.declineFriendRequest(requestId);

        // onHandleIntent runs on a worker thread, so the toast is posted to the main looper.
        Handler handler = new Handler(getMainLooper());
        try
        {
            // Blocks the worker until the call finishes; single() also fails when the observable
            // emits no item or more than one, and that case shows the error toast too.
            observable.toBlocking().single();
        }
        catch (Exception e)
        {
            Log.e(TAG, "Action error", e);
            handler.post(() -> Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show());
            return;
        }
        BaseActivity.clearNotificationsFromIntent(intent, application);
    }
}
