/*
 * RecyclerView adapter base that passes its host's start, stop, pause and resume calls to a
 * subscription context and to the view holders currently attached. It also works out change
 * notifications between two paged lists. Holders that implement ResumableComponent join the
 * attached group when they reach the window and are brought to the adapter's current state from
 * the stored flags. They leave that group when detached. destroy() tears down the subscription
 * context and, unless views are retained, the visible holders; finalize logs any adapter collected
 * without it.
 */
package app.ui.recycler;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import app.rx.IntCallback;
import app.rx.LifecycleGroup;
import app.rx.ResumableComponent;
import app.rx.SubscriptionContext;
import app.paging.PartialList2;

public abstract class BaseRecyclerViewAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> implements ResumableComponent {
    public final static String TAG = "BaseRecyclerViewA";

    public final SubscriptionContext lifecycleDispatcher = new SubscriptionContext();
    /**
     * Holders on screen right now; every lifecycle call on the adapter is forwarded to them.
     */
    public final LifecycleGroup<ResumableComponent> attachedViewHolders = new LifecycleGroup<>();
    /**
     * Filled only while retainViews is false and destroyed together with the adapter; this class
     * never removes holders from it on detach.
     */
    public final LifecycleGroup<ResumableComponent> visibleViewHolders = new LifecycleGroup<>();
    public boolean destroyed = false;
    public boolean paused = false;
    public boolean started = false;
    /**
     * Must be set before holders attach, since it decides whether they join visibleViewHolders and
     * whether detaching resets a LifecycleViewHolder's presenter.
     */
    public boolean retainViews = false;

    public final LayoutInflater inflater;
    public final Context context;

    public BaseRecyclerViewAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public Iterable<ResumableComponent> getAttachedLifecycles(){
        return attachedViewHolders.getChildren();
    }

    /**
     * IntCallback holders receive the current item count, as a delay when attached here and as an
     * index when detached below.
     */
    public void trackViewAttached(RecyclerView.ViewHolder holderBase){
        if(holderBase instanceof  IntCallback){
            ((IntCallback) holderBase).onDelayChanged(getItemCount());
        }
    }

    public void trackViewDetached(RecyclerView.ViewHolder holderBase){
        if(holderBase instanceof  IntCallback){
            ((IntCallback) holderBase).onIndexChanged(getItemCount());
        }
    }

    /**
     * Picks the narrowest notification the two lists allow. An empty old list, or any change that
     * is neither of the cases below, gets a full refresh. When the new list is longer and each old
     * index holds an equal item, only the tail is inserted: an old end of 20 and a new end of 30
     * give an insert of 10 rows at index 20.
     */
    public <IT> void diffAndNotify(PartialList2<IT> oldList, PartialList2<IT> newList, int viewCount) {
        //Detect emptiness, and handle appending more items
        if(oldList.isCompletelyEmpty()){
            notifyDataSetChanged();
        }else {
            boolean isAppend = false;
            final IT firstItem = oldList.get(0);
            // A matching first item keeps row 0 and reports every later row removed and
            // reinserted, sized by each list's getEndFor(viewCount).
            if(firstItem != null && firstItem.equals(newList.get(0))){
                notifyItemRangeRemoved(1, oldList.getEndFor(viewCount) - 1);
                notifyItemRangeInserted(1, newList.getEndFor(viewCount) - 1);
                return;
            }else if(newList.getEnd() > oldList.getEnd()){
                // Only an append if every old item is unchanged
                isAppend = true;
                for(int i = 0; i < oldList.getEnd(); ++ i){
                    if(!Objects.equals(oldList.get(i), newList.get(i))){
                        isAppend = false;
                        break;
                    }
                }
            }

            if (isAppend) {
                notifyItemRangeInserted(oldList.getEnd(), newList.getEnd() - oldList.getEnd());
            } else {
                notifyDataSetChanged();
            }
        }
    }

    public void setRetainViews(boolean retainViews) {
        this.retainViews = retainViews;
    }

    @Override
    public void onStart() {
        this.started = true;
        lifecycleDispatcher.onStart();
        attachedViewHolders.onStart();
    }

    @Override
    public void onViewAttachedToWindow(T holderBase) {
        // Holders that do not implement ResumableComponent get no lifecycle tracking at all.
        final ResumableComponent holder;
        if(holderBase instanceof  ResumableComponent){
            holder = (ResumableComponent) holderBase;
        }else{
            return;
        }

        attachedViewHolders.addChild(holder);
        if(!retainViews) {
            visibleViewHolders.addChild(holder);
        }
        // Order matters: resume first, then start or stop, then pause last if paused, so a holder
        // attached while paused ends up paused.
        if(!paused) {
            holder.onResume();
        }
        if(started){
            holder.onStart();
        }else{
            holder.onStop();
        }
        if(paused){
            holder.onPause();
        }
    }

    @Override
    public void onViewDetachedFromWindow(T holderBase) {
        final ResumableComponent holder;
        if(holderBase instanceof  ResumableComponent){
            holder = (ResumableComponent) holderBase;
        }else{
            return;
        }

        attachedViewHolders.removeChild(holder);

        // A detached holder is left started and paused rather than stopped.
        holder.onStart();
        holder.onPause();

        if (retainViews && holderBase instanceof LifecycleViewHolder) {
            ((LifecycleViewHolder) holderBase).resetPresenter();
        }
    }

    @Override
    public void destroy() {
        lifecycleDispatcher.destroy();
        if(!retainViews) {
            visibleViewHolders.destroy();
        }
        destroyed = true;
    }

    @Override
    public void finalize() throws Throwable {
        if(!destroyed){
            Log.e(TAG, "Adapter not destroyed: " + getClass().getName());
        }
        super.finalize();
    }

    @Override
    public void onStop() {
        this.started = false;
        lifecycleDispatcher.onStop();
        attachedViewHolders.onStop();
    }

    @Override
    public void onPause() {
        this.paused = true;
        lifecycleDispatcher.onPause();
        attachedViewHolders.onPause();
    }

    @Override
    public void onResume() {
        this.paused = false;
        lifecycleDispatcher.onResume();
        attachedViewHolders.onResume();
    }
}
