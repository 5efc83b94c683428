/*
 * Feeds a grid of selectable avatar images from a paged list of content references and tracks one
 * selected position. bindItems combines a list stream with a stream of requested ids; each
 * emission swaps in the new list, picks the selection and redraws every cell. A tap on a loaded
 * cell moves the selection and redraws only the old and new cells. Cells with no reference yet
 * show a progress bar and take no taps, while loaded cells start an image load held in the
 * holder's serial subscription.
 */
package live.hatch.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.annimon.stream.Stream;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.ContentReference;
import live.hatch.service.IImageLoadService;

import app.paging.PartialList;
import app.paging.PartialList2;
import app.util.TextUtils2;
import app.util.UriUtil;
import app.ui.recycler.ItemIdMapper;
import q.a.v3.paging.PagedViewAdapter;
import q.a.v3.paging.PagedViewHolder;

import rx.Observable;
import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;
import shared.support.rx.util.MessageBuilder;

public class SelectAvatarAdapter extends PagedViewAdapter<SelectAvatarAdapter.ViewHolder> {

    public static final int PAGE_SIZE = 20;
    public static final int PREFETCH_SIZE = 20;

    public PartialList2<ContentReference> items = PartialList2.createComplete();
    public final SerialSubscription selectionSubscription = new SerialSubscription();

    /**
     * Starts at 0, so the first cell is marked before any id arrives; it is a plain position and
     * is range-checked only in getSelectedItemId.
     */
    public int selectedPosition = 0;

    public SelectAvatarAdapter(final Context context) {
        super(context, PREFETCH_SIZE);
    }

    private void select(final int position) {
        this.setSelection(position, true);
    }

    /**
     * Returning early on an unchanged position avoids redrawing one cell twice; moving from 2 to 5
     * redraws cell 2 to hide its mark, then cell 5 to show it. With notify false, as bindItems
     * uses, only the field changes because a full refresh follows.
     */
    private void setSelection(final int position, final boolean notify) {
        if(selectedPosition == position) return;
        if(notify) notifyItemChanged(selectedPosition);
        selectedPosition = position;
        if(notify) notifyItemChanged(selectedPosition);
    }

    /**
     * Reads without a range check; getSelectedItemId does that check first and returns null
     * outside the list.
     */
    public ContentReference getSelectedItem() {
        return items.get(selectedPosition);
    }

    public String getSelectedItemId() {
        if(selectedPosition < 0 || selectedPosition >= items.getEnd()) return null;
        final ContentReference item = getSelectedItem();
        return item == null ? null : item.getId();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ContentReference reference = items.get(holder.getAdapterPosition());
        holder.setBoundPosition(position);
        // A null reference is a cell not loaded yet: spinner, no mark and no click handler, so it
        // cannot be selected.
        if(reference == null) {
            holder.setLoading(true);
            holder.selectionMark.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
        } else {
            holder.setLoading(false);
            holder.loadImage(reference.getUrl());
            holder.selectionMark.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
            // The position is read when the tap happens, not at bind time, so a cell that has
            // since moved selects its current position.
            holder.itemView.setOnClickListener(v -> select(holder.getAdapterPosition()));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_select_avatar, parent, false);
        return new ViewHolder(view);
    }

    public void bindItems(Observable<PartialList2<ContentReference>> partialListObservable, PartialList<ContentReference> source, Observable<String> setSelectedIdObservable) {
        // Setting the serial subscription unsubscribes the earlier one, so a previous bindItems
        // source stops updating the adapter.
        selectionSubscription.set(Subscriptions.empty());
        setListener(source);
        // combineLatest emits only after both streams have emitted, then again whenever either
        // does, pairing the newest list with the newest id.
        selectionSubscription.set(lifecycleDispatcher.subscribeActionReturning(Observable.combineLatest(partialListObservable, setSelectedIdObservable, Pair::create), r -> {
            items = r.first;
            final String idToGotoToOrNull = r.second;
            // Select the item whose reference matches the requested id, or the first item without one.
            final int newSelectedIndex = TextUtils2.isBlank(idToGotoToOrNull) ? 0 : Stream.of(items).findIndexed((index, item) -> TextUtils.equals(item.second.getUrl(), idToGotoToOrNull)).mapToInt(ItemIdMapper.INSTANCE).orElse(0);
            setSelection(newSelectedIndex, false);
            // A full refresh is needed because the whole list may be new, and it also redraws the
            // mark that setSelection skipped.
            notifyDataSetChanged();
        }));
    }

    @Override
    public int getItemCount() {
        return items.getEndFor(PAGE_SIZE);
    }


    public static class ViewHolder extends PagedViewHolder {
        @BindView(R.id.item_select_avatar_image) public ImageView imageView;
        @BindView(R.id.item_select_avatar_selection_mark) public View selectionMark;
        @BindView(R.id.item_select_avatar_progress) public ProgressBar progressView;

        public final SerialSubscription loadSubscription = new SerialSubscription();

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void loadImage(final String imageUrl) {
            MessageBuilder.bindSerial(presenter, HatchApplication.getGlobalImageLoader().loadUri(imageView, UriUtil.parseUri(imageUrl), IImageLoadService.Mode.FILL_CENTER), loadSubscription);
        }

        public void setLoading(final boolean isLoading) {
            progressView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            imageView.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
