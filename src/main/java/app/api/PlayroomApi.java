/*
 * Retrofit declarations for playrooms: joining with a PIN request, reading a playroom, its item
 * and its game session, and posting, deleting or leaving. The GET reads are @Fetchable and
 * @Refreshable and emit a Result wrapper, and the remaining calls are @Cacheable. The game-session
 * route is used with GET, POST and DELETE, which differ only by HTTP method.
 */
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

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface PlayroomApi {

    @Fetchable
    @Refreshable
    @GET("playrooms/{playroomId}")
    Observable<Result<Playroom>> getPlayroom(@Path("playroomId") String playroomId);

    /**
     * Sends the PIN request as the JSON body and decodes the Playroom directly, without a Result
     * wrapper.
     */
    @Cacheable
    @POST("playrooms/join")
    Observable<Playroom> joinPlayroom(@Body PinCodeRequest pin);

    @Cacheable
    @POST("playrooms/{playroomId}/game-session")
    Observable<Object> postGameSession(@Path("playroomId") String playroomId, @Body GameSession gameSession);

    @Fetchable
    @Refreshable
    @GET("playrooms/{playroomId}/item")
    Observable<Result<ItemDetails>> getPlayroomItem(@Path("playroomId") String playroomId);

    /**
     * The single path segment accepts whatever string the caller passes, so one route serves both
     * a playroom id and a PIN.
     */
    @Cacheable
    @POST("playrooms/{playroomIdOrPin}/leave")
    Observable<Object> leavePlayroom(@Path("playroomIdOrPin") String playroomIdOrPin);

    @Cacheable
    @POST("playrooms/{playroomId}/pincode")
    Observable<Result<PinCode>> getPincode(@Path("playroomId") String playroomId);

    @Cacheable
    @DELETE("playrooms/{playroomId}")
    Observable<Object> deletePlayroom(@Path("playroomId") String playroomId);

    @Cacheable
    @POST("playrooms")
    Observable<Playroom> getPlayrooms();

    @Cacheable
    @DELETE("playrooms/{playroomId}/game-session")
    Observable<Object> deleteGameSession(@Path("playroomId") String playroomId);

    @Fetchable
    @Refreshable
    @GET("playrooms/{playroomId}/game-session")
    Observable<Result<GameSession>> getGameSession(@Path("playroomId") String playroomId);
}
