package app.api;

import app.result.Cacheable;
import app.result.Fetchable;
import app.result.Refreshable;
import app.result.Result;

import live.hatch.data.gamesession.GameSession;
import live.hatch.data.item.ItemDetails;
import live.hatch.data.playroom.Playroom;

import q.a.i3.playroom.PinCode;
import q.a.i3.playroom.PinCodeRequest;

import rx.Observable;

import u.f0.a;

/**
 * Path placeholder names must match the argument annotation values exactly; rename both together.
 */
public interface PlayroomApi {

    @Fetchable
    @Refreshable
    @u.f0.e_2("playrooms/{playroomId}")
    Observable<Result<Playroom>> getPlayroom(@u.f0.q_2("playroomId") String playroomId);

    @Cacheable
    @u.f0.m_2("playrooms/join")
    Observable<Playroom> joinPlayroom(@a PinCodeRequest pin);

    /**
     * This game-session path is shared with deleteGameSession and getGameSession, so keep all
     * three strings in step.
     */
    @Cacheable
    @u.f0.m_2("playrooms/{playroomId}/game-session")
    Observable<Object> postGameSession(@u.f0.q_2("playroomId") String playroomId, @a GameSession gameSession);

    @Fetchable
    @Refreshable
    @u.f0.e_2("playrooms/{playroomId}/item")
    Observable<Result<ItemDetails>> getPlayroomItem(@u.f0.q_2("playroomId") String playroomId);

    /**
     * The one path slot takes either a playroom id or a pin.
     */
    @Cacheable
    @u.f0.m_2("playrooms/{playroomIdOrPin}/leave")
    Observable<Object> leavePlayroom(@u.f0.q_2("playroomIdOrPin") String playroomIdOrPin);

    /**
     * Unlike joinPlayroom, the pin code comes back wrapped in Result.
     */
    @Cacheable
    @u.f0.m_2("playrooms/{playroomId}/pincode")
    Observable<Result<PinCode>> getPincode(@u.f0.q_2("playroomId") String playroomId);

    @Cacheable
    @u.f0.b("playrooms/{playroomId}")
    Observable<Object> deletePlayroom(@u.f0.q_2("playroomId") String playroomId);

    @Cacheable
    @u.f0.m_2("playrooms")
    Observable<Playroom> getPlayrooms();

    @Cacheable
    @u.f0.b("playrooms/{playroomId}/game-session")
    Observable<Object> deleteGameSession(@u.f0.q_2("playroomId") String playroomId);

    @Fetchable
    @Refreshable
    @u.f0.e_2("playrooms/{playroomId}/game-session")
    Observable<Result<GameSession>> getGameSession(@u.f0.q_2("playroomId") String playroomId);
}
