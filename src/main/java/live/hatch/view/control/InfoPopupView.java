/*
 * Shows a short message in a dropdown popup anchored below a view; showInfo builds that popup
 * around a new InfoPopupView using the popup_window_info layout.
 */
package live.hatch.view.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import live.hatch.R;

import app.ui.recycler.InflatingLayout;

public class InfoPopupView extends InflatingLayout {
    @BindView(R.id.popup_window_info_text)
    public TextView textView;

    public InfoPopupView(Context context) {
        super(context);
        refresh();
    }

    public InfoPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refresh();
    }

    public InfoPopupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        refresh();
    }

    public InfoPopupView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        refresh();
    }

    /**
     * Creates a new view and popup on each call. The transparent background, together with
     * outside-touchable and focusable, lets a touch outside the popup or the back key dismiss it,
     * and a tap on the message dismisses it too.
     */
    public static void showInfo(View anchorView, String message) {
        InfoPopupView popupView = new InfoPopupView(anchorView.getContext());
        popupView.setText(message);
        PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.showAsDropDown(anchorView);
        popupView.setOnClickListener(v -> popup.dismiss());
    }

    /**
     * No custom attributes are read for this view.
     */
    @Override
    public void onApplyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.popup_window_info;
    }

    public void setText(String message) {
        textView.setText(message);
    }
}
