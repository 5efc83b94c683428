/*
 * Extends the post feed with an optional first-time-use card at adapter position 0, shifting every
 * content position down by one while the card is shown. Posts and the server-sync flag are
 * combined, so a change to either rebinds the list and reapplies focus. A separate stream toggles
 * the card. Lifecycle calls and focus updates are forwarded to the card's holder, which is held
 * weakly and may be gone.
 */
package app.hatch.feed;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import live.hatch.R;
import live.hatch.view.hatch.HatchDisplay;
import live.hatch.view.hatch.HatchFtuItemViewHolder;

import app.hatch.model.Post;
import app.paging.PartialList;
import app.paging.PartialList2;
import q.a.v3.paging.PagedViewHolder;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class FtuPostFeedAdapter extends PostFeedAdapter<PagedViewHolder> {
    /**
     * Negative, so it differs from every content type of PostFeedAdapter, which all lie between 0
     * and 5.
     */
    public static final int FTU_VIEW_TYPE = -1;

    public boolean ftuVisible = false;

    public final Action0 onFtuPrimary;
    public final Action0 onFtuSecondary;
    public WeakReference<HatchFtuItemViewHolder> ftuHolder = null;

    public FtuPostFeedAdapter(Context context,
                              Observable<PartialList2<Post>> posts,
                              PartialList<Post> shownCallback,
                              Observable<Boolean> ftuVisible,
                              Observable<Boolean> synchronizeWithServer,
                              HatchDisplay.HatchCallbacks callbacks,
                              Action0 onFtuPrimary,
                              Action0 onFtuSecondary,
                              View parentView,
                              NativeAdViewHolder.AdConfig commentCallbacks) {
        super(context, callbacks, parentView, commentCallbacks);

        this.onFtuPrimary = onFtuPrimary;
        this.onFtuSecondary = onFtuSecondary;

        // combineLatest emits only after both streams have emitted, then on every change of
        // either. The sync flag becomes the copy argument of setItems, which decides whether
        // placeholders are inserted.
        lifecycleDispatcher.subscribeAction(Observable.combineLatest(posts, synchronizeWithServer, Pair::new), data -> {
            setItems(data.first, shownCallback, data.second);
            notifyDataSetChanged();

            reapplyFocus();
        });

        lifecycleDispatcher.subscribeAction(ftuVisible, shown -> {
            this.ftuVisible = shown;
            notifyDataSetChanged();

            reapplyFocus();
        });
    }

    public int toContentPosition(int position) {
        // With the card shown, adapter position 3 maps to content position 2; without it the two
        // positions are equal.
        return ftuVisible ? position - 1 : position;
    }

    public boolean isFtuPosition(int position) {
        return ftuVisible && position == 0;
    }

    private void runOnFtuHolder(Action1<HatchFtuItemViewHolder> task) {
        // Skips the task when no card holder has been created yet or it has been collected.
        if (ftuHolder == null) {
            return;
        }

        HatchFtuItemViewHolder holder = ftuHolder.get();

        if (holder == null) {
            return;
        }

        task.call(holder);
    }

    @Override
    public void updateFocusedPosition(int position) {
        super.updateFocusedPosition(position);

        // The card holder gets the same focus check as the post holders.
        runOnFtuHolder(holder -> PostFeedAdapter.updateVisibility(position, holder, holder));
    }

    @Override
    public void onStart() {
        // The card starts, pauses and is destroyed before the base adapter does the same, and
        // stops and resumes after it.
        runOnFtuHolder(HatchFtuItemViewHolder::onStart);
        super.onStart();
    }

    @Override
    public void destroy() {
        runOnFtuHolder(HatchFtuItemViewHolder::destroy);
        super.destroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        runOnFtuHolder(HatchFtuItemViewHolder::onStop);
    }

    @Override
    public void onPause() {
        runOnFtuHolder(HatchFtuItemViewHolder::onPause);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        runOnFtuHolder(HatchFtuItemViewHolder::onResume);
    }

    @Override
    public int getItemCount() {
        // isItemsEmpty is always false here, so the content count is always getEndFor(1) + 1.
        return countItems() + (ftuVisible ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isFtuPosition(position)) {
            return FTU_VIEW_TYPE;
        }

        return itemTypeAt(toContentPosition(position));
    }

    @Override
    public void onBindViewHolder(PagedViewHolder holder, int position) {
        if (isFtuPosition(position)) {
            // The card holder gets its actions when it is created, so there is nothing to bind
            // here.
            return;
        }

        bindItem(holder, toContentPosition(position));
    }

    @Override
    public boolean isItemsEmpty() {
        // Returning false keeps the base adapter off its single-spacer path for an empty list.
        return false;
    }

    @Override
    public PagedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FTU_VIEW_TYPE) {
            View view = inflater.inflate(R.layout.hatch_ftu, parent, false);
            HatchFtuItemViewHolder holder = new HatchFtuItemViewHolder(view, onFtuPrimary, onFtuSecondary);

            // Only the latest card holder is remembered, and only weakly, so the adapter never
            // keeps it alive.
            this.ftuHolder = new WeakReference<>(holder);

            return holder;
        }

        return super.createItem(parent, viewType);
    }
}
