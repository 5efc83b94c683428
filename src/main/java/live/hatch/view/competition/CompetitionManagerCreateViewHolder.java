/*
 * Holds the single create row of the competition manager list and forwards each tap on createView
 * to the supplied onClick action.
 */
package live.hatch.view.competition;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.R;

import rx.functions.Action0;

public class CompetitionManagerCreateViewHolder extends RecyclerView.ViewHolder
{
	@BindView(R.id.competition_manager_competition_create_create)
	public View createView;

	public CompetitionManagerCreateViewHolder(LayoutInflater inflator, ViewGroup parent, Action0 onClick)
	{
		this(inflator.inflate(R.layout.competition_manager_competition_create, parent, false), onClick);
	}

	public CompetitionManagerCreateViewHolder(View root, Action0 onClick)
	{
		super(root);
		// Binding must come before the listener is set, because createView is only assigned by
		// ButterKnife.bind.
		ButterKnife.bind(this, this.itemView);

		createView.setOnClickListener(v -> onClick.call());
	}
}
