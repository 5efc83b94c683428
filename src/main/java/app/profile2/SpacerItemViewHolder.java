/*
 * Empty spacer row for the liked-items grid: it inflates the given layout and ignores bindItem, so
 * the row only takes up the space its layout defines.
 */
package app.profile2;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import app.catalog.model.ReferencedItem;

public class SpacerItemViewHolder
	extends ItemViewHolder
{
	//
	// Constructor
	//

	public SpacerItemViewHolder(ViewGroup parent, final int layoutId) {
		super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));

		ButterKnife.bind(this, this.itemView);
	}

	//
	// ItemViewHolder
	//

	@Override
	public void bindItem(ReferencedItem item) {
		// NOOP
	}
}
