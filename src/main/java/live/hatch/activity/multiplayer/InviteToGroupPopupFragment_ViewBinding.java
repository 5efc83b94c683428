/*
 * Connects InviteToGroupPopupFragment's public view fields to the views of an inflated popup
 * layout, and later clears them. The constructor looks each of the eight fields up by resource id
 * through ButterKnife's Utils, which throws if a required view is missing or, for the BlurView and
 * ViewPager lookups, of another class. unbind nulls all eight so the fragment no longer references
 * the views.
 */
package live.hatch.activity.multiplayer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eightbitlab.com.blurview.BlurView;

import live.hatch.R;

public class InviteToGroupPopupFragment_ViewBinding implements Unbinder
{
	public InviteToGroupPopupFragment target;

	public InviteToGroupPopupFragment_ViewBinding(InviteToGroupPopupFragment target, View source)
	{
		this.target = target;

		target.rootView = Utils.findRequiredViewAsType(source, R.id.popup_group_invite_people_root, "field 'rootView'", BlurView.class);
		target.contentView = Utils.findRequiredView(source, R.id.popup_group_invite_people_content, "field 'contentView'");
		target.addIconView = Utils.findRequiredView(source, R.id.popup_group_invite_people_add_icon, "field 'addIconView'");
		target.inviteToPartyTabView = Utils.findRequiredView(source, R.id.popup_group_invite_people_tab_invite_to_party, "field 'inviteToPartyTabView'");
		target.sharePartyTabView = Utils.findRequiredView(source, R.id.popup_group_invite_people_tab_share_party, "field 'sharePartyTabView'");
		target.closeView = Utils.findRequiredView(source, R.id.popup_group_invite_people_close, "field 'closeView'");
		target.viewPager = Utils.findRequiredViewAsType(source, R.id.popup_group_invite_people_pager, "field 'viewPager'", ViewPager.class);
		target.windowAreaView = Utils.findRequiredView(source, R.id.popup_group_invite_people_title_area, "field 'windowAreaView'");
	}

	@Override
	public void unbind()
	{
		InviteToGroupPopupFragment target = this.target;
		// A second unbind finds target already null and throws, so each binding is cleared at most
		// once.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.rootView = null;
		target.contentView = null;
		target.addIconView = null;
		target.inviteToPartyTabView = null;
		target.sharePartyTabView = null;
		target.closeView = null;
		target.viewPager = null;
		target.windowAreaView = null;
	}
}
