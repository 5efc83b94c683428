package live.hatch.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.view.SelectAvatarView;

import app.activity.CloseableFragment;
import app.viewmodel.ContentListViewModel;

/**
 * Screen that lets the user pick an avatar from a list and submit the choice. On first start it
 * builds a content-list view model, binds the list to the model's content streams, and toggles a
 * progress overlay from the loading state. The confirm button submits the selected item id and
 * closes the fragment once the query emits; tapping the root view closes it without submitting.
 */
public class SelectAvatarFragment extends CloseableFragment<ContentListViewModel> {

	public static final String tag = "SelectAvatarF";

	@BindView(R.id.fragment_select_avatar_list)
	public SelectAvatarView avatarListView;
	@BindView(R.id.fragment_select_avatar_confirm)
	public View confirmView;
	@BindView(R.id.fragment_select_avatar_root)
	public View rootView;
	@BindView(R.id.fragment_select_avatar_progress_container)
	public ViewGroup progressContainer;
	@BindView(R.id.fragment_select_avatar_progress)
	public ProgressBar progressView;

	public SelectAvatarFragment() {}

	public static SelectAvatarFragment newInstance() {
		return new SelectAvatarFragment();
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_select_avatar, container, false);
		bind(this, view);
		return view;
	}

	/**
	 * The click reads the selection at tap time, and the screen closes only after submitQuery
	 * emits a value.
	 */
	private void setupConfirmClick() {
		confirmView.setOnClickListener(v -> subscribeToActionLifecycle(
				viewModel.submitQuery(avatarListView.getSelectedItemId()),
				o -> close()));
	}

	/**
	 * Container and spinner are shown or hidden together; hidden means GONE, not INVISIBLE.
	 */
	private void showProgress(final boolean show) {
		progressContainer.setVisibility(show ? View.VISIBLE : View.GONE);
		progressView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onFirstStart() {
		final HatchApplication application = getHatchApplication();
		final ContentListViewModel model = new ContentListViewModel(
				getErrorHandler(),
				application.getUserDataService(),
				application.getCacheWarmer(),
				application.getSessionStore());
		// Installed before the list is bound, because bindItemsFiltered reads the model's streams
		// right away.
		setViewModelInternal(model);
		setupConfirmClick();
		// The list gets the fragment's subscriptions before binding, so its streams can be
		// registered with them.
		avatarListView.initialize(subscriptions);
		avatarListView.bindItemsFiltered(viewModel.getContentStream(), viewModel.getContentList(), viewModel.getCurrentUserName());
		rootView.setOnClickListener(v -> close());
		subscribeToAction(viewModel.getLoadingState(), this::showProgress);
	}
}
