/*
 * Assigns and clears the label, date and time fields of CompetitionPickTimeView. The
 * single-argument constructor uses the view as its own source, matching setup's
 * ButterKnife.bind(this, this). Lookups fail if a required id is missing or has another type.
 * unbind nulls target before the fields, so a second call throws IllegalStateException.
 */
package live.hatch.view.competition;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class CompetitionPickTimeView_ViewBinding implements Unbinder
{
	public CompetitionPickTimeView target;

	public CompetitionPickTimeView_ViewBinding(CompetitionPickTimeView target)
	{
		this(target, target);
	}

	public CompetitionPickTimeView_ViewBinding(CompetitionPickTimeView target, View source)
	{
		this.target = target;

		target.labelView = Utils.findRequiredViewAsType(source, R.id.competition_time_edit_label, "field 'labelView'", TextView.class);
		target.dateView = Utils.findRequiredViewAsType(source, R.id.competition_time_edit_date, "field 'dateView'", TextView.class);
		target.timeView = Utils.findRequiredViewAsType(source, R.id.competition_time_edit_time, "field 'timeView'", TextView.class);
	}

	@Override
	public void unbind()
	{
		CompetitionPickTimeView target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.labelView = null;
		target.dateView = null;
		target.timeView = null;
	}
}
