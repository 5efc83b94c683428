/*
 * Sectioned people list in which each category from the feed streams its own paged users. On each
 * category change, the old subscriptions are dropped and a new SubscriptionContext subscribes to
 * each category's observeItems, delaying emissions and delivering them on the main thread.
 * Non-null lists are cached in pendingRequests, their images are preloaded and the list is
 * refreshed. The base CategorizedAdapter reads the cache through getCategoryItems. Pause, resume
 * and destroy are forwarded to the subscription context, and subclasses supply the image key and
 * the binding of a single user.
 */
package q.a.v3.people;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import live.hatch.R;
import live.hatch.service.IImageLoadService;
import live.hatch.view.people.PeopleCategoryHeaderViewHolder;
import live.hatch.view.people.PersonViewHolder;

import app.core.data.user.ConversationInputHolder;
import app.paging.PartialList2;
import app.rx.SubscriptionContext;
import app.ui.recycler.CategorizedAdapter;
import app.util.RxUtils;
import app.viewmodel.PersonStatusViewModel;

import q.a.v3.paging.PagedViewHolder;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Base for sectioned people lists. Each category streams its own paged items, which are cached per
 * category and handed back through getCategoryItems.
 */
public abstract class PeopleSectionAdapter<UserType, TopViewHolderType extends PagedViewHolder>
    extends CategorizedAdapter<TopViewHolderType, PeopleCategoryHeaderViewHolder, PersonViewHolder,
        ConversationInputHolder<UserType>, UserType>
{
    /**
     * Delay in milliseconds passed to RxUtils.emitAfterDelay for each category stream.
     */
    public static final long DEBOUNCE_MS = 500L;

    public final PersonStatusViewModel<Integer> selectionSource;
    /**
     * Null before the first onCategoriesChanged and after releaseSubscriptions; a new context is
     * built on every category change.
     */
    public SubscriptionContext subscriptions = null;
    /**
     * Keyed by the category object itself, so lookups depend on ConversationInputHolder's equals
     * and hashCode. A category has no entry until its first non-null list arrives.
     */
    public final Map<ConversationInputHolder<UserType>, PartialList2<UserType>> pendingRequests = new HashMap<>(2);

    public PeopleSectionAdapter(Context context,
                                Observable<List<ConversationInputHolder<UserType>>> feed,
                                PersonStatusViewModel<Integer> selectionSource,
                                int topLayoutRes,
                                Class<UserType> userClass)
    {
        // The double cast only turns the raw ConversationInputHolder class into its generic type.
        // runCallback is handed to the base adapter as the per-category callback.
        super(context,
                feed,
                (Class<ConversationInputHolder<UserType>>) (Class<?>) ConversationInputHolder.class,
                userClass,
                topLayoutRes,
                R.layout.people_category_header,
                R.layout.people_list_row,
                1,
                PeopleSectionAdapter::runCallback);

        this.selectionSource = selectionSource;
    }

    public abstract String getUserName(UserType user);

    public abstract void bindUser(PersonViewHolder holder, UserType user, int index);

    @Override
    public PeopleCategoryHeaderViewHolder newCategoryViewHolder(View view) {
        return new PeopleCategoryHeaderViewHolder(view);
    }

    @Override
    public PersonViewHolder newItemViewHolder(View view) {
        return new PersonViewHolder(view, selectionSource, null);
    }

    @Override
    public PartialList2<UserType> getCategoryItems(ConversationInputHolder<UserType> item) {
        // Returns null for a category that has not yet emitted a non-null list, or after the cache
        // was cleared.
        return pendingRequests.get(item);
    }

    @Override
    public void destroy() {
        // Releasing first stops category emissions from calling refresh before the base class
        // tears down.
        releaseSubscriptions();
        super.destroy();
    }

    private void releaseSubscriptions() {
        // The null check turns a repeated call into a no-op. Clearing the cache together with the
        // context keeps getCategoryItems from returning lists of old categories.
        if (subscriptions != null) {
            subscriptions.destroy();
            subscriptions = null;
            pendingRequests.clear();
        }
    }

    @Override
    public int getCategoryCount(ConversationInputHolder<UserType> item) {
        // The number of rows for a category comes from its getRowType value.
        return item.getRowType();
    }

    @Override
    public boolean isCategoryHeaderShown(ConversationInputHolder<UserType> item) {
        // Categories that carry a user get no header.
        return item.getUser() == null;
    }

    @Override
    public void bindCategory(PeopleCategoryHeaderViewHolder holder,
                                   ConversationInputHolder<UserType> item)
    {
        holder.bindCategory(item);
    }

    @Override
    public void bindItems(PersonViewHolder holder, List<CellItem<UserType>> cells, int index) {
        // Only the first cell is read. A null user is an item not yet loaded and gets the loading
        // state instead of bindUser.
        UserType user = cells.get(0).getItem();
        if (user == null) {
            holder.showLoading();
        } else {
            bindUser(holder, user, index);
        }
    }

    @Override
    public void onPause() {
        // Forwarded before super, and skipped while no categories have been set.
        if (subscriptions != null) {
            subscriptions.onPause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        if (subscriptions != null) {
            subscriptions.onResume();
        }

        super.onResume();
    }

    public static <UserType> void runCallback(ConversationInputHolder<UserType> category) {
        // A category without an action does nothing.
        if (category.getAction() != null) {
            category.getAction().call();
        }
    }

    @Override
    public void onCategoriesChanged(List<ConversationInputHolder<UserType>> categories) {
        // Drops the previous context and its cached lists before subscribing to the new
        // categories, so a stream from an old category cannot write into the cache.
        releaseSubscriptions();
        subscriptions = new SubscriptionContext();
        for (ConversationInputHolder<UserType> category : categories) {
            subscriptions.subscribeAction(category.observeItems()
                        .compose(RxUtils.emitAfterDelay(DEBOUNCE_MS))
                        .observeOn(AndroidSchedulers.mainThread())
                    , items -> {
                        // A null list marks the category empty and leaves any earlier cached list
                        // in pendingRequests. refresh runs in both cases.
                        if (items == null) {
                            category.setEmpty(true);
                        } else {
                            category.setEmpty(false);
                            pendingRequests.put(category, items);
                            bindImage(items);
                        }

                        refresh();
                    });
        }
    }

    /**
     * Preloads row images for the list, using getUserName as the image key for each user.
     */
    private void bindImage(PartialList2<UserType> items) {
        loadImageSection(items,
            this::getUserName,
            R.layout.people_list_row,
            R.id.people_list_row_image,
            IImageLoadService.Mode.FILL_CENTER,
            null);
    }
}
