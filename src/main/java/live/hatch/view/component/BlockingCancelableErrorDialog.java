/*
 * Error overlay with a title, a description and two buttons, retry and cancel. show() creates the
 * overlay from the parent's context, configures it and adds it to the parent. close() runs the
 * stored OK action and then removes the overlay from its parent. The root view consumes every
 * touch, so controls underneath cannot be reached while the overlay is shown.
 */
package live.hatch.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;

import butterknife.BindView;

import live.hatch.R;
import live.hatch.view.control.dialog.DoubleButtonOverlayDialog;

import app.rx.Releasable;
import app.ui.recycler.InflatingLayout;
import app.ui.recycler.ViewUtils;

import rx.functions.Action0;

public class BlockingCancelableErrorDialog extends InflatingLayout implements Releasable {
    @BindView(R.id.overlay_error_blocking_cancelable_root)
    public View rootView;
    @BindView(R.id.overlay_error_blocking_cancelable_dialog)
    public DoubleButtonOverlayDialog dialogView;
    public Action0 closeAction = null;

    public BlockingCancelableErrorDialog(Context context) {
        super(context);
    }

    public BlockingCancelableErrorDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlockingCancelableErrorDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BlockingCancelableErrorDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onApplyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // When we are visible, don't allow the user to click buttons below the overlay
        //noinspection AnonymousInnerClassMayBeStatic
        //noinspection Convert2Lambda
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true marks every touch as handled, so none passes to views behind the
                // overlay.
                return true;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.overlay_error_blocking_cancelable;
    }

    public static BlockingCancelableErrorDialog show(ViewGroup parent, CharSequence title, CharSequence description, CharSequence cancelButtonText, Action0 okAction, Action0 retryAction, Action0 cancelAction) {
        BlockingCancelableErrorDialog dialog = new BlockingCancelableErrorDialog(parent.getContext());
        // Setup runs before addView, so the overlay is complete when it first appears.
        dialog.setup(okAction, retryAction, cancelAction, title, description, cancelButtonText);
        parent.addView(dialog);
        return dialog;
    }

    public void setup(Action0 okAction, Action0 retryAction, Action0 cancelAction, CharSequence title, CharSequence description, CharSequence cancelButtonText) {
        // The OK action is not tied to a button and runs only from close().
        this.closeAction = okAction;

        Context context = this.getContext();
        String retryText = context.getString(R.string.error_retry);
        // A null cancel label falls back to the default cancel string. The retry label is always
        // the default retry string.
        CharSequence cancelText = cancelButtonText == null ? context.getString(R.string.error_cancel) : cancelButtonText;
        dialogView.setButtons(retryAction, retryText, cancelAction, cancelText);

        dialogView.setTitle(title);
        dialogView.setDescription(description);

        ViewUtils.disableTouch(rootView);
    }

    @Override
    public void close() {
        // The action runs before the view is removed. A null action goes straight to removal.
        if (this.closeAction != null) {
            this.closeAction.call();
        }

        // A detached overlay has a null parent, which fails the instanceof check, so close() then
        // only runs the action.
        if (this.getParent() instanceof ViewManager) {
            ((ViewManager) this.getParent()).removeView(this);
        }
    }
}
