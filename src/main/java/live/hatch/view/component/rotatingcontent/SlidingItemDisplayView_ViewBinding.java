/*
 * Fills the six view fields of SlidingItemDisplayView by looking up their ids in a source view,
 * and clears them again on unbind.
 */
package live.hatch.view.component.rotatingcontent;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.ExtendedTextView;
import live.hatch.view.showroom.ItemBadgeView;

public class SlidingItemDisplayView_ViewBinding implements Unbinder {
    private SlidingItemDisplayView target;

    public SlidingItemDisplayView_ViewBinding(SlidingItemDisplayView target) {
        // The target itself is the view that is searched.
        this(target, target);
    }

    public SlidingItemDisplayView_ViewBinding(SlidingItemDisplayView target, View source) {
        this.target = target;


        // Each lookup throws when the id is missing or, for the typed lookups, when the found view
        // has another type; the field name appears in the message.
        target.staffPickView = Utils.findRequiredView(source, R.id.recommended_item_staff_pick, "field 'staffPickView'");

        target.awardView = Utils.findRequiredViewAsType(source, R.id.recommended_item_badge, "field 'awardView'", ItemBadgeView.class);

        target.teaser1View = Utils.findRequiredViewAsType(source, R.id.recommended_item_teaser1, "field 'teaser1View'", ExtendedTextView.class);

        target.nameView = Utils.findRequiredViewAsType(source, R.id.recommended_item_name, "field 'nameView'", ExtendedTextView.class);

        target.teaser2View = Utils.findRequiredViewAsType(source, R.id.recommended_item_teaser2, "field 'teaser2View'", ExtendedTextView.class);

        target.itemExtraInfoView = Utils.findRequiredViewAsType(source, R.id.recommended_item_extra_info, "field 'itemExtraInfoView'", ExtendedTextView.class);

    }

    @Override
    public void unbind() {
        SlidingItemDisplayView target = this.target;
        // Because target is nulled on the first unbind, a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.staffPickView = null;

        target.awardView = null;

        target.teaser1View = null;

        target.nameView = null;

        target.teaser2View = null;

        target.itemExtraInfoView = null;

    }
}
