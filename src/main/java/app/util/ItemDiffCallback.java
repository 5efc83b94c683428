package app.util;

import e.y.c.f_2;

public class ItemDiffCallback extends f_2.d_2 {
	// Equal objects count as a match.
	@Override
	public boolean a (final Object oldItem, final Object newItem) {
		// oldItem must be non-null, or this throws NullPointerException.
		return oldItem.equals(newItem);
	}

	// Only the identical instance counts as a match.
	@Override
	public boolean b (final Object oldItem, final Object newItem) {
		return oldItem == newItem;
	}
}
