/*
 * Joins a stage device group by code and opens its stage. Each refresh signal from the auth
 * controller looks up the group by code, then loads the competition and the item in parallel and
 * packs all three into a triple. Not-found errors are logged for analytics, errors go through
 * bindDefault with a retry that rebuilds the whole chain, and a successful triple is logged,
 * passed to the navigator and followed by onComplete.
 */
package app.competition2;

import java.util.Collections;
import java.util.Map;

import javax.annotation.Nonnull;

import live.hatch.data.LogStream;
import live.hatch.data.item.ItemDetails;
import live.hatch.exceptions.NotFoundException;
import live.hatch.service.IErrorHandler;

import org.apache.commons.lang3.tuple.ImmutableTriple;
import org.apache.commons.lang3.tuple.Triple;

import app.result.Result;
import app.competition.data.Competition;
import app.competition.data.StageDeviceGroup;
import app.presenter.EventLogger;
import app.presenter.ItemCatalog;
import app.presenter.CompetitionRepository;
import app.presenter.ShellNavigator;
import app.signin.auth.AuthController;
import app.presenter.SchedulerProvider;
import app.util.RxUtils;
import app.viewmodel.BaseViewModel;

import rx.Observable;
import rx.functions.Action0;

public class JoinDeviceGroupVM extends BaseViewModel
{
	@Nonnull public final CompetitionRepository deviceGroupStore;
	@Nonnull public final ShellNavigator sessionManager;
	@Nonnull public final ItemCatalog itemService;
	@Nonnull public final AuthController competitionService;
	@Nonnull public final EventLogger analyticsLog;
	@Nonnull public final SchedulerProvider schedulers;
	@Nonnull public final Action0 onComplete;

	public JoinDeviceGroupVM(@Nonnull final IErrorHandler errorHandler,
		@Nonnull final CompetitionRepository deviceGroupStore,
		@Nonnull final ShellNavigator sessionManager,
		@Nonnull final ItemCatalog itemService,
		@Nonnull final AuthController competitionService,
		@Nonnull final EventLogger analyticsLog,
		@Nonnull final SchedulerProvider schedulers,
		@Nonnull final Action0 onComplete)
	{
		super(errorHandler);
		this.deviceGroupStore = deviceGroupStore;
		this.sessionManager = sessionManager;
		this.itemService = itemService;
		this.competitionService = competitionService;
		this.analyticsLog = analyticsLog;
		this.schedulers = schedulers;
		this.onComplete = onComplete;
	}

	/**
	 * Puts competition left, item middle and group right, the order the navigation calls read
	 * back.
	 */
	public static Triple<Competition, ItemDetails, StageDeviceGroup> makeTriple(
		final StageDeviceGroup dg,
		final Competition compDetails,
		final ItemDetails itemDetails)
	{
		return new ImmutableTriple<>(compDetails, itemDetails, dg);
	}

	/**
	 * Cold: nothing runs until subscribed. switchMap drops an in-flight lookup when the auth
	 * controller emits again, and linkedMode picks showTournamentStage over openTournamentStage.
	 */
	public Observable<?> joinDeviceGroup(String code, boolean linkedMode)
	{
		return competitionService.observeRefresh()
			.switchMap(__ -> deviceGroupStore.fetchGameDetails(code))
			.switchMap(deviceGroup -> {
				final String competitionId = deviceGroup.getCompetitionId();
				// get competition and item details in parallel
				return Observable.zip(
					deviceGroupStore.observeUserProfile(competitionId)
						.compose(Result.getOrThrow()),
					itemService.getItem(deviceGroup.getItemId(), null)
						.compose(Result.getOrThrow()),
					(competition, itemDetails) -> makeTriple(deviceGroup, competition, itemDetails));
			})
			.observeOn(schedulers.getMainScheduler())
			.doOnError(t -> {
				// doOnError only observes, so the error still reaches bindDefault after a
				// not-found case is logged.
				final NotFoundException e = RxUtils.castCause(t, NotFoundException.class);

				if(e != null)
					analyticsLog.logStreamWithContext(LogStream.USER, "APP_NOTFOUND_DEVICEGROUP", Collections.singletonMap("code", code));
			})
			.compose(this.<Triple<Competition, ItemDetails, StageDeviceGroup>>bindDefault(() -> joinDeviceGroup(code, linkedMode)))
			.doOnNext(triple -> {
				final Map<String, String> params = Collections.singletonMap("code", code);

				analyticsLog.logStreamWithContext(LogStream.USER, "APP_JOIN_DEVICEGROUP", params);

				if(linkedMode)
					sessionManager.showTournamentStage(triple.getLeft(), triple.getMiddle(), triple.getRight());
				else
					sessionManager.openTournamentStage(triple.getLeft(), triple.getMiddle(), triple.getRight());

				onComplete.call();
			});
	}
}
