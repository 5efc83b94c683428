/*
 * Shows one game row in a paged list: bind loads the item's wide image into imageView, writes its
 * name, and either hides the remove control or wires it to onRemove with the bound item. A holder
 * built with a null onRemove never shows the control, so the same class serves read-only and
 * editable lists.
 */
package live.hatch.view.competition;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import shared.support.rx.util.MessageBuilder;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.item.ItemDetails;
import live.hatch.service.IImageLoadService;

import q.a.v3.paging.PagedViewHolder;

import rx.functions.Action1;
import rx.subscriptions.SerialSubscription;

public class CompetitionGameViewHolder extends PagedViewHolder
{
	/**
	 * Lives as long as the holder and is handed to bindSerial with each image load; a
	 * SerialSubscription unsubscribes its previous subscription whenever a new one is set into it.
	 */
	public final SerialSubscription imageSubscription = new SerialSubscription();

	@BindView(R.id.competition_editor_game_image)
	public ImageView imageView;
	@BindView(R.id.competition_editor_game_name)
	public TextView nameView;
	@BindView(R.id.competition_editor_game_remove)
	public View removeView;

	public final Action1<ItemDetails> onRemove;

	public CompetitionGameViewHolder(LayoutInflater inflater, ViewGroup parent, Action1<ItemDetails> onRemove)
	{
		super(inflater.inflate(R.layout.competition_editor_game, parent, false));
		this.onRemove = onRemove;
		ButterKnife.bind(this, this.itemView);
	}

	public void bind(ItemDetails item)
	{
		MessageBuilder.bindSerial(presenter, HatchApplication.getGlobalImageLoader()
				.loadSourceBasic(imageView, item.getWideImage(), IImageLoadService.Mode.FILL_CENTER),
				imageSubscription);
		nameView.setText(item.getName());

		// onRemove is final, so every bind of this holder takes the same branch.
		if (onRemove == null)
			removeView.setVisibility(View.GONE);
		else
		{
			removeView.setVisibility(View.VISIBLE);
			// The listener captures this call's item, so each rebind replaces it and a click
			// reports the item shown now rather than an earlier one.
			removeView.setOnClickListener(v -> onRemove.call(item));
		}
	}
}
