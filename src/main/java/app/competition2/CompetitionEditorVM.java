/*
 * Backs an editor for one competition: a new draft when the id is null, or an existing competition
 * loaded by id. The constructor builds a deferred stream, returned by observeReady, that loads the
 * competition once, pushes it into competitionSubject and the mutable competition field, and
 * starts turning its games into ItemDetails for selectedItemsSubject. Edit methods change that
 * field in place, while addItem and removeItem keep the item list and the game references in step.
 * resolveLocation geocodes the address and saves, destroy dismisses or saves a new draft, and
 * saveState and restoreState carry the competition and items across recreation.
 */
package app.competition2;

import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import live.hatch.data.ContentReference;
import live.hatch.data.competition.CompetitionAssetType;
import live.hatch.data.competition.CompetitionIdentificationMode;
import live.hatch.data.competition.CompetitionState;
import live.hatch.data.item.ItemDetails;
import live.hatch.service.IErrorHandler;
import live.hatch.service.impl.exception.DescribedException;

import org.threeten.bp.ZonedDateTime;

import app.result.Result;
import app.competition.data.CompetitionItemReference;
import app.competition.data.CompetitionLocalisation;
import app.competition.data.EditableCompetition;
import app.catalog.model.ItemReference;
import app.model.GeoCoordinate;
import app.presenter.LocationResolver;
import app.presenter.ItemCatalog;
import app.presenter.CompetitionRepository;
import app.presenter.ShellNavigator;
import app.presenter.SchedulerProvider;
import app.util.TextUtils2;
import app.util.UriUtil;

import rx.Observable;
import rx.functions.Action0;
import rx.subjects.BehaviorSubject;

public class CompetitionEditorVM extends CompetitionItemsLoader
{
	public static final String TAG90 = "CompEditorVM";
	public static final String COMPETITION_KEY = "competition";
	public static final String SELECTED_ITEMS_KEY = "selected-items";
	/**
	 * Static, so all instances share it; it is passed to bindErrorsWith when an existing
	 * competition is loaded.
	 */
	public static final Object LOCK = new Object();

	@Nonnull public final ShellNavigator deviceService;
	@Nonnull public final CompetitionRepository competitionService;
	@Nonnull public final LocationResolver geocoder;
	@Nonnull public final SchedulerProvider schedulers;
	@Nonnull public final Action0 onComplete;
	/**
	 * Filled only for a new draft, with the first competition emitted; saveCompetition reads its
	 * id and destroy uses it to choose between dismissing and saving.
	 */
	public final BehaviorSubject<EditableCompetition> draftSubject;

	/**
	 * Source of the logo and ad streams; for a new draft it is seeded with null, so those streams
	 * emit null before anything loads.
	 */
	public final BehaviorSubject<EditableCompetition> competitionSubject;
	/**
	 * Current selected item details; addItem and removeItem emit a new list rather than changing
	 * the old one.
	 */
	public final BehaviorSubject<List<ItemDetails>> selectedItemsSubject;

	@Nullable public final String competitionId;

	/**
	 * Working copy changed in place by the setters; it stays an empty EditableCompetition until
	 * loading or restoreState replaces it.
	 */
	public EditableCompetition competition;
	public final Observable<?> observable;
	/**
	 * Set by setCompetition; once true, a new subscription to observable replays the in-memory
	 * competition instead of fetching again.
	 */
	public boolean loaded;

	public CompetitionEditorVM(
		@Nonnull final IErrorHandler errorHandler,
		@Nullable final String competitionId,
		@Nonnull final CompetitionRepository competitionService,
		@Nonnull final ItemCatalog itemService,
		@Nonnull final ShellNavigator deviceService,
		@Nonnull final LocationResolver geocoder,
		@Nonnull final SchedulerProvider schedulers,
		@Nonnull final Action0 onComplete)
	{
		super(errorHandler, itemService);
		this.draftSubject = BehaviorSubject.create();
		this.competitionSubject = BehaviorSubject.create();
		this.selectedItemsSubject = BehaviorSubject.create();
		this.loaded = false;
		this.competitionId = competitionId;
		this.competitionService = competitionService;
		this.deviceService = deviceService;
		this.geocoder = geocoder;
		this.schedulers = schedulers;
		this.onComplete = onComplete;
		this.competition = new EditableCompetition();
		Observable<EditableCompetition> source = null;

		// A null id takes the repository's selected item as the draft instead of loading by id.
		if(competitionId == null)
		{
			source = Observable.defer(() -> this.loaded ? Observable.just(this.competition) : this.fetchCompetition());

			source = source.observeOn(schedulers.getMainScheduler());
			// Only the first emission is captured, so later emissions never change the id that
			// saveCompetition and destroy use.
			source = source.doOnNext(competition -> {
				if(!this.draftSubject.hasValue())
					this.draftSubject.onNext(competition);
				});

			// Seeds the subject so asset streams emit null until a draft arrives.
			this.competitionSubject.onNext(null);
		}
		else
		{
			source = Observable.defer(() -> this.loaded ? Observable.just(this.competition) : this.loadCompetition());
			source = source.observeOn(schedulers.getMainScheduler());
		}


		// Each emission goes to the subject first and then to setCompetition with alwaysSave
		// false, since the subject was just updated here.
		this.observable = source.doOnNext(competition -> {
			this.competitionSubject.onNext(competition);
			this.setCompetition(competition, false);
			});
	}

	/**
	 * Waits for the draft's id and fails with an error when it is null; otherwise updates under
	 * that id and emits the id once the update emits. switchMap re-runs the update for any new
	 * draft value.
	 */
	private Observable<String> saveCompetition(EditableCompetition competition)
	{
		final BehaviorSubject<EditableCompetition> draftSubject = this.draftSubject;
		final CompetitionRepository competitionService = this.competitionService;

		return draftSubject.map(EditableCompetition::getId)
			.switchMap(id -> (id == null)
				? Observable.error(new Exception("null ID"))
				: competitionService.updateItem(id, competition).map(o -> id));
	}

	/**
	 * Unwraps each Result, throwing on failure, and binds error handling whose retry calls
	 * loadCompetition again, passing LOCK and onComplete along.
	 */
	@Nonnull
	private Observable<EditableCompetition> loadCompetition()
	{
		final CompetitionEditorVM self = this;
		final String competitionId = this.competitionId;
		return this.competitionService.observeItemList(competitionId)
			.compose(Result.getOrThrow())
			.compose(this.bindErrorsWith(() -> self.loadCompetition(), LOCK, this.onComplete));
	}


	/**
	 * Works on a copy so the working competition keeps its location.
	 */
	private EditableCompetition clearLocation(EditableCompetition competition)
	{
		competition = competition.copy();
		competition.setLocation(null);
		return competition;
	}

	/**
	 * Maps each competition to its reference for the given asset type, and passes the seeded null
	 * through as null.
	 */
	private Observable<ContentReference> assetStream(final CompetitionAssetType assetType)
	{
		return this.competitionSubject
			.map((competition) -> (competition != null) ? competition.getAssetReference(assetType, null) : null);
	}

	/**
	 * Replaces the working copy and reloads selected items from its games. For an existing
	 * competition the subject is updated only when forced (restoreState) or still empty; a new
	 * draft's subject is not touched here. loaded is set last, after which observable stops
	 * fetching.
	 */
	private void setCompetition(EditableCompetition competition, boolean alwaysSave)
	{
		this.competition = competition;

		if(this.competitionId != null)
		{
			if(alwaysSave || !this.competitionSubject.hasValue())
				this.competitionSubject.onNext(competition);
		}

		publishItems(competition.getGames());
		this.loaded = true;
	}

	public Observable<?> observeReady() {
		return observable;
	}

	/**
	 * Takes the repository's selected item; the default error binding retries by calling
	 * fetchCompetition again.
	 */
	@Nonnull
	private Observable<EditableCompetition> fetchCompetition()
	{
		final CompetitionEditorVM self = this;
		return this.competitionService.observeSelectedItem()
			.compose(this.bindDefaultErrors(() -> self.fetchCompetition()));
	}

	/**
	 * The competition id is read when this method is called, not when the result is subscribed;
	 * results are delivered on the main scheduler.
	 */
	@Nonnull
	private Observable<ContentReference> uploadAsset(final CompetitionAssetType type, final File file)
	{
		return this.competitionService.
			uploadCompetitionAsset(this.competition.getId(), type, null, file)
			.observeOn(this.schedulers.getMainScheduler());
	}

	/**
	 * Each call attaches another subscription; its results arrive on the main scheduler and
	 * replace the selected items.
	 */
	private void publishItems(final Iterable<CompetitionItemReference> games)
	{
		subscriptions.attachObservable(
			this.loadItems(games).observeOn(this.schedulers.getMainScheduler()),
			this.selectedItemsSubject::onNext);
	}

	public String getCompetitionId()
	{
		return this.competitionId;
	}

	public ZonedDateTime getStartTime()
	{
		return this.competition.getStartAt();
	}

	public ZonedDateTime getEndTime()
	{
		return this.competition.getEndAt();
	}

	public void setStartTime(ZonedDateTime startTime)
	{
		this.competition.setStartAt(startTime);
	}

	/**
	 * Returns null for a new draft even after one has loaded.
	 */
	public EditableCompetition getCompetition()
	{
		return (this.competitionId == null) ? null : this.competition;
	}

	public Observable<ContentReference> observeLogo()
	{
		return this.assetStream(CompetitionAssetType.LOGO);
	}

	public Observable<ContentReference> observeAdLarge()
	{
		return this.assetStream(CompetitionAssetType.AD_LARGE);
	}

	public Observable<ContentReference> observeAdSmall()
	{
		return this.assetStream(CompetitionAssetType.AD_SMALL);
	}

	public void setEndTime(ZonedDateTime startTime)
	{
		this.competition.setEndAt(startTime);
	}

	/**
	 * The competition is written only once loaded, so the empty placeholder is never saved; items
	 * are copied into an ArrayList because the Bundle method takes one.
	 */
	@Override
	public void saveState(final Bundle outState)
	{
		super.saveState(outState);

		if(loaded)
			outState.putParcelable(COMPETITION_KEY, this.competition);

		if(this.selectedItemsSubject.hasValue())
		{
			final Object value = this.selectedItemsSubject.getValue();

			final String message = "Suspend items: " + value;
			outState.putParcelableArrayList(SELECTED_ITEMS_KEY, new ArrayList<>(this.selectedItemsSubject.getValue()));
		}
	}

	/**
	 * A restored competition goes through setCompetition with alwaysSave true, which updates the
	 * subject and sets loaded so observable does not fetch again; it also reloads items from the
	 * games, and a saved item list, when present, is emitted as well.
	 */
	@Override
	public void restoreState(Bundle savedInstanceState)
	{
		super.restoreState(savedInstanceState);
		final EditableCompetition competition = savedInstanceState.getParcelable(COMPETITION_KEY);

		if(competition != null)
			this.setCompetition(competition, true);

		final ArrayList<ItemDetails> items = savedInstanceState.getParcelableArrayList(SELECTED_ITEMS_KEY);

		final String message = "Restored items: " + items;

		if(items != null)
			this.selectedItemsSubject.onNext(items);
	}

	public Observable<ContentReference> uploadLogo(File file)
	{
		return this.uploadAsset(CompetitionAssetType.LOGO, file);
	}

	public Observable<ContentReference> uploadAdLarge(File file)
	{
		return this.uploadAsset(CompetitionAssetType.AD_LARGE, file);
	}

	public Observable<ContentReference> uploadAdSmall(File file)
	{
		return this.uploadAsset(CompetitionAssetType.AD_SMALL, file);
	}

	/**
	 * False for a new draft; otherwise true unless the state is null or DRAFT. Example: an
	 * existing competition in ACTIVE state gives true.
	 */
	public boolean isActive()
	{
		if(this.competitionId == null)
			return false;

		return ((this.competition.getState() == null) || (this.competition.getState() == CompetitionState.DRAFT)) == false;
	}

	/**
	 * The exception is built at call time so a report carries this caller's stack trace. A
	 * DescribedException from opening maps is reported as UI-blocking inside doOnNext instead of
	 * ending the stream.
	 */
	public Observable<?> openInMaps(final Context context, final String location)
	{
		final Exception fromHere = new Exception("from here");

		return this.geocoder.geocodeAddress(Locale.getDefault(), location)
		.observeOn(this.schedulers.getMainScheduler())
		.doOnNext(address -> {
				try
				{
					UriUtil.openAddressInMaps(context, address);
				}
				catch(DescribedException e)
				{
					this.reportError(e, fromHere, IErrorHandler.Severity.UI_BLOCKING, new Object(), null, null);
				}
			});
	}

	/**
	 * Does nothing before any item list exists. Removes the item by equals from a copied list,
	 * then keeps only games whose item id differs; games stay as they are when the games list or
	 * the item id is null.
	 */
	public void removeItem(@Nonnull final ItemDetails item)
	{
		if(!this.selectedItemsSubject.hasValue())
			return;

		final List<ItemDetails> value = this.selectedItemsSubject.getValue();

		final List<ItemDetails> nextItems = new ArrayList<>(value);

		nextItems.remove(item);
		this.selectedItemsSubject.onNext(nextItems);

		final List<CompetitionItemReference> games = this.competition.getGames();
		final String id = item.getItemId();

		if((games != null) && (id != null))
		{
			final ArrayList<CompetitionItemReference> nextGames = new ArrayList<>(games.size());

			for(ItemReference game : games)
				if(!id.equals(game.getItemId()))
					nextGames.add((CompetitionItemReference)game);

			this.competition.setGames(nextGames);
		}
	}

	/**
	 * Skips items without an id and items whose id is already selected, so each id is added once.
	 * Example: adding an item whose id matches an entry returns before any change. Otherwise
	 * appends to a new item list and to a new games list, starting from empty when games is null.
	 */
	public void addItem(final ItemDetails item)
	{
		final List<ItemDetails> value;

		if(this.selectedItemsSubject.hasValue())
			value = this.selectedItemsSubject.getValue();
		else
			value = Collections.emptyList();

		final String id = item.getId();

		if(id == null)
			return;

		for(final ItemDetails details : value)
			if(id.equals(details.getId()))
			{
				final String message = "Already selected item: " + item;
				return;
			}

		final List<ItemDetails> nextItems = new ArrayList<>(value);

		nextItems.add(item);
		this.selectedItemsSubject.onNext(nextItems);

		final List<CompetitionItemReference> games = this.competition.getGames();

		final List<CompetitionItemReference> nextGames = new ArrayList<>(
			(games == null)
				? Collections.<CompetitionItemReference>emptyList()
				: games);
		nextGames.add(new CompetitionItemReference(item));
		this.competition.setGames(nextGames);
	}

	public void openCompetitionManagerDetails(final String competitionId)
	{
		this.deviceService.openCompetitionManagerDetails(competitionId);
	}

	/**
	 * Sends the content under the working competition's id read at call time; results arrive on
	 * the main scheduler.
	 */
	public Observable<?> updateAsset(final ContentReference content)
	{
		return this.competitionService.
			uploadContent(this.competition.getId(), null, content)
			.observeOn(this.schedulers.getMainScheduler());
	}

	public Observable<List<ItemDetails>> observeSelectedItems()
	{
		return this.selectedItemsSubject;
	}

	/**
	 * The working copy is set ACTIVE in place first, so that state remains even if the save fails.
	 * A blank address clears the location; otherwise the geocoded latitude and longitude, narrowed
	 * to float, become the location, or null when no address comes back. The default binding
	 * retries the whole method on error.
	 */
	public Observable<String> resolveLocation()
	{
		competition.setState(CompetitionState.ACTIVE);

		final CompetitionLocalisation location = this.competition.getLocalisation();
		final String address = (location == null) ? null : location.getAddress();

		Observable<EditableCompetition> source = null;

		if(TextUtils2.isBlank(address))
		{
			source = Observable.just(this.clearLocation(competition));
		}
		else
		{
			source = this.geocoder.geocodeAddress(Locale.getDefault(), address)
			.map(foundAddress -> {
				// The copy keeps the geocoded location out of the working competition.
				final EditableCompetition nextCompetition = competition.copy();

				nextCompetition.setLocation(
					(foundAddress == null) ? null : new GeoCoordinate((float)foundAddress.getLatitude(), (float)foundAddress.getLongitude()));

				return nextCompetition;
			});
		}

		Observable<String> saved = source.switchMap(nextCompetition ->
			{
				final String competitionId = this.competitionId;
				// A new draft emits the draft id from saveCompetition; an existing competition
				// emits null after its update.
				return (competitionId == null)
					? this.saveCompetition(nextCompetition)
					: this.competitionService.updateItem(competitionId, nextCompetition).<String>map(a -> null);
			});

		saved = saved.compose(this.<String>bindDefault(() -> this.resolveLocation()));
		saved = saved.observeOn(this.schedulers.getMainScheduler());



		return saved;
	}

	/**
	 * Localisation text is written only when title, description, prize or ticker text is
	 * non-blank; an address alone does not trigger it. Example: only an address given leaves the
	 * localisation unchanged. Country, identification mode and the three flags are always set.
	 */
	public void updateDetails(
		final String title,
		final String address,
		final String description,
		final String prize,
		final String tickerText,
		final String countryCode,
		final CompetitionIdentificationMode identificationMode,
		final boolean publicContest,
		final boolean closeAfterPlaying,
		final boolean onlineContest)
	{
		if(
			!TextUtils2.isBlank(title) ||
			!TextUtils2.isBlank(description) ||
			!TextUtils2.isBlank(prize) ||
			!TextUtils2.isBlank(tickerText))
		{
			CompetitionLocalisation details = competition.getLocalisation();
			details = (details == null) ? new CompetitionLocalisation() : details;
			details.setName(title);
			details.setAddress(address);
			details.setDescription(description);
			details.setPrize(prize);
			details.setTickerText(tickerText);

			competition.setLocalisation(details);
		}

		competition.setCountryCode(countryCode);
		competition.setIdentificationMode(identificationMode);
		competition.setPublicCompetition(publicContest);
		competition.setCloseAfterPlaying(closeAfterPlaying);
		competition.setOnlineCompetition(onlineContest);
	}

	/**
	 * Acts only for a new draft that has an id while the working copy is still DRAFT: an empty
	 * draft is dismissed and any other is saved under the draft id. Existing competitions have no
	 * draft value and skip this.
	 */
	@Override
	public void destroy()
	{
		if(this.draftSubject.hasValue())
		{
			final EditableCompetition draft = this.draftSubject.getValue();
			final String draftId = draft.getId();

			if((draftId != null) && (this.competition.getState() == CompetitionState.DRAFT))
			{
				final String message = "Is empty draft: " + competition + ", " + competition.isEmptyDraft();

				if(competition.isEmptyDraft())
					competitionService.dismissNotice(draftId);
				else
					competitionService.saveItem(draftId, competition);
			}
		}

		super.destroy();
	}
}
