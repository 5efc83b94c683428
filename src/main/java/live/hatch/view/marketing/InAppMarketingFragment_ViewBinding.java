/*
 * Looks up the six views of InAppMarketingFragment's popup layout in the given source view, stores
 * them in the fragment's public fields, and nulls all six on unbind. Each lookup is required, so a
 * layout lacking one of the ids fails at bind time with a message naming the field, rather than
 * later with a null dereference. rootView and skipView stay plain View; the rest are cast to their
 * declared widget types.
 */
package live.hatch.view.marketing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class InAppMarketingFragment_ViewBinding implements Unbinder {
  public InAppMarketingFragment target;

  public InAppMarketingFragment_ViewBinding(InAppMarketingFragment target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredView(source, R.id.popup_in_app_marketing_root, "field 'rootView'");
    target.contentView = Utils.findRequiredViewAsType(source, R.id.popup_in_app_marketing_content, "field 'contentView'", ViewGroup.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.popup_in_app_marketing_pager, "field 'viewPager'", ViewPager.class);
    target.pageIndicatorView = Utils.findRequiredViewAsType(source, R.id.popup_in_app_marketing_page_indicator, "field 'pageIndicatorView'", RecyclerView.class);
    target.skipView = Utils.findRequiredView(source, R.id.popup_in_app_marketing_skip, "field 'skipView'");
    target.nextView = Utils.findRequiredViewAsType(source, R.id.popup_in_app_marketing_next, "field 'nextView'", TextView.class);
  }

  @Override
  public void unbind() {
    InAppMarketingFragment target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.contentView = null;
    target.viewPager = null;
    target.pageIndicatorView = null;
    target.skipView = null;
    target.nextView = null;
  }
}
