/*
 * Hosts a user's profile screen: avatar, nick, settings and report controls, plus a tab pager of
 * child fragments for that profile. onFirstStart reads the arguments, builds the pager and tabs,
 * and creates ItemViewModel before any binding subscribes to it. The report menu is offered only
 * for another user's profile; settings and avatar changes are offered only for one's own. When a
 * child reports a profile id through onLinkCopied, the view model switches to that id. Every child
 * that implements ItemSelectedListener is then told, so the feed and liked-items tabs follow.
 */
package live.hatch.activity.profile;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.activity.FullScreenMenuFragment;
import live.hatch.activity.SelectAvatarFragment;
import live.hatch.data.LogStream;
import live.hatch.service.IImageLoadService;
import live.hatch.view.control.menu.MenuItem;
import live.hatch.view.control.menu.MenuView;

import app.activity.BaseActivity;
import app.activity.BaseFragment;
import app.profile.ItemSelectedListener;
import app.profile.LinkCopiedListener;
import app.profile.ProfilePagerAdapter;
import app.util.ListUtil;
import app.util.UriUtil;
import app.util.Workaround;
import app.ui.recycler.ViewUtils;
import q.a.v3.overlay.OverlayCondition;
import app.feed.viewmodel.ItemViewModel;

import rx.Observable;
import rx.functions.Action1;
import rx.subscriptions.SerialSubscription;
import shared.support.rx.util.MessageBuilder;

public class UserProfileFragment extends BaseFragment<ItemViewModel> implements LinkCopiedListener, OverlayCondition {
    public static final String ARG_PROFILE_ID = "profile-id";
    public static final String ARG_SHOW_BACK_NAVIGATION = "show-back-navigation";
    public static final String ARG_INITIAL_TAB_INDEX = "initial-tab-index";
    public static final String ARG_ANALYTICS_CONTEXT = "analytics-context";

    /**
     * Holds the current avatar image load. Setting a new subscription on a SerialSubscription
     * unsubscribes the previous one, so only the latest profile's load stays live.
     */
    public final SerialSubscription avatarSubscription = new SerialSubscription();

    public String profileId;
    public boolean showBackNavigation;
    public String analyticsContext;
    /**
     * Page the pager opens on; 0 when the argument is absent.
     */
    public int initialTabIndex;

    @BindView(R.id.user_profile_image)
    public ImageView avatar;
    @BindView(R.id.user_profile_name)
    public TextView name;
    @BindView(R.id.user_profile_action)
    public ImageView actionView;
    @BindView(R.id.user_profile_navigation_up)
    public View upNavigationView;
    @BindView(R.id.user_profile_menu)
    public ImageView menuView;
    @BindView(R.id.user_profile_pager)
    public ViewPager pager;
    @BindView(R.id.user_profile_tab_layout)
    public TabLayout tabLayout;

    /**
     * Replaces each tab's view with an inflated TextView that carries the tab's title. It runs
     * after setupWithViewPager, so the tabs built from the pager adapter get the custom view.
     */
    private void setupTabs() {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        for(int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView tabView = (TextView) inflater.inflate(R.layout.item_tabview, null, false);
            TabLayout.Tab tab = tabLayout.getTabAt(i);

            if(tab != null) {
                tabView.setText(tab.getText());
                tab.setCustomView(tabView);
            }
        }
    }

    private void showProfileMenu() {
        // The filled icon marks the menu as open. The dismissal callback passed below restores the
        // outline icon.
        menuView.setImageResource(R.drawable.ic_dots_menu_fill);
        MenuView.showPopup(menuView,
                buildMenuItems(),
                getBaseActivity(),
                subscriptions,
                () -> menuView.setImageResource(R.drawable.ic_dots_menu),
                MenuView.MenuViewAnchor.BOTTOM);
    }

    private void bindProfile() {
        // Runs on every emitted item, so a profile switch reloads the avatar, resets the nick and
        // registers the click listener again.
        subscribeToAction(viewModel.observeItem(), item -> {
            String imagePath = item.getImagePath();
            MessageBuilder.bindSerial(subscriptions, HatchApplication.getGlobalImageLoader()
                    .loadUriWithSize(avatar, UriUtil.parseUri(imagePath), IImageLoadService.Mode.FILL_CENTER, R.drawable.ic_profile_placeholder_24dp), avatarSubscription);

            name.setText(item.getNick());
            // Reads only the first isSelf value at tap time. The avatar picker opens only for
            // one's own profile and only while an activity is attached. It is skipped when a
            // picker is already on the stack, so repeated taps push it once.
            avatar.setOnClickListener(view -> subscribeToActionLifecycle(viewModel.observeIsSelf().first(), isSelf -> {
                if(!isSelf) return;

                BaseActivity baseActivity = getBaseActivity();
                if(baseActivity == null) return;

                String name = SelectAvatarFragment.class.getName();
                if(baseActivity.hasFragment(name)) return;

                baseActivity.pushWindowWithArgs(SelectAvatarFragment.newInstance(), null, name);
            }));
        });
    }

    private void setupUpNavigation() {
        // Back navigation finishes the whole activity rather than popping a fragment.
        upNavigationView.setVisibility(showBackNavigation ? View.VISIBLE : View.GONE);
        upNavigationView.setOnClickListener(view -> {
            Activity activity = getBaseActivity();
            if(activity == null) return;

            activity.finish();
        });
    }

    private void withActivity(Action1<FullScreenMenuFragment.MenuCallbacks> callback) {
        // The hosting activity must implement MenuCallbacks, or this cast throws
        // ClassCastException. A detached fragment gets null, and the callback is skipped.
        FullScreenMenuFragment.MenuCallbacks menuCallbacks = (FullScreenMenuFragment.MenuCallbacks) getActivity();
        if(menuCallbacks == null) return;

        callback.call(menuCallbacks);
    }

    /**
     * All four values go into the arguments Bundle so readArguments can restore them after the
     * fragment is recreated.
     */
    public static UserProfileFragment newInstance(String profileId, boolean showBackNavigation, String analyticsContext, int initialTabIndex) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_PROFILE_ID, profileId);
        arguments.putBoolean(ARG_SHOW_BACK_NAVIGATION, showBackNavigation);
        arguments.putString(ARG_ANALYTICS_CONTEXT, analyticsContext);
        arguments.putInt(ARG_INITIAL_TAB_INDEX, initialTabIndex);

        UserProfileFragment fragment = new UserProfileFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        // Without arguments every field keeps its default: null strings, false and tab 0.
        if(arguments == null) return;

        this.profileId = arguments.getString(ARG_PROFILE_ID);
        this.showBackNavigation = arguments.getBoolean(ARG_SHOW_BACK_NAVIGATION, false);

        this.analyticsContext = arguments.getString(ARG_ANALYTICS_CONTEXT, null);

        this.initialTabIndex = arguments.getInt(ARG_INITIAL_TAB_INDEX, 0);
    }

    @Override
    public boolean isActive() {
        return Workaround.hasActiveFragment(getChildFragmentManager());
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_user_profile_tabbed, container, false);
        bindViews(root);

        return root;
    }

    private List<MenuItem> buildMenuItems() {
        // A single report entry whose action is viewModel::launchItem. Its colors are read through
        // getBaseActivity, so it needs an attached activity.
        MenuItem report = new MenuItem(getString(R.string.profile_menu_report),
                viewModel::launchItem,
                0,
                Observable.just(Integer.valueOf(0)),
                MenuItem.Style.DEFAULT,
                null,
                Integer.valueOf(getBaseActivity().getColor(R.color.fg_highlight_bright)),
                Integer.valueOf(getBaseActivity().getColor(R.color.bg_medium_blue)),
                Integer.valueOf(Gravity.CENTER));

        return Collections.singletonList(report);
    }

    private void bindViewState() {
        // startWith(FALSE) keeps the menu and action controls hidden until the view model first
        // reports. Each label mirrors its image's visibility.
        subscribeToAction(viewModel.observeIsOther().startWith(Boolean.FALSE), isOther -> {
            menuView.setVisibility(isOther ? View.VISIBLE : View.GONE);
            ((View) menuView.getParent()).findViewById(R.id.user_profile_menu_label).setVisibility(menuView.getVisibility());

            // The listener is removed for one's own profile, so a performClick coming from the
            // label cannot open the report popup.
            if(isOther) {
                menuView.setOnClickListener(view -> showProfileMenu());
            } else {
                menuView.setOnClickListener(null);
            }
        });

        subscribeToAction(viewModel.observeIsSelf().startWith(Boolean.FALSE), isSelf -> {
            actionView.setVisibility(isSelf ? View.VISIBLE : View.GONE);
            ((View) actionView.getParent()).findViewById(R.id.user_profile_action_label).setVisibility(actionView.getVisibility());
        });
    }

    @Override
    public void onFirstStart() {
        super.onFirstStart();
        readArguments();

        // The pager's children receive the initial profileId; later changes reach them through
        // onLinkCopied.
        ProfilePagerAdapter adapter = new ProfilePagerAdapter(getContext(), getChildFragmentManager(), profileId);
        pager.setAdapter(adapter);
        tabLayout.setupWithViewPager(pager);

        // Selects the requested tab; ViewPager clamps an index outside the adapter's range.
        pager.setCurrentItem(initialTabIndex);

        HatchApplication application = getHatchApplication();
        ItemViewModel userProfileViewModel = new ItemViewModel(application.getUserDataService(),
                application.getAccountService(),
                application.getSessionStore(),
                profileId,
                getErrorHandler());

        // bindProfile and bindViewState below both read viewModel, so it must be registered first.
        setViewModelInternal(userProfileViewModel);

        int margin = (int) getResources().getDimension(R.dimen.margin_2x);

        // Enlarges the settings icon's touch area by margin_2x in both directions, within
        // root_view.
        ViewUtils.expandTouchArea(actionView, R.id.root_view, margin, margin);

        bindProfile();
        setupTabs();
        // Settings opens through the activity's MenuCallbacks with the PROFILE context.
        actionView.setOnClickListener(view -> withActivity(callbacks -> callbacks.openSettings("PROFILE")));
        // Each word beside its image is one control with it: a tap on the word clicks the image.
        ((View) actionView.getParent()).findViewById(R.id.user_profile_action_label).setOnClickListener(view -> actionView.performClick());
        ((View) menuView.getParent()).findViewById(R.id.user_profile_menu_label).setOnClickListener(view -> menuView.performClick());

        setupUpNavigation();
        bindViewState();

        // Logs one APP_SHOW_PROFILE event per first start with the profile id and the caller's
        // context, which may be null.
        Map properties = ListUtil.mapOf("profileId", profileId, "context", analyticsContext);
        getHatchApplication().getClientInfo().logStreamWithContext(LogStream.USER, "APP_SHOW_PROFILE", properties);
    }

    @Override
    public void onLinkCopied(String profileId) {
        // Updates this screen's view model first, then forwards the id to each child that is an
        // ItemSelectedListener. ProfileFeedFragment turns it into pushProfile, and
        // LikedItemsFragment turns it into a new query.
        viewModel.setItemId(profileId);

        FragmentManager manager = getChildFragmentManager();
        for(Fragment fragment : manager.getFragments()) {
            if(fragment instanceof ItemSelectedListener) {
                ((ItemSelectedListener) fragment).onItemSelected(profileId);
            }
        }
    }
}
