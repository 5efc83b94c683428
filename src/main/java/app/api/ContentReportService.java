package app.api;

import app.result.Cacheable;
import app.report.CommentReportAction;
import app.core.model.report.GameReportAction;
import app.report.ProfileReportAction;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * All three report kinds post to the same content-reports path; only the body type tells them
 * apart.
 */
public interface ContentReportService {

    @Cacheable
    @POST("content-reports")
    Observable<Object> reportProfile(@Body ProfileReportAction reportProfileAction);

    @Cacheable
    @POST("content-reports")
    Observable<Object> reportGame(@Body GameReportAction reportGameAction);

    @Cacheable
    @POST("content-reports")
    Observable<Object> reportChat(@Body CommentReportAction reportCommentAction);
}
