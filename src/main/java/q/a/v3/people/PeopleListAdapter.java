/*
 * Flat, paged list of people rows. Each emission of the PartialList2 feed replaces the whole item
 * list, triggers a full rebind and preloads the row images. Rows whose item is still null show a
 * loading state, and the inherited prefetch asks the listener for pages around the attached rows.
 * Row 0 can use a separate view type that exists only to receive a top margin. Display options
 * (selectable, click action, image size) are plain fields that are read when holders are created
 * or bound.
 */
package q.a.v3.people;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import live.hatch.R;
import live.hatch.service.IImageLoadService;
import live.hatch.view.people.PersonViewHolder;

import app.linking.token.UserProfile;
import app.paging.PartialList;
import app.paging.PartialList2;
import app.rx.ResumableComponent;
import app.viewmodel.PersonStatusViewModel;

import q.a.v3.paging.PagedViewAdapter;

import rx.Observable;
import rx.functions.Action1;

public class PeopleListAdapter extends PagedViewAdapter<PersonViewHolder> {
    /**
     * Both view types inflate the same layout; VIEW_TYPE_TOP only adds topMarginPx to its layout
     * params.
     */
    public static final int VIEW_TYPE_TOP = 1;
    public static final int VIEW_TYPE_ROW = 2;

    public static final int INITIAL_PAGE = 1;
    public static final int PAGE_SIZE = 50;

    public final PersonStatusViewModel<Integer> selectionSource;
    public Action1<UserProfile> onItemClick = null;
    public boolean selectable = false;
    public final int topMarginPx;
    public final Integer backgroundColor;

    /**
     * Starts as a complete list, so getItemCount and getItem work before the feed first emits.
     */
    public PartialList2<UserProfile> items = PartialList2.createComplete();

    /**
     * A value of 0 means holders keep their own default size when they are created.
     */
    public int imageSize;

    public PeopleListAdapter(Context context,
                             Observable<PartialList2<UserProfile>> feed,
                             PartialList<UserProfile> listener,
                             PersonStatusViewModel<Integer> selectionSource)
    {
        this(context, feed, listener, selectionSource, 0, 0);
    }

    public PeopleListAdapter(Context context,
                             Observable<PartialList2<UserProfile>> feed,
                             PartialList<UserProfile> listener,
                             PersonStatusViewModel<Integer> selectionSource,
                             int topMargin,
                             int backgroundColor)
    {
        super(context, PAGE_SIZE);
        this.setListener(listener);
        this.selectionSource = selectionSource;
        this.topMarginPx = topMargin;
        // backgroundColor is a color resource id that is resolved here. A value of 0 means no
        // override and is stored as null, so onCreateViewHolder leaves the background alone.
        this.backgroundColor = backgroundColor != 0 ? Integer.valueOf(ContextCompat.getColor(context, backgroundColor)) : null;

        lifecycleDispatcher.subscribeAction(feed, data -> {
            // A null emission is replaced by a complete list, so later get and getEnd calls never
            // run on a null list.
            items = data == null ? PartialList2.createComplete() : data;

            // Performs a full rebind, because the whole list object may have been replaced.
            notifyDataSetChanged();

            // Load images now that we have the people
            loadImageSection(data,
                    UserProfile::getImagePath,
                    R.layout.people_list_row,
                    R.id.people_list_row_image,
                    IImageLoadService.Mode.FILL_CENTER,
                    null);
        });
    }

    public UserProfile getItem(int position) {
        return items.get(position);
    }

    /**
     * Rebinds rows 0 up to items.getEnd() without replacing the list, for example after selectable
     * changes.
     */
    public void reloadItems() {
        notifyItemRangeChanged(0, items.getEnd());
    }

    @Override
    public void onBindViewHolder(PersonViewHolder holder, int position) {
        UserProfile profile = items.get(position);
        // Stored so onViewAttachedToWindow can prefetch the page around it.
        holder.setBoundPosition(position);

        // A null entry is a row that has not been loaded yet.
        if (profile == null) {
            holder.showLoading();
        } else {
            holder.bindPersonWithSubscription(profile, position, selectable, null);
        }
    }

    public PersonViewHolder createRowHolder(View view) {
        return new PersonViewHolder(view, selectionSource, onItemClick);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.people_list_row, parent, false);

        if (backgroundColor != null) {
            view.setBackgroundColor(backgroundColor);
        }

        if (viewType == VIEW_TYPE_TOP) {
            // The cast holds because the view was inflated with a RecyclerView parent, which
            // supplies RecyclerView.LayoutParams.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            params.topMargin = topMarginPx;
            view.setLayoutParams(params);
        }

        PersonViewHolder holder = createRowHolder(view);

        if (imageSize != 0) {
            holder.setImageSize(imageSize);
        }

        return holder;
    }

    /**
     * This flag is read only in onBindViewHolder, so existing rows change only after reloadItems
     * or a rebind.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * The action reaches holders only when createRowHolder builds them, so holders created earlier
     * keep the previous action.
     */
    public void setOnItemClick(Action1<UserProfile> onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * The raw value is kept so that new holders get it. Attached holders are updated now, with 0
     * resolved to R.dimen.person_image_size so they return to the default size.
     */
    public void setImageSize(int dimension) {
        this.imageSize = dimension;

        int imageSize = dimension == 0
                ? context.getResources().getDimensionPixelSize(R.dimen.person_image_size)
                : dimension;

        // The cast relies on every attached lifecycle of this adapter being a PersonViewHolder,
        // which holds because onCreateViewHolder only creates those.
        for (ResumableComponent resumable : getAttachedLifecycles()) {
            ((PersonViewHolder) resumable).setImageSize(imageSize);
        }
    }

    @Override
    public int getItemCount() {
        return items.getEndFor(INITIAL_PAGE);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with topMarginPx 16, position 0 is VIEW_TYPE_TOP and every other position is
        // VIEW_TYPE_ROW. With 0, every row is VIEW_TYPE_ROW.
        return (position == 0 && topMarginPx > 0) ? VIEW_TYPE_TOP : VIEW_TYPE_ROW;
    }
}
