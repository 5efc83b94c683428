/*
 * Shows a pending game invitation notification whose layout has two extra stack views that hint at
 * further unread invitations. create2 builds one from the host layout's context and hands it to
 * the inherited initialize. bind runs the parent binding first, then hides the stack and follows
 * the unread count from the notification source on the main thread, redrawing the stack on each
 * new count.
 */
package live.hatch.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindViews;

import java.util.List;

import app.presenter.ContentNavigator;
import app.presenter.NotificationSink;
import app.audio.aac.NotificationSource;
import app.rx.DestructionContext;
import app.game.loading.PendingGameInviteNotification;

import live.hatch.R;
import live.hatch.data.notification.Notification;

import rx.android.schedulers.AndroidSchedulers;

public class GamePendingInvitationNotification extends PendingGameInviteNotification {
    /**
     * Holds stack1 then stack2 in that order; updateStackVisibility uses the list index to decide
     * which view appears first.
     */
    public @BindViews({R.id.overlay_invitation_notification_game_stack1,
            R.id.overlay_invitation_notification_game_stack2}) List<View> stackViews;

    public GamePendingInvitationNotification(Context context) {
        super(context);
    }
    
    /**
     * With N unread, the first N−1 stack views are shown and the rest set to GONE. For example, 3
     * or more unread shows both, 2 shows only stack1, and 1, 0 or a negative count hides both.
     */
    private void updateStackVisibility(int totalUnreadCount) {
        int visibleStackViewCount = totalUnreadCount - 1;
        
        for (int stackViewI = 0; stackViewI < stackViews.size(); stackViewI++) {
            stackViews.get(stackViewI)
                .setVisibility(stackViewI < visibleStackViewCount ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Creates the view with the bind layout's context, then passes it with every argument to the
     * inherited initialize before returning it.
     */
    public static GamePendingInvitationNotification create2(
        DestructionContext lifecycle, RelativeLayout bindLayout,
        Notification notification, NotificationSink notificationSink,
        NotificationSource notificationSource, ContentNavigator analyticsSink) {
        GamePendingInvitationNotification ret = new GamePendingInvitationNotification(
            bindLayout.getContext());
        
        initialize(
            lifecycle, bindLayout, notification, notificationSink, notificationSource, analyticsSink,
            ret);
        
        return ret;
    }
    
    @Override
    public void bind(
        Notification notification, NotificationSink notificationSink,
        NotificationSource notificationSource, ContentNavigator analyticsSink) {
        super.bind(notification, notificationSink, notificationSource, analyticsSink);

        // Both stack views start hidden until the first unread count arrives.
        updateStackVisibility(0);
        
        // Counts are moved to the main thread because they change view visibility; the
        // subscription is attached to the inherited lifecycle context.
        lifecycle.attachObservable(notificationSource.observeUnreadCount()
            .observeOn(AndroidSchedulers.mainThread()), this::updateStackVisibility);
    }

    public GamePendingInvitationNotification(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GamePendingInvitationNotification(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GamePendingInvitationNotification(
        Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getHolderLayoutId() {
        return R.layout.overlay_invitation_notification_game;
    }
}
