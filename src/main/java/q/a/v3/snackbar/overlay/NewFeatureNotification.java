/*
 * Builds and shows a title-and-text notification that announces a new feature, with a dismiss
 * button whose own action is a no-op and an accept button that runs the caller's action.
 * createNewFeature makes the view with rootLayout's context and hands it to populateNewFeature.
 * That method fills the content, shows the view and then attaches it to rootLayout under the
 * lifecycle, so it can also fill a notification created elsewhere.
 */
package q.a.v3.snackbar.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import live.hatch.R;
import live.hatch.view.component.notification.DoubleButtonNotification;
import live.hatch.view.component.notification.TitleAndTextNotification;

import app.rx.DestructionContext;
import app.util.RxUtils;

import rx.functions.Action0;

public class NewFeatureNotification extends TitleAndTextNotification {
    public NewFeatureNotification(Context context) {
        super(context);
    }

    public static NewFeatureNotification createNewFeature(DestructionContext lifecycle, RelativeLayout rootLayout,
                                                          CharSequence heading, CharSequence subheading, int drawable,
                                                          Action0 acceptAction) {
        final NewFeatureNotification notification = new NewFeatureNotification(rootLayout.getContext());

        populateNewFeature(lifecycle, rootLayout, heading, subheading, drawable, acceptAction, notification);

        return notification;
    }

    public static void populateNewFeature(DestructionContext lifecycle, RelativeLayout rootLayout,
                                          CharSequence heading, CharSequence subheading, int drawable,
                                          Action0 acceptAction, NewFeatureNotification notification) {
        notification.setupNewFeatureContent(heading, subheading, drawable, acceptAction);

        // Content is filled before showDirectional, and the view is shown before it is attached,
        // which is the reverse of AutoCloseNotification's order.
        notification.showDirectional(true);

        notification.attachWithRule(lifecycle, rootLayout, 10);
    }

    public void setupNewFeatureContent(CharSequence heading, CharSequence subheading, int drawable,
                                       Action0 acceptAction) {
        final Context context = getContext();

        final DoubleButtonNotification.ButtonAction cancel = new DoubleButtonNotification.ButtonAction(R.drawable.ic_decline,
                context.getString(R.string.notification_new_feature_button_dismiss),
                RxUtils.NOOP_ACTION0);

        final DoubleButtonNotification.ButtonAction accept = new DoubleButtonNotification.ButtonAction(R.drawable.ic_accept,
                context.getString(R.string.notification_new_feature_button_check_it_out),
                acceptAction);

        // The title is a fixed resource string, while heading and subheading come from the caller.
        // The cancel button is passed before the accept button.
        showWithTitle(context.getString(R.string.notification_new_feature_title), null, heading, subheading, cancel, accept, null, null, null);

        // drawable is a resource id set as this view's background, and the separate image is then
        // hidden.
        setBackground(drawable);

        setImageVisible(false);
    }

    public NewFeatureNotification(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NewFeatureNotification(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewFeatureNotification(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
