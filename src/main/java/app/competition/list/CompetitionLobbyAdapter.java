/*
 * Lists user profiles for a competition lobby, swapping in each emitted list and redrawing all
 * rows. The showActions flag fixed at construction goes to every row holder, so it cannot change
 * for the lifetime of the adapter.
 */
package app.competition.list;

import android.content.Context;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import live.hatch.view.competition.CompetitionLobbyPersonViewHolder;

import app.linking.token.UserProfile;
import app.ui.recycler.BaseRecyclerViewAdapter;

import rx.Observable;

public class CompetitionLobbyAdapter extends BaseRecyclerViewAdapter<CompetitionLobbyPersonViewHolder> {

    /**
     * Empty until the first emission, so the list shows no rows at first.
     */
    public List<UserProfile> persons = Collections.emptyList();
    public final boolean showActions;

    public CompetitionLobbyAdapter(Context c, Observable<List<UserProfile>> persons, boolean showActions) {
        super(c);
        this.showActions = showActions;
        // Each emission replaces the list reference outright; rows are not diffed or merged.
        lifecycleDispatcher.subscribeAction(persons, items -> {
            this.persons = items;
            notifyDataSetChanged();
        });
    }

    @Override
    public CompetitionLobbyPersonViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return new CompetitionLobbyPersonViewHolder(
                inflater, parent,
                showActions
        );
    }

    @Override
    public void onBindViewHolder(CompetitionLobbyPersonViewHolder holder, int offset) {
        holder.bind(persons.get(offset));
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }
}
