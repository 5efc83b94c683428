/*
 * Flattens groups of managed competitions into one list of typed rows, each group giving a title
 * row, its competition rows and an optional create row, and renders them through a footer-capable
 * adapter. rebuildRows runs on each emission and rewrites the shared rows list that dataCount,
 * itemType and bindItemHolder all read. When no group yields rows, a single empty-state row is
 * shown instead, and its holder also runs the create action.
 */
package app.competition.list;

import android.content.Context;
import android.util.Log;
import android.util.Pair;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import live.hatch.R;
import live.hatch.view.competition.CompetitionManagerCreateViewHolder;
import live.hatch.view.competition.CompetitionManagerListTitleViewHolder;
import live.hatch.view.competition.CompetitionViewHolder;

import app.competition.data.EditableCompetition;
import app.competition.data.ManagedCompetitionGroup;
import app.ui.recycler.FooterAdapter;
import app.util.RxUtils;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class CompetitionListAdapter extends FooterAdapter<RecyclerView.ViewHolder> {

    public static final String LOG_TAG = "CompetitonListA";

    /**
     * Each row pairs one of the view type constants below with its payload: the group title for
     * title rows and the competition for item rows. Create rows carry RxUtils.NO_VALUE and the
     * empty row carries null, and binding reads neither.
     */
    public final List<Pair<Integer, Object>> rows = new ArrayList<>(20);

    public final Action1<EditableCompetition> onItemClick;
    public final Action1<EditableCompetition> onItemMenuClick;
    public final Action0 onCreateClick;

    public static final int VIEW_TYPE_TITLE = 1;
    public static final int VIEW_TYPE_ITEM = 2;
    public static final int VIEW_TYPE_CREATE = 3;
    public static final int VIEW_TYPE_EMPTY = 4;

    public CompetitionListAdapter(
            Context c,
            Observable<List<ManagedCompetitionGroup>> competitions,
            Action0 onCreateClick,
            Action1<EditableCompetition> onItemClick,
            Action1<EditableCompetition> onItemMenuClick
    ) {
        super(c, null, R.layout.window_insets_end_spacer);
        this.onCreateClick = onCreateClick;
        this.onItemClick = onItemClick;
        this.onItemMenuClick = onItemMenuClick;
        lifecycleDispatcher.subscribeAction(competitions, this::rebuildRows);
    }

    /**
     * Example: group A with two competitions and showCreate set, group B with none, and group C
     * with one competition and showCreate unset give [title A, item, item, create, title C, item],
     * six rows, with B left out entirely.
     */
    private void rebuildRows(Iterable<ManagedCompetitionGroup> competitions) {
        rows.clear();
        for (final ManagedCompetitionGroup group : competitions) {
            final List<EditableCompetition> groupCompetitions = group.getCompetitions();
            // An empty group adds nothing, so neither its title nor its create row appears, even
            // when isShowCreate is true.
            if (groupCompetitions.isEmpty())
                continue;
            rows.add(Pair.create(VIEW_TYPE_TITLE, group.getTitle()));
            for (final EditableCompetition competition : groupCompetitions)
                rows.add(Pair.create(VIEW_TYPE_ITEM, competition));
            if (group.isShowCreate())
                rows.add(Pair.create(VIEW_TYPE_CREATE, RxUtils.NO_VALUE));
        }
        // The empty row is added only when every group was skipped or there were no groups, so
        // after a rebuild the list never has zero data rows.
        if (rows.isEmpty())
            rows.add(Pair.create(VIEW_TYPE_EMPTY, null));
        // A full refresh is needed because rows are rebuilt from scratch and any position may now
        // hold a different row.
        notifyDataSetChanged();
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder holder, int position) {
        final Pair<Integer, Object> row = rows.get(position);
        // Only title and item rows need data at bind time; create and empty holders got their
        // click action in createItemHolder.
        switch (row.first) {
            case VIEW_TYPE_TITLE:
                ((CompetitionManagerListTitleViewHolder)holder).setTitle((CharSequence) row.second);
                break;
            case VIEW_TYPE_ITEM:
                ((CompetitionViewHolder)holder).bind((EditableCompetition) row.second);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_TITLE:
                return new CompetitionManagerListTitleViewHolder(inflater, parent);
            case VIEW_TYPE_ITEM:
                return new CompetitionViewHolder(
                        inflater, parent,
                        onItemClick,
                        onItemMenuClick
                );
            case VIEW_TYPE_CREATE:
                return new CompetitionManagerCreateViewHolder(
                        inflater, parent,
                        onCreateClick
                );
            case VIEW_TYPE_EMPTY:
                return new CompetitionManagerEmptyViewHolder(
                        inflater, parent,
                        onCreateClick
                );
        }
        Log.e(LOG_TAG, "Unknown view type: " + viewType);
        return null;
    }

    @Override
    public int dataCount() {
        return rows.size();
    }

    /**
     * Returns the type stored with the row, which rebuildRows always sets to one of the four
     * constants above.
     */
    @Override
    public int itemType(int offset) {
        return rows.get(offset).first;
    }
}
