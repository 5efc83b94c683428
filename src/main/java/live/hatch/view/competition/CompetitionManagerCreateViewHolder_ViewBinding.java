/*
 * Assigns and clears the createView field of CompetitionManagerCreateViewHolder. The constructor
 * fails if source has no view with that id. unbind nulls target on the first call, so a second
 * call throws IllegalStateException.
 */
package live.hatch.view.competition;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class CompetitionManagerCreateViewHolder_ViewBinding implements Unbinder
{
	public CompetitionManagerCreateViewHolder target;

	public CompetitionManagerCreateViewHolder_ViewBinding(CompetitionManagerCreateViewHolder target, View source)
	{
		this.target = target;

		target.createView = Utils.findRequiredView(source, R.id.competition_manager_competition_create_create, "field 'createView'");
	}

	@Override
	public void unbind()
	{
		CompetitionManagerCreateViewHolder target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.createView = null;
	}
}
