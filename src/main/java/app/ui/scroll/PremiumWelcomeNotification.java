/*
 * Sets up a welcome notification built on TitleAndTextNotification, with a title, a message, a
 * background and one close button whose action does nothing. The static create method builds one
 * from a layout's context, fills it in, enables its directional presentation and attaches it to
 * the top of that layout, tied to the given DestructionContext.
 */
package app.ui.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import live.hatch.R;
import live.hatch.view.component.notification.DoubleButtonNotification;
import live.hatch.view.component.notification.TitleAndTextNotification;

import app.rx.DestructionContext;
import app.util.RxUtils;

/**
 * Notification variant for the welcome message
 */
public class PremiumWelcomeNotification extends TitleAndTextNotification {

    public PremiumWelcomeNotification(Context context) {
        super(context);
    }

    public PremiumWelcomeNotification(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PremiumWelcomeNotification(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PremiumWelcomeNotification(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setupContent(CharSequence title, CharSequence message, int backgroundRes) {
        Context context = getContext();

        // The close button uses RxUtils.NOOP_ACTION0, so its own action does nothing; the
        // remaining slots are null.
        showWithTitle("", null, title, message,
                new DoubleButtonNotification.ButtonAction(R.drawable.ic_decline,
                        context.getString(R.string.notification_welcome_premium_close),
                        RxUtils.NOOP_ACTION0), null, null, null, null);

        setBackground(backgroundRes);

        // The image slot is hidden, so the notification shows only text and the button.
        setImageVisible(false);
    }

    // static factory method
    public static PremiumWelcomeNotification create(DestructionContext context, RelativeLayout layout, CharSequence title, CharSequence message, int backgroundRes) {
        // The context comes from the host layout, so the view matches the theme it is added to.
        PremiumWelcomeNotification notification = new PremiumWelcomeNotification(layout.getContext());
        notification.setupContent(title, message, backgroundRes);
        notification.showDirectional(true);
        // Attached with ALIGN_PARENT_TOP, so it sits at the top edge of the given RelativeLayout.
        notification.attachWithRule(context, layout, RelativeLayout.ALIGN_PARENT_TOP);

        return notification;
    }
}
