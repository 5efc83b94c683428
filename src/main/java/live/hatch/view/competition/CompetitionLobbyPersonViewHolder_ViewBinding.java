/*
 * Attaches and detaches the image, status and name views of CompetitionLobbyPersonViewHolder. The
 * constructor resolves each id in source and assigns the holder's public fields, which bind uses
 * directly. Lookups fail if a view is missing or of another type. unbind clears target before the
 * fields, so a second call throws IllegalStateException instead of clearing again.
 */
package live.hatch.view.competition;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class CompetitionLobbyPersonViewHolder_ViewBinding implements Unbinder
{
	public CompetitionLobbyPersonViewHolder target;

	public CompetitionLobbyPersonViewHolder_ViewBinding(CompetitionLobbyPersonViewHolder target, View source)
	{
		this.target = target;

		target.imageView = Utils.findRequiredViewAsType(source, R.id.competition_lobby_person_image, "field 'imageView'", ImageView.class);
		target.statusView = Utils.findRequiredViewAsType(source, R.id.competition_lobby_person_status, "field 'statusView'", TextView.class);
		target.nameView = Utils.findRequiredViewAsType(source, R.id.competition_lobby_person_name, "field 'nameView'", TextView.class);
	}

	@Override
	public void unbind()
	{
		CompetitionLobbyPersonViewHolder target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.imageView = null;
		target.statusView = null;
		target.nameView = null;
	}
}
