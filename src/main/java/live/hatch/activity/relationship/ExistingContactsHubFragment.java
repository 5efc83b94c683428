/*
 * Hosts three tabbed lists for one profile id taken from the arguments: friends, following and
 * followers. initViews installs a FriendCountsViewModel and adds the tabs. If a profile id exists,
 * it then builds a pager whose pages are created lazily for that profile. Tabs and pager keep each
 * other in step: selecting a tab moves the pager to the page in its tag, and a page change selects
 * the tab at the same index. The requested starting tab is selected last, after both are wired.
 */
package live.hatch.activity.relationship;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;

import androidx.fragment.app.FragmentStatePagerAdapter;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.view.component.ExtendedTabLayout;

import app.headercontent.HeaderContentFragment;
import app.relationship.FollowersFragment;
import app.relationship.FollowingFragment;
import app.relationship.FriendsFragment;
import app.contacts.ui.FriendCountsViewModel;

public class ExistingContactsHubFragment extends HeaderContentFragment<FriendCountsViewModel> {
    public static final String TAG = "ExistingContHubF";

    /**
     * Tab indices double as pager positions and tab tags; the adapter switch and setupTabs rely on
     * them being 0, 1 and 2 in this order.
     */
    public static final int TAB_FRIENDS = 0;
    public static final int TAB_FOLLOWING = 1;
    public static final int TAB_FOLLOWERS = 2;

    /**
     * Must equal the number of tabs added in setupTabs, since getCount returns it and tabs are
     * looked up by page index.
     */
    public static final int PAGE_COUNT = 3;

    public final static String ARG_PROFILE_ID = "profile-id";
    public final static String ARG_OPENED_TAB_INDEX = "opened-tab-index";

    @BindView(R.id.page_friends_hub_tabs)
    public ExtendedTabLayout tabLayout;
    @BindView(R.id.page_friends_hub_pager)
    public ViewPager viewPager;

    /**
     * The tab index is stored as given; initViews ignores an index that has no tab.
     */
    public static ExistingContactsHubFragment newInstance(final String originalProfileId, final int openTabIndex) {
        final ExistingContactsHubFragment fragment = new ExistingContactsHubFragment();
        final Bundle bundle = new Bundle();
        bundle.putString(ARG_PROFILE_ID, originalProfileId);
        bundle.putInt(ARG_OPENED_TAB_INDEX, openTabIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getTitle() {
        return "ExistingContactsHub";
    }

    private void setupViewPager(final String profileId) {

        final FragmentStatePagerAdapter mFragmentStatePagerAdapter;
        // The adapter captures profileId, so every page it creates belongs to the same profile; a
        // page is built only when the pager asks for it.
        mFragmentStatePagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(final int position) {
                switch (position) {
                    case TAB_FRIENDS:
                        return FriendsFragment.newInstanceForProfile(profileId);
                    case TAB_FOLLOWING:
                        return FollowingFragment.newInstanceForProfile(profileId);
                    case TAB_FOLLOWERS:
                        return FollowersFragment.newInstanceForProfile(profileId);

                    // Not reached while getCount returns PAGE_COUNT, because the pager asks only
                    // for positions 0 to 2.
                    default:
                        Log.e(TAG, "Unknown position: " + position);
                        return null;
                }
            }

            @Override
            public int getCount() {
                return PAGE_COUNT;
            }
        };
        viewPager.setAdapter(mFragmentStatePagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }

            // Syncs the tab after a swipe. The tab listener then calls setCurrentItem with the
            // page that is already current, which reports no new page selection, so the round trip
            // ends.
            @Override
            public void onPageSelected(final int position) {
                final TabLayout.Tab tab = tabLayout.getTabAt(position);
                if (tab != null) tab.select();
            }
        });
    }

    private void setupTabs() {
        // Each tab's tag holds its pager position, and onTabSelected reads it back, so the tags
        // must match the adapter's positions.
        tabLayout.addTab(tabLayout.newTab()
                .setTag(TAB_FRIENDS)
                .setText(R.string.existing_contacts_hub_friends));
        tabLayout.addTab(tabLayout.newTab()
                .setTag(TAB_FOLLOWING)
                .setText(R.string.existing_contacts_hub_following));
        tabLayout.addTab(tabLayout.newTab()
                .setTag(TAB_FOLLOWERS)
                .setText(R.string.existing_contacts_hub_followers));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {
                // empty
            }

            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                final Object customObject = tab.getTag();
                // A tab without an Integer tag is ignored rather than moving the pager.
                if (customObject instanceof Integer) {
                    final int position = (int) customObject;
                    viewPager.setCurrentItem(position);
                    tabLayout.setTabIndicatorVisible(position, false);
                }
            }

            @Override
            public void onTabReselected(final TabLayout.Tab tab) {
                // empty
            }
        });
    }

    @Override
    public void initViews(final LayoutInflater inflater, final ViewGroup parentLayout, final TextView titleView) {
        titleView.setText(R.string.existing_contacts_hub_title);
        final View view = inflater.inflate(R.layout.page_friends_hub, parentLayout, false);
        parentLayout.addView(view);
        bindViews(view);

        final HatchApplication application = getHatchApplication();
        setViewModelInternal(new FriendCountsViewModel(application.getSessionManager(), application.getUserDataService(), application.getSessionStore()));

        // Tabs are added before the profile check, so a missing id closes the fragment with tabs
        // but no pager adapter.
        setupTabs();

        final String profileId = getStringArgument(ARG_PROFILE_ID);
        if (profileId == null) {
            Log.e(TAG, "No profile ID");
            close();
            return;
        }

        setupViewPager(profileId);

        final Bundle args = getArguments();
        if (args != null) {
            // TabLayout selects the first tab added on its own, so only other indices need an
            // explicit select. The pager is already set up, so that select moves it too. An index
            // with no tab gives null and leaves the first tab open.
            final int openTabIndex = args.getInt(ARG_OPENED_TAB_INDEX, TAB_FRIENDS);
            if (openTabIndex != TAB_FRIENDS) {
                final TabLayout.Tab tab = tabLayout.getTabAt(openTabIndex);
                if (tab != null) tab.select();
            }
        }
    }

    public void refreshContent() {
        // not used
    }
}
