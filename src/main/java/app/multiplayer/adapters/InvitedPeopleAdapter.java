/*
 * Carousel adapter for people invited to a group: person rows followed by optional extra rows,
 * plus a queue of tooltip hints shown over those rows. Profile lists from the items stream become
 * rows in buildRows and are applied in updateRows by full refresh or DiffUtil diff. Two id streams
 * send state-change and highlight payloads to single rows. Hints are queued by the request methods
 * and broadcast as payloads to every row. The matching row's bind picks its hint up, and hints
 * show one at a time on the main thread. The animator's finish callback restarts the queue once
 * animations end.
 */
package app.multiplayer.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;
import com.annimon.stream.operator.ObjMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import live.hatch.R;
import live.hatch.base.HorizontalAlignment;
import live.hatch.data.multiplayer.GroupMemberRole;
import live.hatch.view.multiplayer.AddPeopleViewHolder;
import live.hatch.view.multiplayer.ExpandGroupViewHolder;
import live.hatch.view.multiplayer.InvitedPersonViewHolder;

import app.multiplayer.group.InvitedUserProfile;
import app.linking.token.UserProfile;
import app.ui.recycler.BaseRecyclerViewAdapter;
import app.ui.recycler.SimpleViewHolder;
import app.ui.scroll.ListItem;
import app.ui.scroll.NotificationController;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.functions.Func1;

public class InvitedPeopleAdapter extends BaseRecyclerViewAdapter<RecyclerView.ViewHolder> {
    public static final String TAG = "InvitedPeopleA";
    /**
     * View types stored in each ListItem; onCreateViewHolder throws for any other value.
     */
    public static final int VIEW_TYPE_PERSON = 1;
    public static final int VIEW_TYPE_ADD_PEOPLE = 2;
    public static final int VIEW_TYPE_EXPAND_GROUP = 3;
    public static final int VIEW_TYPE_SPACER = 4;

    // VIEW PAYLOADS
    public static final Object PAYLOAD_REBIND = new Object();
    /**
     * Plain Object instances compare by identity, so only these exact objects match in the payload
     * checks of the partial bind.
     */
    public static final Object PAYLOAD_STATE_CHANGED = new Object();
    public static final Object PAYLOAD_HIGHLIGHT = new Object();

    // HINT/TOOLTIP PAYLOADS
    public static final Object PAYLOAD_EXPAND_HINT = new Object();
    /**
     * Hint payloads also serve as entries in pendingHints, and currentHint compares them with ==.
     */
    public static final Object PAYLOAD_LEADER_HINT = new Object();
    public static final Object PAYLOAD_ADD_PEOPLE_HINT = new Object();

    public final boolean compact;
    public final int placeholderRes;
    /**
     * While the invited count stays below this and the adapter is expanded, shouldShowExpandRow
     * allows an extra trailing row.
     */
    public final int inviteLimit;
    public final Func1<UserProfile, Observable<UserProfile>> personMapper;
    public final Action1<UserProfile> onPersonAction;
    public final Action2<Integer, Integer> onInviteClick;
    public final Action0 onAddPeople;
    public final HintItemAnimator animator;
    /**
     * Adds a trailing spacer row and gives the first person row an extra margin.
     */
    public final boolean showFirstRowSelected;

    /**
     * Changed only through setExpanded, which rebuilds rows because this flag gates an extra row.
     */
    public boolean expanded = true;
    /**
     * Hints are shown only once a target layout is set; until then queued hints wait.
     */
    public ConstraintLayout hintLayout = null;
    public Action0 hintCallback = null;
    /**
     * True while a hint is scheduled or on screen; it blocks every other hint until
     * onHintDismissed clears it.
     */
    public boolean hintPending = false;

    /**
     * Current rows, replaced as a whole by updateRows and never edited in place.
     */
    public List<ListItem> rows = Collections.emptyList();
    /**
     * First-in-first-out queue of requested hints. The head is the one rows try to show, and it is
     * removed only once its popup is actually created.
     */
    public final List<Object> pendingHints = new ArrayList<>(3);

    /**
     * Hint display is posted here so it runs after the current bind pass finishes.
     */
    public final Handler mainHandler;

    public InvitedPeopleAdapter(Context context,
                                Observable<List<InvitedUserProfile>> itemsObservable,
                                Observable<String> itemStateChangeObservable,
                                Observable<String> itemHighlightObservable,
                                Func1<UserProfile, Observable<UserProfile>> personMapper,
                                Action1<UserProfile> onPersonAction,
                                Action2<Integer, Integer> onInviteClick,
                                int inviteLimit,
                                boolean compact,
                                Action0 onAddPeople,
                                boolean showFirstRowSelected,
                                HintItemAnimator animator) {
        super(context);
        this.personMapper = personMapper;
        this.onPersonAction = onPersonAction;
        this.onInviteClick = onInviteClick;
        this.inviteLimit = inviteLimit;
        this.compact = compact;
        this.placeholderRes = compact ? R.drawable.ic_profile_placeholder_24dp : R.drawable.ic_profile_placeholder_40dp;
        this.onAddPeople = onAddPeople;
        this.showFirstRowSelected = showFirstRowSelected;
        this.animator = animator;
        mainHandler = new Handler(context.getMainLooper());

        lifecycleDispatcher.subscribeAction(itemsObservable, this::updateRows);
        // Ids from these streams are matched against row profile ids, and only that row is updated
        // with the given payload.
        notifyRowChangedFor(itemStateChangeObservable, PAYLOAD_STATE_CHANGED);
        notifyRowChangedFor(itemHighlightObservable, PAYLOAD_HIGHLIGHT);

        // When an item animation ends the next hint is retried, posted to the main thread because
        // canShowHint refuses while animating.
        animator.setAnimationsDoneCallback(() -> mainHandler.post(this::showNextHint));
    }

    public void requestExpandHint() {
        queueHint(PAYLOAD_EXPAND_HINT);
    }

    public void requestLeaderHint() {
        queueHint(PAYLOAD_LEADER_HINT);
    }

    public void requestAddPeopleHint() {
        queueHint(PAYLOAD_ADD_PEOPLE_HINT);
    }

    /**
     * Setting the target does not by itself show a waiting hint; the next queueHint, dismissal or
     * animation end does.
     */
    public void setHintTarget(ConstraintLayout layout,
                              Action0 onHintFinishShowing) {
        hintLayout = layout;
        hintCallback = onHintFinishShowing;
    }

    public void setExpanded(boolean expanded) {
        // Returns early when unchanged, avoiding a needless rebuild.
        if (this.expanded == expanded) {
            return;
        }
        this.expanded = expanded;
        // The person rows are the only source of profiles here, so they are collected back and
        // passed through updateRows to add or drop the extra rows.
        List<InvitedUserProfile> items = new ArrayList<>();
        for (ListItem row : rows) {
            if (row.getViewType() == VIEW_TYPE_PERSON) {
                items.add((InvitedUserProfile) row.getData());
            }
        }
        updateRows(items);
    }

    private void queueHint(Object hint) {
        // Only the first entry triggers a broadcast; later ones wait until the head leaves the
        // queue. A hint requested twice is queued twice.
        pendingHints.add(hint);
        if (pendingHints.size() == 1) {
            notifyHintChanged(hint);
        }
    }

    private Object currentHint() {
        return pendingHints.isEmpty() ? null : pendingHints.get(0);
    }

    private void notifyHintChanged(Object hint) {
        if (canShowHint()) {
            // Every row gets the hint payload, and each row's payload bind decides whether it is
            // the target.
            notifyItemRangeChanged(
                0,
                getItemCount(),
                hint
            );
        }
    }

    private boolean canShowHint() {
        // A hint needs nothing else scheduled or showing, a target layout, no running item
        // animation and at least one person row.
        return !hintPending &&
            hintLayout != null &&
            !animator.isAnimating() &&
            hasPersonRow();
    }

    private void showNextHint() {
        // A scheduled or visible hint will continue the queue itself through onHintDismissed.
        if (hintPending) {
            return;
        }
        Object currentHint = currentHint();
        if (currentHint != null) {
            notifyHintChanged(currentHint);
        }
    }

    private void onHintDismissed() {
        // An empty queue means the sequence is done and the finish callback fires; otherwise the
        // next hint is broadcast.
        hintPending = false;
        Object currentHint = currentHint();
        if (currentHint == null) {
            if (hintCallback != null) {
                hintCallback.call();
            }
        } else {
            notifyHintChanged(currentHint);
        }
    }

    private void enqueueHint(Object hint, Func0<NotificationController> createController) {
        // Set at once so further binds in the same pass cannot schedule a second hint.
        hintPending = true;
        mainHandler.post(() -> {
            // Cleared before the re-check, since canShowHint requires it to be false, and
            // conditions may have changed since the bind.
            hintPending = false;
            if (!canShowHint()) {
                return;
            }
            final NotificationController controller = createController.call();
            if (controller == null) {
                // No controller means nothing was shown, and the hint stays at the head of the
                // queue to be tried again later.
                return;
            }
            hintPending = true;
            // The hint leaves the queue only here, once its popup exists. hintPending stays set
            // until the popup reports dismissal through onHintDismissed.
            pendingHints.remove(hint);
            hintLayout.setVisibility(View.VISIBLE);
            controller.setAction(this::onHintDismissed);
        });
    }

    /**
     * Active means this hint heads the queue and could be shown right now; the leader and
     * add-people checks below work the same way.
     */
    private boolean isExpandHintActive() {
        return currentHint() == PAYLOAD_EXPAND_HINT &&
            canShowHint();
    }

    private boolean isLeaderHintActive() {
        return currentHint() == PAYLOAD_LEADER_HINT &&
            canShowHint();
    }

    private boolean isAddPeopleHintActive() {
        return currentHint() == PAYLOAD_ADD_PEOPLE_HINT &&
            canShowHint();
    }

    private void showExpandHint(ExpandGroupViewHolder holder) {
        HorizontalAlignment align;
        int layout;
        // Compact carousels use start alignment with one popup layout, while the full size centers
        // the popup with another.
        if (compact) {
            align = HorizontalAlignment.START;
            layout = R.layout.popup_hint_above_sequential_left_last;
        } else {
            align = HorizontalAlignment.CENTER;
            layout = R.layout.popup_hint_above_sequential_center;
        }
        // The lambda runs later on the main thread, after enqueueHint has re-checked the
        // conditions.
        enqueueHint(
            PAYLOAD_EXPAND_HINT,
            () -> holder.showHint(hintLayout, align, layout)
        );
    }

    private void showLeaderHint(InvitedPersonViewHolder holder) {
        enqueueHint(
            PAYLOAD_LEADER_HINT,
            () -> holder.createLeaderHint(hintLayout)
        );
    }

    private void showAddPeopleHint(AddPeopleViewHolder holder) {
        enqueueHint(
            PAYLOAD_ADD_PEOPLE_HINT,
            () -> holder.showHint(hintLayout)
        );
    }

    /**
     * Predicts the size of buildRows' result without building it: one row per profile plus one for
     * each optional row. Example: 3 profiles, extra invite row allowed, add action set and spacer
     * on gives 6.
     */
    public int computeItemCount(Collection<InvitedUserProfile> items) {
        // buildRows gives no rows at all for an empty list.
        if (items.isEmpty()) {
            return 0;
        }
        int count = items.size();
        boolean hasExpand = shouldShowExpandRow(items);
        if (hasExpand) {
            count++;
        }
        if (hasAddAction()) {
            count++;
        }
        if (showFirstRowSelected) {
            count++;
        }

        return count;
    }
    private List<ListItem> buildRows(Collection<InvitedUserProfile> items) {
        // An empty list yields no rows at all, not even the optional ones, so the adapter shows
        // nothing.
        if (items.isEmpty()) {
            return Collections.emptyList();
        }
        // Map every invited profile to a person row.
        Stream stream = Stream.of(items);
        Function<InvitedUserProfile, ListItem> toRow = x -> new ListItem(VIEW_TYPE_PERSON, x);
        Iterator<ListItem> iterator = new ObjMap<>(stream.iterator(), toRow);
        List<ListItem> rows = new ArrayList<>();
        while (iterator.hasNext()) {
            rows.add(iterator.next());
        }

        boolean hasExpand = shouldShowExpandRow(items);
        boolean hasAdd = hasAddAction();
        // Optional rows always follow the person rows in a fixed order, with the spacer last.
        if (hasExpand || hasAdd || showFirstRowSelected) {
            rows = new ArrayList<>(rows);
            if (hasExpand) {
                rows.add(new ListItem(VIEW_TYPE_ADD_PEOPLE, null));
            }
            if (hasAdd) {
                rows.add(new ListItem(VIEW_TYPE_EXPAND_GROUP, null));
            }
            if (showFirstRowSelected) {
                rows.add(new ListItem(VIEW_TYPE_SPACER, null));
            }
        }

        return rows;
    }

    private boolean shouldShowExpandRow(Collection<InvitedUserProfile> items) {
        int numInvited = items.size();
        // Example: with inviteLimit 4, three invited profiles allow the row and four do not; it
        // also needs the adapter expanded and an invite handler.
        return expanded && onInviteClick != null && numInvited < inviteLimit;
    }

    private boolean hasAddAction() {
        return onAddPeople != null;
    }

    private boolean hasPersonRow() {
        // Reads the rows currently shown, not a new list; updateRows relies on this to test what
        // is still on screen.
        for (ListItem row : rows) {
            if (row.getViewType() == VIEW_TYPE_PERSON) {
                return true;
            }
        }
        return false;
    }

    private int itemLayoutId() {
        return compact ? R.layout.people_carousel_item_chat_collapsed : R.layout.people_carousel_item_chat;
    }

    private void notifyRowChangedFor(Observable<String> observable, Object payload) {
        lifecycleDispatcher.subscribeAction(observable, personId -> {
            int position = -1;
            // Linear search by profile id; non-person rows have no id and never match.
            for (int i = 0; i < rows.size(); i++) {
                if (personId.equals(InvitedPeopleAdapter.personIdAt(rows, i))) {
                    position = i;
                    break;
                }
            }
            if (position < 0) {
                // Ids not currently shown are ignored.
                return;
            }
            notifyItemChanged(position, payload);
        });
    }

    private void updateRows(Collection<InvitedUserProfile> items) {
        List<ListItem> newRows = buildRows(items);

        // When no person row is on screen, as for the first list or after an empty one, a full
        // refresh is used instead of a diff.
        if (!hasPersonRow()) {
            rows = newRows;
            notifyDataSetChanged();
            return;
        }

        // Captured before rows is replaced, so the diff compares the shown list with the new one.
        final List<ListItem> oldRows = rows;
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {

            @Override
            public int getOldListSize() {
                return oldRows.size();
            }

            @Override
            public int getNewListSize() {
                return newRows.size();
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                // These callbacks read the rows field, which still equals oldRows because it is
                // replaced only after calculateDiff returns.
                return oldRows.get(oldItemPosition).getViewType() == newRows.get(newItemPosition).getViewType() &&
                    Objects.equals(InvitedPeopleAdapter.rowAt(rows, oldItemPosition), InvitedPeopleAdapter.rowAt(newRows, newItemPosition));
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // Person rows match by profile id; optional rows carry no id, so they match any
                // row of the same type.
                return oldRows.get(oldItemPosition).getViewType() == newRows.get(newItemPosition).getViewType() &&
                    Objects.equals(InvitedPeopleAdapter.personIdAt(rows, oldItemPosition), InvitedPeopleAdapter.personIdAt(newRows, newItemPosition));
            }

            @Override
            public Object getChangePayload(int oldItemPosition, int newItemPosition) {
                // Changed rows receive PAYLOAD_REBIND, which keeps the existing holder and binds
                // it again through the payload path.
                return PAYLOAD_REBIND;
            }
        });
        rows = newRows;
        // AdapterListUpdateCallback turns the diff into separate insert, remove, move and change
        // notifications on this adapter.
        result.dispatchUpdatesTo(new AdapterListUpdateCallback(this));
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_PERSON:
                return new InvitedPersonViewHolder(
                    inflater.inflate(itemLayoutId(), parent, false),
                    personMapper,
                    onPersonAction,
                    placeholderRes
                );
            case VIEW_TYPE_ADD_PEOPLE:
                return new AddPeopleViewHolder(inflater, parent, onInviteClick);
            case VIEW_TYPE_EXPAND_GROUP:
                return new ExpandGroupViewHolder(inflater, parent, compact, onAddPeople);
            case VIEW_TYPE_SPACER:
                return new SimpleViewHolder(inflater.inflate(R.layout.people_carousel_item_chat_animation_fix_padding, parent, false));
        }
        // Any unknown view type fails fast.
        throw new RuntimeException("Unknown view type: " + viewType);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEW_TYPE_PERSON: {
                InvitedPersonViewHolder personHolder = (InvitedPersonViewHolder) holder;
                InvitedUserProfile data = (InvitedUserProfile)rows.get(position).getData();
                personHolder.bindMember(data);
                // Only position 0 gets the extra margin; other positions are reset, so recycled
                // holders lose it.
                if (showFirstRowSelected) {
                    personHolder.setExtraMargin(position == 0);
                }
                // Full binds also start hints, so rows created after the broadcast can still pick
                // up the current leader hint.
                if (data.getGroupMember().getRole() == GroupMemberRole.LEADER &&
                    isLeaderHintActive()
                ) {
                    showLeaderHint(personHolder);
                }
                break;
            }
            case VIEW_TYPE_EXPAND_GROUP: {
                // A newly bound expand row likewise picks up the expand hint if it heads the
                // queue.
                if (isExpandHintActive()) {
                    showExpandHint((ExpandGroupViewHolder) holder);
                }
                break;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // No payloads means a full bind is needed.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEW_TYPE_PERSON: {
                InvitedPersonViewHolder personHolder = (InvitedPersonViewHolder)holder;
                if (payloads.contains(PAYLOAD_REBIND)) {
                    // A diff change rebinds fully, and any other payloads in the same batch still
                    // apply after it.
                    onBindViewHolder(holder, position);
                }
                // Joined state wins over a highlight when both arrive in the same batch.
                if (payloads.contains(PAYLOAD_STATE_CHANGED)) {
                    personHolder.showJoined();
                } else if (payloads.contains(PAYLOAD_HIGHLIGHT)) {
                    personHolder.markHighlightPending();
                }
                // The leader hint needs its payload, a leader row and the hint being active, so
                // non-leader rows ignore the broadcast.
                if (payloads.contains(PAYLOAD_LEADER_HINT) &&
                    ((InvitedUserProfile) rows.get(position).getData()).getGroupMember().getRole() == GroupMemberRole.LEADER &&
                    isLeaderHintActive()
                ) {
                    showLeaderHint(personHolder);
                }
                break;
            }
            case VIEW_TYPE_SPACER:
                // Spacer rows ignore all payloads.
                break;
            case VIEW_TYPE_ADD_PEOPLE: {
                // The add-people and expand rows react only to their own hint payload.
                if (payloads.contains(PAYLOAD_ADD_PEOPLE_HINT) &&
                    isAddPeopleHintActive()
                ) {
                    showAddPeopleHint((AddPeopleViewHolder) holder);
                }
                break;
            }
            case VIEW_TYPE_EXPAND_GROUP: {
                if (payloads.contains(PAYLOAD_EXPAND_HINT) &&
                    isExpandHintActive()
                ) {
                    showExpandHint((ExpandGroupViewHolder) holder);
                }
                break;
            }
        }
    }

    public static ListItem rowAt(List<ListItem> rows, int position) {
        // Positions at or past the end give null instead of throwing.
        if (position >= rows.size()) {
            return null;
        }
        return rows.get(position);
    }

    public static String personIdAt(List<ListItem> rows, int position) {
        if (position >= rows.size()) {
            return null;
        }
        // Only person rows carry an InvitedUserProfile; other rows have null data and give null.
        InvitedUserProfile data = (InvitedUserProfile)rows.get(position).getData();
        return data == null ? null : data.getProfileId();
    }
}
