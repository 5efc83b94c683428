/*
 * Drives a management screen for one competition id. The competition stream's games are resolved
 * into item details, and each item expands into rows for the item, its device groups, a
 * create-group entry and a leaderboard entry, joined into one paged list. pagedList refreshes by
 * reloading the competition list and the first page of those rows, and error handlers retry
 * through refresh. publish and unpublish move the state between DRAFT and ACTIVE through the
 * repository, and the remaining actions hand off to the shell navigator.
 */
package app.competition2;

import android.util.Pair;

import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

import live.hatch.data.competition.CompetitionManagerDetailsListItemType;
import live.hatch.data.competition.CompetitionState;
import live.hatch.data.item.ItemDetails;
import live.hatch.service.IErrorHandler;

import app.rx.RefreshController;
import app.paging.CombinedPartialList;
import app.paging.EmptyPartialList;
import app.paging.PartialList;
import app.paging.TransformingPresenter;
import app.paging.PartialList2;
import app.paging.SingleItemPartialListSource;
import app.paging.SwappingPartialListSource;
import app.competition.data.CompetitionItemReference;
import app.competition.data.EditableCompetition;
import app.competition.data.StageDeviceGroup;
import app.catalog.model.ItemReference;
import app.presenter.ItemCatalog;
import app.presenter.CompetitionRepository;
import app.presenter.ShellNavigator;
import app.presenter.SchedulerProvider;
import app.util.RxUtils;

import rx.Observable;
import rx.functions.Action0;

public class CompetitionManagerVM extends CompetitionItemsLoader
{
	/**
	 * Number of rows reloaded from the start of the list on each refresh.
	 */
	public static final int PAGE_SIZE = 20;

	@Nonnull public final String competitionId;
	@Nonnull public final CompetitionRepository competitionService;
	@Nonnull public final ShellNavigator deviceService;
	@Nonnull public final ItemCatalog itemService2;
	@Nonnull public final SchedulerProvider schedulers;
	@Nonnull public final Action0 onComplete;

	/**
	 * Refresh controller whose fetch is fetchPage, built on the repository's item list for this
	 * competition; observeLoading reads its loading state.
	 */
	public final RefreshController<EditableCompetition> pagedList;
	public final Observable<EditableCompetition> competitionStream;
	public final PartialList<Pair<CompetitionManagerDetailsListItemType, Object>> itemList;
	public final Observable<PartialList2<Pair<CompetitionManagerDetailsListItemType, Object>>> listStream;

	public CompetitionManagerVM(
		@Nonnull final IErrorHandler errorHandler,
		@Nonnull final String competitionId,
		@Nonnull final CompetitionRepository competitionService,
		@Nonnull final ShellNavigator deviceService,
		@Nonnull final ItemCatalog itemService,
		@Nonnull final SchedulerProvider schedulers,
		@Nonnull final Action0 onComplete)
	{
		super(errorHandler, itemService);
		this.competitionId = competitionId;
		this.competitionService = competitionService;
		this.deviceService = deviceService;
		this.itemService2 = itemService;
		this.schedulers = schedulers;
		this.onComplete = onComplete;
		this.pagedList = new RefreshController<>(() -> this.fetchPage(), competitionService.observeItemList(competitionId));

		// Errors are handled with a null severity and refresh as the retry action.
		this.competitionStream = competitionService.observeContentDetails(competitionId)
			.compose(this.<EditableCompetition>handleErrors(null, this::refresh))
			.observeOn(schedulers.getMainScheduler());

		// A null or empty games list gives an empty item list at once, since combineLatest over no
		// sources emits no value. Otherwise the list emits only after every item has been fetched
		// at least once.
		final Observable<List<ItemDetails>> competitionContents = this.competitionStream
			.map(competition -> {
				final List<CompetitionItemReference> games = competition.getGames();
				return (games == null) ? Collections.<CompetitionItemReference>emptyList() : games;
				})
			.switchMap(games -> (games.isEmpty() == false)
				? Observable.combineLatest(
					Stream.of(games)
						.map(game -> this.fetchItem(game))
						.toList(),
					CompetitionManagerVM::toItemList)
				: Observable.just(Collections.<ItemDetails>emptyList()));

		// Swapped for a newly built combined list every time the item details change.
		final SwappingPartialListSource<Pair<CompetitionManagerDetailsListItemType, Object>> staticList = new SwappingPartialListSource<>();

		subscriptions.attachObservable(competitionContents.map(this::makePartialList), list -> staticList.swap(list, true));

		this.itemList = staticList;

		this.listStream = this.itemList.get()
			.compose(this.<PartialList2<Pair<CompetitionManagerDetailsListItemType, Object>>>handleErrors(null, this::refresh))
			.observeOn(schedulers.getMainScheduler());
	}

	/**
	 * Unchecked cast over the array combineLatest passes in, whose elements come from fetchItem;
	 * Arrays.asList gives a fixed-size view over it.
	 */
	public static List<ItemDetails> toItemList(Object[] competitions)
	{
		return (List<ItemDetails>)(List<?>)Arrays.asList(competitions);
	}

	/**
	 * Returns the shared empty list for no items. Example: two items give eight sub-lists, in the
	 * order item row, device groups, create-group row, leaderboard row for each item. A null group
	 * page becomes PartialList2.createComplete().
	 */
	private PartialList<Pair<CompetitionManagerDetailsListItemType, Object>> makePartialList(final List<ItemDetails> competitionContents)
	{
		if(competitionContents.isEmpty())
			return (PartialList<Pair<CompetitionManagerDetailsListItemType, Object>>)(PartialList)EmptyPartialList.getInstance();

		final List<PartialList<Pair<CompetitionManagerDetailsListItemType, Object>>> itemLists = new ArrayList<>(competitionContents.size() * 2);

		for(final ItemDetails item : competitionContents)
		{
			itemLists.add(new SingleItemPartialListSource<>(Pair.create(CompetitionManagerDetailsListItemType.ITEM_DETAILS, item)));

			final PartialList<StageDeviceGroup> groupList =
				this.competitionService
					.observeGameItem(this.competitionId, item.getItemId());

			final TransformingPresenter<StageDeviceGroup, Pair<CompetitionManagerDetailsListItemType, Object>>
				transListSource = new TransformingPresenter<>(
					groupList,
					list -> (list == null)
						? PartialList2.createComplete()
						: list.transform(source -> source.map(obj -> Pair.create(CompetitionManagerDetailsListItemType.DEVICE_GROUP, obj))));

			itemLists.add(transListSource);

			itemLists.add(new SingleItemPartialListSource<>(Pair.create(CompetitionManagerDetailsListItemType.CREATE_DEVICE_GROUP, item)));
			itemLists.add(new SingleItemPartialListSource<>(
				Pair.create(CompetitionManagerDetailsListItemType.VIEW_ITEM_LEADERBOARD, item)));
		}

		return new CombinedPartialList<>(itemLists, 20);
	}

	/**
	 * zip emits NO_VALUE each time both the item list source and the reload of rows 0 to PAGE_SIZE
	 * have emitted.
	 */
	private Observable<?> fetchPage()
	{
		return Observable.zip(
			this.competitionService.observeItemList(this.competitionId),
			this.itemList.reloadRange(0, PAGE_SIZE),
			(competition, items) -> RxUtils.NO_VALUE);
	}

	/**
	 * Fetches the exact version named by the reference; errors retry through refresh.
	 */
	private Observable<ItemDetails> fetchItem(final ItemReference reference)
	{
		return this.itemService2.getItem(reference.getItemId(), reference.getItemVersion())
			.compose(this.<ItemDetails>handleErrors(null, this::refresh));
	}

	/**
	 * Opens the leaderboard for the item; an item without an id does nothing.
	 */
	public void hideItem(ItemDetails itemDetails)
	{
		final String id = itemDetails.getItemId();

		if(id != null)
			this.deviceService.openCompetitionLeaderboard(this.competitionId, id);
	}

	/**
	 * Opens device group creation for the item; skipped when the item has no id.
	 */
	public void showItem(ItemDetails itemDetails)
	{
		final String id = itemDetails.getItemId();

		if(id != null)
			this.deviceService.showCreateDeviceGroup(this.competitionId, id);
	}

	/**
	 * Only an ACTIVE competition is moved to DRAFT; for any other state the lambda returns false
	 * without changing it.
	 */
	public Observable<?> unpublish()
	{
		return this.competitionService.observeFilteredItems(
			this.competitionId,
			nextCompetition -> {
				if(nextCompetition.getState() != CompetitionState.ACTIVE)
					return false;

				nextCompetition.setState(CompetitionState.DRAFT);
				return true;
			})
			.observeOn(this.schedulers.getMainScheduler());
	}

	public void removeAsset(StageDeviceGroup deviceGroup)
	{
		competitionService.removeFavorite(deviceGroup.getId());
	}

	public void deleteCompetition()
	{

		deviceService.openCompetitionEditor(competitionId);
	}

	public Observable<EditableCompetition> observeCompetition()
	{
		return this.competitionStream;
	}

	public Observable<PartialList2<Pair<CompetitionManagerDetailsListItemType, Object>>> observeList()
	{
		return this.listStream;
	}

	public PartialList<Pair<CompetitionManagerDetailsListItemType, Object>> getItemList()
	{
		return itemList;
	}

	@Nonnull
	public Observable<Boolean> observeLoading()
	{
		return this.pagedList.observeLoading()
			.observeOn(this.schedulers.getMainScheduler());
	}

	/**
	 * Emitted values are ignored; only the refresh itself matters.
	 */
	public void refresh()
	{
		this.subscribeWith(pagedList.refresh(), RxUtils.noopAction1());
	}

	@Override
	public Action0 getDefaultAction()
	{
		return onComplete;
	}

	/**
	 * Opens the leaderboard with a null item id.
	 */
	public void clearDetails()
	{
		deviceService.openCompetitionLeaderboard(competitionId, null);
	}

	/**
	 * Only a DRAFT competition is moved to ACTIVE; for any other state the lambda returns false
	 * without changing it.
	 */
	public Observable<?> publish()
	{
		return this.competitionService.observeFilteredItems(
			this.competitionId,
			nextCompetition -> {
				if(nextCompetition.getState() != CompetitionState.DRAFT)
					return false;

				nextCompetition.setState(CompetitionState.ACTIVE);
				return true;
			})
			.observeOn(this.schedulers.getMainScheduler());
	}
}
