/*
 * A layout that shows a horizontal list of playlists over a background image and fades as content
 * scrolls over it. create adds it to a parent at full width. bindPlaylists then draws the
 * background once the image view has a size, and keeps the view hidden until the adapter reports
 * items. It also maps the top scroll offset and the view's own height to its alpha.
 */
package live.hatch.view.playlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.List;

import live.hatch.R;
import live.hatch.util.CheckingLinearLayoutManager;

import app.catalog.model.IndexedLabel;
import app.drawable.ImageUtil;
import app.playlist.PlaylistAdapter;
import app.ui.recycler.LifecycleLayout;
import app.util.ViewUtil;

import rx.Observable;
import rx.functions.Func1;

public class PickPlaylistView extends LifecycleLayout {
    @BindView(R.id.notification_pick_playlist_background) public ImageView backgroundView;
    @BindView(R.id.notification_pick_playlist_list) public RecyclerView listView;

    public PickPlaylistView(Context context) {
        super(context);
    }

    public PickPlaylistView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PickPlaylistView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PickPlaylistView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * No custom attributes are read.
     */
    @Override
    public void onApplyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.notification_pick_playlist;
    }

    /**
     * Adds the view to root before returning it, so callers must not add it again. Width matches
     * the parent and height wraps the content.
     */
    public static PickPlaylistView create(ViewGroup root) {
        PickPlaylistView view = new PickPlaylistView(root.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        root.addView(view);
        return view;
    }

    /**
     * Decodes the background resource at the image view's current width and height, which are zero
     * before layout; that is why it is only called from runWhenSized.
     */
    private Drawable createBackground(Context context) {
        Bitmap bitmap = ImageUtil.resourceToBitmap(context.getResources(),
                backgroundView.getWidth(), backgroundView.getHeight(), R.drawable.pick_playlist_bg
        );
        return new BitmapDrawable(backgroundView.getResources(), bitmap);
    }

    private void setupList(Observable<List<IndexedLabel>> playlists, Func1<IndexedLabel, Observable<?>> playAction, Context context) {
        listView.setLayoutManager(new CheckingLinearLayoutManager(
                "playlists", context, LinearLayoutManager.HORIZONTAL, false
        ));
        // Hide until items are loaded
        setVisibility(GONE);
        // The adapter's callback makes the view visible again once items arrive. The adapter is
        // also added as a lifecycle listener before being set on the list.
        PlaylistAdapter adapter = new PlaylistAdapter(context, playlists, playAction, () -> setVisibility(VISIBLE));
        lifecycle.addListener(adapter);
        listView.setAdapter(adapter);
    }

    /**
     * Alpha is 1 minus scroll divided by height, recomputed whenever either changes and only after
     * both have emitted. A scroll of 150 on a 300-pixel-high view gives 1 - 150/300 = 0.5, and a
     * scroll equal to the height gives 0.
     */
    public void bindPlaylists(Observable<List<IndexedLabel>> playlists,
                       Observable<Integer> topScroll,
                       Func1<IndexedLabel, Observable<?>> playAction) {
        Context context = getContext();
        // The background is decoded only once the image view has a non-zero size.
        ViewUtil.runWhenSized(backgroundView, () -> backgroundView.setImageDrawable(
                createBackground(context)
        ));
        setupList(playlists, playAction, context);

        // Fade out as the content scrolls over this view's height
        lifecycle.attachObservable(Observable.combineLatest(
                topScroll, ViewUtil.observeHeight(this), Pair::new
        ), (Pair<Integer, Integer> scroll) -> setAlpha(1 - ((float) scroll.first) / scroll.second));
    }
}
