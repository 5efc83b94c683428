/*
 * Shows the group invite popup: a blurred overlay with a two-page ViewPager, tab views that mirror
 * and switch the current page, and an add icon placed at coordinates passed in through the
 * arguments. onFirstStart sets up the blur, then the tabs, then the icon position. After that,
 * taps on the root, the add icon or the close view close the popup.
 */
package live.hatch.activity.multiplayer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import eightbitlab.com.blurview.BlurView;

import live.hatch.R;

import app.activity.CloseableFragment;
import app.ui.recycler.ViewUtils;
import app.multiplayer.adapters.PartyPagerAdapter;
import app.viewmodel.BaseViewModel;

public class InviteToGroupPopupFragment extends CloseableFragment<BaseViewModel>
{
	public static final String ARG_ICON_X = "add-icon-x";
	public static final String ARG_ICON_Y = "add-icon-y";

	@BindView(R.id.popup_group_invite_people_root)
	public BlurView rootView;

	@BindView(R.id.popup_group_invite_people_content)
	public View contentView;

	@BindView(R.id.popup_group_invite_people_add_icon)
	public View addIconView;

	@BindView(R.id.popup_group_invite_people_tab_invite_to_party)
	public View inviteToPartyTabView;

	@BindView(R.id.popup_group_invite_people_tab_share_party)
	public View sharePartyTabView;

	@BindView(R.id.popup_group_invite_people_close)
	public View closeView;

	@BindView(R.id.popup_group_invite_people_pager)
	public ViewPager viewPager;

	@BindView(R.id.popup_group_invite_people_title_area)
	public View windowAreaView;

	/**
	 * iconX and iconY are stored under ARG_ICON_X and ARG_ICON_Y and read back by positionAddIcon.
	 */
	public static InviteToGroupPopupFragment newInstance(int iconX, int iconY)
	{
		InviteToGroupPopupFragment fragment = new InviteToGroupPopupFragment();

		Bundle arguments = new Bundle();
		arguments.putInt(ARG_ICON_X, iconX);
		arguments.putInt(ARG_ICON_Y, iconY);
		fragment.setArguments(arguments);

		return fragment;
	}

	private void setupTabs()
	{
		viewPager.setAdapter(new PartyPagerAdapter(getChildFragmentManager()));

		ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				// Page 0 or 1 activates exactly one tab; any other position leaves both tabs as
				// they were.
				switch (position)
				{
					case 0:
						inviteToPartyTabView.setActivated(true);
						sharePartyTabView.setActivated(false);
						break;
					case 1:
						inviteToPartyTabView.setActivated(false);
						sharePartyTabView.setActivated(true);
						break;
				}
			}

			@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){}
			@Override public void onPageScrollStateChanged(int state){}
		};
		viewPager.addOnPageChangeListener(listener);
		viewPager.setCurrentItem(0);
		// Selecting the page the pager is already on does not notify page-change listeners, so the
		// initial tab state is applied by calling the listener directly.
		listener.onPageSelected(0);

		inviteToPartyTabView.setOnClickListener(view -> viewPager.setCurrentItem(0));
		sharePartyTabView.setOnClickListener(view -> viewPager.setCurrentItem(1));
	}

	private void positionAddIcon()
	{
		Bundle arguments = getArguments();
		if (arguments == null)
		{
			return;
		}

		// Missing keys default to 0. The content view's margins are subtracted, e.g. x = 120 with
		// a content left margin of 16 gives the icon a left margin of 104.
		int x = arguments.getInt(ARG_ICON_X, 0);
		int y = arguments.getInt(ARG_ICON_Y, 0);

		// These casts require margin layout params on the content view and ConstraintLayout params
		// on the icon; any other params throw ClassCastException.
		ViewGroup.MarginLayoutParams contentViewParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
		int leftMargin = x - contentViewParams.leftMargin;
		int topMargin = y - contentViewParams.topMargin;

		ConstraintLayout.LayoutParams addIconParams = (ConstraintLayout.LayoutParams) addIconView.getLayoutParams();
		addIconParams.leftMargin = leftMargin;
		addIconParams.topMargin = topMargin;
		addIconView.setLayoutParams(addIconParams);
	}

	@Override
	public void onFirstStart()
	{
		setupBlur(rootView, false);
		setupTabs();
		positionAddIcon();

		rootView.setOnClickListener(view -> close());
		addIconView.setOnClickListener(view -> close());
		addIconView.setActivated(true);
		closeView.setOnClickListener(view -> close());

		// Unlike the root, the title area gets no close handler; its touch handling is disabled
		// instead.
		ViewUtils.disableTouch(windowAreaView);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.popup_group_invite_people, parent, false);
		bindViews(rootView);
		return rootView;
	}
}
