/*
 * Binds and releases titleView for CompetitionManagerListTitleViewHolder. The constructor looks up
 * the required TextView by id in source and fails if it is absent or of another type. unbind may
 * run once; after that target is null and another call throws IllegalStateException.
 */
package live.hatch.view.competition;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class CompetitionManagerListTitleViewHolder_ViewBinding implements Unbinder
{
	public CompetitionManagerListTitleViewHolder target;

	public CompetitionManagerListTitleViewHolder_ViewBinding(CompetitionManagerListTitleViewHolder target, View source)
	{
		this.target = target;

		target.titleView = Utils.findRequiredViewAsType(source, R.id.competition_manager_subsection_title_title, "field 'titleView'", TextView.class);
	}

	@Override
	public void unbind()
	{
		CompetitionManagerListTitleViewHolder target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.titleView = null;
	}
}
