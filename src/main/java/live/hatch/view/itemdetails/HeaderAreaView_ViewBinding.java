/*
 * Binds HeaderAreaView's children by id. The name, play button and both people lists are required
 * and throw on a missing or mistyped view, while the teaser is optional. unbind nulls every field
 * and may run only once.
 */
package live.hatch.view.itemdetails;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.control.ButtonWithProgressing;

public class HeaderAreaView_ViewBinding implements Unbinder {
  public HeaderAreaView target;

  public HeaderAreaView_ViewBinding(HeaderAreaView target) {
    // With no separate source, the view searches its own children, matching ButterKnife.bind(this,
    // this) in HeaderAreaView.
    this(target, target);
  }

  public HeaderAreaView_ViewBinding(HeaderAreaView target, View source) {
    this.target = target;

    target.nameView = Utils.findRequiredViewAsType(source, R.id.item_details_top_name, "field 'nameView'", TextView.class);
    // findViewById with castView yields null for a missing teaser instead of throwing, which is
    // why bind checks teaserView for null.
    target.teaserView = Utils.castView(source.findViewById(R.id.item_details_top_teaser), R.id.item_details_top_teaser, "field 'teaserView'", TextView.class);
    target.playView = Utils.findRequiredViewAsType(source, R.id.action_play, "field 'playView'", ButtonWithProgressing.class);
    target.peopleExpandedListView = Utils.findRequiredViewAsType(source, R.id.item_detail_header_area_people_expanded, "field 'peopleExpandedListView'", ViewGroup.class);
    target.peopleCollapsedListView = Utils.findRequiredViewAsType(source, R.id.item_detail_header_area_people_collapsed, "field 'peopleCollapsedListView'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    HeaderAreaView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameView = null;
    target.teaserView = null;
    target.playView = null;
    target.peopleExpandedListView = null;
    target.peopleCollapsedListView = null;
  }
}
