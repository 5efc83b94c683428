/*
 * Notification that shows fixed recent-items text with a single close button, built and attached
 * to a parent layout in one call.
 */
package app.ui.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import live.hatch.R;
import live.hatch.view.component.notification.DoubleButtonNotification;
import live.hatch.view.component.notification.TitleAndTextNotification;

import app.rx.DestructionContext;

import rx.functions.Action0;

public class RecentItemsNotification extends TitleAndTextNotification {
    public RecentItemsNotification(final Context context) {
        super(context);
    }

    public RecentItemsNotification(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public RecentItemsNotification(final Context context, final AttributeSet attributeSet, final int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public RecentItemsNotification(final Context context, final AttributeSet attributeSet, final int defStyleAttr, final int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    /**
     * Order matters: actions and content are set up before it is shown and attached. The parent's
     * context supplies the resources, and the lifecycle is passed on to attachWithRule along with
     * the value 10.
     */
    public static RecentItemsNotification create(DestructionContext lifecycle, RelativeLayout parentLayout,
                                                 Action0 closeAction) {
        RecentItemsNotification notification = new RecentItemsNotification(parentLayout.getContext());
        notification.setupActions(closeAction);
        notification.showDirectional(true);
        notification.attachWithRule(lifecycle, parentLayout, 10);
        return notification;
    }

    public void setupActions(Action0 closeAction) {
        final Context context = getContext();

        // The only button uses the decline icon and the close string, and runs closeAction when
        // pressed.
        final DoubleButtonNotification.ButtonAction action = new DoubleButtonNotification.ButtonAction(
                R.drawable.ic_decline,
                context.getString(R.string.recent_items_ftu_notification_close),
                closeAction);

        final String detailText = context.getString(R.string.recent_items_ftu_notification_body);

        // Shows the title and body strings. The argument after the title is null, the next one is
        // empty, and the remaining arguments after the action are null.
        showWithTitle(context.getString(R.string.recent_items_ftu_notification_type),
                    null, "",
                    detailText, action, null, null, null, null);

        // Background and image visibility are changed after showWithTitle has set the content.
        setBackground(R.drawable.position_update_bg);
        setImageVisible(false);
    }
}
