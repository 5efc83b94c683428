/*
 * Binds and clears the single textView field of CompetitionWebLeaderboardViewHolder. The
 * constructor requires a TextView with that id in source. unbind nulls target before the field, so
 * calling it twice throws IllegalStateException.
 */
package live.hatch.view.competition;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class CompetitionWebLeaderboardViewHolder_ViewBinding implements Unbinder
{
	public CompetitionWebLeaderboardViewHolder target;

	public CompetitionWebLeaderboardViewHolder_ViewBinding(CompetitionWebLeaderboardViewHolder target, View source)
	{
		this.target = target;

		target.textView = Utils.findRequiredViewAsType(source, R.id.competition_web_leaderboard_link_text, "field 'textView'", TextView.class);
	}

	@Override
	public void unbind()
	{
		CompetitionWebLeaderboardViewHolder target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.textView = null;
	}
}
