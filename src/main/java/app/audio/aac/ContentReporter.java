/*
 * Sends content reports for comments, profile pictures, profile backgrounds and hatches through a
 * ContentReportService proxy that the constructor builds from the auth token stream and the shared
 * data services. Every report Observable is passed through mapConflictError, so an HTTP 409 answer
 * arrives as AlreadyReportedException. Most methods hand the Observable back for the caller to
 * subscribe to. sendSocialMessage instead subscribes itself to a profile-picture report on the
 * main scheduler and shows the outcome as a toast.
 */
package app.audio.aac;

import android.content.Context;
import android.widget.Toast;

import live.hatch.R;
import live.hatch.base.NetworkRequestProxy;
import live.hatch.data.contentreport.ContentReportAction;
import live.hatch.exceptions.AlreadyReportedException;

import app.api.ContentReportService;
import app.report.CommentReportAction;
import app.report.HatchReportAction;
import app.report.ProfileReportAction;
import app.presenter.DataServices;
import app.presenter.SchedulerProvider;
import app.presenter.SocialPresenter;
import app.presenter.ViewStateProvider;
import app.signin.auth.AuthController;
import app.util.NetworkUtil;
import app.util.RxUtils;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;

public class ContentReporter extends DelegatingLifecycle implements SocialPresenter {
/**
 * Request interface produced by reportProxy.getProxy(). Both fields are set once in the
 * constructor, so every report goes through the same proxy.
 */
public final ContentReportService reportApi;
public final NetworkRequestProxy<ContentReportService,
        ContentReportService, String> reportProxy;

public final Context context;
/**
 * Supplies the main scheduler, so the toast callbacks in sendSocialMessage run on the UI thread.
 */
public final SchedulerProvider schedulerProvider;

public ContentReporter(Context context, ViewStateProvider viewStateProvider,
        AuthController authController, DataServices dataServices, SchedulerProvider schedulerProvider) {
    this.context = context;
    this.schedulerProvider = schedulerProvider;

    // The proxy takes the token stream and the auth controller, so report calls are issued with
    // the current credentials.
    reportProxy = new NetworkRequestProxy<>(ContentReportService.class, ContentReportService.class,
            authController.observeTokens(), dataServices, viewStateProvider, authController);
    reportApi = reportProxy.getProxy();
}

/**
 * Transformer that rewrites only errors. A 409 becomes AlreadyReportedException, and any other
 * error is rethrown through Exceptions.propagate, which can wrap checked exceptions. For example,
 * a 409 reaches onError as AlreadyReportedException, while a 500 keeps its original exception.
 */
public static <T> Observable.Transformer<T, T> mapConflictError() {
    // onErrorReturn is used only for its error hook: both branches throw, so no fallback value is
    // ever emitted.
    return observable -> observable.onErrorReturn(e -> {
        if (NetworkUtil.hasHttpCode(e, 409)) {
            throw Exceptions.propagate(new AlreadyReportedException());
        }
        throw Exceptions.propagate(e);
    });
}

@Override
public Observable<?> loadSocialFeed(final String commentId, final String itemId, final String message) {
    return reportApi.reportChat(new CommentReportAction(ContentReportAction.Type.HATCH_COMMENT,
            commentId, itemId, message))
            .compose(mapConflictError());
}

@Override
public void sendSocialMessage(final String gameId, final String itemId) {
    // Reports the profile picture through loadReactions and observes the result on the main
    // scheduler, because Toast must be shown from the UI thread.
    SubscribeHelper.subscribeWith(loadReactions(gameId, itemId).observeOn(schedulerProvider.getMainScheduler()), new
            Subscriber<Object>() {
                @Override
                public void onCompleted() {
                    Toast.makeText(context, R.string.profile_report_completed, Toast
                            .LENGTH_SHORT).show();
                }

                @Override
                public void onError(Throwable throwable) {
                    // Unwraps to the root cause because the conflict error may arrive wrapped by
                    // Exceptions.propagate. An HTTP 409 shows the "already reported" message, and
                    // any other failure shows the generic error message.
                    if (RxUtils.rootCause(throwable) instanceof AlreadyReportedException) {
                        Toast.makeText(context, R.string.profile_report_already_reported, Toast
                                .LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, R.string.profile_report_error, Toast.LENGTH_SHORT)
                                .show();
                    }
                }

                // The report's emitted value is ignored; only completion or error decides which
                // toast appears.
                @Override
                public void onNext(Object o) {
                }
            });
}

@Override
public Observable<?> loadMessages(final String loadContentId, final String itemId) {
    // Reports with type PROFILE_BACKGROUND, passing both ids into ProfileReportAction unchanged.
    return reportApi.reportProfile(new ProfileReportAction(ContentReportAction.Type
            .PROFILE_BACKGROUND, loadContentId, itemId)).compose(mapConflictError());
}

@Override
public Observable<?> loadReactions(final String instance, final String category) {
    // Same request shape as loadMessages, but with type PROFILE_PICTURE. sendSocialMessage relies
    // on this method.
    return reportApi.reportProfile(new ProfileReportAction(ContentReportAction.Type
            .PROFILE_PICTURE, instance, category)).compose(mapConflictError());
}

@Override
public Observable<?> loadComments(final String gameId, final String instanceId) {
    // Reports a whole hatch, with type HATCH, through the separate reportGame endpoint.
    return reportApi.reportGame(new HatchReportAction(ContentReportAction.Type.HATCH, gameId,
            instanceId)).compose(mapConflictError());
}
}
