/*
 * Error overlay with a title, a description and one button, working in one of two modes chosen by
 * setup(). With no button action, the button shows the close string and closes the overlay, and a
 * touch anywhere on the root closes it too. With a button action, the button runs that action and
 * the root swallows touches. close() runs the close action and removes the overlay from its
 * parent, and on a TV the back key cannot leave it.
 */
package live.hatch.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;

import butterknife.BindView;

import live.hatch.R;
import live.hatch.view.control.dialog.SingleButtonOverlayDialog;

import app.rx.Releasable;
import app.ui.recycler.InflatingLayout;
import app.util.DeviceInfo;

import rx.functions.Action0;

public class BlockingErrorDialog extends InflatingLayout implements Releasable {
    @BindView(R.id.overlay_error_blocking_root)
    public View rootView;
    @BindView(R.id.overlay_error_blocking_dialog)
    public SingleButtonOverlayDialog dialogView;
    public Action0 closeAction = null;

    public BlockingErrorDialog(Context context) {
        super(context);
    }

    public BlockingErrorDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlockingErrorDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BlockingErrorDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutId() {
        return R.layout.overlay_error_blocking;
    }

    @Override
    public void onApplyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    }

    public static BlockingErrorDialog show(ViewGroup parent, CharSequence title, CharSequence description, CharSequence buttonText, Action0 closeAction, Action0 buttonAction) {
        BlockingErrorDialog dialog = new BlockingErrorDialog(parent.getContext());
        dialog.setup(closeAction, buttonAction, title, description, buttonText);
        parent.addView(dialog);
        return dialog;
    }

    public void setup(Action0 closeAction, Action0 buttonAction, CharSequence title, CharSequence description, CharSequence buttonText) {
        this.closeAction = closeAction;

        if (buttonAction == null) {
            // In this mode close() is wired to both the button and the root, so either one runs
            // closeAction and dismisses the overlay.
            dialogView.setSingleButtonAction(this::close);
            dialogView.setButtonText(this.getContext().getString(R.string.error_close));

            this.rootView.setOnTouchListener((view, motionEvent) -> {
                this.close();
                return true;
            });
        } else {
            dialogView.setSingleButtonAction(buttonAction);
        }

        dialogView.setTitle(title);
        dialogView.setDescription(description);

        // Prevent touch through
        if (buttonAction != null) {
            // Root touches are consumed without effect, so the button is the only way out.
            this.rootView.setOnTouchListener((view, motionEvent) -> true);
        }

        // A non-null buttonText replaces the label in both modes, since it is applied after the
        // default close text.
        if (buttonText != null) {
            dialogView.setButtonText(buttonText);
        }
    }

    @Override
    public void close() {
        if (this.closeAction != null) {
            this.closeAction.call();
        }

        // A null or non-ViewManager parent fails the check, so close() then only runs the action.
        if (this.getParent() instanceof ViewManager) {
            ((ViewManager) this.getParent()).removeView(this);
        }
    }

    /*
     * On a TV device the back key is swallowed, so the dialog
     * cannot be dismissed that way.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (DeviceInfo.isTv(this.getContext())) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return true;
            }
        }

        // Every other key, and back on a non-TV device, goes through normal dispatch.
        return super.dispatchKeyEvent(event);
    }
}
