/*
 * Declares access to shared posts: load one post on a scheduler, fetch posts for an item path as a
 * Result list, refresh an item's content, update points with a rating, observe the service's
 * publishing state, clear failed state and disconnect.
 */
package app.presenter;

import java.util.List;

import live.hatch.service.ISharedContentService;

import app.hatch.model.Post;
import app.result.Result;

import rx.Observable;
import rx.Scheduler;

public interface SharedContentGateway {
    void disconnect();

    void clearFailedState();

    Observable<Post> loadContent(Post post, Scheduler postDelay);

    Observable<ISharedContentService.PublishingState> observePublishingState();

    Observable<?> updatePoints(String s, int rating);

    Observable<?> refreshItemContent(String s);

    Observable<Result<List<Post>>> fetchContentForItem(String path);
}
