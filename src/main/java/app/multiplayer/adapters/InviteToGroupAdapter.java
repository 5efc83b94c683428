/*
 * Paged list adapter for inviting people to a group, with person, category, loading and empty
 * rows. Two streams drive it. List snapshots replace the items, with a full refresh while nothing
 * is shown and a diff afterwards. Group snapshots rebind every row, because each person's button
 * depends on membership and pending invitations. Person rows read their action from the latest
 * group state each time they are bound.
 */
package app.multiplayer.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;

import live.hatch.R;
import live.hatch.data.multiplayer.GroupPersonAction;
import live.hatch.view.multiplayer.InviteToGroupCategoryViewHolder;
import live.hatch.view.multiplayer.InviteToGroupPersonViewHolder;

import app.multiplayer.group.ProfileGroup;
import app.linking.token.UserProfile;
import app.paging.PartialList;
import app.paging.PartialList2;
import app.ui.recycler.SimpleViewHolder;
import q.a.v3.paging.PagedViewAdapter;
import q.a.v3.paging.PagedViewHolder;
import app.ui.scroll.ListItem;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class InviteToGroupAdapter extends PagedViewAdapter<PagedViewHolder> {
    public static final int LOAD_THRESHOLD = 50;
    public static final int PAGE_SIZE = 20;

    /**
     * Replaced as a whole on every snapshot from the items stream and never edited in place.
     */
    public PartialList2<ListItem> items = PartialList2.createIncomplete();
    /**
     * Null until the group stream emits; until then bindPerson offers INVITE to everyone.
     */
    public ProfileGroup groupState = null;
    public final Func1<UserProfile, Observable<UserProfile>> personMapper;
    public final Action1<UserProfile> onInvite;
    public final Action1<UserProfile> onCancelInvite;

    public InviteToGroupAdapter(Context context,
                                Observable<PartialList2<ListItem>> itemsObservable,
                                PartialList<ListItem> observer,
                                Observable<ProfileGroup> groupObservable,
                                Action1<UserProfile> onCancelInvite,
                                Action1<UserProfile> onInvite,
                                Func1<UserProfile, Observable<UserProfile>> personMapper) {
        super(context, LOAD_THRESHOLD);
        this.personMapper = personMapper;
        setListener(observer);
        this.onInvite = onInvite;
        this.onCancelInvite = onCancelInvite;
        lifecycleDispatcher.subscribeAction(itemsObservable, items -> {
            // Nothing is shown yet, so there is nothing to diff against and a full refresh is
            // used.
            if (this.items.getEnd() <= 0) {
                this.items = items;
                notifyDataSetChanged();
            } else {
                // The diff is computed while this.items still holds the old list. The field is
                // reassigned only afterwards, and before the updates are dispatched, so the
                // rebinds read the new list.
                DiffUtil.DiffResult result = DiffUtil.calculateDiff(new MembersDiffCallback(this, items));

                this.items = items;
                result.dispatchUpdatesTo(this);
            }
        });

        lifecycleDispatcher.subscribeAction(groupObservable, group -> {
            // Equivalent group snapshots are dropped to avoid rebinding every row for nothing.
            if (ProfileGroup.isEquivalent(groupState, group)) {
                return;
            }
            groupState = group;
            // All rows rebind because any person's action may have changed with the group.
            notifyItemRangeChanged(0, getItemCount());
        });
    }

    public static PartialList2<ListItem> itemsOf(InviteToGroupAdapter adapter) {
        return adapter.items;
    }

    public static Object keyForPosition(PartialList2<ListItem> items, int position) {
        return keyOf(items, position);
    }

    public static void bindCategory(CharSequence category, InviteToGroupCategoryViewHolder holder) {
        holder.bindName(category);
    }

    // Person rows are keyed by their profile id, all other rows by the row itself.
    public static Object keyOf(PartialList2<ListItem> items, int position) {
        ListItem listItem = items.get(position);
        if (listItem == null) {
            // Positions that are not loaded yet have no key.
            return null;
        }
        switch (listItem.getViewType()) {
            case 1:
                UserProfile data = (UserProfile) listItem.getDataAs();
                return data != null ? data.getId() : null;
            default:
                return listItem;
        }
    }

    private void bindPerson(UserProfile data, InviteToGroupPersonViewHolder holder) {
        final GroupPersonAction action;
        String personId = data.getId();
        // Without a group or a profile id the row falls back to INVITE.
        if (groupState == null || personId == null) {
            action = GroupPersonAction.INVITE;
        } else if (groupState.hasMember(personId)) {
            action = GroupPersonAction.IN_PARTY;
        } else if (groupState.hasInvitationFor(personId)) {
            action = GroupPersonAction.CANCEL_INVITE;
        } else {
            action = GroupPersonAction.INVITE;
        }
        // A full group blocks new invites: with 4 or more participants an INVITE action becomes
        // null, while IN_PARTY and CANCEL_INVITE are kept. Example: a group of 4 participants and
        // a person who is neither member nor invited gives null.
        holder.bindPerson(data, action == GroupPersonAction.INVITE && groupState != null && groupState.getParticipantCount() >= 4
                ? null
                : action);
    }

    @Override
    public int getItemCount() {
        return items.getEndFor(PAGE_SIZE);
    }

    @Override
    public int getItemViewType(int position) {
        ListItem item = items.get(position);
        // Rows that are not loaded yet use the loading view type.
        return item == null ? 2 : item.getViewType();
    }

    @Override
    public PagedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 2 is the loading row, 3 a category header and 4 the empty row; anything else,
        // including type 1, gets a person holder.
        switch (viewType) {
            case 2:
                return new SimpleViewHolder(inflater.inflate(R.layout.people_list_row_multiplayer_invite_loading, parent, false));
            case 3:
                return new InviteToGroupCategoryViewHolder(inflater, parent);
            case 4:
                return new SimpleViewHolder(inflater.inflate(R.layout.people_list_row_multiplayer_invite_empty, parent, false));
            default:
                return new InviteToGroupPersonViewHolder(inflater, parent, onInvite, onCancelInvite, personMapper);
        }
    }

    @Override
    public void onBindViewHolder(PagedViewHolder holder, int position) {
        // The position is recorded before the null check, so loading rows also carry their
        // position.
        holder.setBoundPosition(position);
        ListItem item = items.get(position);
        if (item == null) {
            // Unloaded rows keep the loading layout and need no data.
            return;
        }
        // Loading and empty rows have nothing to bind.
        switch (item.getViewType()) {
            case 1:
                bindPerson((UserProfile)item.getDataAs(), (InviteToGroupPersonViewHolder)holder);
                break;
            case 3:
                bindCategory((CharSequence)item.getDataAs(), (InviteToGroupCategoryViewHolder)holder);
                break;
        }
    }
}
