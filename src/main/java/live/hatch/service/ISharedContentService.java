/*
 * Declares a resumable shared-content service that also serves as a SharedContentGateway. Besides
 * publishing, renaming, removing, chat sharing and file or thumbnail uploads, it fetches content
 * lists, details and comment data. The fetch methods emit Result wrappers with typed payloads,
 * while most changing calls return Observable<?> with no typed value. PublishingState gives the
 * values taken by setPublishingState, with int codes 0 to 3 decoded through EnumLookup.
 */
package live.hatch.service;

import java.util.List;

import app.rx.EnumLookup;
import app.rx.IntValueProvider;
import app.paging.PartialList;
import app.result.Result;
import app.hatch.model.Comment;
import app.hatch.model.CommentWithContext;
import app.hatch.model.CommentsList;
import app.hatch.model.GivenLike;
import app.hatch.model.Post;
import app.links.model.TextWithTags;
import app.rx.ResumableComponent;
import app.presenter.SharedContentGateway;

import rx.Observable;
import rx.functions.Action1;

/**
 * Service management of shared content.
 */
public interface ISharedContentService extends ResumableComponent, SharedContentGateway {
    /**
     * Takes the enum itself; PublishingState.from turns a stored int code back into a state.
     */
    void setPublishingState(PublishingState state);
    Observable<?> shareContent(String chatId, String contentId);
    Observable<?> uploadFile(String contentId, Comment comment);

    Observable<Result<CommentWithContext>> fetchContentDetails(String contentId, String commentId);

    /**
     * Same parameters and result type as fetchContentDetails.
     */
    Observable<Result<CommentWithContext>> fetchContentPage(String contentId, String commentId);

    /**
     * Delivers Post values through a callback and returns void, so there is no returned
     * subscription to end.
     */
    void subscribeContent(String contentId, Action1<Post> contentAction);

    Observable<Result<List<GivenLike>>> fetchCategories(String sharedContentId);

    Observable<Result<CommentsList>> fetchPublishingInfo(String contentId);

    Observable<Result<List<Post>>> fetchContentList(String userId);

    Observable<Result<Post>> fetchSharedContent(String contentId);

    Observable<?> renameContent(String contentId, String newName);

    Observable<?> publishContent(Post content);

    Observable<?> unshareContent(String chatId, String contentIds);

    Observable<?> removeContent(String contentId);

    public enum PublishingState implements IntValueProvider {
        /**
         * Nothing is being published.
         */
        NONE(0),

        /**
         * Publishing is in progress.
         */
        PROCESSING(1),

        /**
         * The last publishing attempt has failed.
         */
        FAILED(2),

        /**
         * The last publishing attempt was successful.
         */
        COMPLETED(3);


        /**
         * Codes run 0 to 3 in declaration order and so equal ordinal() today; stored data should
         * use intValue, which stays fixed if constants are reordered, while ordinal() would shift.
         */
        public final int intValue;

        PublishingState(int intValue) {
            this.intValue = intValue;
        }

        public static PublishingState from(int value) {
            // Decodes through EnumLookup with NONE as the third argument.
            return EnumLookup.findByIntValue(values(), value, NONE);
        }

        @Override
        public int getIntValue() {
            return intValue;
        }
    }

    Observable<?> checkContentStatus(String sharedContentId);

    Observable<Result<List<Post>>> fetchContentForProfile(String userId);

    Observable<?> cancelPublishing(String s);

    Observable<?> updateContent(Post content, String changedAttribute, int deleted, int inserted, TextWithTags changedValue);

    /**
     * Returns a PartialList directly instead of an Observable.
     */
    PartialList<Post> contentFlow();

    Observable<?> uploadThumbnail(String sharedContentId, Comment comment);

    /**
     * Same parameters and return type as removeContent.
     */
    Observable<?> deleteContent(String contentId);
}
