/*
 * Shows a full-screen menu whose entries open settings, friends, notifications, support and
 * premium purchase; a ProfileViewModel drives the badges and which entries are visible.
 * onFirstStart builds the view model, wires the clicks and subscribes to state, so createView must
 * have bound the views first. Navigation goes through withActivity to the host's MenuCallbacks.
 * The premium entry's text and action are rebuilt whenever the combined registration, upgrade and
 * plan state changes.
 */
package live.hatch.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.annimon.stream.Optional;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.view.control.NewItemsIndicatorView;

import org.apache.commons.lang3.tuple.ImmutableTriple;
import org.apache.commons.lang3.tuple.Triple;

import app.activity.BaseFragment;
import app.billing.Subscription2;
import app.ui.recycler.RefreshBindingsKt;
import app.viewmodel.ProfileViewModel;

import rx.Observable;
import rx.functions.Action1;

public class FullScreenMenuFragment extends BaseFragment<ProfileViewModel> {

    @BindView(R.id.menu_item_root) public ViewGroup rootView;

    @BindView(R.id.menu_item_notifications_badge) public NewItemsIndicatorView notificationsBadgeView;
    @BindView(R.id.menu_item_notifications) public View notificationsView;

    @BindView(R.id.menu_item_friends_badge) public NewItemsIndicatorView friendsBadgeView;
    @BindView(R.id.menu_item_friends) public View friendsView;

    @BindView(R.id.menu_item_settings) public TextView settingsView;
    @BindView(R.id.menu_item_hatch_controller) public TextView hatchControllersView;
    @BindView(R.id.menu_item_premium) public TextView premiumView;
    @BindView(R.id.menu_item_help) public TextView helpView;

    @BindView(R.id.menu_item_refresh) public SwipeRefreshLayout swipeRefreshLayout;

    public static FullScreenMenuFragment newInstance() {
        FullScreenMenuFragment fragment = new FullScreenMenuFragment();

        return fragment;
    }

    @Override
    public void onFirstStart() {
        super.onFirstStart();
        HatchApplication app = getHatchApplication();

        setViewModelInternal(new ProfileViewModel(getContext(), getErrorHandler(),
                app.getUserDataService(),
                app.getLicenseService(),
                app.getAccountService(),
                app.getSdkInitializer(),
                app.getVideoService(),
                app.getRelayService(),
                app.getSponsorService(),
                app.getBidService(),
                app.getSessionStore()));

        settingsView.setOnClickListener(view -> withActivity(callbacks -> {
            callbacks.openSettings("FULLSCREEN_MENU");
        }));

        // The controllers entry calls updatePrivacy on the view model rather than a host callback.
        hatchControllersView.setOnClickListener(view -> viewModel.updatePrivacy("FULLSCREEN_MENU"));

        helpView.setOnClickListener(view ->
                viewModel.showSupportLink(getBaseActivity()));

        friendsView.setOnClickListener(view -> {
            withActivity(callbacks -> callbacks.openFriends("FULLSCREEN_MENU"));
        });

        notificationsView.setOnClickListener(view -> {
            withActivity(callbacks -> callbacks.openNotifications("FULLSCREEN_MENU"));
        });

        // combineLatest emits a triple only after all three streams have emitted once, then again
        // whenever any of them changes, so the menu reflects the latest value of each.
        subscribeToAction(Observable.combineLatest(viewModel.observeRegistered(), viewModel.observeCanUpgrade(), viewModel.getPlanItems(), ImmutableTriple::new),
                this::onMenuStateChanged);

        subscribeToAction(viewModel.getRelationshipState(), relationshipState -> {
            // The notifications badge counts the relationship total; the friends badge counts only
            // pending requests.
            notificationsBadgeView.setCount(relationshipState.getTotal());
            friendsBadgeView.setCount(relationshipState.getRequests());
        });

        RefreshBindingsKt.bindRefresh(swipeRefreshLayout, viewModel, subscriptions);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.full_screen_menu_fragment, container, false);
        bindViews(view);

        // Lets the layout apply padding for the system bars around the menu.
        view.setFitsSystemWindows(true);

        return view;
    }

    /**
     * Takes the raw Triple from combineLatest. The unchecked cast assumes the order registered
     * flag, upgrade flag, optional subscription.
     */
    public void onMenuStateChanged(Triple top) {
        @SuppressWarnings("unchecked") ImmutableTriple<Boolean, Boolean, Optional<Subscription2>> state = (ImmutableTriple<Boolean, Boolean, Optional<Subscription2>>)top;
        updateMenuState(state.left, state.middle, state.right);
    }

    /**
     * Settings and friends are hidden when the first flag, which comes from observeRegistered, is
     * true. The controllers and premium entries show only when an upgrade is possible. Example: a
     * subscription that is present but not auto-renewing gets the resubscribe text, and a click
     * goes to onPremiumClicked rather than the cancel dialog.
     */
    private void updateMenuState(boolean isAnon, boolean canUpgrade, Optional<Subscription2> subscription) {
        settingsView.setVisibility(isAnon ? View.GONE : View.VISIBLE);
        friendsView.setVisibility(isAnon ? View.GONE : View.VISIBLE);

        hatchControllersView.setVisibility(canUpgrade ? View.VISIBLE : View.GONE);
        premiumView.setVisibility(canUpgrade ? View.VISIBLE : View.GONE);

        final boolean activeSubscription;
        final int premiumText;
        // When subscription.isPresent() is false, the purchase text is shown. Otherwise the auto-renew
        // flag of subscription.get() chooses between cancel and resubscribe.
        if (!subscription.isPresent()) {
            premiumText = R.string.menu_purchase_premium;
            activeSubscription = false;
        } else if (subscription.get().isAutoRenewing()) {
            premiumText = R.string.premium_profile_cancel_subscriptions;
            activeSubscription = true;
        } else {
            premiumText = R.string.menu_purchase_premium_resubscribe;
            activeSubscription = false;
        }

        premiumView.setText(premiumText);
        // The listener is replaced on each state change and captures that call's
        // activeSubscription.
        premiumView.setOnClickListener(view -> {
            if (activeSubscription) {
                viewModel.showCancelPurchaseDialog();
            } else {
                withActivity(callbacks -> callbacks.onPremiumClicked());
            }
        });
    }

    @Override
    public ViewGroup getContentContainer() {
        // This fragment reports no separate content container.
        return null;
    }


    /**
     * The host activity must implement MenuCallbacks or the cast fails. When the fragment has no
     * activity, the action is skipped.
     */
    private void withActivity(Action1<MenuCallbacks> runnable) {
        MenuCallbacks callbacks = (MenuCallbacks)getActivity();
        if (callbacks != null) {
            runnable.call(callbacks);
        }
    }

    /**
     * Navigation actions the host activity provides; every source argument passed from this menu
     * is "FULLSCREEN_MENU".
     */
    public interface MenuCallbacks {
        void openFriends(String source);

        void openNotifications(String source);

        void openSettings(String source);

        void onPremiumClicked();

        void onClose();
    }
}
