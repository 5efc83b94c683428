/*
 * Retrofit client for the current profile's notifications: registering a device, reading counts
 * and pages, and resolving notifications by id. The two reads are @Stale and @Refreshable and
 * return Result wrappers. The two writes are @Cacheable and return untyped Observables.
 */
package app.api;

import live.hatch.data.notification.Notification;

import app.result.Cacheable;
import app.result.Refreshable;
import app.result.Result;
import app.result.Stale;
import app.notification.data.CountData;
import app.notification.data.NotificationEntry;
import app.notification.data.NotificationIdsRequest;
import app.notification.data.NotificationRegisterRequest;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;
import retrofit2.http.PUT;

public interface NotificationService {

    @Cacheable
    @POST("profiles/my/devices")
    Observable<Object> registerDevice(@Body NotificationRegisterRequest registerRequest);

    @Stale
    @Refreshable
    @GET("profiles/my/notifications/count")
    Observable<Result<CountData>> getNotificationCount(@Query("state") Notification.State state);

    /**
     * Paging is by offset, with first sent as skip and count as limit. For example, first=20 and
     * count=10 asks for entries 21 to 30.
     */
    @Stale
    @Refreshable
    @GET("profiles/my/notifications")
    Observable<Result<NotificationEntry>> getNotifications(@Query("skip") int first, @Query("limit") int count);

    @Cacheable
    @PUT("profiles/my/notifications/resolve")
    Observable<Object> resolveNotification(@Body NotificationIdsRequest notificationIdsRequest);
}
