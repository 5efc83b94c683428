/*
 * Draws one competition card in the manager list. Once the card is measured, the constructor gives
 * it a layered background that adds a highlight colour while pressed. bind fills the title,
 * address, time range, game count and logo from an EditableCompetition, hiding optional rows when
 * their data is blank. It wires a tap on the card to onClick and, only for drafts, the delete
 * button to onDelete.
 */
package live.hatch.view.competition;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.util.StateSet;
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
import live.hatch.data.ContentReference;
import live.hatch.data.competition.CompetitionAssetType;
import live.hatch.data.competition.CompetitionState;
import live.hatch.service.IImageLoadService;
import live.hatch.util.image.FitTransformation;

import org.threeten.bp.ZonedDateTime;

import app.competition.data.CompetitionLocalisation;
import app.competition.data.EditableCompetition;
import app.drawable.ImageUtil;
import app.util.TextUtils2;
import app.util.ViewUtil;
import app.ui.recycler.LifecycleViewHolder;
import app.ui.recycler.RelativeTimeFormat;

import rx.functions.Action1;
import rx.subscriptions.SerialSubscription;

public class CompetitionViewHolder extends LifecycleViewHolder
{
	public final SerialSubscription imageSubscription = new SerialSubscription();

	@BindView(R.id.competition_manager_competition_item_logo)
	public ImageView logoView;
	@BindView(R.id.competition_manager_competition_item_title)
	public TextView titleView;
	@BindView(R.id.competition_manager_competition_item_time)
	public TextView timeView;
	@BindView(R.id.competition_manager_competition_item_location)
	public TextView locationView;
	@BindView(R.id.competition_manager_competition_item_games_count)
	public TextView gamesCountView;
	@BindView(R.id.competition_manager_competition_item_delete)
	public View deleteView;

	public final Action1<EditableCompetition> onClick;
	public final Action1<EditableCompetition> onDelete;

	public CompetitionViewHolder(LayoutInflater inflater, ViewGroup parent, Action1<EditableCompetition> onClick, Action1<EditableCompetition> onDelete)
	{
		super(inflater.inflate(R.layout.competition_manager_competition_item, parent, false));
		this.onClick = onClick;
		this.onDelete = onDelete;
		ButterKnife.bind(this, this.itemView);

		// the background is fitted to the view, so it is built once the view has a size
		ViewUtil.runWhenSized(itemView, () -> {
			final Resources res = this.itemView.getResources();

			// The same fitted image sits under both the pressed and default layer lists, so only
			// the top colour layer differs between states.
			final Drawable bg = ImageUtil.fitToView(res, this.itemView, R.drawable.bg_competition_league, FitTransformation.FitType.FILL);
			final Drawable bgOverlay = res.getDrawable(R.drawable.bg_competition_list_item_overlay, null);

			final StateListDrawable states = new StateListDrawable();

			final Drawable bgPressed = new ColorDrawable(this.itemView.getContext()
					.getColor(R.color.fg_highlight_pressed_button_stroke));
			// Layers paint in array order, so the pressed colour is drawn over both the image and
			// the overlay.
			final Drawable pressed = new LayerDrawable(new Drawable[] { bg, bgOverlay, bgPressed });
			states.addState(new int[] { android.R.attr.state_pressed }, pressed);

			final Drawable def = new LayerDrawable(new Drawable[] { bg, bgOverlay });
			// WILD_CARD matches every state, and StateListDrawable uses the first matching entry,
			// so adding this before the pressed entry would hide the pressed look.
			states.addState(StateSet.WILD_CARD, def);

			this.itemView.setBackground(states);
		});
	}

	public void bind(EditableCompetition competition)
	{
		// Set on every bind so a recycled card reports the competition it shows now.
		itemView.setOnClickListener(v -> onClick.call(competition));

		final CompetitionLocalisation loc = competition.getLocalisation();

		// A missing localisation and a blank name both fall back to the no-name string.
		final String title = loc == null ? null : loc.getName();
		if (TextUtils2.isBlank(title))
			titleView.setText(R.string.competition_manager_competition_no_name);
		else
			titleView.setText(title);

		final String address = loc == null ? null : loc.getAddress();
		if (TextUtils2.isBlank(address))
			locationView.setVisibility(View.GONE);
		else
		{
			locationView.setText(address);
			// Made visible again explicitly because a recycled card may have hidden this row for
			// an earlier competition.
			locationView.setVisibility(View.VISIBLE);
		}

		final ZonedDateTime startAt = competition.getStartAt();
		final ZonedDateTime endAt = competition.getEndAt();

		final Context context = itemView.getContext();
		final String timeString = RelativeTimeFormat.formatTimeRange(startAt, endAt, context);
		// A null result hides the time row; otherwise it is shown again, since an earlier bind may
		// have hidden it.
		if (timeString == null)
			timeView.setVisibility(View.GONE);
		else
		{
			timeView.setVisibility(View.VISIBLE);
			timeView.setText(timeString);
		}

		final int numGames = competition.getGameCount();
		// The count both picks the plural form and fills the format argument; in English, for
		// example, 1 selects the singular and 3 the plural with 3 inserted.
		gamesCountView.setText(context.getResources()
				.getQuantityString(R.plurals.competition_manager_competition_x_games, numGames, numGames));

		// Only draft competitions show the delete button; in every other state it is hidden.
		if (competition.getState() == CompetitionState.DRAFT)
		{
			deleteView.setVisibility(View.VISIBLE);
			deleteView.setOnClickListener(v -> onDelete.call(competition));
		}
		else
			deleteView.setVisibility(View.GONE);

		final ContentReference logoAsset = competition.getAssetReference(CompetitionAssetType.LOGO, null);
		// Without a logo asset, a null Uri is passed to the loader, and the load still goes
		// through imageSubscription.
		final Uri logoUri = logoAsset == null ? null : Uri.parse(logoAsset.getUrl());
		MessageBuilder.bindSerial(presenter, HatchApplication.getGlobalImageLoader()
				.loadTransformed(logoView, logoUri, IImageLoadService.Mode.FIT_CENTER, 0, false, null, 0, null,
						IImageLoadService.RequestOptions.getDefault(), null),
				imageSubscription);
	}
}
