/*
 * Base for playroom data access: it builds a NetworkRequestProxy for PlayroomApi against the
 * configured playroom endpoint and keeps the current playroom in playroomSubject.
 * observePlayroomList loads the active playroom and pushes each result's data back into the
 * subject. observeGameSessions and observeItemList read the subject once through getActivePlayroom
 * and load data for that playroom. When no playroom is known, these methods emit a Result with
 * null data instead of calling the network.
 */
package app.playroom;

import live.hatch.base.NetworkRequestProxy;
import live.hatch.data.gamesession.GameSession;
import live.hatch.data.item.ItemDetails;
import live.hatch.data.playroom.Playroom;
import live.hatch.service.IErrorHandler;

import app.api.PlayroomApi;
import app.result.Result;
import app.presenter.AppConfig;
import app.presenter.DataServices;
import app.presenter.PlayroomDataSource;
import app.presenter.ViewStateProvider;
import app.signin.auth.AuthController;
import app.audio.aac.DelegatingLifecycle;
import app.util.PlayroomTransformer;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public abstract class PlayroomSessionService
		extends DelegatingLifecycle
		implements PlayroomDataSource {
	
	public static final String TAG = "Playroom-BPS";
	public final IErrorHandler errorHandler;
	public final NetworkRequestProxy<PlayroomApi, PlayroomApi, String> proxy;
	public final AuthController sessionContext;
	/**
	 * Starts out holding null, so each new subscriber gets a value at once; only
	 * observePlayroomList writes to it.
	 */
	public final BehaviorSubject<Playroom> playroomSubject = BehaviorSubject.create((Playroom) null);
	/**
	 * Serialises onNext calls on playroomSubject, since Rx subjects must not receive onNext from
	 * several threads at once.
	 */
	public final Object lock = new Object();
	
	public final PlayroomApi apiService;
	
	public PlayroomSessionService(AuthController sessionContext,
	                              DataServices dataServices,
	                              ViewStateProvider viewStateProvider,
	                              AppConfig appConfig,
	                              IErrorHandler errorHandler) {
		
		this.errorHandler = errorHandler;
		this.proxy = new NetworkRequestProxy<>(
				PlayroomApi.class,
				PlayroomApi.class,
				sessionContext.observeTokens(),
				dataServices,
				viewStateProvider,
				sessionContext,
				appConfig.getPlayroomEndpoint()
		);
		this.apiService = proxy.getProxy();
		
		this.sessionContext = sessionContext;
	}
	
	public Observable<?> fetchPlayroomStatus(String id) {
		// Calls leavePlayroom for id and passes its emissions on unchanged.
		return apiService.leavePlayroom(id);
	}
	
	public Observable<Result<Playroom>> fetchPlayroom(String id) {
		return apiService.getPlayroom(id)
				.doOnNext(result -> {
					// Debug text only; it is not written anywhere
					String message = "getPlayroomByIdOrNull result=" + result;
				});
	}
	
	@Override
	public Observable<Result<GameSession>> observeGameSessions() {
		return getActivePlayroom()
				.take(1)
				.switchMap(playroom -> {
					if (playroom == null || playroom.getPlayroomId() == null) {
						return Observable.just(new Result<>((GameSession) null, true));
					}
				
					return proxy.withNormalRefresh(api -> api.getGameSession(playroom.getPlayroomId())
							.compose(Result.mapData(gameSessionModel -> {
								if (gameSessionModel == null) {
									return null;
								}
							
								// The session is built from the model, then given the playroom id
								// and the client id that PlayroomTransformer picks from the
								// players.
								GameSession gameSession = new GameSession(gameSessionModel);
								
								gameSession.setPlayroomId(playroom.getPlayroomId());
								gameSession.setClientId(PlayroomTransformer.selectedName(playroom.getPlayers()));
								return gameSession;
							}))
					);
				});
	}
	
	@Override
	public Observable<Playroom> getActivePlayroom() {
		// PLAYROOM_TRANSFORMER runs before distinctUntilChanged, so equal consecutive results of
		// the transform are emitted once.
		return playroomSubject
				.asObservable()
				.doOnNext(playroom -> {
					// Debug text only; it is not written anywhere
					String message = "Emitting playroom: " + playroom;
				})
				.compose(PlayroomTransformer.PLAYROOM_TRANSFORMER)
				.distinctUntilChanged();
	}

	public Observable<Result<ItemDetails>> getItems(String id) {
		return apiService.getPlayroomItem(id);
	}
	
	@Override
	public Observable<Result<ItemDetails>> observeItemList() {
		return getActivePlayroom()
				.take(1)
				.switchMap(playroom -> {
					if (playroom != null) {
						// Forced: a normal refresh within 5 s of the last one hands back that result,
						// such as the ended game's 404, and the next game's item would stay unknown.
						return proxy.withForceRefresh(api -> api.getPlayroomItem(playroom.getPlayroomId()));
					}
					
					return Observable.just(new Result<>((ItemDetails) null, true));
				});
	}
	
	@Override
	public Observable<Result<Playroom>> observePlayroomList() {
		return getActivePlayroom()
				.take(1)
				.switchMap(playroom -> {
					if (playroom != null) {
						
						Observable<Result<Playroom>> playroomObservable = proxy.withNormalRefresh((PlayroomApi
								api) -> api.getPlayroom(playroom.getPlayroomId()));
						
						return playroomObservable;
					}
					
					return Observable.just(new Result<>((Playroom) null, true));
				})
				.doOnNext(playroom -> {
					synchronized (lock) {
						// Every emitted Result updates the subject with its data, including the
						// null-data one, so getActivePlayroom subscribers then receive null.
						this.playroomSubject.onNext(playroom.getData());
					}
				});
	}
}
