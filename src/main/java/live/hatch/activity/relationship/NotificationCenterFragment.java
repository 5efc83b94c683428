/*
 * Shows the notification list inside a header-content window. When the screen first starts, it
 * builds a NotificationsViewModel from application services and then wires the list adapter and
 * pull-to-refresh to that view model. initViews inflates the layout, binds the views holder and
 * sets the title. The view model gets two callbacks: one closes this window, and the other opens a
 * link through openLink, which also closes the window.
 */
package live.hatch.activity.relationship;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.activity.MainActivity;
import live.hatch.activity.WindowType;
import live.hatch.util.CheckingLinearLayoutManager;
import live.hatch.view.component.ExtendedRecyclerView;

import app.headercontent.HeaderContentFragment;
import app.util.UriUtil;
import app.notification.holder.NotificationListAdapter;
import app.contacts.ui.NotificationsViewModel;

import rx.functions.Action1;

public class NotificationCenterFragment extends HeaderContentFragment<NotificationsViewModel> {
    /**
     * Holder for the bound views, filled by NotificationCenterFragment$Views_ViewBinding when
     * initViews calls bind.
     */
    public static class Views { @BindView(R.id.activity_content_notifications_list) public ExtendedRecyclerView itemsView; @BindView(R.id.activity_content_notifications_swipe_refresh) public SwipeRefreshLayout swipeRefreshLayout; }

    public final Views views = new Views();

    public static NotificationCenterFragment newInstance() {
        return new NotificationCenterFragment();
    }

    /**
     * Builds a PendingIntent that opens MainActivity on the notifications window with an empty
     * argument bundle; intentFilter is passed on to MainActivity so the caller can adjust the
     * intent.
     */
    public static PendingIntent createPendingIntent(Action1<Intent> intentFilter, Context context) {
        return MainActivity.createPendingIntentWithWindow(context, WindowType.NOTIFICATIONS, new Bundle(), intentFilter,
                "notifications");
    }

    private void setupItemsView() {
        views.itemsView.setLayoutManager(new CheckingLinearLayoutManager("notifications", getSafeContext()));
        // The adapter takes every stream it shows from the view model, so this must run after
        // setViewModelInternal. Registering the adapter as a listener on subscriptions puts it in
        // the same container as the fragment's other subscriptions.
        NotificationListAdapter adapter = new NotificationListAdapter(getSafeContext(), viewModel.getNotificationsStream(),
                viewModel.getNotificationPager(), viewModel.getSuggestions(), viewModel.getLastSeenStream(),
                viewModel.getBadgeCount(), viewModel);
        subscriptions.addListener(adapter);
        views.itemsView.setAdapter(adapter);
    }

    private void setupRefresh() {
        views.swipeRefreshLayout.setOnRefreshListener(viewModel::reloadNotifications);
        // Each value that observeUnreadState emits goes straight to setRefreshing, so the spinner
        // shows while that stream's latest value is true.
        subscriptions.attachObservable(viewModel.observeUnreadState(),
                views.swipeRefreshLayout::setRefreshing);
    }

    private void openLink(String link) {
        UriUtil.openUri(getActivity(), UriUtil.parseUri(link));
        close();
    }

    @Override
    public void onFirstStart() {
        HatchApplication app = getHatchApplication();
        setViewModelInternal(new NotificationsViewModel(getSafeContext(), getErrorHandler(), app.getRelayService(),
                app.getSponsorService(), app.getUserDataService(), app.getDeepLinkRouter(), app.getUploadService(),
                app.getAccountService(), app.getRoomStateService(), app.getSignOutService(), app.getMapService(),
                app.getSessionStore(), this::close, link -> openLink(link)));
        // Both setup steps read viewModel, so they must run after setViewModelInternal.
        setupItemsView();
        setupRefresh();
    }

    @Override
    public String getTitle() {
        return "NotificationCenter";
    }

    @Override
    public void initViews(LayoutInflater inflater, ViewGroup viewGroup, TextView titleBar) {
        View view = inflater.inflate(R.layout.activity_content_notifications, viewGroup, false);
        viewGroup.addView(view);
        bind(views, view);

        titleBar.setText(getString(R.string.notification_center_title));
    }
}
