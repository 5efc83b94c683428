/*
 * Backs the invite page of the group invite popup. It builds an InviteToPartyViewModel from
 * application services, then wires the search field, the people list, the share link, the
 * pull-to-refresh gesture and the group-full notice to that view model. The view model is the
 * state they all share, so onFirstStart installs it before any setup method runs, because each
 * setup method reads viewModel. The bound view fields come from bindViews in createView.
 */
package live.hatch.activity.multiplayer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.util.CheckingLinearLayoutManager;

import app.invite.InviteLinkFragment;
import app.multiplayer.adapters.InviteToGroupAdapter;
import app.util.RxUtils;
import app.core.util.TextWatcherAdapter;
import app.multiplayer.InviteToPartyViewModel;

import rx.android.schedulers.AndroidSchedulers;

public class InviteToGroupPageFragment extends InviteLinkFragment<InviteToPartyViewModel>
{
	@BindView(R.id.popup_group_invite_people_link_copy)
	public TextView linkView;

	@BindView(R.id.popup_group_invite_people_link_share)
	public View shareLinkView;

	@BindView(R.id.popup_group_invite_people_search)
	public EditText searchView;

	@BindView(R.id.popup_group_invite_people_list)
	public RecyclerView peopleView;

	@BindView(R.id.group_invite_people_list_refresh)
	public SwipeRefreshLayout swipeRefreshLayout;

	@BindView(R.id.popup_group_invite_people_full)
	public View groupFullView;

	@BindView(R.id.popup_group_invite_people_outside)
	public View outsideView;

	public static InviteToGroupPageFragment newInstance()
	{
		return new InviteToGroupPageFragment();
	}

	private void bindLinkViews()
	{
		// The share button only hands off to the view model; the copyable link text is kept
		// current by the subscription below.
		shareLinkView.setOnClickListener(v -> viewModel.shareGroupLink());
		// Each link the view model emits is passed, together with linkView, to
		// bindShareLink.
		subscriptions.attachObservable(viewModel.observeGroupId(), url -> bindShareLink(linkView, url));
	}

	private void setupPeopleList()
	{
		Context context = getSafeContext();
		peopleView.setLayoutManager(new CheckingLinearLayoutManager("inviteToGroupPeople", context));

		// The adapter reads list state, sections and the group from the view model and calls back
		// into it to revoke invites, send invites and fetch profiles; it is also registered as a
		// listener on subscriptions.
		InviteToGroupAdapter listAdapter = new InviteToGroupAdapter(context,
				viewModel.observeListState(), viewModel.getSections(), viewModel.observeGroup(),
				viewModel::revokeInvite, viewModel::inviteProfile, viewModel::fetchProfile);
		subscriptions.addListener(listAdapter);
		peopleView.setAdapter(listAdapter);

		// Show the group-full notice once the group has four or more members
		subscriptions.attachObservable(viewModel.observeGroup(), group -> {
			// A null group counts as zero members; e.g. 3 members leaves the notice GONE, while 4
			// or 5 make it VISIBLE.
			int membersCount = group == null ? 0 : group.getMemberCount();
			groupFullView.setVisibility(membersCount >= 4 ? View.VISIBLE : View.GONE);
		});
	}

	private void setupSearch()
	{
		searchView.addTextChangedListener(new TextWatcherAdapter()
		{
			@Override
			public void onTextChanged(String text)
			{
				// The field is read again on every text change rather than captured once, and the
				// query is dropped while it is null.
				InviteToPartyViewModel viewModel = InviteToGroupPageFragment.this.viewModel;
				if (viewModel != null)
				{
					viewModel.setSearchQuery(text);
				}
			}
		});
	}

	private void bindRefresh()
	{
		// The refresh listener and the loading subscription are set up through
		// RxUtils.runOnSubscriber with the Android main-thread scheduler.
		RxUtils.runOnSubscriber(subscriptions, AndroidSchedulers.mainThread(), () -> {
			swipeRefreshLayout.setOnRefreshListener(viewModel::refresh);

			subscriptions.attachObservable(viewModel.observeLoading(), loading -> {
				// setRefreshing is only called when the spinner state differs, so a loading value
				// matching the current state, such as true after the user's own pull already
				// started the spinner, is not applied again.
				if (swipeRefreshLayout.isRefreshing() != loading)
				{
					swipeRefreshLayout.setRefreshing(loading);
				}
			});
		});
	}

	@Override
	public void onFirstStart()
	{
		HatchApplication app = getHatchApplication();
		// The view model must be set before the setup calls below, since each of them dereferences
		// viewModel.
		InviteToPartyViewModel presenter = new InviteToPartyViewModel(null, null,
				getSafeContext(), getErrorHandler(),
				app.getCrashReporter(), app.getUserDataService(),
				app.getLiveLinkService(),
				app.getChatService(), app.getTrackingService(), app.getClientInfo(),
				app.getSessionStore());
		setViewModelInternal(presenter);

		setupSearch();
		setupPeopleList();
		bindLinkViews();
		bindRefresh();

		// Tapping outside the content closes the parent dialog, not just this page.
		outsideView.setOnClickListener(view -> closeParentDialog());
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.group_invite_people_list, parent, false);
		bindViews(rootView);
		return rootView;
	}
}
