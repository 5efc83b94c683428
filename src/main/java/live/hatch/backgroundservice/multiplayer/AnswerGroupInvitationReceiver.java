/*
 * Notification action service that answers a group invitation. createIntent builds an explicit
 * intent to this class, with GroupInvitationHandler.putExtras storing the gameplay ID, group ID,
 * answer and notification ID. When such an intent arrives, buildAction hands it to a new
 * GroupInvitationHandler wired to the application's services and returns the Observable that
 * handler builds.
 */
package live.hatch.backgroundservice.multiplayer;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import live.hatch.HatchApplication;

import app.notification.NotificationActionService;
import app.invitation.GroupInvitationHandler;

import rx.Observable;

public class AnswerGroupInvitationReceiver extends NotificationActionService {
    public static final String TAG = "AnswerGroupIR";

    public static Intent createIntent(Context context, String gameplayId, String groupId,
                                      boolean answer, int notificationId) {
        Intent intent = new Intent(context, AnswerGroupInvitationReceiver.class);
        GroupInvitationHandler.putExtras(intent, gameplayId, groupId, answer, notificationId);
        return intent;
    }

    @Override
    public Observable<?> buildAction(HatchApplication application, Intent intent) {
        GroupInvitationHandler handler = new GroupInvitationHandler(
                application,
                application.getCrashReporter(),
                application.getAccountService(),
                application.getClockProvider(),
                application.getSessionStore());

        Observable<?> action;
        // A null from handleIntent is turned into an error Observable, so this method never
        // returns null.
        if ((action = handler.handleIntent(intent)) == null) {
            Log.e(TAG, "Missing parameters");
            action = Observable.error(new Exception("missing parameters"));
        }
        return action;
    }
}
