/*
 * Reuses the create-row holder and its click behaviour with the empty-list layout, so tapping the
 * empty state of the competition list also runs the create action.
 */
package app.competition.list;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import live.hatch.R;
import live.hatch.view.competition.CompetitionManagerCreateViewHolder;

import rx.functions.Action0;

public class CompetitionManagerEmptyViewHolder extends CompetitionManagerCreateViewHolder {

    public CompetitionManagerEmptyViewHolder(
            LayoutInflater inflater, ViewGroup parent,
            Action0 onCreateClick
    ) {
        super(inflater.inflate(R.layout.competition_manager_list_empty, parent, false), onCreateClick);
    }
}
