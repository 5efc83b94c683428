/*
 * Shows a section heading in the competition manager list; setTitle writes the given text into
 * titleView, which ButterKnife.bind assigns in the constructor.
 */
package live.hatch.view.competition;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.R;

public class CompetitionManagerListTitleViewHolder extends RecyclerView.ViewHolder
{
	@BindView(R.id.competition_manager_subsection_title_title)
	public TextView titleView;

	public CompetitionManagerListTitleViewHolder(LayoutInflater inflator, ViewGroup parent)
	{
		super(inflator.inflate(R.layout.competition_manager_subsection_title, parent, false));
		ButterKnife.bind(this, this.itemView);
	}

	public void setTitle(CharSequence title)
	{
		titleView.setText(title);
	}
}
