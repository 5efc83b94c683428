/*
 * Abstract base for searchable people lists: a swipe-refreshable, preloading recycler view driven
 * by a SearchableListViewModel. createView inflates the layout and binds the views holder.
 * setupViews then installs the layout manager and the subclass's adapter and subscribes to the
 * view model, so it needs both the bound views and a set viewModel. Subclasses supply the adapter
 * and a window name.
 */
package live.hatch.activity.relationship;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import live.hatch.R;
import live.hatch.util.CheckingLinearLayoutManager;
import live.hatch.view.component.PreloadingRecyclerView;

import app.activity.BaseFragment;
import app.activity.CloseableFragment;
import app.util.RxUtils;
import app.ui.recycler.ImageListAdapter;
import q.a.v3.people.PeopleSectionAdapter;
import app.contacts.ui.SearchableListViewModel;

import rx.android.schedulers.AndroidSchedulers;

public abstract class PeopleRelationshipFragment<ItemType, VMType extends SearchableListViewModel<ItemType>> extends BaseFragment<VMType> {
    public static class Views { @BindView(R.id.activity_content_relationships_root) public ViewGroup rootView; @BindView(R.id.activity_content_friends_swipe_refresh) public SwipeRefreshLayout swipeRefreshLayout;
            @BindView(R.id.activity_content_friends_list) public PreloadingRecyclerView itemsView; }

    public static final String TAG = "PeopleRelationshipF";

    public final Views views = new Views();

    private void setupItemsView() {
        views.itemsView.setLayoutManager(new CheckingLinearLayoutManager("contactsPeople", getSafeContext()));
        reload();
        ImageListAdapter adapter = createAdapter();
        // The adapter gets the list view as its image loader. Registering the adapter with
        // subscriptions keeps it in the same container as the view-model subscriptions.
        adapter.setImageLoader(views.itemsView);
        subscriptions.addListener(adapter);
        views.itemsView.setAdapter(adapter);
    }

    private void bindViewModel() {
        // All wiring runs on the main thread through RxUtils.runOnSubscriber bound to
        // subscriptions, because it touches views.
        RxUtils.runOnSubscriber(subscriptions, AndroidSchedulers.mainThread(), () -> {
            views.swipeRefreshLayout.setOnRefreshListener(viewModel::refresh);
            views.itemsView.setItemAnimator(null);
            subscriptions.attachObservable(viewModel.observeSections(), sections -> reload());
            subscriptions.attachObservable(viewModel.observeHasItems(), enabled -> {
                // The spinner changes only when its current state differs from the emitted value,
                // so repeated equal values make no extra setRefreshing calls.
                if (views.swipeRefreshLayout.isRefreshing() != enabled) {
                    views.swipeRefreshLayout.setRefreshing(enabled);
                }
            });
        });
    }

    public void setupViews() {
        setupItemsView();
        bindViewModel();
    }

    public abstract PeopleSectionAdapter<?, ?> createAdapter();
    public abstract String getWindowName();

    private void reload() {
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_content_relationships, container, false);
        bind(views, view);
        return view;
    }

    @Override
    public ViewGroup getContentContainer() {
        return views.rootView;
    }

    public void closeParentWindow() {
        // Closing works only when the parent fragment is a CloseableFragment; otherwise the call
        // logs an error and does nothing.
        if (!(getParentFragment() instanceof CloseableFragment)) {
            Log.e(TAG, "Cannot close parent window as it is not a window");
            return;
        }

        ((CloseableFragment)getParentFragment()).close();
    }

    public View getItemsView() {
        return views.itemsView;
    }
}
