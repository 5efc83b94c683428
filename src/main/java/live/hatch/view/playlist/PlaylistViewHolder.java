/*
 * A row of the playlist picker. bind shows the name and sets the click handler. A click shows the
 * row's spinner, reports true to the loading observer and runs the play action; when that action
 * ends, the spinner hides and false is reported. onResume resets the spinner the same way.
 */
package live.hatch.view.playlist;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.R;

import app.catalog.model.IndexedLabel;
import app.ui.recycler.LifecycleViewHolder;
import app.util.RxUtils;

import rx.Observable;
import rx.Observer;
import rx.functions.Func1;

public class PlaylistViewHolder extends LifecycleViewHolder {
    @BindView(R.id.notification_pick_playlist_item_name) public TextView nameView;
    @BindView(R.id.notification_pick_playlist_item_loading) public View loadingView;

    public final Func1<IndexedLabel, Observable<?>> playAction;
    public final Observer<Boolean> loadingObserver;

    public PlaylistViewHolder(LayoutInflater inflater, ViewGroup parent,
                       Func1<IndexedLabel, Observable<?>> playAction,
                       Observer<Boolean> loadingObserver) {
        super(inflater.inflate(R.layout.notification_pick_playlist_item, parent, false));
        this.playAction = playAction;
        this.loadingObserver = loadingObserver;

        ButterKnife.bind(this, itemView);
    }

    private void setInteractive(boolean interactive) {
        itemView.setEnabled(interactive);
        nameView.setEnabled(interactive);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
        // The false report is posted to the view's message queue, so observers hear of it after
        // the current main-thread work rather than inside the termination callback.
        loadingView.post(() -> loadingObserver.onNext(false));
    }

    private void playPlaylist(IndexedLabel playlist) {
        loadingView.setVisibility(View.VISIBLE);
        loadingObserver.onNext(true);
        // doOnTerminate covers both completion and error, so the spinner hides either way; the
        // action's values are ignored.
        presenter.attachObservableAction(playAction.call(playlist).doOnTerminate(this::hideLoading), RxUtils.noopAction1());
    }

    @SuppressLint("ClickableViewAccessibility")
    public void bind(IndexedLabel playlist, boolean interactive) {
        setInteractive(interactive);

        // Recycled rows get a fresh listener on each bind, so a click always plays the playlist
        // most recently bound.
        itemView.setOnClickListener((view) -> playPlaylist(playlist));

        nameView.setText(playlist.getIndex());
    }

    @Override
    public void onResume() {
        // Hides the spinner and reports false before the parent's resume logic, so a row never
        // resumes still showing a load.
        hideLoading();
        super.onResume();
    }
}
