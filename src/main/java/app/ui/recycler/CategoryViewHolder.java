/*
 * Holder whose click passes its current category to the callback; clicks before setCategory, or
 * after setting null, do nothing.
 */
package app.ui.recycler;

import android.view.View;

import q.a.v3.paging.PagedViewHolder;

import rx.functions.Action1;

public class CategoryViewHolder<CategoryType> extends PagedViewHolder {
    /**
     * Read at click time, so rebinding only needs setCategory.
     */
    public CategoryType category = null;
    public CategoryViewHolder(View view, Action1<CategoryType> setCategory) {
        super(view);
        final View.OnClickListener categoryClick = (v) -> {
            if(category != null){
                setCategory.call(category);
            }
        };

        view.setOnClickListener(categoryClick);
    }

    public void setCategory(CategoryType category) {
        this.category = category;
    }
}
