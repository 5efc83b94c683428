/*
 * Shows a three-tab contacts hub (discover, my friends and friend requests) with a pager kept in
 * step with the tabs in both directions. Callers build it from an OpenedView choice, an optional
 * back-stack point for the up arrow and an optional analytics context. They do so either directly
 * or through intents for MainActivity, and the same arguments Bundle serves every path. initViews
 * installs a FriendCountsViewModel whose count streams drive indicators on two tabs, then selects
 * the tab mapped from the OpenedView. Every resume logs a contacts-shown event with the stored
 * context.
 */
package live.hatch.activity.relationship;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;

import java.util.Collections;
import java.util.Map;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.activity.MainActivity;
import live.hatch.activity.WindowType;
import live.hatch.data.LogStream;
import live.hatch.view.component.ExtendedTabLayout;

import app.headercontent.HeaderContentFragment;
import app.relationship.DiscoverFriendsFragment;
import app.relationship.FriendRequestsFragment;
import app.relationship.FriendsFragment;
import app.rx.EnumLookup;
import app.rx.IntValueProvider;
import app.util.TextUtils2;
import app.ui.scroll.BaseFragmentStatePagerAdapter;
import app.ui.recycler.ViewUtils;
import app.contacts.ui.FriendCountsViewModel;

import rx.functions.Action1;

public class FriendsHubFragment extends HeaderContentFragment<FriendCountsViewModel> {

    public static final String TAG = "FriendsHubF";

    /**
     * Tab indices, which are also the pager positions and tab tags; they differ from OpenedView
     * values, and initViews maps one to the other.
     */
    public static final int TAB_DISCOVER = 0;
    public static final int TAB_MY_FRIENDS = 1;
    public static final int TAB_REQUESTS = 2;

    /**
     * Equals the number of tabs and also serves as the offscreen page limit.
     */
    public static final int PAGE_COUNT = 3;

    public static final String ARG_SHOW_VIEW = "show-view";
    public static final String ARG_BACK_TO_BACK_STACK_POINT = "back-to-back-stack-point";
    public static final String ARG_ANALYTICS_CONTEXT = "analytics-context";

    @BindView(R.id.page_friends_hub_tabs)
    public ExtendedTabLayout tabLayout;
    @BindView(R.id.page_friends_hub_pager)
    public ViewPager viewPager;

    /**
     * Opens on the discover tab with no up target.
     */
    public static FriendsHubFragment newInstance(@Nullable final String analyticsContext) {
        return createWithView(OpenedView.MAIN, null, analyticsContext);
    }

    public static FriendsHubFragment createWithView(final OpenedView openedView, @Nullable final String titleBackStackPointName, @Nullable final String analyticsContext) {
        final FriendsHubFragment fragment = new FriendsHubFragment();
        fragment.setArguments(createArguments(openedView, titleBackStackPointName, analyticsContext));
        return fragment;
    }

    /**
     * @param titleBackStackPointName The back stack point where we go back to using top left arrow.
     */
    public static Bundle createArguments(final OpenedView openedView, @Nullable final String titleBackStackPointName, @Nullable final String analyticsContext) {
        final Bundle args = new Bundle();
        args.putInt(ARG_SHOW_VIEW, openedView.getIntValue());
        // Absent values leave their keys out, so later reads find no back-stack point or context;
        // a blank context is dropped as well.
        if (titleBackStackPointName != null) {
            args.putString(ARG_BACK_TO_BACK_STACK_POINT, titleBackStackPointName);
        }
        if (TextUtils2.isNotBlank(analyticsContext)) {
            args.putString(ARG_ANALYTICS_CONTEXT, analyticsContext);
        }
        return args;
    }

    /**
     * See {@link FriendsHubFragment#createWithView}
     */
    public static PendingIntent createPendingIntent(final Action1<Intent> parentStackCreator, final Context context, final OpenedView openedView, @Nullable final String titleBackStackPointName) {
        // Intents never carry an analytics context, so onResume logs without a context attribute
        // when opened this way.
        return MainActivity.createPendingIntentWithWindow(context, WindowType.FRIENDS_HUB, createArguments(openedView, titleBackStackPointName, null), parentStackCreator, "contacts");
    }

    /**
     * See {@link FriendsHubFragment#createWithView}
     */
    public static Intent createIntent(final Context context) {
        // The empty Bundle has no show-view key, so initViews reads 0, which maps to MAIN and the
        // discover tab.
        return MainActivity.createIntentWithWindow(context, WindowType.FRIENDS_HUB, new Bundle(), "contacts", false);
    }

    /**
     * Values stored in the arguments; they are not tab indices.
     */
    public enum OpenedView implements IntValueProvider {
        MAIN(0),
        FRIENDS(1),
        FRIEND_REQUESTS(2);

        public final int intValue;

        OpenedView(final int intValue) {
            this.intValue = intValue;
        }

        @Override
        public int getIntValue() {
            return intValue;
        }

        public static OpenedView from(final int intValue) {
            // MAIN is passed as the fallback for values that match no constant.
            return EnumLookup.findByIntValue(OpenedView.values(), intValue, MAIN);
        }
    }

    @Override
    public String getTitle() {
        return "FriendsHub";
    }

    @Override
    public String getUpTarget() {
        // Up navigation targets the back-stack point passed to createArguments, if one was stored.
        return getStringArgument(ARG_BACK_TO_BACK_STACK_POINT);
    }

    private void setupTabs() {
        // Tabs must be added in index order, because their tags are the pager positions read in
        // onTabSelected.
        tabLayout.addTab(tabLayout.newTab()
                .setTag(TAB_DISCOVER)
                .setText(R.string.friends_hub_tab_discover));
        tabLayout.addTab(tabLayout.newTab()
                .setTag(TAB_MY_FRIENDS)
                .setText(R.string.friends_hub_tab_my_friends));
        tabLayout.addTab(tabLayout.newTab()
                .setTag(TAB_REQUESTS)
                .setText(R.string.friends_hub_tab_requests));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {
                // empty
            }

            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                final Object customObject = tab.getTag();
                if (customObject instanceof Integer) {
                    final int position = (int) customObject;
                    viewPager.setCurrentItem(position);
                    // Selecting a tab hides its badge at once; the count subscriptions below keep
                    // it hidden while that tab stays selected.
                    tabLayout.setTabIndicatorVisible(position, false);
                }
            }

            @Override
            public void onTabReselected(final TabLayout.Tab tab) {
                // empty
            }
        });

        // show badges at tabs - when selected, just hide them
        subscribeToAction(viewModel.getFollowerCounts(), followerCounts -> tabLayout.setTabIndicatorVisible(TAB_MY_FRIENDS, followerCounts.getNewFriends() > 0 && tabLayout.getSelectedTabPosition() != TAB_MY_FRIENDS));
        // Same rule for requests, driven by a boolean instead of a count.
        subscribeToAction(viewModel.getPendingCounts(), hasPendingCount -> tabLayout.setTabIndicatorVisible(TAB_REQUESTS, hasPendingCount && tabLayout.getSelectedTabPosition() != TAB_REQUESTS));
    }

    private void setupViewPager() {

        final BaseFragmentStatePagerAdapter mFragmentStatePagerAdapter;
        mFragmentStatePagerAdapter = new BaseFragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(final int position) {
                switch (position) {
                    case TAB_DISCOVER:
                        return DiscoverFriendsFragment.newInstance();

                    case TAB_MY_FRIENDS:
                        return FriendsFragment.newInstance();

                    case TAB_REQUESTS:
                        return FriendRequestsFragment.newInstance();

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
        // With three pages and a limit of three, the pager creates all three pages and destroys
        // none when swiping, so each page keeps its state.
        viewPager.setOffscreenPageLimit(PAGE_COUNT);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }

            @Override
            public void onPageSelected(final int position) {
                // Syncs the tab after a swipe; the tab listener's setCurrentItem then targets the
                // current page and fires no further selection.
                final TabLayout.Tab tab = tabLayout.getTabAt(position);
                if (tab != null) tab.select();

                // Any open keyboard is hidden on page change, and then the adapter is told the new
                // position.
                ViewUtils.hideKeyboard(viewPager);
                mFragmentStatePagerAdapter.setCurrentPosition(position);
            }
        });
    }

    @Override
    public void initViews(final LayoutInflater inflater, final ViewGroup parentLayout, final TextView titleView) {
        titleView.setText(R.string.friends_hub_title);
        final View view = inflater.inflate(R.layout.page_friends_hub, parentLayout, false);
        parentLayout.addView(view);
        bindViews(view);

        final HatchApplication application = getHatchApplication();
        setViewModelInternal(new FriendCountsViewModel(application.getSessionManager(), application.getUserDataService(), application.getSessionStore()));

        // Tabs, their badge subscriptions and the pager are all ready before the starting tab is
        // selected, so that selection moves the pager too.
        setupTabs();
        setupViewPager();

        final Bundle args = getArguments();
        if (args != null) {
            final int openTabIndex;

            // getInt returns 0 for a missing key, which maps to MAIN.
            final OpenedView openedView = OpenedView.from(args.getInt(ARG_SHOW_VIEW));
            // FRIENDS opens My friends and FRIEND_REQUESTS opens Requests; MAIN and any fallback
            // open Discover.
            switch (openedView) {
                case FRIENDS:
                    openTabIndex = TAB_MY_FRIENDS;
                    break;

                case FRIEND_REQUESTS:
                    openTabIndex = TAB_REQUESTS;
                    break;

                default:
                    openTabIndex = TAB_DISCOVER;
                    break;
            }

            // select open tab
            if (openTabIndex != TAB_DISCOVER) {
                final TabLayout.Tab tab = tabLayout.getTabAt(openTabIndex);
                if (tab != null) tab.select();
            }
        }
    }

    public void refreshContent() {
        // not used
    }

    @Override
    public void onResume() {
        // Runs on every resume, so returning to this screen logs the event again.
        super.onResume();

        final String analyticsContext = getStringArgument(ARG_ANALYTICS_CONTEXT);
        // The context attribute is sent only when a non-blank context was stored; otherwise the
        // attribute map is null.
        final Map<String, String> analyticsAttributes = TextUtils2.isNotBlank(analyticsContext) ? Collections.singletonMap("context", analyticsContext) : null;
        getHatchApplication().getClientInfo().logStreamWithContext(LogStream.USER, "APP_SHOW_CONTACTS", analyticsAttributes);
    }
}
