/*
 * Binds the eight frame views of an OldBottomPopupDialog from a source view and clears them again
 * on unbind. Each lookup is required, so a missing id fails at bind time with the quoted field
 * name in the message.
 */
package live.hatch.view.control;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eightbitlab.com.blurview.BlurView;

import live.hatch.R;

public class OldBottomPopupDialog_ViewBinding implements Unbinder {
    public OldBottomPopupDialog target;

    public OldBottomPopupDialog_ViewBinding(OldBottomPopupDialog target, View source) {
        this.target = target;

        target.blurView = Utils.findRequiredViewAsType(source, R.id.dialog_bottom_popup_blur, "field 'blurView'", BlurView.class);
        // Fields declared as plain View use findRequiredView, which does no type check; blurView,
        // titleView and contentView use findRequiredViewAsType, which also checks the class.
        target.poppedAreaView = Utils.findRequiredView(source, R.id.dialog_bottom_popup_popped_area, "field 'poppedAreaView'");
        target.titleAreaView = Utils.findRequiredView(source, R.id.dialog_bottom_popup_title_area, "field 'titleAreaView'");
        target.titleView = Utils.findRequiredViewAsType(source, R.id.dialog_bottom_popup_title, "field 'titleView'", TextView.class);
        target.doneView = Utils.findRequiredView(source, R.id.dialog_bottom_popup_done, "field 'doneView'");
        target.contentView = Utils.findRequiredViewAsType(source, R.id.dialog_bottom_popup_content, "field 'contentView'", ViewGroup.class);
        target.slidingContentView = Utils.findRequiredView(source, R.id.dialog_bottom_popup_sliding_content, "field 'slidingContentView'");
        target.outerAreaView = Utils.findRequiredView(source, R.id.dialog_bottom_popup_outer_area, "field 'outerAreaView'");
    }

    @Override
    public void unbind() {
        OldBottomPopupDialog target = this.target;
        // Throws on a second unbind, since the first one cleared target; after this check each
        // bound field is set to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.blurView = null;
        target.poppedAreaView = null;
        target.titleAreaView = null;
        target.titleView = null;
        target.doneView = null;
        target.contentView = null;
        target.slidingContentView = null;
        target.outerAreaView = null;
    }
}
