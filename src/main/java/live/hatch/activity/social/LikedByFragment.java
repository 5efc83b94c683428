/*
 * Base screen for a people list of likes, left abstract so that a subclass supplies the view
 * model. initViews inflates the layout and binds the Views holder. onFirstStart asks getViewModel
 * for the model and closes the screen when it is null. Otherwise it installs the model, sets up a
 * vertical list fed by a people adapter, and ties pull-to-refresh to the model.
 */
package live.hatch.activity.social;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import live.hatch.util.CheckingLinearLayoutManager;
import live.hatch.view.component.PreloadingRecyclerView;
import live.hatch.view.people.PersonViewHolder;

import app.headercontent.HeaderContentFragment;
import q.a.v3.people.PeopleListAdapter;
import app.ui.recycler.RefreshBindingsKt;
import app.ui.recycler.ImageListAdapter;
import app.viewmodel.HatchListContract;
import app.viewmodel.LoadingContract;

abstract public class LikedByFragment<VMType extends HatchListContract> extends HeaderContentFragment<VMType> {

    public static final String LOG_TAG = "LikedByActivity";

    public final Views views = new Views();

    // Implementation
    @Override
    public void initViews(LayoutInflater inflater, ViewGroup container, TextView headerView) {
        final View content = inflater.inflate(live.hatch.R.layout.activity_content_liked_by,
                container,
                false);
        container.addView(content);
        bind(views, content);
        headerView.setText(getString(live.hatch.R.string.liked_by_header));
    }

    @Override
    public String getTitle() {
        return "Likes";
    }

    /**
     * May return null, in which case onFirstStart closes the fragment without setting up the list.
     */
    public abstract VMType getViewModel();

    @Override
    public void onFirstStart() {
        final VMType vm = getViewModel();
        if (vm == null) {
            close();
            return;
        }
        // The following lines read the viewModel field, not vm, so the model is installed first.
        setViewModelInternal(vm);
        Context safeContext = getSafeContext();
        final LinearLayoutManager followLayout = new CheckingLinearLayoutManager("likedBy",
                safeContext,
                LinearLayoutManager.VERTICAL,
                false);
        views.listView.setLayoutManager(followLayout);
        // The adapter takes the hatch stream, the selected hatch and the count stream from the
        // model, and uses the preloading list to load images.
        final ImageListAdapter<PersonViewHolder> followAdapter =
                new PeopleListAdapter(safeContext,
                        viewModel.observeHatches(),
                        viewModel.getSelectedHatch(),
                        viewModel.getCountStream());
        followAdapter.setImageLoader(views.listView);
        subscriptions.addListener(followAdapter);
        views.listView.setAdapter(followAdapter);
        // The cast requires the view model to also implement LoadingContract; otherwise it throws
        // a ClassCastException here.
        RefreshBindingsKt.bindRefresh(views.swipeRefreshLayout, (LoadingContract) viewModel, subscriptions);
    }

  // Views
  public static class Views {
    @BindView(live.hatch.R.id.activity_content_liked_by_refresh) public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(live.hatch.R.id.activity_content_liked_by_list) public PreloadingRecyclerView listView;
  }
}
