/*
 * Declares a Retrofit client whose three calls all POST to the same content-reports path. They
 * differ only in the report body type sent (profile, hatch or comment), and each returns an Rx
 * Observable of an untyped response.
 */
package app.api;

import app.result.Cacheable;
import app.report.CommentReportAction;
import app.report.HatchReportAction;
import app.report.ProfileReportAction;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface ContentReportService {

    @Cacheable
    @POST("content-reports")
    Observable<Object> reportProfile(@Body ProfileReportAction reportProfileAction);

    @Cacheable
    @POST("content-reports")
    Observable<Object> reportGame(@Body HatchReportAction reportGameAction);

    @Cacheable
    @POST("content-reports")
    Observable<Object> reportChat(@Body CommentReportAction reportCommentAction);
}
