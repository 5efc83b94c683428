/*
 * A notification that shows an error message in an auto-closing overlay. create builds one with
 * the parent's context, sets the text and shows it with auto-close tied to the given destruction
 * context. Its content comes from inflateContent, which inflates the error layout into the given
 * parent and binds the text view from there.
 */
package live.hatch.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.R;

import app.rx.DestructionContext;
import q.a.v3.snackbar.overlay.AutoCloseNotification;

public class ErrorNotification extends AutoCloseNotification {
    @BindView(R.id.popup_error_text)
    public TextView textView;

    public ErrorNotification(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ErrorNotification(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ErrorNotification(Context context) {
        super(context);
    }

    public ErrorNotification(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Needs textView already bound by inflateContent, because setMessage writes to it before
     * showing.
     */
    public static ErrorNotification create(DestructionContext destructionContext, ViewGroup parent, CharSequence message) {
        ErrorNotification notification = new ErrorNotification(parent.getContext());
        notification.setMessage(message);
        notification.showWithAutoClose(destructionContext, parent);
        return notification;
    }

    /**
     * Throws if called before inflateContent has bound textView.
     */
    public void setMessage(CharSequence message) {
        this.textView.setText(message);
    }

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.popup_error, parent, true);
        // Binds against parent, the view the layout was just inflated into, since that is where
        // popup_error_text now lives.
        ButterKnife.bind(this, parent);
    }
}
