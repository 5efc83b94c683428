/*
 * Extends the double-button notification with a title and a body text placed inside contentView.
 * Each constructor, once the superclass has bound contentView, inflates getContentLayoutId into it
 * and binds the Views holder from that subtree. showWithTitle runs the base showDoubleButton
 * first, then fills the title and body and attaches their click handlers.
 */
package live.hatch.view.component.notification;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.R;

import app.model.PreviewSource;
import app.util.TextUtils2;

import rx.functions.Action0;

/**
 * A notification with a title and text, as well as an image and two buttons.
 */
public abstract class TitleAndTextNotification extends DoubleButtonNotification {

    /**
     * The field initialiser runs right after the superclass constructor returns, so this holder is
     * non-null by the time bindContentLayout binds into it.
     */
    public final Views contentViews = new Views();

    public TitleAndTextNotification(Context context) {
        super(context);
        bindContentLayout(context);
    }

    public TitleAndTextNotification(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindContentLayout(context);
    }

    public TitleAndTextNotification(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindContentLayout(context);
    }

    public TitleAndTextNotification(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        bindContentLayout(context);
    }

    private void bindContentLayout(Context context) {
        // contentView must already be bound when the superclass constructor returns. The content
        // layout is inflated into it, and contentViews is bound from it.
        LayoutInflater.from(context).inflate(getContentLayoutId(), contentView, true);
        ButterKnife.bind(contentViews, contentView);
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own fields are
     * initialised and must not depend on them. The layout it returns must contain the title and
     * text ids.
     */
    public int getContentLayoutId() {
        return R.layout.overlay_notification_double_button_title_and_text;
    }

    public void showWithTitle(CharSequence headerText, PreviewSource source, CharSequence titleText, CharSequence bodyText,
            ButtonAction primary, ButtonAction secondary, PreviewSource background,
            Action0 headingAction, Action0 bodyAction) {
        // Runs first so that buttons, image, background and focus are set before the text parts;
        // headingAction is also attached to the image holder here.
        showDoubleButton(headerText, source, primary, secondary, background, headingAction);
        if (headingAction != null) {
            // The heading callback fires from the title as well; a null callback attaches no new
            // listener to either view.
            contentViews.titleView.setOnClickListener(ignored -> headingAction.call());
        }
        if (bodyAction != null) {
            contentViews.textView.setOnClickListener(ignored -> bodyAction.call());
        }
        // A blank title hides titleView, while the body text is set with no check.
        if (TextUtils2.isNotBlank(titleText)) {
            contentViews.titleView.setText(titleText);
        } else {
            contentViews.titleView.setVisibility(View.GONE);
        }
        contentViews.textView.setText(bodyText);
    }

    public static class Views {

        @BindView(R.id.overlay_notification_double_button_title)
        public TextView titleView;

        @BindView(R.id.overlay_notification_double_button_text)
        public TextView textView;

    }

}
