/*
 * Posts the app's version info to apk/check and emits the update info the server returns.
 */
package app.api;

import q.a.i3.playroom.UpdateInfo;
import q.a.i3.playroom.VersionInfo;

import app.result.Cacheable;

import rx.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApkCheckApi {
    @Cacheable
    @POST("apk/check")
    Observable<UpdateInfo> checkApk(@Body VersionInfo info);
}
