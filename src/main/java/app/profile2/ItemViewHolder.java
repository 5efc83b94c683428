/*
 * Abstract base for paged item rows: the constructor binds annotated views with ButterKnife, and
 * subclasses fill the row in bindItem.
 */
package app.profile2;

import android.view.View;

import butterknife.ButterKnife;

import app.catalog.model.ReferencedItem;
import q.a.v3.paging.PagedViewHolder;

public abstract class ItemViewHolder
	extends PagedViewHolder
{

	//
	// Constructor
	//

	public ItemViewHolder(View itemView) {
		super(itemView);

		ButterKnife.bind(this, itemView);
	}

	//
	// Abstract Methods
	//

	abstract public void bindItem(ReferencedItem item);
}
