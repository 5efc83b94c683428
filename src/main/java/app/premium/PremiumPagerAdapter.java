/*
 * Supplies the premium screen's pages to a pager: three single-feature pages followed by one
 * feature-list page, each created with its own position as index.
 */
package app.premium;

import android.util.Log;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;

import live.hatch.activity.premium.PremiumFeatureListFragment;
import live.hatch.activity.premium.PremiumSingleFeaturePageFragment;

import app.ui.scroll.BaseFragmentStatePagerAdapter;
import app.premium2.BasePremiumViewModel;

public class PremiumPagerAdapter
	extends BaseFragmentStatePagerAdapter
{

	//
	// Constants
	//

	public static final String TAG = "PremPurchasePA";

	//
	// Constructor
	//

	public PremiumPagerAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	//
	// FragmentPagerAdapter implementation
	//

	@Override
	public Fragment getItem(int position) {
		// Positions 0 to 2 give single-feature pages and 3 gives the list page; any other position
		// is logged and yields null, so PAGE_COUNT must not exceed 4.
		if (position == 0) {
			return PremiumSingleFeaturePageFragment.newInstance(0);
		} else if (position == 1) {
			return PremiumSingleFeaturePageFragment.newInstance(1);
		} else if (position == 2) {
			return PremiumSingleFeaturePageFragment.newInstance(2);
		} else if (position == 3) {
			return PremiumFeatureListFragment.newInstance(3);
		} else {
			Log.e(TAG, "Unknown page index: " + position);
			return null;
		}
	}

	@Override
	public int getCount() {
		// The page count comes from the view model, not from the cases in getItem.
		return BasePremiumViewModel.PAGE_COUNT;
	}
}
