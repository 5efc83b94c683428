package app.util;

import androidx.recyclerview.widget.DiffUtil;

public class ItemDiffCallback extends DiffUtil.ItemCallback {
	// Equal objects count as a match.
	@Override
	public boolean areContentsTheSame (final Object oldItem, final Object newItem) {
		// oldItem must be non-null, or this throws NullPointerException.
		return oldItem.equals(newItem);
	}

	// Only the identical instance counts as a match.
	@Override
	public boolean areItemsTheSame (final Object oldItem, final Object newItem) {
		return oldItem == newItem;
	}
}
