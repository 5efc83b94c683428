/*
 * Flattens a list of categories into one RecyclerView row list, where each category contributes an
 * optional header row, its items grouped into rows of batchSize cells, and loading, empty or
 * view-more marker rows. Categories arrive through an observable passed to the constructor and are
 * stored, and refresh() rebuilds the rows from them through buildRows and addCategoryRows, then
 * diffs the old rows against the new. getItemViewType maps each row object back to a TYPE_
 * constant by its class, onCreateViewHolder inflates a layout for that type, and onBindViewHolder
 * hands the row to the abstract bind methods that subclasses implement.
 */
package app.ui.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import live.hatch.R;
import live.hatch.view.EmptyCategoryViewHolder;

import app.paging.PartialList;
import app.paging.PartialList2;
import q.a.v3.paging.PagedViewAdapter;
import q.a.v3.paging.PagedViewHolder;
import app.util.RxUtils;

import rx.Observable;
import rx.functions.Action1;

public abstract class CategorizedAdapter<
        TopViewHolderType extends PagedViewHolder,
        CategoryViewHolderType extends PagedViewHolder,
        ItemViewHolderType extends PagedViewHolder,
        CategoryType,
        ItemType> extends PagedViewAdapter<PagedViewHolder> {
    public static final int TYPE_TOP = 1;
    public static final int TYPE_CATEGORY = 2;
    public static final int TYPE_VIEW_MORE = 3;
    public static final int TYPE_EMPTY = 4;
    public static final int TYPE_LOADING = 5;
    public static final int TYPE_ITEM = 6;
    public static final int TYPE_PLACEHOLDER = 7;
    public static final int TYPE_SPACER = 8;
    public static final int TYPE_HEADER = 1;
    public static final int PAGE_SIZE = 50;
    /**
     * Identity marker for the top row; getItemViewType compares it with ==, so only this exact
     * object yields TYPE_TOP.
     */
    public static final Object TOP_SENTINEL = new Object();
    /**
     * getItemViewType uses isInstance on this class to recognise header rows, so any other row
     * object that is an instance of it would be drawn as a category header.
     */
    public final Class<CategoryType> categoryClass;
    public final Class<ItemType> itemClass;
    public final int topLayoutRes;
    public final int categoryLayoutRes;
    public final int itemLayoutRes;
    /**
     * Number of item cells grouped into each item row.
     */
    public final int batchSize;
    /**
     * Current flattened rows: TOP_SENTINEL, category objects, markers and lists of CellItem;
     * refresh() replaces the whole list.
     */
    public PartialList2<Object> items = PartialList2.createComplete();
    public List<CategoryType> categories = Collections.emptyList();
    public final Action1<CategoryType> viewMoreAction;

    public CategorizedAdapter(Context context,
                              Observable<List<CategoryType>> categories,
                              Class<CategoryType> categoryClass,
                              Class<ItemType> itemClass,
                              int topLayoutRes,
                              int categoryLayoutRes,
                              int itemLayoutRes,
                              int batchSize,
                              Action1<CategoryType> viewMoreAction) {
        super(context, PAGE_SIZE);

        this.categoryClass = categoryClass;
        this.itemClass = itemClass;
        this.topLayoutRes = topLayoutRes;
        this.categoryLayoutRes = categoryLayoutRes;
        this.itemLayoutRes = itemLayoutRes;

        this.batchSize = batchSize;
        this.viewMoreAction = viewMoreAction;

        // Storing the new list does not rebuild the rows; they change only when refresh() runs,
        // and refresh() reads this field.
        lifecycleDispatcher.subscribeAction(categories, categoryList -> {
            getItemCount();
            this.categories = categoryList;
            onCategoriesChanged(categoryList);
        });
    }

    public abstract CategoryViewHolderType newCategoryViewHolder(View view);

    public abstract ItemViewHolderType newItemViewHolder(View view);

    public abstract boolean isCategoryHeaderShown(CategoryType categoryType);

    public abstract void bindItems(ItemViewHolderType holder, List<CellItem<ItemType>> items, int position);

    public abstract void bindCategory(CategoryViewHolderType holder, CategoryType category);

    public abstract String getCategoryTitle(CategoryType category);

    public abstract PartialList<?> getCategoryState(CategoryType category);

    public abstract boolean isCategoryLoading(CategoryType categoryType);

    public abstract int getCategoryCount(CategoryType category);

    public abstract PartialList2<ItemType> getCategoryItems(CategoryType category);

    public abstract boolean hasViewMore(CategoryType category);

    public abstract TopViewHolderType newTopViewHolder(View view);

    public abstract void bindTop(TopViewHolderType viewHolder);

    public abstract void bindPlaceholder(ItemViewHolderType viewHolder, int position);

    public void onHolderBound(RecyclerView.ViewHolder holder, boolean notifyDelegate) {

    }

    public void onCategoriesChanged(List<CategoryType> categories) {

    }

    /**
     * Appends one category's rows in a fixed order: header, item rows, then at most one loading or
     * empty marker, then view-more. Loading wins over empty, and a view-more row can follow either
     * marker.
     */
    private void addCategoryRows(PartialList2<ItemType> categoryItems,
                                 CategoryType category, PartialList2<Object> rows) {
        // The category row is added only when isCategoryHeaderShown returns true.
        if (isCategoryHeaderShown(category)) {
            rows.add(category);
        }
        int count = getCategoryCount(category);

        // A "view more" row is needed once a complete item list reaches the category's count.
        boolean viewMore = false;
        if (categoryItems != null) {
            // Pairs each item with its index in the category list, and onBindViewHolder later uses
            // that index as the bound position.
            PartialList2<CellItem<ItemType>> cells = categoryItems.mapIndexed(CellItem::new);
            // For example, a count of 10 and a complete list ending at 10 gives a view-more row. A
            // negative count or an incomplete list never does here, though hasViewMore can still
            // add one.
            if (count >= 0 && categoryItems.isComplete()) {
                viewMore = categoryItems.getEnd() >= count;
            }
            // buffer(batchSize, batchSize) cuts the cells into consecutive, non-overlapping lists
            // of up to batchSize each, and each list becomes one TYPE_ITEM row. With batchSize 3
            // and 7 items, the rows hold 3, 3 and 1 cells.
            rows.appendFrom(RxUtils.transformPipeline(cells, stateObservable -> stateObservable.buffer(batchSize, batchSize)));
        }

        if (isCategoryLoading(category)) {
            rows.add(new LoadingMarker<>(category));
            // Marking the rows complete here lets buildRows go on to the next category even when
            // this category's items are still partial.
            rows.setComplete(true);
        } else if (categoryItems == null || categoryItems.isCompletelyEmpty()) {
            rows.add(new EmptyMarker<>(category));
            rows.setComplete(true);
        }

        if (viewMore || hasViewMore(category)) {
            rows.add(new ViewMoreMarker<>(category));
            rows.setComplete(true);
        }
    }

    /**
     * Builds a fresh row list for the categories in order, stopping at the first category whose
     * items are partial and that no marker has closed. That category's state is passed to
     * setListener, and the result is flagged incomplete.
     */
    private PartialList2<Object> buildRows(Iterable<CategoryType> categories) {
        PartialList2<Object> newRows = new PartialList2<>();
        boolean isComplete = true;
        if (topLayoutRes != 0) {
            newRows.add(TOP_SENTINEL);
        }
        // Drops any listener from an earlier build before the loop may set a new one.
        clearListener();
        for (final CategoryType category : categories) {
            PartialList2<ItemType> categoryItems = getCategoryItems(category);
            addCategoryRows(categoryItems, category, newRows);
            if (categoryItems != null && !categoryItems.isComplete()) {
                if (!newRows.isComplete()) {
                    isComplete = false;
                    setListener(getCategoryState(category));
                    // Categories after this one are left out until a later rebuild.
                    break;
                }
            }
        }
        newRows.setComplete(isComplete);
        return newRows;
    }

    @Override
    public PagedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Placeholders share the item layout and holder type, so bindPlaceholder receives an
        // ItemViewHolderType; unknown view types also fall back to it.
        switch (viewType) {
            case TYPE_TOP:
                return newTopViewHolder(inflater.inflate(topLayoutRes, parent, false));
            case TYPE_CATEGORY:
                return newCategoryViewHolder(inflater.inflate(categoryLayoutRes, parent, false));
            case TYPE_VIEW_MORE: {
                View viewMoreView = inflater.inflate(R.layout.category_view_more, parent, false);
                return new CategoryViewHolder<>(viewMoreView, viewMoreAction);
            }
            case TYPE_EMPTY: {
                View emptyView = inflater.inflate(R.layout.category_empty, parent, false);
                return new EmptyCategoryViewHolder(emptyView);
            }
            case TYPE_LOADING: {
                View loadingView = inflater.inflate(R.layout.category_loading, parent, false);
                return new SimpleViewHolder(loadingView);
            }
            case TYPE_SPACER: {
                View spacerView = inflater.inflate(R.layout.window_insets_end_spacer, parent, false);
                return new SimpleViewHolder(spacerView);
            }
            case TYPE_PLACEHOLDER:
            case TYPE_ITEM:
            default:
                return newItemViewHolder(inflater.inflate(itemLayoutRes, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(PagedViewHolder holder, int position) {
        // The row object at this position decides both the view type and what the bind methods
        // receive, and the casts below rely on getItemViewType having classified that same object.
        Object item = items.get(position);
        final int type = getItemViewType(position);
        switch (type) {
            case TYPE_TOP: {
                TopViewHolderType topHolder = (TopViewHolderType) holder;
                bindTop(topHolder);
                // onHolderBound is an empty hook here, and only top and category rows call it.
                onHolderBound(holder, true);
                break;
            }
            case TYPE_CATEGORY: {
                CategoryViewHolderType categoryHolder = (CategoryViewHolderType) holder;
                CategoryType category = (CategoryType) item;
                bindCategory(categoryHolder, category);
                onHolderBound(holder, true);
                break;
            }
            // Spacer and loading rows use static layouts with nothing to bind.
            case TYPE_SPACER:
            case TYPE_LOADING:
                break;
            case TYPE_EMPTY: {
                EmptyCategoryViewHolder emptyHolder = (EmptyCategoryViewHolder) holder;
                EmptyMarker<CategoryType> holderInfo = (EmptyMarker<CategoryType>) item;
                final CategoryType category = holderInfo.getCategory();
                emptyHolder.setText(getCategoryTitle(category));
                break;
            }
            case TYPE_VIEW_MORE: {
                CategoryViewHolder<CategoryType> viewMoreHolder = (CategoryViewHolder<CategoryType>) holder;
                viewMoreHolder.setCategory(((ViewMoreMarker<CategoryType>) item).getCategory());
                break;
            }
            case TYPE_PLACEHOLDER: {
                ItemViewHolderType placeholderHolder = (ItemViewHolderType) holder;
                bindPlaceholder(placeholderHolder, position);
                break;
            }
            case TYPE_ITEM:
            default: {
                final ItemViewHolderType itemHolder = (ItemViewHolderType) holder;
                List<CellItem<ItemType>> items = (List<CellItem<ItemType>>) item;
                bindItems(itemHolder, items, position);
                if (!items.isEmpty()) {
                    // Records the first cell's index within its category list, not the adapter
                    // position; an empty list leaves the holder untouched.
                    int pos = items.get(0).getListIndex();
                    holder.setBoundPosition(pos);
                }
                break;
            }
        }

    }


    @Override
    public int getItemCount() {
        // The +1 adds one trailing row. getItemViewType reports a position at or past
        // getEndFor(TYPE_HEADER) that matches no earlier check as TYPE_SPACER.
        return items.getEndFor(TYPE_HEADER) + 1;
    }

    /**
     * Rebuilds the rows from the stored categories and reports only the differences from the
     * previous rows to the view.
     */
    public void refresh() {
        PartialList2<Object> oldRows = items;
        items = buildRows(categories);
        diffAndNotify(oldRows, items, TYPE_HEADER);
    }

    @Override
    public int getItemViewType(int position) {
        // Object kinds are tested before position, so a real row at the end keeps its own type.
        // Only null rows before the end become placeholders, and anything else throws.
        Object item = items.get(position);

        if (item == TOP_SENTINEL) {
            return TYPE_TOP;
        } else if (categoryClass.isInstance(item)) {
            return TYPE_CATEGORY;
        } else if (item instanceof ViewMoreMarker<?>) {
            return TYPE_VIEW_MORE;
        } else if (item instanceof EmptyMarker<?>) {
            return TYPE_EMPTY;
        } else if (item instanceof LoadingMarker<?>) {
            return TYPE_LOADING;
        } else if (item instanceof List<?>) {
            return TYPE_ITEM;
        } else if(position >= items.getEndFor(TYPE_HEADER)) {
            return TYPE_SPACER;
        } else if (item == null) {
            return TYPE_PLACEHOLDER;
        } else {
            throw new RuntimeException("Unknown item type for: " + position + " item: " + item);
        }

    }

    /**
     * Base for marker rows that tie a row to its category. Equality needs the same concrete class
     * and an equal category, so an empty marker and a loading marker for one category never
     * compare equal. category must be non-null for equals and hashCode.
     */
    public abstract static class CategoryHolder<CategoryType> {
        public final CategoryType category;

        public CategoryHolder(CategoryType category) {
            this.category = category;
        }

        public CategoryType getCategory() {
            return category;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof CategoryHolder<?>) {
                if (getClass().equals(o.getClass())) {
                    final CategoryHolder<?> casted = (CategoryHolder<?>) o;
                    return category.equals(casted.category);
                }
            }
            return false;
        }

        @Override
        public int hashCode() {
            return category.hashCode();
        }

        @Override
        public String toString() {
            return "CategoryStatus{" +
                    "category=" + category +
                    '}';
        }
    }

    public static final class EmptyMarker<CategoryType> extends CategoryHolder<CategoryType> {
        public EmptyMarker(CategoryType category) {
            super(category);
        }
    }

    public static final class LoadingMarker<CategoryType> extends CategoryHolder<CategoryType> {
        public LoadingMarker(CategoryType category) {
            super(category);
        }
    }

    public static final class ViewMoreMarker<CategoryType> extends CategoryHolder<CategoryType> {
        public ViewMoreMarker(CategoryType category) {
            super(category);
        }
    }

    /**
     * Holds one item plus its index in the category's item list. equals and hashCode use only the
     * item, so the same item at another index compares equal.
     */
    public static class CellItem<ItemType> {
        public final ItemType item;
        public final int listIndex;

        public CellItem(ItemType item, int listIndex) {
            this.item = item;
            this.listIndex = listIndex;
        }

        public ItemType getItem() {
            return item;
        }

        public int getListIndex() {
            return listIndex;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof CellItem<?>) {
                final CellItem<?> cast = (CellItem<?>) o;
                return cast.item.equals(this.item);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return item.hashCode();
        }

        @Override
        public String toString() {
            return "CellItem{" +
                    "item=" + item +
                    ", listIndex=" + listIndex +
                    '}';
        }
    }
}
