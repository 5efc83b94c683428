/*
 * Tells DiffUtil how the invite adapter's currently shown members differ from a newly loaded
 * PartialList2. The old size comes from the adapter and the new size from the list's end for 20.
 * Rows count as the same member when their keys from keyForPosition match, and as unchanged when
 * the entries are equal.
 */
package app.multiplayer.adapters;

import androidx.recyclerview.widget.DiffUtil;

import java.util.Objects;

import app.paging.PartialList2;

public class MembersDiffCallback extends DiffUtil.Callback {
	public final InviteToGroupAdapter owner;
	public final PartialList2 newList;

	public MembersDiffCallback(InviteToGroupAdapter inviteToGroupAdapter, PartialList2 displayedMembers) {
		owner = inviteToGroupAdapter;
		newList = displayedMembers;
	}

	@Override
	public int getOldListSize() {
		return owner.getItemCount();
	}

	@Override
	public int getNewListSize() {
		return newList.getEndFor(20);
	}

	@Override
	public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
		return Objects.equals(InviteToGroupAdapter.itemsOf(owner).get(oldItemPosition), newList.get(newItemPosition));
	}

	@Override
	public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
		return Objects.equals(
				InviteToGroupAdapter.keyForPosition(InviteToGroupAdapter.itemsOf(owner), oldItemPosition),
				InviteToGroupAdapter.keyForPosition(newList, newItemPosition)
		);
	}
}
