/*
 * Shows one stage device group by id: items streams the repository's group with UI-blocking error
 * handling, and refresh asks the repository for fresh details. Resuming the screen and each error
 * retry both go through refresh.
 */
package app.competition2;

import javax.annotation.Nonnull;

import live.hatch.service.IErrorHandler;

import app.competition.data.StageDeviceGroup;
import app.presenter.CompetitionRepository;
import app.presenter.SchedulerProvider;
import app.util.RxUtils;
import app.viewmodel.BaseViewModel;

import rx.Observable;

public class ItemRefreshVM extends BaseViewModel
{
	@Nonnull public final CompetitionRepository itemStore;
	@Nonnull public final String itemId;
	@Nonnull public final Observable<StageDeviceGroup> items;

	public ItemRefreshVM(@Nonnull final IErrorHandler errorHandler,
		@Nonnull final String itemId,
		@Nonnull final CompetitionRepository itemStore,
		@Nonnull final SchedulerProvider schedulers)
	{
		super(errorHandler);
		this.itemId = itemId;
		this.itemStore = itemStore;
		this.items = itemStore.observeGame(itemId)
			.compose(handleErrors(IErrorHandler.Severity.UI_BLOCKING, this::refresh))
			.observeOn(schedulers.getMainScheduler());
	}

	/**
	 * Each call attaches another subscription whose values are discarded; it only triggers the
	 * fetch that items then reflects.
	 */
	private void refresh()
	{
		subscriptions.attachObservable(
			itemStore.observeGameDetails(this.itemId),
			RxUtils.noopAction1());
	}

	public Observable<StageDeviceGroup> getItems()
	{
		return items;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		refresh();
	}
}
