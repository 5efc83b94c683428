/*
 * Fills and clears the three view fields of CompetitionGameViewHolder. The constructor looks up
 * each view in source by id, and unbind nulls the fields so the holder no longer references its
 * views.
 */
package live.hatch.view.competition;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class CompetitionGameViewHolder_ViewBinding implements Unbinder
{
	public CompetitionGameViewHolder target;

	public CompetitionGameViewHolder_ViewBinding(CompetitionGameViewHolder target, View source)
	{
		this.target = target;

		// findRequiredViewAsType throws if the id is missing from source or the view has another
		// type.
		target.imageView = Utils.findRequiredViewAsType(source, R.id.competition_editor_game_image, "field 'imageView'", ImageView.class);
		target.nameView = Utils.findRequiredViewAsType(source, R.id.competition_editor_game_name, "field 'nameView'", TextView.class);
		target.removeView = Utils.findRequiredView(source, R.id.competition_editor_game_remove, "field 'removeView'");
	}

	@Override
	public void unbind()
	{
		CompetitionGameViewHolder target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		// Nulling target first makes unbind one-shot: a second call finds null and throws
		// IllegalStateException.
		this.target = null;

		target.imageView = null;
		target.nameView = null;
		target.removeView = null;
	}
}
