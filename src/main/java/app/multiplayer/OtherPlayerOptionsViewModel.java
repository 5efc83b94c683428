/*
 * Drives the options sheet for another player: it tracks the current group and whether the
 * signed-in user leads it, and turns those into a can-manage flag and the person action to show.
 * Both come from the group stream combined with the own profile ID, and both stay on the main
 * scheduler. Button methods log where needed and hand an action object for profileId to the
 * request dispatcher at UI_BLOCKING severity, while reporting leaves the current screen first.
 */
package app.multiplayer;

import live.hatch.data.LogStream;
import live.hatch.data.multiplayer.GroupMemberRole;
import live.hatch.data.multiplayer.GroupPersonAction;
import live.hatch.service.IErrorHandler;

import app.account.action.BlockUserAction;
import app.account.action.RemoveEntryAction;
import app.account.action.ReportUserAction;
import app.account.action.SendMessageAction;
import app.multiplayer.group.ProfileGroup;
import app.presenter.ContentNavigator;
import app.presenter.ContentRepository;
import app.presenter.ErrorReporter;
import app.presenter.AccountService;
import app.presenter.EventLogger;
import app.presenter.SchedulerProvider;
import app.util.ListUtil;

import rx.Observable;
import rx.functions.Action0;

public class OtherPlayerOptionsViewModel extends AbstractProfileInviteViewModel {

	public final ErrorReporter requestDispatcher;
	public final ContentNavigator reportService;

	public final Observable<Boolean> canManage;
	public final Observable<GroupPersonAction> personActionStream;

	public OtherPlayerOptionsViewModel(IErrorHandler errorHandler, String context, String profileId,
									   AccountService partyService,
									   ContentRepository dataService,
									   ErrorReporter requestDispatcher, ContentNavigator reportService,
									   EventLogger analytics, SchedulerProvider schedulers,
									   boolean showAction) {
		super(errorHandler, context, profileId, dataService, analytics, schedulers);

		this.requestDispatcher = requestDispatcher;
		this.reportService = reportService;

		Observable<ProfileGroup> groupStream = partyService.observeCurrentGroup()
				.compose(handleErrorsForCall(IErrorHandler.Severity.UI_BLOCKING, () -> partyService.fetchCurrentGroup()))
				.observeOn(schedulers.getMainScheduler());

		// Leader means the group exists and the own profile's role is LEADER; distinctUntilChanged
		// stops repeated group updates with the same role from re-emitting.
		Observable<Boolean> isLeaderStream = Observable.combineLatest(groupStream,
				dataService.getOwnProfileId()
						.compose(handleErrorsForCall(IErrorHandler.Severity.UI_BLOCKING, dataService::fetchOwnProfile))
						.observeOn(schedulers.getMainScheduler()),
				(g, selfId) -> g != null && g.getMemberRole(selfId) == GroupMemberRole.LEADER)
				.distinctUntilChanged()
				.observeOn(schedulers.getMainScheduler());

		// Managing needs both: the user leads the group, and the player identified by context has
		// some role in it.
		canManage = Observable.combineLatest(isLeaderStream,
				groupStream.map(group -> group != null && group.getMemberRole(context) != null),
				(isLeader, inGroup) -> isLeader && inGroup);

		if (showAction) {
			// Decision order: no group gives INVITE; a member gives KICK to a leader and IN_PARTY
			// to others; an invited player gives CANCEL_INVITE; anyone else gives INVITE.
			personActionStream = Observable.combineLatest(groupStream, isLeaderStream,
					(group, isLeader) -> {
						if (group == null) {
							return GroupPersonAction.INVITE;
						} else if (group.hasMember(context)) {
							return isLeader ? GroupPersonAction.KICK : GroupPersonAction.IN_PARTY;
						} else if (group.hasInvitationFor(context)) {
							return GroupPersonAction.CANCEL_INVITE;
						} else {
							return GroupPersonAction.INVITE;
						}
					});
		} else {
			// With showAction false a single null is emitted, so subscribers must accept a null
			// action.
			personActionStream = Observable.just(null);
		}

		logEvent("APP_OPEN_OTHERPLAYEROPTIONS");
	}

	private void logEvent(String event) {
		analytics.logStreamWithContext(LogStream.USER, event, ListUtil.mapOf("context", context,
				"profileId", profileId));
	}

	public void promoteToLeader() {
		requestDispatcher.reportError(new ReportUserAction(profileId), IErrorHandler.Severity.UI_BLOCKING);
	}

	public Observable<GroupPersonAction> getPersonAction() {
		return personActionStream;
	}

	public void sendInvite() {
		logEvent("APP_INVITE_GROUPFROMMULTIPLAYER");

		requestDispatcher.reportError(new SendMessageAction(profileId, null), IErrorHandler.Severity.UI_BLOCKING);
	}

	public void cancelInvite() {
		requestDispatcher.reportError(new RemoveEntryAction(profileId), IErrorHandler.Severity.UI_BLOCKING);
	}

	public void kickPlayer() {
		requestDispatcher.reportError(new BlockUserAction(profileId), IErrorHandler.Severity.UI_BLOCKING);
	}

	public void reportPlayer(Action0 navigateAwayCallback) {
		logEvent("APP_REPORT_MULTIPLAYERPLAYER");
		// The callback runs before the report screen opens, so the current screen is left first.
		navigateAwayCallback.call();
		reportService.showReportProfile(profileId);
	}

	public Observable<Boolean> getCanManage() {
		return canManage;
	}
}
