/*
 * List row that shows only a competition's name, with its text view bound by ButterKnife right
 * after inflation.
 */
package live.hatch.view.competition;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.R;

import app.competition.data.Competition;

public class OldCompetitionViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.competition_select_game_competition_name)
    public TextView nameView;

    public OldCompetitionViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.competition_select_game_competition, parent, false));
        // Must run after super has stored itemView; until it does, nameView is null.
        ButterKnife.bind(this, itemView);
    }

    public void bindCompetition(Competition competition) {
        // competition must not be null.
        nameView.setText(competition.getName());
    }
}
