/*
 * Data-usage warning view that adds 5G branding. It uses the dialog_5g_warning layout and binds a
 * logo and a title view. attachTo creates the view in code and adds it to a container, filling
 * both dimensions. It then binds the action through the parent's bind with 0 as the second
 * argument. Finally it shows or hides the logo and title together.
 */
package live.hatch.view.control.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import live.hatch.R;

import rx.functions.Action0;

public class Warning5GDialogView extends DataUsageWarningDialogView {

    @BindView(R.id.dialog_5g_warning_5g_logo)
    public View logo5gView;

    @BindView(R.id.dialog_5g_warning_title)
    public View titleView;

    public Warning5GDialogView(Context context) {
        super(context);
    }

    public Warning5GDialogView(Context context,
                               AttributeSet attrs) {
        super(context, attrs);
    }

    public Warning5GDialogView(Context context,
                               AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Warning5GDialogView(Context context,
                               AttributeSet attrs,
                               int defStyleAttr,
                               int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The container supplies the context for the new view. The action goes to the parent's bind,
     * and show5gIcon decides the branding visibility.
     */
    public static Warning5GDialogView attachTo(ViewGroup container, Action0 action, boolean show5gIcon) {
        Warning5GDialogView dialogView = new Warning5GDialogView(container.getContext());
        container.addView(dialogView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        dialogView.bind(action, 0);

        dialogView.setShow5gBranding(show5gIcon);

        return dialogView;
    }

    /**
     * Logo and title share one visibility. True makes both VISIBLE; false makes both GONE, so they
     * take no layout space.
     */
    private void setShow5gBranding(boolean show5gIcon) {
        int visibility = show5gIcon ? View.VISIBLE : View.GONE;

        logo5gView.setVisibility(visibility);
        titleView.setVisibility(visibility);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_5g_warning;
    }
}
