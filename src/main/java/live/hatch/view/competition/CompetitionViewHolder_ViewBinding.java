/*
 * Connects CompetitionViewHolder to the six views of its card layout. The constructor resolves
 * each id in source, checking the type for the five typed fields and accepting any View for the
 * delete button. unbind releases all six. The holder's constructor and bind read these fields, so
 * this binding has to finish before either of them uses the views.
 */
package live.hatch.view.competition;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class CompetitionViewHolder_ViewBinding implements Unbinder
{
	public CompetitionViewHolder target;

	public CompetitionViewHolder_ViewBinding(CompetitionViewHolder target, View source)
	{
		this.target = target;

		target.logoView = Utils.findRequiredViewAsType(source, R.id.competition_manager_competition_item_logo, "field 'logoView'", ImageView.class);
		target.titleView = Utils.findRequiredViewAsType(source, R.id.competition_manager_competition_item_title, "field 'titleView'", TextView.class);
		target.timeView = Utils.findRequiredViewAsType(source, R.id.competition_manager_competition_item_time, "field 'timeView'", TextView.class);
		target.locationView = Utils.findRequiredViewAsType(source, R.id.competition_manager_competition_item_location, "field 'locationView'", TextView.class);
		target.gamesCountView = Utils.findRequiredViewAsType(source, R.id.competition_manager_competition_item_games_count, "field 'gamesCountView'", TextView.class);
		target.deleteView = Utils.findRequiredView(source, R.id.competition_manager_competition_item_delete, "field 'deleteView'");
	}

	@Override
	public void unbind()
	{
		CompetitionViewHolder target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		// Nulling target before the fields makes unbind one-shot: a second call finds null and
		// throws IllegalStateException.
		this.target = null;

		target.logoView = null;
		target.titleView = null;
		target.timeView = null;
		target.locationView = null;
		target.gamesCountView = null;
		target.deleteView = null;
	}
}
