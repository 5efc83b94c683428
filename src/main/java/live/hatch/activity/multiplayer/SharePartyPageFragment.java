/*
 * A page for sharing a party invite link: it shows the link and a horizontal list of apps to share
 * it through. onFirstStart builds a MultiplayerQueueViewModel, then binds the link text and the
 * app list to the view model's streams. A tap on the outside area closes the parent dialog.
 * createView must run first so the view fields are bound.
 */
package live.hatch.activity.multiplayer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.util.CheckingLinearLayoutManager;

import app.invite.InviteLinkFragment;
import app.multiplayer.adapters.ShareAppsAdapter;
import app.multiplayer.MultiplayerQueueViewModel;

public class SharePartyPageFragment extends InviteLinkFragment<MultiplayerQueueViewModel> {
    @BindView(R.id.group_share_external_link)
    public TextView linkView;

    @BindView(R.id.group_share_external_apps_list)
    public RecyclerView appsView;

    @BindView(R.id.group_share_external_outside)
    public View outsideView;

    private void setupAppsList() {
        // The list scrolls horizontally and is not reversed.
        appsView.setLayoutManager(new CheckingLinearLayoutManager("shareGroupApps", getSafeContext(), LinearLayoutManager.HORIZONTAL, false));
        // Tapping an app calls shareLinkVia on the view model. The adapter is registered with
        // subscriptions before it is attached to the list.
        ShareAppsAdapter shareAppsAdapter = new ShareAppsAdapter(
                getSafeContext(),
                viewModel.getAppsStream(),
                viewModel::shareLinkVia);
        subscriptions.addListener(shareAppsAdapter);
        appsView.setAdapter(shareAppsAdapter);
    }

    private void bindLink() {
        // The link stays hidden until the first group id arrives, so no empty link is shown.
        linkView.setVisibility(View.INVISIBLE);

        subscriptions.attachObservable(
                viewModel.observeGroupId(),
                link -> {
                    // Each emitted group id is passed to bindShareLink as the link to show, and
                    // only then is the view made visible.
                    bindShareLink(linkView, link);
                    linkView.setVisibility(View.VISIBLE);
                });
    }

    public static SharePartyPageFragment newInstance() {
        return new SharePartyPageFragment();
    }

    @Override
    public void onFirstStart() {
        HatchApplication application = getHatchApplication();
        // The first two constructor arguments are passed as null here.
        setViewModelInternal(new MultiplayerQueueViewModel(
                null,
                null,
                getSafeContext(),
                getErrorHandler(),
                application.getCrashReporter(),
                application.getUserDataService(),
                application.getLiveLinkService(),
                application.getChatService(),
                application.getClientInfo(),
                application.getSessionStore()
        ));

        // Both bindings read viewModel, so they must follow setViewModelInternal.
        bindLink();
        setupAppsList();

        outsideView.setOnClickListener(view -> closeParentDialog());
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group_share_external, container, false);

        bindViews(view);
        return view;
    }
}
