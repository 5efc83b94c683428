/*
 * Handles an intent raised from a group invitation notification: putExtras writes the group id,
 * invitation id, yes/no answer and notification id into the intent, and handleIntent reads them
 * back, clears the system notification and returns the account-service call that records the
 * answer. A positive answer also opens the expanded group view once that call emits. Nothing here
 * subscribes to the returned observable, so the navigation step only runs for a caller that does.
 */
package app.invitation;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.presenter.AccountService;
import app.presenter.InvitationTracker;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;

import rx.Observable;

public class GroupInvitationHandler {

    /**
     * Extra keys shared by putExtras and handleIntent; both sides must use the same keys.
     */
    public static final String GROUP_ID_EXTRA = "group-id";
    public static final String INVITATION_ID_EXTRA = "invitation-id";
    public static final String ANSWER_EXTRA = "answer";
    public static final String NOTIFICATION_ID_EXTRA = "notification-id";

    public final Context context;
    public final AccountService service;
    public final ShellNavigator router;
    public final InvitationTracker tracker;
    public final SchedulerProvider scheduler;

    public GroupInvitationHandler(Context context, AccountService service, ShellNavigator router, InvitationTracker tracker, SchedulerProvider scheduler) {
        this.context = context;
        this.service = service;
        this.router = router;
        this.tracker = tracker;
        this.scheduler = scheduler;
    }

    public static void putExtras(Intent intent, String groupId, String invitationId, boolean answer, int notificationId) {
        intent.putExtra(GROUP_ID_EXTRA, groupId);
        intent.putExtra(INVITATION_ID_EXTRA, invitationId);
        intent.putExtra(ANSWER_EXTRA, answer);
        intent.putExtra(NOTIFICATION_ID_EXTRA, notificationId);
    }

    public Observable<?> handleIntent(Intent intent) {
        String groupId = intent.getStringExtra(GROUP_ID_EXTRA);
        String invitationId = intent.getStringExtra(INVITATION_ID_EXTRA);
        boolean answer = intent.getBooleanExtra(ANSWER_EXTRA, false);
        // A missing notification id reads as -1, so only ids of zero or above cancel a system
        // notification.
        int notificationId = intent.getIntExtra(NOTIFICATION_ID_EXTRA, -1);
        if (notificationId >= 0) {
            NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mgr != null) {
                mgr.cancel(notificationId);
            }
        }
        // Without a group id nothing else is done and the caller gets null, not an empty
        // observable, so it must check for null.
        if (groupId == null) {
            return null;
        }
        // Removing the group id marks the intent as consumed: handling the same intent again hits
        // the null check above and returns null.
        intent.removeExtra(GROUP_ID_EXTRA);
        tracker.dismissNotification(invitationId);
        Observable<?> res = service.updateGroupSettings(groupId, invitationId, answer);
        // Only an accepted invitation navigates, and observeOn moves its items to the main
        // scheduler first so the router call runs there.
        if (answer) {
            res = res
                    .observeOn(scheduler.getMainScheduler())
                    .doOnNext(g -> router.showExpandedGroup(null, null));
        }
        return res;
    }

}
