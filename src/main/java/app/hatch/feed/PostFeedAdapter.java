/*
 * Base adapter for the post feed, mapping a paged list of posts, optional placeholder entries and
 * trailing spacer rows to view types and holders. Subclasses feed it through setItems, which can
 * copy the list and insert a LoadingPlaceholder at regular steps; those entries bind to a
 * NativeAdViewHolder. Image and video holders are kept weakly in holders, so focus updates and
 * resetHolders can reach every live one.
 */
package app.hatch.feed;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import live.hatch.R;
import live.hatch.view.hatch.HatchDisplay;

import app.hatch.model.Post;
import app.paging.PartialList;
import app.paging.PartialList2;
import app.ui.recycler.BoolCallback;
import app.util.ViewUtil;
import q.a.v3.paging.PagedViewAdapter;
import q.a.v3.paging.PagedViewHolder;

public abstract class PostFeedAdapter<ViewHolderType extends PagedViewHolder> extends PagedViewAdapter<ViewHolderType> {
    public static final int SPACER_STEP = 4;
    public static final int FIRST_SPACER_INDEX = 4;

    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_COMMENT = 3;
    public static final int TYPE_LOADING = 4;
    public static final int TYPE_SPACER = 5;

    public static final int SPAN_SIZE = 1;
    public static final int PAGE_SIZE = 20;

    /**
     * -1 means no position has been focused yet, so reapplyFocus does nothing.
     */
    public int focusedPosition = -1;

    public final HatchDisplay.HatchCallbacks displayCallbacks;
    public final View parentView;
    /**
     * Weak keys let holders that the RecyclerView drops be collected without explicit removal.
     */
    public final Set<PostViewHolder> holders = Collections.newSetFromMap(new WeakHashMap<>(5));
    public final NativeAdViewHolder.AdConfig commentCallbacks;

    public PartialList2<Object> items = PartialList2.createComplete();

    public static class LoadingPlaceholder {
    }

    /**
     * Waits until the item view has a height. It then reports focus as true when position lies
     * between the top (inclusive) and the bottom (exclusive) of the view's hit rectangle, which is
     * in the parent's coordinates.
     */
    public static void updateVisibility(int position, RecyclerView.ViewHolder recycler, BoolCallback callback) {
        ViewUtil.runWhenHeightKnown(recycler.itemView, () -> {
            Rect hitRect = new Rect();
            recycler.itemView.getHitRect(hitRect);

            boolean focused = position >= hitRect.top
                    && position < hitRect.bottom;

            callback.accept(focused);
        });
    }

    public PostFeedAdapter(Context context, HatchDisplay.HatchCallbacks callbacks, View parentView, NativeAdViewHolder.AdConfig commentCallbacks) {
        super(context, PAGE_SIZE);
        this.displayCallbacks = callbacks;
        this.parentView = parentView;
        this.commentCallbacks = commentCallbacks;
    }

    public int countItems() {
        // An empty list still counts one row, which itemTypeAt types as a spacer. Otherwise one
        // row is added after getEndFor(1).
        return isItemsEmpty() ? 1 : items.getEndFor(1) + 1;
    }

    public void resetHolders() {
        for (PostViewHolder holder : holders) {
            holder.hideTitle();
        }
    }

    public int itemTypeAt(int position) {
        if (isItemsEmpty()) {
            return TYPE_SPACER;
        }

        Object item = items.get(position);

        // A null item is shown as a spacer when it lies at or past getEndFor(1), and as a loading
        // row before that.
        if (item == null) {
            if (position >= items.getEndFor(1)) {
                return TYPE_SPACER;
            }

            return TYPE_LOADING;
        }

        if (item instanceof LoadingPlaceholder) {
            // Placeholders map to TYPE_COMMENT, which createItem builds as a NativeAdViewHolder.
            return TYPE_COMMENT;
        }

        // Any post whose type is not exactly "VIDEO", including a null type, is shown as an image.
        if ("VIDEO".equals(((Post) item).getType())) {
            return TYPE_VIDEO;
        }

        return TYPE_IMAGE;
    }

    public boolean isItemsEmpty() {
        return items.isCompletelyEmpty();
    }

    public void bindItem(PagedViewHolder uncasted, int position) {
        // The position is recorded even for empty lists and unloaded rows, so
        // onViewAttachedToWindow can report it.
        uncasted.setBoundPosition(position);

        if (isItemsEmpty()) {
            return;
        }

        Object item = items.get(position);
        int type = itemTypeAt(position);

        if (type == TYPE_COMMENT) {
            ((NativeAdViewHolder) uncasted).loadAd(position);
        } else if (item != null) {
            Post post = (Post) item;
            PostViewHolder holder = (PostViewHolder) uncasted;

            holder.bindPost(post, position);
        }
    }

    /**
     * Remembered so reapplyFocus can repeat the update after the data changes.
     */
    public void updateFocusedPosition(int position) {
        focusedPosition = position;

        for (PostViewHolder holder : holders) {
            updateVisibility(position, holder, holder);
        }
    }

    public void reapplyFocus() {
        if (focusedPosition >= 0) {
            updateFocusedPosition(focusedPosition);
        }
    }

    public PagedViewHolder createItem(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_IMAGE:
                PostViewHolder imageHolder = PostViewHolder.createImageHolder(inflater, parent, parentView, displayCallbacks);

                // Only post holders are tracked; ad, loading and spacer holders are not.
                holders.add(imageHolder);

                return imageHolder;
            case TYPE_VIDEO:
                PostViewHolder videoHolder = PostViewHolder.createVideoHolder(inflater, parent, parentView, displayCallbacks);

                holders.add(videoHolder);

                return videoHolder;
            case TYPE_COMMENT:
                return NativeAdViewHolder.createInList(context, displayCallbacks.getProfileStore(), commentCallbacks);
            case TYPE_LOADING:
                View view = inflater.inflate(R.layout.feed_loading, parent, false);

                return new PagedViewHolder(view) {
                };
            case TYPE_SPACER:
                return new PagedViewHolder(inflater.inflate(R.layout.window_insets_end_spacer, parent, false)) {
                };
            default:
                Log.e("###", "Unknown Hatch type: " + viewType);

                // Logs an unknown type and returns null.
                return null;
        }
    }

    @Override
    public void onViewAttachedToWindow(ViewHolderType holder) {
        super.onViewAttachedToWindow(holder);

        int position = holder.getBoundPosition();

        // Reports each attached row's bound position and skips negative positions.
        if (displayCallbacks != null && position >= 0) {
            displayCallbacks.getPageClick().call(position);
        }
    }

    public void setItems(PartialList2<Post> items, PartialList<Post> shownCallback, boolean copy) {
        // The listener is replaced on every call, before the list is.
        setListener(shownCallback);

        if (!copy) {
            // Without copy, the caller's list is used as it is and gets no placeholders.
            this.items = (PartialList2<Object>) (PartialList2<?>) items;

            return;
        }

        this.items = (PartialList2<Object>) (PartialList2<?>) items.copy();

        // Insert a placeholder at every SPACER_STEP-th index of the copied list.
        for (int i = FIRST_SPACER_INDEX; i < this.items.getEnd(); i += SPACER_STEP) {
            // i takes the values 4, 8, 12 and so on, and getEnd() is read again on each pass,
            // after the earlier inserts.
            this.items.insert(i, new LoadingPlaceholder());
        }
    }
}
