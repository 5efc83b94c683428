/*
 * Connects InviteToGroupPageFragment's public view fields to the views of an inflated layout, and
 * later clears them. The constructor looks each field up by resource id in source through
 * ButterKnife's Utils, which throws if a required view is missing or, for the typed lookups, not
 * of the expected class. unbind nulls the same seven fields so the fragment stops referencing the
 * views.
 */
package live.hatch.activity.multiplayer;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class InviteToGroupPageFragment_ViewBinding implements Unbinder
{
	public InviteToGroupPageFragment target;

	public InviteToGroupPageFragment_ViewBinding(InviteToGroupPageFragment target, View source)
	{
		this.target = target;

		target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.group_invite_people_list_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
		target.searchView = Utils.findRequiredViewAsType(source, R.id.popup_group_invite_people_search, "field 'searchView'", EditText.class);
		target.peopleView = Utils.findRequiredViewAsType(source, R.id.popup_group_invite_people_list, "field 'peopleView'", RecyclerView.class);
		target.groupFullView = Utils.findRequiredView(source, R.id.popup_group_invite_people_full, "field 'groupFullView'");
		target.shareLinkView = Utils.findRequiredView(source, R.id.popup_group_invite_people_link_share, "field 'shareLinkView'");
		target.linkView = Utils.findRequiredViewAsType(source, R.id.popup_group_invite_people_link_copy, "field 'linkView'", TextView.class);
		target.outsideView = Utils.findRequiredView(source, R.id.popup_group_invite_people_outside, "field 'outsideView'");
	}

	@Override
	public void unbind()
	{
		InviteToGroupPageFragment target = this.target;
		// A second unbind finds target already null and throws, so a binding can be cleared only
		// once.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.swipeRefreshLayout = null;
		target.searchView = null;
		target.peopleView = null;
		target.groupFullView = null;
		target.shareLinkView = null;
		target.linkView = null;
		target.outsideView = null;
	}
}
