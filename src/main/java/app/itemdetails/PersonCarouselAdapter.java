/*
 * Adapter for a paged carousel of people items of any type T. Each page from the item stream
 * replaces the current PartialList2, notifies the adapter and requests image loading, using
 * imageRequestFunc to get each item's profile image path. Binding shows a placeholder for a null
 * item; otherwise it hands the item and its UserProfile to the holder, which was built with
 * bindAction.
 */
package app.itemdetails;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import live.hatch.R;
import live.hatch.service.IImageLoadService;
import live.hatch.view.itemdetails.PersonCarouselViewHolder;

import app.paging.PartialList;
import app.paging.PartialList2;
import app.linking.token.UserProfile;
import q.a.v3.paging.PagedViewAdapter;

import rx.Observable;
import rx.functions.Action2;
import rx.functions.Func1;

public class PersonCarouselAdapter<T> extends PagedViewAdapter<PersonCarouselViewHolder<T>> {
    public static final int DEFAULT_SPAN_COUNT = 1;
    public static final int DEFAULT_ROW_SPAN = 1;

    public final Func1<T, UserProfile> imageRequestFunc;
    public final Action2<T, View> bindAction;

    /**
     * Starts from PartialList2.createComplete(), so items is not null before the first page
     * arrives.
     */
    public PartialList2<T> items = PartialList2.createComplete();
    public int itemMargin = 0;

    public PersonCarouselAdapter(Context context,
                                 Observable<PartialList2<T>> items,
                                 PartialList<T> listener,
                                 Func1<T, UserProfile> imageRequestFunc,
                                 Action2<T, View> bindAction) {
        super(context, DEFAULT_SPAN_COUNT);
        this.imageRequestFunc = imageRequestFunc;
        this.bindAction = bindAction;


        setListener(listener);

        lifecycleDispatcher.subscribeAction(items, page -> {
            this.items = page;
            notifyDataSetChanged();
            // Requests images for the carousel item layout and its image view in FILL_CENTER mode,
            // mapping each item to its profile's image path.
            loadImageSection(page, item -> imageRequestFunc.call(item).getImagePath(), R.layout.people_carousel_item, R.id.person_carousel_item_image,
                    IImageLoadService.Mode.FILL_CENTER, null);
        });
    }

    public PersonCarouselViewHolder<T> createHolder(View item) {
        return new PersonCarouselViewHolder<T>(item, bindAction);
    }

    @Override
    public void onBindViewHolder(PersonCarouselViewHolder<T> holder, int location) {
        holder.setBoundPosition(location);

        // Only position 0 gets the left margin. Other positions are set to 0 explicitly because a
        // recycled holder may still carry the margin from position 0. For example, with itemMargin
        // 16, position 0 gets 16 and position 3 gets 0. A margin of 0 leaves layout params
        // untouched.
        if(itemMargin != 0) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)holder.itemView.getLayoutParams();
            layoutParams.leftMargin = location == 0 ? itemMargin : 0;
            holder.itemView.setLayoutParams(layoutParams);
        }

        T item = this.items.get(location);

        // A null entry shows a placeholder instead of calling imageRequestFunc with null.
        if(item == null) {
            holder.showPlaceholder();
        } else {
            bindHolder(holder, item, imageRequestFunc.call(item));
        }
    }

    @Override
    public PersonCarouselViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = inflater.inflate(R.layout.people_carousel_item, parent, false);

        PersonCarouselViewHolder<T> holder = createHolder(item);

        holder.setImageTint(androidx.core.content.ContextCompat.getColor(parent.getContext(), R.color.people_carousel_overlay_color));

        return holder;
    }

    /**
     * Applies only to rows bound after the call; rows already on screen keep their margin until
     * they are rebound.
     */
    public void setItemMargin(int margin) {
        itemMargin = margin;
    }

    public void bindHolder(PersonCarouselViewHolder<T> holder, T item, UserProfile source) {
        holder.bindItem(source, item);
    }

    @Override
    public int getItemCount() {
        return items.getEndFor(DEFAULT_SPAN_COUNT);
    }
}
