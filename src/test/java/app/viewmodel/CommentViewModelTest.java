/*
 * Builds a CommentViewModel from the application's own services for post h1, with a TestBackend
 * answering the profile, comment list and comment post. It loads a cached Post through the content
 * service into a BehaviorSubject, posts a comment holding a mention and a hashtag token, waits for
 * the POST request, then waits for the view model's comments and the cached post to carry links.
 */
package app.viewmodel;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import live.hatch.HatchApplication;
import live.hatch.TestBackend;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import app.hatch.model.CommentsList;
import app.hatch.model.Post;
import app.links.model.TextWithTags;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Commenting on a post, with the services the comments screen hands its view model: the comment
 * is posted to that post on the backend, the app's own mention token kept, and once stored the
 * post's comments are loaded again, whose links give its new hashtag the id its tag page needs,
 * in the comments page and in the cached post its row on the game's page links its comments with.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentViewModelTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        // Stores a signed-in session first, so the app treats the user as signed in when it calls
        // the backend.
        TestBackend.signIn();
        backend = new TestBackend() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // When the comment is posted, the GET answer for the comments is swapped for one
                // holding the new comment and a hashtag link with entity id t9, so only the reload
                // after posting sees links; the first load gets an empty list.
                if (request.getRequestLine().startsWith("POST /hatches/h1/comments")) {
                    answer("GET /hatches/h1/comments", "{\"comments\":[{\"_id\":\"c1\",\"content\":\"Nice game {{{#glitchless}}}\"}],\"links\":{\"hashtags\":[{\"entityId\":\"t9\",\"value\":\"glitchless\"}]}}");
                }
                // The parent dispatch then looks the request up in the answers map, so the POST
                // itself still gets its canned reply.
                return super.dispatch(request);
            }
        }
                .answer("GET /profiles/my", "{\"_id\":\"u1\",\"name\":\"Me\"}")
                .answer("GET /hatches/h1/comments", "{\"comments\":[]}")
                .answer("POST /hatches/h1/comments", "{\"content\":\"Nice game\"}")
                .start();
    }

    @After
    public void tearDown() throws Exception {
        // Shutting the server down frees port 8080 for the next test's backend.
        backend.stop();
    }

    @Test
    public void postCommentSendsItToThePost() throws Exception {
        HatchApplication ha = (HatchApplication) RuntimeEnvironment.getApplication();
        CommentViewModel viewModel = new CommentViewModel(ha, ha.getErrorHandler(), ha.getContentService(),
                ha.getUserDataService(), ha.getDeepLinkRouter(), ha.getUploadService(), ha.getAccountService(),
                ha.getTrackingService(), ha.getRoomStateService(), ha.getChatService(), ha.getSignOutService(),
                ha.getSessionStore(), "h1");
        Post cached = new Post();
        cached.setContentId("h1");
        BehaviorSubject<Post> row = BehaviorSubject.create();
        // The immediate scheduler runs the load on the current thread; the subject keeps the
        // latest post for the later await.
        ha.getContentService().loadContent(cached, Schedulers.immediate()).subscribe(row);
        // Errors are only printed; the assertions below catch a failed post.
        viewModel.postComment(new TextWithTags("Nice game {{{@u2}}} {{{#glitchless}}}", null)).subscribe(o -> { }, Throwable::printStackTrace);
        RecordedRequest post = null;
        // Polls up to 100 times, idling the main looper and waiting 50 ms per take, skipping any
        // other request until a POST to a post's comments arrives.
        for (int i = 0; i < 100 && post == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            RecordedRequest request = backend.server.takeRequest(50, TimeUnit.MILLISECONDS);
            if (request != null && request.getRequestLine().startsWith("POST /hatches/")) {
                post = request;
            }
        }
        // A null here, after the wait ran out, fails as a NullPointerException.
        assertEquals("/hatches/h1/comments", post.getPath());
        // The mention token survives in the sent body.
        assertTrue(post.getBody().readUtf8().contains("Nice game {{{@u2}}}"));
        // await returns the first item or the error, so instanceof also fails when the stream
        // errors or the wait ends with null.
        assertTrue(TestBackend.await(viewModel.observeContent().filter(list -> list.getLinks() != null)) instanceof CommentsList);
        Post linked = (Post) TestBackend.await(row.filter(hatch -> hatch.getLinks() != null));
        // The cached post's row now carries the hashtag id from the reloaded comments.
        assertEquals("t9", linked.getLinks().getHashtags().get(0).getEntityId());
    }
}
