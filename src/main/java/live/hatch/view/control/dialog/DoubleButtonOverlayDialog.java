/*
 * Overlay dialog with two text buttons, built on OverlayDialog. The super constructor inflates the
 * dialog from XML attributes and binds the shared views. bindViews then binds the two button text
 * views and the root into a separate Views holder. Callers wire both buttons with setButtons,
 * which on a TV also moves focus to the first button after the next layout. On a TV,
 * dispatchKeyEvent swallows the back key instead of passing it on.
 */
package live.hatch.view.control.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.R;

import app.util.ViewUtil;
import app.util.DeviceInfo;
import app.core.ui.RootViewHelper;

import rx.functions.Action0;

/**
 * Overlay dialog with two buttons.
 */
public class DoubleButtonOverlayDialog extends OverlayDialog {

    /**
     * Holder for the button views, kept apart from the inherited OverlayDialog fields so each set
     * is bound by its own binding class.
     */
    public final DoubleButtonOverlayDialog.Views views = new DoubleButtonOverlayDialog.Views();

    public DoubleButtonOverlayDialog(Context context) {
        super(context);
    }

    public DoubleButtonOverlayDialog(Context context, AttributeSet attrs) {
        super(context, attrs);

        bindViews();
    }

    public DoubleButtonOverlayDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        bindViews();
    }

    public DoubleButtonOverlayDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        bindViews();
    }

    /**
     * Runs after the super constructor has inflated the dialog layout into this view, so the
     * button ids can already be found by binding against this.
     */
    private void bindViews() {
        ButterKnife.bind(views, this);
        RootViewHelper.prepare(views.rootView);
    }

    /**
     * Both actions must be non-null, because each click calls its action directly.
     */
    public void setButtons(Action0 action1Listener, CharSequence action1Text, Action0 action2Listener, CharSequence action2Text) {

        views.text1View.setOnClickListener(v -> action1Listener.call());
        views.text1View.setText(action1Text);
        views.text2View.setOnClickListener(v -> action2Listener.call());
        views.text2View.setText(action2Text);

        // Focus waits for the next layout of text1View. The null check skips it if the field has
        // been cleared by then.
        if (DeviceInfo.isTv(getContext())) {
            ViewUtil.onNextLayout(views.text1View, () -> {
                if (views.text1View != null)
                    focusText1();
            });
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only TV devices swallow back. Other keys, and every key on other devices, go through
        // normal dispatch.
        if (DeviceInfo.isTv(getContext())) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // Consume the back key
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void focusText1() {
        views.text1View.requestFocus();
    }

    public void focusText2() {
        views.text2View.requestFocus();
    }

    public static class Views {

        @BindView(R.id.overlay_dialog_double_button_root)
        public View rootView;
        @BindView(R.id.overlay_dialog_double_button_text_1)
        public TextView text1View;
        @BindView(R.id.overlay_dialog_double_button_text_2)
        public TextView text2View;
    }
}
